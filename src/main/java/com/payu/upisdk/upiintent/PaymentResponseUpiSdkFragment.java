package com.payu.upisdk.upiintent;

import static android.app.Activity.RESULT_OK;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.view.NoOpFragmentListener;
import androidx.fragment.app.Fragment;

import com.payu.payuanalytics.analytics.model.PayUAnalytics;
import com.payu.socketverification.interfaces.PayUSocketEventListener;
import com.payu.socketverification.socket.SocketHandler;
import com.payu.socketverification.socket.SocketPaymentResponse;
import com.payu.socketverification.widgets.PayUProgressDialog;
import com.payu.upisdk.PackageListDialog;
import com.payu.upisdk.PaymentOption;
import com.payu.upisdk.Upi;
import com.payu.upisdk.UpiResourceIds;
import com.payu.upisdk.UpiSdkConfig;
import com.payu.upisdk.bean.UpiConfig;
import com.payu.upisdk.callbacks.OnBackButtonListener;
import com.payu.upisdk.callbacks.PayUUPICallback;
import com.payu.upisdk.callbacks.WebViewListener;
import com.payu.upisdk.upi.UpiResultBridge;
import com.payu.upisdk.upiinterface.UpiIntentListener;
import com.payu.upisdk.util.PayUSslSocketFactory;
import com.payu.upisdk.util.PayUUpiUtil;
import com.payu.upisdk.util.UpiLogger;
import com.payu.socketverification.util.AnalyticsUtils;
import com.payu.upisdk.util.UpiUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import nortetor.app.R;

/**
 * Implements four callback interfaces, so one object receives intent-handler replies, bridge
 * callbacks, back presses and socket events. Every field is public, so collaborators can read and
 * write this state directly.
 */
public class PaymentResponseUpiSdkFragment extends Fragment implements
        UpiIntentListener, WebViewListener, OnBackButtonListener, PayUSocketEventListener {
    /**
     * Set true once the chooser dialog has been shown in onResponse. It is read back from the
     * saved-state key is_upi_app_already_opened, so a recreated fragment does not start the intent
     * flow a second time.
     */
    public Boolean upiAppOpened = Boolean.FALSE;
    /**
     * The cancel confirmation built in onBackButtonClicked; onDestroyView dismisses it if it
     * exists.
     */
    public AlertDialog alertDialog;
    /**
     * Bound to wvCollect in onCreateView. setupWebView and postToWebView both check it for null,
     * so without it the collect flow loads nothing.
     */
    public WebView webView;
    /**
     * Each setupWebView call creates a new one, so it exists only in collect flows. In the intent
     * flow it stays null, and getSocketResult then delivers its outcome at once instead of
     * deferring it.
     */
    public UpiResultBridge resultBridge;
    /**
     * Merchant post data from the config. It is the POST body in the collect flows and is passed
     * to UpiIntentHandler in the intent flows.
     */
    public String postData;
    /**
     * The raw payment type from the config; onViewCreated lower-cases it before matching it to a
     * flow.
     */
    public String paymentType;
    /**
     * Set in onViewCreated from the payment type. Every analytics call that uses its key checks it
     * for null first, and onResponse branches on its value.
     */
    public PaymentOption paymentOption;
    /**
     * Return URL taken from the payment response or from the arguments
     */
    public static String returnUrl;

    /**
     * UpiConfig bean holds the merchant data
     */
    public UpiConfig upiConfig;

    /**
     * Progress dialog shown while the collect page loads
     */
    public PayUProgressDialog progressDialog;

    /**
     * Passed as the reason to verifyTransaction. It stays empty unless the PSP app returns a
     * Status other than SUCCESS or SUBMITTED, which sets it to response_from_psp.
     */
    public String failureReason = "";
    /**
     * Built in onActivityResult from the socket settings in paymentResponse and handed to
     * SocketHandler.createSocket.
     */
    public SocketPaymentResponse socketResponse;
    /**
     * Created only in the intent branch of onViewCreated. onAppSelected, onDialogCancelled and the
     * verification paths of onActivityResult use it without a null check, so they assume the
     * intent flow has run.
     */
    public UpiIntentHandler responseHandler;
    /**
     * Obtained in onViewCreated; logAnalyticsEvent drops every event while it is null.
     */
    public PayUAnalytics analytics;
    /**
     * The last resultCode from the PSP app. It starts at 0, which is not RESULT_OK (-1), so a
     * back-button cancel before any app result still sends a cancel verification.
     */
    public int statusCode = 0;
    /**
     * The chooser list built in onResponse: apps named in the server response come first, in
     * response order, followed by the remaining installed apps.
     */
    public ArrayList<UpiAppInfo> selectedApps;
    public ArrayList<UpiAppInfo> appList;
    /**
     * Set by onResponse or restored from the saved-state key payment_response. It supplies the
     * token, referenceId, returnUrl and socket settings used later in the flow.
     */
    public PaymentResponse paymentResponse;

    /**
     * Stores the bundle as the fragment's arguments, so the system can hand them back after
     * recreation. onViewCreated reads upiConfig, postdata_collect and returnUrl from them.
     */
    public static PaymentResponseUpiSdkFragment newInstance(Bundle bundle) {
        PaymentResponseUpiSdkFragment fragment = new PaymentResponseUpiSdkFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Set the up views for this fragment.
     *
     * @param view               The {@link View} to setup the views in
     * @param savedInstanceState The saved instance bundle from the system
     */
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // If there are no arguments, no payment flow starts and only the back-key listener below
        // is installed.
        Bundle bundle = getArguments();

        if (bundle != null) {
            // The config from the arguments is read first. A copy found in the saved state
            // replaces it just below.
            upiConfig = bundle.getParcelable("upiConfig");
            // activity first created
            SocketHandler.getInstance().onActivityCreated(getActivity(), this);

            // Saved state wins over the arguments. Each key is restored only when present, so a
            // missing key keeps the argument value or the field default.
            if (savedInstanceState != null) {
                if (savedInstanceState.get("is_upi_app_already_opened") != null) {
                    upiAppOpened = savedInstanceState.getBoolean("is_upi_app_already_opened");
                }
                if (savedInstanceState.get("upiConfig") != null) {
                    upiConfig = savedInstanceState.getParcelable("upiConfig");
                }
                if (savedInstanceState.get("payment_response") != null) {
                    paymentResponse = savedInstanceState.getParcelable("payment_response");
                }

            }

            // Without a config no flow starts and no error is reported.
            if (upiConfig != null) {
                postData = upiConfig.getPayuPostData();
                paymentType = upiConfig.getPaymentType();

                // pass the custom progress view on to the UPI config
                upiConfig.setProgressDialogCustomView(UpiSdkConfig.SINGLETON.progressDialogCustomView);
                // Analytics must be set before the first logAnalyticsEvent call, because that
                // method skips logging while analytics is null.
                analytics = UpiLogger.getAnalytics(getContext());

                //logging
                logAnalyticsEvent("payment_option", paymentType.toLowerCase());

                // Matching uses the lower-cased type, so for example UPITPV takes the collect
                // branch. A type matching no case starts no flow.
                switch (paymentType.toLowerCase()) {
                    case "tezomni":
                    case "upi":
                    case "teztpv":
                    case "upitpv":
                        //collect Flow from UPI app
                        setupWebView();

                        // Maps the four collect types to payment options; only upi reaches the
                        // final else and becomes UPI_COLLECT.
                        if (paymentType.equalsIgnoreCase("upitpv")) {
                            paymentOption = PaymentOption.UPI_COLLECT_TPV;
                        } else if (paymentType.equalsIgnoreCase("teztpv")) {
                            paymentOption = PaymentOption.TEZ_TPV;
                        } else if (paymentType.equalsIgnoreCase("tezomni")) {
                            paymentOption = PaymentOption.TEZ_OMNI;
                        } else {
                            paymentOption = PaymentOption.UPI_COLLECT;
                        }

                        UpiLogger.log();
                        UpiLogger.log();
                        // Shown before the page is posted; onPageFinished in setupWebView
                        // dismisses it when the first page finishes loading.
                        showProgressDialog();

                        //logging
                        String url = upiConfig.getPostUrl();
                        // For every collect type in this case, the URL and post data are logged
                        // under the keys teztpv_url and teztpv_post_data.
                        if (paymentOption != null && paymentOption.getAnalyticsKey() != null) {
                            logAnalyticsEvent(paymentOption.getAnalyticsKey().toLowerCase(), paymentOption.getAnalyticsKey().toLowerCase() + "_launched");
                            logAnalyticsEvent("teztpv_url", url);
                            logAnalyticsEvent("teztpv_post_data", upiConfig.getPayuPostData());
                        }

                        //and then go ahead and post it
                        postToWebView(url, postData);
                        break;
                    case "inttpv":
                    case "intent":
                        // inttpv maps to UPI_INTENT_TPV and intent maps to UPI_INTENT; onResponse
                        // treats both the same way.
                        if (paymentType.equalsIgnoreCase("inttpv")) {
                            paymentOption = PaymentOption.UPI_INTENT_TPV;
                        } else {
                            paymentOption = PaymentOption.UPI_INTENT;
                        }

                        //Check if any preference is set by the merchant where to open the UPI app for payment
                        PayUUpiUtil.setUpiPackageName(upiConfig.getPackageNameForSpecificApp());

                        //intent flow
                        if (paymentResponse != null && paymentResponse.token != null) {
                            // A restored response with a token builds a handler that carries the
                            // token. When upiAppOpened is false, the next block replaces it with a
                            // handler built without a token.
                            responseHandler = new UpiIntentHandler(requireActivity(), postData, paymentResponse.token, this, new NoOpFragmentListener());
                        }
                        // On the first launch, installed UPI apps are gathered and the payment is
                        // started through the handler. When upiAppOpened is true (restored after
                        // recreation), only an already_open event is logged and nothing is
                        // started.
                        if (upiAppOpened == false) {
                            //first time flow
                            responseHandler = new UpiIntentHandler(requireActivity(), postData, this, new NoOpFragmentListener());
                            appList = new ArrayList<>();
                            Intent baseIntent = new Intent();
                            baseIntent.setData(Uri.parse("upi://pay?"));
                            List<ResolveInfo> resInfoList = getContext().getPackageManager().queryIntentActivities(baseIntent, PackageManager.MATCH_DEFAULT_ONLY);
                            for (ResolveInfo ri : resInfoList) {
                                try {
                                    UpiLogger.log();
                                    // A package removed between the query and this lookup throws
                                    // NameNotFoundException; that entry is logged and skipped.
                                    PackageInfo packageInfo = getContext().getPackageManager().getPackageInfo(ri.activityInfo.packageName, 0);
                                    //get the app label
                                    String appLabel = (String) getContext().getPackageManager().getApplicationLabel(packageInfo.applicationInfo);
                                    // The label comes from the package manager. onResponse may
                                    // overwrite it with the label from the server response.
                                    appList.add(new UpiAppInfo(appLabel, packageInfo.packageName));
                                } catch (PackageManager.NameNotFoundException e) {
                                    UpiLogger.log();
                                }
                            }
                            //logging
                            if (paymentOption != null && paymentOption.getAnalyticsKey() != null) {
                                logAnalyticsEvent(paymentOption.getAnalyticsKey().toLowerCase(), paymentOption.getAnalyticsKey().toLowerCase() + "_launched");
                            }

                            //start payment
                            responseHandler.initiatePayment();
                        } else {
                            if (paymentOption != null && paymentOption.getAnalyticsKey() != null) {
                                logAnalyticsEvent(paymentOption.getAnalyticsKey().toLowerCase(), paymentOption.getAnalyticsKey().toLowerCase() + "_upi_app_already_open");
                            }
                        }
                        break;
                    case "upi_generic":
                        // Set so that the next onDestroyView resets the flag instead of reporting
                        // onPaymentTerminate to the listener.
                        Upi.isRecreating = true;
                        //logging
                        setupWebView();
                        showProgressDialog();

                        //collect Flow from UPI app
                        paymentOption = PaymentOption.UPI_COLLECT_GENERIC;
                        UpiLogger.log();

                        Bundle args = getArguments();
                        // Both the postdata_collect and returnUrl arguments are needed. If either
                        // is missing, only a _launch_error event is logged and nothing is posted.
                        if (args != null && args.getString("postdata_collect") != null && args.getString("returnUrl") != null) {
                            String collectPostData = args.getString("postdata_collect");
                            // Written to the static field, so the value is shared by every
                            // instance of this fragment.
                            returnUrl = args.getString("returnUrl");

                            //logging
                            if (paymentOption != null && paymentOption.getAnalyticsKey() != null) {
                                logAnalyticsEvent(paymentOption.getAnalyticsKey().toLowerCase(), paymentOption.getAnalyticsKey().toLowerCase() + "_launched");
                                logAnalyticsEvent("upi_generic_url", returnUrl);
                                logAnalyticsEvent("upi_generic_postdata", collectPostData);
                            }
                            //and then go ahead and post it
                            postToWebView(returnUrl, collectPostData);
                        } else {
                            //logging
                            if (paymentOption != null && paymentOption.getAnalyticsKey() != null) {
                                logAnalyticsEvent(paymentOption.getAnalyticsKey().toLowerCase(), paymentOption.getAnalyticsKey().toLowerCase() + "_launch_error");
                            }
                        }
                        break;
                }
            }
        }
        // The root view takes focus so it receives key events. Only the release of the back key is
        // consumed; it opens the cancel confirmation instead of letting the activity handle back.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Checking ACTION_UP makes one press trigger once, not on both key down and key
                // up.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        //  backpress
                        onBackButtonClicked();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Reports error 1002 (MERCHANT_INFO_NOT_PRESENT) to the listener, if one is registered.
     * onResponse calls it when the response is null, lacks required fields, has an unexpected
     * payment option or carries a result that fails to decode.
     */
    public final void reportMerchantInfoMissing() {
        UpiLogger.log();

        logAnalyticsEvent(" MERCHANT_INFO_NOT_PRESENT", "_|_ErrorCode_1002");

        PayUUPICallback callback = UpiSdkConfig.SINGLETON.listener;
        if (callback != null)
            callback.onUpiErrorReceived(1002, "MERCHANT_INFO_NOT_PRESENT");
    }

    public final void setupWebView() {
        // A new bridge is built on every call, so any pending action stored on an earlier bridge
        // is dropped. The bridge receives the analytics, config and this fragment.
        resultBridge = new UpiResultBridge(getActivity(), analytics, upiConfig, this);

        if (webView != null) {
            webView.getSettings().setJavaScriptEnabled(true);
            // Page scripts reach resultBridge under the name "PayU". The interface and client are
            // set up before postToWebView loads the page, since an added interface is only visible
            // to pages loaded after it.
            webView.addJavascriptInterface(resultBridge, "PayU");

            // Hidden here; postToWebView makes it visible just before it posts the data.
            webView.setVisibility(View.GONE);

            webView.setWebViewClient(new WebViewClient() {


                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                    view.setFocusableInTouchMode(true);
                    view.requestFocus();
                    view.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View view, int keyCode, KeyEvent event) {
                            if (event.getAction() == KeyEvent.ACTION_UP) {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    //  backpress
                                    onBackButtonClicked();
                                    return true;
                                }
                            }
                            return false;
                        }
                    });
                    super.doUpdateVisitedHistory(view, url, isReload);
                }

            });

        }
    }

    /**
     * Shows progress dialog specific to UPP
     */
    public final void showProgressDialog() {
        // An existing dialog is reused. When a custom view is configured, the dialog is built with
        // that view but is neither styled nor shown here.
        if (progressDialog == null) {
            progressDialog = new PayUProgressDialog(getContext(), UpiSdkConfig.SINGLETON.progressDialogCustomView);

        }
        progressDialog.setCancelable(false);

        // If user uses custom View, then do not apply PayUUPI Style.
        if (UpiSdkConfig.SINGLETON.progressDialogCustomView == null) {
            progressDialog.setPayUDialogSettings(getContext());
            progressDialog.show();
        }
    }

    /**
     * This function is called when an Error is received
     *
     * @param errorCode
     * @param errorMsg
     */
    public void errorReceived(int errorCode, String errorMsg) {
        UpiLogger.log();

        //log error
        logAnalyticsEvent("socket_cancel", "technical_error_&_error_message: " + errorMsg);

        // Code 1003 becomes a cancel verification through the intent handler, and does nothing if
        // there is no handler. Any other code goes straight to the listener, or is only logged if
        // none is registered.
        if (errorCode == 1003) {
            if (responseHandler != null) {
                responseHandler.verifyTransaction("cancel", "Technical Error");
            }
        } else {
            PayUUPICallback callback = UpiSdkConfig.SINGLETON.listener;

            //report error
            if (callback != null) {
                callback.onUpiErrorReceived(errorCode, errorMsg);
            } else {
                UpiLogger.log();
            }
        }
    }

    /**
     * Receives the result from the socket and runs the verification
     *
     * @param socketResponse
     * @param webServiceResponse
     * @param status
     * @param isFromServer
     */
    public void getSocketResult(String socketResponse, final String webServiceResponse, final String status, boolean isFromServer) {
        //verify by status
        UpiResultBridge.PendingAction postVerification = () -> {
            // Only a status of exactly "success" (case-sensitive) counts as success. Any other
            // value, for example "SUCCESS", is reported as a failure. In both cases the raw web
            // service response is passed on.
            PayUUPICallback callback = UpiSdkConfig.SINGLETON.listener;
            if (callback != null && status.equals("success")) {
                callback.onPaymentSuccess(webServiceResponse, null);
            } else if (callback != null) {
                callback.onPaymentFailure(webServiceResponse, null);
            }
        };

        // In collect flows the action is stored on the bridge and runPendingAction is called now.
        // onResume calls it again after setting pendingEnabled true, while onPause, onStop and
        // onDestroy set pendingEnabled false. Without a bridge the action runs at once.
        if (resultBridge != null) {
            //set pending status
            resultBridge.pendingAction = postVerification;
            resultBridge.runPendingAction();
        } else {
            //no UI operation
            postVerification.run();
        }
    }

    /**
     * Unused Callback
     */
    @Override
    public void onPaymentFinished() {

    }

    /**
     * Handles the result returned by the PSP app
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 101 is handled; results for any other request code are ignored after
        // the super call.
        if (requestCode == 101) {

            // raw response returned by the PSP app
            String response = null;
            // The raw response is captured before the result code is checked, so it can be logged
            // alongside the parsed Status.
            if (data != null && data.hasExtra("response")) {
                response = data.getStringExtra("response");
            }
            String result = null;
            UpiLogger.log();

            // Stored before analysis, so onDialogCancelled can later tell whether the PSP app
            // returned RESULT_OK.
            statusCode = resultCode;
            // Only RESULT_OK with non-null data is analysed. Any other code, and OK with no data,
            // is treated as a customer cancel.
            if (resultCode == RESULT_OK && null != data) {
                //RESULT_OK = -1
                //result from PSP app
                if (data.hasExtra("Status")) {
                    // A direct Status extra is used first. Otherwise the Status key is taken from
                    // the response string through UpiUtils.parsePostData.
                    result = data.getStringExtra("Status");
                } else if (data.hasExtra("response")) {
                    result = UpiUtils.parsePostData(data.getStringExtra("response")).get("Status");
                }

                //log result
                if (paymentOption != null && paymentOption.getAnalyticsKey() != null) {
                    logAnalyticsEvent(paymentOption.getAnalyticsKey().toLowerCase() + " _payment_app_response", "Status_" + result + "_|_payment_app_response_" + response);
                }
                //analyse
                if (result != null && !result.equalsIgnoreCase("SUCCESS") && !result.equalsIgnoreCase("SUBMITTED")) {
                    UpiLogger.log();

                    failureReason = "response_from_psp";
                    responseHandler.verifyTransaction("FAILURE", failureReason);
                } else {
                    UpiLogger.log();
                    logAnalyticsEvent("upi_socket", "push_enabled");
                    //start socket and listen for result via socket
                    if (paymentResponse != null) {
                        SocketPaymentResponse socketPaymentResponse = paymentResponse.socketPaymentResponse;
                        if (socketPaymentResponse != null && socketPaymentResponse.getUpiPushDisabled() != null
                                && paymentResponse.socketPaymentResponse.getUpiPushDisabled().equals("0")) {
                            logAnalyticsEvent("verify_type", "socket");
                            // Copies the reference id, transaction id and push timing and URL
                            // settings into a new object passed to SocketHandler.
                            socketResponse = new SocketPaymentResponse();
                            if (paymentResponse != null) {
                                socketResponse.setReferenceId(paymentResponse.referenceId);
                                if (upiConfig != null && upiConfig.getTransactionID() != null) {
                                    socketResponse.setTxnId(upiConfig.getTransactionID());
                                }
                                socketResponse.setUpiPushDisabled(paymentResponse.socketPaymentResponse.getUpiPushDisabled());
                                socketResponse.setUpiServicePollInterval(paymentResponse.socketPaymentResponse.getUpiServicePollInterval());
                                socketResponse.setSdkUpiPushExpiry(paymentResponse.socketPaymentResponse.getSdkUpiPushExpiry());
                                socketResponse.setSdkUpiVerificationInterval(paymentResponse.socketPaymentResponse.getSdkUpiVerificationInterval());
                                socketResponse.setPushServiceUrl(paymentResponse.socketPaymentResponse.getPushServiceUrl());
                            }
                            // The socket is created only if a transaction id was copied. Either
                            // way the method returns here, so HTTP verification does not run once
                            // the socket path is chosen.
                            if (socketResponse != null && socketResponse.getTxnId() != null) {
                                SocketHandler.getInstance().createSocket(socketResponse, requireActivity(), this);
                            }
                            return;
                        }
                    }
                    logAnalyticsEvent("long_polling_from", "verify_using_http");
                    // failureReason is passed along; on this path it keeps its initial empty value
                    // unless an earlier call set it.
                    responseHandler.verifyTransaction("SUCCESS", failureReason);
                }
            } else {
                //cancel the Transaction
                logAnalyticsEvent("cancel", "Customer cancelled on PSP App_&_requestCode_" + resultCode);

                UpiLogger.log();
                // Also reached when the result code is RESULT_OK but data is null.
                responseHandler.verifyTransaction("cancel", "Customer cancelled on PSP App");
            }
        }
    }

    /**
     * Called when one option is selected
     *
     * @param packageName
     * @param versionName
     */
    @Override
    public void onAppSelected(String packageName, String versionName) {
        if (upiConfig != null) {
            if (paymentOption != null && paymentOption.getAnalyticsKey() != null) {
                logAnalyticsEvent(paymentOption.getAnalyticsKey().toLowerCase() + "_payment_app", "packageName_" + packageName + "_version_name_" + versionName);
            }
        }
        // Launches the chosen app through the intent handler, which must already exist from the
        // intent branch of onViewCreated.
        responseHandler.startPspApp(this, packageName);
    }

    /**
     * Called when the transaction is cancelled or no UPI option is available
     *
     * @param fromBackButton
     * @param cancelReason
     */
    @Override
    public void onDialogCancelled(boolean fromBackButton, String cancelReason) {
        // For a back-button cancel, a cancel verification is sent only if the PSP app has not
        // returned RESULT_OK. After an OK result the event is only logged.
        if (fromBackButton) {
            if (statusCode != RESULT_OK) {
                responseHandler.verifyTransaction("cancel", cancelReason);
            }
            if (upiConfig != null) {

                if (paymentOption != null && paymentOption.getAnalyticsKey() != null) {
                    logAnalyticsEvent(paymentOption.getAnalyticsKey().toLowerCase(), "back_button_cancel_statusCode: " + statusCode + " | cancelReason: " + cancelReason);
                }
            }
        } else {
            if (upiConfig != null) {

                if (paymentOption != null && paymentOption.getAnalyticsKey() != null) {
                    logAnalyticsEvent(paymentOption.getAnalyticsKey().toLowerCase(), "No Upi apps present and collect disabled.");
                }
            }
            // The non-back path stands for "no UPI apps and collect disabled" and is verified as a
            // failure.
            responseHandler.verifyTransaction("failure", "No Upi apps present and collect disabled.");
        }
    }

    public void postToPaytxn() {
        // The request runs on a new thread because the HttpsURLConnection call blocks and Android
        // forbids network access on the main thread. The outcome is only logged to analytics;
        // nothing reaches the listener.
        Thread verifyThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    StringBuilder cookiesBuilder = new StringBuilder();
                    String cookieStrings = null;
                    try {
                        String cookie = CookieManager.getInstance().getCookie("https://secure.gateway.example");
                        if (cookie != null) {
                            // The Cookie header is rebuilt by splitting on ";" and then each pair
                            // on its first "=" only, so values containing "=" survive. For
                            // example, "a=1; b=x=y" becomes "a=1; b=x=y;" and the trailing
                            // separator is removed below.
                            String[] cookies = cookie.split(";");
                            for (String cookie1 : cookies) {
                                String[] kvs = cookie1.split("=", 2);
                                cookiesBuilder.append(kvs[0]);
                                if (kvs.length > 1) {
                                    cookiesBuilder.append("=");
                                    cookiesBuilder.append(kvs[1]);
                                }
                                cookiesBuilder.append(";");
                            }
                        }

                        // Drops the final ";" added after the last pair. An empty builder is left
                        // as it is, giving an empty string.
                        if (cookiesBuilder.length() > 0)
                            cookiesBuilder = new StringBuilder(
                                    cookiesBuilder.substring(0, cookiesBuilder.length() - 1));
                        cookieStrings = cookiesBuilder.toString();
                    } catch (Exception e) {
                        UpiLogger.log();
                    }

                    URL url;
                    HttpsURLConnection httpConn = null;
                    try {
                        url = new URL("https://secure.gateway.example/paytxn");
                        // The cast assumes the https URL yields an HttpsURLConnection, which is
                        // what the custom SSL socket factory needs.
                        URLConnection urlCon = url.openConnection();
                        httpConn = (HttpsURLConnection) urlCon;
                        httpConn.setRequestMethod("POST");
                        httpConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        if (cookieStrings != null) {
                            httpConn.setRequestProperty("Cookie", cookieStrings);
                        }
                        httpConn.setSSLSocketFactory(new PayUSslSocketFactory());
                        httpConn.setDoOutput(true);
                    } catch (Exception e) {
                    }

                    // getResponseCode sends the request. HTTP 200 is logged as SUCCESS and any
                    // other code as FAILURE; an exception here ends in the outer catch and is
                    // logged as post_pay_txn_exception.
                    if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        UpiLogger.log();
                        logAnalyticsEvent("post_pay_txn", "SUCCESS");
                    } else {
                        UpiLogger.log();
                        logAnalyticsEvent("post_pay_txn", "FAILURE");
                    }
                    httpConn.disconnect();
                } catch (Exception e) {
                    UpiLogger.log();
                    logAnalyticsEvent("post_pay_txn_exception", "FAILURE");
                }
            }
        });
        // Runs at the highest thread priority.
        verifyThread.setPriority(Thread.MAX_PRIORITY);
        verifyThread.start();
    }

    /**
     * Shows the WebView and posts the data onto the URL specified
     *
     * @param url
     * @param postData
     */
    public final void postToWebView(String url, String postData) {
        UpiLogger.log();
        UpiLogger.log();

        // If there is no WebView nothing happens. Otherwise the activity window is widened to full
        // screen and the WebView shown before the post. The body is postData encoded in the
        // platform default charset.
        if (webView != null) {
            //Apply full screen layout for webView
            getActivity().getWindow().setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );

            //show webView
            webView.setVisibility(View.VISIBLE);
            webView.postUrl(url, postData.getBytes());
        }
    }

    @Override
    public void onDestroyView() {
        // Detaches socket handling and clears the intent handler's progress dialog and activity
        // reference, so the handler no longer points at this fragment's activity.
        super.onDestroyView();
        UpiLogger.log();

        SocketHandler.getInstance().onActivityDestroyed(getActivity());

        if (responseHandler != null) {
            if (responseHandler.progressDialog != null && responseHandler.progressDialog.isShowing()) {
                responseHandler.progressDialog.dismiss();
                responseHandler.progressDialog = null;
            }
            responseHandler.activity = null;
        }

        // The cancel confirmation is dismissed but the field keeps its reference.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }

        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
        UpiLogger.log();

        // Upi.isRecreating marks a teardown that does not end the payment: the flag is reset and
        // onPaymentTerminate is skipped once. Otherwise the listener is told the payment ended.
        if (!Upi.isRecreating) {
            PayUUPICallback callback = UpiSdkConfig.SINGLETON.listener;
            if (callback != null) {
                callback.onPaymentTerminate();
            }
        } else {
            Upi.isRecreating = false;
        }
    }

    /**
     * Cancels the transaction as cancelled on the PSP app
     */
    public void transactionCancelled() {
        // Runs the same path as a back-button cancel, so the RESULT_OK check in onDialogCancelled
        // applies here too.
        onDialogCancelled(true, "Customer cancelled on PSP App");
    }

    /**
     * Sets the bridge's pendingEnabled flag and, if runPending is true, runs its pending action.
     * Without a bridge (intent flows) nothing happens.
     */
    public final void setResultBridgeState(Boolean pendingEnabled, Boolean runPending) {
        if (resultBridge != null) {
            resultBridge.pendingEnabled = pendingEnabled;
            if (runPending) {
                resultBridge.runPendingAction();
            }
        }
    }

    /**
     * Asks the user to confirm cancelling the transaction
     */
    @Override
    public void onBackButtonClicked() {
        // Both buttons share one DialogClickListener bound to this fragment. The listener gets the
        // builder through onBackButton and can change it before create. The dialog is shown only
        // when a listener is registered.
        DialogClickListener dialogClickListener = new DialogClickListener(this);
        String msg;
        AlertDialog.Builder build = new AlertDialog.Builder(getActivity(), R.style.upi_sdk_dialog);
        msg = getString(UpiResourceIds.do_you_really_want_to_cancel_the_transaction);
        if (msg != null) {
            build.setMessage(msg);
        }
        build.setPositiveButton("Ok",
                dialogClickListener);
        build.setNegativeButton("Cancel", dialogClickListener);
        PayUUPICallback callback = UpiSdkConfig.SINGLETON.listener;
        if (callback != null) {
            callback.onBackButton(build);
            alertDialog = build.create();
            alertDialog.show();
        }
    }


    /**
     * Inflates the layout holding the collect {@link WebView}
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The WebView must be found here, because the framework calls onViewCreated afterwards,
        // and setupWebView and postToWebView there rely on this field.
        View root = inflater.inflate(R.layout.fragmen_payment_response, container, false);
        webView = root.findViewById(R.id.wvCollect);
        RelativeLayout rlWebView = root.findViewById(R.id.rlWebView);
        return root;
    }


    @Override
    public void onDestroy() {
        // Disables pending delivery so a bridge outcome arriving during teardown is held, not run.
        super.onDestroy();
        // set pending disabled
        setResultBridgeState(false, false);

    }

    @Override
    public void onStop() {
        // Disables pending delivery while the fragment is not visible, matching onPause.
        super.onStop();
        setResultBridgeState(false, false);
    }

    @Override
    public void onPause() {
        // Bridge outcomes arriving while paused are held until onResume, and the socket handler is
        // told the activity paused.
        super.onPause();
        // set pending disabled
        setResultBridgeState(false, false);

        // Activity Paused
        SocketHandler.getInstance().onActivityPaused(getActivity());
    }

    @Override
    public void onResume() {
        // Re-enables delivery and runs any outcome stored while the fragment was paused or
        // stopped.
        super.onResume();
        //set pending enabled and run pending action
        setResultBridgeState(true, true);
    }

    /**
     * logging the analytics events
     *
     * @param key
     * @param value
     */
    public void logAnalyticsEvent(String key, String value) {
        // Skips logging when analytics or the config is missing. Exceptions from building or
        // sending the event are caught and only logged, so analytics failures do not interrupt the
        // payment flow.
        try {
            if (analytics != null && upiConfig != null) {
                analytics.log(AnalyticsUtils.buildEventJson(getContext(), key, value, upiConfig.getMerchantKey(), upiConfig.getTransactionID()));
            }
        } catch (Exception e) {
            UpiLogger.log();
        }
    }

    @Override
    public void onResponse(PaymentResponse paymentResponse) {
        // Stored first, so onActivityResult can read the socket settings and reference id. A null
        // response reports error 1002.
        this.paymentResponse = paymentResponse;
        if (this.paymentResponse == null) {
            reportMerchantInfoMissing();
        } else if (!TextUtils.isEmpty(this.paymentResponse.returnUrl) && !TextUtils.isEmpty(this.paymentResponse.merchantName) && !TextUtils.isEmpty(this.paymentResponse.referenceId)) {
            if (paymentOption == PaymentOption.TEZ) {
                // The TEZ option skips the chooser and launches one fixed package directly.
                responseHandler.startPspApp(this, "com.google.android.apps.nbu.paisa.user");
            } else if (paymentOption == PaymentOption.UPI_INTENT || paymentOption == PaymentOption.UPI_INTENT_TPV) {
                // Runs at most once per payment. With upiAppOpened already true, only an
                // activity_finished event is logged.
                if (upiAppOpened == false) {
                    // A merchant-chosen package skips the chooser and is launched through
                    // onAppSelected with its installed version name.
                    if (upiConfig.getPackageNameForSpecificApp() != null && upiConfig.getPackageNameForSpecificApp().length() > 0) {
                        onAppSelected(upiConfig.getPackageNameForSpecificApp(), UpiUtils.getAppVersionName(getContext(), upiConfig.getPackageNameForSpecificApp()));
                    } else {
                        // The static returnUrl is updated from the response before the chooser
                        // opens.
                        returnUrl = this.paymentResponse.returnUrl;
                        selectedApps = new ArrayList<>();
                        // Apps are matched with UpiAppInfo.equals. For example, if the response
                        // lists [B, A] and the installed apps are [A, B, C], B and then A move
                        // into selectedApps with the response labels, leaving [C]. The chooser
                        // then shows B, A, C.
                        if (this.paymentResponse.appList != null && this.paymentResponse.appList.size() > 0) {
                            for (UpiAppInfo listedApp : this.paymentResponse.appList) {
                                Iterator<UpiAppInfo> iterator = appList.iterator();
                                while (iterator.hasNext()) {
                                    UpiAppInfo installedApp = iterator.next();
                                    if (installedApp.equals(listedApp)) {
                                        installedApp.appLabel = listedApp.appLabel;
                                        selectedApps.add(installedApp);
                                        iterator.remove();
                                    }
                                }

                            }
                        }
                        if (selectedApps != null && appList != null) {
                            selectedApps.addAll(appList);
                        }

                        PackageListDialog packageListDialog = PackageListDialog.newInstance(selectedApps, this.paymentResponse, upiConfig, this);
                        packageListDialog.setDialogStyle(R.style.UpiSdkFullScreenDialogStyle);
                        // Retaining the dialog instance keeps the chooser through configuration
                        // changes.
                        packageListDialog.setRetainInstance(true);
                        packageListDialog.show(getActivity().getSupportFragmentManager(), "packageList");
                        // Set after showing, so a repeated response or a recreated fragment does
                        // not open a second chooser.
                        upiAppOpened = true;
                        logAnalyticsEvent("_payment_app", "show_PackageListDialog");
                    }
                } else {
                    logAnalyticsEvent("activity", "activity_finished");
                }
            } else {
                reportMerchantInfoMissing();
            }
        } else if (this.paymentResponse.status == 0 && !TextUtils.isEmpty(this.paymentResponse.result)) {
            // The failure message is decoded with UpiUtils.decodeBase64 and sent to the listener
            // as a payment failure. A null decode is reported as error 1002.
            String errorMessage = UpiUtils.decodeBase64(this.paymentResponse.result);
            if (errorMessage == null) {
                reportMerchantInfoMissing();
            } else {
                PayUUPICallback callback = UpiSdkConfig.SINGLETON.listener;
                if (callback != null) {
                    callback.onPaymentFailure(errorMessage, null);
                }
            }
        } else {
            reportMerchantInfoMissing();
        }
    }


    /**
     * Starts socket events with the merchant key and transaction id from the config, passing this
     * fragment as the event listener and the custom progress view configured in onViewCreated.
     */
    public void onSocketCreated() {
        SocketHandler.getInstance().startSocketEvents(upiConfig.getMerchantKey(), upiConfig.getTransactionID(), this, upiConfig.getProgressDialogCustomView());
    }
}
