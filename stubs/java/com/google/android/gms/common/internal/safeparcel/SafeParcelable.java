// Stand-in for the Play services marker interface
// (com.google.android.gms.common.internal.safeparcel.SafeParcelable): a Parcelable whose fields
// its creator writes and reads.
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcelable;

public interface SafeParcelable extends Parcelable {
}
