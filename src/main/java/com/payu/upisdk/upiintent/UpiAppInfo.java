/*
 * A Parcelable record of one UPI app's label, package name and version name. Two records count as
 * the same app when their package names match without regard to case, which lets installed-app and
 * server lists be matched. writeToParcel and the Parcel constructor handle the three strings in
 * the same order.
 */
package com.payu.upisdk.upiintent;

import android.os.Parcel;
import android.os.Parcelable;

public final class UpiAppInfo implements Parcelable {
    public String appLabel;
    public String packageName;
    public String versionName;

    public UpiAppInfo(String appLabel, String packageName) {
        this.appLabel = appLabel;
        this.packageName = packageName;
    }

    public UpiAppInfo() {
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof UpiAppInfo)) return false;

        UpiAppInfo upiAppInfo = (UpiAppInfo) obj;

        // Label and version are ignored here, so "Com.Pay.App" equals "com.pay.app".
        return packageName.equalsIgnoreCase(upiAppInfo.packageName);
    }

    @Override
    public int hashCode() {
        int hashCode = 31;
        // Hashing the lower-cased package keeps hashCode consistent with the case-insensitive
        // equals: both spellings give 217 plus the same string hash.
        hashCode = 7 * hashCode + packageName.toLowerCase().hashCode();
        return hashCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appLabel);
        dest.writeString(packageName);
        dest.writeString(versionName);
    }

    /**
     * The read order must match the order used in writeToParcel: label, then package, then
     * version.
     */
    private UpiAppInfo(Parcel in) {
        appLabel = in.readString();
        packageName = in.readString();
        versionName = in.readString();
    }

    public static final Parcelable.Creator<UpiAppInfo> CREATOR =
            new Parcelable.Creator<UpiAppInfo>() {
                @Override
                public UpiAppInfo createFromParcel(Parcel source) {
                    return new UpiAppInfo(source);
                }

                @Override
                public UpiAppInfo[] newArray(int size) {
                    return new UpiAppInfo[size];
                }
            };
}
