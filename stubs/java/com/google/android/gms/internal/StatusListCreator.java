// Stand-in for the Play services creator of StatusListResponse (com.google.android.gms.internal):
// writes and reads the version, the optional status, then the optional result list, in that one
// order.
package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

import java.util.List;

public class StatusListCreator implements Parcelable.Creator<StatusListResponse> {

    static void writeToParcel(StatusListResponse response, Parcel out, int flags) {
        out.writeInt(response.version);
        out.writeTypedObject(response.status, flags);
        // Parcel.writeList takes null and any list of values a Parcel can hold.
        out.writeList(response.results);
    }

    @Override
    public StatusListResponse createFromParcel(Parcel in) {
        int version = in.readInt();
        Status status = in.readTypedObject(Status.CREATOR);
        List results = in.readArrayList(StatusListCreator.class.getClassLoader());
        return new StatusListResponse(version, status, results);
    }

    @Override
    public StatusListResponse[] newArray(int size) {
        return new StatusListResponse[size];
    }
}
