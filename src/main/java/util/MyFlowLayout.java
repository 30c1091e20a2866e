package util;

import android.content.Context;
import android.util.AttributeSet;

import tools.FlowLayout;

/** The order row's wrapping button bar. */
public class MyFlowLayout extends FlowLayout {

    public MyFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
