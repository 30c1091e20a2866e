/*
 * Draws five stars side by side, each in a square as tall as the view: grey first, then gold
 * clipped to the filled share. The rating is a float kept between 0 and 5, so fractions give
 * part-filled stars.
 */
package myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** Five stars, filled up to the rating; when clickable a tap sets the rating. */
public class StarView extends View {

    private static final int STARS = 5;

    private final Paint on = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint off = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private float currentChoose;
    private boolean click = true;

    public StarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        on.setColor(Color.parseColor("#FFB300"));
        off.setColor(Color.parseColor("#DDDDDD"));
    }

    public void setClick(boolean click) {
        this.click = click;
    }

    public void setCurrentChoose(float stars) {
        currentChoose = Math.max(0, Math.min(STARS, stars));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no height given, the view is 14dp tall, which is 28px at density 2. It then asks
        // for five times that width, 140px.
        int h = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? (int) (14 * getResources().getDisplayMetrics().density) : MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(resolveSize(h * STARS, widthMeasureSpec), h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = getHeight();
        for (int i = 0; i < STARS; i++) {
            drawStar(canvas, i * size, size, off);
            // For a rating of 3.5, stars 0 to 2 get fill 1 and star 3 gets 0.5, clipped to its
            // left half. Star 4 gets -0.5 and stays grey.
            float fill = Math.min(1, currentChoose - i);
            if (fill > 0) {
                canvas.save();
                canvas.clipRect(i * size, 0, i * size + size * fill, size);
                drawStar(canvas, i * size, size, on);
                canvas.restore();
            }
        }
    }

    private void drawStar(Canvas canvas, float left, float size, Paint paint) {
        star.reset();
        float cx = left + size / 2, cy = size / 2, outer = size / 2, inner = size / 5;
        // Ten points, 36 degrees apart and starting straight up, alternate between the outer
        // radius (half the size) and the inner one (a fifth of it).
        for (int p = 0; p < 10; p++) {
            double angle = Math.PI / 5 * p - Math.PI / 2;
            float r = p % 2 == 0 ? outer : inner;
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy + (float) (r * Math.sin(angle));
            if (p == 0) {
                star.moveTo(x, y);
            } else {
                star.lineTo(x, y);
            }
        }
        star.close();
        canvas.drawPath(star, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!click || getHeight() == 0) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Every event is consumed so the release arrives. The rating becomes the star under
            // the finger: x 50 at height 28 gives ceil(1.79) = 2. Taps past the end clamp to 5.
            setCurrentChoose((float) Math.ceil(event.getX() / getHeight()));
        }
        return true;
    }
}
