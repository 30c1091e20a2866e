/*
 * The constructor lays a view the height of the status bar over the top of the window's decor
 * view, hidden at first. setStatusBarTintEnabled shows or hides that view, and
 * setStatusBarTintResource sets its background.
 */
package util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Tints the area behind a translucent status bar: a view of the status bar's height laid over the
 * top of the window.
 */
public class SystemStatusManager {

    private final View tintView;

    public SystemStatusManager(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        tintView = new View(activity);
        int height = 0;
        // The height comes from the system "status_bar_height" dimension; when it is not found the
        // height stays 0 and the view takes no space.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            height = activity.getResources().getDimensionPixelSize(id);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, height);
        // The decor view is a FrameLayout, so TOP gravity pins the view at the top.
        params.gravity = android.view.Gravity.TOP;
        tintView.setLayoutParams(params);
        tintView.setVisibility(View.GONE);
        // Every construction adds one more view, so creating a second manager on the same activity
        // stacks a second strip.
        decor.addView(tintView);
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        tintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setStatusBarTintResource(int res) {
        tintView.setBackgroundResource(res);
    }
}
