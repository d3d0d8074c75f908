package nortetor.app.view.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import nortetor.upload.UploadServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageUploadServiceTest {
    private final TemporaryFolder folder = new TemporaryFolder();
    private UploadServer server;

    @Before
    public void start() throws Exception {
        folder.create();
        server = new UploadServer(0, folder.newFolder("server"));
    }

    @After
    public void stop() {
        server.stop();
        folder.delete();
    }

    /** The picked photo reaches the server with its page source, and completion is broadcast. */
    @Test
    public void uploadsThePhotoAndBroadcastsCompletion() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        byte[] photo = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        File file = folder.newFile("picked.jpg");
        Files.write(file.toPath(), photo);
        List<Intent> received = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                received.add(intent);
            }
        };
        IntentFilter filter = new IntentFilter("ImageUploadCompleted");
        filter.addAction("ImageUploadedAt");
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);

        Intent intent = new Intent(context, ImageUploadService.class);
        intent.putExtra("PhotoPageSource", "add_photo");
        intent.putExtra("ImageUploadUrl", server.url());
        intent.putStringArrayListExtra("ImagesPathList", new ArrayList<>(Arrays.asList(file.getPath())));
        Robolectric.buildService(ImageUploadService.class, intent).create().startCommand(0, 1);

        long end = System.currentTimeMillis() + 20000;
        while (received.size() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(1, server.uploads.size());
        Map<String, String> fields = server.uploads.get(0);
        assertEquals("add_photo", fields.get("PhotoPageSource"));
        assertEquals("1", fields.get("MainPhoto"));
        assertTrue(Arrays.equals(photo, Files.readAllBytes(new File(fields.get("Photo")).toPath())));
        assertEquals(2, received.size());
        assertEquals(0, received.get(0).getIntExtra("ImageUploadedPosition", -1));
        assertEquals("ImageUploadCompleted", received.get(1).getAction());
        assertTrue(received.get(1).getBooleanExtra("UploadStatus", false));
        assertEquals("Photo uploaded", received.get(1).getStringExtra("UploadMessage"));
    }
}
