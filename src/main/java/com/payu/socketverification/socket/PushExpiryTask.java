/*
 * Runs at the push expiry: stops socket polling and finishes verification over HTTP instead. It
 * removes pending poll and expiry callbacks and nulls both handlers, so VerificationPostRunnable no
 * longer reschedules. It then posts the reference id as JSON to config.pushServiceUrl plus
 * /upi/finish. The request is run by a PayUNetworkAsyncTask built with the owner and the tag FINISH.
 */
package com.payu.socketverification.socket;

import android.os.AsyncTask;

import com.payu.socketverification.bean.PayUNetworkAsyncTaskData;
import com.payu.socketverification.core.PayUNetworkAsyncTask;
import com.payu.socketverification.socketclient.client.SocketUtils;
import com.payu.socketverification.util.AnalyticsUtils;
import com.payu.socketverification.util.VerificationConfig;

import org.json.JSONException;
import org.json.JSONObject;

public final class PushExpiryTask implements Runnable {
    public final PayUSocketManager owner;

    public PushExpiryTask(PayUSocketManager payUSocketManager) {
        owner = payUSocketManager;
    }

    @Override
    public final void run() {
        // Callbacks are removed before the handlers are nulled; a poll step already running then
        // finds pollHandler null and does not repost.
        if (owner.pollHandler != null && owner.pollRunnable != null)
            owner.pollHandler.removeCallbacks(owner.pollRunnable);
        if (owner.expiryHandler != null && owner.expiryTask != null)
            owner.expiryHandler.removeCallbacks(owner.expiryTask);

        owner.expiryHandler = null;
        owner.pollHandler = null;
        VerificationConfig config = owner.config;
        PayUNetworkAsyncTaskData networkAsyncTaskData = new PayUNetworkAsyncTaskData();
        networkAsyncTaskData.setHttpMethod("POST");
        JSONObject postData = new JSONObject();
        try {
            // put throws only for a null name or a non-finite number, so the body is {"payuId":
            // key}; a null key leaves the object empty, giving {}.
            postData.put("payuId", config.referenceId);
        } catch (JSONException e) {
            e.getMessage();
            SocketUtils.log();
        }

        // Analytics are logged only while the activity is alive; the HTTP call below runs either
        // way.
        if (owner.activity != null && !owner.activity.isFinishing() && !owner.activity.isDestroyed()) {
            owner.analytics.log(
                    AnalyticsUtils
                            .buildEventJson(
                                    owner.activity.getApplicationContext(),
                                    "upi_socket",
                                    "finish_using_http",
                                    owner.merchantKey,
                                    owner.transactionId
                            )
            );
        }

        networkAsyncTaskData.setPostData(String.valueOf(postData));
        networkAsyncTaskData.setContentType("application/json");
        // A base URL B gives B/upi/finish; a null value gives the text null/upi/finish.
        networkAsyncTaskData.setUrl(config.pushServiceUrl + "/upi/finish");
        PayUNetworkAsyncTask networkAsyncTask = new PayUNetworkAsyncTask(owner, "FINISH");
        // Uses the shared thread pool rather than the default serial executor, so the request is
        // not queued behind other AsyncTasks.
        networkAsyncTask.executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, networkAsyncTaskData
        );
    }
}
