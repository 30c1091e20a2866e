/*
 * Horizontal bar of four equal-width text tabs built in code; NAMES, LABELS and SCREENS are
 * parallel arrays, so index i gives a tab's key, label and target screen. SetOn records the
 * current tab and colors it with the saved theme color, the rest grey; a tap on any other tab
 * starts its screen with REORDER_TO_FRONT.
 */
package com.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorbetec.orderinformation.OrderListActivity;
import com.milera.m6wmr.CartlistActivity;
import com.milera.m6wmr.MainActivity;
import com.milera.m6wmr.R;
import com.milera.m6wmr.UserCenterActivity2;

/**
 * The bottom tab bar: home, cart, orders and "me". SetOn marks the screen's own tab; a tap on
 * another tab brings its screen to the front.
 */
public class BottomMenu extends LinearLayout {

    /**
     * The three arrays must keep the same length and order; a new tab needs an entry in each.
     */
    private static final String[] NAMES = {"index", "cart", "order", "person"};
    private static final int[] LABELS = {R.string.tab_index, R.string.tab_cart, R.string.tab_order, R.string.tab_person};
    private static final Class<?>[] SCREENS = {MainActivity.class, CartlistActivity.class,
            OrderListActivity.class, UserCenterActivity2.class};

    private final TextView[] tabs = new TextView[NAMES.length];
    private String current = "";

    public BottomMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.WHITE);
        // Twelve density-independent pixels, e.g. 24 px of top and bottom padding on a screen of
        // density 2.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < NAMES.length; i++) {
            final int tab = i;
            TextView view = new TextView(context);
            view.setText(LABELS[i]);
            view.setGravity(Gravity.CENTER);
            view.setPadding(0, pad, 0, pad);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    open(tab);
                }
            });
            // Width 0 with weight 1 splits the bar evenly among the tabs.
            addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            tabs[i] = view;
        }
        // An empty name matches no tab, so every tab starts grey until the screen calls SetOn with
        // its own name.
        SetOn("");
    }

    /** Marks the named tab ("index", "cart", "order" or "person") as the current one. */
    public void SetOn(String name) {
        current = name;
        // Color.parseColor throws IllegalArgumentException if the saved string is not a valid
        // color.
        int themeColor = Color.parseColor(getContext().getSharedPreferences("colors", Context.MODE_PRIVATE)
                .getString("color", "#ff6e6e"));
        for (int i = 0; i < NAMES.length; i++) {
            tabs[i].setTextColor(NAMES[i].equals(name) ? themeColor : Color.parseColor("#666666"));
        }
    }

    private void open(int tab) {
        // A tap on the tab already current does nothing.
        if (NAMES[tab].equals(current)) {
            return;
        }
        Intent intent = new Intent(getContext(), SCREENS[tab]);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(getContext() instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        getContext().startActivity(intent);
    }
}
