/*
 * Stand-in for RecyclerViewHeader 1.x (only the 2.x package, recyclerviewheader2, is served): the
 * 1.x attachTo(RecyclerView, headerAlreadyAligned) handed on to the served 2.0.1 class. In 2.x the
 * header is always laid out over the list already, which is what the "true" form asks for.
 */
package com.bartoszlipinski.recyclerviewheader;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class RecyclerViewHeader extends com.bartoszlipinski.recyclerviewheader2.RecyclerViewHeader {

    public RecyclerViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void attachTo(RecyclerView recycler, boolean headerAlreadyAligned) {
        attachTo(recycler);
    }
}
