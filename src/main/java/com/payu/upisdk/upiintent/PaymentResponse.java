/*
 * Carries the fields of an intent payment's initiate reply so they can cross Android components in
 * a Parcel. The parcel constructor reads the fields in exactly the order writeToParcel writes
 * them. Any field that is added or moved must change in both places at the same position, or every
 * later read lands on the wrong value.
 */
package com.payu.upisdk.upiintent;

import android.os.Parcel;
import android.os.Parcelable;

import com.payu.socketverification.socket.SocketPaymentResponse;

import java.util.ArrayList;

/**
 * The parsed initiate reply of an intent payment.
 */
public class PaymentResponse implements Parcelable {
    public String merchantName;
    public String merchantVpa;
    public String referenceId;
    public String amount;
    public String token;
    public String returnUrl;
    public String intentSdkCombineVerifyAndPayButton;
    public String disableIntentSeamlessFailure;
    public String transactionId;
    /**
     * Written as a typed list and rebuilt through UpiAppInfo.CREATOR; a null list reads back as
     * null.
     */
    public ArrayList<UpiAppInfo> appList;
    public String vpaRegex;
    public SocketPaymentResponse socketPaymentResponse;
    public String result;
    public String message;
    public int status;

    public PaymentResponse() {
    }

    protected PaymentResponse(Parcel in) {
        merchantName = in.readString();
        merchantVpa = in.readString();
        referenceId = in.readString();
        amount = in.readString();
        token = in.readString();
        returnUrl = in.readString();
        intentSdkCombineVerifyAndPayButton = in.readString();
        disableIntentSeamlessFailure = in.readString();
        transactionId = in.readString();
        appList = in.createTypedArrayList(UpiAppInfo.CREATOR);
        vpaRegex = in.readString();
        // The class loader of the socket library's type is passed so the nested parcelable can be
        // found and rebuilt.
        socketPaymentResponse = in.readParcelable(SocketPaymentResponse.class.getClassLoader());
        result = in.readString();
        message = in.readString();
        status = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(merchantName);
        dest.writeString(merchantVpa);
        dest.writeString(referenceId);
        dest.writeString(amount);
        dest.writeString(token);
        dest.writeString(returnUrl);
        dest.writeString(intentSdkCombineVerifyAndPayButton);
        dest.writeString(disableIntentSeamlessFailure);
        dest.writeString(transactionId);
        // writeTypedList writes the count and then each item, which matches createTypedArrayList
        // in the constructor.
        dest.writeTypedList(appList);
        dest.writeString(vpaRegex);
        // Written with the same flags, so the nested object follows the same parcelling rules as
        // this one.
        dest.writeParcelable(socketPaymentResponse, flags);
        dest.writeString(result);
        dest.writeString(message);
        dest.writeInt(status);
    }

    @Override
    public int describeContents() {
        // No field holds a file descriptor, so no content flag is set.
        return 0;
    }

    /**
     * Android finds this public static field by name to rebuild instances; renaming it or making
     * it non-static breaks unparcelling.
     */
    public static final Creator<PaymentResponse> CREATOR = new Creator<PaymentResponse>() {
        @Override
        public PaymentResponse createFromParcel(Parcel in) {
            return new PaymentResponse(in);
        }

        @Override
        public PaymentResponse[] newArray(int size) {
            // Returns an array of nulls, which the caller fills.
            return new PaymentResponse[size];
        }
    };
}
