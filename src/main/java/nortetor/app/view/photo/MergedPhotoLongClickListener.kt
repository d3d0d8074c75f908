package nortetor.app.view.photo

import android.view.View

/**
 * The position is fixed at construction, so a new listener is needed whenever items shift.
 * Returning true consumes the press.
 */
class MergedPhotoLongClickListener(private val adapter: PhotoGridAdapter2, private val position: Int) : View.OnLongClickListener {

    override fun onLongClick(p0: View): Boolean {
        adapter.mListener.onPhotoLongClick(position)
        return true
    }
}
