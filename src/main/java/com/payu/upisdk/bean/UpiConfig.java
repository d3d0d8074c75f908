/*
 * Holds the merchant's payment settings as seven strings plus a progress view, each read and
 * written through a getter and a setter. Parcelling goes through writeToParcel and through the
 * Parcel constructor that CREATOR calls, and both must list the strings in the same order:
 * merchantKey, payuPostData, paymentType, packageNameForSpecificApp, transactionID, postUrl,
 * webServiceUrl.
 */
package com.payu.upisdk.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * Merchant config of one payment, passed to the payment screen as the extra "upiConfig". The
 * custom progress view stays in this process and is not parcelled.
 */
public class UpiConfig implements Parcelable {
    private String merchantKey;
    private String payuPostData;
    private String paymentType;
    private String packageNameForSpecificApp;
    private String transactionID;
    private String postUrl;
    private String webServiceUrl;
    /**
     * transient has no effect on parcelling; the view is left out only because writeToParcel never
     * writes it, so an unparcelled copy has it null.
     */
    private transient View progressDialogCustomView;

    /**
     * Leaves every field null until the setters run, which is how MapParamsParser fills it.
     */
    public UpiConfig() {
    }

    /**
     * Reads in the exact order writeToParcel wrote. Swapping two reads would, for example, put the
     * post data into merchantKey, so a new field must go at the same position in both methods.
     */
    protected UpiConfig(Parcel in) {
        merchantKey = in.readString();
        payuPostData = in.readString();
        paymentType = in.readString();
        packageNameForSpecificApp = in.readString();
        transactionID = in.readString();
        postUrl = in.readString();
        webServiceUrl = in.readString();
    }

    public static final Creator<UpiConfig> CREATOR = new Creator<UpiConfig>() {
        @Override
        public UpiConfig createFromParcel(Parcel in) {
            return new UpiConfig(in);
        }

        @Override
        public UpiConfig[] newArray(int size) {
            // Returns an array of nulls of the given length, as Parcelable array creation needs.
            return new UpiConfig[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(merchantKey);
        dest.writeString(payuPostData);
        dest.writeString(paymentType);
        dest.writeString(packageNameForSpecificApp);
        dest.writeString(transactionID);
        dest.writeString(postUrl);
        dest.writeString(webServiceUrl);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    public String getMerchantKey() { return merchantKey; }

    public void setMerchantKey(String merchantKey) { this.merchantKey = merchantKey; }

    public String getPayuPostData() { return payuPostData; }

    public void setPayuPostData(String payuPostData) { this.payuPostData = payuPostData; }

    public String getPaymentType() { return paymentType; }

    public void setPaymentType(String paymentType) { this.paymentType = paymentType; }

    public String getPackageNameForSpecificApp() { return packageNameForSpecificApp; }

    public void setPackageNameForSpecificApp(String packageName) { this.packageNameForSpecificApp = packageName; }

    public String getTransactionID() { return transactionID; }

    public void setTransactionID(String transactionID) { this.transactionID = transactionID; }

    public String getPostUrl() { return postUrl; }

    public void setPostUrl(String postUrl) { this.postUrl = postUrl; }

    public String getWebServiceUrl() { return webServiceUrl; }

    public void setWebServiceUrl(String webServiceUrl) { this.webServiceUrl = webServiceUrl; }

    public View getProgressDialogCustomView() { return progressDialogCustomView; }

    public void setProgressDialogCustomView(View view) { this.progressDialogCustomView = view; }
}
