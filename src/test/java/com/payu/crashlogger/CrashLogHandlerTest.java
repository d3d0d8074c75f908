/*
 * Checks the crash path end to end under Robolectric. The init provider and the application
 * install an uncaught-exception handler. A thrown exception is then written into the log cache,
 * and the splash screen is relaunched with the FromCrash flag. A second provider start, given the
 * crash-store meta-data, uploads the stored log and empties the cache. The server object records
 * each upload's event body and auth header, which the test reads back.
 */
package com.payu.crashlogger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.payu.crashlogger.cache.LogCache;
import com.payu.server.PayUServer;
import com.payu.upisdk.PayUTestSupport;

import nortetor.app.NBAppApplication;
import nortetor.app.view.SplashScreenActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A crash in SDK code, under the app's start (the SDK's provider, then NBAppApplication), is
 * stored while the app reopens its splash screen, and the next start uploads it to the crash store.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashLogHandlerTest {

    @Test
    public void crashIsStoredAndUploadedOnNextStart() throws Exception {
        PayUServer payments = new PayUServer(0);
        try {
            // A device's new process: no crash handler yet, then the SDK's provider and the application start.
            Thread.setDefaultUncaughtExceptionHandler(null);
            Robolectric.setupContentProvider(CrashLogInitProvider.class);
            NBAppApplication app = (NBAppApplication) RuntimeEnvironment.getApplication();
            app.onCreate();
            LogCache cache = LogCache.factory.getCache(app);
            // Starting from an empty JSON array means the later count of exactly one log can only
            // come from this crash.
            cache.editor.putString("KEY_PAYU_LOGS", "[]").commit();

            // Calls the installed handler directly, so the exception is handled without the test
            // thread itself dying.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
            assertEquals(1, cache.readLogs().length());
            Intent splash = shadowOf(app).getNextStartedActivity();
            assertEquals(SplashScreenActivity.class.getName(), splash.getComponent().getClassName());
            assertTrue(splash.getBooleanExtra("FromCrash", false));

            // The URL and key go in only after the crash, so it is the second provider start that
            // uploads.
            PayUTestSupport.setMetaData("payu_sentry_url", payments.baseUrl + "/crash/store");
            PayUTestSupport.setMetaData("payu_sentry_key", "key1");
            Robolectric.setupContentProvider(CrashLogInitProvider.class);
            // The upload finishes asynchronously, so waitFor drives the main looper until the
            // cache holds no logs.
            PayUTestSupport.waitFor(() -> cache.readLogs().length() == 0);
            assertEquals(1, payments.crashEvents.size());
            JSONObject exception = payments.crashEvents.get(0).getJSONObject("exception").getJSONArray("values").getJSONObject(0);
            assertEquals("IllegalStateException", exception.getString("type"));
            assertEquals("boom", exception.getString("value"));
            // The key read from meta-data must reach the request's auth header.
            assertTrue(payments.crashAuthHeaders.get(0).endsWith("sentry_key=key1"));
            assertEquals(0, cache.readLogs().length());
        } finally {
            payments.stop();
        }
    }
}
