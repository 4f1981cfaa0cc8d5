package appsetapi;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for play-services-appset's result parcelable (not served): the id and its scope as
 * sent over Binder.
 */
public final class AppSetIdParcel implements Parcelable {
    public final String id;
    public final int scope;

    public AppSetIdParcel(String id, int scope) {
        this.id = id;
        this.scope = scope;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes id then scope bare and in order, unlike Play services' safe parcelables, which
        // add an object header and field ids.
        dest.writeString(id);
        dest.writeInt(scope);
    }

    public static final Parcelable.Creator<AppSetIdParcel> CREATOR = new Parcelable.Creator<AppSetIdParcel>() {
        @Override
        public AppSetIdParcel createFromParcel(Parcel source) {
            String id = source.readString();
            return new AppSetIdParcel(id, source.readInt());
        }

        @Override
        public AppSetIdParcel[] newArray(int size) {
            return new AppSetIdParcel[size];
        }
    };
}
