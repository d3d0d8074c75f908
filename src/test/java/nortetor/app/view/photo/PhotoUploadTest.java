/*
 * Runs photo-selection screens and the upload service end to end under Robolectric against a local
 * UploadServer. setUp seeds three media rows across two albums, points the upload URL property at
 * the server, sets the photo-count prefs and records completion and removal broadcasts in a shared
 * list. Each test builds an activity from an extras-filled intent, drives its views, takes the
 * service intent the activity started and runs it through runService, then checks the fields the
 * server recorded. tearDown clears the property and stops the server.
 */
package nortetor.app.view.photo;

import static nortetor.app.view.photo.PhotoPickerTest.assertJpeg;
import static nortetor.app.view.photo.PhotoPickerTest.grid;
import static nortetor.app.view.photo.PhotoPickerTest.idle;
import static nortetor.app.view.photo.PhotoPickerTest.tap;
import static nortetor.app.view.photo.PhotoPickerTest.upload;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import nortetor.app.R;
import nortetor.app.model.AppPrefs;
import nortetor.app.model.entity.Photo;
import nortetor.app.view.login.SignInDevice;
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
import org.robolectric.shadows.ShadowActivity;

/** Main-photo choice, the upload list, the merged gallery and the ID proof's front and back. */
@RunWith(RobolectricTestRunner.class)
public class PhotoUploadTest {
    /**
     * A fresh folder per test holds both the media files and the server's storage folder, so runs
     * share no files.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private MediaRows media;
    private UploadServer server;
    /**
     * Filled by the receiver from setUp. runService watches its size, and the upload-list test
     * reads its first entry.
     */
    private final List<Intent> broadcasts = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        media = MediaRows.install();
        // Ids 11 and 12 go to the Camera album and 21 to WhatsApp. The tests refer to photos only
        // through MediaRows.uri of these ids.
        media.add(folder.getRoot(), 11, 7, "Camera");
        media.add(folder.getRoot(), 12, 7, "Camera");
        media.add(folder.getRoot(), 21, 8, "WhatsApp");
        server = new UploadServer(0, folder.newFolder("server"));
        // Set after the server exists because it takes server.url(); the upload code reads this
        // property for its endpoint.
        System.setProperty("nortetor.upload.url", server.url());
        Context app = RuntimeEnvironment.getApplication();
        // Prefs must be initialised before the puts below can store anything.
        AppPrefs.Companion.getInstance().init(app);
        AppPrefs.put(0, "AddedPhotoCount", 1);
        AppPrefs.put(10, "MaximumPhotoCount", 1);
        // Only these three actions are recorded. ImageUploadedAt, which the upload-list test sends
        // itself, is not one of them.
        IntentFilter filter = new IntentFilter("RemoveImageUploadedAt");
        filter.addAction("ImageUploadCompleted");
        filter.addAction("TrustBadgeUploadCompleted");
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, filter);
    }

    @After
    public void tearDown() {
        System.clearProperty("nortetor.upload.url");
        server.stop();
    }

    private static ArrayList<Photo> photos(Uri... uris) {
        ArrayList<Photo> list = new ArrayList<>();
        for (Uri uri : uris) {
            Photo photo = new Photo();
            photo.setSdcardPath(uri);
            list.add(photo);
        }
        return list;
    }

    /** Runs the upload service on [intent] until it has broadcast its completion. */
    private void runService(Intent intent) throws InterruptedException {
        // Taking the count first means only a broadcast sent after this call ends the wait.
        int before = broadcasts.size();
        Robolectric.buildService(ImageUploadService.class, intent).create().startCommand(0, 1);
        // Waits at most 1000 rounds of 10 ms, about ten seconds, calling idle() each round. On
        // timeout it returns quietly, and the caller's asserts on server.uploads then fail.
        for (int i = 0; i < 1000 && broadcasts.size() == before; i++) {
            Thread.sleep(10);
            idle();
        }
    }

    /**
     * Measures and lays the list out at exactly 480 by 2000 before each lookup, so view holders
     * exist and reflect the latest data. A position not laid out gives null.
     */
    static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position);
    }

    /** The chosen main photo is marked as such when the photos reach the server. */
    @Test
    public void mainPhotoChoiceIsUploadedAsTheMainPhoto() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ChooseProfilePhotoActivity.class);
        start.putExtra("PhotoPageSource", "registrationAddPhoto");
        start.putParcelableArrayListExtra("PhotosList", photos(MediaRows.uri(11), MediaRows.uri(21)));
        ChooseProfilePhotoActivity activity = Robolectric.buildActivity(ChooseProfilePhotoActivity.class, start).setup().get();
        // Position 1 is the WhatsApp photo (id 21), the second in the list, so MainPhotoPosition
        // must be 1.
        tap(activity.findViewById(R.id.gvPhotos), 1);
        activity.findViewById(R.id.flSubmit).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(1, service.getIntExtra("MainPhotoPosition", -1));
        runService(service);
        assertEquals(2, server.uploads.size());
        // With main position 1, the first upload carries MainPhoto "0" and the second "1".
        assertEquals("0", server.uploads.get(0).get("MainPhoto"));
        assertEquals("1", server.uploads.get(1).get("MainPhoto"));
    }

    /** The upload list sends its photos, marks the uploaded ones and reports a removed one. */
    @Test
    public void uploadListSendsMarksAndRemoves() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ImagePreviewActivity.class);
        start.putExtra("PhotoPageSource", "add_photo");
        start.putParcelableArrayListExtra("PhotosList", photos(MediaRows.uri(11), MediaRows.uri(12)));
        ImagePreviewActivity activity = Robolectric.buildActivity(ImagePreviewActivity.class, start).setup().get();
        Intent service = shadowOf(activity).getNextStartedService();
        // One path per photo passed in, each expected to be a JPEG.
        ArrayList<String> paths = service.getStringArrayListExtra("ImagesPathList");
        assertEquals(2, paths.size());
        assertJpeg(paths.get(1));

        // Acts as the service reporting that the photo at position 1 is uploaded. Only that row's
        // loader should hide, while row 0 still shows its own.
        Intent uploaded = new Intent("ImageUploadedAt").putExtra("ImageUploadedPosition", 1);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(uploaded);
        idle();
        RecyclerView list = activity.findViewById(R.id.rvUploadList);
        assertEquals(View.GONE, holder(list, 1).itemView.findViewById(R.id.pbHorizontalLoader).getVisibility());
        assertEquals(View.VISIBLE, holder(list, 0).itemView.findViewById(R.id.pbHorizontalLoader).getVisibility());

        // Cancelling row 0 drops photo 11, leaving photo 12 at index 0, and sends
        // RemoveImageUploadedAt with position 0. That is the first recorded broadcast because
        // nothing before it matched the filter.
        holder(list, 0).itemView.findViewById(R.id.ivCancelUpload).performClick();
        idle();
        assertEquals(1, activity.getPhotos().size());
        assertEquals(MediaRows.uri(12), activity.getPhotos().get(0).getSdcardPath());
        assertEquals(0, broadcasts.get(0).getIntExtra("ImageUploadedPosition", -1));

        activity.findViewById(R.id.tvDone).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    /** Without photos the upload list closes and starts no upload. */
    @Test
    public void uploadListWithoutPhotosCloses() {
        // With no PhotosList extra the activity finishes during setup without starting a service.
        ImagePreviewActivity activity = Robolectric.buildActivity(ImagePreviewActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedService());
    }

    /** The merged gallery keeps its choice across albums picked in the popup, up to the maximum. */
    @Test
    public void mergedGallerySelectsAcrossAlbumsAndUploads() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ChooseGalleryMergedActivity.class);
        start.putExtra("PhotoPageSource", "registrationAddPhoto");
        // With a maximum of 1, the second tap below is refused, the selection stays at one and the
        // limit warning shows.
        start.putExtra("maxCount", 1);
        ChooseGalleryMergedActivity activity = Robolectric.buildActivity(ChooseGalleryMergedActivity.class, start).setup().get();
        RecyclerView grid = activity.findViewById(R.id.photoGrid);
        // Albums load off the main thread, so the test waits until both the adapter and the album
        // list exist.
        SignInDevice.waitFor(() -> grid.getAdapter() != null && !activity.getAlbumList().isEmpty());
        assertEquals(4, grid.getAdapter().getItemCount());
        holder(grid, 1).itemView.performClick();
        holder(grid, 2).itemView.performClick();
        assertEquals(1, activity.getSelectedPhotos().size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.maxLimitWarning).getVisibility());

        activity.findViewById(R.id.albumName).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView albums = find(popup.getContentView());
        // Clicks the second album entry, WhatsApp, which holds one photo, so the grid shrinks to
        // one item.
        albums.performItemClick(null, 1, 1);
        SignInDevice.waitFor(() -> grid.getAdapter().getItemCount() == 1);
        assertEquals("WhatsApp", ((TextView) activity.findViewById(R.id.albumName)).getText().toString());
        // The label still reads 1/1 after switching albums, showing the earlier choice is kept.
        assertEquals("1/1", ((TextView) activity.findViewById(R.id.photoCountLabel)).getText().toString());

        activity.findViewById(R.id.btnSubmit).performClick();
        // Submitting should start the upload service; running it uploads the one chosen photo.
        runService(shadowOf(activity).getNextStartedService());
        assertEquals(1, server.uploads.size());
        assertTrue(activity.isFinishing());
    }

    /**
     * Searches the popup's content depth first and returns the first ListView found, or null if
     * there is none.
     */
    private static ListView find(View view) {
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** An ID proof's front and back are picked from albums one after the other and sent together. */
    @Test
    public void trustBadgeFrontAndBackAreUploadedTogether() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ChooseGalleryAlbumActivity.class);
        start.putExtra("PhotoPageSource", "TrustBadgeUpload");
        // This JSON is expected back unchanged in every upload's TrustBadgeObject field.
        start.putExtra("TrustBadgeObject", "{\"DOCNAME\":\"Passport\",\"BACKPAGE\":1}");
        start.putExtra("FrontAndBack", 1);
        // Granted before setup so the album grid can load the media rows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        ChooseGalleryAlbumActivity activity = Robolectric.buildActivity(ChooseGalleryAlbumActivity.class, start).setup().get();
        GridView albums = activity.findViewById(R.id.gvGallery);
        // Pass 0 picks the front and pass 1 the back, each from a different album position (1,
        // then 2), always taking that album's first photo.
        for (int side = 0; side < 2; side++) {
            activity.findViewById(side == 0 ? R.id.front_side : R.id.back_side).performClick();
            tap(albums, side + 1);
            ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
            ChoosePhotoActivity photos = grid(pick.intent);
            tap(photos.findViewById(R.id.gvPhotos), 0);
            upload(photos);
            // Hands the picker's result back to the album activity as an activity result, which
            // fills the front or back path.
            shadowOf(activity).receiveResult(pick.intent, shadowOf(photos).getResultCode(), shadowOf(photos).getResultIntent());
        }
        assertJpeg(activity.getFrontPath());
        assertJpeg(activity.getBackPath());

        activity.findViewById(R.id.flSubmit).performClick();
        runService(shadowOf(activity).getNextStartedService());
        // One upload per side, both marked FrontAndBack 1 and carrying the same document JSON.
        assertEquals(2, server.uploads.size());
        for (Map<String, String> fields : server.uploads) {
            assertEquals("1", fields.get("FrontAndBack"));
            assertEquals("{\"DOCNAME\":\"Passport\",\"BACKPAGE\":1}", fields.get("TrustBadgeObject"));
        }
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
