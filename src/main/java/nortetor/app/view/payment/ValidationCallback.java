/*
 * Connects Razorpay field validation to payment submission. It holds the activity and the payload
 * built by startRazorpayPayment, submits that payload with a new PaymentResultHandler once
 * validation passes, and only shows a toast when validation fails.
 */
package nortetor.app.view.payment;

import android.widget.Toast;

import com.razorpay.ValidationListener;

import java.util.Map;

import org.json.JSONObject;

public final class ValidationCallback implements ValidationListener {
    public final UPIWebviewActivity activity;
    public final JSONObject paymentObject;

    public ValidationCallback(UPIWebviewActivity activity, JSONObject paymentObject) {
        this.activity = activity;
        this.paymentObject = paymentObject;
    }

    @Override
    public void onValidationError(Map<String, String> error) {
        // A validation error leaves the activity open and writes no payment status.
        Toast.makeText(activity.getApplicationContext(), "Validation: " + error.get("field") + " " + error.get("description"), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onValidationSuccess() {
        try {
            activity.razorpay.submit(paymentObject, new PaymentResultHandler(this));
        } catch (Exception ignored) {
        }
    }
}
