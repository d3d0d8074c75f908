/*
 * Takes transaction results that WebView JavaScript reports through the JavascriptInterface
 * methods and turns them into the end of the payment activity. PayU callbacks store the PayU
 * response and success flag, then either start a MerchantTimeoutTimer or run a pending action at
 * once. Merchant callbacks store the merchant response and go through onMerchantUrlFinished, which
 * cancels that timer and sets and runs a pending action on the UI thread. Cancel sets
 * RESULT_CANCELED with the response, resets the payment type and finishes the activity.
 */
package com.payu.upisdk.upi;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.core.view.inputmethod.PaymentResultAction;
import androidx.fragment.app.FragmentActivity;

import com.payu.payuanalytics.analytics.model.PayUAnalytics;
import com.payu.upisdk.UpiResourceIds;
import com.payu.upisdk.UpiSdkConfig;
import com.payu.upisdk.bean.UpiConfig;
import com.payu.upisdk.callbacks.WebViewListener;
import com.payu.upisdk.util.UpiLogger;
import com.payu.socketverification.util.AnalyticsUtils;
import com.payu.upisdk.util.UpiUtils;

/**
 * Receives results of the UPI transaction through {@link JavascriptInterface} and
 * handles the completion of such transaction.
 */
public final class UpiResultBridge {

    /**
     * A one-shot unit of work held in pendingAction; runPendingAction runs it at most once and
     * then clears it.
     */
    public interface PendingAction {
        void run();
    }

    /**
     * May be null, since neither constructor checks it; every UI path tests for null, finishing or
     * destroyed before using it.
     */
    public final Activity activity;

    public final PayUAnalytics analytics;

    public final UpiConfig config;

    /**
     * Set only by the four-argument constructor; with it, scheduleResponseTimeout waits for the
     * merchant response before finishing.
     */
    public WebViewListener listener;

    /**
     * Created by scheduleResponseTimeout and cancelled in onMerchantUrlFinished, so a merchant
     * response that arrives first stops the countdown.
     */
    public CountDownTimer timeoutTimer;

    public PendingAction pendingAction;

    /**
     * Whether a pending action may be run.
     */
    public Boolean pendingEnabled = Boolean.TRUE;

    /**
     * Whether the transaction was reported as successful.
     */
    public Boolean isSuccessTransaction = Boolean.FALSE;

    /**
     * Set by onPayuSuccess and onPayuFailure.
     */
    public String payuResponse;

    /**
     * Set by onSuccess and onFailure.
     */
    public String merchantResponse;

    /**
     * Leaves listener null.
     */
    public UpiResultBridge(Activity activity, PayUAnalytics analytics, UpiConfig config) {
        this.activity = activity;
        this.analytics = analytics;
        this.config = config;
    }

    public UpiResultBridge(FragmentActivity activity, PayUAnalytics analytics, UpiConfig config,
                    WebViewListener listener) {
        this.activity = activity;
        this.analytics = analytics;
        this.config = config;
        this.listener = listener;
    }

    public final void scheduleResponseTimeout() {
        // with a configured listener, finish once the merchant response timeout elapses;
        // otherwise run the pending action on the UI thread
        if (listener != null) {
            // After the listener's timeout, for example 5000 ms, onFinish calls
            // onMerchantUrlFinished.
            timeoutTimer = new MerchantTimeoutTimer(this,
                    listener.getMerchantResponseTimeout());
            timeoutTimer.start();
        } else {
            // JavascriptInterface methods run off the main thread, so, as in onMerchantUrlFinished,
            // the pending action is set and run on the UI thread.
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    pendingAction = new PaymentResultAction(UpiResultBridge.this, 9);
                    runPendingAction();
                }
            });
        }
    }

    /**
     * Reached from the merchant callbacks or from the timer's onFinish; the cancel stops the timer
     * from calling in again later.
     */
    public final void onMerchantUrlFinished() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        final Activity activity = this.activity;
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // Logs the stored flag, for example "...isSuccessTransaction: true" after onPayuSuccess.
        logEvent("trxn_status_upi_sdk", "onMerchantUrlFinished_isSuccessTransaction: " + isSuccessTransaction);
        // JavascriptInterface methods run off the main thread, so the pending action is set and
        // run on the UI thread.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                pendingAction = new PaymentResultAction(UpiResultBridge.this, 11);
                runPendingAction();
            }
        });
    }

    /**
     * A null or empty url logs nothing; otherwise the url is lowercased. Any exception, such as a
     * null activity or config, is swallowed so that logging never breaks a callback.
     */
    public final void logEvent(String type, String url) {
        final UpiConfig config = this.config;
        try {
            if (!TextUtils.isEmpty(url)) {
                analytics.log(AnalyticsUtils.buildEventJson(
                        activity.getApplicationContext(), type, url.toLowerCase(), config.getMerchantKey(), config.getTransactionID()));
            }
        } catch (Exception e) {
            e.getMessage();
            UpiLogger.log();
        }
    }

    /**
     * Clearing after the run means a repeated call does not run the same action twice.
     */
    public final void runPendingAction() {
        if (pendingAction != null && pendingEnabled) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    @JavascriptInterface
    public void onCancel() {
        UpiLogger.log();
        // The empty response is skipped by logEvent, so no cancel event is logged and the result
        // extra is an empty string.
        onCancel("");
    }

    @JavascriptInterface
    public void onFailure(String merchantResponse) {
        UpiLogger.log();
        this.merchantResponse = merchantResponse;
        logEvent("trnx_status_onFailure", merchantResponse);
        // Leaves isSuccessTransaction as an earlier PayU callback set it.
        onMerchantUrlFinished();
    }

    @JavascriptInterface
    public void onPayuFailure(String payuResponse) {
        UpiLogger.log();
        // With no activity, the flag and response stay unchanged, but the timeout is still
        // scheduled.
        if (activity != null) {
            logEvent("trnx_status_onPayuFailure", payuResponse);
            this.isSuccessTransaction = Boolean.FALSE;
            this.payuResponse = payuResponse;
        }
        scheduleResponseTimeout();
    }

    @JavascriptInterface
    public void onPayuSuccess(final String payuResponse) {
        // Set before the timer starts so that onMerchantUrlFinished later logs true.
        this.isSuccessTransaction = Boolean.TRUE;
        logEvent("trnx_status_onPayuSuccess", payuResponse);
        this.payuResponse = payuResponse;
        UpiLogger.log();
        scheduleResponseTimeout();
    }

    @JavascriptInterface
    public void onSuccess() {
        // Logs no success event, because logEvent skips the empty string.
        onSuccess("");
    }

    @JavascriptInterface
    public void onSuccess(String merchantResponse) {
        UpiLogger.log();
        this.isSuccessTransaction = Boolean.TRUE;
        this.merchantResponse = merchantResponse;
        logEvent("trnx_status_onSuccess", merchantResponse);
        onMerchantUrlFinished();
    }

    @JavascriptInterface
    public void onCancel(String merchantResponse) {
        UpiLogger.log();
        final Activity activity = this.activity;
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        logEvent("trnx_status_cancel_transaction", merchantResponse);
        // finish the activity on the UI thread with the cancel result
        final String result = merchantResponse;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // Checked again because the Runnable runs later, and the activity may have begun
                // finishing in between.
                if (activity.isFinishing() || activity.isDestroyed()){
                    return;
                }

                Intent intent = new Intent();
                intent.putExtra(activity.getString(UpiResourceIds.cb_result), result);
                activity.setResult(Activity.RESULT_CANCELED, intent);

                config.setPaymentType("none");

                // Checked again just before finish so that an activity already closing is not
                // finished twice.
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                activity.finish();
            }
        });
    }
}
