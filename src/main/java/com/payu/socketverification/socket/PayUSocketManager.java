package com.payu.socketverification.socket;

import android.app.Activity;
import android.os.Handler;

import com.payu.payuanalytics.analytics.model.PayUAnalytics;
import com.payu.socketverification.bean.SocketSessionHolder;
import com.payu.socketverification.interfaces.FragmentListener;
import com.payu.socketverification.interfaces.PayUSocketEventListener;
import com.payu.socketverification.interfaces.PayuNetworkAsyncTaskInterface;
import com.payu.socketverification.polling.SocketPollingManager;
import com.payu.socketverification.util.VerificationConfig;
import com.payu.socketverification.util.PayUNetworkConstant;

import io.socket.client.Socket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs the verification of one payment: the socket and its events, the periodic verification
 * emit, the HTTP polling fallback and the finish over HTTP at expiry. The final status goes to the
 * listener in SocketSessionHolder.
 */
public class PayUSocketManager extends ProgressDialogBase implements PayuNetworkAsyncTaskInterface {

    public enum SocketEventType {
        ON_CONNECT, ON_CONNECT_ERROR, ON_DISCONNECT, ON_UPI_UPDATE, ON_UPI_VERIFICATION_RESPONSE
    }

    /**
     * Connect errors of the process; a connection is retried while this stays within the
     * reconnection attempts.
     */
    public static int connectErrorCount;

    public static PayUSocketManager instance;

    public PayUAnalytics analytics;
    public Socket socketClient;
    public String merchantKey;
    public String transactionId;
    public Activity activity;
    public FragmentListener fragmentListener;
    public PayuNetworkAsyncTaskInterface callbacks;
    /**
     * Server values of the payment: the reference id, the push service URL, and the emit interval,
     * push expiry and poll interval in seconds.
     */
    public final VerificationConfig config = new VerificationConfig();
    public Handler expiryHandler;
    public Handler pollHandler;
    public final PushExpiryTask expiryTask = new PushExpiryTask(this);
    public final VerificationPollRunnable pollRunnable = new VerificationPollRunnable(this);
    public SocketPollingManager pollingManager;

    public static synchronized PayUSocketManager getInstance() {
        if (instance == null) {
            instance = new PayUSocketManager();
        }
        return instance;
    }

    /**
     * Connects again after a connect error, until the attempts are used up.
     */
    public static void retryConnection(PayUSocketManager socketManager) {
        if (connectErrorCount <= 3 && socketManager.socketClient != null) {
            socketManager.socketClient.connect();
        } else {
            socketManager.notifyResult(null, SocketEventType.ON_CONNECT_ERROR);
        }
    }

    /**
     * A pending status keeps the verification waiting; any other status is the result.
     */
    public static void handleSocketResponse(PayUSocketManager socketManager, JSONObject response, SocketEventType eventType) {
        if (PayUNetworkConstant.PENDING_STATUS_LIST.contains(response.optString("status").toLowerCase())) {
            return;
        }
        socketManager.notifyResult(response, eventType);
    }

    /**
     * Ends the verification and reports its result once; a null response is reported as error
     * 1003. A null event type means the result came over HTTP.
     */
    public void notifyResult(JSONObject response, SocketEventType eventType) {
        stopVerification();
        if (activity != null) {
            hideProgressDialog(activity);
        }
        PayUSocketEventListener listener = SocketSessionHolder.SINGLETON.listener;
        SocketSessionHolder.SINGLETON.listener = null;
        if (listener == null) {
            return;
        }
        if (response == null) {
            listener.errorReceived(1003, "Verification failed on " + eventType);
        } else {
            listener.getSocketResult(response.toString(), response.optString(PayUNetworkConstant.RESULT_KEY),
                    response.optString("status"), eventType != null);
        }
    }

    /**
     * Stops the emits, the polling and the expiry, and closes the socket.
     */
    public void stopVerification() {
        if (pollHandler != null) {
            pollHandler.removeCallbacks(pollRunnable);
        }
        if (expiryHandler != null) {
            expiryHandler.removeCallbacks(expiryTask);
        }
        if (pollingManager != null) {
            pollingManager.stopPolling();
        }
        if (socketClient != null) {
            socketClient.off();
            socketClient.disconnect();
            socketClient = null;
        }
    }

    /**
     * The user cancelled on the progress dialog, or the screen is gone: the verification stops, and
     * a listener still registered gets error 1003.
     */
    @Override
    public void onTranscationCancelled() {
        stopVerification();
        PayUSocketEventListener listener = SocketSessionHolder.SINGLETON.listener;
        if (listener != null) {
            listener.errorReceived(1003, "Transaction cancelled by user");
        }
        activity = null;
    }

    /**
     * The reply of the finish request sent at expiry.
     */
    @Override
    public void onPayuNetworkAsyncTaskResponse(String response, String type) {
        JSONObject result = null;
        try {
            result = response == null ? null : new JSONObject(response);
        } catch (JSONException e) {
            e.getMessage();
        }
        notifyResult(result, null);
    }
}
