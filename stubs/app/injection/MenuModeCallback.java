package injection;

/**
 * Stand-in for a Play services / Firebase internal source type (not served) that
 * DelegatingAdapter's kind 4 binds.
 */
public interface MenuModeCallback {
}
