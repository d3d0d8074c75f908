package nortetor.app.view.photo

import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import nortetor.app.view.BaseActivity
import java.io.Serializable

/**
 * requestCode is passed to requestPermissions as the request code and comes back in
 * onRequestPermissionsResult, so it must be non-negative.
 */
class PermissionClickListener(
    private val builder: AlertDialog,
    private val owner: BaseActivity,
    private val extra: Serializable,
    private val requestCode: Int,
    private val kind: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (kind) {
            // kind 0 needs a ChooseGalleryAlbumActivity owner and an Array<String> extra; any
            // other kind needs a ChoosePhotosFromActivity owner and a single permission String.
            0 -> {
                (owner as ChooseGalleryAlbumActivity).let { activity ->
                    // Identifies the permissions required
                    @Suppress("UNCHECKED_CAST")
                    val permissions: Array<String> = extra as Array<String>
                    // Request permissions
                    builder.dismiss()
                    ActivityCompat.requestPermissions(
                        activity,
                        permissions,
                        requestCode
                    )
                }
            }
            else -> {
                (owner as ChoosePhotosFromActivity).let { activity ->
                    // Identifies the permissions required
                    val permissions: Array<String> = arrayOf(extra as String)
                    // The builder is dismissed before the system permission prompt appears.
                    builder.dismiss()
                    ActivityCompat.requestPermissions(
                        activity,
                        permissions,
                        requestCode
                    )

                }
            }
        }
    }
}
