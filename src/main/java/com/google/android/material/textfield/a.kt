package com.google.android.material.textfield

import android.app.Activity
import android.content.Intent
import android.view.View
import nortetor.app.common.CommonUtils
import nortetor.app.view.HomeScreenActivity
import nortetor.app.view.photo.AddPhotoFullImageActivity
import nortetor.app.view.photo.ChooseGalleryMergedActivity
import nortetor.app.view.photo.ChoosePhotoActivity
import nortetor.app.view.photo.ImageUploadService

/**
 * M selects the branch, and N must match the type that branch casts to. Values above 4 or below 3
 * reach the last branch.
 */
class a(@JvmField val N: Any, @JvmField val M: Int) : View.OnClickListener {
    override fun onClick(v : View) {
        when(M) {
            3 -> {
                val activity : AddPhotoFullImageActivity = N as AddPhotoFullImageActivity;



                val requestID : Int = AddPhotoFullImageActivity.NO_REQUEST;

                val pushIntent: Intent = Intent(activity.applicationContext, ImageUploadService::class.java)
                val languageCode: String = CommonUtils.appLanguage
                pushIntent.putExtra("PhotoPageSource", activity.photoPageSource)
                pushIntent.putExtra("MainPhotoPosition", 0)
                pushIntent.putExtra(
                    "ImageUploadUrl",
                    "https://image-upload.example/"
                )
                pushIntent.putExtra("ImagesPathList", activity.imagesPathList)
                // The extra is left out, not stored as null, when there is no trust badge.
                if (activity.trustBadgeObject != null) pushIntent.putExtra(
                    "TrustBadgeObject",
                    activity.trustBadgeObject
                )
                // The service is started before the activity finishes, so the upload does not
                // depend on this screen staying open.
                activity.startService(pushIntent)
                // The first four sources match in any case, but "IdProofFromCamera" only exactly:
                // "ADD_PHOTO" matches and "idprooffromcamera" does not. The branches differ only
                // in setting showProgressOnResume.
                if (activity.photoPageSource.equals("registrationAddPhoto", ignoreCase = true)
                    || activity.photoPageSource.equals("add_photo", ignoreCase = true)
                    || activity.photoPageSource.equals("HoroscopeFromGallery", ignoreCase = true)
                    || activity.photoPageSource.equals("HoroscopeFromCamera", ignoreCase = true)
                    || activity.photoPageSource.equals(
                        "IdProofFromCamera",
                        ignoreCase = false
                    )
                ) {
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
            4 -> {
                val albumsScreenActivity: ChooseGalleryMergedActivity = N as ChooseGalleryMergedActivity

                val albumId = ChooseGalleryMergedActivity.NONE
                albumsScreenActivity.showAlbumPopup()

            }
            else -> {
                val activity : ChoosePhotoActivity = N as ChoosePhotoActivity
                val resultCode : Int = ChoosePhotoActivity.NONE

                // No result is set, so the caller gets RESULT_CANCELED.
                activity.finish()
            }
        }
    }
}
