/*
 * Fills a GridView with one tile per photo. getView inflates a data-bound tile or reuses a
 * recycled one, loads the photo's file path into it through Glide with center cropping, and shows
 * the selection mark only while the photo's selected flag is set. Taps and long presses on a tile
 * are routed by the tile's position to the listener given to setListener. setListener has to run
 * before any tile is long-pressed, because the long-press handler reads the lateinit mListener.
 */
package nortetor.app.view.photo

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import androidx.databinding.DataBindingUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import nortetor.app.R
import nortetor.app.databinding.VhChoosePhotoBinding
import nortetor.app.model.entity.Photo

/**
 * The photo grid of a GridView: one tile per photo, marked while the photo is selected. A tap and a
 * long press go to [mListener] with the tile's position.
 */
class PhotoPickerAdapter(private val activity: Activity, private val photos: ArrayList<Photo>) : BaseAdapter() {

    interface PhotoPickerListener {
        fun onPhotoClick(position: Int)
        fun onPhotoLongClick(position: Int)
    }

    /**
     * The long-press handler reads this at touch time, not when the tile is bound, so a later
     * setListener also reaches tiles already on screen.
     */
    lateinit var mListener: PhotoPickerListener
    private val requestOptions = RequestOptions().centerCrop()

    fun setListener(listener: PhotoPickerListener) {
        mListener = listener
    }

    override fun getCount(): Int = photos.size

    override fun getItem(position: Int): Any = photos[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val binding: VhChoosePhotoBinding = if (convertView == null) {
            DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.vh_choose_photo, parent, false)
        } else {
            // A recycled view always comes from the inflate branch above, so it carries a binding,
            // and the non-null assertion relies on that.
            DataBindingUtil.getBinding(convertView)!!
        }
        val photo = photos[position]
        Glide.with(activity).load(photo.sdcardPath).apply(requestOptions).into(binding.ivPhoto)
        // Set in both directions, because a recycled tile may still show the mark of the photo it
        // held before.
        binding.ivSelection.visibility = if (photo.isSeleted) View.VISIBLE else View.GONE
        // New handlers are made on every bind, because the position they capture changes when a
        // tile is recycled for another row.
        binding.root.setOnClickListener(AdapterClickListener(this, position, 1))
        binding.root.setOnLongClickListener(PhotoPickerLongClickListener(this, position))
        return binding.root
    }
}
