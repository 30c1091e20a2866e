package myview;

import android.content.Context;
import android.util.AttributeSet;

/** The round avatar of the user screens. */
public class MLImageView extends CircleImageView {

    public MLImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
