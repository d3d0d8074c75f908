/*
 * Handles clicks for several screens in one listener: the type number fixed at construction picks
 * the action, and target is cast to the class that action expects. The actions toggle the app
 * language, retry the splash flow, close dialogs, delete selected images, and compress photos
 * before starting ImageUploadService or the preview screen. If type does not match the class of
 * target, the cast throws ClassCastException on click.
 */
package nortetor.app.view

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.google.android.material.bottomsheet.BottomSheetDialog
import nortetor.app.common.CommonUtils
import nortetor.app.common.ImageCompressor
import nortetor.app.view.photo.ChooseGalleryAlbumActivity
import nortetor.app.view.photo.ChooseGalleryMergedActivity
import nortetor.app.view.photo.ChooseProfilePhotoActivity
import nortetor.app.view.photo.ImagePreviewActivity
import nortetor.app.view.photo.ImageUploadService

/**
 * Shared click listener: [type] selects which screen action runs on [target].
 */
class MultiClickListener(owner: View.OnCreateContextMenuListener, type: Int) : View.OnClickListener {

    val type: Int
    /**
     * Received as the owner argument; it must be the screen or dialog class that matches type,
     * because each branch casts it.
     */
    val target: View.OnCreateContextMenuListener

    init {
        this.type = type
        target = owner
    }

    override fun onClick(v: View) {
        when (type) {
            // Toggles between two codes: "en" in any case becomes "tm", and any other code becomes
            // "en"; BaseActivity later maps "tm" to the "ta" locale.
            SWITCH_LANGUAGE -> {
                val fragment = target as LanguageDialogFragment
                if (CommonUtils.AppUtils.getAppLanguage(fragment.requireActivity().applicationContext).equals("en", ignoreCase = true)) {
                    CommonUtils.AppUtils.setAppLanguage(fragment.requireActivity().applicationContext, "tm")
                } else {
                    CommonUtils.AppUtils.setAppLanguage(fragment.requireActivity().applicationContext, "en")
                }
                // A listener such as BaseActivity restarts the fragment's activity so the new
                // language takes effect.
                if (fragment.listener != null) {
                    fragment.listener!!.onLanguageChanged(fragment.mActivity)
                }

                if (fragment.dialog is BottomSheetDialog) {
                    val sheet = fragment.dialog as BottomSheetDialog
                    // reading the behavior sets up the sheet container if it is missing
                    sheet.behavior
                }
                // The sheet is dismissed last, after the listener has already been told to restart
                // the activity.
                fragment.dismiss()
            }
            TRY_AGAIN -> {
                val activity = target as SplashScreenActivity
                // The status title and message are hidden only if the message is showing, and then
                // handleIntentData runs again.
                if (activity.binding.statusMessage.visibility == View.VISIBLE) {
                    activity.binding.statusMessage.visibility = View.GONE
                    activity.binding.statusTitle.visibility = View.GONE
                }
                activity.handleIntentData()
            }
            CANCEL_DIALOG -> {
                // target must be a Dialog; cancel also fires its cancel listener, unlike the plain
                // dismiss used for DISMISS_ALERT.
                val dialog: Dialog = (target as Dialog?)!!
                dialog.cancel()
            }
            DROP_ID_PROOF -> {
                val activity = target as ChooseGalleryAlbumActivity
                activity.deleteSelectedImages()
                activity.isImagesDeleted = true
                activity.bottomSheetDialog.dismiss()
                // Only the TrustBadgeUpload page source counts these deletions in
                // trustBadgeUploadCount.
                if (activity.pageSource == "TrustBadgeUpload") {
                    activity.trustBadgeUploadCount++
                }
            }
            UPLOAD_SELECTED -> {
                val activity = target as ChooseGalleryMergedActivity
                val selectedPhotosFileList: MutableList<String> = ArrayList()
                // A photo whose compression throws is skipped, so three selected photos with one
                // failure send two paths.
                for (photo in activity.selectedPhotos.values) {
                    try {
                        selectedPhotosFileList.add(
                            ImageCompressor.getInstance(activity)
                                .compress(Uri.parse("" + photo.sdcardPath)).path
                        )
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
                // The service starts only when at least one path remains, and the first path is
                // always sent as the main photo.
                if (selectedPhotosFileList.isNotEmpty()) {
                    activity.binding.uploadProgress.visibility = View.VISIBLE
                    val intent = Intent(activity, ImageUploadService::class.java)
                    intent.putExtra("PhotoPageSource", activity.photoPageSource)
                    intent.putExtra("MainPhotoPosition", 0)
                    intent.putExtra("ImageUploadUrl", "https://image.matchapp.example/")
                    // This cast holds because the list above was created as an ArrayList.
                    intent.putExtra("ImagesPathList", selectedPhotosFileList as ArrayList<String>)
                    activity.startService(intent)
                } else Toast.makeText(activity, "No valid photos selected", Toast.LENGTH_SHORT).show()
            }
            DISMISS_ALERT -> {
                val dialog: AlertDialog = (target as AlertDialog?)!!
                dialog.dismiss()
            }
            SUBMIT_PROFILE_PHOTOS -> {
                val activity = target as ChooseProfilePhotoActivity
                val selectedPhotos: MutableList<String?> = java.util.ArrayList()
                // photos must be non-null, and the paths keep their order, so selectedPosition
                // still names the main photo.
                for (photo in activity.photos!!) {
                    selectedPhotos.add(ImageCompressor.getInstance(activity).compress(photo.sdcardPath).path)
                }
                // registrationAddPhoto uploads at once and returns RESULT_OK, add_photo opens the
                // preview with the original photos, and for any other page source compression is
                // the only effect.
                if (activity.pageSource!! == "registrationAddPhoto") {
                    val intent = Intent(activity.applicationContext, ImageUploadService::class.java)
                    intent.putExtra("PhotoPageSource", activity.pageSource)
                    intent.putExtra("MainPhotoPosition", activity.selectedPosition)
                    intent.putExtra("ImageUploadUrl", "https://image.matchapp.example/")
                    intent.putExtra("ImagesPathList", selectedPhotos as java.util.ArrayList<String?>)
                    activity.startService(intent)
                    if (activity.pageSource!!.equals("registrationAddPhoto", ignoreCase = true) ||
                        activity.pageSource!!.equals("add_photo", ignoreCase = true) ) {
                        // Tells the home screen to show upload progress when it next resumes.
                        HomeScreenActivity.showProgressOnResume = true
                        activity.setResult(Activity.RESULT_OK, Intent())
                        activity.finish()
                    } else {
                        activity.setResult(Activity.RESULT_OK, Intent())
                        activity.finish()
                    }
                } else if (activity.pageSource == "add_photo") {
                    val intent = Intent(activity.applicationContext, ImagePreviewActivity::class.java)
                    intent.putExtra("PhotoPageSource", activity.pageSource)
                    intent.putParcelableArrayListExtra("PhotosList", activity.photos)
                    activity.startActivityForResult(intent, activity.photoRequestCode)
                }
            }
            else -> {
                // Any other type, including numbers outside 0 to 6, treats target as
                // ImagePreviewActivity and closes it.
                val activity = target as ImagePreviewActivity
                activity.finish()
            }
        }
    }

    /**
     * Each value picks one branch of onClick, and only these seven have a branch of their own.
     */
    companion object {
        private const val SWITCH_LANGUAGE = 0
        private const val TRY_AGAIN = 1
        private const val CANCEL_DIALOG = 2
        private const val DROP_ID_PROOF = 3
        private const val UPLOAD_SELECTED = 4
        private const val DISMISS_ALERT = 5
        private const val SUBMIT_PROFILE_PHOTOS = 6
    }


}
