/*
 * Reacts to events from a socket.io client. Each listener instance is bound to one socket manager
 * and one event type. call moves the work onto the activity's UI thread and does nothing if the
 * activity is null, finishing or destroyed. On connect it registers two more instances of itself
 * for "upi-update" and "upi-verification-response". It then builds a polling manager that shares
 * the socket manager's session state, schedules that manager's first poll, and starts the socket
 * manager's expiry task and verification polls. Connect errors either retry or report a failure,
 * disconnect removes all client listeners, and the two update events stop polling and pass the
 * JSON payload to the manager's response handler.
 */
package com.payu.socketverification.socket;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.payu.socketverification.bean.SocketSessionHolder;
import com.payu.socketverification.interfaces.PayUSocketEventListener;
import com.payu.socketverification.polling.SocketPollingManager;
import com.payu.socketverification.socketclient.client.SocketUtils;
import com.payu.socketverification.util.AnalyticsUtils;

import io.socket.emitter.Emitter;
import io.socket.thread.EventThread;

import java.net.UnknownHostException;
import java.util.Objects;

import org.json.JSONObject;

public final class UpiSocketEventListener implements Emitter.Listener {
    /**
     * The shared manager that every branch reads and changes: activity, analytics, client,
     * handlers, config and polling manager.
     */
    public final PayUSocketManager socketManager;
    /**
     * Picks the switch branch that runs. It is fixed per instance, so one class serves every
     * registered event.
     */
    public final PayUSocketManager.SocketEventType eventType;

    public UpiSocketEventListener(
            PayUSocketManager socketManager,
            PayUSocketManager.SocketEventType eventType) {
        this.socketManager = socketManager;
        this.eventType = eventType;
    }

    @Override
    public final void call(final Object... args) {
        try {
            // no need to run on main Ui thread in case screen is finishing.
            if (socketManager.activity != null && !socketManager.activity.isFinishing() && !socketManager.activity.isDestroyed()) {
                // Running on the UI thread lets the branches use the activity and create Handlers
                // bound to the main looper.
                socketManager.activity.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        // There is no default case, so any other event type does nothing.
                        switch (eventType) {
                            case ON_CONNECT:
                                // With no client, only a debug log runs: no listeners are added,
                                // no polling starts and no expiry is scheduled.
                                if (socketManager.socketClient != null) {
                                    // The activity is checked again because the Runnable may run
                                    // after the activity has started finishing.
                                    if (socketManager.activity != null && !socketManager.activity.isFinishing()
                                            && !socketManager.activity.isDestroyed()) {
                                        // Analytics events are built from the application context
                                        // plus the merchant key and transaction id.
                                        socketManager.analytics.log(AnalyticsUtils.buildEventJson(socketManager.activity.getApplicationContext(), "upi_socket", "socket_connected", socketManager.merchantKey, socketManager.transactionId));
                                    }
                                    // upi-update
                                    socketManager.socketClient.on("upi-update", new UpiSocketEventListener(socketManager, PayUSocketManager.SocketEventType.ON_UPI_UPDATE));

                                    //upi-verification
                                    socketManager.socketClient.on("upi-verification-response", new UpiSocketEventListener(socketManager, PayUSocketManager.SocketEventType.ON_UPI_VERIFICATION_RESPONSE));
                                    // start short short polling
                                    socketManager.pollingManager = new SocketPollingManager();
                                    // pollingManager is assigned before this check, so later
                                    // update events still find a non-null polling manager even
                                    // when this block is skipped.
                                    if (socketManager.activity != null && !socketManager.activity.isFinishing()
                                            && !socketManager.activity.isDestroyed()) {
                                        // Copies analytics, activity, config, key and transaction
                                        // id from the socket manager so that both share one
                                        // session's state. socketManager.instance is handed over
                                        // as the back-reference, not socketManager itself.
                                        SocketPollingManager pollingManager = socketManager.pollingManager;
                                        SocketUtils.log();
                                        pollingManager.analytics = socketManager.analytics;
                                        pollingManager.socketManager = socketManager.instance;
                                        pollingManager.activity = socketManager.activity;
                                        pollingManager.config = socketManager.config;
                                        pollingManager.merchantKey = socketManager.merchantKey;
                                        pollingManager.transactionId = socketManager.transactionId;
                                        // The request is built only after the fields above are set
                                        // on the polling manager.
                                        pollingManager.pollingRequest = pollingManager.buildPollingRequest();
                                        // A Handler created with no looper binds to the current
                                        // thread's looper, which is the main looper here inside
                                        // runOnUiThread.
                                        pollingManager.handler = new Handler();
                                        // The polling manager receives its own poll results.
                                        pollingManager.pollingListener = pollingManager;
                                        // first poll after the configured delay in seconds
                                        pollingManager.handler.postDelayed(pollingManager.pollingRunnable, pollingManager.config.pollInterval * 1000L);
                                        // Short polling is logged only while the activity is still
                                        // alive.
                                        if (pollingManager.activity != null && !pollingManager.activity.isFinishing()
                                                && !pollingManager.activity.isDestroyed()) {
                                            pollingManager.logEvent("socket_short_polling", pollingManager.merchantKey, pollingManager.transactionId);
                                        }
                                    }
                                    // The expiry and the polls start only after the event
                                    // listeners and polling are set up.
                                    startExpiryAndPolls();
                                } else {
                                    SocketUtils.log();
                                }
                                break;

                            case ON_CONNECT_ERROR:
                                if (socketManager.activity != null && !socketManager.activity.isFinishing() && !socketManager.activity.isDestroyed()) {
                                    socketManager.analytics.log(AnalyticsUtils.buildEventJson(socketManager.activity.getApplicationContext(), "upi_socket", "socket_connection_error", socketManager.merchantKey, socketManager.transactionId));
                                }
                                // This static counter is shared by all manager instances and is
                                // raised before the retry decision, so every error is counted.
                                PayUSocketManager.connectErrorCount++;
                                // error other than an unknown host: retry
                                if (args != null && args.length > 0 && !(args[0] instanceof UnknownHostException)) {
                                    // Any error other than an UnknownHostException retries
                                    // straight away, without checking the network.
                                    PayUSocketManager.retryConnection(socketManager);
                                } else {
                                    // unknown host or no error details: check the network state
                                    ConnectivityManager connMgr = (ConnectivityManager) socketManager.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
                                    // getActiveNetworkInfo returns null when no network is active,
                                    // and that leads to the failure branch.
                                    NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                                    // An UnknownHostException on a connected network retries. The
                                    // same error offline reports ON_CONNECT_ERROR to the manager
                                    // with a null payload.
                                    if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
                                        //If internet is connected
                                        PayUSocketManager.retryConnection(socketManager);
                                    } else {
                                        //No internet connection
                                        socketManager.notifyResult(null, PayUSocketManager.SocketEventType.ON_CONNECT_ERROR);
                                    }
                                }
                                break;

                            case ON_DISCONNECT:
                                SocketUtils.log();
                                if (socketManager.activity != null && !socketManager.activity.isFinishing() && !socketManager.activity.isDestroyed()) {
                                    socketManager.analytics.log(AnalyticsUtils.buildEventJson(socketManager.activity.getApplicationContext(), "upi_socket", "socket_disconnected", socketManager.merchantKey, socketManager.transactionId));
                                }
                                // off with no arguments removes every listener on the client,
                                // including the two update listeners added on connect. The method
                                // reference captures the current socketClient when this line runs,
                                // and the call itself runs on the socket's event thread.
                                EventThread.exec(socketManager.socketClient::off);
                                break;

                            case ON_UPI_UPDATE:
                                if (socketManager.activity != null && !socketManager.activity.isFinishing() && !socketManager.activity.isDestroyed()) {
                                    socketManager.analytics.log(AnalyticsUtils.buildEventJson(socketManager.activity.getApplicationContext(), "upi_socket", "ON_UPI_UPDATE", socketManager.merchantKey, socketManager.transactionId));
                                }
                                try {
                                    // Polling is stopped and the polling manager's socket-manager
                                    // reference is cleared before the socket payload is handled.
                                    socketManager.pollingManager.stopPolling();
                                    if (socketManager.pollingManager.socketManager != null) {
                                        socketManager.pollingManager.socketManager = null;
                                    }
                                    // If pollingManager is null, or args[0] is missing or not a
                                    // JSONObject, the exception is caught below and reported with
                                    // code 1003.
                                    JSONObject upiUpdateResponse = ((JSONObject) args[0]);
                                    Objects.toString(upiUpdateResponse);

                                    SocketUtils.log();
                                    // The event type is passed along so the handler can tell an
                                    // update from a verification response.
                                    PayUSocketManager.handleSocketResponse(socketManager, upiUpdateResponse, PayUSocketManager.SocketEventType.ON_UPI_UPDATE);
                                } catch (Exception ex) {
                                    if (socketManager.activity != null && !socketManager.activity.isFinishing() && !socketManager.activity.isDestroyed()) {
                                        // In this error record, the event name is the category and
                                        // the exception message is the value.
                                        socketManager.analytics.log(AnalyticsUtils.buildEventJson(socketManager.activity.getApplicationContext(), "ON_UPI_UPDATE", ex.getMessage(), socketManager.merchantKey, socketManager.transactionId));
                                    }
                                    // The session listener comes from the singleton. When it is
                                    // null, the error is only logged to analytics.
                                    PayUSocketEventListener listener = SocketSessionHolder.SINGLETON.listener;
                                    if (listener != null) {
                                        // The message is prefixed with the event name so that the
                                        // two update branches can be told apart.
                                        listener.errorReceived(1003, "OnUpiUpdate " + ex.getMessage());
                                    }
                                    ex.getMessage();
                                    SocketUtils.log();
                                }
                                break;

                            // Follows the same flow as ON_UPI_UPDATE: stop polling, clear the
                            // back-reference, then hand off the payload.
                            case ON_UPI_VERIFICATION_RESPONSE:
                                if (socketManager.activity != null && !socketManager.activity.isFinishing() && !socketManager.activity.isDestroyed()) {
                                    socketManager.analytics.log(AnalyticsUtils.buildEventJson(socketManager.activity.getApplicationContext(), "upi_socket", "ON_UPI_VERIFICATION_RESPONSE", socketManager.merchantKey, socketManager.transactionId));
                                }
                                try {
                                    // A null polling manager or a non-JSON payload ends in the
                                    // catch below.
                                    socketManager.pollingManager.stopPolling();
                                    if (socketManager.pollingManager.socketManager != null) {
                                        socketManager.pollingManager.socketManager = null;
                                    }
                                    JSONObject upiVerificationResponse = ((JSONObject) args[0]);
                                    Objects.toString(upiVerificationResponse);

                                    SocketUtils.log();
                                    PayUSocketManager.handleSocketResponse(socketManager, upiVerificationResponse, PayUSocketManager.SocketEventType.ON_UPI_VERIFICATION_RESPONSE);
                                } catch (Exception ex) {
                                    // This catch logs before sending analytics, then reports the
                                    // same code 1003 with this event's prefix.
                                    ex.getMessage();
                                    SocketUtils.log();
                                    if (socketManager.activity != null && !socketManager.activity.isFinishing() && !socketManager.activity.isDestroyed()) {
                                        socketManager.analytics.log(AnalyticsUtils.buildEventJson(socketManager.activity.getApplicationContext(), "ON_UPI_VERIFICATION_RESPONSE", ex.getMessage(), socketManager.merchantKey, socketManager.transactionId));
                                    }
                                    PayUSocketEventListener listener = SocketSessionHolder.SINGLETON.listener;
                                    if (listener != null) {
                                        listener.errorReceived(1003, "onUpiVerificationResponseEvent " + ex.getMessage());
                                    }
                                }
                                break;
                        }
                    }

                    // Called only from ON_CONNECT, after the update listeners and the polling
                    // manager are in place.
                    public void startExpiryAndPolls() {
                        // The expiry task and the polls start only when both handlers exist.
                        // Otherwise the step is skipped, with only a debug log.
                        if (socketManager.expiryHandler != null && socketManager.pollHandler != null) {
                            // Seconds become milliseconds, so a pushExpiry of 10 posts the task
                            // after 10000 ms. The 1000L keeps the product in long arithmetic.
                            socketManager.expiryHandler.postDelayed(socketManager.expiryTask, socketManager.config.pushExpiry * 1000L);
                            // verificationInterval is also in seconds, so a value of 5 posts
                            // pollRunnable after 5000 ms. The expiry task and the first
                            // verification poll are scheduled together.
                            socketManager.pollHandler.postDelayed(socketManager.pollRunnable, socketManager.config.verificationInterval * 1000L);
                            SocketUtils.log();
                        } else {
                            SocketUtils.log();
                        }
                    }
                });
            }
        } catch (Exception ex) {
            // Exceptions raised while posting to the UI thread are reported with code 1003, and
            // only while the activity is still alive.
            if (socketManager.activity != null && !socketManager.activity.isFinishing() && !socketManager.activity.isDestroyed()) {
                SocketSessionHolder.SINGLETON.listener.errorReceived(1003, "Server Error while finishing");
            }
        }
    }
}
