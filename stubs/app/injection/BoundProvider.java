package injection;

/**
 * Stand-in for a Play services / Firebase internal provider bound to a source (not served).
 */
public class BoundProvider {
    public final MenuModeCallback source;
    public final Binding binding;

    public BoundProvider(MenuModeCallback source, Binding binding) {
        this.source = source;
        this.binding = binding;
    }
}
