/*
 * Drives the sign-in bridges of LanguageWebViewActivity and HomeScreenActivity under Robolectric,
 * with a BackendServer that a SignInDevice starts before each test and stops after it. Each event
 * goes in as the page would send it. The main looper is then idled so posted work runs, and the
 * reply is read back as the last javascript: URL the WebView loaded. The Home test takes two
 * replies in order: first the decline to the one-tap event, then the success fed into the
 * activity's callback.
 */
package nortetor.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.obromex.android.sdk.oAuth.TcOAuthData;

import nortetor.app.common.CommonUtils;
import nortetor.app.model.AppPrefs;
import nortetor.app.view.login.LoginActivity;
import nortetor.app.view.login.SignInDevice;
import nortetor.backend.BackendServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The sign-in jobs of the web pages: the first-run language page and the one-tap sign-in that the
 * Home page asks for. The page calls the bridge object onWebAppsClick from its own thread.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SplashRoutingTest.ShadowFirebaseMessaging.class, instrumentedPackages = "com.google.firebase.messaging")
public class SignInPagesTest {
    private final SignInDevice device = new SignInDevice();
    private BackendServer backend;

    @Before
    public void start() throws Exception {
        backend = device.start();
    }

    @After
    public void stop() {
        device.stop();
    }

    /**
     * Joins the worker thread so onResponse has returned before the idle. The idle then runs
     * whatever the bridge posted to the main looper; without it the asserts would read the earlier
     * state.
     */
    private static void page(LanguageWebViewActivity.JsBridge bridge, String json) throws Exception {
        Thread thread = new Thread(() -> bridge.onResponse(json));
        thread.start();
        thread.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The bridges answer the page by loading a javascript: URL, so the last loaded URL is the
     * latest reply.
     */
    private static String lastAnswer(WebView webView) {
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void languagePageHandsOverTheDeviceAndItsChoiceOpensLogin() throws Exception {
        AppPrefs.Companion.getInstance().init(RuntimeEnvironment.getApplication());
        AppPrefs.put("0", "Weblogin", 1);
        LanguageWebViewActivity activity = Robolectric.buildActivity(LanguageWebViewActivity.class).setup().get();
        // binding is static on LanguageWebViewActivity, so the WebView is read from the class; the
        // bridge is looked up by its JavaScript name onWebAppsClick.
        LanguageWebViewActivity.JsBridge bridge = (LanguageWebViewActivity.JsBridge) shadowOf(LanguageWebViewActivity.binding.webView).getJavascriptInterface("onWebAppsClick");

        page(bridge, "{\"event_name\":\"language_select\",\"screen\":\"language\"}");
        String answer = lastAnswer(LanguageWebViewActivity.binding.webView);
        assertTrue(answer, answer.startsWith("javascript:createLoginActive({"));
        // Strips the function prefix and the last character, the closing parenthesis, so
        // createLoginActive({...}) leaves {...} for JSONObject.
        JSONObject data = new JSONObject(answer.substring("javascript:createLoginActive(".length(), answer.length() - 1));
        // The same string that SplashRoutingTest.start stores as ANDROID_ID must appear in the
        // device detail.
        assertTrue(data.getString("DEVICEDETAIL").contains("5f2a9c1e7b3d4a60"));

        page(bridge, "{\"event_name\":\"change_language\",\"lang\":\"tm\"}");
        assertEquals("tm", AppPrefs.get("", "AppLanguage"));
        assertEquals("tm", CommonUtils.AppUtils.INSTANCE.getAppLanguage(activity));
        // get is passed true as the fallback, so this holds only if false was stored.
        assertEquals(false, AppPrefs.get(true, "Language"));
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void homePageOneTapIsAnsweredWithTheDeclineThenTheSdksSuccess() throws Exception {
        AppPrefs.Companion.getInstance().init(RuntimeEnvironment.getApplication());
        AppPrefs.put(backend.url() + "webview/home", "WebViewUrl", 1);
        HomeScreenActivity activity = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        // Only the prefix of the decline is compared, so the fields after code may vary.
        HomeScreenActivityTest.page(activity, "{\"event_name\":\"truecaller\"}");
        String declined = lastAnswer(activity.binding.webView);
        assertTrue(declined, declined.startsWith("javascript:truecallerCallback({\"status\":\"FAILURE\",\"code\":2,"));

        // The success, carrying authorization code code-1, must become a second reply; idling lets
        // it reach the WebView.
        activity.getTruecallerCallback().onSuccess(new TcOAuthData("code-1"));
        shadowOf(Looper.getMainLooper()).idle();
        String url = lastAnswer(activity.binding.webView);
        JSONObject answer = new JSONObject(url.substring("javascript:truecallerCallback(".length(), url.length() - 1));
        assertEquals("SUCCESS", answer.getString("status"));
        assertEquals("code-1", answer.getString("authorizationCode"));
        assertEquals(86, answer.getString("codeVerifier").length());
    }
}
