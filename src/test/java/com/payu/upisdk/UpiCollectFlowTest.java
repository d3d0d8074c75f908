/*
 * Runs the collect flow. makePayment, given post data for bank code upi, starts the payment
 * screen, whose WebView exposes a JavaScript bridge object. Robolectric does not run page scripts,
 * so the test posts the same data to the server's payment path itself. It then finds the bridge
 * call in the returned HTML and makes that call on the bridge. Last, it checks that the failure
 * reaches the merchant callback exactly once and that the screen finishes.
 */
package com.payu.upisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.payu.server.PayUServer;
import com.payu.upisdk.bean.UpiConfig;
import com.payu.upisdk.upi.UpiResultBridge;
import com.payu.upisdk.upiintent.PaymentResponseUpiSdkActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nortetor.app.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The collect flow: the PayU page in the WebView reports the result through the "PayU" bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class UpiCollectFlowTest {
    private PayUServer payments;

    @Before
    public void setUp() throws Exception {
        // A new server is made for each test and stopped after it, so recorded requests do not
        // carry from one test to the next.
        payments = new PayUServer(0);
    }

    @After
    public void tearDown() {
        payments.stop();
    }

    @Test
    public void pageResultReachesTheMerchantCallback() throws Exception {
        PayUTestSupport.RecordingCallback callback = new PayUTestSupport.RecordingCallback();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UpiConfig upiConfig = new UpiConfig();
        upiConfig.setMerchantKey("merchantKey");
        upiConfig.setPayuPostData(PayUTestSupport.postData(host, "C100", "upi"));
        upiConfig.setPostUrl(payments.baseUrl + "/_payment");
        Upi.getInstance().makePayment(callback, host, upiConfig);
        // makePayment only starts an activity from the host; the test builds that activity from
        // the recorded intent.
        Intent started = shadowOf(host).getNextStartedActivity();
        PaymentResponseUpiSdkActivity activity = Robolectric.buildActivity(PaymentResponseUpiSdkActivity.class, started).setup().get();

        // The WebView loads the PayU page with the post data; the test plays its script.
        WebView webView = activity.findViewById(R.id.wvCollect);
        // Fetched from the shadow WebView under the same name the page script calls.
        UpiResultBridge bridge = (UpiResultBridge) shadowOf(webView).getJavascriptInterface("PayU");
        // The raw post data is sent as a POST body, as the WebView's form load would send it, and
        // the page is read back as UTF-8.
        HttpURLConnection page = (HttpURLConnection) new URL(upiConfig.getPostUrl()).openConnection();
        page.setDoOutput(true);
        try (OutputStream out = page.getOutputStream()) {
            out.write(upiConfig.getPayuPostData().getBytes(StandardCharsets.UTF_8));
        }
        String html = new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // Group 1 captures the bridge method name and group 2 its single quoted, JSON-escaped
        // string argument.
        Matcher call = Pattern.compile("PayU\\.(\\w+)\\((\".*\")\\);").matcher(html);
        assertTrue(html, call.find());
        assertEquals("onPayuFailure", call.group(1));
        // Wrapping the quoted literal in a JSON object and reading it back unescapes it the way
        // JavaScript would before it is handed to the bridge.
        bridge.onPayuFailure(new JSONObject("{\"r\":" + call.group(2) + "}").getString("r"));

        assertEquals(1, callback.events.size());
        // The failure must belong to this test's transaction, C100.
        assertTrue(callback.events.get(0), callback.events.get(0).startsWith("failure:") && callback.events.get(0).contains("\"txnid\":\"C100\""));
        assertTrue(activity.isFinishing());
    }
}
