/*
 * Drives Home's page bridge with photo events and checks which screen each one opens and with
 * which extras, then runs the camera path through to the upload. A camera event asks for
 * permission, and the camera app is played by writing a JPEG to the app's camera file. The
 * full-image screen is then built from Home's next intent. Its submit starts ImageUploadService,
 * which the test runs by hand against an UploadServer in a temporary folder. The upload's result
 * reaches Home's page as a javascript URL, which send waits for. setUp prepares FileProvider, the
 * upload URL and the photo limit before Home is built.
 */
package nortetor.app.view.photo;

import static nortetor.app.view.photo.PhotoPickerTest.assertJpeg;
import static nortetor.app.view.photo.PhotoPickerTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;

import nortetor.app.NBAppApplication;
import nortetor.app.R;
import nortetor.app.model.AppPrefs;
import nortetor.app.view.HomeScreenActivity;
import nortetor.app.view.HomeScreenActivityTest;
import nortetor.app.view.SplashRoutingTest;
import nortetor.upload.UploadServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The page starts the photo jobs through the bridge, and their results come back to the page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SplashRoutingTest.ShadowFirebaseMessaging.class, instrumentedPackages = "com.google.firebase.messaging")
public class HomePhotoTest {
    /**
     * A fresh folder per test holds the upload server's files.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final SplashRoutingTest device = new SplashRoutingTest();
    private UploadServer server;
    private ActivityController<HomeScreenActivity> controller;
    private HomeScreenActivity home;

    @Before
    public void setUp() throws Exception {
        device.start();
        // Runs before Home is built, so any FileProvider Uri the app makes during this test
        // resolves against this test's folders.
        MediaRows.freshFileProvider();
        server = new UploadServer(0, folder.newFolder("server"));
        // The app takes its upload endpoint from this property; tearDown clears it again.
        System.setProperty("nortetor.upload.url", server.url());
        // AppPrefs has to be initialised before the puts below can store anything.
        AppPrefs.Companion.getInstance().init(RuntimeEnvironment.getApplication());
        // A maximum of 10 photos: Add_photo with PHOTOCOUNT 3 then leaves room for 7, the maxCount
        // checked below.
        AppPrefs.put(10, "MaximumPhotoCount", 1);
        controller = Robolectric.buildActivity(HomeScreenActivity.class).setup();
        home = controller.get();
    }

    @After
    public void tearDown() {
        System.clearProperty("nortetor.upload.url");
        server.stop();
        device.stop();
    }

    private Intent opened(String json, Class<?> screen) throws Exception {
        HomeScreenActivityTest.page(home, json);
        // Home starts the screen during the bridge call, so its intent is already queued when page
        // returns.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Each photo event of the page opens its screen for its page. */
    @Test
    public void pageEventsOpenThePhotoScreens() throws Exception {
        // photo_add also stores its PHOTOCOUNT as AddedPhotoCount, which the later photo screens
        // count against.
        assertEquals("add_photo", opened("{\"event_name\":\"photo_add\",\"PHOTOCOUNT\":2}",
                ChooseGalleryAlbumActivity.class).getStringExtra("PhotoPageSource"));
        assertEquals(2, AppPrefs.get(0, "AddedPhotoCount"));
        assertEquals("registrationAddPhoto", opened("{\"event_name\":\"register_photo_add\"}",
                ChooseGalleryAlbumActivity.class).getStringExtra("PhotoPageSource"));
        // The event name Add_photo differs from add_photo only in case, yet it opens the merged
        // gallery with maxCount 10 − 3 = 7.
        assertEquals(7, opened("{\"event_name\":\"Add_photo\",\"PHOTOCOUNT\":3}",
                ChooseGalleryMergedActivity.class).getIntExtra("maxCount", 0));
        assertEquals("add_photo", opened("{\"event_name\":\"add_photo\",\"WHATSAPPNO\":\"9000000001\"}",
                ChoosePhotosFromActivity.class).getStringExtra("PhotoPageSource"));
        assertEquals("HoroscopeFromGallery", opened("{\"event_name\":\"horoscope_from_phone\"}",
                ChooseGalleryAlbumActivity.class).getStringExtra("PhotoPageSource"));
        // A trust badge with BACKPAGE 1 asks for a front and a back, passed on as FrontAndBack.
        Intent badge = opened("{\"event_name\":\"trustbadge_file\",\"data\":{\"DOCNAME\":\"Passport\",\"BACKPAGE\":1}}",
                ChooseGalleryAlbumActivity.class);
        assertEquals("TrustBadgeUpload", badge.getStringExtra("PhotoPageSource"));
        assertEquals(1, badge.getIntExtra("FrontAndBack", 0));
    }

    /** Grants as the system does on this SDK: the camera when asked, never the legacy storage permission. */
    private void answerPermissions() {
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        // The results line up with requestedPermissions: each camera entry is granted and each
        // other entry is denied.
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            boolean camera = Manifest.permission.CAMERA.equals(request.requestedPermissions[i]);
            results[i] = camera ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        // Also recorded on the application, so the app's later permission checks agree with the
        // results handed to Home.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** Takes the photo that the camera app was asked for, and returns the full-image screen opened next. */
    private AddPhotoFullImageActivity capture(int requestCode) throws Exception {
        // The camera intent must carry the request code the event maps to: 1002 for a profile
        // photo and 1004 for a trust badge, as the tests pass.
        ShadowActivity.IntentForResult capture = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertEquals(requestCode, capture.requestCode);
        // The photo file is written before the result arrives, as a camera app would do.
        MediaRows.capture((NBAppApplication) home.getApplication());
        shadowOf(home).receiveResult(capture.intent, Activity.RESULT_OK, null);
        Intent full = shadowOf(home).getNextStartedActivity();
        // The full-image screen receives the compressed copy, not the camera file itself.
        assertJpeg(full.getStringArrayListExtra("PhotoPath").get(0));
        return Robolectric.buildActivity(AddPhotoFullImageActivity.class, full).setup().get();
    }

    /** Sends the full-image screen's photo, back on Home waits until the page has been answered, and the progress is gone. */
    private void send(AddPhotoFullImageActivity full) throws Exception {
        // Submit hands the photo to ImageUploadService and returns toward Home.
        full.findViewById(R.id.tvsubmit).performClick();
        // Pausing and resuming plays the user coming back to Home, which then shows progress until
        // the upload answers.
        controller.pause().resume();
        assertTrue(home.getProgressDialog().isShowing());
        String before = shadowOf(home.binding.webView).getLastLoadedUrl();
        // Robolectric does not run started services, so the service is built from the intent the
        // full-image screen started and run once.
        Robolectric.buildService(ImageUploadService.class, shadowOf(full).getNextStartedService()).create().startCommand(0, 1);
        // Polls up to 1000 times at 10 ms, about 10 s, idling the main looper each time, until
        // Home loads a URL other than the one before the upload.
        for (int i = 0; i < 1000 && before.equals(shadowOf(home.binding.webView).getLastLoadedUrl()); i++) {
            Thread.sleep(10);
            idle();
        }
        assertFalse(home.getProgressDialog().isShowing());
    }

    /** A camera photo, once the camera is allowed, is sent and the page is told to go on. */
    @Test
    public void cameraPhotoIsSentAfterPermissionAndThePageGoesOn() throws Exception {
        HomeScreenActivityTest.page(home, "{\"event_name\":\"photo_upload_camera\"}");
        // Home asked for the camera; once it is granted, the capture starts with request code
        // 1002.
        answerPermissions();
        send(capture(1002));
        assertEquals(1, server.uploads.size());
        // The page source travels with the upload, so the server sees the screen the photo came
        // from.
        assertEquals("add_photo", server.uploads.get(0).get("PhotoPageSource"));
        assertEquals("javascript:uploadPhotoSkip()", shadowOf(home.binding.webView).getLastLoadedUrl());
    }

    /** An ID proof taken with the camera goes up with its document and the page hears of it. */
    @Test
    public void trustBadgeCameraPhotoIsSentAndThePageIsTold() throws Exception {
        // Granted in advance, so no permission request comes and the capture starts straight away.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        HomeScreenActivityTest.page(home, "{\"event_name\":\"trustbadge_file_camera\",\"data\":{\"DOCNAME\":\"Passport\"}}");
        AddPhotoFullImageActivity full = capture(1004);
        // The badge's data object reaches the full-image screen as JSON text and then goes up with
        // the upload.
        assertEquals("{\"DOCNAME\":\"Passport\"}", full.getTrustBadgeObject());
        send(full);
        assertEquals("{\"DOCNAME\":\"Passport\"}", server.uploads.get(0).get("TrustBadgeObject"));
        assertEquals("javascript:TrustBadgeUploadCompleted({\"UploadStatus\":true,\"UploadMessage\":\"Photo uploaded\"})",
                shadowOf(home.binding.webView).getLastLoadedUrl());
    }
}
