package com.payu.upisdk;

import static com.payu.upisdk.PayUTestSupport.UPI_APP;
import static com.payu.upisdk.PayUTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.payu.server.PayUServer;
import com.payu.server.PushServer;
import com.payu.socketverification.socket.PayUSocketManager;
import com.payu.upisdk.bean.UpiConfig;
import com.payu.upisdk.upiintent.PaymentResponseUpiSdkActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

/**
 * The intent flow as the app starts it: initiate, the chosen UPI app, its result, and the
 * verification by socket or over HTTP.
 */
@RunWith(RobolectricTestRunner.class)
public class UpiIntentFlowTest {
    private PayUServer payments;
    private PushServer push;
    /**
     * Created with the test instance, which JUnit makes anew for each test method, so every test
     * starts with an empty event list.
     */
    private final PayUTestSupport.RecordingCallback callback = new PayUTestSupport.RecordingCallback();

    @Before
    public void setUp() throws Exception {
        payments = new PayUServer(0);
        push = new PushServer(payments, 0);
        PayUTestSupport.installUpiApp();
    }

    @After
    public void tearDown() {
        // Stopped in reverse order of creation, so the push server, built on the payment server,
        // goes first.
        push.stop();
        payments.stop();
    }

    /**
     * Pays as UPIWebviewActivity does and returns the payment screen once it started the UPI app.
     */
    private PaymentResponseUpiSdkActivity startPayment(String txnId) throws InterruptedException {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UpiConfig upiConfig = new UpiConfig();
        upiConfig.setMerchantKey("merchantKey");
        upiConfig.setPayuPostData(PayUTestSupport.postData(host, txnId, "INTENT"));
        // Naming the installed package makes the SDK address its pay intent to that app.
        upiConfig.setPackageNameForSpecificApp(UPI_APP);
        upiConfig.setPostUrl(payments.baseUrl + "/_payment");
        Upi.getInstance().makePayment(callback, host, upiConfig);
        Intent started = shadowOf(host).getNextStartedActivity();
        PaymentResponseUpiSdkActivity activity = Robolectric.buildActivity(PaymentResponseUpiSdkActivity.class, started).setup().get();
        // Every start is recorded for results, the host's start of this screen too: wait for the UPI app's.
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null
                && UPI_APP.equals(shadowOf(activity).peekNextStartedActivityForResult().intent.getPackage()));
        ShadowActivity.IntentForResult upiIntent = shadowOf(activity).peekNextStartedActivityForResult();
        assertEquals(upiIntent.intent.toString(), UPI_APP, upiIntent.intent.getPackage());
        // The link must begin with the payee address, whose @ is percent-encoded as %40.
        assertTrue(upiIntent.intent.getData().toString().startsWith("upi://pay?pa=merchant%40payu"));
        return activity;
    }

    private void appResult(PaymentResponseUpiSdkActivity activity, int resultCode, String status) {
        // Takes the app's start off the recorded queue, so it is consumed once and the result
        // answers its exact intent.
        ShadowActivity.IntentForResult upiIntent = shadowOf(activity).getNextStartedActivityForResult();
        // A null status sends no data intent at all; otherwise the status goes in the Status
        // extra.
        shadowOf(activity).receiveResult(upiIntent.intent, resultCode, status == null ? null : new Intent().putExtra("Status", status));
    }

    @Test
    public void paidPaymentIsVerifiedOverTheSocket() throws Exception {
        payments.pushServiceUrl = push.baseUrl;
        // With the push service set and T100 marked paid, the socket path reports success.
        payments.paid.add("T100");
        PaymentResponseUpiSdkActivity activity = startPayment("T100");
        appResult(activity, Activity.RESULT_OK, "SUCCESS");
        waitFor(() -> !callback.events.isEmpty());
        // Exactly one callback is expected for the single payment.
        assertEquals(callback.events.toString(), 1, callback.events.size());
        assertTrue(callback.events.get(0), callback.events.get(0).startsWith("success:") && callback.events.get(0).contains("\"txnid\":\"T100\""));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unpaidPaymentIsVerifiedOverHttpAsFailure() throws Exception {
        // With no push service URL, the unpaid T200 is verified over HTTP.
        PaymentResponseUpiSdkActivity activity = startPayment("T200");
        appResult(activity, Activity.RESULT_OK, "SUCCESS");
        waitFor(() -> !callback.events.isEmpty());
        assertTrue(callback.events.get(0), callback.events.get(0).startsWith("failure:") && callback.events.get(0).contains("\"status\":\"failure\""));
        // This test makes one transaction, so the first stored value is its record, which the
        // server must also mark as failure.
        assertEquals("failure", payments.transactions.values().iterator().next().status);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unpaidPaymentEndsAsFailureAtThePushExpiry() throws Exception {
        payments.pushServiceUrl = push.baseUrl;
        PaymentResponseUpiSdkActivity activity = startPayment("T300");
        appResult(activity, Activity.RESULT_OK, "SUCCESS");
        PayUSocketManager socket = PayUSocketManager.getInstance();
        // Waits until the socket manager has posted its expiry task, so the 30 s jump below has a
        // task to run.
        waitFor(() -> socket.expiryHandler != null && socket.expiryHandler.hasCallbacks(socket.expiryTask));
        // The socket answers "pending" until the expiry, when the payment is finished over HTTP.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // The HTTP finish after the expiry is asynchronous, so the callback is awaited again.
        waitFor(() -> !callback.events.isEmpty());
        // The failure carries the server's message for a payment that was not received.
        assertTrue(callback.events.toString(), callback.events.get(0).startsWith("failure:") && callback.events.get(0).contains("Payment not received"));
        assertEquals("failure", payments.transactions.values().iterator().next().status);
    }

    @Test
    public void backPressCancelsTheTransaction() throws Exception {
        PaymentResponseUpiSdkActivity activity = startPayment("T301");
        // Back press shows a confirmation dialog, and clicking its positive button confirms the
        // cancel.
        activity.onBackPressed();
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !callback.events.isEmpty());
        assertTrue(callback.events.get(0), callback.events.get(0).contains("\"status\":\"cancelled\""));
    }
}
