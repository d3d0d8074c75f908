package nortetor.app.view.photo;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import nortetor.app.NBAppApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The phone's MediaStore images for the photo tests: rows that a test adds, each backed by a JPEG
 * file the test writes, newest first, and readable through the ContentResolver.
 */
public class MediaRows extends ContentProvider {
    private final List<Object[]> rows = new ArrayList<>();

    /** Registers the rows under the MediaStore authority. */
    public static MediaRows install() {
        return Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
    }

    /** Writes a small JPEG into [dir] and adds it as image [id] of the album [bucketId]. */
    public File add(File dir, long id, long bucketId, String bucketName) throws IOException {
        File file = jpeg(new File(dir, "IMG_" + id + ".jpg"));
        rows.add(new Object[] {id, bucketId, bucketName, file.getPath(), 10000L - rows.size()});
        readable(uri(id), file);
        return file;
    }

    /** Lets the ContentResolver read [uri] as the phone would, from [file]. */
    public static void readable(Uri uri, File file) {
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(file);
            } catch (FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** Plays the camera app: writes the photo to the file the app handed out. */
    public static void capture(NBAppApplication app) throws IOException {
        readable(app.mCameraPhotoUri, jpeg(app.cameraPhotoFile));
    }

    /** Writes a 64x48 JPEG to [file]. */
    public static File jpeg(File file) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 120, 40));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * Drops FileProvider's roots kept from an earlier test: each Robolectric test has its own
     * files folder, while the provider keeps the roots it read first in a static cache.
     */
    public static void freshFileProvider() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** The content Uri of image [id]. */
    public static Uri uri(long id) {
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Object[] row : rows) {
            if (selection != null && !String.valueOf(row[1]).equals(args[0])) continue;
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                switch (projection[i]) {
                    case MediaStore.Images.Media._ID: values[i] = row[0]; break;
                    case MediaStore.Images.Media.BUCKET_ID: values[i] = row[1]; break;
                    case MediaStore.Images.Media.BUCKET_DISPLAY_NAME: values[i] = row[2]; break;
                    case MediaStore.Images.Media.DATA: values[i] = row[3]; break;
                    default: values[i] = row[4];
                }
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
