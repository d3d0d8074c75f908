package com.google.android.material.datepicker

import android.app.Activity
import android.content.Intent
import android.view.View
import nortetor.app.view.photo.ChooseGalleryMergedActivity
import nortetor.app.view.photo.ChooseProfilePhotoActivity
import nortetor.app.view.photo.ImagePreviewActivity

/**
 * One listener shared by several screens: M picks the action, and N must be of the type that
 * branch casts to, otherwise the cast throws. Values of M without their own branch fall to the last
 * branch.
 */
class r(@JvmField val N: Any, @JvmField val M: Int) : View.OnClickListener {
    override fun onClick(v : View) {
        when(M) {
            4 -> {
                val alertDialog: androidx.appcompat.app.AlertDialog = N as androidx.appcompat.app.AlertDialog
                alertDialog.dismiss()
            }
            6 -> {
                val albumsScreenActivity: ChooseGalleryMergedActivity = N as ChooseGalleryMergedActivity

                val albumId = ChooseGalleryMergedActivity.NONE
                albumsScreenActivity.showAlbumPopup()

            }
            7 -> {
                val profileImageChangeRequest : Activity = N as ChooseProfilePhotoActivity

                val position: Int = ChooseProfilePhotoActivity.DEFAULT_POSITION
                profileImageChangeRequest.finish()
            }
            else -> {
                val profileImageChangeRequest : Activity = N as ImagePreviewActivity

                val position: Int = ImagePreviewActivity.DEFAULT_POSITION
                val resultIntent = Intent()
                // The result must be set before finish() to reach the caller; the intent carries
                // no extras.
                profileImageChangeRequest.setResult(Activity.RESULT_OK, resultIntent)
                profileImageChangeRequest.finish()


            }
        }
    }
}
