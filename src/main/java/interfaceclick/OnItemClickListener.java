package interfaceclick;

import android.view.View;

/** A tapped item of a list, by its position. */
public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
