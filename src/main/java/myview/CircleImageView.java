package myview;

import android.content.Context;
import android.util.AttributeSet;

import xlgridview.XCRoundImageView;

/** A round ImageView, such as the page dots of the home categories. */
public class CircleImageView extends XCRoundImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
