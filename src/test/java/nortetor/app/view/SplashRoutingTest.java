/*
 * Boots SplashScreenActivity under Robolectric against a BackendServer and checks where the screen
 * goes for a first start, a saved session, a deep link, an unparseable reply, an offline start and
 * a deactivated profile. start points the app at the server and fakes a validated connection, an
 * ANDROID_ID and an install source; stop undoes the server and the property. Tests with a member
 * call saveSession first, which signs in over HTTP and writes the session into AppPrefs.
 * nextStarted then advances the looper until the splash starts another screen.
 * ShadowFirebaseMessaging, reused by the sign-in tests, makes token requests fail.
 */
package nortetor.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obromex.android.sdk.oAuth.Pkce;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import nortetor.app.R;
import nortetor.app.model.AppPrefs;
import nortetor.app.model.api.ApiClient;
import nortetor.app.model.api.ApiResponse;
import nortetor.app.view.login.LoginActivity;
import nortetor.app.view.login.SignInDevice;
import nortetor.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * The splash screen fetches the registration-flow settings, then routes a fresh install, a saved
 * session, a deep link, an offline start and a deactivated profile.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashRoutingTest {
    private static final Intent LAUNCH = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    public BackendServer backend;

    /** The device has no Google Play services, so a messaging token cannot be had. */
    @Implements(FirebaseMessaging.class)
    public static class ShadowFirebaseMessaging {
        /**
         * Hands callers an instance made by Robolectric instead of the one the library would look
         * up; the instrumentedPackages setting on the test classes lets this shadow apply.
         */
        @Implementation
        protected static FirebaseMessaging getInstance() {
            return Shadow.newInstanceOf(FirebaseMessaging.class);
        }

        @Implementation
        protected Task<String> getToken() {
            // Returns an already failed Task, so a listener on the token gets the IOException at
            // once.
            return Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE"));
        }
    }

    @Before
    public void start() throws Exception {
        backend = new BackendServer(0);
        // The server's url() goes into the property named by ApiClient.BASE_URL_SETTING, which
        // stop clears so it cannot carry into the next test.
        System.setProperty(ApiClient.BASE_URL_SETTING, backend.url());
        // The active network gets INTERNET and VALIDATED so the app finds itself online; the
        // offline test swaps in empty capabilities on the same network.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        // A device always has an ANDROID_ID; Robolectric leaves it unset.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f2a9c1e7b3d4a60");
        // An installed app has its install source (AppsFlyer reads it); Robolectric leaves it unset.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setInstallSourceInfo("nortetor.app", "com.android.vending", "com.android.vending");
    }

    @After
    public void stop() {
        backend.stop();
        System.clearProperty(ApiClient.BASE_URL_SETTING);
    }

    @Test
    public void freshInstallStoresTheSettingsAndOpensHome() throws Exception {
        // No session is saved, so this is a first start. AppPrefs is initialised after setup, and
        // the test blocks until the fetched settings have filled WebViewUrl.
        SplashScreenActivity activity = Robolectric.buildActivity(SplashScreenActivity.class, LAUNCH).setup().get();
        AppPrefs.Companion.getInstance().init(activity);
        SignInDevice.waitFor(() -> !"".equals(AppPrefs.get("", "WebViewUrl")));
        assertTrue(String.valueOf(AppPrefs.get("", "WebViewUrl")).startsWith(backend.url()));
        assertEquals("0", AppPrefs.get("", "Weblogin"));

        // idleFor runs looper work due within 2500 ms of fake time; Home must have been started
        // within that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeScreenActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void savedSessionLogsInAndOpensHomeWithTheWebUrl() throws Exception {
        String id = saveSession(false);
        Intent next = nextStarted(Robolectric.buildActivity(SplashScreenActivity.class, LAUNCH).setup().get());
        assertEquals(HomeScreenActivity.class.getName(), next.getComponent().getClassName());
        // For a saved session the stored URL is the backend's web/home with the member id and
        // English, e.g. <url>web/home?ID=<id>&LANG=en.
        assertEquals(backend.url() + "web/home?ID=" + id + "&LANG=en", AppPrefs.get("", "WebViewUrl"));
    }

    @Test
    public void deepLinkOfTheMemberLogsInWithItsMessageType() throws Exception {
        String id = saveSession(false);
        // The link path holds 7, the member's id and chat; 7 must reach Home as the MessageType
        // extra.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.matchapp.example/link/7/" + id + "/chat"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolving through the package manager checks that the manifest routes this https link to
        // the splash.
        assertEquals(SplashScreenActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        Intent next = nextStarted(Robolectric.buildActivity(SplashScreenActivity.class, link).setup().get());
        assertEquals(HomeScreenActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(7, next.getIntExtra("MessageType", 0));
    }

    @Test
    public void deepLinkReplyThatCannotBeParsedLogsInTheSavedSession() throws Exception {
        saveSession(false);
        SplashScreenActivity activity = Robolectric.buildActivity(SplashScreenActivity.class, LAUNCH).setup().get();
        // A 502 with an empty body is set straight on the view model's LiveData; the splash must
        // still log in the saved session and open Home.
        activity.viewModel.getResponseLiveData().setValue(new ApiResponse(12, Response.error(502, ResponseBody.create("", null)), "", 1, ""));
        assertEquals(HomeScreenActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void offlineShowsTheRetryLayoutAndRetryLogsIn() throws Exception {
        saveSession(false);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The online capabilities are kept so the retry can put them back after empty ones take
        // the device offline.
        NetworkCapabilities online = cm.getNetworkCapabilities(cm.getActiveNetwork());
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
        SplashScreenActivity activity = Robolectric.buildActivity(SplashScreenActivity.class, LAUNCH).setup().get();
        // nextStarted runs its full loop and returns null: nothing may start while offline, and
        // the screen stays open with a toast and the retry view.
        assertNull(nextStarted(activity));
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.no_network_error), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.binding.statusMessage.getVisibility());

        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), online);
        activity.binding.statusMessage.performClick();
        assertEquals(View.GONE, activity.binding.statusMessage.getVisibility());
        assertEquals(HomeScreenActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void deactivatedProfileLogsOutAndOpensLoginWithTheDialogTexts() throws Exception {
        // Deactivation is set after the session is issued, so the tokens are stored yet the
        // profile is off.
        String id = saveSession(true);
        Intent next = nextStarted(Robolectric.buildActivity(SplashScreenActivity.class, LAUNCH).setup().get());
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", AppPrefs.get("", "RTN"));
        Robolectric.buildActivity(LoginActivity.class, next).setup();
        // The deactivation dialog is picked as the first shown dialog with a body view, in the
        // LoginActivity built from the intent the splash started.
        Dialog dialog = ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.body) != null).findFirst().get();
        assertEquals("Profile deactivated", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("Profile " + id + " is deactivated. Contact us to activate it again.",
                ((TextView) dialog.findViewById(R.id.body)).getText().toString());
    }

    /** Signs a member in by the backend's one-tap exchange and keeps the session as sign-in does. */
    public String saveSession(boolean deactivated) throws Exception {
        // Adds a member with country code 91, then completes the one-tap exchange with a
        // 43-character verifier whose challenge is registered with the issued code.
        String id = backend.addMember(91, "9876543210", false);
        String verifier = "v".repeat(43);
        String code = backend.issueOneTapCode(Pkce.codeChallenge(verifier), 91, "9876543210");
        HttpURLConnection http = (HttpURLConnection) new URL(backend.url() + "truecallerlogin").openConnection();
        // setDoOutput makes HttpURLConnection send a POST; the body carries the code and verifier
        // form-encoded.
        http.setDoOutput(true);
        http.getOutputStream().write(("TCODE=" + code + "&CODEVERIFIER=" + verifier).getBytes(StandardCharsets.UTF_8));
        // Reading the input stream sends the request; the RTN and ATN of the answer are what get
        // saved below.
        JsonObject session = JsonParser.parseReader(new InputStreamReader(http.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
        backend.setDeactivated(id, deactivated);
        // AppPrefs must be initialised before put; LoggedIn, the id and both tokens make up the
        // saved session the splash finds.
        AppPrefs.Companion.getInstance().init(RuntimeEnvironment.getApplication());
        AppPrefs.put(true, "LoggedIn", 1);
        AppPrefs.put(id, "MatriId", 1);
        AppPrefs.put(session.get("RTN").getAsString(), "RTN", 1);
        AppPrefs.put(session.get("ATN").getAsString(), "ATN", 1);
        return id;
    }

    /** Runs the app's time on (answers of the backend arrive on the main looper) for up to 10 s, until activity starts another. */
    private static Intent nextStarted(Activity activity) throws InterruptedException {
        Intent next = null;
        // Each round sleeps 10 ms of real time so backend threads can answer, then runs 50 ms of
        // looper time. 200 rounds give 10 s of looper time and about 2 s of sleep before null is
        // returned.
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // getNextStartedActivity removes the intent it returns, so callers get each start
            // once.
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }
}
