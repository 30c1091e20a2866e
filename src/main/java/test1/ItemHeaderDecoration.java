/*
 * Draws a filled strip across the top of the RecyclerView after its rows are drawn, and writes in
 * it the title at the index held in a static text field. Callers change that field through
 * setCurrentTag, and every instance reads the same value.
 */
package test1;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;

import java.util.List;

/** Keeps the name of the category being shown pinned over the top of the goods list. */
public class ItemHeaderDecoration extends RecyclerView.ItemDecoration {

    /**
     * A static field shared by all instances. "0" makes the first title show before any call, and
     * any text that is not a number hides the strip.
     */
    private static String currentTag = "0";

    private final List<String> titles;
    private final int height;
    private final Paint background = new Paint();
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ItemHeaderDecoration(List<String> titles, float density) {
        this.titles = titles;
        // The strip is 32 dp in pixels; at density 2 that is 64 px.
        height = (int) (32 * density);
        background.setColor(Color.parseColor("#F5F5F5"));
        text.setColor(Color.parseColor("#999999"));
        text.setTextSize(13 * density);
    }

    /** The position of the category to pin, as text. */
    public static void setCurrentTag(String tag) {
        currentTag = tag;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int index;
        try {
            index = Integer.parseInt(currentTag);
        } catch (NumberFormatException e) {
            return;
        }
        // An index outside the titles list draws nothing, so an empty list never shows a strip.
        if (index < 0 || index >= titles.size()) {
            return;
        }
        c.drawRect(0, 0, parent.getWidth(), height, background);
        // The text starts a third of the strip's height from the left, with its baseline at 0.65
        // of the height; for 64 px that is about 21.3 and 41.6.
        c.drawText(titles.get(index), height / 3f, height * 0.65f, text);
    }
}
