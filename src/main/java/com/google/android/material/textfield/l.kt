package com.google.android.material.textfield

import android.view.View
import nortetor.app.common.CommonUtils
import nortetor.app.view.HomeScreenActivity
import nortetor.app.view.login.LoginActivity
import nortetor.app.view.photo.ChooseGalleryAlbumActivity
import nortetor.app.view.photo.ChooseGalleryMergedActivity

/**
 * M selects the branch, and N must match the type that branch casts to. Any M above 3 or below 1
 * reaches the last branch.
 */
class l(@JvmField val N: Any, @JvmField val M: Int) : View.OnClickListener {
    override fun onClick(v : View) {
        when(M) {
            1 -> {
                val activity : HomeScreenActivity = N as HomeScreenActivity

                activity.appUpdateManager!!.completeUpdate();
            }
            2 -> {
                val activity : LoginActivity = N as LoginActivity;

                activity.onBackPressedDispatcher.onBackPressed();
            }
            3 -> {
                val albumsScreenActivity: ChooseGalleryAlbumActivity = N as ChooseGalleryAlbumActivity

                val albumId = ChooseGalleryAlbumActivity.NONE
                // Deletion runs before the flag is set and the sheet closes. The upload count
                // rises once per confirmed deletion, and only for the exact, case-sensitive
                // "TrustBadgeUpload".
                albumsScreenActivity.deleteSelectedImages()
                albumsScreenActivity.isImagesDeleted = true
                albumsScreenActivity.bottomSheetDialog.dismiss()
                val languageCode: String = CommonUtils.appLanguage
                if (albumsScreenActivity.pageSource.equals(
                        "TrustBadgeUpload",
                        ignoreCase = false
                    )
                ) {
                    albumsScreenActivity.trustBadgeUploadCount++
                }
            }
            else -> {
                val albumsScreenActivity: ChooseGalleryMergedActivity = N as ChooseGalleryMergedActivity
                val albumId = ChooseGalleryMergedActivity.NONE
                (N as ChooseGalleryMergedActivity).finish()

            }
        }
    }
}
