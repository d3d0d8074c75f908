/*
 * Feeds data messages to the messaging service on the SplashRoutingTest device and reads the
 * resulting notifications back from the shadow NotificationManager. Each message carries its JSON
 * under the "payload" key and names a receiver; only pushes for the member saved by start produce
 * notifications. A tap is modelled by taking the intent saved inside a notification's content
 * PendingIntent, so the tests check where the app would be routed without starting anything.
 */
package nortetor.app.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

import nortetor.app.common.CommonUtils;
import nortetor.app.model.AppPrefs;
import nortetor.app.view.SplashRoutingTest;
import nortetor.app.view.SplashScreenActivity;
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

/** Pushes for the signed-in member become notifications whose tap routes the app. */
@RunWith(RobolectricTestRunner.class)
public class FirebaseInstantMessagingServiceTest {
    /**
     * JUnit builds a new instance per test, so each test gets its own device and backend.
     */
    private final SplashRoutingTest device = new SplashRoutingTest();
    private BackendServer backend;
    private Context app;
    private String memberId;

    @Before
    public void start() throws Exception {
        device.start();
        backend = device.backend;
        app = RuntimeEnvironment.getApplication();
        // Saves a signed-in session and keeps the member id it returns, which the payloads use as
        // receiverid.
        memberId = device.saveSession(false);
    }

    @After
    public void stop() {
        device.stop();
    }

    private static void push(String payload) {
        // A fresh service per push; setupService runs its onCreate before the message arrives.
        FirebaseInstantMessagingService service = Robolectric.setupService(FirebaseInstantMessagingService.class);
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com").addData("payload", payload).build());
    }

    private List<Notification> shown() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** What tapping the notification with the title opens. */
    private Intent tap(String title) {
        for (Notification n : shown()) {
            // String.valueOf turns a missing title into "null" instead of throwing, so such
            // notifications just never match.
            if (title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                // The saved intent is the one the PendingIntent would launch when tapped.
                return shadowOf(n.contentIntent).getSavedIntent();
            }
        }
        throw new AssertionError("no notification " + title);
    }

    /** Waits until the notifications number count (the push-status answer arrives on the main thread). */
    private void awaitShown(int count) throws InterruptedException {
        // Polls until at least count are shown, then the assert also fails if more than count
        // arrived.
        SignInDevice.waitFor(() -> shown().size() >= count);
        assertEquals(count, shown().size());
    }

    @Test
    public void aMemberPushOpensSplashWithItsExtrasAndOthersAreIgnored() throws Exception {
        // A receiver that is not the saved member produces no notification.
        push("{\"receiverid\":\"M9999999\",\"title\":\"Not yours\",\"messagetype\":21}");
        assertEquals(0, shown().size());

        push("{\"receiverid\":\"" + memberId + "\",\"title\":\"New <b>match</b>\",\"message\":\"Say hello\",\"messagetype\":21,"
                + "\"senderid\":\"M1000007\",\"firebaseaction\":\"match\",\"weblink\":\"https://web.example/m\",\"weblandingtype\":1}");
        // The title is looked up as "New match", so the <b> markup in the payload title does not
        // reach EXTRA_TITLE as text.
        Intent tap = tap("New match");
        // get(0) is this push's notification, since the first push showed none.
        assertEquals("Say hello", String.valueOf(shown().get(0).extras.getCharSequence(Notification.EXTRA_BIG_TEXT)));
        assertEquals(SplashScreenActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("FromPushNotify", false));
        assertEquals(21, tap.getIntExtra("MessageType", 0));
        assertEquals("M1000007", tap.getStringExtra("SenderId"));
        assertEquals("match", tap.getStringExtra("FirebaseAction"));
        assertEquals("https://web.example/m", tap.getStringExtra(CommonUtils.WEB_URL_KEY));
        assertEquals(1, tap.getIntExtra(CommonUtils.PN_LANDING_TYPE_KEY, 0));

        // Type 58 with a csnumber makes the tap dial that number instead of opening Splash.
        push("{\"receiverid\":\"" + memberId + "\",\"title\":\"Call us\",\"messagetype\":58,\"csnumber\":\"18001234\"}");
        Intent dial = tap("Call us");
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:18001234", dial.getDataString());
    }

    /** Types 134/135 ask the backend for the push status: an answer opens Splash, no answer Login. */
    @Test
    public void pushStatusRoutesByTheBackendAnswer() throws Exception {
        push("{\"receiverid\":\"" + memberId + "\",\"title\":\"Finish your profile\",\"messagetype\":135}");
        awaitShown(1);
        assertEquals(SplashScreenActivity.class.getName(), tap("Finish your profile").getComponent().getClassName());
        // The push-status answer leaves the web page to open, built from the backend URL with the
        // member id and message type.
        assertEquals(backend.url() + "web/register?ID=" + memberId + "&MSGTYPE=135", AppPrefs.get("", "WebViewUrl"));

        // With the backend stopped the status call gets no answer, which routes the tap to Login.
        backend.stop();
        push("{\"receiverid\":\"" + memberId + "\",\"title\":\"Sign in again\",\"messagetype\":134}");
        // Two, because the first notification is still shown.
        awaitShown(2);
        assertEquals(LoginActivity.class.getName(), tap("Sign in again").getComponent().getClassName());
    }

    @Test
    public void aNewTokenIsStored() {
        // onNewToken writes the token under FCMToken straight away, with no waiting.
        Robolectric.setupService(FirebaseInstantMessagingService.class).onNewToken("tok-2");
        assertEquals("tok-2", AppPrefs.get("", "FCMToken"));
    }
}
