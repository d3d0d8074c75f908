/*
 * Carries the server values needed to open and verify a payment socket. The reference id and the
 * push service URL build the socket address. The expiry and interval fields stay strings until
 * SocketHandler parses them into the manager's config. Instances can cross Android components
 * through a Parcel, where the reading constructor must take the fields in the same order that
 * writeToParcel writes them.
 */
package com.payu.socketverification.socket;

import android.os.Parcel;
import android.os.Parcelable;

public class SocketPaymentResponse implements Parcelable {

    /**
     * Every value is a string, the intervals included; SocketHandler reads the interval fields
     * with Long.parseLong, so they must hold base-10 integers.
     */
    public String referenceId;
    public String txnId;
    public String upiPushDisabled;
    public String pushServiceUrl;
    public String upiServicePollInterval;
    public String sdkUpiPushExpiry;
    public String sdkUpiVerificationInterval;

    /**
     * The field order here must match writeToParcel exactly, or values land in the wrong fields.
     */
    public SocketPaymentResponse(Parcel in) {
        referenceId = in.readString();
        txnId = in.readString();
        upiPushDisabled = in.readString();
        pushServiceUrl = in.readString();
        upiServicePollInterval = in.readString();
        sdkUpiPushExpiry = in.readString();
        sdkUpiVerificationInterval = in.readString();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances from a Parcel.
     */
    public static final Creator<SocketPaymentResponse> CREATOR = new Creator<SocketPaymentResponse>() {
        @Override
        public SocketPaymentResponse createFromParcel(Parcel in) {
            return new SocketPaymentResponse(in);
        }

        @Override
        public SocketPaymentResponse[] newArray(int size) {
            return new SocketPaymentResponse[size];
        }
    };

    public String getPushServiceUrl() {
        return pushServiceUrl;
    }

    public void setPushServiceUrl(String pushServiceUrl) {
        this.pushServiceUrl = pushServiceUrl;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public String getSdkUpiPushExpiry() {
        return sdkUpiPushExpiry;
    }

    public void setSdkUpiPushExpiry(String sdkUpiPushExpiry) {
        this.sdkUpiPushExpiry = sdkUpiPushExpiry;
    }

    public String getSdkUpiVerificationInterval() {
        return sdkUpiVerificationInterval;
    }

    public void setSdkUpiVerificationInterval(String sdkUpiVerificationInterval) {
        this.sdkUpiVerificationInterval = sdkUpiVerificationInterval;
    }

    public String getTxnId() {
        return txnId;
    }

    public void setTxnId(String txnId) {
        this.txnId = txnId;
    }

    public String getUpiPushDisabled() {
        return upiPushDisabled;
    }

    public void setUpiPushDisabled(String upiPushDisabled) {
        this.upiPushDisabled = upiPushDisabled;
    }

    public String getUpiServicePollInterval() {
        return upiServicePollInterval;
    }

    public void setUpiServicePollInterval(String upiServicePollInterval) {
        this.upiServicePollInterval = upiServicePollInterval;
    }

    /**
     * Builds an empty object to be filled by the setters; every field starts as null.
     */
    public SocketPaymentResponse() {

    }

    @Override
    public int describeContents() {
        // 0 means the parcel contents carry no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(referenceId);
        dest.writeString(txnId);
        dest.writeString(upiPushDisabled);
        dest.writeString(pushServiceUrl);
        dest.writeString(upiServicePollInterval);
        dest.writeString(sdkUpiPushExpiry);
        dest.writeString(sdkUpiVerificationInterval);
    }
}
