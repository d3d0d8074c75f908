/*
 * Runs one of two actions chosen by kind when a view is clicked. Kind 0 and any unlisted kind
 * dismiss the AlertDialog passed as data and open this app's system settings page. Kind 1 opens
 * the dialer with the String passed as data.
 */
package nortetor.app.common

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import androidx.appcompat.app.AlertDialog
import nortetor.app.view.login.LoginActivity
import nortetor.app.view.photo.ChoosePhotosFromActivity

/**
 * The data and activity casts below throw ClassCastException when the arguments don't match the
 * kind.
 */
class DialogActionClickListener(private val kind: Int, private val activity: Activity, private val data: Any?) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                // Open this app's settings page
                data as AlertDialog
                data.dismiss()
                val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
                // The action set at construction is overwritten, so the settings action is what
                // gets launched.
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                // A "package:" URI with this app's package name points the settings screen at this
                // app.
                val uri = Uri.fromParts("package", activity.packageName, null)
                intent.data = uri
                activity.startActivity(intent)
            }
            1 -> {
                // Open the dialer with the given number
                data as String
                // Kind 1 requires a LoginActivity host.
                activity as LoginActivity
                val callIntent = Intent(Intent.ACTION_DIAL)
                // ACTION_DIAL only fills in the number in the dialer; the user still places the
                // call.
                callIntent.data = Uri.parse("tel:$data")
                activity.startActivity(callIntent)
            }
            else -> {
                // Open this app's settings page
                data as AlertDialog
                // This branch requires a ChoosePhotosFromActivity host.
                activity as ChoosePhotosFromActivity
                data.dismiss()
                val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                val uri = Uri.fromParts("package", activity.packageName, null)
                intent.data = uri
                activity.startActivity(intent)
            }
        }
    }

}
