package nortetor.app.view.login;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nortetor.app.common.CommonUtils;
import nortetor.app.view.SplashRoutingTest;
import nortetor.backend.BackendServer;

/**
 * The device of the sign-in tests: SplashRoutingTest's (a validated network, an ANDROID_ID and the
 * backend stand-in that nortetor.api.url points the app at), on a fresh install, whose SMS inbox
 * is the backend's output.
 */
public final class SignInDevice {
    private final SplashRoutingTest device = new SplashRoutingTest();
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private PrintStream console;

    public BackendServer start() throws Exception {
        device.start();
        // A fresh install has no language; the app caches it for the process.
        CommonUtils.INSTANCE.setAppLanguage("");
        console = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                console.write(b);
                synchronized (printed) {
                    printed.write(b);
                }
            }
        }, true));
        return device.backend;
    }

    public void stop() {
        System.setOut(console);
        device.stop();
    }

    /** The last OTP the backend sent to mobile. */
    String lastOtp(String mobile) {
        String text;
        synchronized (printed) {
            text = printed.toString();
        }
        Matcher m = Pattern.compile("OTP for \\+\\d+ " + mobile + ": (\\d{4})").matcher(text);
        String otp = null;
        while (m.find()) otp = m.group(1);
        return otp;
    }

    /** Runs the main looper until done holds (answers of the backend arrive on it), for up to 5 s. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
