/*
 * onDraw rebuilds a clip path from the current size and type on every draw, clips the canvas to
 * it, lets ImageView draw inside, and then restores the canvas.
 */
package xlgridview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView drawn as a circle (type 1) or with rounded corners (type 2). */
public class XCRoundImageView extends ImageView {

    public static final int TYPE_CIRCLE = 1;
    public static final int TYPE_ROUND = 2;

    /**
     * Circle by default; any type other than TYPE_CIRCLE gets rounded corners.
     */
    private int type = TYPE_CIRCLE;
    private final Path clip = new Path();
    private final RectF bounds = new RectF();

    public XCRoundImageView(Context context) {
        super(context);
    }

    public XCRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setType(int type) {
        this.type = type;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        bounds.set(0, 0, getWidth(), getHeight());
        if (type == TYPE_CIRCLE) {
            // The circle is centered, with a radius of half the shorter side: 200×100 gives radius
            // 50 at (100, 50), so the sides of a wide view are cut off.
            clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        } else {
            // The corner radius is an eighth of the shorter side: 200×100 gives 12.5.
            float radius = Math.min(getWidth(), getHeight()) / 8f;
            clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        }
        // Saving and restoring the canvas keeps the clip from affecting drawing after
        // super.onDraw.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
