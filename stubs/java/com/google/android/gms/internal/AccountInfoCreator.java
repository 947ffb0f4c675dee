// Stand-in for the Play services creator of AccountInfo (com.google.android.gms.internal): writes
// and reads the version, then the optional account, in that one order.
package com.google.android.gms.internal;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

public class AccountInfoCreator implements Parcelable.Creator<AccountInfo> {

    static void writeToParcel(AccountInfo info, Parcel out, int flags) {
        out.writeInt(info.version);
        out.writeTypedObject(info.account, flags);
    }

    @Override
    public AccountInfo createFromParcel(Parcel in) {
        int version = in.readInt();
        Account account = in.readTypedObject(Account.CREATOR);
        return new AccountInfo(version, account);
    }

    @Override
    public AccountInfo[] newArray(int size) {
        return new AccountInfo[size];
    }
}
