/*
 * Routes a tap to one of four screen actions chosen by kind. The actions are completing an app
 * update on the home screen, going back on the login screen, deleting the selected gallery images,
 * and closing the merged gallery. Each branch acts only on its cast target and keeps no state of
 * its own.
 */
package com.google.android.material.textfield

import android.view.View
import nortetor.app.view.HomeScreenActivity
import nortetor.app.view.login.LoginActivity
import nortetor.app.view.photo.ChooseGalleryAlbumActivity
import nortetor.app.view.photo.ChooseGalleryMergedActivity

/**
 * kind selects the branch, and target must match the type that branch casts to. Any kind above 3
 * or below 1 reaches the last branch.
 */
class ScreenActionClickListener(@JvmField val target: Any, @JvmField val kind: Int) : View.OnClickListener {
    override fun onClick(v : View) {
        when(kind) {
            1 -> {
                val activity : HomeScreenActivity = target as HomeScreenActivity

                // The !! throws NullPointerException if appUpdateManager is still null, so a kind
                // 1 listener must not fire before it is assigned.
                activity.appUpdateManager!!.completeUpdate();
            }
            2 -> {
                val activity : LoginActivity = target as LoginActivity;

                // Going through the dispatcher lets registered back callbacks run before the
                // default back handling.
                activity.onBackPressedDispatcher.onBackPressed();
            }
            3 -> {
                val activity: ChooseGalleryAlbumActivity = target as ChooseGalleryAlbumActivity

                // The images are deleted first, then the flag is set and the sheet closed.
                activity.deleteSelectedImages()
                activity.isImagesDeleted = true
                activity.bottomSheetDialog.dismiss()
                // This is an exact-case match, so "trustbadgeupload" does not raise the count.
                if (activity.pageSource.equals(
                        "TrustBadgeUpload",
                        ignoreCase = false
                    )
                ) {
                    activity.trustBadgeUploadCount++
                }
            }
            else -> {
                val activity: ChooseGalleryMergedActivity = target as ChooseGalleryMergedActivity
                activity.finish()

            }
        }
    }
}
