/*
 * On click, dismisses the dialog and requests the camera permission from the system.
 */
package nortetor.app.common

import android.Manifest
import android.app.Activity
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat

class PermissionRequestClickListener(private val dialog: AlertDialog, private val activity: Activity, private val requestCode: Int) : View.OnClickListener {

    internal val permission: String

    init {
        this.permission = Manifest.permission.CAMERA
    }

    override fun onClick(v: View) {
        dialog.dismiss()
        // The outcome comes back to the activity's permission-result callback under this
        // requestCode.
        ActivityCompat.requestPermissions(activity, arrayOf(permission), requestCode)

    }
}
