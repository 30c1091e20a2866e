package myview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The small count bubble on the cart button. */
public class BadgeView extends TextView {

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
