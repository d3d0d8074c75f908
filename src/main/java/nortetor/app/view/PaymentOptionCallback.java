/*
 * Tells the web page whether GPay is available. When the UPI SDK answers for the TEZ option, it
 * writes GPAYAVAILABLE as "1" or "0" into the stored payload and calls the page's gpayAvailability
 * function with that JSON. Answers for other options do nothing beyond the superclass call.
 */
package nortetor.app.view;

import com.payu.upisdk.PaymentOption;
import com.payu.upisdk.callbacks.PayUUPICallback;

import org.json.JSONException;
import org.json.JSONObject;

public final class PaymentOptionCallback extends PayUUPICallback {
    public final HomeScreenActivity activity;
    public final JSONObject payload;

    public PaymentOptionCallback(HomeScreenActivity activity, JSONObject payload) {
        this.activity = activity;
        this.payload = payload;
    }

    @Override // com.payu.upisdk.callbacks.PayUUPICallback
    public final void isPaymentOptionAvailable(boolean isAvailable, PaymentOption paymentOption) {
        // The superclass handling runs before the page is told anything.
        super.isPaymentOptionAvailable(isAvailable, paymentOption);
        switch (paymentOption) {
            case TEZ: {
                HomeScreenActivity homeScreenActivity = this.activity;
                // The stored payload itself is modified, so the flag stays on that object for any
                // later use of it.
                JSONObject json = this.payload;
                try {
                    if (isAvailable) {
                        json.put("GPAYAVAILABLE", "1");
                        // The JSON text is concatenated into a javascript: URL, so the page
                        // receives it as an object literal argument.
                        homeScreenActivity.binding.webView.loadUrl("javascript:gpayAvailability(" + json + ")");
                    } else {
                        json.put("GPAYAVAILABLE", "0");
                        homeScreenActivity.binding.webView.loadUrl("javascript:gpayAvailability(" + json + ")");
                    }
                } catch (JSONException unused) {
                }
                break;
            }
            default:
                break;
        }
    }
}
