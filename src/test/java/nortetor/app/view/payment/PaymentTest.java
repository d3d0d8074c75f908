/*
 * Starts payments the way the page does, through Home's JavaScript bridge, against the device
 * backend and a PayU server whose address reaches the app through a system property. A test sends
 * a bridge event and builds the screen Home started, because Robolectric does not launch it. It
 * lets the payment run, then resumes Home and reads the javascript URLs Home loaded, where the
 * paymentStatus call carries the outcome. UPIWebviewActivity's status statics and
 * Razorpay.paidPaymentId outlive a test, so setUp and tearDown reset them. The failure tests cover
 * a missing UPI app or network, an unreachable backend, an empty answer and a back press.
 */
package nortetor.app.view.payment;

import static com.payu.upisdk.PayUTestSupport.UPI_APP;
import static com.payu.upisdk.PayUTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;

import com.payu.server.PayUServer;
import com.payu.upisdk.PaymentOption;
import com.payu.upisdk.PayUTestSupport;
import com.payu.upisdk.Upi;
import com.payu.upisdk.bean.UpiConfig;
import com.payu.upisdk.upiintent.PaymentResponseUpiSdkActivity;
import com.razorpay.Razorpay;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import nortetor.app.model.api.ApiClient;
import nortetor.app.view.HomeScreenActivity;
import nortetor.app.view.HomeScreenActivityTest;
import nortetor.app.view.PaymentOptionCallback;
import nortetor.app.view.SplashRoutingTest;
import nortetor.backend.BackendServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Payments as the page starts them from Home: the checkout page, UPI through Razorpay or PayU with
 * the backend's order and verification, Google Pay availability, and the failure paths. Home
 * reports each outcome to the page when it resumes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeScreenActivityTest.ShadowPageWebView.class)
public class PaymentTest {
    /**
     * Provides the network, the ANDROID_ID and the backend; its start and stop bracket each test.
     */
    private final SplashRoutingTest device = new SplashRoutingTest();
    private BackendServer backend;
    private PayUServer payu;
    private ActivityController<HomeScreenActivity> homeController;
    private HomeScreenActivity home;

    @Before
    public void setUp() throws Exception {
        device.start();
        backend = device.backend;
        payu = new PayUServer(0);
        // The app takes PayU's payment endpoint from this property. tearDown clears it, so no
        // later test reaches a stopped server.
        System.setProperty("nortetor.payu.url", payu.baseUrl + "/_payment");
        // A signed-in member, by one-tap sign-in.
        device.saveSession(false);
        // The payment screen leaves its outcome in statics, which outlive a test.
        UPIWebviewActivity.paymentStatus = "";
        UPIWebviewActivity.failureMessage = "";
        // Home is built all the way to resumed, the state that pageEvent and homeResumes start
        // from.
        homeController = Robolectric.buildActivity(HomeScreenActivity.class).setup();
        home = homeController.get();
    }

    @After
    public void tearDown() {
        Razorpay.paidPaymentId = null;
        payu.stop();
        device.stop();
        System.clearProperty("nortetor.payu.url");
    }

    /** The page's bridge event; returns the screen Home starts for it (null for none). */
    private Intent pageEvent(String json) {
        ((HomeScreenActivity.JsBridge) shadowOf(home.binding.webView).getJavascriptInterface("onWebAppsClick")).onResponse(json);
        // Taking the intent removes it from the queue, so a later call sees only screens started
        // after this one.
        Intent started = shadowOf(home).getNextStartedActivity();
        // Pausing Home when it starts a screen lets homeResumes resume it later, as when the user
        // comes back. With no screen started, Home stays resumed.
        if (started != null) homeController.pause();
        return started;
    }

    private static String upiEvent(String gateway, String plan, String recurring) {
        // The gateway picks RAZORPAY or PAYU. plan and recurring go in as the Package and
        // RecurringFlag strings, and AppPkgName names the UPI app that PayUTestSupport installs.
        return "{\"event_name\":\"UPFRONT-UPI-PAYMENT\",\"payment_sdk\":\"" + gateway + "\",\"merchant_key\":\"rzp_key\","
                + "\"Key\":\"payu_key\",\"AppPkgName\":\"" + UPI_APP + "\",\"Name\":\"Gold\",\"Package\":\"" + plan
                + "\",\"RecurringFlag\":\"" + recurring + "\"}";
    }

    /** With a UPI app on the device, the page's payment event opens the UPI payment screen. */
    private UPIWebviewActivity upiScreen(String gateway, String plan, String recurring) {
        // Without an installed UPI app Home starts no screen, as
        // withoutUpiAppOrNetworkNoOrderIsPlaced shows, and pageEvent would return null.
        PayUTestSupport.installUpiApp();
        return Robolectric.buildActivity(UPIWebviewActivity.class, pageEvent(upiEvent(gateway, plan, recurring))).setup().get();
    }

    private static List<String> loaded(WebView webView) {
        // The page shadow keeps every URL the webview loads, in order.
        return ((HomeScreenActivityTest.ShadowPageWebView) Shadow.extract(webView)).loaded;
    }

    /** Home comes back and returns what it told the page. */
    private List<String> homeResumes() {
        // Clearing first keeps only what Home loads on this resume, and idling runs the loads that
        // resume posts.
        List<String> loaded = loaded(home.binding.webView);
        loaded.clear();
        homeController.resume();
        shadowOf(Looper.getMainLooper()).idle();
        return loaded;
    }

    @Test
    public void checkoutPagePostsThePageDataToTheCheckoutUrl() {
        String url = backend.url() + "web/checkout";
        Intent started = pageEvent("{\"event_name\":\"paymentcheckout\",\"URL\":\"" + url + "\",\"PARAMS\":\"txnid=T1&amount=1500\"}");
        PaymentWebviewActivity checkout = Robolectric.buildActivity(PaymentWebviewActivity.class, started).setup().get();
        // A single loaded entry holding the URL and then PARAMS shows the page data was sent to
        // the checkout URL the page named.
        assertEquals(List.of(url + " txnid=T1&amount=1500"), loaded(checkout.binding.webView));
    }

    @Test
    public void razorpayPaymentNotMadeReachesThePageAsFailure() throws Exception {
        UPIWebviewActivity upi = upiScreen("RAZORPAY", "1", "0");
        // With no paid payment id, the Razorpay checkout leaves the payment unmade. The screen has
        // still placed exactly one order with the backend before it finishes.
        waitFor(upi::isFinishing);
        assertEquals(1, backend.orders.size());
        String status = homeResumes().get(1);
        assertEquals("javascript:paymentStatus({\"status\":\"failure\",\"message\":\"Payment was not completed\",\"transactionId\":\"\"})", status);
    }

    @Test
    public void razorpayPaidPaymentIsVerifiedAndReportedAsSuccess() throws Exception {
        // Set before the screen opens so that the Razorpay checkout reports this id as paid.
        Razorpay.paidPaymentId = "pay_29QQoUBi66xm2f";
        UPIWebviewActivity upi;
        // The server takes the order only once the screen is up, so the test marks it paid before
        // the app sees the order and pays.
        synchronized (backend) {
            upi = upiScreen("RAZORPAY", "1", "0");
        }
        // Polls up to 1000 times at 10 ms, about 10 s, for the order the screen placed. It marks
        // the order paid under the backend's lock so the verification that follows finds it paid.
        for (int i = 0; i < 1000; i++) {
            synchronized (backend) {
                if (!backend.orders.isEmpty()) {
                    backend.orders.values().iterator().next().paid = true;
                    break;
                }
            }
            Thread.sleep(10);
        }
        waitFor(upi::isFinishing);
        String status = homeResumes().get(1);
        // The Rs.1500 in the message comes from the order for plan "1"; plan "2" in the PayU test
        // yields Rs.2500.
        assertTrue(status, status.startsWith("javascript:paymentStatus({\"status\":\"success\",\"message\":\"Payment of Rs.1500 received\""));
    }

    /** PayU's payment screen opens the UPI app, which answers with resultCode and data. */
    private void upiAppAnswers(UPIWebviewActivity upi, int resultCode, Intent data) throws InterruptedException {
        // The UPI screen starts PayU's screen first, and its intent is kept so that screen can be
        // built by hand.
        waitFor(() -> shadowOf(upi).peekNextStartedActivity() != null);
        Intent started = shadowOf(upi).getNextStartedActivity();
        while (shadowOf(upi).getNextStartedActivityForResult() != null) {
            // Only what PayU's screen starts from here on is left to see.
        }
        // Robolectric does not run started activities, so PayU's response screen is built from the
        // intent the UPI screen started.
        PaymentResponseUpiSdkActivity payment = Robolectric.buildActivity(PaymentResponseUpiSdkActivity.class, started).setup().get();
        waitFor(() -> shadowOf(payment).peekNextStartedActivityForResult() != null);
        Intent upiApp = shadowOf(payment).getNextStartedActivityForResult().intent;
        assertEquals(UPI_APP, upiApp.getPackage());
        // receiveResult delivers the UPI app's answer to PayU's screen as onActivityResult would,
        // matched to the request by the original intent.
        shadowOf(payment).receiveResult(upiApp, resultCode, data);
        // PayU's result then travels back to the UPI screen, which finishes once its verification
        // path is done.
        waitFor(upi::isFinishing);
    }

    @Test
    public void payuPaymentOfARecurringPlanIsVerifiedByPayuAndTheBackend() throws Exception {
        // Plan "2" with recurring flag "1": the post data must carry si=1 and a monthly
        // billingCycle along with the screen's own txnId.
        UPIWebviewActivity upi = upiScreen("PAYU", "2", "1");
        waitFor(() -> shadowOf(upi).peekNextStartedActivity() != null);
        UpiConfig config = shadowOf(upi).peekNextStartedActivity().getParcelableExtra("upiConfig");
        // The UpiConfig extra holds PayU's form data URL-encoded; decoding it lets the test search
        // for plain fields.
        String postData = URLDecoder.decode(config.getPayuPostData(), StandardCharsets.UTF_8);
        assertTrue(postData, postData.contains("txnid=" + upi.txnId + "&") && postData.contains("bankcode=INTENT")
                && postData.contains("si=1") && postData.contains("\"billingCycle\":\"MONTHLY\""));
        // The payer's bank confirms the payment to PayU and the backend.
        payu.paid.add(upi.txnId);
        // The backend's lock guards orders, which the server also touches while handling the app's
        // requests.
        synchronized (backend) {
            backend.orders.get(upi.txnId).paid = true;
        }
        upiAppAnswers(upi, Activity.RESULT_OK, new Intent().putExtra("Status", "SUCCESS"));
        String status = homeResumes().get(1);
        assertTrue(status, status.startsWith("javascript:paymentStatus({\"status\":\"success\",\"message\":\"Payment of Rs.2500 received\""));
    }

    @Test
    public void payuPaymentCancelledInTheUpiAppReachesThePageAsFailure() throws Exception {
        UPIWebviewActivity upi = upiScreen("PAYU", "1", "0");
        // A cancelled result with no data; the cancel message shown to the page comes from PayU's
        // handling of it.
        upiAppAnswers(upi, Activity.RESULT_CANCELED, null);
        assertEquals("javascript:paymentStatus({\"status\":\"failure\",\"message\":\"Customer cancelled on PSP App\",\"transactionId\":\"\"})", homeResumes().get(1));
    }

    @Test
    public void googlePayAvailabilityReachesThePage() {
        // The callback forwards the SDK's answer to Home's page as gpayAvailability. The last
        // loaded URL is checked because Home loaded others while starting.
        Upi.getInstance().checkForPaymentAvailability(home, PaymentOption.TEZ, new PaymentOptionCallback(home, new JSONObject()), "hash", "payu_key", "default");
        List<String> loaded = loaded(home.binding.webView);
        assertEquals("javascript:gpayAvailability({\"GPAYAVAILABLE\":\"0\"})", loaded.get(loaded.size() - 1));
    }

    @Test
    public void withoutUpiAppOrNetworkNoOrderIsPlaced() throws Exception {
        // No UPI app is installed yet, so Home starts no payment screen.
        assertNull(pageEvent(upiEvent("RAZORPAY", "1", "0")));

        PayUTestSupport.installUpiApp();
        Intent started = pageEvent(upiEvent("RAZORPAY", "1", "0"));
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Empty capabilities make the active network look unvalidated, so the screen gives up
        // before it places any order.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
        UPIWebviewActivity upi = Robolectric.buildActivity(UPIWebviewActivity.class, started).setup().get();
        assertTrue(upi.isFinishing());
        assertEquals("UPI payment failed. Please try again.", ShadowToast.getTextOfLatestToast());
        // A screen that fails this early leaves Home only its resume call and ClearPayment, with
        // no paymentStatus.
        assertEquals(List.of("javascript:OnResumeCalled()", "javascript:ClearPayment()"), homeResumes());
        assertTrue(backend.orders.isEmpty());
    }

    @Test
    public void orderThatCannotBeSentReachesThePageAsFailure() throws Exception {
        // Points the API at loopback port 1, where no server is expected to be listening, so the
        // order request fails to connect.
        System.setProperty(ApiClient.BASE_URL_SETTING, "http://127.0.0.1:1/");
        UPIWebviewActivity upi = upiScreen("RAZORPAY", "1", "0");
        waitFor(upi::isFinishing);
        // The progress dialog shown for the order must be dismissed on the failure path too.
        assertFalse(upi.progressDialog.isShowing());
        assertEquals("javascript:paymentStatus({\"status\":\"failure\",\"message\":\"We are facing some technical difficulties. Please try again\",\"transactionId\":\"\"})", homeResumes().get(1));
    }

    /** An order or verification answer without a body ends the payment as a failure. */
    @Test
    public void answerWithoutABodyEndsThePaymentAsFailure() {
        // The two request codes cover the order answer and the verification answer.
        for (int requestCode : new int[] {6, 7}) {
            // Reset because the first pass leaves "failure" in the static.
            UPIWebviewActivity.paymentStatus = "";
            UPIWebviewActivity upi = Robolectric.buildActivity(UPIWebviewActivity.class).setup().get();
            // A 502 answer with an empty body gives Retrofit a null body(), which must end the
            // screen as a failure.
            upi.onApiResponse(requestCode, Response.error(502, ResponseBody.create("", null)), "");
            assertTrue(upi.isFinishing());
            assertEquals("failure", UPIWebviewActivity.paymentStatus);
        }
    }

    @Test
    public void backPressDuringThePaymentReachesThePageAsFailure() throws Exception {
        // The server holds the order until the user has left the screen.
        synchronized (backend) {
            UPIWebviewActivity upi = upiScreen("RAZORPAY", "1", "0");
            // Pressed while the order is still held, the screen finishes at once and Home reports
            // a failure with an empty message.
            upi.getOnBackPressedDispatcher().onBackPressed();
            assertTrue(upi.isFinishing());
            assertEquals(List.of("javascript:OnResumeCalled()", "javascript:ClearPayment()",
                    "javascript:paymentStatus({\"status\":\"failure\",\"message\":\"\",\"transactionId\":\"\"})"), homeResumes());
        }
        // The order under way still ends before the test does.
        waitFor(() -> !backend.orders.isEmpty() && !UPIWebviewActivity.failureMessage.isEmpty());
    }
}
