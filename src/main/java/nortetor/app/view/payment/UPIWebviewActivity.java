/*
 * Hosts a web view and runs one UPI payment from start to end, through either Razorpay or PayU as
 * chosen by the launch intent. onCreate reads the JSON extra UPIEventObj, checks connectivity and
 * installed UPI apps, then asks the server for an order as request 6, and onApiResponse case 6
 * starts the chosen gateway. A success reported by the gateway is sent back to the server as
 * request 7, and only that reply sets "success". Results go out through the static fields
 * paymentStatus, failureMessage, oneHourMessage and resultCode, which are written before finish()
 * so the caller can read them after this activity closes.
 */
package nortetor.app.view.payment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.collection.ArrayMap;
import androidx.databinding.DataBindingUtil;

import com.soltefen.mobile.Glassbox;
import com.soltefen.mobile.exceptions.GlassboxRecordingException;
import com.payu.upisdk.Upi;
import com.payu.upisdk.bean.UpiConfig;
import com.payu.upisdk.callbacks.PayUUPICallback;
import com.payu.upisdk.generatepostdata.PaymentParamsUpiSdk;
import com.payu.upisdk.generatepostdata.PostDataGenerate;
import com.razorpay.BaseRazorpay;
import com.razorpay.Razorpay;

import java.io.IOException;

import nortetor.app.Strings;
import nortetor.app.Layouts;
import nortetor.app.common.BaseWebViewClient;
import nortetor.app.common.CommonUtils;
import nortetor.app.databinding.WebAppsBaseBinding;
import nortetor.app.model.AppPrefs;
import nortetor.app.model.api.ApiCallback;
import nortetor.app.model.api.ApiClient;
import nortetor.app.model.api.ApiInterface;
import nortetor.app.model.entity.MessageResponse;
import nortetor.app.model.entity.PaymentRequest;
import nortetor.app.model.entity.SubscriptionDetails;
import nortetor.app.view.BaseActivity;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class UPIWebviewActivity extends BaseActivity implements ApiCallback {
    public ProgressDialog progressDialog;
    /**
     * Built once per activity from the shared Retrofit instance; PaymentResultHandler also uses it
     * to send the verification request.
     */
    public final ApiInterface apiService = ApiClient.getInstance().getRetrofit().create(ApiInterface.class);
    /**
     * These result fields are static so they outlive this activity. onCreate does not reset them,
     * so a value from an earlier payment stays until a later path overwrites it.
     */
    public static int resultCode;
    public static String paymentStatus = "";
    public static String failureMessage = "";
    public static String oneHourMessage = "";
    /**
     * Passed as the context argument of callApi for request 6.
     */
    public final UPIWebviewActivity activityRef = this;
    public Razorpay razorpay;
    /**
     * orderId comes from the server's order reply in startRazorpayPayment and is later sent as
     * razorpay_order_id by PaymentResultHandler.
     */
    public String orderId, customerId;
    /**
     * Taken from the ForUpiApp intent extra; when true, Razorpay is given appPackageName so it
     * opens that specific app.
     */
    public boolean forUpiApp;

    /**
     * Set in onCreate from payment_sdk; it chooses which gateway onApiResponse case 6 starts.
     */
    public boolean isPayuPayment = false;
    public String payuKey = "";
    /**
     * Saved by startPayuPayment and read again in upiPaymentCallback.onPaymentSuccess.
     */
    public String txnId;
    /**
     * Read from AppPkgName in the event object; it is empty when that key is absent and is sent to
     * the server and to both gateways.
     */
    public String appPackageName;

    /**
     * Set to true in onCreate; nothing in this class sets it back to false.
     */
    public static boolean webViewReady = false;


    /**
     * A back press counts as a cancelled payment: resultCode 1 and failure are set, but
     * failureMessage is left as it was.
     */
    public final OnBackPressedCallback backPressCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            resultCode = 1;
            paymentStatus = "failure";
            finish();
        }
    };

    public WebAppsBaseBinding binding;
    /**
     * recurringFlag comes from RecurringFlag and is sent as RENEWALFLAG; merchantKey is read only
     * when the Razorpay gateway is chosen.
     */
    public String recurringFlag, merchantKey;

    /**
     * Receives PayU's outcome after makePayment in startPayuPayment. The failure paths set a
     * message and finish, while success hands off to server verification.
     */
    public final PayUUPICallback upiPaymentCallback=new PayUUPICallback() {

        @Override
        public void onPaymentFailure(String payuResponse, String merchantResponse) {
            super.onPaymentFailure(payuResponse, merchantResponse);
            UPIWebviewActivity activity = UPIWebviewActivity.this;
            // payuResponse is expected to be JSON with result.error_Message. If it is null, or that path is
            // missing or not JSON, the generic error string is used instead.
            if (payuResponse != null) {
                try {
                    JSONObject responseJson = new JSONObject(payuResponse);
                    paymentStatus = "failure";
                    // Example: {"result":{"error_Message":"Declined"}} gives failureMessage
                    // "Declined"; a response without result lands in the catch.
                    failureMessage = responseJson.getJSONObject("result")
                            .getString("error_Message");
                    activity.finish();
                } catch (org.json.JSONException e) {
                    paymentStatus = "failure";
                    failureMessage = activity.getResources().getString(Strings.razor_pay_error);
                    activity.finish();
                }
            } else {
                paymentStatus = "failure";
                failureMessage = activity.getResources().getString(Strings.razor_pay_error);
                activity.finish();
            }
        }

        // A client-side success is not final. The result is sent to the verify endpoint as request
        // 7, and "success" is set only in onApiResponse.
        @Override
        public void onPaymentSuccess(String payuResponse, String merchantResponse) {
            super.onPaymentSuccess(payuResponse, merchantResponse);
            UPIWebviewActivity activity = UPIWebviewActivity.this;
            String txnId = activity.txnId;
            // The dialog stays up while verification runs and is dismissed in onApiResponse or
            // onApiFailure for request 7.
            if (activity.progressDialog != null && !activity.progressDialog.isShowing())
                activity.progressDialog.show();
            ArrayMap<String, String> params = CommonUtils.AppUtils.INSTANCE.buildRequestParams(activity.getApplicationContext());
            AppPrefs.Companion.getInstance().init(activity.getApplicationContext());
            params.put("ID", AppPrefs.get("", "MatriId").toString());
            AppPrefs.Companion.getInstance().init(activity.getApplicationContext());
            params.put("ATN", AppPrefs.get("", "ATN").toString());
            AppPrefs.Companion.getInstance().init(activity.getApplicationContext());
            params.put("RTN", AppPrefs.get("", "RTN").toString());
            // With PayU, the saved transaction id fills both of the order-id keys that the verify
            // endpoint reads.
            params.put("upi_order_id", txnId);
            params.put("razorpay_order_id", txnId);
            // If the response is not JSON or has no result object, none of the fields below are
            // added and verification is still sent with only the ids. optString puts an empty
            // string for any missing key.
            try {
                JSONObject responseJson = new JSONObject(payuResponse);
                JSONObject resultJson = responseJson.getJSONObject("result");
                params.put("txnid", resultJson.optString("txnid"));
                params.put("hash", resultJson.optString("hash"));
                params.put("mihpayid", resultJson.optString("mihpayid"));
                params.put("status", resultJson.optString("status"));
                params.put("email", resultJson.optString("email"));
                params.put("firstname", resultJson.optString("firstname"));
                params.put("productinfo", resultJson.optString("productinfo"));
                params.put("amount", resultJson.optString("amount"));
                params.put("response", responseJson.toString());
            } catch (org.json.JSONException e) {
                e.getMessage();
            }
            Call<MessageResponse> call = activity.apiService.verifyRazorPayOrderId(params);
            ApiClient.getInstance().callApi(call, activity, 7, activity);
        }


        @Override
        public void onUpiErrorReceived(int code, String errorMessage) {
            super.onUpiErrorReceived(code, errorMessage);
                UPIWebviewActivity activity = UPIWebviewActivity.this;
                paymentStatus = "failure";
                // The SDK's error text is stored unchanged as the message for the launcher.
                failureMessage = errorMessage;
                activity.finish();
        }

    };

    @Override
    public void onApiResponse(int requestCode, @NotNull Response<?> response, @NotNull String message) {
        // The request code passed to callApi picks the branch: 6 is the order-creation reply and 7
        // is the verification reply. Other codes are ignored.
        switch (requestCode) {
            case 6:
                try {
                    // The dialog is dismissed before branching, so it is not left showing on the
                    // failure paths or while a gateway takes over.
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    PaymentRequest paymentRequest = ApiClient.getInstance().parseResponse(response, PaymentRequest.class);
                    // ClearPayment runs in the page whatever the server answered; runOnUiThread
                    // keeps the web view call on the main thread.
                    runOnUiThread(() -> binding.webView.loadUrl("javascript:ClearPayment()"));
                    // A usable order needs RESPONSECODE 1 and ERRCODE 0. For example, RESPONSECODE
                    // 1 with ERRCODE 2 goes to the else branch, which copies ERRMESSAGE and
                    // ONEHOUR.
                    if (paymentRequest != null && paymentRequest.RESPONSECODE == 1 && paymentRequest.ERRCODE == 0) {
                        if(!isPayuPayment) {
                            startRazorpayPayment(paymentRequest);
                        }else if(isPayuPayment && !payuKey.isEmpty() && paymentRequest.hash!=null && !paymentRequest.hash.isEmpty() && paymentRequest.txnid!=null && !paymentRequest.txnid.isEmpty()){
                            startPayuPayment(paymentRequest);
                        }else{
                            paymentStatus = "failure";
                            finish();
                        }
                    } else {
                        paymentStatus = "failure";
                        if (paymentRequest != null) {
                            failureMessage = paymentRequest.ERRMESSAGE;
                            // The ONEHOUR text from the server is passed on unchanged through the
                            // static oneHourMessage.
                            oneHourMessage = paymentRequest.ONEHOUR;
                        }
                        finish();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    paymentStatus = "failure";
                    finish();
                }
                break;
            case 7:
                try {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    MessageResponse verifyResponse = ApiClient.getInstance().parseResponse(response, MessageResponse.class);
                    // MESSAGE is copied into failureMessage in both outcomes, so that field
                    // carries the server's text even when the payment succeeded.
                    if (verifyResponse != null && verifyResponse.RESPONSECODE == 1 && verifyResponse.ERRCODE == 0) {
                        paymentStatus = "success";
                        failureMessage = verifyResponse.MESSAGE;
                        finish();
                    } else {
                        paymentStatus = "failure";
                        // A null parsed response leaves the previous failureMessage in place.
                        if (verifyResponse != null)
                            failureMessage = verifyResponse.MESSAGE;
                        finish();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    paymentStatus = "failure";
                    finish();
                }
                break;
        }
    }

    @Override
    public void onApiFailure(int requestCode, @NotNull String message, @NotNull String errMessage) {
        // A transport failure of order creation (6) or of verification (7) ends the payment as a
        // failure.
        switch (requestCode) {
            case 6:
            case 7:
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                paymentStatus = "failure";
                // This message is a fixed English text, not a string resource, unlike the other
                // fallback messages.
                failureMessage = "We are facing some technical difficulties. Please try again";
                finish();
                break;
        }
}

    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if (razorpay != null)
            razorpay.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The activity_home_screen layout supplies the webView and loader views used below.
        binding = DataBindingUtil.setContentView(this, Layouts.activity_home_screen);

        // Registering with this activity as the lifecycle owner ties the back callback to the
        // activity's lifetime.
        getOnBackPressedDispatcher().addCallback(this, backPressCallback);


            // The dialog cannot be cancelled by the user, so it stays up until a response or
            // failure callback dismisses it.
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(Strings.loading));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            // The inline loader is hidden from the start, and the progress dialog serves as the
            // wait indicator.
            binding.loader.setVisibility(View.GONE);



        webViewReady = true;
        // The custom client hides the loader when a page finishes or fails, and keeps navigation
        // inside this web view.
        binding.webView.setWebViewClient(new BaseWebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                binding.loader.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                binding.loader.setVisibility(View.GONE);
            }
        });

        AppPrefs.Companion.getInstance().init(this);
        // Recording of the web view is turned on only when the stored flag read here equals "1";
        // if trackView throws, the error is logged and the payment goes on.
        if (AppPrefs.get("0", "0").equals("1")) {
            try {
                Glassbox.trackView(binding.webView);
            } catch (GlassboxRecordingException e) {
                e.printStackTrace();
            }
        }

        Intent intent = getIntent();
        // Without the UPIEventObj extra nothing is requested, and the activity stays open with no
        // status written.
        String jsonParams = intent.getStringExtra("UPIEventObj");
        forUpiApp = intent.getBooleanExtra("ForUpiApp", false);
        if (jsonParams != null) {
            try {
                JSONObject eventObject = new JSONObject(jsonParams);
                appPackageName = eventObject.optString("AppPkgName", "");

                // An absent payment_sdk means Razorpay. Any other value, compared without case,
                // selects PayU; for example "payu" sets isPayuPayment and reads the Key field.
                String paymentGatewayType = eventObject.optString("payment_sdk", "RAZORPAY");
                if(paymentGatewayType.equalsIgnoreCase("RAZORPAY")){
                    isPayuPayment = false;
                    merchantKey = eventObject.optString("merchant_key", "");
                }else {
                    isPayuPayment = true;
                    payuKey = eventObject.optString("Key", "");
                }
                boolean isInternetAvl = CommonUtils.AppUtils.INSTANCE.isInternetValidated(getApplicationContext());
                // This check runs for both gateways and before any server call: when there is no
                // internet, or Razorpay finds no UPI-capable app, a toast is shown and resultCode
                // is set to 1, while paymentStatus is left unchanged.
                if (!isInternetAvl || BaseRazorpay.getAppsWhichSupportUpi(getApplicationContext()).size() <= 0) {
                    resultCode = 1;
                    Toast.makeText(getApplicationContext(), CommonUtils.AppUtils.INSTANCE.fromHtml(getResources().getString(Strings.error_upi)), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    if (progressDialog != null && !progressDialog.isShowing())
                        progressDialog.show();
                    // getString throws JSONException when Name, Package or RecurringFlag is
                    // missing; the catch below then ends the payment as a failure.
                    String planName = eventObject.getString("Name");
                    String productId = eventObject.getString("Package");
                    recurringFlag = eventObject.getString("RecurringFlag");
                    ArrayMap<String, String> params = CommonUtils.AppUtils.INSTANCE.buildRequestParams(getApplicationContext());
                    params.put("name", planName);
                    AppPrefs.Companion.getInstance().init(getApplicationContext());
                    params.put("ID", AppPrefs.get("", "MatriId").toString());
                    AppPrefs.Companion.getInstance().init(getApplicationContext());
                    params.put("ATN", AppPrefs.get("", "ATN").toString());
                    AppPrefs.Companion.getInstance().init(getApplicationContext());
                    params.put("RTN", AppPrefs.get("", "RTN").toString());
                    params.put("method", "upi");
                    // RENEWALFLAG carries the same flag that later decides whether Razorpay
                    // receives a recurring field.
                    params.put("RENEWALFLAG", recurringFlag);
                    params.put("productId", productId);
                    params.put("UPIPAKNAME", appPackageName);
                    // UPIPAKNAME is empty when AppPkgName was absent from the event object.
                    params.put("appVersion", CommonUtils.AppUtils.INSTANCE.getAppVersionName(this));

                    // Request code 6 routes the response to onApiResponse case 6.
                    Call<PaymentRequest> call = apiService.getRazorPayOrderId(params);
                    ApiClient.getInstance().callApi(call, activityRef, 6, this);
                }
            } catch (JSONException e) {
                // The dialog may already be showing, because the required keys are read after
                // show() is called.
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                paymentStatus = "failure";
                finish();
            }
        }
}

    /**
     * Builds the Razorpay UPI payload from the server's order reply and asks Razorpay to validate
     * it. The actual submit happens in ValidationCallback.onValidationSuccess, and its
     * PaymentResultHandler receives the result. It relies on onCreate having set merchantKey,
     * recurringFlag, forUpiApp and appPackageName.
     */
    public void startRazorpayPayment(PaymentRequest paymentRequest) {
        // The merchant key from the intent is used when it is non-empty; otherwise the fixed key
        // in the else branch is used.
        if (merchantKey != null && !merchantKey.isEmpty()) {
            razorpay = new Razorpay(this, merchantKey);
        } else {
            razorpay = new Razorpay(this, "YOUR_RAZORPAY_KEY_ID");
        }
        // Razorpay runs its checkout inside this activity's web view.
        razorpay.setWebView(binding.webView);
        String contact = "9000000000";
        // The contact is picked in order: the server's MOBILENO, then the stored MobileNo, then
        // the default number above.
        if (paymentRequest.MOBILENO != null && !paymentRequest.MOBILENO.equals(""))
            contact = paymentRequest.MOBILENO;
        else {
            AppPrefs.Companion.getInstance().init(getApplicationContext());
            if (!AppPrefs.get("", "MobileNo").toString().equals("")) {
                AppPrefs.Companion.getInstance().init(getApplicationContext());
                contact = AppPrefs.get("", "MobileNo").toString();
            }
        }
        String emailAddress;
        // EMAILID from the server is used when it is non-empty; otherwise a fixed default address
        // is sent.
        if (paymentRequest.EMAILID != null && !paymentRequest.EMAILID.equals(""))
            emailAddress = paymentRequest.EMAILID;
        else
            emailAddress = "payments@mail.example";
        // Kept on the activity because PaymentResultHandler reads it to send razorpay_order_id for
        // verification.
        orderId = paymentRequest.orderId;
        customerId = paymentRequest.customerId;
        try {
            JSONObject paymentObject = new JSONObject();
            paymentObject.put("amount", paymentRequest.amount);
            paymentObject.put("currency", paymentRequest.currency);
            paymentObject.put("order_id", orderId);
            paymentObject.put("email", emailAddress);
            // recurring is added only when the flag is not "0"; for example, a flag of "1" adds
            // recurring "1", while "0" leaves the key out.
            if (!recurringFlag.equals("0")) {
                paymentObject.put("recurring", recurringFlag);
            }
            paymentObject.put("customer_id", customerId);
            paymentObject.put("contact", contact);
            paymentObject.put("method", "upi");
            // Together with method upi, this asks Razorpay for the intent flow.
            paymentObject.put("_[flow]", "intent");

            // The target app package is added only when the launcher set ForUpiApp.
            if (forUpiApp)
                paymentObject.put("upi_app_package_name", appPackageName);
            razorpay.validateFields(paymentObject, new ValidationCallback(this, paymentObject));
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Copies the server's order reply into PayU's UPI SDK parameters, adds standing-instruction
     * details when the server asks for them, and starts the payment, whose result arrives in
     * upiPaymentCallback. Case 6 of onApiResponse calls this only after checking that payuKey,
     * hash and txnid are non-empty.
     */
    public void startPayuPayment(PaymentRequest paymentRequest) {
        // Saved so that onPaymentSuccess can send it as both order ids.
        txnId = paymentRequest.txnid;
        PaymentParamsUpiSdk paymentParams = new PaymentParamsUpiSdk();
        paymentParams.setKey(payuKey);
        paymentParams.setProductInfo(paymentRequest.productinfo);
        paymentParams.setFirstName(paymentRequest.firstname);
        paymentParams.setEmail(paymentRequest.email);
        paymentParams.setTxnId(txnId);
        paymentParams.setAmount(paymentRequest.amount);
        paymentParams.setSurl(paymentRequest.surl);
        paymentParams.setFurl(paymentRequest.furl);
        paymentParams.setUdf1("");
        paymentParams.setUdf2("");
        paymentParams.setUdf3("");
        paymentParams.setUdf4("");
        paymentParams.setUdf5("");
        paymentParams.setUserCredentials("default");
        paymentParams.setPhone(paymentRequest.phone);
        // The hash is computed by the server and passed through unchanged.
        paymentParams.setHash(paymentRequest.hash);
        // Standing-instruction parameters are attached only when si equals 1 and si_details is
        // present; otherwise none are set.
        if(paymentRequest.si == 1 && paymentRequest.si_details!=null){
            com.payu.paymentparamhelper.siparams.PayUSIParams siParams = new com.payu.paymentparamhelper.siparams.PayUSIParams();
            siParams.isFreeTrial = false;
            SubscriptionDetails subscriptionDetails = paymentRequest.si_details;
            com.payu.paymentparamhelper.siparams.PayUSIParamsDetails siBillingParams = new com.payu.paymentparamhelper.siparams.PayUSIParamsDetails();
            siBillingParams.billingAmount = subscriptionDetails.billingAmount;
            siBillingParams.billingCurrency = subscriptionDetails.billingCurrency;
            // map the billing cycle name to its enum value
            String billingCycle = subscriptionDetails.billingCycle;
            // Matching ignores case, so "Monthly" gives MONTHLY; any value not listed, such as
            // "quarterly", falls back to ONCE.
            if(billingCycle.equalsIgnoreCase("yearly")) {
                siBillingParams.billingCycle = com.payu.paymentparamhelper.siparams.enums.BillingCycle.YEARLY;
            } else if (billingCycle.equalsIgnoreCase("monthly")){
                siBillingParams.billingCycle = com.payu.paymentparamhelper.siparams.enums.BillingCycle.MONTHLY;
            }else if (billingCycle.equalsIgnoreCase("weekly")){
                siBillingParams.billingCycle = com.payu.paymentparamhelper.siparams.enums.BillingCycle.WEEKLY;
            }else if (billingCycle.equalsIgnoreCase("daily")){
                siBillingParams.billingCycle = com.payu.paymentparamhelper.siparams.enums.BillingCycle.DAILY;
            }else if (billingCycle.equalsIgnoreCase("adhoc")){
                siBillingParams.billingCycle = com.payu.paymentparamhelper.siparams.enums.BillingCycle.ADHOC;
            }else {
                siBillingParams.billingCycle = com.payu.paymentparamhelper.siparams.enums.BillingCycle.ONCE;
            }
            siBillingParams.paymentStartDate = subscriptionDetails.paymentStartDate;
            siBillingParams.paymentEndDate = subscriptionDetails.paymentEndDate;
            siBillingParams.billingInterval = subscriptionDetails.billingInterval;
            // The billing limit and billing rule are fixed values and do not come from the server.
            siBillingParams.billingLimit = com.payu.paymentparamhelper.siparams.enums.BillingLimit.ON;
            siBillingParams.billingRule = com.payu.paymentparamhelper.siparams.enums.BillingRule.EXACT;
            siParams.siDetails = siBillingParams;
            paymentParams.setSiParams(siParams);
        }
        // The server's bankcode picks the payment mode given to the generator.
        PostDataGenerate generatePostDataForIntent = new PostDataGenerate.PostDataBuilder(this)
                .setPaymentMode(paymentRequest.bankcode)
                .setPaymentParamUpiSdk(paymentParams)
                .build();

        // The generated post data is passed to the SDK as the string form of the generator.
        String postData = generatePostDataForIntent.toString();
        UpiConfig upiConfig = new UpiConfig();
        upiConfig.setMerchantKey(payuKey);
        upiConfig.setPayuPostData(postData);
        // The SDK opens the app named by appPackageName, which is empty when the event object had
        // no AppPkgName.
        upiConfig.setPackageNameForSpecificApp(appPackageName);
        // The SDK posts to PayU's payment endpoint and opens the app named by appPackageName.
        // The setting nortetor.payu.url, when given, names another endpoint (a local server).
        upiConfig.setPostUrl(System.getProperty("nortetor.payu.url", "https://secure.payu.in/_payment"));
        // upiPaymentCallback receives the result, and the activity stays open until one of its
        // paths calls finish.
        Upi.getInstance().makePayment(upiPaymentCallback, this, upiConfig);

    }

}
