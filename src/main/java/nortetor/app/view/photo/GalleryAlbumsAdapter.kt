/*
 * Backs a list of gallery albums with a BaseAdapter whose positions depend on pageSource, which is
 * compared ignoring case. getCount, getItem, getItemId and getView all apply the same shift rule.
 * getView inflates rows through data binding and reuses them through the view tag. Each row's
 * click is routed through AdapterClickListener with kind 0, which casts back to this adapter and
 * calls mListener.onAlbumSelected with the raw list position, camera slot included.
 */
package nortetor.app.view.photo

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import androidx.databinding.DataBindingUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import nortetor.app.R
import nortetor.app.databinding.VhGalleryAlbumBinding
import nortetor.app.model.entity.Album

/**
 * For "HoroscopeFromGallery", positions map one to one onto albums. For any other pageSource,
 * position 0 is reserved for the camera tile and album indices shift by one.
 */
class GalleryAlbumsAdapter(private val context: Context, private val albums: ArrayList<Album>, private val pageSource : String) : BaseAdapter() {

    interface OnAlbumClickListener {
        fun onAlbumSelected(position: Int)
    }

    /**
     * Must be set before any row is clicked, because AdapterClickListener reads it directly.
     */
    lateinit var mListener: OnAlbumClickListener
    private val requestOptions: RequestOptions
    /**
     * Holds the album index computed by the most recent getView call and is overwritten on each
     * call.
     */
    private var currentPosition = 0

    init {
        val radius = context.resources.getDimension(com.intuit.sdp.R.dimen._10sdp).toInt()
        val roundedCorner = RoundedCorners(radius)
        val photoOptions = MultiTransformation(CenterCrop(), roundedCorner)
        requestOptions = RequestOptions().transform(photoOptions)
    }

    override fun getCount(): Int {
        // For example, with 4 albums this gives 4 for "HoroscopeFromGallery" and 5 for any other
        // source, because of the extra camera slot.
        return if(pageSource.equals("HoroscopeFromGallery",true))
            albums.size
        else
            albums.size + 1
    }

    override fun getItem(position: Int): Any {
        return if(pageSource.equals("HoroscopeFromGallery",true))
            albums[position]
        else
            albums[position - 1]
    }

    override fun getItemId(position: Int): Long {
        return if(pageSource.equals("HoroscopeFromGallery",true))
            // With the shift, position 0 gets id -1 and position 3 gets id 2.
            position.toLong()
        else
            position.toLong() - 1
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val vhBinding: VhGalleryAlbumBinding
        val view: View

        // The binding is kept in the view tag, so a reused row skips inflation and gets its
        // binding back from the tag.
        if (convertView == null) {
            vhBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.vh_gallery_album, parent, false)
            view = vhBinding.root
            view.tag = AlbumViewHolder(vhBinding)
        } else {
            view = convertView
            vhBinding = (view.tag as AlbumViewHolder).binding
        }

        with(vhBinding) {
            // The camera tile appears only at position 0 and only for these three source names.
            if(position == 0 && (pageSource.equals("TrustBadgeUpload", true)
                        || pageSource.equals("registrationAddPhoto", true)
                        || pageSource.equals("add_photo", true))
            ){
                albumLayout.visibility = View.GONE
                viewCamera.visibility = View.VISIBLE
            }else{
                // Turns the list position into an album index, for example position 3 reads
                // albums[2] for other sources and albums[3] for "HoroscopeFromGallery".
                if(pageSource.equals("HoroscopeFromGallery",true))
                    currentPosition = position
                else
                    currentPosition = position-1

                // Both branches set both visibilities, so a reused row never keeps the other
                // branch's state.
                albumLayout.visibility = View.VISIBLE
                viewCamera.visibility = View.GONE

                val album = albums[currentPosition]
                albumName.text = album.bucketName
                albumCount.text = album.totalCount.toString()

                Glide.with(context).load(album.dataUri).apply(requestOptions).into(albumImgView)

                Glide.with(context).load(R.drawable.photo_bottom_border).apply(requestOptions).into(albumBottomView)
            }
        }

        // A new listener is attached on every bind, so a reused row always reports its current
        // position.
        vhBinding.root.setOnClickListener(AdapterClickListener(this@GalleryAlbumsAdapter, position, 0))

        return view
    }

    /**
     * Only carries the binding inside the row's tag.
     */
    inner class AlbumViewHolder(val binding: VhGalleryAlbumBinding)
}
