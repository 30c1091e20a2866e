package test1;

/** A tapped row of a RecyclerView: the view's id and the row's position. */
public interface RvListener {
    void onItemClick(int id, int position);
}
