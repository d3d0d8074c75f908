package com.payu.upisdk.upiintent;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.view.NoOpFragmentListener;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.Fragment;

import com.payu.payuanalytics.analytics.model.PayUAnalytics;
import com.payu.socketverification.bean.PayUNetworkAsyncTaskData;
import com.payu.socketverification.core.PayUNetworkAsyncTask;
import com.payu.socketverification.interfaces.FragmentListener;
import com.payu.socketverification.interfaces.PayuNetworkAsyncTaskInterface;
import com.payu.socketverification.socket.SocketPaymentResponse;
import com.payu.socketverification.widgets.PayUProgressDialog;
import com.payu.upisdk.PaymentOption;
import com.payu.upisdk.UpiResourceIds;
import com.payu.upisdk.UpiSdkConfig;
import com.payu.upisdk.bean.UpiConfig;
import com.payu.upisdk.callbacks.PayUUPICallback;
import com.payu.upisdk.upiinterface.UpiIntentListener;
import com.payu.upisdk.util.PayUUpiUtil;
import com.payu.upisdk.util.UpiLogger;
import com.payu.socketverification.util.AnalyticsUtils;
import com.payu.upisdk.util.UpiUtils;
import com.payu.upisdk.wrapper.GPayWrapper;
import com.payu.upisdk.wrapper.PhonePeWrapper;
import com.payu.upisdk.wrapper.SamsungPayWrapper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every network request it starts reports back to onPayuNetworkAsyncTaskResponse, keyed by the
 * type string passed to PayUNetworkAsyncTask. Fields filled by one call, such as intentUri,
 * returnUrl and token, are read by later calls, so a single instance has to live across the whole
 * payment.
 */
public final class UpiIntentHandler implements PayuNetworkAsyncTaskInterface {

    /**
     * Appended to the 1022 error message when initiatePayment finds no UpiConfig.
     */
    public final String logTag;
    /**
     * Can be null; logEvent then skips logging.
     */
    public final PayUAnalytics analytics;
    public Activity activity;
    /**
     * Created lazily by showProgressDialog and set back to null after a dismiss, so the next show
     * builds a fresh dialog.
     */
    public PayUProgressDialog progressDialog;
    /**
     * At most one pending timeout: each app launch cancels the previous timer before scheduling a
     * new one, and a verify reply cancels it.
     */
    public Timer timeoutTimer;
    public UpiUtils utils;
    public String merchantName;
    /**
     * Comes from the "_initiate" reply. When non-empty it is used instead of building a URI from
     * merchantVpa, merchantName, amount and referenceId.
     */
    public String intentUri;
    /**
     * When empty, the launch methods fall back to the "amount" value in postData.
     */
    public String amount;
    public String referenceId;
    /**
     * Target of verifyTransaction. The "_initiate" handler also copies it to
     * UpiSdkConfig.SINGLETON.returnUrl, which serves as the fallback when this field is null.
     */
    public String returnUrl;
    public String merchantVpa;
    /**
     * Form-encoded request string; UpiUtils.parsePostData reads "key", "txnid" and "amount" from
     * it for logging and URI building.
     */
    public String postData;
    /**
     * Returned alongside the raw body on a "command_request" reply.
     */
    public String commandName;
    public String merchantKey;
    public String extraParams;
    /**
     * Sent in the verify body only in intent mode; the "_initiate" reply overwrites it.
     */
    public String token;
    /**
     * Chooses the verify body format: token and action when true, txnStatus when false.
     */
    public boolean upiIntentMode;
    /**
     * Receives the PaymentResponse, or null, built from the "_initiate" reply.
     */
    public UpiIntentListener responseListener;
    /**
     * When set, a finished verify calls onPaymentFinished instead of finishing the activity.
     */
    public FragmentListener fragmentListener;

    /**
     * The activity must implement UpiIntentListener, or the cast throws ClassCastException. Here
     * intent mode covers UPI_INTENT, UPI_INTENT_TPV and TEZ_TPV.
     */
    public UpiIntentHandler(final Activity activity, String postData) {
        logTag = UpiIntentHandler.class.getSimpleName();
        commandName = "payu_command";
        this.activity = activity;
        this.postData = postData;
        utils = new UpiUtils();
        responseListener = (UpiIntentListener) activity;
        PaymentOption paymentOption = UpiUtils.getPaymentOption(postData);
        upiIntentMode = paymentOption == PaymentOption.UPI_INTENT || paymentOption == PaymentOption.UPI_INTENT_TPV
                || paymentOption == PaymentOption.TEZ_TPV;

        analytics = UpiLogger.getAnalytics(activity.getApplicationContext());
    }

    /**
     * Unlike the constructor above, intent mode is true only for UPI_INTENT, so UPI_INTENT_TPV and
     * TEZ_TPV verify with the txnStatus body.
     */
    public UpiIntentHandler(final Activity activity, String postData, String token) {
        logTag = UpiIntentHandler.class.getSimpleName();
        commandName = "payu_command";
        this.token = token;
        this.activity = activity;
        this.postData = postData;
        utils = new UpiUtils();
        responseListener = (UpiIntentListener) activity;
        upiIntentMode = UpiUtils.getPaymentOption(postData) == PaymentOption.UPI_INTENT;
        analytics = UpiLogger.getAnalytics(activity.getApplicationContext());

    }

    /**
     * The context must be an Activity. postData, token, utils and both listeners stay unset.
     */
    public UpiIntentHandler(final Context context) {
        logTag = UpiIntentHandler.class.getSimpleName();
        commandName = "payu_command";

        this.activity = (Activity) context;
        analytics = UpiLogger.getAnalytics((this.activity).getApplicationContext());

    }

    /**
     * The fragmentListener lets a finished verify notify the host instead of closing the activity.
     */
    public UpiIntentHandler(final FragmentActivity activity, String postData, Fragment baseFragment,
            NoOpFragmentListener fragmentListener) {
        logTag = UpiIntentHandler.class.getSimpleName();
        commandName = "payu_command";
        this.activity = activity;
        this.postData = postData;
        utils = new UpiUtils();
        // Responses go to baseFragment, which must implement UpiIntentListener.
        responseListener = (UpiIntentListener) baseFragment;
        this.fragmentListener = fragmentListener;
        PaymentOption paymentOption = UpiUtils.getPaymentOption(postData);
        upiIntentMode = paymentOption == PaymentOption.UPI_INTENT || paymentOption == PaymentOption.UPI_INTENT_TPV
                || paymentOption == PaymentOption.TEZ_TPV;
        analytics = UpiLogger.getAnalytics(activity.getApplicationContext());
    }

    /**
     * Intent mode here is limited to UPI_INTENT, as in the token constructor for an activity.
     */
    public UpiIntentHandler(final FragmentActivity activity, String postData, String token, Fragment baseFragment,
            NoOpFragmentListener fragmentListener) {
        logTag = UpiIntentHandler.class.getSimpleName();
        commandName = "payu_command";
        this.token = token;
        this.activity = activity;
        this.postData = postData;
        utils = new UpiUtils();
        responseListener = (UpiIntentListener) baseFragment;
        this.fragmentListener = fragmentListener;
        upiIntentMode = UpiUtils.getPaymentOption(postData) == PaymentOption.UPI_INTENT;

        analytics = UpiLogger.getAnalytics(activity.getApplicationContext());

    }

    /**
     * Reads a string from a nested "result" object, looking the key up in lower case. For example,
     * {"result":{"status":"success"}} with key "Status" gives "success". A missing "result", a
     * missing key or unparsable JSON all give "failure", so the result is never null.
     */
    @NonNull
    public static String getResultValue(String response, String key) {

        try {
            JSONObject result = new JSONObject(response);
            JSONObject resultObj;
            if (result.has("result")) {
                resultObj = result.getJSONObject("result");
                if (resultObj.has(key.toLowerCase())) {
                    key = resultObj.getString(key.toLowerCase());
                    return key;
                }
            }

            return "failure";
        } catch (JSONException e) {
            e.getMessage();
            UpiLogger.log();
            return "failure";
        }

    }

    /**
     * Returns null, not an empty list, for a null or empty array. Elements that are not JSON
     * objects are skipped, so the list can be shorter than the array. Missing "name" or "package"
     * become empty strings through optString.
     */
    public static ArrayList<UpiAppInfo> parseAppList(JSONArray array) {
        if (array != null && array.length() > 0) {
            ArrayList<UpiAppInfo> list = new ArrayList<>();

            for (int i = 0; i < array.length(); ++i) {
                try {
                    JSONObject appObj = array.getJSONObject(i);
                    list.add(new UpiAppInfo(appObj.optString("name"), appObj.optString("package")));
                } catch (JSONException e) {
                    e.getMessage();
                    UpiLogger.log();
                }
            }

            return list;
        } else {
            return null;
        }
    }

    /**
     * The launch goes through baseFragment rather than this.activity, and unlike
     * startPackageIntent no activity-alive check is made first.
     */
    public final void startPspApp(Fragment baseFragment, String packageName) {
        Intent paymentAppIntent = new Intent();
        paymentAppIntent.setPackage(packageName);
        UpiLogger.log();
        paymentAppIntent.setAction("android.intent.action.VIEW");
        Uri paymentAppIntentUri;
        String paymentAmount;
        // An empty amount field (for example, before "_initiate" has run) falls back to the amount
        // in the post data.
        if (TextUtils.isEmpty(amount)) {
            paymentAmount = UpiUtils.parsePostData(postData).get("amount");
        } else {
            paymentAmount = amount;
        }

        if (intentUri != null && intentUri.length() > 0) {
            if (intentUri.startsWith("upi://")) {
                paymentAppIntentUri = Uri.parse(intentUri);
            } else {
                paymentAppIntentUri = Uri.parse("upi://pay?" + intentUri);
            }

            paymentAppIntent.setData(paymentAppIntentUri);
        } else {
            // With no intent URI, the payment URI is built from the merchant fields, the chosen
            // amount, the post data's txnid and referenceId.
            paymentAppIntentUri = Uri.parse(UpiUtils.createUpiIntentUri(this.merchantVpa, this.merchantName,
                    paymentAmount, UpiUtils.parsePostData(this.postData).get("txnid"), this.referenceId));
            paymentAppIntent.setData(paymentAppIntentUri);
        }
        logEvent("intent_uri_to_psp_app",
                paymentAppIntentUri.toString(),
                UpiUtils.parsePostData(postData).get("key"),
                UpiUtils.parsePostData(postData).get("txnid"));

        // requireActivity throws if the fragment is not attached. A null result means no activity
        // in that package handles this VIEW URI.
        ComponentName componentName = paymentAppIntent.resolveActivity(baseFragment.requireActivity().
                getPackageManager());
        if (componentName != null) {
            logEvent("makepayment",
                    "_activity_started_&_requestCode_101",
                    UpiUtils.parsePostData(postData).get("key"),
                    UpiUtils.parsePostData(postData).get("txnid"));
            // The result comes back to the fragment's onActivityResult under request code 101.
            baseFragment.startActivityForResult(paymentAppIntent, 101);

            // The old timer is cancelled first, so a repeated launch does not leave an earlier
            // timeout task pending.
            if (timeoutTimer != null) {
                timeoutTimer.cancel();
                timeoutTimer.purge();
            }
            // Restart the 20 minute payment timeout
            timeoutTimer = new Timer();
            // 20 * 60 * 1000 = 1,200,000 ms. The task gets this handler so it can act on the same
            // payment.
            timeoutTimer.schedule(new IntentTimeoutTask(this), 20 * 60 * 1000);
        } else {
            // When no app resolves, the event is only logged: no callback is made and no timer
            // starts.
            logEvent("makepayment",
                    "activity_not_found",
                    UpiUtils.parsePostData(postData).get("key"),
                    UpiUtils.parsePostData(postData).get("txnid"));
        }

    }

    /**
     * The 1025 error goes out only while the activity is alive, since its text comes from activity
     * resources. isPaymentOptionAvailable(false, ...) is called in every case.
     */
    public final void reportUnsupportedOption(@NonNull PaymentOption paymentOption,
                                              @NonNull PayUUPICallback payUUPICallback,
                                              int resourceId) {
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            payUUPICallback.onUpiErrorReceived(1025,
                    activity.getString(resourceId));
        }

        logEvent("Status",
                "DEVICE_NOT_SUPPORTED_OR_MODULE_NOT_IMPORTED",
                UpiUtils.parsePostData(postData).get("key"),
                UpiUtils.parsePostData(postData).get("txnid"));
        payUUPICallback.isPaymentOptionAvailable(false, paymentOption);
    }

    public final void handleNonUpiFlow(UpiConfig upiConfig) {
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            logEvent("non_upi_flows",
                    "launched",
                    upiConfig.getMerchantKey(),
                    upiConfig.getTransactionID());
        }

        // Stays -1 for any payment type other than the three matched below, and then no branch
        // runs after the launch log.
        byte flowType = -1;
        // Each case matches on the lower-cased string's hash and then confirms with equals, so a
        // different string with the same hash still leaves flowType at -1.
        switch (upiConfig.getPaymentType().toLowerCase().hashCode()) {
            case -909675415:
                if (upiConfig.getPaymentType().toLowerCase().equals("sampay")) {
                    flowType = 0;
                }
                break;
            case 114729:
                if (upiConfig.getPaymentType().toLowerCase().equals("tez")) {
                    flowType = 1;
                }
                break;
            case 1353630876:
                if (upiConfig.getPaymentType().toLowerCase().equals("ppintent")) {
                    flowType = 2;
                }
        }

        // 0 is 'sampay', 1 is 'tez' and 2 is 'ppintent'; the nesting tests them in that order.
        if (flowType != 0) {
            if (flowType != 1) {
                if (flowType == 2) {
                    PaymentOption.PHONEPE.getPackageName();
                    UpiLogger.log();
                    // The 'ppintent' branch calls the wrapper with no module check. Any exception
                    // from makePayment is reported as error 1021 on the shared listener.
                    PhonePeWrapper phonePeWrapper = new PhonePeWrapper();

                    try {
                        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                            logEvent("makepayment",
                                    "handle_non_upi_phone_pe",
                                    (upiConfig.getMerchantKey()),
                                    (upiConfig.getTransactionID()));
                        }
                        phonePeWrapper.makePayment(this.activity, upiConfig);
                    } catch (Exception e) {
                        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                            logEvent("makepayment_exception",
                                    "forget_to_call_checkForPaymentAvailability_paymentName-" + PaymentOption.PHONEPE.getPaymentName(),
                                    (upiConfig.getMerchantKey()),
                                    (upiConfig.getTransactionID()));
                        }

                        UpiSdkConfig.SINGLETON.listener.onUpiErrorReceived(1021,
                                "Forget to call checkForPaymentAvailability " + PaymentOption.PHONEPE.getPaymentName());
                    }
                }
            } else {
                PaymentOption.TEZ.getPackageName();
                UpiLogger.log();
                // 'tez' first checks that its module is imported; if not, it reports 1025 with the
                // module-not-imported string when a listener exists.
                if (UpiUtils.isModuleImported(PaymentOption.TEZ)) {
                    GPayWrapper gPayWrapper = new GPayWrapper();

                    try {
                        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                            logEvent("makepayment",
                                    "handle_non_upi_tez",
                                    (upiConfig.getMerchantKey()),
                                    (upiConfig.getTransactionID()));
                        }

                        // An exception here becomes error 1021 on the shared listener, the same as
                        // the 'ppintent' branch.
                        gPayWrapper.makePayment(this.activity, upiConfig);
                    } catch (Exception e) {
                        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                            logEvent("makepayment_exception_0",
                                    "forget_to_call_checkForPaymentAvailability_paymentName-" + PaymentOption.TEZ.getPaymentName(),
                                    (upiConfig.getMerchantKey()),
                                    (upiConfig.getTransactionID()));
                        }

                        UpiSdkConfig.SINGLETON.listener.onUpiErrorReceived(1021,
                                "Forget to call checkForPaymentAvailability " + PaymentOption.TEZ.getPaymentName());
                    }
                } else {
                    PayUUPICallback payUUPICallback = UpiSdkConfig.SINGLETON.listener;
                    if (payUUPICallback != null) {
                        payUUPICallback.onUpiErrorReceived(1025,
                                activity.getString(UpiResourceIds.payu_gpay_module_is_not_imported));
                    }
                }
            }
        } else {

            PaymentOption.SAMSUNGPAY.getPackageName();
            UpiLogger.log();
            // 'sampay' runs only while the activity is alive; otherwise the call does nothing
            // further.
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                UpiSdkConfig upiSdkConfig = UpiSdkConfig.SINGLETON;
                // Reuses the wrapper held in UpiSdkConfig, or makes a new one when none is stored.
                SamsungPayWrapper samsungPayWrapper = upiSdkConfig.samsungPayWrapper;
                if (samsungPayWrapper == null) {
                    samsungPayWrapper = new SamsungPayWrapper();
                }

                try {
                    PayUUPICallback payUUPICallback = upiSdkConfig.listener;
                    if (payUUPICallback != null) {
                        // The wrapper's callback is replaced only when a shared listener exists;
                        // otherwise it keeps its current value.
                        samsungPayWrapper.callback = payUUPICallback;
                    }

                    new UpiConfig().setPayuPostData(this.postData);
                    // Samsung Pay is called through reflection
                    Method samsungPayMethod = samsungPayWrapper.samsungPayInstance.getClass().getMethod("makePayment",
                            android.app.Activity.class, String.class);
                    Object samsungPayInstance = samsungPayWrapper.samsungPayInstance;
                    Arrays.toString(samsungPayWrapper.samsungPayInstance.getClass().getMethods());
                    UpiLogger.log();

                    // The public method list is read and its count taken only next to log calls;
                    // nothing else uses it.
                    int methodCount = samsungPayWrapper.samsungPayInstance.getClass().getMethods().length;
                    UpiLogger.log();

                    // Passes the raw post data string. Any failure in lookup or invocation,
                    // including an exception thrown inside the target, lands in the catch below
                    // and is only logged, with no error callback.
                    samsungPayMethod.invoke(samsungPayInstance, this.activity, this.postData);
                } catch (Exception e) {
                    e.getMessage();
                    UpiLogger.log();
                }

            }

        }
    }

    public final void startPackageIntent(String packageName) {
        Intent paymentAppIntent = new Intent();
        paymentAppIntent.setPackage(packageName);
        UpiLogger.log();
        paymentAppIntent.setAction("android.intent.action.VIEW");
        Uri paymentAppIntentUri;
        String paymentAmount;
        if (TextUtils.isEmpty(amount)) {
            paymentAmount = UpiUtils.parsePostData(postData).get("amount");
        } else {
            paymentAmount = amount;
        }

        if (intentUri != null && intentUri.length() > 0) {
            if (intentUri.startsWith("upi://")) {
                paymentAppIntentUri = Uri.parse(intentUri);
            } else {
                paymentAppIntentUri = Uri.parse("upi://pay?" + intentUri);
            }

            paymentAppIntent.setData(paymentAppIntentUri);
        } else {
            paymentAppIntentUri = Uri.parse(UpiUtils.createUpiIntentUri(this.merchantVpa, this.merchantName, paymentAmount,
                    UpiUtils.parsePostData(this.postData).get("txnid"), this.referenceId));
            paymentAppIntent.setData(paymentAppIntentUri);
        }

        // If the activity is gone, it logs "activity_finished" and returns without launching,
        // starting a timer or calling back.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            logEvent("makepayment",
                    "activity_finished",
                    UpiUtils.parsePostData(postData).get("key"),
                    UpiUtils.parsePostData(postData).get("txnid"));
            return;
        }

        logEvent("intent_uri_to_psp_app",
                paymentAppIntentUri.toString(),
                UpiUtils.parsePostData(postData).get("key"),
                UpiUtils.parsePostData(postData).get("txnid"));

        // Resolves against the activity's package manager; null means the package has no handler
        // for this URI.
        ComponentName componentName = paymentAppIntent.resolveActivity(activity.getPackageManager());
        if (componentName != null) {
            logEvent("makepayment",
                    "_activity_started_&_requestCode_101",
                    UpiUtils.parsePostData(postData).get("key"),
                    UpiUtils.parsePostData(postData).get("txnid"));
            // The result comes back to the activity's onActivityResult under request code 101.
            activity.startActivityForResult(paymentAppIntent, 101);

            // The earlier timer is cancelled so only the newest launch can time out.
            if (timeoutTimer != null) {
                timeoutTimer.cancel();
                timeoutTimer.purge();
            }
            // Restart the 20 minute payment timeout
            timeoutTimer = new Timer();
            timeoutTimer.schedule(new IntentTimeoutTask(this), 20 * 60 * 1000);
        } else {
            logEvent("makepayment",
                    "activity_resolve_failed",
                    UpiUtils.parsePostData(postData).get("key"),
                    UpiUtils.parsePostData(postData).get("txnid"));
        }
    }

    /**
     * Builds the event JSON from the application context and the given key and transaction id. Any
     * exception, including one from a null activity, is caught and only logged, so logging never
     * interrupts the payment flow.
     */
    public final void logEvent(String eventName,
                               String eventLabel,
                               String merchantKey,
                               String transactionId) {
        try {
            if (analytics != null) {
                analytics.log(AnalyticsUtils.buildEventJson(activity.getApplicationContext(),
                        eventName, eventLabel, merchantKey, transactionId));
            }
        } catch (Exception e) {
            e.getMessage();
            UpiLogger.log();
        }

    }

    /**
     * Flow: show the dialog, send the request, then the "_initiate" reply fills the fields that
     * the launch methods read. UpiSdkConfig.SINGLETON.upiConfig must be set beforehand, because
     * its post URL is the target.
     */
    public final void initiatePayment() {
        showProgressDialog();
        PayUNetworkAsyncTaskData payUNetworkAsyncTaskData = new PayUNetworkAsyncTaskData();
        payUNetworkAsyncTaskData.setHttpMethod("POST");
        String requestPostData = postData.concat("&txn_s2s_flow=2");
        // The check ignores case, so "key=k&UPIAPPNAME=x" already counts as present and no second
        // upiAppName is added.
        if (!postData.toUpperCase().contains("upiAppName".toUpperCase())) {
            requestPostData = requestPostData.concat("&upiAppName=" + PayUUpiUtil.getNameFromPackageName());
        }

        payUNetworkAsyncTaskData.setPostData(requestPostData);
        UpiSdkConfig upiSdkConfig = UpiSdkConfig.SINGLETON;
        UpiConfig upiConfig = upiSdkConfig.upiConfig;
        if (upiConfig != null) {
            String url = upiConfig.getPostUrl();
            payUNetworkAsyncTaskData.setUrl(url);
            logEvent("initiatePayment_url",
                    url,
                    UpiUtils.parsePostData(postData).get("key"),
                    UpiUtils.parsePostData(postData).get("txnid"));
            logEvent("initiatePayment_post_data",
                    payUNetworkAsyncTaskData.getPostData(),
                    UpiUtils.parsePostData(postData).get("key"),
                    UpiUtils.parsePostData(postData).get("txnid"));
            // The type "_initiate" routes the reply to the matching branch of
            // onPayuNetworkAsyncTaskResponse.
            new PayUNetworkAsyncTask(this, "_initiate").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    payUNetworkAsyncTaskData);
        } else {
            // Without a config, error 1022 goes to the shared listener when one exists; otherwise
            // the failure is only logged.
            PayUUPICallback payUUPICallback = upiSdkConfig.listener;
            if (payUUPICallback != null) {
                payUUPICallback.onUpiErrorReceived(1022,
                        "UpiConfig must not be null! " + logTag);
                logEvent("initiatePayment_failed",
                        "initiatePayment_is_not_initiated_&_requestCode_101",
                        UpiUtils.parsePostData(postData).get("key"),
                        UpiUtils.parsePostData(postData).get("txnid"));
            } else {
                logEvent("initiatePayment_failed",
                        "error_callback_failed_&_requestCode_101",
                        UpiUtils.parsePostData(postData).get("key"),
                        UpiUtils.parsePostData(postData).get("txnid"));
            }
        }
    }

    /**
     * failureReason must be non-null while the activity is alive, since it is trimmed for logging.
     */
    public final void verifyTransaction(String trnxStatus, String failureReason) {
        // Uses this handler's returnUrl, then the shared one. If both are null the method returns
        // silently: no dialog, request or callback.
        String verifyUrl = returnUrl;
        if (verifyUrl == null) {
            verifyUrl = UpiSdkConfig.SINGLETON.returnUrl;
            if (verifyUrl == null) {
                return;
            }
        }

        showProgressDialog();
        // This local value shadows the field; the logging below reads the original request data
        // through this.postData.
        String postData;
        // Values are joined into the body as given. Non-intent mode example:
        // "txnStatus=failure&failureReason=timeout".
        if (!this.upiIntentMode) {
            postData = "txnStatus=" + trnxStatus + "&failureReason=" + failureReason;
        } else {
            // Case-insensitive mapping: "cancel" gives cancelTxn, "failure" gives failTxn, and
            // anything else, "success" included, gives finish. For example, "CANCEL" with reason
            // "user" gives "token=<token>&action=cancelTxn&failureReason=user".
            String action = trnxStatus.equalsIgnoreCase("cancel") ? "cancelTxn"
                    : (trnxStatus.equalsIgnoreCase("failure") ? "failTxn" : "finish");
            postData = "token=" + token + "&action=" + action + "&failureReason=" + failureReason;
        }

        // The reason is logged as an error only for non-success outcomes.
        boolean isSuccess = trnxStatus.equalsIgnoreCase("SUCCESS");
        if (!isSuccess && activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            logEvent("txn_error_reason",
                    failureReason.trim(),
                    UpiUtils.parsePostData(this.postData).get("key"),
                    UpiUtils.parsePostData(this.postData).get("txnid"));
        }

        PayUNetworkAsyncTaskData payUNetworkAsyncTaskData = new PayUNetworkAsyncTaskData();
        payUNetworkAsyncTaskData.setHttpMethod("POST");
        payUNetworkAsyncTaskData.setPostData(postData);
        payUNetworkAsyncTaskData.setUrl(verifyUrl);

        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            logEvent("txnStatus",
                    failureReason.trim(),
                    UpiUtils.parsePostData(this.postData).get("key"),
                    UpiUtils.parsePostData(this.postData).get("txnid"));
        }

        // The type "VERIFY" sends the reply to the branch that calls the payment callbacks and
        // closes the screen.
        new PayUNetworkAsyncTask(this, "VERIFY").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                payUNetworkAsyncTaskData);

    }

    /**
     * Keeps one dialog per handler. The custom view from UpiSdkConfig is applied only when the
     * dialog is created, and the default look only when no custom view is configured. The
     * isShowing check means repeated calls never show it twice, and any exception is caught and
     * only logged.
     */
    public final void showProgressDialog() {
        try {
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                if (progressDialog == null) {
                    progressDialog = new PayUProgressDialog(activity,
                            UpiSdkConfig.SINGLETON.progressDialogCustomView);
                }

                progressDialog.setCancelable(false);

                // Default PayU look when no custom progress view is set
                if (UpiSdkConfig.SINGLETON.progressDialogCustomView == null) {
                    progressDialog.setPayUDialogSettings(activity);
                }

                if (progressDialog != null && !progressDialog.isShowing()) {
                    if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                        progressDialog.show();
                    }
                }
            }
        } catch (Exception e) {
            e.getMessage();
            UpiLogger.log();
        }

    }

    @Override
    public final void onPayuNetworkAsyncTaskResponse(String response,
                                                     String type) {
        // Captured before the switch; only the "_initiate" branch uses it.
        UpiIntentListener fragmentActionListener = responseListener;
        // The dialog is dismissed before any branch runs. Dismissing against a window that is
        // already gone can throw, and those errors are caught.
        if (progressDialog != null && progressDialog.isShowing() && activity != null &&
                !activity.isFinishing() && !activity.isDestroyed()) {
            try {
                progressDialog.dismiss();
                progressDialog = null;
            } catch (IllegalArgumentException | WindowManager.BadTokenException e) {
                if (e.getMessage() != null) {
                    e.getMessage();
                    UpiLogger.log();
                }
            }
        }

        // A null response or type skips all handling, so no callback is made.
        if (response != null && type != null) {
            // Matches on the hash and then confirms with equals; unknown types fall through and
            // are ignored.
            switch (type.hashCode()) {
                case -1766622087:
                    if (type.equals("VERIFY")) {
                        // An empty verification result counts as a failure with null payloads.
                        String verificationResponse = UpiUtils.getVerificationResult(response);
                        UpiLogger.log();
                        UpiLogger.log();
                        if (TextUtils.isEmpty(verificationResponse)) {
                            UpiLogger.log();
                            if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                                logEvent("trnx_status_failure_transaction", "result_is_empty",
                                        UpiUtils.parsePostData(postData).get("key"),
                                        UpiUtils.parsePostData(postData).get("txnid"));
                            }
                            PayUUPICallback payUUPICallback = UpiSdkConfig.SINGLETON.listener;
                            if (payUUPICallback != null) {
                                payUUPICallback.onPaymentFailure(null, null);
                            }
                        } else {
                            // The status is compared ignoring case. getResultValue returns
                            // "failure" when the status is absent, so a missing status leads to
                            // onPaymentFailure.
                            String status = getResultValue(verificationResponse, "Status");
                            getResultValue(verificationResponse, "unmappedstatus");
                            if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                                logEvent("trnx_status_verify_payment_response", verificationResponse,
                                        UpiUtils.parsePostData(postData).get("key"),
                                        UpiUtils.parsePostData(postData).get("txnid"));
                            }

                            if (status.equalsIgnoreCase("success")) {
                                PayUUPICallback payUUPICallback = UpiSdkConfig.SINGLETON.listener;
                                if (payUUPICallback != null) {
                                    payUUPICallback.onPaymentSuccess(verificationResponse, null);
                                }
                            } else {
                                PayUUPICallback payUUPICallback = UpiSdkConfig.SINGLETON.listener;
                                if (payUUPICallback != null) {
                                    payUUPICallback.onPaymentFailure(verificationResponse, null);
                                }
                            }
                        }

                        // Cancelled here so the timeout task cannot fire after a result has been
                        // delivered.
                        if (timeoutTimer != null) {
                            timeoutTimer.cancel();
                            timeoutTimer.purge();
                        }

                        // The fragment host takes over closing when a listener is set; otherwise a
                        // live activity is finished.
                        if (fragmentListener != null) {
                            fragmentListener.onPaymentFinished();
                        } else if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                            activity.finish();
                        }
                        return;
                    }
                    break;

                case -1639842405:
                    if (type.equals("command_request")) {
                        // Forwards the raw reply unparsed, tagged with commandName.
                        PayUUPICallback payUUPICallback = UpiSdkConfig.SINGLETON.listener;
                        if (payUUPICallback != null) {
                            payUUPICallback.onCommandResponse(response, commandName);
                        }
                        return;
                    }
                    break;

                case 359580664:
                    if (type.equals("_initiate")) {
                        UpiLogger.log();

                        try {
                            // optString turns missing keys into empty strings rather than null. An
                            // absent "intentURIData" therefore makes the launch methods build the
                            // URI from the merchant fields, and an absent "returnUrl" overwrites
                            // the shared return URL with "".
                            JSONObject initiateResponse = new JSONObject(response);
                            merchantName = initiateResponse.optString("merchantName");
                            intentUri = initiateResponse.optString("intentURIData");
                            returnUrl = initiateResponse.optString("returnUrl");
                            UpiSdkConfig upiSdkConfig = UpiSdkConfig.SINGLETON;
                            upiSdkConfig.returnUrl = returnUrl;
                            merchantVpa = initiateResponse.optString("merchantVpa");
                            referenceId = initiateResponse.optString("referenceId");
                            amount = initiateResponse.optString("amount");
                            String transactionId = initiateResponse.optString("txnId");
                            token = initiateResponse.optString("token");
                            String upiPushDisabled = initiateResponse.optString("upiPushDisabled");
                            String pushServiceUrl = initiateResponse.optString("pushServiceUrl");
                            String upiServicePollInterval = initiateResponse.optString("upiServicePollInterval");
                            String sdkUpiPushExpiry = initiateResponse.optString("sdkUpiPushExpiry");
                            String sdkUpiVerificationInterval = initiateResponse.optString("sdkUpiVerificationInterval");
                            String disableIntentSeamlessFailure = initiateResponse.optString("disableIntentSeamlessFailure");
                            String intentSdkCombineVerifyAndPayButton = initiateResponse.optString("intentSdkCombineVerifyAndPayButton");
                            // A missing or empty "apps" array leaves appList null.
                            ArrayList<UpiAppInfo> packageNameArrayList = parseAppList(initiateResponse.optJSONArray("apps"));
                            String vpaRegex = initiateResponse.optString("vpaRegex");
                            String result = initiateResponse.optString("result");
                            String message = initiateResponse.optString("message");
                            // Reads the lower-case key "status"; a missing or non-numeric value
                            // gives 0.
                            int status = initiateResponse.optInt("Status".toLowerCase());
                            // Joins every field with "_|_" into one analytics label so the whole
                            // reply is recorded under a single event.
                            String logMessage = merchantName
                                    + "_|_"
                                    + intentUri
                                    + "_|_"
                                    + returnUrl
                                    + "_|_"
                                    + merchantVpa
                                    + "_|_"
                                    + referenceId
                                    + "_|_"
                                    + amount
                                    + "_|_"
                                    + token
                                    + "_|_"
                                    + transactionId
                                    + "_|_"
                                    + upiPushDisabled
                                    + "_|_"
                                    + pushServiceUrl
                                    + "_|_"
                                    + upiServicePollInterval
                                    + "_|_"
                                    + sdkUpiPushExpiry
                                    + "_|_"
                                    + sdkUpiVerificationInterval
                                    + "_|_"
                                    + disableIntentSeamlessFailure
                                    + "_|_"
                                    + intentSdkCombineVerifyAndPayButton
                                    + "_|_"
                                    + result
                                    + "_|_"
                                    + result
                                    + "_|_"
                                    + message
                                    + "_|_"
                                    + status;

                            if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                                logEvent("initiatePayment_response_payu_be",
                                        logMessage,
                                        UpiUtils.parsePostData(postData).get("key"),
                                        transactionId);
                            }

                            PaymentResponse paymentResponse = new PaymentResponse();
                            paymentResponse.merchantName = merchantName;
                            paymentResponse.merchantVpa = merchantVpa;
                            paymentResponse.referenceId = referenceId;
                            paymentResponse.amount = amount;
                            paymentResponse.token = token;
                            paymentResponse.returnUrl = returnUrl;
                            // Copied only when non-empty and not the literal text "null";
                            // otherwise PaymentResponse keeps its own default.
                            if (!TextUtils.isEmpty(intentSdkCombineVerifyAndPayButton) && !intentSdkCombineVerifyAndPayButton.equalsIgnoreCase("null")) {
                                paymentResponse.intentSdkCombineVerifyAndPayButton = intentSdkCombineVerifyAndPayButton;
                            }

                            paymentResponse.disableIntentSeamlessFailure = disableIntentSeamlessFailure;
                            paymentResponse.transactionId = transactionId;
                            paymentResponse.appList = packageNameArrayList;
                            paymentResponse.vpaRegex = vpaRegex;
                            SocketPaymentResponse socketPaymentResponse = new SocketPaymentResponse();
                            socketPaymentResponse.setUpiPushDisabled(upiPushDisabled);
                            socketPaymentResponse.setPushServiceUrl(pushServiceUrl);
                            socketPaymentResponse.setUpiServicePollInterval(upiServicePollInterval);
                            socketPaymentResponse.setSdkUpiPushExpiry(sdkUpiPushExpiry);
                            socketPaymentResponse.setSdkUpiVerificationInterval(sdkUpiVerificationInterval);
                            paymentResponse.socketPaymentResponse = socketPaymentResponse;
                            paymentResponse.result = result;
                            paymentResponse.message = message;
                            paymentResponse.status = status;
                            // The listener receives the filled fields; startPackageIntent or
                            // startPspApp can then use the values stored on this handler.
                            fragmentActionListener.onResponse(paymentResponse);
                            return;

                        } catch (JSONException e) {
                            if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                                logEvent("payment_response_fields",
                                        "paymentResponse_null",
                                        UpiUtils.parsePostData(postData).get("key"),
                                        UpiUtils.parsePostData(postData).get("txnid"));
                            }

                            // Unparsable JSON sends null to the listener, so listeners must handle
                            // a null PaymentResponse.
                            fragmentActionListener.onResponse(null);

                            e.getMessage();
                            UpiLogger.log();
                        }
                        return;
                    }
            }
        }
    }
}
