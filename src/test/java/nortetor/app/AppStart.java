package nortetor.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.nio.file.Files;
import java.time.Duration;

import nortetor.app.model.api.ApiClient;
import nortetor.app.view.SplashRoutingTest;
import nortetor.upload.UploadServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as a phone would, through the launcher intent, against the backend and upload
 * stand-ins on this machine, follows each activity it starts and prints what each screen shows.
 * Run with {@code mvn -B test -Dtest=AppStart}; {@code -Dnortetor.start.seconds=N} sets how long
 * the app runs (default 15 s of app time).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The phone of SplashRoutingTest: online, with an ANDROID_ID and the backend stand-in.
        SplashRoutingTest device = new SplashRoutingTest();
        String given = System.getProperty(ApiClient.BASE_URL_SETTING);
        device.start();
        // A backend started alone (README) takes the place of the device's own.
        if (given != null) System.setProperty(ApiClient.BASE_URL_SETTING, given);
        UploadServer upload = new UploadServer(0, Files.createTempDirectory("uploads").toFile());
        System.setProperty("nortetor.upload.url", upload.url());
        Context app = RuntimeEnvironment.getApplication();
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            intent.setClassName(app, app.getPackageManager().queryIntentActivities(intent, 0).get(0).activityInfo.name);
            long end = Integer.getInteger("nortetor.start.seconds", 15) * 10L;
            Activity activity = null;
            String shown = "", toast = null;
            for (long tick = 0; tick < end; tick++) {
                if (intent != null) {
                    System.out.println("== " + SystemClock.uptimeMillis() + " ms: start " + intent.getComponent().getShortClassName() + " " + intent.getExtras());
                    activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
                }
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                String screen = describe(activity.getWindow().getDecorView(), new StringBuilder()).toString();
                if (!screen.equals(shown)) System.out.print("-- " + activity.getLocalClassName() + (activity.isFinishing() ? " (finishing)\n" : "\n") + screen);
                shown = screen;
                if (ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().equals(toast)) {
                    System.out.println("   toast: " + (toast = ShadowToast.getTextOfLatestToast()));
                }
                intent = shadowOf(activity).getNextStartedActivity();
            }
        } finally {
            device.stop();
            upload.stop();
        }
    }

    /** Lists the visible views under view: a text view's text, the URL a web view last loaded (even if hidden), else its id. */
    private static StringBuilder describe(View view, StringBuilder out) {
        if (view instanceof WebView) {
            out.append("   web view, last loaded: ").append(((WebView) view).getUrl()).append(view.isShown() ? "\n" : " (hidden)\n");
        } else if (view.getVisibility() != View.VISIBLE) {
            return out;
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) describe(((ViewGroup) view).getChildAt(i), out);
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("   text: ").append(((TextView) view).getText()).append('\n');
        } else if (view.getId() >>> 24 == 0x7f) {
            out.append("   ").append(view.getClass().getSimpleName()).append(' ')
                    .append(view.getResources().getResourceEntryName(view.getId())).append('\n');
        }
        return out;
    }
}
