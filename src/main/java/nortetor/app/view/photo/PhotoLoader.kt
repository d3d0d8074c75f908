package nortetor.app.view.photo

import android.content.ContentUris
import android.content.Context
import android.provider.MediaStore
import nortetor.app.model.entity.Album
import nortetor.app.model.entity.Photo

/**
 * Reads the images of one MediaStore bucket, newest first, on a background thread and hands them
 * to [listener] from that thread. [loadAlbums] lists the buckets themselves.
 */
class PhotoLoader(private val context: Context, private val bucketId: String, private val listener: PhotoLoadListener) {

    interface PhotoLoadListener {
        fun onPhotosReceived(photos: ArrayList<Photo>)
    }

    init {
        Thread { listener.onPhotosReceived(load()) }.start()
    }

    private fun load(): ArrayList<Photo> {
        val photos = ArrayList<Photo>()
        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        context.contentResolver.query(
            uri,
            arrayOf(MediaStore.Images.Media._ID),
            "${MediaStore.Images.Media.BUCKET_ID} = ?",
            arrayOf(bucketId),
            "${MediaStore.Images.Media.DATE_MODIFIED} DESC"
        )?.use { cursor ->
            val idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
            while (cursor.moveToNext()) {
                photos.add(Photo().apply { sdcardPath = ContentUris.withAppendedId(uri, cursor.getLong(idColumn)) })
            }
        }
        return photos
    }

    companion object {
        /**
         * The device's image folders, the one with the newest image first, each with its newest
         * image as cover and its number of images.
         */
        fun loadAlbums(context: Context): ArrayList<Album> {
            val albums = LinkedHashMap<Long, Album>()
            val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            context.contentResolver.query(
                uri,
                arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME),
                null,
                null,
                "${MediaStore.Images.Media.DATE_MODIFIED} DESC"
            )?.use { cursor ->
                while (cursor.moveToNext()) {
                    val bucketId = cursor.getLong(1)
                    val album = albums.getOrPut(bucketId) {
                        Album(bucketId, cursor.getString(2) ?: "", ContentUris.withAppendedId(uri, cursor.getLong(0)), 0)
                    }
                    album.totalCount++
                }
            }
            return ArrayList(albums.values)
        }
    }
}
