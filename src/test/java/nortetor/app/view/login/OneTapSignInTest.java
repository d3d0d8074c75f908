/*
 * Checks one-tap sign-in on the login screen end to end against the backend that SignInDevice
 * starts. A member is added and the login screen opens, which makes a one-tap request with a fresh
 * code verifier. Once that request is declined, the test plays the user's consent: it asks the
 * backend for a code bound to the PKCE challenge of that verifier and hands it to the callback.
 * The sign-in must then open Home as a new task and leave the member's id, the signed-in flag and
 * a token in AppPrefs. start and stop bracket each test.
 */
package nortetor.app.view.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obromex.android.sdk.oAuth.Pkce;
import com.obromex.android.sdk.oAuth.TcOAuthData;

import nortetor.app.model.AppPrefs;
import nortetor.app.view.HomeScreenActivity;
import nortetor.app.view.SplashRoutingTest;
import nortetor.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Native one-tap sign-in on LoginActivity, the backend flag switching it on. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SplashRoutingTest.ShadowFirebaseMessaging.class, instrumentedPackages = "com.google.firebase.messaging")
public class OneTapSignInTest {
    /**
     * One device per test instance, and JUnit makes a new instance for each test method, so no
     * console or backend state carries over between tests.
     */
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

    @Test
    public void declinedRequestLeavesTheNumberFieldAndTheSdksSuccessSignsIn() throws Exception {
        String id = backend.addMember(91, "9876543210", false);
        LoginActivity activity = LoginActivityTest.open();
        // The SDK stand-in declines the request the flag started: back to the number, no toast.
        SignInDevice.waitFor(() -> !activity.getCodeVerifier().isEmpty());
        // The verifier is set only once the one-tap request has been made, which is why the wait
        // above is needed; its length comes from the activity's own generator.
        assertEquals(86, activity.getCodeVerifier().length());
        assertTrue(activity.binding.phoneNumberInput.hasFocus());
        assertNull(ShadowToast.getLatestToast());

        // The user consents: the provider issues a code bound to the challenge, and the SDK calls back.
        String code = backend.issueOneTapCode(Pkce.codeChallenge(activity.getCodeVerifier()), 91, "9876543210");
        // Calling onSuccess directly plays the provider's answer after consent, so the activity
        // exchanges this code using the verifier it kept.
        new TrueCallerAuthCallback(activity).onSuccess(new TcOAuthData(code));
        // The exchange answers on the main looper, so the looper is idled until Home has been
        // started.
        SignInDevice.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeScreenActivity.class.getName(), home.getComponent().getClassName());
        // CLEAR_TASK means the login screen does not remain under Home.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals(id, AppPrefs.get("", "MatriId"));
        assertEquals(true, AppPrefs.get(false, "LoggedIn"));
        assertEquals(32, AppPrefs.get("", "ATN").toString().length());
    }
}
