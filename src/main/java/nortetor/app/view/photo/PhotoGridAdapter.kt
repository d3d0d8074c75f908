/*
 * Shows a grid of Photo entries in a RecyclerView. An entry whose sdcardPath string is
 * "use_camera" is drawn as a camera tile, and every other entry as a Glide thumbnail with an
 * optional selection overlay. Stable ids come from the hash of each URI string. Every bind resets
 * all views and clears any pending Glide load before drawing the item. Taps and long presses go to
 * separate listener classes that call back into listener.
 */
package nortetor.app.view.photo

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import nortetor.app.R
import nortetor.app.databinding.PhotoItemBindingBase
import nortetor.app.model.entity.Photo

class PhotoGridAdapter(val context: Context, private val photoList: List<Photo>) : RecyclerView.Adapter<PhotoGridAdapter.PhotoViewHolder>() {

    interface OnPhotoClickListener {
        fun onPhotoClick(position: Int)
        fun onPhotoLongClick(position: Int)
    }

    /**
     * PhotoLongClickListener calls this through the adapter, so it must be set before the first
     * long press.
     */
    lateinit var listener: OnPhotoClickListener

    private val requestOptions: RequestOptions

    init {
        requestOptions = RequestOptions().centerCrop().dontAnimate()
        // This is called in init because RecyclerView refuses a change to stable ids once
        // observers are registered.
        setHasStableIds(true)
    }

    override fun getItemCount(): Int = photoList.size

    override fun getItemId(position: Int): Long {
        val uri = photoList[position].sdcardPath
        // A null path falls back to an empty key, so all null-path photos share one id, and photos
        // with the same URI also share an id.
        val key = uri?.toString() ?: ""
        return (if (key == "use_camera") "camera_tile" else key).hashCode().toLong()
    }

    // 1 is the camera tile, 2 a gallery photo
    override fun getItemViewType(position: Int): Int {
        val path = photoList[position].sdcardPath
        // A null path does not equal the marker, so that entry is treated as a photo.
        val isCamera = path?.toString() == "use_camera"
        return if (isCamera) 1 else 2
    }

    inner class PhotoViewHolder(val binding: PhotoItemBindingBase) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoViewHolder {
        /**
         * Both view types inflate the same layout, and the cast throws if its binding is not a
         * PhotoItemBindingBase.
         */
        val binding: ViewDataBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.choose_merge_photo, parent, false)
        return PhotoViewHolder((binding as PhotoItemBindingBase))
    }

    override fun onBindViewHolder(holder: PhotoViewHolder, position: Int) {
        val photo = photoList[position]
        holder.binding.apply {
            containerLayout.visibility= View.GONE
            photoView.visibility = View.VISIBLE
            shadowView.visibility = View.GONE
            overlayView.visibility = View.GONE
            selectionView.visibility = View.GONE
            // Cancels any load still running for a recycled holder, so an old image can't arrive
            // after the new one.
            Glide.with(photoView).clear(photoView)
            photoView.setImageDrawable(null)

            when (getItemViewType(position)) {
                1 -> {
                    // The camera tile shows only its container, with no image, shadow or
                    // selection.
                    containerLayout.visibility = View.VISIBLE
                    photoView.visibility = View.GONE
                    shadowView.visibility = View.GONE
                    overlayView.visibility = View.GONE
                    selectionView.visibility = View.GONE
                }

                else -> {
                    Glide.with(photoView).load(photo.sdcardPath).apply(requestOptions).into(photoView)
                    shadowView.setImageResource(R.drawable.photo_bottom_border)
                    shadowView.visibility = View.VISIBLE
                    // isSeleted decides whether the overlay and the selection circle are shown,
                    // and the else branch hides them again for recycled holders.
                    photo.isSeleted.let {
                        if(it){
                            overlayView.visibility = View.VISIBLE
                            selectionView.visibility = View.VISIBLE
                            selectionView.setImageResource(R.drawable.ic_select_circle)
                        }else{
                            overlayView.visibility = View.GONE
                            selectionView.visibility = View.GONE
                        }
                    }
                }


            }



            // Both listeners are replaced on every bind and keep a reference to this holder, not a
            // fixed position.
            root.setOnClickListener(DialogClickListener(2, holder, this@PhotoGridAdapter))
            root.setOnLongClickListener(PhotoLongClickListener(holder, this@PhotoGridAdapter))
        }
    }


    override fun onViewRecycled(holder: PhotoViewHolder) {
        val glide = Glide.with(holder.binding.photoView)
        // Clears the image and hides the decorations as soon as the holder is recycled, so a stale
        // thumbnail is never shown before the next bind.
        glide.clear(holder.binding.photoView)
        holder.binding.apply {
            overlayView.visibility = View.GONE
            selectionView.visibility = View.GONE
            shadowView.visibility = View.GONE
        }
    }
}
