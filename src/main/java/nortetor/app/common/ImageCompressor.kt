package nortetor.app.common

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream

/**
 * Turns picked or captured photos into JPEG files of a size fit for upload, in the app's cache.
 */
class ImageCompressor private constructor(private val context: Context) {

    /** Compresses the image behind the content or file [uri]. */
    fun compress(uri: Uri): File = write(decode { context.contentResolver.openInputStream(uri) })

    /** Compresses the image file at [path]. */
    fun compress(path: String): File = write(decode { FileInputStream(path) })

    fun compressBitmap(bitmap: Bitmap): File = write(bitmap)

    /**
     * Decodes the stream [open] gives, halving the size until the longer side is below twice
     * [MAX_SIDE].
     */
    private fun decode(open: () -> InputStream?): Bitmap {
        val bounds = BitmapFactory.Options()
        bounds.inJustDecodeBounds = true
        open()?.use { BitmapFactory.decodeStream(it, null, bounds) }
        var sampleSize = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / sampleSize >= 2 * MAX_SIDE) sampleSize *= 2
        val options = BitmapFactory.Options()
        options.inSampleSize = sampleSize
        return open()!!.use { BitmapFactory.decodeStream(it, null, options) }!!
    }

    private fun write(bitmap: Bitmap): File {
        val file = File.createTempFile("NBAPP_IMG_", ".jpg", context.cacheDir)
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, it) }
        return file
    }

    companion object {
        private const val MAX_SIDE = 1280
        private const val QUALITY = 80
        private var instance: ImageCompressor? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): ImageCompressor =
            instance ?: ImageCompressor(context.applicationContext ?: context).also { instance = it }
    }
}
