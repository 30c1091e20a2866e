package test1;

/** Tells the category list which category the goods list has scrolled to. */
public interface CheckListener {
    void check(int position, boolean isScroll);
}
