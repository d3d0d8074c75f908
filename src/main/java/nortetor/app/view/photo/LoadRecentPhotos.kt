/*
 * Queries MediaStore for images, newest modification first, and builds Photo entries whose
 * selected flag is true when the file URI string is a key in the activity's selectedPhotos. The
 * query and file checks run on the thread that calls load. Only the final step is posted to the
 * main dispatcher, where a "use_camera" marker entry is put first and the list is handed to
 * showPhotos.
 */
package nortetor.app.view.photo

import android.net.Uri
import android.provider.MediaStore
import nortetor.app.model.entity.Photo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File

class LoadRecentPhotos (private val scope: CoroutineScope,private val activity: ChooseGalleryMergedActivity) {
    fun load() {
        val projection = arrayOf(MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_MODIFIED)
        val sortOrder = "${MediaStore.Images.Media.DATE_MODIFIED} DESC"
        // If the query returns null, this stays empty and only the camera entry reaches
        // showPhotos.
        val result = ArrayList<Photo>()
        // Up to 100 of the most recently modified images that still exist on disk
        activity.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, sortOrder)?.use { cursor ->
            val columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            var count = 0

            // count grows only for files that exist, so missing files are skipped without using up
            // any of the 100 slots.
            while (cursor.moveToNext() && count < 100) {
                val path = cursor.getString(columnIndex)
                val file = File(path)
                if (!file.exists()) continue
                val uri = Uri.fromFile(file)
                val isSelected = activity.selectedPhotos.containsKey(uri.toString())
                result.add(Photo().apply { this.sdcardPath = uri; this.isSeleted = isSelected })
                count++
            }
        }
        // The camera tile always goes first
        scope.launch(Dispatchers.Main) {
            // PhotoGridAdapter treats this marker URI as its camera tile.
            result.add(0, Photo().apply { sdcardPath = Uri.parse("use_camera") })
            activity.showPhotos(result)
        }
    }
}
