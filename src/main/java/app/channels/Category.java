package app.channels;

/**
 * A free TV category: its key (the group title, or "All" / "Favorites"), the name shown, and its
 * channel count.
 */
public final class Category {
    public final String id;
    public final String name;
    public final int count;

    public Category(String id, String name, int count) {
        this.id = id;
        this.name = name;
        this.count = count;
    }
}
