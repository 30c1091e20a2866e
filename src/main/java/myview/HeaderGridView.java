package myview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** The goods grid of the shop screen. */
public class HeaderGridView extends GridView {

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
