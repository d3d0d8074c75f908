/*
 * Polls while the socket gives no answer. pollingRunnable starts a VERIFY task whose reply goes to
 * pollingListener. If that listener is this object, onPayuNetworkAsyncTaskResponse either posts
 * the runnable again on handler or passes a final result to socketManager. The public fields are
 * set from outside: pollingRequest, normally from buildPollingRequest, must be set before the
 * runnable runs, and handler must be set for a pending reply to poll again. stopPolling and a null
 * socketManager each end the loop.
 */
package com.payu.socketverification.polling;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;

import com.payu.payuanalytics.analytics.model.PayUAnalytics;
import com.payu.socketverification.bean.PayUNetworkAsyncTaskData;
import com.payu.socketverification.core.PayUNetworkAsyncTask;
import com.payu.socketverification.interfaces.PayuNetworkAsyncTaskInterface;
import com.payu.socketverification.socket.PayUSocketManager;
import com.payu.socketverification.util.AnalyticsUtils;
import com.payu.socketverification.util.VerificationConfig;
import com.payu.socketverification.util.PayUNetworkConstant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the push service over HTTP for the verification while the socket gives none, every poll
 * interval, and hands a final status to the socket manager.
 */
public class SocketPollingManager implements PayuNetworkAsyncTaskInterface {
    public PayUAnalytics analytics;
    /**
     * Cleared once the socket delivered the result; polling replies are then ignored.
     */
    public PayUSocketManager socketManager;
    public Activity activity;
    public VerificationConfig config;
    public String merchantKey;
    public String transactionId;
    public PayUNetworkAsyncTaskData pollingRequest;
    public Handler handler;
    public PayuNetworkAsyncTaskInterface pollingListener;
    public final Runnable pollingRunnable = new Runnable() {
        @Override
        public void run() {
            // Each run makes a new task, since an AsyncTask executes only once. The thread pool
            // executor lets it run alongside other AsyncTasks instead of queuing on the serial
            // default.
            new PayUNetworkAsyncTask(pollingListener, PayUNetworkConstant.VERIFY)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pollingRequest);
        }
    };

    /**
     * POST {"payuId": reference id} as JSON to the push service's verify path.
     */
    public PayUNetworkAsyncTaskData buildPollingRequest() {
        PayUNetworkAsyncTaskData request = new PayUNetworkAsyncTaskData();
        request.setHttpMethod(PayUNetworkConstant.METHOD_TYPE_POST);
        JSONObject body = new JSONObject();
        try {
            // If put throws, the body is sent as "{}".
            body.put(PayUNetworkConstant.PAYU_ID_KEY, config.referenceId);
        } catch (JSONException e) {
            e.getMessage();
        }
        request.setPostData(body.toString());
        request.setContentType(PayUNetworkConstant.CONTENT_TYPE_APPLICATION_JSON);
        // The path is appended with no separator added, so the joined URL depends on how the base
        // ends.
        request.setUrl(config.pushServiceUrl + PayUNetworkConstant.SOCKET_VERIFY);
        return request;
    }

    public void stopPolling() {
        if (handler != null) {
            // Only pending posts are dropped. A request already in flight still replies, but with
            // handler null it is not scheduled again.
            handler.removeCallbacks(pollingRunnable);
        }
        handler = null;
    }

    public void logEvent(String key, String merchantKey, String transactionId) {
        // The event is dropped when there is no activity or it is finishing or destroyed.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            analytics.log(AnalyticsUtils.buildEventJson(activity.getApplicationContext(), PayUNetworkConstant.UPI_SOCKET, key, merchantKey, transactionId));
        }
    }

    /**
     * A pending or unreadable reply polls again after the poll interval.
     */
    @Override
    public void onPayuNetworkAsyncTaskResponse(String response, String type) {
        if (socketManager == null) {
            return;
        }
        JSONObject result = null;
        try {
            // A null response or text that is not a JSON object leaves result null, which the next
            // check treats like a pending status.
            result = response == null ? null : new JSONObject(response);
        } catch (JSONException e) {
            e.getMessage();
        }
        // The status is lowercased before the lookup, so "PENDING" matches a lowercase entry. A
        // missing status gives "" from optString and counts as pending only if the list holds "".
        // pollInterval is in seconds: 5 becomes 5000 ms, and the long literal makes the product a
        // long.
        if (result == null || PayUNetworkConstant.PENDING_STATUS_LIST.contains(result.optString("status").toLowerCase())) {
            if (handler != null) {
                handler.postDelayed(pollingRunnable, config.pollInterval * 1000L);
            }
        } else {
            // Any status not in the pending list, such as "success", is passed on as final, with
            // null as the second argument.
            socketManager.notifyResult(result, null);
        }
    }
}
