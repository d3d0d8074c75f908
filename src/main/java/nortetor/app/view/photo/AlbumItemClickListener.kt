/*
 * Handles a pick in the album popup. The names list and the activity's albumList must share
 * indexes, since one position sets the album label and loads that album's photos by bucket id
 * before the popup closes.
 */
package nortetor.app.view.photo

import android.view.View
import android.widget.AdapterView
import androidx.appcompat.widget.ListPopupWindow

class AlbumItemClickListener(
    private val activity: ChooseGalleryMergedActivity,
    private val names: ArrayList<CharSequence?>,
    private val popup: ListPopupWindow
) : AdapterView.OnItemClickListener {

    override fun onItemClick(view: AdapterView<*>?, v: View?, position: Int, id: Long) {
        activity.let { galleryActivity ->
            galleryActivity.binding.albumName.text = names[position]
            galleryActivity.loadPhotosForAlbum(galleryActivity.albumList[position].bucketId.toString())
            // Dismiss popup.
            popup.dismiss()
        }
    }
}
