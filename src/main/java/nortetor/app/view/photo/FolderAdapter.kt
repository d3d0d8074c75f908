/*
 * Binds album folder tiles into a RecyclerView, loading each album's cover and a bottom border
 * drawable through Glide with one set of crop-and-round options built in init. Each tile shows the
 * bucket name and photo count. A tap sends the holder's current adapter position to listener,
 * which must be assigned before the first tap. Binding also decides whether a tile is drawn as a
 * plain overlay instead of a labelled folder.
 */
package nortetor.app.view.photo

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import nortetor.app.R
import nortetor.app.common.ItemClickListener
import nortetor.app.databinding.VhGalleryFoldersBinding
import nortetor.app.model.entity.Album

/**
 * Folder tiles for ChoosePhotosFromActivity, indexed directly into albums with no reserved
 * positions.
 */
class FolderAdapter(private val context: ChoosePhotosFromActivity, private val albums: ArrayList<Album>) : RecyclerView.Adapter<FolderAdapter.FolderViewHolder>() {

    inner class FolderViewHolder(val binding : VhGalleryFoldersBinding) : RecyclerView.ViewHolder(binding.root)

    private val requestOptions: RequestOptions
    /**
     * Being lateinit, a tap before this is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var listener: ItemClickListener
    private var recyclerView: RecyclerView? = null

    init {
        // The _10sdp dimension is read in pixels and truncated by toInt, so a value such as 27.5
        // gives a radius of 27.
        val radius = context.resources.getDimension(com.intuit.sdp.R.dimen._10sdp).toInt()
        val roundedCorner = RoundedCorners(radius)
        // MultiTransformation applies its parts in order, so the image is center-cropped first and
        // the cropped frame then gets rounded corners.
        val photoOptions = MultiTransformation(CenterCrop(), roundedCorner)
        requestOptions = RequestOptions().transform(photoOptions)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun onBindViewHolder(holder: FolderViewHolder, position: Int) {
        val album = albums[position]
        with(holder.binding){
            name.text = album.bucketName
            count.text = album.totalCount.toString()
            Glide.with(context).load(album.dataUri).apply(requestOptions).into(pImage)
            Glide.with(context).load(R.drawable.photo_bottom_border).apply(requestOptions).into(pBorder)

            root.setOnClickListener {
                // The position is read when the tap happens, not captured at bind time, so it
                // follows later moves of the item; for a holder no longer bound it is NO_POSITION.
                listener.onItemClick(holder.bindingAdapterPosition)
            }

            // The last folder among the first four is shown as a plain overlay tile
            if(albums.size-1 == position && position < 4){
                transparentView.visibility = View.VISIBLE
                name.visibility = View.GONE
                count.visibility = View.GONE
            }else {
                // Holders are recycled, so this branch must restore the labels and hide the
                // overlay that an earlier bind may have set.
                transparentView.visibility = View.GONE
                name.visibility = View.VISIBLE
                count.visibility = View.VISIBLE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FolderViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = DataBindingUtil.inflate<VhGalleryFoldersBinding>(inflater, R.layout.vh_gallery_folders, parent, false)
        return FolderViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return albums.size
    }
}
