package injection;

/**
 * Stand-in for a Play services / Firebase internal binding (not served).
 */
public class Binding {
}
