package nortetor.app.viewmodel.photo

import androidx.lifecycle.AndroidViewModel
import nortetor.app.model.entity.Photo
import nortetor.app.view.photo.ChoosePhotoActivity

/**
 * State of the photo grid: the photos of the chosen album, each carrying its own selection, and
 * the listener that the upload button of the layout calls.
 */
class ChoosePhotoViewModel(val activity: ChoosePhotoActivity) : AndroidViewModel(activity.application) {
    var photos: ArrayList<Photo>? = null
    val listener = UploadClickListener(activity)

    /**
     * Hands a tap on the upload button to the activity, which sends the selected photos on.
     */
    class UploadClickListener(private val activity: ChoosePhotoActivity) {
        fun onUploadClick() {
            activity.uploadSelectedPhotos()
        }
    }
}
