/*
 * Collects the merchant's payment values through setters and shows them only to its own package:
 * the fields are package-private, and PostDataGenerate's builder reads them directly. Setters
 * store values as given, without checks, so a value never set stays null and is sent as an empty
 * value.
 */
package com.payu.upisdk.generatepostdata;

import com.payu.paymentparamhelper.siparams.PayUSIParams;

/**
 * The merchant's payment params from which PostDataGenerate builds the post data.
 */
public class PaymentParamsUpiSdk {
    String key, productInfo, firstName, email, txnId, amount, surl, furl;
    String udf1, udf2, udf3, udf4, udf5, userCredentials, phone, hash;
    /**
     * May stay null; the builder adds the standing-instruction fields only when both this and its
     * siDetails are set.
     */
    PayUSIParams siParams;

    public void setKey(String key) { this.key = key; }

    public void setProductInfo(String productInfo) { this.productInfo = productInfo; }

    public void setFirstName(String firstName) { this.firstName = firstName; }

    public void setEmail(String email) { this.email = email; }

    public void setTxnId(String txnId) { this.txnId = txnId; }

    public void setAmount(String amount) { this.amount = amount; }

    public void setSurl(String surl) { this.surl = surl; }

    public void setFurl(String furl) { this.furl = furl; }

    public void setUdf1(String udf1) { this.udf1 = udf1; }

    public void setUdf2(String udf2) { this.udf2 = udf2; }

    public void setUdf3(String udf3) { this.udf3 = udf3; }

    public void setUdf4(String udf4) { this.udf4 = udf4; }

    public void setUdf5(String udf5) { this.udf5 = udf5; }

    public void setUserCredentials(String userCredentials) { this.userCredentials = userCredentials; }

    public void setPhone(String phone) { this.phone = phone; }

    public void setHash(String hash) { this.hash = hash; }

    public void setSiParams(PayUSIParams siParams) { this.siParams = siParams; }
}
