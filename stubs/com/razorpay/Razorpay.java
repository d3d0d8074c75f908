/*
 * Stand-in for Razorpay Custom UI's payment entry point (com.razorpay.Razorpay), which no registry
 * serves. A payment service, so it answers unpaid: every submitted payment ends in onPaymentError
 * with PAYMENT_CANCELED, unless a test sets paidPaymentId.
 */
package com.razorpay;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Razorpay extends BaseRazorpay {
    /** Fields a payment can't go without. */
    private static final String[] REQUIRED = {"amount", "currency", "email", "contact", "method"};

    /** Null answers unpaid; a test sets a payment id here to have submit report that payment as paid. */
    public static String paidPaymentId;

    public Razorpay(Activity activity, String key) {
    }

    /** Accepted; the stand-in loads no checkout page into it. */
    public void setWebView(WebView webView) {
    }

    /** Reports the first required field the payment lacks, else success. */
    public void validateFields(JSONObject payment, ValidationListener listener) {
        for (String field : REQUIRED) {
            if (!payment.has(field)) {
                Map<String, String> error = new HashMap<>();
                error.put("field", field);
                error.put("description", "is required");
                listener.onValidationError(error);
                return;
            }
        }
        listener.onValidationSuccess();
    }

    /** Answers the payment: paid with paidPaymentId when a test set it, else not paid. */
    public void submit(JSONObject payment, PaymentResultListener listener) throws JSONException {
        if (paidPaymentId != null) {
            listener.onPaymentSuccess(paidPaymentId);
            return;
        }
        JSONObject error = new JSONObject().put("code", "BAD_REQUEST_ERROR")
                .put("description", "Payment was not completed");
        listener.onPaymentError(Checkout.PAYMENT_CANCELED, new JSONObject().put("error", error).toString());
    }

    /** No UPI app is started here, so no result belongs to this stand-in. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
