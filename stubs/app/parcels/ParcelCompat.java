package parcels;

/**
 * Stand-in for a Play services parcel helper (not served); only the static the copied code reads.
 */
public final class ParcelCompat {
    public static int MARKER;

    private ParcelCompat() {
    }
}
