package clients;

import android.os.Parcel;

/**
 * Stand-in for a Play services request parcelable (not served).
 */
public interface ParcelableRequest {
    void writeToParcel(Parcel parcel, int flags);
}
