/*
 * Opens HomeScreenActivity on the SplashRoutingTest device with WebViewUrl set to the backend's
 * web/home page, then sends JSON events through HomeScreenActivityTest.page as the page would, and
 * checks what the activity does for each: posting notifications, asking Play services for a token,
 * an update, a review or a location, and listening for SMS codes. The Config shadows replace
 * FirebaseMessaging, LocationServices and ReviewManagerFactory; instrumentedPackages lets
 * Robolectric shadow those library classes, which it leaves untouched otherwise. Answers to the
 * page are read as the web view's last loaded javascript: URL or its last evaluated JavaScript.
 */
package nortetor.app.view;

import static nortetor.app.view.HomeScreenActivityTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.review.testing.FakeReviewManager;
import com.google.firebase.messaging.FirebaseMessaging;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import nortetor.app.model.AppPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * Device jobs Home does for the page: chat notifications, the FCM token, in-app update and review,
 * location and SMS OTP autofill. The page calls the bridge; Play's fakes and the shadows below play
 * Google Play services.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HomeDeviceJobsTest.ShadowMessaging.class, HomeDeviceJobsTest.ShadowLocationServices.class,
        HomeDeviceJobsTest.ShadowReviewManagerFactory.class}, instrumentedPackages = {"com.google.firebase.messaging",
        "com.google.android.gms.location", "com.google.android.play.core.review"})
public class HomeDeviceJobsTest {
    /** The permission Play services holds to deliver retrieved SMS. */
    private static final String SMS_SENDER = "com.google.android.gms.auth.api.phone.permission.SEND";
    private final SplashRoutingTest device = new SplashRoutingTest();
    // Kept so tests can reach the shadow application's permissions, receivers and notification
    // manager.
    private Application app;

    /** Play services hands out a messaging token. */
    @Implements(FirebaseMessaging.class)
    public static class ShadowMessaging {
        @Implementation
        protected static FirebaseMessaging getInstance() {
            // An instance made without running FirebaseMessaging's constructor, so the only part
            // the activity uses is the shadowed getToken.
            return Shadow.newInstanceOf(FirebaseMessaging.class);
        }

        @Implementation
        protected Task<String> getToken() {
            // An already completed task, so the activity's listener runs without any waiting.
            return Tasks.forResult("tok-1");
        }
    }

    /** Play services finds the location settings satisfied. */
    @Implements(LocationServices.class)
    public static class ShadowLocationServices {
        @Implementation
        protected static SettingsClient getSettingsClient(Activity activity) {
            // The proxy answers every SettingsClient method with a successful settings response,
            // so the activity goes straight on to asking for location.
            return (SettingsClient) Proxy.newProxyInstance(SettingsClient.class.getClassLoader(), new Class<?>[]{SettingsClient.class},
                    (proxy, method, args) -> Tasks.forResult(new LocationSettingsResponse(new LocationSettingsResult(Status.RESULT_SUCCESS, null))));
        }
    }

    /** Play's review service is its FakeReviewManager, which keeps the screens it launched on. */
    @Implements(ReviewManagerFactory.class)
    public static class ShadowReviewManagerFactory {
        /**
         * Static because create is static and the anonymous manager has no other way to report
         * back to the test.
         */
        static final List<Activity> launched = new ArrayList<>();

        @Implementation
        protected static ReviewManager create(Context context) {
            return new FakeReviewManager(context) {
                @Override
                public Task<Void> launchReviewFlow(Activity activity, ReviewInfo info) {
                    // Records the activity before the library's own behaviour runs, so the test
                    // sees which screen launched the flow.
                    launched.add(activity);
                    return super.launchReviewFlow(activity, info);
                }
            };
        }
    }

    @Before
    public void start() throws Exception {
        device.start();
        app = RuntimeEnvironment.getApplication();
        AppPrefs.Companion.getInstance().init(app);
        // Set before open so the activity loads the backend's home page instead of another start
        // page.
        AppPrefs.put(device.backend.url() + "web/home", "WebViewUrl", 1);
    }

    @After
    public void stop() {
        device.stop();
    }

    private static HomeScreenActivity open() {
        // setup runs create, start and resume, leaving the web view ready for page events.
        return Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
    }

    private static String lastCall(HomeScreenActivity activity) {
        // javascript: answers to the page land here as the last loaded URL.
        return shadowOf(activity.binding.webView).getLastLoadedUrl();
    }

    @Test
    public void chatNotificationsAreOnePerSenderAndOpenSplash() throws Exception {
        HomeScreenActivity activity = open();
        // The first two events share senderid M2000001, so the second replaces the first rather
        // than adding a notification.
        page(activity, "{\"event_name\":\"Chat_Notification\",\"result\":{\"title\":\"Asha\",\"message\":\"Hi\",\"messagetype\":7,\"senderid\":\"M2000001\"}}");
        page(activity, "{\"event_name\":\"Chat_Notification\",\"result\":{\"title\":\"Asha\",\"message\":\"Are you there?\",\"messagetype\":7,\"senderid\":\"M2000001\"}}");
        page(activity, "{\"event_name\":\"Chat_Notification\",\"result\":{\"title\":\"Ravi\",\"message\":\"Hello\",\"messagetype\":7,\"senderid\":\"M2000002\"}}");
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // One per sender: Asha's two messages count once, Ravi's once.
        assertEquals(2, shown.size());
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(SplashScreenActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("FromPushNotify", false));
        assertEquals(7, tap.getIntExtra("MessageType", 0));
    }

    @Test
    public void theTokenReachesThePage() throws Exception {
        HomeScreenActivity activity = open();
        page(activity, "{\"event_name\":\"getFcmToken\"}");
        assertEquals("javascript:updateDeviceToken({\"deviceToken\":\"tok-1\"})", lastCall(activity));
        assertEquals("tok-1", AppPrefs.get("", "FCMToken"));
    }

    @Test
    public void aFlexibleUpdateDownloadsAndTheSnackbarInstallsIt() throws Exception {
        HomeScreenActivity activity = open();
        FakeAppUpdateManager store = new FakeAppUpdateManager(activity);
        // Play's FakeAppUpdateManager offers a flexible update with version code 80 to whoever
        // asks.
        store.setUpdateAvailable(80, AppUpdateType.FLEXIBLE);
        activity.setAppUpdateManager(store);
        page(activity, "{\"event_name\":\"app_update\"}");
        // The app_update event must have asked for the flexible flow, or no confirmation would
        // show.
        assertTrue(store.isConfirmationDialogVisible());
        store.userAcceptsUpdate();
        store.downloadStarts();
        store.downloadCompletes();
        // The download-complete listener posts the install snackbar on the main looper, so it is
        // run before the view is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        View install = activity.findViewById(com.google.android.material.R.id.snackbar_action);
        assertTrue(install.performClick());
        // Clicking the snackbar's action must complete the update, which the library shows as its
        // install screen.
        assertTrue(store.isInstallSplashScreenVisible());
    }

    @Test
    public void theReviewFlowIsLaunched() throws Exception {
        HomeScreenActivity activity = open();
        page(activity, "{\"event_name\":\"GooglePlayStoreReview\"}");
        // Exactly one launch, from this activity, so the review info request succeeded before the
        // flow started.
        assertEquals(List.of(activity), ShadowReviewManagerFactory.launched);
    }

    @Test
    public void locationReportsTheFirstFixOrZerosWhenDenied() throws Exception {
        HomeScreenActivity activity = open();
        List<Object> updates = new ArrayList<>();
        // Records one entry per method called on the client: the second argument for methods named
        // request..., which for requestLocationUpdates is the callback, and null otherwise, so
        // updates.size counts the calls.
        activity.setFusedLocationClient((FusedLocationProviderClient) Proxy.newProxyInstance(
                FusedLocationProviderClient.class.getClassLoader(), new Class<?>[]{FusedLocationProviderClient.class},
                (proxy, method, args) -> {
                    updates.add(method.getName().startsWith("request") ? args[1] : null);
                    return Tasks.forResult(null);
                }));
        page(activity, "{\"event_name\":\"getLocationPermission\"}");
        // The page event asks for fine location first, before anything is requested from the
        // client.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The grant is reported with the same request code the activity used; granting on the
        // shadow app first makes later permission checks agree.
        activity.onRequestPermissionsResult(1001, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Lets the settings check and the location request run, so the callback is recorded before
        // it is used.
        shadowOf(Looper.getMainLooper()).idle();
        Location fix = new Location("fused");
        fix.setLatitude(12.97);
        fix.setLongitude(77.59);
        ((LocationCallback) updates.get(0)).onLocationResult(LocationResult.create(List.of(fix)));
        assertEquals("javascript:locationPermissionCallBack({\"latitude\":12.97,\"longitude\":77.59})", lastCall(activity));
        // A second call has been made on the client after the first fix, alongside the request
        // that delivered it.
        assertEquals(2, updates.size());

        activity.onRequestPermissionsResult(1001, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        // On denial the page gets zeros, written as strings, unlike the numbers of a real fix.
        assertEquals("javascript:locationPermissionCallBack({\"latitude\":\"0.0\",\"longitude\":\"0.0\"})", lastCall(activity));
    }

    @Test
    public void otpAutofillAnswersThePageAndRestartsAfterATimeout() throws Exception {
        HomeScreenActivity activity = open();
        // A signzy page render with otp_autofill "1" starts listening for SMS codes.
        page(activity, "{\"event_name\":\"page_rendered\",\"page_name\":\"signzy\",\"otp_autofill\":\"1\"}");
        Intent consent = new Intent().setComponent(new ComponentName("com.google.android.gms",
                "com.google.android.gms.auth.api.phone.ui.UserConsentPromptActivity"));
        // One retrieved-SMS broadcast carries a success status, the message text and a consent
        // intent, as Play services sends it.
        app.sendBroadcast(new Intent("com.google.android.gms.auth.api.phone.SMS_RETRIEVED")
                .putExtra("com.google.android.gms.auth.api.phone.EXTRA_STATUS", Status.RESULT_SUCCESS)
                .putExtra("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE", "<#> 4821 is your code. FA+9qCX9VSu")
                .putExtra("com.google.android.gms.auth.api.phone.EXTRA_CONSENT_INTENT", consent), SMS_SENDER);
        shadowOf(Looper.getMainLooper()).idle();
        // The four-digit code is taken from the message and handed to the page through evaluated
        // JavaScript, not a loaded URL.
        assertEquals("getOTP({\"OTP\":\"4821\"})", shadowOf(activity.binding.webView).getLastEvaluatedJavascript());

        // The consent intent was started for a result; replaying an approval with a message
        // returns that message to the activity.
        Intent prompt = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(prompt, Activity.RESULT_OK,
                new Intent().putExtra("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE", "Your code is 7305"));
        // A code from consent goes to signzyOTP, and a plain message without the <#> prefix still
        // yields its code.
        assertEquals("signzyOTP({\"OTP\":\"7305\"})", shadowOf(activity.binding.webView).getLastEvaluatedJavascript());

        // Counted before the failing broadcast so the check below can show that listening again
        // adds no receiver.
        int receivers = shadowOf(app).getRegisteredReceivers().size();
        app.sendBroadcast(new Intent("com.google.android.gms.auth.api.phone.SMS_RETRIEVED")
                .putExtra("com.google.android.gms.auth.api.phone.EXTRA_STATUS", new Status(15)), SMS_SENDER);
        shadowOf(Looper.getMainLooper()).idle();
        // Same count, so restarting does not pile up receivers.
        assertEquals(receivers, shadowOf(app).getRegisteredReceivers().size());
        app.sendBroadcast(new Intent("com.google.android.gms.auth.api.phone.SMS_RETRIEVED")
                .putExtra("com.google.android.gms.auth.api.phone.EXTRA_STATUS", Status.RESULT_SUCCESS)
                .putExtra("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE", "<#> 5930 is your code."), SMS_SENDER);
        shadowOf(Looper.getMainLooper()).idle();
        // A later success is still answered, proving listening resumed after the failed status.
        assertEquals("getOTP({\"OTP\":\"5930\"})", shadowOf(activity.binding.webView).getLastEvaluatedJavascript());
    }
}
