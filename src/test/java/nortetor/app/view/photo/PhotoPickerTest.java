/*
 * Tests the album screen, the photo grid, the system photo picker and the "photos from" chooser,
 * all reading images through a MediaRows provider. setUp registers images 11, 12 and 13 in bucket
 * 7 "Camera" and image 21 in bucket 8 "WhatsApp". It also sets AddedPhotoCount to 0 and
 * MaximumPhotoCount to 10, which leaves ten free slots. Shared helpers open the grid and wait for
 * its adapter, tap tiles and idle the looper, press upload, and check that a path is a compressed
 * JPEG. HomePhotoTest reuses idle and assertJpeg. The tests also cover selection limits, refused
 * permissions and returning from settings.
 */
package nortetor.app.view.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import nortetor.app.NBAppApplication;
import nortetor.app.R;
import nortetor.app.model.AppPrefs;
import nortetor.app.model.entity.Photo;
import nortetor.app.view.login.SignInDevice;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The album screen, the photo grid and the system photo picker, on MediaStore rows the test makes. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPickerTest {
    /**
     * Holds the JPEG files behind the media rows; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private MediaRows media;

    @Before
    public void setUp() throws Exception {
        // Registered under MediaStore's authority, so the app's image queries reach these rows.
        media = MediaRows.install();
        MediaRows.freshFileProvider();
        // Insertion order is the grid's order: in bucket 7, position 0 is image 11, position 1 is
        // image 12 and position 2 is image 13.
        media.add(folder.getRoot(), 11, 7, "Camera");
        media.add(folder.getRoot(), 12, 7, "Camera");
        media.add(folder.getRoot(), 13, 7, "Camera");
        // A second bucket gives a second album; with the camera tile, the album screen shows three
        // entries.
        media.add(folder.getRoot(), 21, 8, "WhatsApp");
        AppPrefs.Companion.getInstance().init(RuntimeEnvironment.getApplication());
        // No photos added and a maximum of 10 leave ten slots, the picker limit checked in
        // systemPickerPhotosGoToTheFullView.
        AppPrefs.put(0, "AddedPhotoCount", 1);
        AppPrefs.put(10, "MaximumPhotoCount", 1);
    }

    static void idle() {
        // Runs everything posted to the main looper, so the effects of a click can be seen right
        // after it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the photo grid for [intent] and waits until the album's photos are shown. */
    static ChoosePhotoActivity grid(Intent intent) throws InterruptedException {
        // The grid's adapter is set only after its photos have loaded, so waitFor idles the main
        // looper, for up to 5 s, until it is there.
        ChoosePhotoActivity activity = Robolectric.buildActivity(ChoosePhotoActivity.class, intent).setup().get();
        GridView grid = activity.findViewById(R.id.gvPhotos);
        SignInDevice.waitFor(() -> grid.getAdapter() != null);
        return activity;
    }

    static void tap(GridView grid, int position) {
        // getView builds the tile as the grid would and clicks it, so the adapter's click handling
        // runs without laying out the grid.
        grid.getAdapter().getView(position, null, grid).performClick();
        idle();
    }

    static void upload(ChoosePhotoActivity activity) {
        ((View) activity.findViewById(R.id.tv_upload).getParent()).performClick();
        idle();
    }

    static Intent gridIntent(String pageSource, long bucketId) {
        // A bucket id of 0 matches no row; the system-picker tests use it together with
        // EXTERNALGALLERY.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChoosePhotoActivity.class);
        intent.putExtra("PhotoPageSource", pageSource);
        intent.putExtra("SelectedBucketId", bucketId);
        return intent;
    }

    /** [path] is a photo that ImageCompressor wrote. */
    static void assertJpeg(String path) {
        File file = new File(path);
        // MediaRows writes IMG_ files, so the NBAPP_IMG_ prefix and a non-empty file show that the
        // photo went through the compressor.
        assertTrue(file.getName().startsWith("NBAPP_IMG_") && file.length() > 0);
    }

    /** The album screen shows the camera tile first; it captures a photo, an album opens its grid. */
    @Test
    public void albumScreenCapturesWithTheCameraTileAndOpensAlbums() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ChooseGalleryAlbumActivity.class);
        start.putExtra("PhotoPageSource", "add_photo");
        // Granted up front, so the album screen lists albums without making a request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        ChooseGalleryAlbumActivity activity = Robolectric.buildActivity(ChooseGalleryAlbumActivity.class, start).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        GridView albums = activity.findViewById(R.id.gvGallery);
        // The camera tile plus the two albums, buckets 7 and 8.
        assertEquals(3, albums.getAdapter().getCount());

        // Position 2 is the second album, which is WhatsApp, bucket 8.
        tap(albums, 2);
        Intent album = shadow.getNextStartedActivity();
        assertEquals(ChoosePhotoActivity.class.getName(), album.getComponent().getClassName());
        assertEquals(8, album.getLongExtra("SelectedBucketId", 0));

        tap(albums, 0);
        ShadowActivity.IntentForResult capture = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The album screen's camera request code is 1002, and the captured photo must come back
        // under it.
        assertEquals(1002, capture.requestCode);
        NBAppApplication app = (NBAppApplication) activity.getApplication();
        // The camera is told to write to the app's own Uri, which MediaRows.capture then makes
        // readable.
        assertEquals(app.mCameraPhotoUri, capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        MediaRows.capture(app);
        shadow.receiveResult(capture.intent, Activity.RESULT_OK, null);
        Intent full = shadow.getNextStartedActivity();
        assertEquals(AddPhotoFullImageActivity.class.getName(), full.getComponent().getClassName());
        assertJpeg(full.getStringArrayListExtra("PhotoPath").get(0));
    }

    /** Several photos picked in the grid go to the main-photo choice. */
    @Test
    public void multipleSelectionGoesToTheMainPhotoChoice() throws Exception {
        ChoosePhotoActivity activity = grid(gridIntent("add_photo", 7));
        GridView grid = activity.findViewById(R.id.gvPhotos);
        // Only bucket 7's three rows pass the selection.
        assertEquals(3, grid.getAdapter().getCount());
        tap(grid, 0);
        tap(grid, 2);
        upload(activity);
        // Two photos lead to the main-photo choice, which receives the MediaStore Uris rather than
        // compressed files.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChooseProfilePhotoActivity.class.getName(), next.getComponent().getClassName());
        ArrayList<Photo> photos = next.getParcelableArrayListExtra("PhotosList");
        assertEquals(MediaRows.uri(11), photos.get(0).getSdcardPath());
        assertEquals(MediaRows.uri(13), photos.get(1).getSdcardPath());
    }

    /** A horoscope takes one photo: a second tap moves the choice, and the photo is compressed for the full view. */
    @Test
    public void singleSelectionKeepsOnePhotoAndCompressesIt() throws Exception {
        ChoosePhotoActivity activity = grid(gridIntent("HoroscopeFromGallery", 7));
        GridView grid = activity.findViewById(R.id.gvPhotos);
        // The horoscope source keeps only one photo, so the tap at position 1 moves the selection
        // to image 12 and a single path comes out.
        tap(grid, 0);
        tap(grid, 1);
        upload(activity);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddPhotoFullImageActivity.class.getName(), next.getComponent().getClassName());
        ArrayList<String> paths = next.getStringArrayListExtra("PhotoPath");
        assertEquals(1, paths.size());
        assertJpeg(paths.get(0));
    }

    /** No photo selected, or one more than the maximum, gives a message and no next screen. */
    @Test
    public void mistakesAreToldAndNothingIsSent() throws Exception {
        // Nine of ten already added leaves one slot.
        AppPrefs.put(9, "AddedPhotoCount", 1);
        ChoosePhotoActivity activity = grid(gridIntent("add_photo", 7));
        GridView grid = activity.findViewById(R.id.gvPhotos);
        // Upload with nothing selected only shows a warning.
        upload(activity);
        assertEquals(activity.getString(R.string.select_atleast_one_photo), ShadowToast.getTextOfLatestToast());

        tap(grid, 0);
        // The second tap would go past the single slot: it warns with the maximum, 10, and leaves
        // that tile unselected while the first stays selected.
        tap(grid, 1);
        assertEquals(activity.getString(R.string.max_photo_warn, "10"), ShadowToast.getTextOfLatestToast());
        assertTrue(((Photo) grid.getAdapter().getItem(0)).isSeleted());
        assertFalse(((Photo) grid.getAdapter().getItem(1)).isSeleted());
        // Neither mistake starts a screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** The system photo picker's photos are compressed and shown in the full view. */
    @Test
    public void systemPickerPhotosGoToTheFullView() throws Exception {
        Intent start = gridIntent("add_photo", 0);
        // EXTERNALGALLERY skips the grid and starts the system picker during setup.
        start.putExtra("EXTERNALGALLERY", true);
        ChoosePhotoActivity activity = Robolectric.buildActivity(ChoosePhotoActivity.class, start).setup().get();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_PICK_IMAGES, picker.intent.getAction());
        // The picker limit is the free slots: a maximum of 10 minus 0 added.
        assertEquals(10, picker.intent.getIntExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, 0));

        // The picker's answer lists two Uris from different buckets in its ClipData; both are read
        // through the input streams MediaRows registered.
        Intent result = new Intent();
        ClipData clip = ClipData.newRawUri(null, MediaRows.uri(12));
        clip.addItem(new ClipData.Item(MediaRows.uri(21)));
        result.setClipData(clip);
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, result);
        // Lets the work posted after the result run before the next screen is read.
        idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddPhotoFullImageActivity.class.getName(), next.getComponent().getClassName());
        ArrayList<String> paths = next.getStringArrayListExtra("PhotoPath");
        assertEquals(2, paths.size());
        assertJpeg(paths.get(0));
        assertJpeg(paths.get(1));
    }

    /** With one photo left to add, the system picker takes a single photo. */
    @Test
    public void systemPickerWithOneSlotLeftTakesOnePhoto() {
        // With 9 added and 10 allowed, one slot is left.
        AppPrefs.put(9, "AddedPhotoCount", 1);
        Intent start = gridIntent("add_photo", 0);
        start.putExtra("EXTERNALGALLERY", true);
        ChoosePhotoActivity activity = Robolectric.buildActivity(ChoosePhotoActivity.class, start).setup().get();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_PICK_IMAGES, picker.getAction());
        // Without EXTRA_PICK_IMAGES_MAX, ACTION_PICK_IMAGES picks a single image; the extra does
        // not accept a value of 1.
        assertFalse(picker.hasExtra(MediaStore.EXTRA_PICK_IMAGES_MAX));
    }

    /** The "photos from" chooser lists the folders once allowed, opens a folder and takes a camera photo. */
    @Test
    public void photosFromChooserOpensFoldersAndTheCamera() throws Exception {
        ChoosePhotosFromActivity activity = photosFrom();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        // The chooser asks for READ_MEDIA_IMAGES as soon as it is created.
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, request.requestedPermissions[0]);
        // Recorded before the result is delivered, so the chooser's own permission check agrees
        // with it.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        RecyclerView folders = activity.findViewById(R.id.rvPhotoFolders);
        // One folder per bucket: Camera and WhatsApp.
        assertEquals(2, folders.getAdapter().getItemCount());
        PhotoUploadTest.holder(folders, 1).itemView.performClick();
        // The folder at position 1 is bucket 8.
        assertEquals(8, shadow.getNextStartedActivity().getLongExtra("SelectedBucketId", 0));

        activity.findViewById(R.id.cnslFromCamera).performClick();
        ShadowActivity.IntentForResult capture = shadow.getNextStartedActivityForResult();
        // The chooser's own camera request code is 1005.
        assertEquals(1005, capture.requestCode);
        MediaRows.capture((NBAppApplication) activity.getApplication());
        shadow.receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertJpeg(shadow.getNextStartedActivity().getStringArrayListExtra("PhotoPath").get(0));
        // After handing the photo on, the chooser finishes.
        assertTrue(activity.isFinishing());
    }

    /** A refused photo permission is explained and asked again; once the system stops asking, settings open. */
    @Test
    public void refusedStoragePermissionIsAskedAgainThenLeadsToSettings() throws Exception {
        ChoosePhotosFromActivity activity = photosFrom();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] refused = {PackageManager.PERMISSION_DENIED};
        // With a rationale due, the denial dialog offers to continue and asks for the permission
        // again.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_IMAGES, true);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, refused);
        TextView allow = ShadowDialog.getLatestDialog().findViewById(R.id.permission_later_not);
        assertEquals(activity.getString(R.string.permission_continue), allow.getText().toString());
        allow.performClick();
        // A new request object shows that the permission was requested again.
        assertTrue(shadowOf(activity).getLastRequestedPermission() != request);

        // Without a rationale the system no longer asks, so the same dialog's button now leads to
        // the app's settings.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_IMAGES, false);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, refused);
        allow = ShadowDialog.getLatestDialog().findViewById(R.id.permission_later_not);
        assertEquals(activity.getString(R.string.settings), allow.getText().toString());
        allow.performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    /** Refused on the album screen, the permission is given in settings and the albums show on return. */
    @Test
    public void albumScreenListsAlbumsAfterThePermissionIsGivenInSettings() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ChooseGalleryAlbumActivity.class);
        start.putExtra("PhotoPageSource", "add_photo");
        ActivityController<ChooseGalleryAlbumActivity> controller = Robolectric.buildActivity(ChooseGalleryAlbumActivity.class, start).setup();
        ChooseGalleryAlbumActivity activity = controller.get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Refused with no rationale set, the album screen's dialog sends the user to the app's
        // settings.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        ShadowDialog.getLatestDialog().findViewById(R.id.permission_later_not).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // No albums are listed while the permission is refused.
        assertNull(((GridView) activity.findViewById(R.id.gvGallery)).getAdapter());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // Coming back from settings, the screen checks the permission again on resume and lists
        // all three entries.
        controller.pause().resume();
        assertEquals(3, ((GridView) activity.findViewById(R.id.gvGallery)).getAdapter().getCount());
    }

    /**
     * Opens the chooser for the add_photo source; setup already makes its permission request.
     */
    private static ChoosePhotosFromActivity photosFrom() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ChoosePhotosFromActivity.class);
        start.putExtra("PhotoPageSource", "add_photo");
        return Robolectric.buildActivity(ChoosePhotosFromActivity.class, start).setup().get();
    }
}
