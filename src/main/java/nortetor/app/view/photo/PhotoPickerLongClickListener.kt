/*
 * Passes a long press to the picker's mListener with the position fixed at creation and consumes
 * the event.
 */
package nortetor.app.view.photo

import android.view.View

class PhotoPickerLongClickListener(private val adapter: PhotoPickerAdapter, private val position: Int) : View.OnLongClickListener {

    override fun onLongClick(view: View): Boolean {
        adapter.mListener.onPhotoLongClick(position)
        return true
    }
}
