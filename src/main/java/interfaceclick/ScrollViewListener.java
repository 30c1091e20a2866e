package interfaceclick;

/** The page a paged horizontal scroller has come to rest on. */
public interface ScrollViewListener {
    void onScrollChanged(int current);
}
