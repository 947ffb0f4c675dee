/*
 * Parcelable response carrying a Status, a raw List of results and a format version.
 * StatusListCreator writes the fields and, as CREATOR, rebuilds instances.
 */
package com.google.android.gms.internal;

import android.os.Parcel;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import java.util.List;

public class StatusListResponse implements SafeParcelable {
    public static final StatusListCreator CREATOR = new StatusListCreator();
    public Status status;
    final int version;
    public List results;

    /**
     * Only the version is set, to 1, so status and results start as null until assigned.
     */
    public StatusListResponse() {
        this.version = 1;
    }

    StatusListResponse(int i, Status status, List results) {
        this.version = i;
        this.status = status;
        this.results = results;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        StatusListCreator.writeToParcel(this, out, flags);
    }
}
