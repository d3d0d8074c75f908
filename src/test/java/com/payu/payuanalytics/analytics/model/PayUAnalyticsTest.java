/*
 * Checks that the analytics logger and the device analytics logger buffer logged events and post
 * them to the server's analytics path as form-encoded fields. Each logger gets a short timer delay
 * and is fed events built by AnalyticsUtils. The test then waits until the server has recorded the
 * events and, for the analytics logger, until its buffer file under the app's files directory is
 * gone.
 */
package com.payu.payuanalytics.analytics.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.payu.server.PayUServer;
import com.payu.socketverification.util.AnalyticsUtils;
import com.payu.upisdk.PayUTestSupport;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Analytics and device events are buffered in a file and posted to the analytics endpoint.
 */
@RunWith(RobolectricTestRunner.class)
public class PayUAnalyticsTest {

    @Test
    public void loggedEventsAreStoredThenPosted() throws Exception {
        PayUServer payments = new PayUServer(0);
        try {
            Context context = RuntimeEnvironment.getApplication();
            PayUAnalytics analytics = new PayUAnalytics(context, payments.baseUrl + "/analytics", new AnalyticsConfig());
            // A short delay makes the buffered events go out within the test's wait.
            analytics.setTimerDelay(300);
            analytics.log(AnalyticsUtils.buildEventJson(context, "upi_socket", "socket_connected", "merchantKey", "T1"));
            // A verify reply logged as it came: JSON, which the event keeps URL-encoded.
            String reply = "{\"status\":1,\"result\":{\"status\":\"failure\",\"error_Message\":\"Payment not received\"}}";
            analytics.log(AnalyticsUtils.buildEventJson(context, "trnx_status_verify_payment_response", reply, "merchantKey", "T1"));
            File buffer = new File(context.getFilesDir(), analytics.getAnalyticsFileName());
            // Both conditions are needed, because events arriving at the server does not by itself
            // show that the buffer file was deleted after the post.
            PayUTestSupport.waitFor(() -> payments.analyticsEvents.size() == 2 && !buffer.exists());
            assertEquals(2, payments.analyticsEvents.size());
            // A set is used so that the order of arrival is not asserted. The reply is expected
            // URL-encoded with UTF-8, so its braces and quotes come back escaped in event_value.
            java.util.Set<String> values = new java.util.HashSet<>();
            for (int i = 0; i < 2; i++) values.add(payments.analyticsEvents.get(i).getString("event_value"));
            assertEquals(java.util.Set.of("socket_connected", java.net.URLEncoder.encode(reply, "UTF-8")), values);
            assertFalse(buffer.exists());

            // Device events take the same form-encoded body.
            PayUDeviceAnalytics device = new PayUDeviceAnalytics(context, payments.baseUrl + "/analytics", new AnalyticsConfig());
            device.setTimerDelay(300);
            device.log(AnalyticsUtils.buildEventJson(context, "device_info", "Pixel 7", "merchantKey", "T1"));
            PayUTestSupport.waitFor(() -> payments.analyticsEvents.size() == 3);
            // The space in "Pixel 7" arrives as a plus, which shows the device logger form-encodes
            // like the analytics one.
            assertEquals("Pixel+7", payments.analyticsEvents.get(2).getString("event_value"));
        } finally {
            payments.stop();
        }
    }
}
