/*
 * Handles taps on two photo screens. Kind 3 sends the chosen image paths and the page source to
 * ImageUploadService as intent extras, starts it, and closes the add-photo screen with RESULT_OK.
 * Every other kind just closes the photo chooser. The only shared state touched is the static
 * showProgressOnResume flag on HomeScreenActivity.
 */
package com.google.android.material.textfield

import android.app.Activity
import android.content.Intent
import android.view.View
import nortetor.app.view.HomeScreenActivity
import nortetor.app.view.photo.AddPhotoFullImageActivity
import nortetor.app.view.photo.ChoosePhotoActivity
import nortetor.app.view.photo.ImageUploadService

/**
 * kind selects the branch, and target must match the type that branch casts to. Values other than
 * 3 reach the last branch.
 */
class PhotoActionClickListener(@JvmField val target: Any, @JvmField val kind: Int) : View.OnClickListener {
    override fun onClick(v : View) {
        when(kind) {
            3 -> {
                val activity : AddPhotoFullImageActivity = target as AddPhotoFullImageActivity;

                // The service is addressed through the application context, which stays valid
                // after this activity finishes below.
                val pushIntent: Intent = Intent(activity.applicationContext, ImageUploadService::class.java)
                pushIntent.putExtra("PhotoPageSource", activity.photoPageSource)
                // The main photo position is always 0 from this listener.
                pushIntent.putExtra("MainPhotoPosition", 0)
                pushIntent.putExtra(
                    "ImageUploadUrl",
                    "https://image-upload.example/"
                )
                pushIntent.putExtra("ImagesPathList", activity.imagesPathList)
                // The trust badge extra is left out entirely when the activity holds none.
                if (activity.trustBadgeObject != null) pushIntent.putExtra(
                    "TrustBadgeObject",
                    activity.trustBadgeObject
                )
                // The service is started before finish(), while the activity is still live.
                activity.startService(pushIntent)
                // The first four sources match ignoring case, so "ADD_PHOTO" matches; the last one
                // must match exactly.
                if (activity.photoPageSource.equals("registrationAddPhoto", ignoreCase = true)
                    || activity.photoPageSource.equals("add_photo", ignoreCase = true)
                    || activity.photoPageSource.equals("HoroscopeFromGallery", ignoreCase = true)
                    || activity.photoPageSource.equals("HoroscopeFromCamera", ignoreCase = true)
                    || activity.photoPageSource.equals(
                        "IdProofFromCamera",
                        ignoreCase = false
                    )
                ) {
                    // Both branches return RESULT_OK with an empty intent and finish; only these
                    // sources also set this static flag.
                    HomeScreenActivity.showProgressOnResume = true
                    val result = Intent()
                    activity.setResult(Activity.RESULT_OK, result)
                    activity.finish()
                } else {
                    val result = Intent()
                    activity.setResult(Activity.RESULT_OK, result)
                    activity.finish()
                }
            }
            else -> {
                // Any kind other than 3 closes the chooser without setting a result.
                val activity : ChoosePhotoActivity = target as ChoosePhotoActivity

                activity.finish()
            }
        }
    }
}
