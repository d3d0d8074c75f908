/*
 * Tests the recording agent under Robolectric against a RecordingServer that serves a per-app
 * configuration and captures reported events. setUp grants INTERNET and registers the job
 * service's meta-data in the shadow package manager. It also hooks a session callback that queues
 * started, failed and excluded into sessionEvents, and startSession waits up to 10 s for the first
 * of these. tearDown stops the agent and clears the static agent field, so no agent state reaches
 * the next test. The tests cover WebView tracking, custom events, listener cleanup on stop,
 * parsing of page events, view alignment, sensitive-view wrapping and the service worker's
 * stored-events request.
 */
package com.soltefen.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.ResultReceiver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.webkit.WebView;

import com.soltefen.mobile.event.process.ViewElementInfo;
import com.soltefen.mobile.exceptions.GlassboxRecordingException;
import com.soltefen.mobile.view.hybrid.DomBlobEvent;
import com.soltefen.mobile.view.hybrid.DomEventParser;
import com.soltefen.mobile.view.hybrid.SensitiveViewWrapper;
import com.soltefen.server.RecordingServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GlassboxTest {

    /**
     * Must match the key given to setConfiguration, since the server keeps configurations by app
     * id. The report URI checked later also embeds it.
     */
    static final String APP_ID = "0a1b2c3d-4e5f-4a6b-8c7d-9e0f1a2b3c4d";

    RecordingServer server;
    Application app;
    /**
     * Bounded at 10 entries; add throws once the queue is full, so events have to be polled as
     * they arrive.
     */
    final BlockingQueue<String> sessionEvents = new ArrayBlockingQueue<>(10);

    @Before
    public void setUp() throws Exception {
        server = new RecordingServer();
        // The base configuration that the start test expects to produce a started session; other
        // tests replace it or clear it before startSession.
        server.setConfiguration(APP_ID, new JSONObject().put("monitorSession", true));
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        // the meta-data the manifest gives the job service, pointed at the stand-in
        ServiceInfo service = new ServiceInfo();
        service.name = GlassboxJobService.class.getName();
        service.packageName = app.getPackageName();
        service.metaData = new Bundle();
        service.metaData.putString("url", server.getUrl());
        service.metaData.putString("appid", APP_ID);
        service.metaData.putBoolean("isHybridMode", true);
        // The URL, app id and hybrid flag given here are what the start in startSession works
        // from.
        shadowOf(app.getPackageManager()).addOrUpdateService(service);
        // Registered before any start, so the first session's outcome already reaches the queue;
        // only the three outcome callbacks add entries.
        Glassbox.getAgent().registerSessionCallback(new SessionCallback() {
            public void onConfigurationUpdated(Map<String, Object> configuration) { }
            public void onSessionExcluded(String reason, Map<String, Object> configuration) { sessionEvents.add("excluded"); }
            public void onSessionFailed(Throwable reason) { sessionEvents.add("failed"); }
            public void onSessionInitialized() { }
            public void onSessionStarted(Map<String, Object> configuration) { sessionEvents.add("started"); }
            public void onSessionStopped() { }
            public void onSessionWarning(String warning) { }
        });
    }

    @After
    public void tearDown() {
        Glassbox.stop();
        Glassbox.agent = null;
        server.stop();
    }

    String startSession() throws Exception {
        Glassbox.start(new StartupSettings(app));
        // poll returns null when no outcome arrives within 10 s, so a test sees null instead of
        // hanging.
        return sessionEvents.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void startLoadsTheServerConfigurationAndStartsASession() throws Exception {
        assertEquals("started", startSession());
        assertTrue(Glassbox.isStarted());
        assertNotNull(Glassbox.getAgent().getSessionId());
    }

    @Test
    public void startWithoutAConfigurationForTheAppFailsAndStops() throws Exception {
        // With no configuration stored for APP_ID, the start ends in the failed callback.
        server.configurations.clear();
        assertEquals("failed", startSession());
        // The agent stops only after the failure, so isStarted is polled for up to 5 s (50 rounds
        // of 100 ms).
        for (int i = 0; i < 50 && Glassbox.isStarted(); i++) {
            Thread.sleep(100);
        }
        assertFalse(Glassbox.isStarted());
    }

    @Test
    public void trackViewGivesThePageTheSessionContext() throws Exception {
        startSession();
        WebView webView = new WebView(app);
        webView.getSettings().setJavaScriptEnabled(true);
        assertTrue(Glassbox.trackView(webView));

        // The page reads its session context from this interface as a JSON string.
        WebViewBridge.JsContextBridge bridge = (WebViewBridge.JsContextBridge) shadowOf(webView).getJavascriptInterface("glassboxMobileBridge");
        JSONObject context = new JSONObject(bridge.getContext());
        assertEquals(Glassbox.getAgent().getSessionId(), context.getString("sessionId"));
        assertEquals("/thickclient/report/" + APP_ID + "/glassbox", context.getJSONObject("config").getString("mobileReportURI"));
        assertTrue(context.getJSONObject("config").getBoolean("recordingEnabled"));
    }

    @Test
    public void trackViewRefusesAWebViewWithoutJavaScript() throws Exception {
        startSession();
        WebView webView = new WebView(app);
        webView.getSettings().setJavaScriptEnabled(false);
        // The refusal is an exception, not a false return.
        assertThrows(GlassboxRecordingException.class, () -> Glassbox.trackView(webView));
    }

    @Test
    public void trackViewRefusesWebViewsWhenTheServerDisablesHybridMode() throws Exception {
        // The server flag overrides the hybrid mode from the service meta-data, so even a WebView
        // with JavaScript on is refused.
        server.setConfiguration(APP_ID, new JSONObject().put("monitorSession", true).put("disableHybridMode", true));
        startSession();
        WebView webView = new WebView(app);
        webView.getSettings().setJavaScriptEnabled(true);
        assertThrows(GlassboxRecordingException.class, () -> Glassbox.trackView(webView));
    }

    @Test
    public void reportCustomEventDeliversTheEventToTheServer() throws Exception {
        startSession();
        Map<String, Object> attributes = new HashMap<>();
        attributes.put("MatriId", "M123");
        attributes.put("page", "Auto Login API");
        Glassbox.reportCustomEvent("MemberInfo", attributes);

        JSONObject event = server.takeEvent(10000);
        // Null here means no event arrived within the 10 s wait.
        assertNotNull(event);
        assertEquals("MemberInfo", event.getString("name"));
        assertEquals("M123", event.getJSONObject("attributes").getString("MatriId"));
        assertEquals("Auto Login API", event.getJSONObject("attributes").getString("page"));
        // The event carries the id of the session that reported it.
        assertEquals(Glassbox.getAgent().getSessionId(), event.getString("sessionId"));
    }

    @Test
    public void stopTakesTheStoppedSessionsListenersOffTheAgent() throws Exception {
        startSession();
        AgentCore agent = Glassbox.getAgent();
        // Taken before stop, so the later check looks for the very object that was registered for
        // the stopped session.
        Object handler = agent.lifecycleListener;
        Glassbox.stop();
        // Listener removal completes after stop returns, so the list is polled for up to 5 s.
        for (int i = 0; i < 50 && agent.getLifecycleListeners().contains(agent.contextManager); i++) {
            Thread.sleep(100);
        }
        assertFalse(agent.getLifecycleListeners().contains(agent.contextManager));
        assertFalse(agent.getLifecycleListeners().contains(handler));
    }

    @Test
    public void pageEventsWithoutTheirOptionalPartsAreTaken() throws Exception {
        startSession();
        // Called with its second argument null; the call must not throw.
        Glassbox.getAgent().getHybridAdapter().onDomBlob("https://page/blob", null, "deflate", "a=1", new WebView(app));
        // Both the second and third arguments are null, and process still returns true.
        assertTrue(new DomBlobEvent("https://page/blob", null, null, "a=1").process(null, null));
        // A page event holding only a timestamp still parses to an event.
        assertNotNull(DomEventParser.getInstance().parse("{\"timestamp\": 1}"));

        Parcel parcel = Parcel.obtain();
        // Written with GZIP type and a null payload, then followed by a marker string. Reading the
        // event back must give an empty byte array and leave the parcel exactly at "next", which
        // shows the null payload is written and read symmetrically.
        new DomBlobEvent("https://page/blob", null, DomBlobEvent.TYPE_GZIP, null).writeToParcel(parcel, 0);
        parcel.writeString("next");
        parcel.setDataPosition(0);
        assertEquals(0, ((byte[]) DomBlobEvent.CREATOR.createFromParcel(parcel).getPayload()).length);
        assertEquals("next", parcel.readString());
        parcel.recycle();
    }

    @Test
    public void viewsKeepTheirAlignmentAndPlace() {
        TextView text = new TextView(app);
        // With TEXT_ALIGNMENT_GRAVITY, alignment follows the horizontal gravity: RIGHT |
        // CENTER_VERTICAL gives right, and CENTER_HORIZONTAL | TOP gives center.
        text.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
        text.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        assertEquals(ViewElementInfo.ALIGNMENT_RIGHT, ViewElementInfo.resolveAlignment(text));
        text.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        assertEquals(ViewElementInfo.ALIGNMENT_CENTER, ViewElementInfo.resolveAlignment(text));

        LinearLayout parent = new LinearLayout(app);
        View secret = new View(app);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(100, 50);
        params.setMargins(20, 10, 0, 0);
        parent.addView(secret, params);
        // The idle runs anything wrapView posts to the main looper before the layout is measured.
        SensitiveViewWrapper.wrapView(secret);
        shadowOf(Looper.getMainLooper()).idle();
        // An exact 400 by 400 measure and layout give the views real positions to compare.
        parent.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 400, 400);
        ViewGroup wrapper = (ViewGroup) secret.getParent();
        assertTrue(wrapper instanceof SensitiveViewWrapper);
        // The wrapper takes over the 20 px left margin, and the view sits at 0,0 inside it with
        // its 100 px width kept, so it stays where it was on screen.
        assertEquals(20, wrapper.getLeft());
        assertEquals(0, secret.getLeft());
        assertEquals(0, secret.getTop());
        assertEquals(100, secret.getWidth());
    }

    @Test
    public void aStoredEventsRequestWithoutIdsAnswersFailure() {
        // A one-slot array lets the anonymous receiver hand the bundle back to the test.
        Bundle[] answer = new Bundle[1];
        Map<String, Object> request = new HashMap<>();
        request.put("Request", 1);
        request.put("event_ids", new ArrayList<Integer>());
        // A ResultReceiver with a null handler runs onReceiveResult on the sending thread, so the
        // answer is already in place when handleWorkRequest returns.
        request.put("receiver", new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                answer[0] = resultData;
            }
        });
        new ServiceWorker(app).handleWorkRequest(request);
        assertNotNull(answer[0]);
        // Defaulting to true means a missing result key also fails the test; only an explicit
        // false passes.
        assertFalse(answer[0].getBoolean("result", true));
    }
}
