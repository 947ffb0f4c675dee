/*
 * Parcelable holder that pairs an Android Account with a format version. AccountInfoCreator writes
 * the fields and, as CREATOR, rebuilds instances. The public constructor gives version 1 with a
 * null account.
 */
package com.google.android.gms.internal;

import android.accounts.Account;
import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

public class AccountInfo implements SafeParcelable {
    public static final AccountInfoCreator CREATOR = new AccountInfoCreator();
    public final Account account;
    final int version;

    public AccountInfo() {
        // The byte cast selects the private overload instead of the package-private (int, Account)
        // constructor.
        this((byte) 0);
    }

    // Creates version 1 with no account.
    private AccountInfo(byte unused) {
        this(1, null);
    }

    AccountInfo(int i, Account account) {
        this.version = i;
        this.account = account;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        AccountInfoCreator.writeToParcel(this, out, flags);
    }
}
