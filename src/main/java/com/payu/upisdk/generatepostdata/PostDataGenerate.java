/*
 * Turns a PaymentParamsUpiSdk and a payment mode into one URL-encoded query string. The builder
 * collects both through chained setters, and build() appends every key in a fixed order through
 * add(). The result is kept unchanged in a PostDataGenerate whose toString() returns it, and the
 * private constructor leaves the builder as the only way to create one.
 */
package com.payu.upisdk.generatepostdata;

import android.content.Context;

import com.payu.paymentparamhelper.siparams.PayUSIParamsDetails;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form-encoded PayU post data of a UPI payment; toString() gives the text to post.
 */
public class PostDataGenerate {
    private final String postData;

    private PostDataGenerate(String postData) {
        this.postData = postData;
    }

    @Override
    public String toString() {
        return postData;
    }

    /**
     * Collects the payment mode and params and builds the post data.
     */
    public static class PostDataBuilder {
        private final Context context;
        private String paymentMode;
        private PaymentParamsUpiSdk params;

        public PostDataBuilder(Context context) {
            this.context = context;
        }

        public PostDataBuilder setPaymentMode(String paymentMode) {
            this.paymentMode = paymentMode;
            return this;
        }

        public PostDataBuilder setPaymentParamUpiSdk(PaymentParamsUpiSdk params) {
            this.params = params;
            return this;
        }

        /**
         * setPaymentParamUpiSdk must be called first, since a null params throws
         * NullPointerException at params.key. pg is always UPI, and bankcode is the payment mode,
         * empty if never set.
         */
        public PostDataGenerate build() {
            StringBuilder data = new StringBuilder();
            add(data, "key", params.key);
            add(data, "txnid", params.txnId);
            add(data, "amount", params.amount);
            add(data, "productinfo", params.productInfo);
            add(data, "firstname", params.firstName);
            add(data, "email", params.email);
            add(data, "phone", params.phone);
            add(data, "surl", params.surl);
            add(data, "furl", params.furl);
            add(data, "udf1", params.udf1);
            add(data, "udf2", params.udf2);
            add(data, "udf3", params.udf3);
            add(data, "udf4", params.udf4);
            add(data, "udf5", params.udf5);
            add(data, "user_credentials", params.userCredentials);
            add(data, "hash", params.hash);
            add(data, "pg", "UPI");
            add(data, "bankcode", paymentMode);
            // Standing-instruction fields are added only when siParams and its siDetails are both
            // non-null; otherwise the data ends at bankcode.
            if (params.siParams != null && params.siParams.siDetails != null) {
                PayUSIParamsDetails details = params.siParams.siDetails;
                JSONObject siDetails = new JSONObject();
                try {
                    siDetails.put("billingAmount", details.billingAmount);
                    siDetails.put("billingCurrency", details.billingCurrency);
                    siDetails.put("billingCycle", details.billingCycle);
                    siDetails.put("billingInterval", details.billingInterval);
                    siDetails.put("paymentStartDate", details.paymentStartDate);
                    siDetails.put("paymentEndDate", details.paymentEndDate);
                    siDetails.put("billingLimit", details.billingLimit);
                    siDetails.put("billingRule", details.billingRule);
                } catch (JSONException e) {
                    e.getMessage();
                }
                add(data, "si", "1");
                add(data, "free_trial", params.siParams.isFreeTrial ? "1" : "0");
                // The JSON text is URL-encoded like any other value, so {"a":1} is sent as
                // %7B%22a%22%3A1%7D.
                add(data, "si_details", siDetails.toString());
            }
            return new PostDataGenerate(data.toString());
        }

        private static void add(StringBuilder data, String key, String value) {
            if (data.length() > 0) {
                data.append('&');
            }
            data.append(key).append('=').append(value == null ? "" : URLEncoder.encode(value, StandardCharsets.UTF_8));
        }
    }
}
