package nortetor.app.view.photo

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class PhotoLongClickListener(private val holder: PhotoGridAdapter.PhotoViewHolder, private val adapter: PhotoGridAdapter) : View.OnLongClickListener {

    /**
     * Forwards to onPhotoLongClick using the position at press time. Presses on an unbound holder
     * are ignored. Returning true stops a normal click from also firing.
     */
    override fun onLongClick(view: View): Boolean {
        val pos = holder.bindingAdapterPosition
        if(pos != RecyclerView.NO_POSITION){
            adapter.listener.onPhotoLongClick(pos)
        }
        return true
    }
}
