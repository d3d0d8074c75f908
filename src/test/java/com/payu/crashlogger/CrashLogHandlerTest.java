package com.payu.crashlogger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.payu.crashlogger.cache.LogCache;
import com.payu.server.PayUServer;
import com.payu.upisdk.PayUTestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A crash in SDK code is stored, and the next start uploads it to the crash store.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CrashLogHandlerTest {

    @Test
    public void crashIsStoredAndUploadedOnNextStart() throws Exception {
        PayUServer payments = new PayUServer();
        try {
            Robolectric.setupContentProvider(CrashLogInitProvider.class);
            assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashLogHandler);
            LogCache cache = LogCache.factory.b(RuntimeEnvironment.getApplication());
            cache.editor.putString("KEY_PAYU_LOGS", "[]").commit();

            new CrashLogHandler(null).uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
            assertEquals(1, cache.readLogs().length());

            PayUTestSupport.setMetaData("payu_sentry_url", payments.baseUrl + "/crash/store");
            PayUTestSupport.setMetaData("payu_sentry_key", "key1");
            Robolectric.setupContentProvider(CrashLogInitProvider.class);
            PayUTestSupport.waitFor(() -> cache.readLogs().length() == 0);
            assertEquals(1, payments.crashEvents.size());
            JSONObject exception = payments.crashEvents.get(0).getJSONObject("exception").getJSONArray("values").getJSONObject(0);
            assertEquals("IllegalStateException", exception.getString("type"));
            assertEquals("boom", exception.getString("value"));
            assertTrue(payments.crashAuthHeaders.get(0).endsWith("sentry_key=key1"));
            assertEquals(0, cache.readLogs().length());
        } finally {
            payments.stop();
        }
    }
}
