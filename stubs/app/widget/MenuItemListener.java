package widget;

/**
 * Stand-in for a library selection listener (not identified in the served libraries).
 */
public interface MenuItemListener {
    void onSelected(int index);
}
