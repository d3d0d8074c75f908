package com.google.android.material.datepicker

import android.app.Activity
import android.content.Intent
import android.view.View
import nortetor.app.view.photo.ChooseGalleryMergedActivity
import nortetor.app.view.photo.ChooseProfilePhotoActivity
import nortetor.app.view.photo.ImagePreviewActivity

/**
 * One listener shared by several screens: kind picks the action, and target must be of the type
 * that branch casts to, otherwise the cast throws. Values of kind without their own branch fall to
 * the last branch.
 */
class ScreenClickListener(@JvmField val target: Any, @JvmField val kind: Int) : View.OnClickListener {
    override fun onClick(v : View) {
        when(kind) {
            4 -> {
                val alertDialog: androidx.appcompat.app.AlertDialog = target as androidx.appcompat.app.AlertDialog
                alertDialog.dismiss()
            }
            6 -> {
                val activity: ChooseGalleryMergedActivity = target as ChooseGalleryMergedActivity

                activity.showAlbumPopup()

            }
            7 -> {
                val activity : Activity = target as ChooseProfilePhotoActivity

                activity.finish()
            }
            else -> {
                val activity : Activity = target as ImagePreviewActivity

                val resultIntent = Intent()
                // The result must be set before finish() to reach the caller; the intent carries
                // no extras.
                activity.setResult(Activity.RESULT_OK, resultIntent)
                activity.finish()


            }
        }
    }
}
