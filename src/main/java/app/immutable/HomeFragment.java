package app.immutable;

/**
 * The read-only view returned by ImmutableList.subList: length elements of parent starting at
 * offset, sharing the parent's storage.
 */
public final class HomeFragment extends ImmutableList {
    public final transient ImmutableList parent;
    public final transient int offset;
    public final transient int length;

    public HomeFragment(ImmutableList parent, int offset, int length) {
        this.parent = parent;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public int size() {
        return this.length;
    }

    @Override
    public Object get(int index) {
        if (index < 0 || index >= this.length) {
            throw new IndexOutOfBoundsException("index: " + index + ", size: " + this.length);
        }
        return this.parent.get(index + this.offset);
    }
}
