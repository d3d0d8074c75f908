package com.google.android.gms.location;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.ReflectedParcelable;

import java.util.Arrays;

public final class LocationAvailability extends com.google.android.gms.common.internal.safeparcel.a
        implements ReflectedParcelable {
    @NonNull
    public static final Parcelable.Creator<LocationAvailability> CREATOR;
    public final int P;
    public final int M;
    public final int N;
    public final long O;
    public final n[] Q;

    static {
        new LocationAvailability(0, 1, 1, 0L, null);
        new LocationAvailability(1000, 1, 1, 0L, null);
        CREATOR = new g();
    }

    public LocationAvailability(int code, int first, int second, long value, n[] items) {
        P = code < 1000 ? 0 : 1000;
        M = first;
        N = second;
        O = value;
        Q = items;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof LocationAvailability) {
            LocationAvailability locationAvailability = (LocationAvailability) obj;
            if (M == locationAvailability.M && N == locationAvailability.N && O == locationAvailability.O
                    && P == locationAvailability.P && Arrays.equals(Q, locationAvailability.Q)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{Integer.valueOf(P)});
    }

    @Override
    @NonNull
    public final String toString() {
        boolean z = P < 1000;
        return new StringBuilder(String.valueOf(z).length() + 22).append("LocationAvailability[").append(z).append("]").toString();
    }

    @Override
    public final void writeToParcel(@NonNull Parcel parcel, int i) {
        int header = com.google.android.gms.common.internal.safeparcel.c.g(parcel, 20293);
        com.google.android.gms.common.internal.safeparcel.c.i(parcel, 1, 4);
        parcel.writeInt(M);
        com.google.android.gms.common.internal.safeparcel.c.i(parcel, 2, 4);
        parcel.writeInt(N);
        com.google.android.gms.common.internal.safeparcel.c.i(parcel, 3, 8);
        parcel.writeLong(O);
        com.google.android.gms.common.internal.safeparcel.c.i(parcel, 4, 4);
        int code = P;
        parcel.writeInt(code);
        com.google.android.gms.common.internal.safeparcel.c.e(parcel, 5, Q, i);
        int flag = code >= 1000 ? 0 : 1;
        com.google.android.gms.common.internal.safeparcel.c.i(parcel, 6, 4);
        parcel.writeInt(flag);
        com.google.android.gms.common.internal.safeparcel.c.h(parcel, header);
    }
}
