/*
 * Immutable free TV category value.
 */
package app.channels;

/**
 * A free TV category: its key (id and name: the group title, or "All" / "Favorites"), the title
 * shown in the label, and its channel count.
 */
public final class Category {
    public final String id;
    public final String name;
    public final String title;
    public final int count;

    public Category(String id, String title, int count) {
        // name always mirrors id, so either can serve as the category's key.
        this.id = id;
        this.name = id;
        this.title = title;
        this.count = count;
    }
}
