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
class MultiClickListener(listener: View.OnCreateContextMenuListener, type: Int) : View.OnClickListener {

    val type: Int
    val target: View.OnCreateContextMenuListener

    init {
        this.type = type
        target = listener
    }

    override fun onClick(v: View) {
        when (type) {
            KILL_DIALOG -> {
                val fragment = target as LanguageDialogFragment
                if (CommonUtils.AppUtils.getAppLanguage(fragment.requireActivity().applicationContext).equals("en", ignoreCase = true)) {
                    CommonUtils.AppUtils.setAppLanguage(fragment.requireActivity().applicationContext, "tm")
                } else {
                    CommonUtils.AppUtils.setAppLanguage(fragment.requireActivity().applicationContext, "en")
                }
                if (fragment.listener != null) {
                    fragment.listener!!.onLanguageChanged(fragment.mActivity)
                }

                if (fragment.dialog is BottomSheetDialog) {
                    val d = fragment.dialog as BottomSheetDialog
                    // reading the behavior sets up the sheet container if it is missing
                    d.behavior
                }
                fragment.dismiss()
            }
            ON_TRY_AGAIN -> {
                val activity = target as SplashScreenActivity
                if (activity.binding.statusMessage.visibility == View.VISIBLE) {
                    activity.binding.statusMessage.visibility = View.GONE
                    activity.binding.statusTitle.visibility = View.GONE
                }
                activity.handleIntentData()
            }
            KILL_ALL_DIALOG -> {
                val fragment: Dialog = (target as Dialog?)!!
                fragment.cancel()
            }
            CANCEL_TAM_TAM -> {
                val activity = target as ChooseGalleryAlbumActivity
                activity.deleteSelectedImages()
                activity.isImagesDeleted = true
                activity.bottomSheetDialog.dismiss()
                if (activity.pageSource == "TrustBadgeUpload") {
                    activity.trustBadgeUploadCount++
                }
            }
            SELECT_TAM_TAM -> {
                val activity = target as ChooseGalleryMergedActivity
                val selectedPhotosFileList: MutableList<String> = ArrayList()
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
                if (selectedPhotosFileList.isNotEmpty()) {
                    activity.binding.uploadProgress.visibility = View.VISIBLE
                    val intent = Intent(activity, ImageUploadService::class.java)
                    intent.putExtra("PhotoPageSource", activity.photoPageSource)
                    intent.putExtra("MainPhotoPosition", 0)
                    intent.putExtra("ImageUploadUrl", "https://image.matchapp.example/")
                    intent.putExtra("ImagesPathList", selectedPhotosFileList as ArrayList<String>)
                    activity.startService(intent)
                } else Toast.makeText(activity, "No valid photos selected", Toast.LENGTH_SHORT).show()
            }
            VISIBILITY_TAM_TAM -> {
                val fragment: AlertDialog = (target as AlertDialog?)!!
                fragment.dismiss()
            }
            DONE_TAM_TAM -> {
                val activity = target as ChooseProfilePhotoActivity
                val selectedPhotos: MutableList<String?> = java.util.ArrayList()
                for (photosWrapper in activity.photos!!) {
                    selectedPhotos.add(ImageCompressor.getInstance(activity).compress(photosWrapper.sdcardPath).path)
                }
                if (activity.pageSource!! == "registrationAddPhoto") {
                    val intent = Intent(activity.applicationContext, ImageUploadService::class.java)
                    intent.putExtra("PhotoPageSource", activity.pageSource)
                    intent.putExtra("MainPhotoPosition", activity.selectedPosition)
                    intent.putExtra("ImageUploadUrl", "https://image.matchapp.example/")
                    intent.putExtra("ImagesPathList", selectedPhotos as java.util.ArrayList<String?>)
                    activity.startService(intent)
                    if (activity.pageSource!!.equals("registrationAddPhoto", ignoreCase = true) ||
                        activity.pageSource!!.equals("add_photo", ignoreCase = true) ) {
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
                val activity = target as ImagePreviewActivity
                activity.finish()
            }
        }
    }

    companion object {
        private const val KILL_DIALOG = 0
        private const val ON_TRY_AGAIN = 1
        private const val KILL_ALL_DIALOG = 2
        private const val CANCEL_TAM_TAM = 3
        private const val SELECT_TAM_TAM = 4
        private const val VISIBILITY_TAM_TAM = 5
        private const val DONE_TAM_TAM = 6
    }


}
