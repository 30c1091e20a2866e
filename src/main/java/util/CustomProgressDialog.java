/*
 * Builds its content in code: a centered vertical layout with an ImageView whose background is the
 * animation resource, above the message. show starts that background when it is an
 * AnimationDrawable. dismiss hands the real dismiss to the image view's message queue, so it runs
 * on the main thread.
 */
package util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A waiting dialog: a frame animation above a message. Dismissible from any thread. */
public class CustomProgressDialog extends Dialog {

    private final ImageView animView;

    public CustomProgressDialog(Context context, String message, int animRes) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int pad = DensityUtil.dp(context, 16);
        layout.setPadding(pad, pad, pad, pad);
        animView = new ImageView(context);
        animView.setBackgroundResource(animRes);
        layout.addView(animView);
        TextView text = new TextView(context);
        text.setText(message);
        layout.addView(text);
        setContentView(layout);
        // Touches outside the dialog do not close it.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        super.show();
        // The animation is started after super.show, once the dialog is on screen; a drawable that
        // is not an AnimationDrawable is left as it is.
        Drawable background = animView.getBackground();
        if (background instanceof AnimationDrawable) {
            ((AnimationDrawable) background).start();
        }
    }

    @Override
    public void dismiss() {
        // post returns at once, and the dismiss happens later on the view's thread.
        animView.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the posted task runs, so several dismiss calls in a row close the
                // dialog only once.
                if (isShowing()) {
                    CustomProgressDialog.super.dismiss();
                }
            }
        });
    }
}
