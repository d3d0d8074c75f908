/*
 * Sets the positive and negative buttons of a home-screen alert dialog to the app's orange color
 * as the dialog appears.
 */
package nortetor.app.common

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import nortetor.app.R
import nortetor.app.view.HomeScreenActivity

class DialogShowListener(private val alertDialog: AlertDialog, private val activity: HomeScreenActivity) : DialogInterface.OnShowListener {

    override fun onShow(dialogInterface: DialogInterface) {
        // The buttons are looked up in onShow because the dialog creates them when it is shown.
        val positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
        positiveButton.setTextColor(ContextCompat.getColor(activity.applicationContext, R.color.orange))
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                .setTextColor(ContextCompat.getColor(activity.applicationContext, R.color.orange))
    }
}
