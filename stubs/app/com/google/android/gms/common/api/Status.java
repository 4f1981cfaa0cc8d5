package com.google.android.gms.common.api;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for Play services' Status (play-services-base is not served). z is the status code,
 * A the message, B the resolution and C the connection result (kept as given, not parcelled).
 */
public final class Status implements Parcelable {
    public final int z;
    public final String A;
    public final PendingIntent B;
    public final Object C;

    public Status(int statusCode, String statusMessage, PendingIntent pendingIntent, Object connectionResult) {
        this.z = statusCode;
        this.A = statusMessage;
        this.B = pendingIntent;
        this.C = connectionResult;
    }

    public int getStatusCode() {
        return z;
    }

    public String getStatusMessage() {
        return A;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(z);
        dest.writeString(A);
        dest.writeTypedObject(B, flags);
    }

    public static final Parcelable.Creator<Status> CREATOR = new Parcelable.Creator<Status>() {
        @Override
        public Status createFromParcel(Parcel source) {
            int code = source.readInt();
            String message = source.readString();
            PendingIntent resolution = source.readTypedObject(PendingIntent.CREATOR);
            return new Status(code, message, resolution, null);
        }

        @Override
        public Status[] newArray(int size) {
            return new Status[size];
        }
    };
}
