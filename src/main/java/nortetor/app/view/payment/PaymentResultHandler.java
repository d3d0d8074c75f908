/*
 * Receives the Razorpay checkout outcome for a payment that UPIWebviewActivity started, and turns
 * it into either a server verification request or a recorded failure. On success it sends the
 * common request parameters, the stored member credentials and both order ids through the
 * activity's ApiInterface as request 7, so the activity's onApiResponse sets the final status. On
 * error it writes the failure status and message into the activity's static fields and finishes
 * the activity, and the launcher reads them from there.
 */
package nortetor.app.view.payment;

import androidx.collection.ArrayMap;

import com.google.gson.Gson;
import com.razorpay.PaymentResultListener;

import nortetor.app.Strings;
import nortetor.app.common.CommonUtils;
import nortetor.app.model.AppPrefs;
import nortetor.app.model.api.ApiClient;
import nortetor.app.model.entity.ErrorResponse;
import nortetor.app.model.entity.MessageResponse;

import org.json.JSONObject;

import retrofit2.Call;

public final class PaymentResultHandler implements PaymentResultListener {
    /**
     * The activity is reached through this callback, so the handler needs no activity reference of
     * its own.
     */
    public final ValidationCallback validationCallback;

    public PaymentResultHandler(ValidationCallback callback) {
        validationCallback = callback;
    }

    @Override
    public void onPaymentSuccess(String paymentId) {
        // activity.orderId must already be set here; startRazorpayPayment stores it before
        // validation and submit.
        UPIWebviewActivity activity = validationCallback.activity;
        ArrayMap<String, String> params = CommonUtils.AppUtils.INSTANCE.buildRequestParams(activity.getApplicationContext());
        // AppPrefs is initialised with the application context before each read; the first
        // argument of get is the default and the second is the key.
        AppPrefs.Companion.getInstance().init(activity.getApplicationContext());
        params.put("ID", AppPrefs.get("", "MatriId").toString());
        AppPrefs.Companion.getInstance().init(activity.getApplicationContext());
        params.put("ATN", AppPrefs.get("", "ATN").toString());
        AppPrefs.Companion.getInstance().init(activity.getApplicationContext());
        params.put("RTN", AppPrefs.get("", "RTN").toString());
        // Razorpay's payment id goes as upi_order_id and the server's order id as
        // razorpay_order_id. The final status is set in onApiResponse for request 7.
        params.put("upi_order_id", paymentId);
        params.put("razorpay_order_id", activity.orderId);
        Call<MessageResponse> call = activity.apiService.verifyRazorPayOrderId(params);
        ApiClient.getInstance().callApi(call, activity, 7, activity);
    }

    @Override
    public void onPaymentError(int code, String response) {
        ValidationCallback callback = validationCallback;
        try {
            // Parsing with JSONObject first means a response that is not JSON throws
            // JSONException, which leads to the branch that uses the generic razor_pay_error
            // string.
            new JSONObject(response);
            Gson gson = new Gson();
            ErrorResponse errorResponse = gson.fromJson(response, ErrorResponse.class);
            errorResponse.error.description.toString();
            errorResponse.error.toString();
            UPIWebviewActivity.paymentStatus = "failure";
            // The description from the gateway's error object becomes the message shown to the
            // launcher after finish.
            UPIWebviewActivity.failureMessage = errorResponse.error.description;
            callback.activity.finish();
        } catch (org.json.JSONException e) {
            UPIWebviewActivity.paymentStatus = "failure";
            UPIWebviewActivity.failureMessage = callback.activity.getResources().getString(Strings.razor_pay_error);
            callback.activity.finish();
        }
    }

}
