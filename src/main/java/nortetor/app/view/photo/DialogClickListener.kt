/*
 * Routes a click by kind. Kinds 0 and 1 treat first and second as an AlertDialog and a
 * ChooseGalleryAlbumActivity, dismissing one and finishing the other; other kinds treat them as a
 * PhotoGridAdapter holder and adapter and report a photo click.
 */
package nortetor.app.view.photo

import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

class DialogClickListener(
    private val kind: Int,
    val first: Any,
    val second: Any
) : View.OnClickListener {

    /**
     * Called when a view has been clicked.
     *
     * @param view The view that was clicked.
     */
    override fun onClick(view: View?) {
      when (kind) {
          0, 1 -> {
              val builder = first as AlertDialog
              val activity = second as ChooseGalleryAlbumActivity
              builder.dismiss()
              activity.finish()
          }
          else -> {
              val holder = first as PhotoGridAdapter.PhotoViewHolder
              val adapter = second as PhotoGridAdapter

              val position = holder.bindingAdapterPosition
              // Skips holders no longer bound to an adapter item.
              if (position != RecyclerView.NO_POSITION) {
                  adapter.listener.onPhotoClick(position)
              }
          }
      }
    }
}
