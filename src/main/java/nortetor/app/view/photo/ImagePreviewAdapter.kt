/*
 * Binds each Photo of the shared list to a row, with Glide loading its sdcardPath centre-cropped.
 * The horizontal loader stays visible while isUploaded is false. The list is held by reference, so
 * whoever changes it or a photo's isUploaded flag must notify the adapter for the rows to update.
 */
package nortetor.app.view.photo

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import nortetor.app.R
import nortetor.app.databinding.VhImagePreviewBinding
import nortetor.app.model.entity.Photo
import nortetor.app.view.login.MultiClickListener

/**
 * The upload list: each photo with a progress bar until it is marked uploaded, and a cancel icon
 * that reports the row to [mListener] for removal.
 */
class ImagePreviewAdapter(private val activity: Activity, private val photos: ArrayList<Photo>) :
    RecyclerView.Adapter<ImagePreviewAdapter.UploadViewHolder>() {

    interface ImageRemovedListener {
        fun onImageRemoved(view: AppCompatImageView, position: Int)
    }

    /**
     * Stays null until setListener or a direct assignment supplies one.
     */
    var mListener: ImageRemovedListener? = null

    fun setListener(listener: ImageRemovedListener) {
        mListener = listener
    }

    inner class UploadViewHolder(val binding: VhImagePreviewBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UploadViewHolder {
        val binding: VhImagePreviewBinding =
            DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.vh_image_preview, parent, false)
        return UploadViewHolder(binding)
    }

    override fun onBindViewHolder(holder: UploadViewHolder, position: Int) {
        val photo = photos[position]
        Glide.with(activity).load(photo.sdcardPath).centerCrop().into(holder.binding.ivPhoto)
        // Evaluated on every bind, so a row reflects the change once it is rebound after
        // isUploaded is set.
        holder.binding.pbHorizontalLoader.visibility = if (photo.isUploaded) View.GONE else View.VISIBLE
        holder.binding.ivCancelUpload.setOnClickListener(MultiClickListener(3, this, holder))
    }

    /**
     * Counts the shared list directly, so items added or removed elsewhere change the count.
     */
    override fun getItemCount(): Int = photos.size
}
