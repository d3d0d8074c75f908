package nortetor.app.view.photo

import android.view.View
import android.widget.BaseAdapter

/**
 * The adapter is cast by kind, so kind 0 must come with a GalleryAlbumsAdapter and any other kind
 * with a PhotoPickerAdapter, or the cast throws.
 */
class AdapterClickListener(private val adapter: BaseAdapter, private val position: Int, private val kind: Int) : View.OnClickListener {

    // kind 0 is the album list, any other kind the photo picker grid
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                (adapter as GalleryAlbumsAdapter).mListener.onAlbumSelected(position)
            }
            else -> {
                (adapter as PhotoPickerAdapter).mListener.onPhotoClick(position)
            }
        }
    }
}
