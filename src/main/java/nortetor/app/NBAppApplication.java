package nortetor.app;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Process;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.FirebaseApp;
import com.soltefen.mobile.Glassbox;
import com.soltefen.mobile.StartupSettings;
import com.soltefen.mobile.exceptions.GlassboxRecordingException;

import java.io.File;

import nortetor.app.common.CommonUtils;
import nortetor.app.model.AppPrefs;
import nortetor.app.view.SplashScreenActivity;

/**
 * The application: starts AppsFlyer and keeps its id for the API calls, starts the session
 * recording when the server enabled it, holds the state of a running camera capture and reopens
 * the splash screen after a crash so that the crash is reported there.
 */
public class NBAppApplication extends Application {

    /** The file the camera app writes the capture to. */
    public File cameraPhotoFile;
    /** The content URI of {@link #cameraPhotoFile} handed to the camera app. */
    public Uri mCameraPhotoUri;
    /** The captured bitmap on devices that return it instead of writing the file. */
    public Bitmap mCameraPhotoImageBitmap;

    @Override
    public void onCreate() {
        super.onCreate();
        // The handler installed before the application starts (the payment SDK's crash logger)
        // still gets each crash.
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        FirebaseApp.initializeApp(this);
        AppsFlyerLib.getInstance().init(getString(R.string.appsflyer_dev_key), null, this);
        AppsFlyerLib.getInstance().start(this);
        AppPrefs.Companion.getInstance().init(this);
        AppPrefs.put(AppsFlyerLib.getInstance().getAppsFlyerUID(this), "AF_ID", 2);
        AppPrefs.Companion.getInstance().init(this);
        if ("1".equals(AppPrefs.get("0", "0"))) {
            try {
                Glassbox.start(new StartupSettings(this));
                CommonUtils.AppUtils.INSTANCE.reportUserEvent(this, "2");
            } catch (GlassboxRecordingException e) {
                e.printStackTrace();
            }
        }
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            Intent intent = new Intent(this, SplashScreenActivity.class);
            intent.putExtra("FromCrash", true);
            intent.putExtra("Exception", throwable);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            if (installed != null) installed.uncaughtException(thread, throwable);
            Process.killProcess(Process.myPid());
        });
    }
}
