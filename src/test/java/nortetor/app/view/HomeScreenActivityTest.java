/*
 * Drives HomeScreenActivity under Robolectric by playing the web page's part through its
 * JavaScript bridge. Each test then checks what the screen did: the intents it started, the
 * javascript: calls it loaded back into the WebView, the AppPrefs values it wrote and the
 * analytics events it logged. start() prepares shared prefs and the SplashRoutingTest helper whose
 * backend supplies every URL. open() builds the screen, page() sends one event and runs the UI
 * work it posts, and answers() and lastAnswer() read what the page was sent. ShadowPageWebView
 * keeps those calls per WebView, and ShadowFirebaseAnalytics keeps events in static lists that
 * start() clears. Some tests first run the splash screen so the app picks up backend settings
 * before the home screen opens.
 */
package nortetor.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerProperties;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.soltefen.mobile.Glassbox;
import com.soltefen.mobile.GlassboxJobService;
import com.soltefen.server.RecordingServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;

import nortetor.app.NBAppApplication;
import nortetor.app.common.CommonUtils;
import nortetor.app.model.AppPrefs;
import nortetor.app.model.api.ApiClient;
import nortetor.app.view.login.LoginActivity;
import nortetor.app.view.login.SignInDevice;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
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
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;

/**
 * The Home web shell: the page plays its part by calling the bridge object onWebAppsClick as a
 * WebView's bridge thread would, and the test reads what the screen does and what it calls back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SplashRoutingTest.ShadowFirebaseMessaging.class, HomeScreenActivityTest.ShadowPageWebView.class,
        HomeScreenActivityTest.ShadowFirebaseAnalytics.class},
        instrumentedPackages = {"com.google.firebase.messaging", "com.google.firebase.analytics.FirebaseAnalytics"})
public class HomeScreenActivityTest {
    // A SplashRoutingTest object reused as a helper: its start() and stop() bracket every test,
    // its backend's url() is the base of each expected page URL, and its saveSession() stores a
    // signed-in session.
    private final SplashRoutingTest device = new SplashRoutingTest();
    private Application app;
    // Set by open(), so it always holds the most recent screen; the missed-call test uses it to
    // pause and resume that screen.
    private ActivityController<HomeScreenActivity> controller;

    /** Keeps every URL the page is given, so that each javascript: answer can be read, and every form posted. */
    @Implements(WebView.class)
    public static class ShadowPageWebView extends ShadowWebView {
        /**
         * Kept in call order, so index 0 is the page's first load and later entries are
         * javascript: answers; tests compare sizes to count how many calls one event caused.
         */
        public final List<String> loaded = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            // The super call keeps ShadowWebView's own last-URL record, which the tests that call
            // getLastLoadedUrl read, before the URL is added to the list.
            super.loadUrl(url);
            loaded.add(url);
        }

        /** Keeps a posted form as "url data". */
        @Implementation
        protected void postUrl(String url, byte[] postData) {
            // The body is decoded as UTF-8 and joined to the URL with one space, so a form a=1
            // posted to /pay is kept as "/pay a=1".
            loaded.add(url + " " + new String(postData, java.nio.charset.StandardCharsets.UTF_8));
        }
    }

    /** Keeps the events the app hands to analytics. */
    @Implements(FirebaseAnalytics.class)
    public static class ShadowFirebaseAnalytics {
        /**
         * Static, so entries outlive each activity and each test; start() clears both lists, and
         * index i in events and params always describes the same logEvent call.
         */
        static final List<String> events = new ArrayList<>();
        static final List<Bundle> params = new ArrayList<>();

        @Implementation
        protected static FirebaseAnalytics getInstance(android.content.Context context) {
            // Hands back an instance made by Robolectric, so the library's own setup never runs
            // and every logEvent reaches the shadow below.
            return Shadow.newInstanceOf(FirebaseAnalytics.class);
        }

        @Implementation
        protected void logEvent(String name, Bundle params) {
            events.add(name);
            // Qualified with the class name because the parameter called params hides the static
            // list.
            ShadowFirebaseAnalytics.params.add(params);
        }
    }

    @Before
    public void start() throws Exception {
        // Runs first because the backend URL used a few lines below only exists once the helper
        // has started.
        device.start();
        app = RuntimeEnvironment.getApplication();
        ShadowFirebaseAnalytics.events.clear();
        ShadowFirebaseAnalytics.params.clear();
        // AppPrefs must be bound to the application before any put or get in this test.
        AppPrefs.Companion.getInstance().init(app);
        // AppPrefs.put takes the value first and the key second; the loaded page is this
        // WebViewUrl, so for example the load test expects it followed by "/" and the session
        // JSON.
        AppPrefs.put(device.backend.url() + "webview/home", "WebViewUrl", 1);
        // Fixes the language at "en", which the session JSON's LANG field and the exit dialog's
        // text depend on.
        CommonUtils.AppUtils.INSTANCE.setAppLanguage(app, "en");
    }

    @After
    public void stop() {
        device.stop();
    }

    private HomeScreenActivity open() {
        // setup() takes the screen through create, start and resume, so its resume-time calls to
        // the page have already been recorded when a test begins.
        controller = Robolectric.buildActivity(HomeScreenActivity.class).setup();
        return controller.get();
    }

    /** Calls the bridge with the event as the page does, then lets the screen's UI work run. */
    public static void page(HomeScreenActivity activity, String json) throws Exception {
        // The bridge is the object the screen registered under the name onWebAppsClick, cast to
        // its own type so onResponse can be called directly.
        HomeScreenActivity.JsBridge bridge =
                (HomeScreenActivity.JsBridge) shadowOf(activity.binding.webView).getJavascriptInterface("onWebAppsClick");
        // A WebView calls JavaScript interfaces off the main thread, so the event is sent from a
        // new thread; join() makes sure onResponse has returned and posted its work before the
        // looper runs.
        Thread thread = new Thread(() -> bridge.onResponse(json));
        thread.start();
        thread.join();
        // Runs the UI work the bridge posted to the main looper, which is where intents are
        // started and javascript: answers are loaded.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> answers(HomeScreenActivity activity) {
        // Shadow.extract yields a ShadowPageWebView because that class is registered as the
        // WebView shadow in @Config.
        return ((ShadowPageWebView) Shadow.extract(activity.binding.webView)).loaded;
    }

    private static String lastAnswer(HomeScreenActivity activity) {
        List<String> loaded = answers(activity);
        // Fails with an index error if nothing was ever loaded.
        return loaded.get(loaded.size() - 1);
    }

    private static Intent started(Activity activity) {
        // Each call takes the next started intent off Robolectric's queue and returns null once it
        // is empty, so one call after each page() reads exactly that event's intent.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Starts the app's splash screen, as the app's next start does, and runs it until done holds. */
    private static void splashUntil(BooleanSupplier done) throws Exception {
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // Two seconds of looper time let the splash screen's delayed steps run before waiting on
        // the condition.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        SignInDevice.waitFor(done);
    }

    /** Installs an app whose activity takes the action (with data scheme or MIME type). */
    private void install(String pkg, String action, String scheme, String type) throws Exception {
        ComponentName component = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(action);
        // Implicit startActivity only resolves to activities whose filter has the DEFAULT
        // category.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // A null scheme or type is skipped, so install("com.whatsapp", ACTION_VIEW, "https", null)
        // makes any https VIEW intent resolve to WhatsApp's activity.
        if (scheme != null) filter.addDataScheme(scheme);
        if (type != null) filter.addDataType(type);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    // ---- page load ----

    /** The web app opens with the session appended, on a cleared cache; loaders go when it finishes. */
    @Test
    public void loadsTheWebAppWithTheSessionAndHidesTheLoadersWhenItFinishes() throws Exception {
        AppPrefs.put("r-token", "RTN", 1);
        AppPrefs.put("a-token", "ATN", 1);
        CommonUtils.INSTANCE.setWebAppsCacheChanged(true);
        // Built with create() only, so no resume call is loaded and the last URL is still the page
        // itself.
        HomeScreenActivity activity = Robolectric.buildActivity(HomeScreenActivity.class).create().get();
        ShadowWebView web = shadowOf(activity.binding.webView);

        // The expected session JSON carries the two tokens stored above under the keys RTN and
        // ATN, the app version fields and LANG "en" from start(); the page URL is WebViewUrl plus
        // "/" plus this JSON text.
        JSONObject session = new JSONObject().put("RTN", "r-token").put("ATN", "a-token")
                .put("APPVERSION", "6.3").put("APPVERSIONCODE", 79).put("LANG", "en");
        assertEquals(device.backend.url() + "webview/home/" + session, web.getLastLoadedUrl());
        // Because the cache-changed flag was set, the screen clears the WebView cache and then
        // resets the flag.
        assertTrue(web.wasClearCacheCalled());
        assertFalse(CommonUtils.INSTANCE.getWebAppsCacheChanged());
        assertEquals(View.VISIBLE, activity.binding.loaderLayout.getVisibility());

        // The client's onPageFinished is called by hand because Robolectric's WebView never
        // finishes a load on its own.
        web.getWebViewClient().onPageFinished(activity.binding.webView, web.getLastLoadedUrl());
        assertEquals(View.GONE, activity.binding.loaderLayout.getVisibility());
        assertEquals(View.GONE, activity.binding.llRegLoader.getVisibility());
    }

    /** During registration the registration loader shows and the page loads a second later. */
    @Test
    public void registrationShowsItsLoaderAndLoadsThePageLater() {
        AppPrefs.put(device.backend.url() + "web/register", "WebViewUrl", 1);
        // ForRegistration switches the screen into registration mode, with its own loader and a
        // delayed load.
        AppPrefs.put(true, "ForRegistration", 1);
        HomeScreenActivity activity = Robolectric.buildActivity(HomeScreenActivity.class).create().get();
        assertEquals(View.VISIBLE, activity.binding.llRegLoader.getVisibility());
        // Nothing is loaded right after create; one second of looper time below runs the delayed
        // load.
        assertNull(shadowOf(activity.binding.webView).getLastLoadedUrl());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(device.backend.url() + "web/register", shadowOf(activity.binding.webView).getLastLoadedUrl());
    }

    /** Links on the web app's host load once in the WebView; other hosts open in the browser instead. */
    @Test
    public void onlyTheWebAppsHostLoadsInTheWebView() {
        HomeScreenActivity activity = open();
        WebView web = activity.binding.webView;
        int loads = answers(activity).size();
        // false means the WebView handles the same-host link itself, and the unchanged count shows
        // the client made no extra loadUrl call.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, device.backend.url() + "webview/matches"));
        assertEquals(loads, answers(activity).size());

        // true means the WebView skips a link on another host, and the screen instead starts an
        // ACTION_VIEW intent with that URL.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://other.example/offer"));
        assertEquals(loads, answers(activity).size());
        Intent browser = started(activity);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://other.example/offer", browser.getDataString());
    }

    /** The splash overlay laid over the page is taken away after the screen resumes. */
    @Test
    public void hidesTheSplashOverlayAfterResume() {
        // The static flag is set before open() so the screen reads it during its lifecycle.
        HomeScreenActivity.showSplashOverlay = true;
        HomeScreenActivity activity = open();
        activity.binding.splashLayout.setVisibility(View.VISIBLE);
        // 2.5 seconds of looper time run the screen's delayed hide; index 1 is the resume call
        // because index 0 is the page's first load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(View.GONE, activity.binding.splashLayout.getVisibility());
        assertEquals("javascript:OnResumeCalled()", answers(activity).get(1));
    }

    /** With recording switched on by the server, the app's next start records the page's WebView. */
    @Test
    public void recordsTheWebViewWhenRecordingIsOn() throws Exception {
        RecordingServer server = new RecordingServer();
        try {
            String appId = "0a1b2c3d-4e5f-4a6b-8c7d-9e0f1a2b3c4d";
            // The local recording server tells the recording SDK to monitor sessions for this app
            // id.
            server.setConfiguration(appId, new JSONObject().put("monitorSession", true));
            // The service's metadata points the recording SDK at the local server with the same
            // app id, in hybrid mode, and INTERNET is granted so it may connect.
            ServiceInfo service = new ServiceInfo();
            service.name = GlassboxJobService.class.getName();
            service.packageName = app.getPackageName();
            service.metaData = new Bundle();
            service.metaData.putString("url", server.getUrl());
            service.metaData.putString("appid", appId);
            service.metaData.putBoolean("isHybridMode", true);
            shadowOf(app.getPackageManager()).addOrUpdateService(service);
            shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
            device.saveSession(false);
            device.backend.setRecordingEnabled(true);
            // The splash screen fetches the backend's recording setting and stores it; the
            // application's onCreate is then run again so its start-up reads that stored value and
            // starts recording.
            splashUntil(() -> "1".equals(AppPrefs.get("0", "0")));
            ((NBAppApplication) app).onCreate();
            assertTrue(Glassbox.isStarted());
            HomeScreenActivity activity = open();
            // A recorded screen adds the recording SDK's bridge to its WebView next to the app's
            // own.
            assertNotNull(shadowOf(activity.binding.webView).getJavascriptInterface("glassboxMobileBridge"));
        } finally {
            // Stopping the agent and clearing its static field keeps a started recorder from
            // carrying into later tests.
            Glassbox.stop();
            Glassbox.agent = null;
            server.stop();
        }
    }

    /** Offline the bridge leaves every event alone. */
    @Test
    public void offlineTheBridgeDoesNothing() throws Exception {
        HomeScreenActivity activity = open();
        // Connectivity is removed only after open(), so the page itself still loads and only the
        // later bridge event meets the offline check.
        shadowOf((android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        page(activity, "{\"event_name\":\"dial_pad\",\"PHONENO\":\"9876543210\"}");
        assertNull(started(activity));
    }

    // ---- sharing and contact ----

    /** Profile share, dial pad, missed-call verification and WhatsApp open the right apps. */
    @Test
    public void sharesTheProfileDialsAndOpensWhatsApp() throws Exception {
        // Without this install, the WhatsApp events below would start nothing, as the no-WhatsApp
        // test shows.
        install("com.whatsapp", Intent.ACTION_VIEW, "https", null);
        HomeScreenActivity activity = open();

        page(activity, "{\"event_name\":\"share_profile\",\"PHONENO\":\"Profile M1000001\"}");
        Intent chooser = started(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real SEND intent, whose text is the PHONENO value as given.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Profile M1000001", share.getStringExtra(Intent.EXTRA_TEXT));

        page(activity, "{\"event_name\":\"dial_pad\",\"PHONENO\":\"9876543210\"}");
        Intent dial = started(activity);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9876543210", dial.getDataString());

        page(activity, "{\"event_name\":\"whatsapp\",\"WHATSAPPNO\":\"919876543210\"}");
        Intent whatsapp = started(activity);
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertEquals("https://api.whatsapp.com/send?phone=919876543210&text=", whatsapp.getDataString());

        // The WhatsApp events read the number from WHATSAPPNO, from WHATSAPP, or from WHATSAPP
        // nested under data, and each builds the same send URL with an empty text.
        page(activity, "{\"event_name\":\"photo_whatsapp\",\"WHATSAPP\":\"911\"}");
        assertEquals("https://api.whatsapp.com/send?phone=911&text=", started(activity).getDataString());
        page(activity, "{\"event_name\":\"horoscope_via_whatsapp\",\"WHATSAPP\":\"912\"}");
        assertEquals("https://api.whatsapp.com/send?phone=912&text=", started(activity).getDataString());
        page(activity, "{\"event_name\":\"trustbadge_file_whatsapp\",\"data\":{\"WHATSAPP\":\"913\"}}");
        assertEquals("https://api.whatsapp.com/send?phone=913&text=", started(activity).getDataString());

        page(activity, "{\"event_name\":\"missed_verify\",\"PHONENO\":\"18001234\"}");
        assertEquals("tel:18001234", started(activity).getDataString());
        // Pausing and resuming after a missed-call dial makes the screen ask the page to check the
        // verification.
        controller.pause().resume();
        assertEquals("javascript:checkMissedVerify()", lastAnswer(activity));
    }

    /** The store page, horoscope and branch pages open where the page names them. */
    @Test
    public void opensTheNamedPages() throws Exception {
        HomeScreenActivity activity = open();
        page(activity, "{\"event_name\":\"playstore_rating\",\"url\":\"market://details?id=nortetor.app\"}");
        // The store URL from the page's url field is opened as given.
        assertEquals("market://details?id=nortetor.app", started(activity).getDataString());
        for (String name : new String[]{"horoscope", "branch"}) {
            String url = "http://127.0.0.1:1/" + name;
            // For view_horoscope and view_branch the URL field opens the app's own
            // WebviewActivity, passed as its WebViewUrl extra.
            page(activity, "{\"event_name\":\"view_" + name + "\",\"URL\":\"" + url + "\"}");
            Intent web = started(activity);
            assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(url, web.getStringExtra("WebViewUrl"));
        }
    }

    /** An empty number shares nothing, and without WhatsApp nothing opens. */
    @Test
    public void sharesNothingWithoutANumberOrWithoutWhatsApp() throws Exception {
        HomeScreenActivity activity = open();
        // A PHONENO of one space counts as empty and shares nothing; WhatsApp is not installed
        // here, so the two WhatsApp events start nothing either.
        page(activity, "{\"event_name\":\"share_profile\",\"PHONENO\":\" \"}");
        page(activity, "{\"event_name\":\"whatsapp\",\"WHATSAPPNO\":\"919876543210\"}");
        page(activity, "{\"event_name\":\"OpenwhatsappWithContent\",\"WHATSAPPMSG\":\"Hi\"}");
        // One check covers all three events, because any intent they started would still be queued
        // and returned here.
        assertNull(started(activity));
    }

    /** WhatsApp gets the page's text and its image; Instagram gets the page's picture. */
    @Test
    public void sharesContentToWhatsAppAndInstagram() throws Exception {
        install("com.whatsapp", Intent.ACTION_VIEW, "https", null);
        // Instagram is made to accept text/plain SEND intents so that the share below has a
        // target.
        install("com.instagram.android", Intent.ACTION_SEND, null, "text/plain");
        // The device's shared storage with its Download folder.
        java.nio.file.Path storage = RuntimeEnvironment.getTempDirectory().create("storage");
        // The Download folder must exist under the fake shared storage, because the Instagram
        // share writes its image there.
        java.nio.file.Files.createDirectories(storage.resolve("Download"));
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
        HomeScreenActivity activity = open();
        File png = File.createTempFile("card", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A 4 by 4 PNG gives the shares a real, small image file.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        page(activity, "{\"event_name\":\"OpenwhatsappWithContent\",\"WHATSAPPNO\":\"91987\",\"WHATSAPPMSG\":\"Hello%20there\"}");
        // With only text the message stays percent-encoded in the send URL.
        assertEquals("https://api.whatsapp.com/send?phone=91987&text=Hello%20there", started(activity).getDataString());

        page(activity, "{\"event_name\":\"OpenwhatsappWithContent\",\"WHATSAPPMSG\":\"Hello%20there\",\"WHATSAPPIMG\":\""
                + png.toURI() + "\"}");
        // With WHATSAPPIMG the screen switches to ACTION_SEND, decodes the text to "Hello there"
        // and attaches the image as a content Uri from the app's file provider.
        Intent image = started(activity);
        assertEquals(Intent.ACTION_SEND, image.getAction());
        assertEquals("com.whatsapp", image.getPackage());
        assertEquals("Hello there", image.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("nortetor.app.fileProvider", ((Uri) image.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());

        String picture = Base64.getEncoder().encodeToString(java.nio.file.Files.readAllBytes(png.toPath()));
        // The base64Data value is a data URI holding the PNG bytes; the name field "card" names
        // the file saved under Download.
        page(activity, "{\"event_name\":\"InstagramShare\",\"name\":\"card\",\"base64Data\":\"data:image/png;base64," + picture + "\"}");
        Intent instagram = started(activity);
        assertEquals("com.instagram.android", instagram.getPackage());
        assertEquals("image/jpeg", instagram.getType());
        // The picture is sent as image/jpeg and written to Download/card.jpeg, whose length proves
        // that bytes were saved.
        assertTrue(((Uri) instagram.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("/card.jpeg"));
        assertTrue(storage.resolve("Download/card.jpeg").toFile().length() > 0);
    }

    /** The referral page asks AppsFlyer for an invite link; the link, or the failure, reaches the page. */
    @Test
    public void answersTheReferralPageWithTheInviteLink() throws Exception {
        // The link itself comes from AppsFlyer's server, which a test may not reach: the SDK is held
        // before its request, and the test gives its answers to the app's listener.
        AppsFlyerLib.getInstance().waitForCustomerUserId(true);
        HomeScreenActivity activity = open();
        page(activity, "{\"event_name\":\"page_rendered\",\"page_name\":\"referral\"}");
        // The listener is built and fed here as the SDK would call it; idle() then runs the answer
        // it posts to the page.
        new ShareLinkListener(activity).onResponse("https://nb.onelink.example/r/abc");
        shadowOf(Looper.getMainLooper()).idle();
        String call = lastAnswer(activity);
        assertTrue(call, call.startsWith("javascript:referralAppFlyerLinkCBFunc(\""));
        // The page gets the JSON as a quoted string.
        JSONObject link = new JSONObject(new JSONArray("[" + call.substring(38, call.length() - 1) + "]").getString(0));
        assertEquals("success", link.getString("STATUS"));
        assertEquals("https://nb.onelink.example/r/abc", link.getString("URL"));
        // An error reaches the same page callback with a failure status.
        new ShareLinkListener(activity).onResponseError("offline");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(lastAnswer(activity).contains("failure"));
        // Releases the SDK hold so later tests are not held.
        AppsFlyerLib.getInstance().waitForCustomerUserId(false);
    }

    // ---- settings and permissions ----

    /** Settings screens open, and the page learns the notification and storage permissions. */
    @Test
    public void opensSettingsAndReportsPermissions() throws Exception {
        HomeScreenActivity activity = open();
        page(activity, "{\"event_name\":\"notificationSettingsPermission\"}");
        Intent notifications = started(activity);
        // The notification settings intent names the app's package in EXTRA_APP_PACKAGE; the app
        // details intent instead carries it as a package: data URI.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, notifications.getAction());
        assertEquals("nortetor.app", notifications.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        page(activity, "{\"event_name\":\"settingsPermission\"}");
        Intent details = started(activity);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:nortetor.app", details.getDataString());

        page(activity, "{\"event_name\":\"isNotificationEnabled\"}");
        // With no permission changed by the test, notifications answer 1 and storage answers 0
        // until READ_MEDIA_IMAGES is granted.
        assertEquals("javascript:isNotificationEnabledResponse({\"notifiPermission\":1})", lastAnswer(activity));

        page(activity, "{\"event_name\":\"isStorageEnabled\"}");
        assertEquals("javascript:isStorageEnabledResponse({\"storagePermission\":0})", lastAnswer(activity));
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        page(activity, "{\"event_name\":\"isStorageEnabled\"}");
        assertEquals("javascript:isStorageEnabledResponse({\"storagePermission\":1})", lastAnswer(activity));
    }

    /** The permission popups ask the system, and the user's answer reaches the page. */
    @Test
    public void permissionPopupsAnswerThePage() throws Exception {
        HomeScreenActivity activity = open();
        page(activity, "{\"event_name\":\"notificationGooglePopup\"}");
        // The notification popup asks with request code 99, and the storage popup below uses 101;
        // the results must be delivered under the same codes.
        assertEquals(99, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(99, new String[]{Manifest.permission.POST_NOTIFICATIONS},
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        // A denied notification result is passed to the page in the same callback that
        // isNotificationEnabled uses.
        assertEquals("javascript:isNotificationEnabledResponse({\"notifiPermission\":0})", lastAnswer(activity));

        page(activity, "{\"event_name\":\"storageGooglePopup\"}");
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(101, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(101, asked,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        // That mixed result reaches the page as the string "2", quoted, unlike the numbers 0 and 1
        // of the status check.
        assertEquals("javascript:isStorageEnabledResponse({\"storagePermission\":\"2\"})", lastAnswer(activity));
    }

    /** A page asking for microphone and camera together, both already allowed, gets them in one grant. */
    @Test
    public void aPageGetsMicrophoneAndCameraTogether() {
        // All three permissions are granted before open() so the screen finds them already held.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeScreenActivity activity = open();
        // Each grant() call adds its resource array here, so the size counts grants and the length
        // counts resources.
        List<String[]> grants = new ArrayList<>();
        PermissionRequest request = new PermissionRequest() {
            @Override public Uri getOrigin() { return Uri.parse(device.backend.url()); }
            @Override public String[] getResources() {
                return new String[]{RESOURCE_AUDIO_CAPTURE, RESOURCE_VIDEO_CAPTURE};
            }
            @Override public void grant(String[] resources) { grants.add(resources); }
            @Override public void deny() { }
        };
        shadowOf(activity.binding.webView).getWebChromeClient().onPermissionRequest(request);
        assertEquals(1, grants.size());
        // One grant holding both the audio and video resources.
        assertEquals(2, grants.get(0).length);
    }

    // ---- analytics ----

    /** Page events reach Firebase and AppsFlyer; the deep-link data can be cleared. */
    @Test
    public void tracksThePageEvents() throws Exception {
        HomeScreenActivity activity = open();
        page(activity, "{\"event_name\":\"eventGATrack\",\"eventCategory\":\"Home Page\",\"eventAction\":\"tap\",\"lable\":\"banner\"}");
        page(activity, "{\"event_name\":\"screenGATrack\",\"screenName\":\"Matches\"}");
        page(activity, "{\"event_name\":\"language_select\",\"screen\":\"Language\"}");
        // eventGATrack logs its category with the space removed ("Home Page" becomes "HomePage"),
        // while screenGATrack and language_select both log screen_view.
        assertEquals(List.of("HomePage", "screen_view", "screen_view"), ShadowFirebaseAnalytics.events);
        // The page's field is spelt lable, and the screen passes it on as the label parameter.
        assertEquals("banner", ShadowFirebaseAnalytics.params.get(0).getString("label"));
        assertEquals("Matches", ShadowFirebaseAnalytics.params.get(1).getString("screen_name"));
        assertEquals("Language", ShadowFirebaseAnalytics.params.get(2).getString("screen_name"));

        page(activity, "{\"event_name\":\"apps_flyer_userid\",\"matriid\":\"M1000001\"}");
        // apps_flyer_userid sets the SDK's app user id to the page's matriid value.
        assertEquals("M1000001", AppsFlyerProperties.getInstance().getString(AppsFlyerProperties.APP_USER_ID));
        // Only checked to run through without error; nothing it sends is asserted.
        page(activity, "{\"event_name\":\"apps_flyer\",\"data\":\"af_login\",\"values\":[{\"key\":\"id\",\"value\":\"M1000001\"}]}");

        AppPrefs.put("{\"campaign\":\"x\"}", "APPFLY_DEEKLINK_DATA", 1);
        page(activity, "{\"event_name\":\"appflyer_dataclear\"}");
        // appflyer_dataclear leaves the deep-link data stored as an empty string.
        assertEquals("", AppPrefs.get(null, "APPFLY_DEEKLINK_DATA"));
    }

    // ---- session ----

    /** A sign-in on the page is kept, each member field under its own key. */
    @Test
    public void loginDataStoresTheWebSignIn() throws Exception {
        HomeScreenActivity activity = open();
        page(activity, "{\"event_name\":\"login_data\",\"MATRIID\":\"M1000001\",\"PHONENO\":\"9876543210\",\"COUNTRYCODE\":91,"
                + "\"COUNTRYCODENAME\":\"India\",\"ATN\":\"a1\",\"RTN\":\"r1\",\"CREATEDBY\":\"Self\",\"MAXPHOTO\":8,"
                + "\"GLASSBOXENABLE\":\"0\",\"WEBVIEWURL\":\"" + device.backend.url() + "webview/home\","
                + "\"GLASSBOXEMEMBERINFO\":{\"AGE\":\"29\",\"MEMBERSHIPTYPE\":\"Paid\",\"GENDER\":\"F\"}}");
        // Each login_data field is stored under its own key; COUNTRYCODE and MAXPHOTO stay
        // numbers, and the fields nested under GLASSBOXEMEMBERINFO become MemberAge,
        // MembershipType and MemberGender.
        assertEquals("M1000001", AppPrefs.get("", "MatriId"));
        assertEquals("9876543210", AppPrefs.get("", "MobileNo"));
        assertEquals(91, AppPrefs.get(0, CommonUtils.COUNTRY_CODE_KEY));
        assertEquals("a1", AppPrefs.get("", "ATN"));
        assertEquals("r1", AppPrefs.get("", "RTN"));
        assertEquals(true, AppPrefs.get(false, "LoggedIn"));
        assertEquals(8, AppPrefs.get(0, "MaximumPhotoCount"));
        assertEquals("29", AppPrefs.get("", "MemberAge"));
        assertEquals("Paid", AppPrefs.get("", "MembershipType"));
        assertEquals("F", AppPrefs.get("", "MemberGender"));
    }

    /** With the web sign-in on at the backend, logout ends the session, keeps the device's values and reopens the start. */
    @Test
    public void logoutEndsTheSessionAndRestarts() throws Exception {
        device.backend.setWebLogin(true);
        // Running the splash screen stores the backend's web sign-in setting as Weblogin "1",
        // which sends logout down the restart path.
        splashUntil(() -> "1".equals(AppPrefs.get("", "Weblogin")));
        // The session id, RTN and ATN are read now, before logout clears them, so the backend can
        // be asked later whether that session still works.
        String[] session = {device.saveSession(false), (String) AppPrefs.get("", "RTN"), (String) AppPrefs.get("", "ATN")};
        // MobileNo and FCMToken are set to show that logout keeps values tied to the device.
        AppPrefs.put("9876543210", "MobileNo", 1);
        AppPrefs.put("tok", "FCMToken", 1);
        HomeScreenActivity activity = open();

        page(activity, "{\"event_name\":\"logout\"}");
        assertEquals(SplashScreenActivity.class.getName(), started(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals("", AppPrefs.get("", "RTN"));
        assertEquals("9876543210", AppPrefs.get("", "MobileNo"));
        // Logout clears RTN, keeps MobileNo and marks the logout flag as "1".
        assertEquals("1", AppPrefs.get("", "logout"));
        // Polls up to 200 times, 20 ms apart (about 4 seconds), while the backend still accepts
        // the old session, giving the app's logout request time to reach it.
        for (int i = 0; i < 200 && post("changelanguage", session).contains("\"ERRCODE\":0"); i++) {
            Thread.sleep(20);
        }
        assertTrue(post("changelanguage", session).contains("Invalid session"));
    }

    /** Where the web sign-in is off, logout opens the login screen as a new task. */
    @Test
    public void logoutWithoutWebLoginOpensLogin() throws Exception {
        // Weblogin "0" sends logout to the login screen instead of the splash screen.
        AppPrefs.put("0", "Weblogin", 1);
        HomeScreenActivity activity = open();
        page(activity, "{\"event_name\":\"logout\"}");
        Intent login = started(activity);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Masking the flags shows CLEAR_TASK is set whatever other flags the intent carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    /** The page moves to the start, changes the language (the backend's next page carries it) and asks before the app closes. */
    @Test
    public void movesToSplashChangesLanguageAndConfirmsExit() throws Exception {
        String id = device.saveSession(false);
        HomeScreenActivity activity = open();
        page(activity, "{\"event_name\":\"change_language\",\"lang\":\" HI \"}");
        // The language " HI " is trimmed and lower-cased before it is stored.
        assertEquals("hi", AppPrefs.get("", "AppLanguage"));
        assertEquals("javascript:noOfMatchesCallBack()", lastAnswer(activity));
        OkHttpClient api = (OkHttpClient) ApiClient.getInstance().getRetrofit().callFactory();
        // Waits for the app's API client to finish its calls, so the language change has reached
        // the backend before the splash screen asks for the next page.
        SignInDevice.waitFor(() -> api.dispatcher().runningCallsCount() == 0);
        // The backend's next page URL carries the session id and the new language.
        String page = device.backend.url() + "web/home?ID=" + id + "&LANG=hi";
        splashUntil(() -> page.equals(AppPrefs.get("", "WebViewUrl")));
        assertEquals(page, AppPrefs.get("", "WebViewUrl"));

        page(activity, "{\"event_name\":\"ExitPopup\"}");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The exit button shows the exit_hindi string because the language is now hi.
        assertEquals(activity.getString(nortetor.app.R.string.exit_hindi),
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        // A second screen is opened because the first one is finishing.
        HomeScreenActivity other = open();
        AppPrefs.put(true, "ForRegistration", 1);
        page(other, "{\"event_name\":\"MoveToSplash\"}");
        assertEquals(SplashScreenActivity.class.getName(), started(other).getComponent().getClassName());
        assertTrue(other.isFinishing());
        // MoveToSplash resets ForRegistration to false before it restarts the app.
        assertEquals(false, AppPrefs.get(true, "ForRegistration"));
    }

    // ---- page data ----

    /** A rendered page gets the device's fields, the deep-link data and the payment flag. */
    @Test
    public void pageRenderedAnswersWithTheDeviceFields() throws Exception {
        AppPrefs.put("9876543210", "MobileNo", 1);
        AppPrefs.put(91, CommonUtils.COUNTRY_CODE_KEY, 1);
        AppPrefs.put("tok", "FCMToken", 1);
        AppPrefs.put("af-1", "AF_ID", 1);
        // The deep-link data is stored as JSON text, so the page gets it back as an escaped
        // string.
        AppPrefs.put("{\"campaign\":\"x\"}", "APPFLY_DEEKLINK_DATA", 1);
        HomeScreenActivity activity = open();
        int before = answers(activity).size();

        page(activity, "{\"event_name\":\"page_rendered\",\"from_page\":\"payment\",\"data\":{\"Key\":\"k\",\"GOOGLEPAYENABLE\":\"1\"}}");
        // Only the calls caused by this event, read after the counted start.
        List<String> calls = answers(activity).subList(before, answers(activity).size());
        assertEquals(3, calls.size());
        // The regular expression strips the registerFieldsFromNative( ) wrapper so the argument
        // can be parsed as JSON.
        JSONObject fields = new JSONObject(calls.get(0).replaceFirst("^javascript:registerFieldsFromNative\\((.*)\\)$", "$1"));
        assertEquals("9876543210", fields.getString("mobileNo"));
        assertEquals("tok", fields.getString("REGISTERID"));
        assertEquals(91, fields.getInt("COUNTRYCODE"));
        assertEquals("af-1", fields.getString("AF_ID"));
        assertFalse(fields.getString("DEVICEDETAIL").isEmpty());
        assertEquals("javascript:AppsFlyerData({\"appflyData\":\"{\\\"campaign\\\":\\\"x\\\"}\"})", calls.get(1));
        // A payment page with GOOGLEPAYENABLE "1" is answered with googlePayEnable(1), and the
        // data's Key becomes the screen's payment key.
        assertEquals("javascript:googlePayEnable(1)", calls.get(2));
        assertEquals("k", activity.getPaymentKey());
        assertEquals(View.GONE, activity.binding.loaderLayout.getVisibility());

        page(activity, "{\"event_name\":\"getFcmToken\"}");
        assertEquals("javascript:fcmTokenDetails()", lastAnswer(activity));
    }

    /** The number picked in the phone-number hint reaches the page; a cancelled pick is reported. */
    @Test
    public void phoneHintAnswersThePage() throws Exception {
        HomeScreenActivity activity = open();
        page(activity, "{\"event_name\":\"showPhoneHint\"}");
        // Play services (absent here) hands over the picker; the user picks a number.
        PendingIntent picker = PendingIntent.getActivity(app, 0, new Intent("picker"), PendingIntent.FLAG_IMMUTABLE);
        // The handler is given the picker as Play services would hand it; the screen then starts
        // it for a result, and its request code is read back.
        new PhoneHintResultHandler(activity).onSuccess(picker);
        int code = shadowOf(activity).getLastIntentSenderRequest().requestCode;
        Intent picked = new Intent().putExtra("phone_number_hint_result", "+919876543210");
        // The success Status is serialized into the result intent under "status", where the result
        // parsing reads it next to the picked number.
        SafeParcelableSerializer.serializeToIntentExtra(Status.RESULT_SUCCESS, picked, "status");
        shadowOf(activity).callOnActivityResult(code, Activity.RESULT_OK, picked);
        shadowOf(Looper.getMainLooper()).idle();
        // The picked "+919876543210" reaches the page without its +91 prefix, as "9876543210".
        assertEquals("javascript:phoneHintResponse({\"status\":\"success\",\"number\":\"9876543210\"})", lastAnswer(activity));

        new PhoneHintResultHandler(activity).onSuccess(picker);
        // A cancelled result with no data is reported through phoneHintException instead.
        shadowOf(activity).callOnActivityResult(code, Activity.RESULT_CANCELED, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(lastAnswer(activity).startsWith("javascript:phoneHintException("));
    }

    // ---- the backend ----

    /** Posts a form with the session (id, RTN, ATN) to the backend. */
    private String post(String endpoint, String[] session) throws Exception {
        // The form carries the session as ID, RTN and ATN, in that order of the array.
        FormBody.Builder form = new FormBody.Builder().add("ID", session[0]).add("RTN", session[1]).add("ATN", session[2]);
        Request request = new Request.Builder().url(device.backend.url() + endpoint).post(form.build()).build();
        // A separate OkHttpClient calls the backend directly, outside the app; try-with-resources
        // closes the response after its body is read.
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }
}
