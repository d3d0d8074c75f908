/*
 * Covers two entry points of the Upi singleton. checkForPaymentAvailability answers each option
 * through the recording callback. The command API is exercised through validateVPA, which posts to
 * the web service URL taken from meta-data. It reports the server's answer through
 * onCommandResponse, or an error code when a required parameter is missing.
 */
package com.payu.upisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.payu.server.PayUServer;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * checkForPaymentAvailability and VPA validation through the command API.
 */
@RunWith(RobolectricTestRunner.class)
public class UpiAvailabilityAndCommandTest {

    @Test
    public void availabilityIsAnsweredPerOption() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PayUTestSupport.RecordingCallback callback = new PayUTestSupport.RecordingCallback();
        // As the app asks for GPay: the GPay module is not in the app, so it is unavailable.
        Upi.getInstance().checkForPaymentAvailability(activity, PaymentOption.TEZ, callback, "hash", "merchantKey", "default");
        Upi.getInstance().checkForPaymentAvailability(activity, PaymentOption.UPI_INTENT, callback, "hash", "merchantKey", "default");
        // The whole list is compared, which pins the order. The TEZ query reports error 1025 and
        // then its unavailability, and the intent option is reported available with no error.
        assertEquals("[error:1025, available:TEZ=false, available:UPI_INTENT=true]", callback.events.toString());
    }

    @Test
    public void validateVpaAnswersWithTheCommandResponse() throws Exception {
        PayUServer payments = new PayUServer(0);
        try {
            // The validateVPA request reaches the test server only because this meta-data points
            // at it.
            PayUTestSupport.setMetaData("payu_web_service_url", payments.baseUrl + "/merchant/postservice");
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            PayUTestSupport.RecordingCallback callback = new PayUTestSupport.RecordingCallback();
            HashMap<String, Object> hashes = new HashMap<>();
            hashes.put("validate_vpa", "hash");
            HashMap<String, Object> params = new HashMap<>();
            params.put("key", "merchantKey");
            params.put("vpa", "asha@upi");
            params.put("hashes", hashes);
            // Before any call has stored a UpiConfig, a command sends nothing and throws nothing.
            UpiSdkConfig.SINGLETON.upiConfig = null;
            Upi.getInstance().getCommandResponse(activity, "command=validateVPA", callback);
            assertTrue(callback.events.isEmpty());
            // The parameters carry the merchant key, the address and a hashes map holding the
            // validate_vpa hash.
            Upi.getInstance().validateVPA(activity, params, callback);
            // The answer arrives asynchronously. The entry must name the validateVPA command and
            // carry isVPAValid 1 from the server's JSON.
            PayUTestSupport.waitFor(() -> !callback.events.isEmpty());
            assertTrue(callback.events.toString(), callback.events.get(0).startsWith("command:validateVPA:")
                    && callback.events.get(0).contains("\"isVPAValid\":1"));

            // Without vpa, the error 5001 is reported right away, with no wait, as the second
            // entry.
            params.remove("vpa");
            Upi.getInstance().validateVPA(activity, params, callback);
            assertEquals("error:5001", callback.events.get(1));
        } finally {
            payments.stop();
        }
    }
}
