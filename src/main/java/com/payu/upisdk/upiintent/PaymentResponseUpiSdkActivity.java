package com.payu.upisdk.upiintent;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import com.payu.payuanalytics.analytics.model.PayUAnalytics;
import com.payu.socketverification.interfaces.PayUSocketEventListener;
import com.payu.socketverification.socket.SocketHandler;
import com.payu.socketverification.socket.SocketPaymentResponse;
import com.payu.socketverification.widgets.PayUProgressDialog;
import com.payu.upisdk.PackageListDialog;
import com.payu.upisdk.PaymentOption;
import com.payu.upisdk.Upi;
import com.payu.upisdk.UpiSdkConfig;
import com.payu.upisdk.bean.UpiConfig;
import com.payu.upisdk.callbacks.PayUUPICallback;
import com.payu.upisdk.upi.UpiResultBridge;
import com.payu.upisdk.upiinterface.UpiIntentListener;
import com.payu.upisdk.util.PayUUpiUtil;
import com.payu.upisdk.util.UpiLogger;
import com.payu.socketverification.util.AnalyticsUtils;
import com.payu.upisdk.util.UpiUtils;

import nortetor.app.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class PaymentResponseUpiSdkActivity extends FragmentActivity implements UpiIntentListener, PayUSocketEventListener {

    /**
     * Set true once the app chooser has been shown, and saved with instance state. onCreate and
     * onResponse check it so the installed-app query and the chooser are not started a second
     * time.
     */
    public Boolean isUpiAppAlreadyOpened = false;
    /**
     * Stays empty until a payment app reports a non-success Status, then holds
     * "response_from_psp"; both verifyTransaction paths in onActivityResult pass it on.
     */
    public String failureReason = "";
    public AlertDialog cancelDialog;
    public PayUProgressDialog progressDialog;
    public ArrayList<UpiAppInfo> selectedUpiApps, upiApps;
    public String paymentType;
    public PaymentOption paymentOption;
    public PayUAnalytics analytics;
    public WebView webView;
    /**
     * Static, so every instance shares it. It is set from the returnUrl extra in the upi_generic
     * flow and from paymentResponse.returnUrl just before the chooser is shown.
     */
    public static String upiGenericReturnUrl;
    public SocketPaymentResponse socketPaymentResponse;
    public UpiIntentHandler paymentHandler;
    /**
     * Holds the result code of the last request-101 result. It starts at 0, which is
     * RESULT_CANCELED, so a back-button cancel before any result still reaches verifyTransaction.
     */
    public int resultCode = 0;
    public String postData;
    public PaymentResponse paymentResponse;
    public UpiConfig upiConfig;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A screen rebuilt with saved state is closed at once rather than starting a payment
        // again.
        if (savedInstanceState != null) {
            finish();
            return;
        }

        if (!(getIntent() == null || getIntent().getExtras() == null)) {
            Bundle bundle = getIntent().getExtras();
            upiConfig = bundle.getParcelable("upiConfig");
            // Registers this screen as both the activity and the event listener with the shared
            // socket handler before any flow begins.
            SocketHandler.getInstance().onActivityCreated(this, this);

            if (savedInstanceState != null) {
                if (savedInstanceState.get("is_upi_app_already_opened") != null) {
                    isUpiAppAlreadyOpened = savedInstanceState.getBoolean("is_upi_app_already_opened");
                }
                if (savedInstanceState.get("upiConfig") != null) {
                    upiConfig = savedInstanceState.getParcelable("upiConfig");
                }
                if (savedInstanceState.get("payment_response") != null){
                    paymentResponse = savedInstanceState.getParcelable("payment_response");
                }
            }

            if (upiConfig != null) {
                postData = upiConfig.getPayuPostData();
                paymentType = upiConfig.getPaymentType();
                // Both branches install the same custom progress view. Only upi and upi_generic
                // also get the opaque theme, which has to be applied before setContentView to take
                // effect.
                if ("upi".equalsIgnoreCase(paymentType) || "upi_generic".equalsIgnoreCase(paymentType)) {
                    upiConfig.setProgressDialogCustomView(UpiSdkConfig.SINGLETON.progressDialogCustomView);
                    setTheme(R.style.upi_sdk_opaque_screen);
                } else {
                    upiConfig.setProgressDialogCustomView(UpiSdkConfig.SINGLETON.progressDialogCustomView);
                }

                setContentView(R.layout.activity_payment_response);
                analytics = UpiLogger.getAnalytics(getApplicationContext());
                webView = findViewById(R.id.wvCollect);
                logEvent("payment_option", paymentType.toLowerCase());
                logEvent("paymentType", paymentType.toUpperCase());
                // Cases match the lower-cased type, so "UPITPV" takes the collect branch below and
                // gets UPI_COLLECT_TPV.
                switch (paymentType.toLowerCase()) {
                    case "tezomni":
                    case "teztpv":
                    case "upitpv":
                    case "upi":
                        // The WebView must be set up before anything is posted, so the bridge and
                        // the client that dismisses the progress dialog are in place for the first
                        // page.
                        setupWebView();
                        if (paymentType.equalsIgnoreCase("upitpv")) {
                            paymentOption = PaymentOption.UPI_COLLECT_TPV;
                        }else if (paymentType.equalsIgnoreCase("teztpv")){
                            paymentOption = PaymentOption.TEZ_TPV;
                        }else if (paymentType.equalsIgnoreCase("tezomni")){
                            paymentOption = PaymentOption.TEZ_OMNI;
                        }else{
                            paymentOption = PaymentOption.UPI_COLLECT;
                        }
                        UpiLogger.log();
                        UpiLogger.log();
                        // This dialog stays up until the WebViewClient sees the first page finish
                        // loading.
                        showProgressDialog();
                        String postUrl = upiConfig.getPostUrl();
                        logEvent("payment_type_state", "launched");
                        logEvent("teztpv_url", postUrl);
                        logEvent("teztpv_post_data", upiConfig.getPayuPostData());
                        postToWebView(postUrl, postData);
                        break;
                    case "intent":
                    case "inttpv":
                        if(paymentType.equalsIgnoreCase("inttpv")) {
                             paymentOption = PaymentOption.UPI_INTENT_TPV;
                        } else {
                             paymentOption = PaymentOption.UPI_INTENT;
                        }
                        PayUUpiUtil.setUpiPackageName(upiConfig.getPackageNameForSpecificApp());
                        // Checked before any handler is built, so a screen that is already closing
                        // starts no payment.
                        if (isFinishing() || isDestroyed()) {
                            logEvent("launch_error_0", "_launch_error");
                            break;
                        }
                        // This token-carrying handler is replaced by the block below whenever the
                        // app has not yet been opened.
                        if (paymentResponse != null && paymentResponse.token != null) {
                            paymentHandler = new UpiIntentHandler(this, postData, paymentResponse.token);
                        }
                        // On a first launch this block builds the handler, collects installed UPI
                        // apps and starts the payment. Once the chooser has been shown, only an
                        // event is logged.
                        if (!isUpiAppAlreadyOpened) {
                            paymentHandler = new UpiIntentHandler(this, postData);
                            upiApps = new ArrayList<>();
                            Intent upiIntent = new Intent();
                            upiIntent.setData(Uri.parse("upi://pay?"));
                            List<ResolveInfo> resInfos = getPackageManager().queryIntentActivities(upiIntent, PackageManager.MATCH_DEFAULT_ONLY);
                            for (ResolveInfo ri : resInfos) {
                                try {
                                    UpiLogger.log();
                                    PackageInfo info = getPackageManager().getPackageInfo(ri.activityInfo.packageName, 0);
                                    String appLabel = (String) getPackageManager().getApplicationLabel(info.applicationInfo);
                                    upiApps.add(new UpiAppInfo(appLabel, info.packageName));
                                } catch (PackageManager.NameNotFoundException e) {
                                    UpiLogger.log();
                                }
                            }

                            logEvent("payment_type_state_1", "launched");
                            // The handler answers through onResponse, which goes on to open an app
                            // or the chooser.
                            paymentHandler.initiatePayment();
                        } else {
                            logEvent("payment_type_state_2", "_upi_app_already_open");
                        }
                        break;
                    case "upi_generic":
                        // Upi.isRecreating is set here so that the next onDestroy skips
                        // onPaymentTerminate once and then clears the flag.
                        Upi.isRecreating = true;
                        setupWebView();
                        showProgressDialog();
                        paymentOption = PaymentOption.UPI_COLLECT_GENERIC;
                        UpiLogger.log();
                        // Both postdata_collect and returnUrl extras must be present; otherwise
                        // only launch_error is logged and nothing is posted.
                        if (!(getIntent() == null || getIntent().getExtras() == null || getIntent().getStringExtra("postdata_collect") == null || getIntent().getStringExtra("returnUrl") == null)) {
                            Bundle extra = getIntent().getExtras();
                            String postDataUpiCollect = extra.getString("postdata_collect");
                            upiGenericReturnUrl = getIntent().getStringExtra("returnUrl");
                            logEvent("payment_type_state_0", "launched");
                            logEvent("upi_generic_url", upiGenericReturnUrl);
                            logEvent("upi_generic_postdata", postDataUpiCollect);
                            postToWebView(upiGenericReturnUrl, postDataUpiCollect);
                        } else {
                            logEvent("launch_error", "_launch_error");
                        }
                        break;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // One listener object handles both the Ok and the Cancel button.
        DialogInterface.OnClickListener cancelClick = new CancelDialogListener(this);
        if (!isFinishing() && !isDestroyed()) {
            String cancelTransaction = getString(R.string.do_you_really_want_to_cancel_the_transaction);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.upi_sdk_dialog);
            if (cancelTransaction != null) {
                dialogBuilder.setMessage(cancelTransaction);
            }
            dialogBuilder.setPositiveButton("Ok", cancelClick);
            dialogBuilder.setNegativeButton("Cancel", cancelClick);

            // The dialog is created and shown only when a listener is registered. The listener
            // receives the builder first and can adjust it before create.
            PayUUPICallback payUUPICallback = UpiSdkConfig.SINGLETON.listener;
            if (payUUPICallback != null) {
                payUUPICallback.onBackButton(dialogBuilder);
                cancelDialog = dialogBuilder.create();
                cancelDialog.show();
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NotNull Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // These keys match the ones read in onCreate and onRestoreInstanceState.
        savedInstanceState.putParcelable("upiConfig", upiConfig);
        savedInstanceState.putParcelable("payment_response", paymentResponse);
        savedInstanceState.putBoolean("is_upi_app_already_opened", isUpiAppAlreadyOpened);
    }

    @Override
    public void onRestoreInstanceState(@NotNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        upiConfig = savedInstanceState.getParcelable("upiConfig");
        paymentResponse = savedInstanceState.getParcelable("payment_response");
        isUpiAppAlreadyOpened = savedInstanceState.getBoolean("is_upi_app_already_opened");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Tells the shared socket handler that this activity has paused.
        SocketHandler.getInstance().onActivityPaused(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 101 is handled; results for any other code are ignored.
        if (requestCode == 101) {
            UpiLogger.log();
            this.resultCode = resultCode;
            // The raw response string is used only in the analytics event below.
            String response = (data != null && data.hasExtra("response")) ? data.getStringExtra("response") : null;
            if (resultCode == RESULT_OK && data != null) {
                String responseStatus = null;
                // A Status extra wins over a "Status" value parsed out of the response string.
                if (data.hasExtra("Status")) {
                    responseStatus = data.getStringExtra("Status");
                } else if (data.hasExtra("response")) {
                    responseStatus = UpiUtils.parsePostData(data.getStringExtra("response")).get("Status");
                }

                logEvent("payment_app_response", "Status_" + responseStatus + "_|_payment_app_response: " + response);
                // If Status is "FAILURE", verifyTransaction gets FAILURE with response_from_psp.
                // If Status is "success" in any case, or absent so it stays null, the flow goes on
                // to verification as a success.
                if (responseStatus != null && !responseStatus.equalsIgnoreCase("SUCCESS")) {
                    UpiLogger.log();
                    failureReason = "response_from_psp";
                    paymentHandler.verifyTransaction("FAILURE", failureReason);
                } else {
                    logEvent("upi_socket", "push_enabled");
                    // Socket verification is used only when the server response carried socket
                    // details with UpiPushDisabled exactly "0". Otherwise, including when it is
                    // null, verification goes over HTTP with SUCCESS.
                    if (paymentResponse != null && paymentResponse.socketPaymentResponse != null) {
                        if ((paymentResponse.socketPaymentResponse.getUpiPushDisabled() != null)
                                && (paymentResponse.socketPaymentResponse.getUpiPushDisabled().equals("0"))) {
                            logEvent("verify_type", "socket");
                            // Builds a fresh socket request from the reference id, the config's
                            // transaction id and the push timing settings of the server response.
                            socketPaymentResponse = new SocketPaymentResponse();
                            if (paymentResponse != null) {
                                socketPaymentResponse.setReferenceId(paymentResponse.referenceId);
                                if (upiConfig != null && upiConfig.getTransactionID() != null) {
                                    socketPaymentResponse.setTxnId(upiConfig.getTransactionID());
                                }
                                socketPaymentResponse.setUpiPushDisabled(paymentResponse.socketPaymentResponse.getUpiPushDisabled());
                                socketPaymentResponse.setUpiServicePollInterval(paymentResponse.socketPaymentResponse.getUpiServicePollInterval());
                                socketPaymentResponse.setSdkUpiPushExpiry(paymentResponse.socketPaymentResponse.getSdkUpiPushExpiry());
                                socketPaymentResponse.setSdkUpiVerificationInterval(paymentResponse.socketPaymentResponse.getSdkUpiVerificationInterval());
                                socketPaymentResponse.setPushServiceUrl(paymentResponse.socketPaymentResponse.getPushServiceUrl());
                            }
                            // Without a transaction id from upiConfig, no socket is created.
                            if (socketPaymentResponse != null && socketPaymentResponse.getTxnId() != null) {
                                // Once the socket exists, the handler calls onSocketCreated, which
                                // starts listening for the transaction.
                                SocketHandler.getInstance().createSocket(socketPaymentResponse, this, this);
                            }
                        } else {
                            logEvent("long_polling_from", "verify_using_http");
                            paymentHandler.verifyTransaction("SUCCESS", failureReason);
                        }
                    } else {
                        logEvent("long_polling_from", "verify_using_http");
                        paymentHandler.verifyTransaction("SUCCESS", failureReason);
                    }
                    UpiLogger.log();
                }
            } else {
                // Any result other than RESULT_OK, and RESULT_OK with null data, is verified as a
                // customer cancel.
                logEvent("cancel", "Customer cancelled on PSP App_&_resultCode_" + resultCode);
                UpiLogger.log();
                paymentHandler.verifyTransaction("cancel", "Customer cancelled on PSP App");
            }
        }
    }

    public void setupWebView() {
        if (webView != null) {
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            // The bridge is exposed to page JavaScript under the name "PayU" and is given this
            // activity, the analytics object and the config.
            webView.addJavascriptInterface(new UpiResultBridge(PaymentResponseUpiSdkActivity.this, analytics, upiConfig), "PayU");
            // The view stays GONE until postToWebView makes it visible.
            webView.setVisibility(View.GONE);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // The dialog field is cleared after dismissal, so later page loads skip this
                    // step and showProgressDialog builds a new dialog.
                    if (progressDialog != null && progressDialog.isShowing() && !isDestroyed() && !isFinishing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }

            });
        }

    }

    @Override
    public void onAppSelected(String packageName, String versionName) {
        // The selection is logged only when config and option are set, but the package intent is
        // started in every case.
        if(upiConfig != null && paymentOption != null) {
            logEvent("_payment_app", "packageName_" + packageName + "_version_name_" + versionName);
        }
        paymentHandler.startPackageIntent(packageName);
    }

    @Override
    public void transactionCancelled() {
        // A cancel inside the payment app takes the same route as a back-button cancel.
        onDialogCancelled(true, "Customer cancelled on PSP App");
    }

    @Override
    public void onDialogCancelled(boolean fromBackButton, String cancelReason) {
        // A back-button cancel is verified only while resultCode is not RESULT_OK, but it is
        // always logged. A false flag means no UPI apps are installed and collect is disabled, and
        // that is reported as a failure.
        if (fromBackButton) {
            if (resultCode != RESULT_OK) {
                paymentHandler.verifyTransaction("cancel", cancelReason);
            }
            logEvent("back_button_cancel", "statusCode_" + resultCode + "_&_cancelReason_" + cancelReason.trim());
        } else {
            logEvent("payment_type_state_3", "No Upi apps present and collect disabled.");
            paymentHandler.verifyTransaction("failure", "No Upi apps present and collect disabled.");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UpiLogger.log();
        // The socket handler is told first, then the dialogs this screen owns are dismissed.
        SocketHandler.getInstance().onActivityDestroyed(this);
        if (paymentHandler != null) {
            Dialog handlerDialog = paymentHandler.progressDialog;
            if (handlerDialog != null && handlerDialog.isShowing()) {
                paymentHandler.progressDialog.dismiss();
                paymentHandler.progressDialog = null;
            }
            // Detaches this activity from the handler.
            paymentHandler.activity = null;
        }
        if (cancelDialog != null) {
            cancelDialog.dismiss();
        }
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
        UpiLogger.log();
        // The terminate callback goes out on each destroy except the one right after the
        // upi_generic flow set isRecreating; clearing the flag limits that skip to a single
        // destroy.
        if (!Upi.isRecreating) {
            PayUUPICallback payUUPICallback = UpiSdkConfig.SINGLETON.listener;
            if (payUUPICallback != null) {
                payUUPICallback.onPaymentTerminate();
            }
        } else {
            Upi.isRecreating = false;
        }
    }

    @Override
    public void onResponse(PaymentResponse response) {
        paymentResponse = response;
        if (paymentResponse == null) {
            showError("paymentResponse_null");
        } else if (!TextUtils.isEmpty(paymentResponse.returnUrl) && !TextUtils.isEmpty(paymentResponse.merchantName) && !TextUtils.isEmpty(paymentResponse.referenceId)) {
            // With the TEZ option, a fixed package is opened without any chooser.
            if (paymentOption == PaymentOption.TEZ) {
                paymentHandler.startPackageIntent("com.google.android.apps.nbu.paisa.user");
            } else if (paymentOption == PaymentOption.UPI_INTENT || paymentOption == PaymentOption.UPI_INTENT_TPV) {
                if (!isFinishing() && !isDestroyed() && !isUpiAppAlreadyOpened) {
                    // When the config names a specific app, the chooser is skipped and that app is
                    // selected along with its installed version name.
                    if (upiConfig.getPackageNameForSpecificApp() != null && upiConfig.getPackageNameForSpecificApp().length() > 0) {
                        onAppSelected(upiConfig.getPackageNameForSpecificApp(), UpiUtils.getAppVersionName(this, upiConfig.getPackageNameForSpecificApp()));
                    } else {
                        upiGenericReturnUrl = paymentResponse.returnUrl;
                        selectedUpiApps = new ArrayList<>();
                        // Each server app that is also installed moves from upiApps to
                        // selectedUpiApps and takes the server's label. For example, server [B, A]
                        // and installed [A, C, B] give [B, A, C]. Package names are compared
                        // without case.
                        if (paymentResponse.appList != null && paymentResponse.appList.size() > 0) {
                            for (UpiAppInfo upiApp : paymentResponse.appList) {
                                Iterator<UpiAppInfo> iterator = upiApps.iterator();
                                while (iterator.hasNext()) {
                                    UpiAppInfo upiAppInfo = iterator.next();
                                    if (upiAppInfo.equals(upiApp)) {
                                        upiAppInfo.appLabel = upiApp.appLabel;
                                        selectedUpiApps.add(upiAppInfo);
                                        iterator.remove();
                                    }
                                }
                            }
                        }
                        if (selectedUpiApps != null && upiApps != null) {
                            selectedUpiApps.addAll(upiApps);
                        }
                        PackageListDialog packageListDialog = PackageListDialog.newInstance(selectedUpiApps, paymentResponse, upiConfig, this);
                        packageListDialog.setDialogStyle(R.style.UpiSdkFullScreenDialogStyle);
                        // Retains the dialog fragment across configuration changes.
                        packageListDialog.setRetainInstance(true);
                        packageListDialog.show(getSupportFragmentManager(), "packageList");
                        // Set after the chooser is shown, so a later onResponse or onCreate does
                        // not open it again.
                        isUpiAppAlreadyOpened = true;
                        logEvent("_payment_app", "show_PackageListDialog");
                    }
                } else {
                    logEvent("activity_2", "activity_finished");
                }
            } else {
                showError("invalid_response");
            }
        } else if (paymentResponse.status == 0 && !TextUtils.isEmpty(paymentResponse.result)){
            String base64Response = UpiUtils.decodeBase64(paymentResponse.result);
            if(base64Response == null){
                showError("base64Response_null");
            } else {
                PayUUPICallback payUUPICallback = UpiSdkConfig.SINGLETON.listener;
                if (payUUPICallback != null) {
                    payUUPICallback.onPaymentFailure(base64Response, null);
                }
                if (!isFinishing() && !isDestroyed()) {
                    finish();
                }
            }
        } else {
            showError("paymentStatus_zero_&_paymentResult_blank");
        }
    }

    /**
     * Every error reaches the listener as code 1002 MERCHANT_INFO_NOT_PRESENT; the specific
     * message goes only into the analytics event.
     */
    public void showError(String errorMessage) {
        UpiLogger.log();
        logEvent("MERCHANT_INFO_NOT_PRESENT", "ErrorDetails_" + errorMessage + "_|_ErrorCode: 1002");
        PayUUPICallback payUUPICallback = UpiSdkConfig.SINGLETON.listener;
        if (payUUPICallback != null) {
            payUUPICallback.onUpiErrorReceived(1002, "MERCHANT_INFO_NOT_PRESENT");
        }
        if (!isFinishing() && !isDestroyed()) {
            finish();
        }
    }

    @Override
    public void onSocketCreated() {
        // Starts socket events for the config's merchant key and transaction id, using the
        // configured progress view.
        SocketHandler.getInstance().startSocketEvents(upiConfig.getMerchantKey(), upiConfig.getTransactionID(), this, upiConfig.getProgressDialogCustomView());
    }

    @Override
    public void getSocketResult(String socketResponse, String webServiceResponse, String status, boolean isFromServer) {
        // Only the exact, case-sensitive "success" counts as success; any other status is a
        // failure. Both cases pass webServiceResponse and then finish the screen.
        if(status.equals("success")){
            if (UpiSdkConfig.SINGLETON.listener != null) {
                logEvent("socket_trxn_status_upi_sdk", "success_transaction");
                UpiSdkConfig.SINGLETON.listener.onPaymentSuccess(webServiceResponse, null);
            } else {
                UpiLogger.log();
            }
        } else {
            if (UpiSdkConfig.SINGLETON.listener != null) {
                logEvent("socket_trxn_status_upi_sdk_0", "failure_transaction");
                UpiSdkConfig.SINGLETON.listener.onPaymentFailure(webServiceResponse, null);
            } else {
                UpiLogger.log();
            }
        }
        if(!isFinishing() && !isDestroyed()) {
            finish();
        }
    }

    @Override
    public void errorReceived(int errorCode, String errorMessage) {
        UpiLogger.log();
        logEvent("socket_cancel", "technical_error_&_error_message: "+ errorMessage);
        // Error code 1003 turns into a cancel verification and keeps the screen open. Any other
        // code is forwarded to the listener and finishes the screen.
        if(errorCode == 1003) {
            if(paymentHandler != null){
                paymentHandler.verifyTransaction("cancel", "Technical Error");
            }
        } else {
            PayUUPICallback payUUPICallback = UpiSdkConfig.SINGLETON.listener;
            if (payUUPICallback != null) {
                payUUPICallback.onUpiErrorReceived(errorCode, errorMessage);
            } else {
                UpiLogger.log();
            }
            if(!isFinishing() && !isDestroyed()) {
                finish();
            }
        }
    }

    public void logEvent(String key, String message) {
        try {
            // Events are dropped until both analytics and upiConfig are set; for example, the
            // logEvent calls in onCreate only record once analytics has been assigned. Exceptions
            // are swallowed so that logging cannot break the payment flow.
            if (analytics != null && upiConfig != null) {
                analytics.log(AnalyticsUtils.buildEventJson(getApplicationContext(), key, message, upiConfig.getMerchantKey(), upiConfig.getTransactionID()));
            }
        } catch (Exception exception) {
            UpiLogger.log();
        }
    }

    public void showProgressDialog() {
        if (!this.isFinishing() && !this.isDestroyed()) {
            // An existing dialog is reused. It is shown only when no custom progress view is
            // configured; with a custom view it is built but not shown here.
            if (this.progressDialog == null) {
                this.progressDialog = new PayUProgressDialog(this, UpiSdkConfig.SINGLETON.progressDialogCustomView);
            }

            this.progressDialog.setCancelable(false);
            if (UpiSdkConfig.SINGLETON.progressDialogCustomView == null && !this.isFinishing() && !this.isDestroyed()) {
                this.progressDialog.setPayUDialogSettings(this);
                this.progressDialog.show();
            }
        }
    }

    public void postToWebView(String url, String postData) {
        UpiLogger.log();
        UpiLogger.log();

        if (webView != null) {
            // The window is stretched to full screen before the hidden WebView is shown.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            webView.setVisibility(View.VISIBLE);
            // The body is encoded with String.getBytes(), which uses the platform default charset.
            webView.postUrl(url, postData.getBytes());
        }
    }
}
