package nortetor.app.model.entity

import android.net.Uri

/**
 * A folder of the device's images: its MediaStore bucket, a cover image and the number of images.
 */
data class Album(
    var bucketId: Long,
    var bucketName: String,
    var dataUri: Uri?,
    var totalCount: Int
)
