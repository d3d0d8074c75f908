/*
 * Keeps one shared handler that builds a websocket client for a payment reference and then hands
 * everything to PayUSocketManager to connect and track verification. createSocket must run before
 * startSocketEvents. createSocket stores the activity, the response and the client.
 * startSocketEvents copies these, plus the event key and value, analytics and new Handlers, into
 * the manager singleton. It then fills the manager's config from the response strings,
 * registers the connection handlers, starts the connection on EventThread and shows the progress
 * dialog. The event listener lives in SocketSessionHolder.SINGLETON, is replaced by whichever of
 * these calls ran last, and is cleared when the activity is destroyed.
 */
package com.payu.socketverification.socket;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.payu.payuanalytics.analytics.factory.AnalyticsFactory;
import com.payu.payuanalytics.analytics.model.AnalyticsConfig;
import com.payu.payuanalytics.analytics.model.AnalyticsType;
import com.payu.payuanalytics.analytics.model.PayUAnalytics;
import com.payu.socketverification.bean.SocketSessionHolder;
import com.payu.socketverification.interfaces.ActivityCallbacks;
import com.payu.socketverification.interfaces.FragmentListener;
import com.payu.socketverification.interfaces.PayUSocketEventListener;
import com.payu.socketverification.socketclient.client.SocketUtils;
import com.payu.socketverification.util.AnalyticsUtils;
import com.payu.socketverification.util.VerificationConfig;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.thread.EventThread;

import java.net.URISyntaxException;

/**
 * progressDialog is static in ProgressDialogBase, so the stop and destroy callbacks here dismiss
 * whichever dialog any ProgressDialogBase subclass is showing.
 */
public class SocketHandler extends ProgressDialogBase implements ActivityCallbacks {

    /**
     * Set by createSocket and cleared on destroy; startSocketEvents does nothing while it is null,
     * finishing or destroyed.
     */
    public Activity activity;
    /**
     * Stays null until a createSocket call succeeds; startSocketEvents reports error 1003 and
     * returns while it is null.
     */
    public Socket socket;
    /**
     * Supplies the socket URL and the expiry, interval and key values copied into the manager's
     * config.
     */
    public SocketPaymentResponse paymentResponse;
    /**
     * Set only by the four-argument createSocket; the three-argument overload leaves any earlier
     * value in place, and startSocketEvents passes it on to the manager.
     */
    public FragmentListener fragmentListener;

    /**
     * volatile so that the double-checked locking in getInstance never hands out a half-built
     * object; onActivityDestroyed resets it to null.
     */
    public static volatile SocketHandler instance;

    public SocketHandler() {

    }

    /**
     * The unlocked null test skips the lock once the handler exists; the second test inside the
     * lock stops two threads that both saw null from each building one.
     */
    public static SocketHandler getInstance() {
        if (instance == null) {
            SocketHandler handler;
            synchronized (SocketHandler.class) {
                if (instance == null) {
                    instance = new SocketHandler();
                }
                handler = instance;
            }
            return handler;
        }
        return instance;
    }

    /**
     * create socket connection using response object and activity context and
     * socket events and handle all socket events
     * @param paymentResponse socket response object
     * @param activity activity on which you want to create socket connection
     * @param payUSocketEventListener event listener for socket events
     */
    public void createSocket(SocketPaymentResponse paymentResponse,
                             Activity activity,
                             PayUSocketEventListener payUSocketEventListener) {

        // The listener is kept on the shared session holder, not on this object, so socket events
        // reach whichever listener was stored last.
        SocketSessionHolder sessionHolder = SocketSessionHolder.SINGLETON;
        try {
            IO.Options socketConfig = new IO.Options();
            // Up to three reconnection attempts, over the websocket transport only.
            socketConfig.reconnection = true;
            socketConfig.reconnectionAttempts = 3;
            socketConfig.transports = new String[]{"websocket"};
            // A base URL B and referenceId 123 give B/upi-response?payuId=123; a null part is
            // concatenated as the text null.
            String socketUrl = paymentResponse.getPushServiceUrl() + "/upi-response?payuId=" + paymentResponse.getReferenceId();
            this.activity = activity;
            SocketUtils.log();
            this.paymentResponse = paymentResponse;
            // The listener is stored before the client is built, so on failure the catch block
            // reports to the one passed in.
            sessionHolder.listener = payUSocketEventListener;
            // May throw URISyntaxException; activity and paymentResponse are already replaced by
            // then, but socket keeps its previous value.
            this.socket = IO.socket(socketUrl, socketConfig);
            if (payUSocketEventListener != null)
                payUSocketEventListener.onSocketCreated();
        } catch (URISyntaxException e) {
            PayUSocketEventListener storedListener = sessionHolder.listener;
            if (storedListener != null)
                storedListener.errorReceived(1003, "Socket is not created ");
            // Error 1003 is reported, and nothing is rethrown, so the caller sees no exception.
            e.getMessage();
            SocketUtils.log();
        }

    }

    /**
     * create socket connection using response object and activity context and
     * socket events and handle all socket events
     * @param paymentResponse socket response object
     * @param activity activity on which you want to create socket connection
     * @param payUSocketEventListener event listener for socket events
     * @param fragmentListener fragment listener
     */
    public void createSocket(SocketPaymentResponse paymentResponse,
                             Activity activity,
                             PayUSocketEventListener payUSocketEventListener,
                             FragmentListener fragmentListener) {

        // Same steps as the three-argument overload; fragmentListener is also stored before the
        // client is built, so it is kept even when URL parsing fails.
        SocketSessionHolder sessionHolder = SocketSessionHolder.SINGLETON;
        try {
            IO.Options socketConfig = new IO.Options();
            socketConfig.reconnection = true;
            socketConfig.reconnectionAttempts = 3;
            socketConfig.transports = new String[]{"websocket"};
            String socketUrl = paymentResponse.getPushServiceUrl() + "/upi-response?payuId=" + paymentResponse.getReferenceId();
            this.activity = activity;
            this.fragmentListener = fragmentListener;
            SocketUtils.log();
            this.paymentResponse = paymentResponse;
            sessionHolder.listener = payUSocketEventListener;
            this.socket = IO.socket(socketUrl, socketConfig);
            if (payUSocketEventListener != null)
                payUSocketEventListener.onSocketCreated();
        } catch (URISyntaxException e) {
            PayUSocketEventListener storedListener = sessionHolder.listener;
            if (storedListener != null)
                storedListener.errorReceived(1003, "Socket is not created ");
            e.getMessage();
            SocketUtils.log();
        }

    }

    @Override
    public void onActivityCreated(Activity activity, PayUSocketEventListener socketEventListener) {
        // Only the shared listener changes; the activity argument is ignored, so this.activity
        // still comes from createSocket.
        SocketSessionHolder.SINGLETON.listener = socketEventListener;
    }

    @Override
    public void onActivityResume(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

        // Clearing the field makes the next showProgressDialog build a new dialog for the current
        // activity instead of reusing one tied to a stopping window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        // Clears the shared listener and asks the manager to cancel, then drops the activity and
        // the singleton.
        SocketSessionHolder.SINGLETON.listener = null;
        PayUSocketManager.getInstance().onTranscationCancelled();
        this.activity = null;
        // The next getInstance returns a new handler with no socket, so createSocket must run
        // again before startSocketEvents.
        instance = null;
    }

    /**
     * Required override of ProgressDialogBase; it does nothing in this class.
     */
    @Override
    public void onTranscationCancelled() {

    }

    /**
     * start listener for socket events with customView and PayUSocketEventListener
     *
     * @param eventKey            event key format
     * @param eventValue          event value format
     * @param payUSocketEventListener see {@link PayUSocketEventListener} for details
     * @param customView          pass null to show dialog, otherwise instance of android.view.View
     */

    public void startSocketEvents(String eventKey, String eventValue, PayUSocketEventListener payUSocketEventListener, View customView) {

        SocketUtils.log();

        // Returns without calling the listener when no usable activity exists, because the
        // analytics setup below needs it.
        if (activity == null || activity.isFinishing() || activity.isDestroyed())
            return;

        String initiatorIdentifier = AnalyticsType.PAYU_ANALYTICS.name();
        AnalyticsConfig analyticsConfig = new AnalyticsConfig();
        // The identifier is the package text followed directly by the enum name PAYU_ANALYTICS,
        // with no separator.
        analyticsConfig.setInitiatorIdentifier("com.payu.socketverification".concat(initiatorIdentifier));
        AnalyticsFactory analyticsFactory = new AnalyticsFactory(activity, analyticsConfig);
        PayUAnalytics analytics = (PayUAnalytics) analyticsFactory.getAnalyticsClass(AnalyticsType.PAYU_ANALYTICS);

        // Stored before the socket check so that both the 1003 error below and later socket events
        // go to this listener.
        SocketSessionHolder.SINGLETON.listener = payUSocketEventListener;

        // createSocket must have succeeded before this call.
        if (this.socket == null || activity == null || activity.isFinishing() || activity.isDestroyed()) {
            if (payUSocketEventListener != null)
                payUSocketEventListener.errorReceived(1003, "Socket is null, please create socket before calling startSocketEvents()");
            return;
        }

        // Moves the per-session state into the manager singleton; the manager's callbacks point at
        // the manager itself.
        PayUSocketManager socketManager = PayUSocketManager.getInstance();
        SocketPaymentResponse paymentResponse = this.paymentResponse;
        socketManager.analytics = analytics;
        socketManager.socketClient = this.socket;
        socketManager.merchantKey = eventKey;
        socketManager.transactionId = eventValue;
        socketManager.activity = activity;
        socketManager.fragmentListener = this.fragmentListener;
        socketManager.callbacks = socketManager;
        socketManager.setProgressDialogCustomView(customView);
        // A new Handler binds to the calling thread's Looper and fails on a thread without one, so
        // this method must run on a Looper thread such as the UI thread.
        socketManager.expiryHandler = new Handler();
        socketManager.pollHandler = new Handler();
        if (paymentResponse != null) {
            VerificationConfig config = socketManager.config;
            // Each string is parsed only when present; text such as "30" becomes 30, and
            // non-numeric text throws NumberFormatException after the manager fields above are
            // already set.
            if (paymentResponse.getSdkUpiPushExpiry() != null)
                config.pushExpiry = Long.parseLong(paymentResponse.getSdkUpiPushExpiry());
            if (paymentResponse.getSdkUpiVerificationInterval() != null)
                config.verificationInterval = Long.parseLong(paymentResponse.getSdkUpiVerificationInterval());
            if (paymentResponse.getUpiServicePollInterval() != null)
                config.pollInterval = Long.parseLong(paymentResponse.getUpiServicePollInterval());
            // The reference id is emitted on each poll and posted as payuId by PushExpiryTask; the
            // push service URL is the base URL that PushExpiryTask appends /upi/finish to.
            if (paymentResponse.getReferenceId() != null)
                config.referenceId = paymentResponse.getReferenceId();
            if (paymentResponse.getPushServiceUrl() != null)
                config.pushServiceUrl = paymentResponse.getPushServiceUrl();
        }
        socketManager.analytics.log(
                AnalyticsUtils.buildEventJson(
                        socketManager.activity.getApplicationContext(),
                        "upi_socket",
                        "VerifyHandler_setSocket",
                        eventKey,
                        eventValue
                )
        );

        if (socketManager.socketClient != null) {
            // Handlers are registered before the connection is started on EventThread, so the
            // first connect or connect_error event already has a handler.
            socketManager.socketClient.on("connect",
                    new UpiSocketEventListener(socketManager, PayUSocketManager.SocketEventType.ON_CONNECT));
            socketManager.socketClient.on("disconnect",
                    new UpiSocketEventListener(socketManager, PayUSocketManager.SocketEventType.ON_DISCONNECT));
            socketManager.socketClient.on("connect_error",
                    new UpiSocketEventListener(socketManager, PayUSocketManager.SocketEventType.ON_CONNECT_ERROR));
            // open the connection on the socket event thread
            EventThread.exec(socketManager.socketClient::connect);
            Activity managerActivity = socketManager.activity;
            // Checks the manager's copy of the activity before logging and showing the dialog that
            // stays up while the connection proceeds.
            if (managerActivity != null && !managerActivity.isFinishing() && !socketManager.activity.isDestroyed()) {
                socketManager.analytics.log(
                        AnalyticsUtils.buildEventJson(
                                socketManager.activity.getApplicationContext(),
                                "upi_socket",
                                "VerifyHandler_initSocket",
                                socketManager.merchantKey,
                                socketManager.transactionId
                        )
                );
                socketManager.showProgressDialog(socketManager.activity);
            }
        }

    }
}
