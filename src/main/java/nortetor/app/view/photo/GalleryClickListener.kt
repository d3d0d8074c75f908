/*
 * Handles the gallery and submit buttons of ChooseGalleryAlbumActivity, reading and updating that
 * activity's state directly. Kind 0 opens ChoosePhotoActivity for a result under the activity's
 * requestCode, passing along the page source and the front-and-back flag. Any other kind sends the
 * chosen front and back image paths to ImageUploadService and shows the loading dialog. It also
 * registers the activity's upload receiver for "TrustBadgeUploadCompleted" at most once and greys
 * the submit button.
 */
package nortetor.app.view.photo

import android.content.Intent
import android.content.IntentFilter
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import nortetor.app.DrawableResources
import nortetor.app.common.CommonUtils

class GalleryClickListener(
    private val activity: ChooseGalleryAlbumActivity, private val kind: Int
) : View.OnClickListener {

    /**
     * Called when a view has been clicked.
     *
     * @param view The view that was clicked.
     */
    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                val choosePhotoIntent = Intent(activity.applicationContext, ChoosePhotoActivity::class.java)
                choosePhotoIntent.putExtra("PhotoPageSource", activity.pageSource)
                choosePhotoIntent.putExtra(CommonUtils.FRONT_AND_BACK_KEY, activity.frontAndBack)
                choosePhotoIntent.putExtra("EXTERNALGALLERY", true)
                // pageSource must be non-null here or the !! throws; only a "TrustBadgeUpload"
                // source, in any letter case, also carries the trust badge object.
                if (activity.pageSource!!.equals("TrustBadgeUpload", ignoreCase = true)) {
                    choosePhotoIntent.putExtra("TrustBadgeObject", activity.trustBadgeObject)
                }
                activity.startActivityForResult(choosePhotoIntent, activity.requestCode)
            }

            else -> {
                val photoUploadIntent = Intent(activity.applicationContext, ImageUploadService::class.java)
                photoUploadIntent.putExtra("PhotoPageSource", activity.pageSource)
                photoUploadIntent.putExtra("ImageUploadUrl", "https://image.photoapp.example/")
                photoUploadIntent.putExtra(CommonUtils.FRONT_AND_BACK_KEY, activity.frontAndBack)
                photoUploadIntent.putExtra("TrustBadgeObject", activity.trustBadgeObject)

                // This is the activity's own list, not a copy, so the paths added below remain in
                // activity.imagePaths after the click, and any paths already there are sent too.
                val compressedFileList: ArrayList<String> = activity.imagePaths
                // With both front and back paths set, both are sent in one request. Otherwise one
                // side is sent only when selectedPhotoSide matches it (1 for front, 2 for back), and if
                // neither matches, no service is started.
                if(activity.frontPath != "" && activity.backPath != "" && activity.frontPath != null && activity.backPath != null) {
                    activity.frontPath?.let { compressedFileList.add(it) }
                    compressedFileList.add(activity.backPath!!)
                    photoUploadIntent.putExtra("ImagesPathList", compressedFileList)
                    activity.startService(photoUploadIntent)
                    activity.loadingDialog.show()
                    activity.front_img.setImageResource(DrawableResources.ic_back_img)
                    activity.back_img.setImageResource(DrawableResources.ic_front_img)
                }else {
                    // For example, a set frontPath, an empty backPath and selectedPhotoSide 1 send
                    // the list with the front path appended, while the same paths with
                    // selectedPhotoSide 2 send nothing.
                    if (activity.frontPath != null && activity.frontPath!!.isNotEmpty() &&  CommonUtils.selectedPhotoSide == 1) {
                        activity.frontPath?.let { compressedFileList.add(it) }
                        photoUploadIntent.putExtra("ImagesPathList", compressedFileList)
                        activity.loadingDialog.show()
                        activity.front_img.setImageResource(DrawableResources.ic_back_img)
                        activity.startService(photoUploadIntent)
                    }else {
                        if (activity.backPath != null && activity.backPath!!.isNotEmpty() && CommonUtils.selectedPhotoSide == 2) {
                            activity.backPath?.let { compressedFileList.add(it) }
                            photoUploadIntent.putExtra("ImagesPathList", compressedFileList)
                            activity.loadingDialog.show()
                            activity.back_img.setImageResource(DrawableResources.ic_front_img)
                            activity.startService(photoUploadIntent)
                        }
                    }
                }

                // Registration and the grey submit button happen even when neither branch started
                // the service; the receiverRegistered flag keeps repeated clicks from registering
                // the same receiver twice.
                if (!activity.receiverRegistered) {
                    // Receiving the data from our service
                    val intentFilter = IntentFilter("TrustBadgeUploadCompleted")
                    LocalBroadcastManager.getInstance(activity).registerReceiver(
                        activity.uploadReceiver, intentFilter
                    )
                    activity.receiverRegistered = true
                }
                activity.submitButton.setBackgroundResource(DrawableResources.grey_btn_border)
            }
        }
    }
}
