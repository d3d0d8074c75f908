/*
 * Shows a three-column photo grid and a count of selected photos. After loading the album list on
 * the IO dispatcher, onCreate hands over to LoadRecentPhotos, and loadPhotosForAlbum refills the
 * grid for albums picked in the popup. selectedPhotos, keyed by each photo's sdcardPath string, is
 * the state shared by the grid, the count label and each album load. Every new photo list marks
 * its items from that map, so a photo ticked in one album stays ticked when it shows up again. A
 * camera capture leaves this screen for AddPhotoFullImageActivity, and an "ImageUploadCompleted"
 * broadcast closes it.
 */
package nortetor.app.view.photo

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import androidx.appcompat.widget.ListPopupWindow
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import nortetor.app.NBAppApplication
import nortetor.app.R
import nortetor.app.common.CommonUtils
import nortetor.app.common.ImageCompressor
import nortetor.app.databinding.ActivityChooseGalleryMergedBinding
import nortetor.app.model.entity.Album
import nortetor.app.model.entity.Photo
import nortetor.app.view.BaseActivity
import nortetor.app.view.MultiClickListener

/**
 * One grid for the recent photos or the photos of an album picked from the album popup, with a
 * camera tile first. Up to "maxCount" photos are selected and uploaded together; the screen closes
 * when the upload completes.
 */
class ChooseGalleryMergedActivity : BaseActivity(), PhotoGridAdapter.OnPhotoClickListener {
    lateinit var binding: ActivityChooseGalleryMergedBinding
    var photoPageSource: String? = null
    /**
     * Read from the "maxCount" extra, which defaults to 0. With 0, no photo can ever be selected,
     * because 0 < 0 fails, and the limit warning shows after the first tap.
     */
    private var maxCount = 0

    /**
     * The selected photos by Uri string, kept across album changes.
     */
    val selectedPhotos = LinkedHashMap<String, Photo>()
    /**
     * Written from the IO coroutine in onCreate and read by showAlbumPopup. Until the load
     * finishes, the popup lists no albums.
     */
    var albumList: List<Album> = ArrayList()
    /**
     * The list behind the current grid adapter. onPhotoClick indexes it with the adapter position,
     * so it must always be the same list that was handed to PhotoGridAdapter.
     */
    private var photos: ArrayList<Photo> = ArrayList()

    /**
     * Closes with RESULT_OK on any "ImageUploadCompleted" broadcast, whatever its UploadStatus
     * extra holds.
     */
    private val uploadReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            binding.uploadProgress.visibility = View.GONE
            setResult(RESULT_OK, Intent())
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_choose_gallery_merged)
        photoPageSource = intent.getStringExtra("PhotoPageSource")
        maxCount = intent.getIntExtra("maxCount", 0)
        binding.photoGrid.layoutManager = GridLayoutManager(this, 3)
        binding.backBtn.setOnClickListener(com.google.android.material.textfield.ScreenActionClickListener(this, 5))
        binding.albumName.setOnClickListener(com.google.android.material.datepicker.ScreenClickListener(this, 6))
        binding.albumNameArrow.setOnClickListener(com.google.android.material.datepicker.ScreenClickListener(this, 6))
        binding.btnSubmit.setOnClickListener(MultiClickListener(this, 4))
        // Registered before any loading starts and unregistered in onDestroy, so the broadcast is
        // received for the whole life of the screen.
        LocalBroadcastManager.getInstance(this).registerReceiver(uploadReceiver, IntentFilter("ImageUploadCompleted"))
        // The MediaStore query runs off the main thread, and lifecycleScope cancels the coroutine
        // when the activity is destroyed.
        lifecycleScope.launch(Dispatchers.IO) {
            albumList = PhotoLoader.loadAlbums(this@ChooseGalleryMergedActivity)
            LoadRecentPhotos(lifecycleScope, this@ChooseGalleryMergedActivity).load()
        }
    }

    /**
     * Puts [list] into the grid and shows how many photos are selected.
     */
    fun showPhotos(list: ArrayList<Photo>) {
        // A fresh adapter is built on each call, so this must run on the main thread.
        // loadPhotosForAlbum switches to Dispatchers.Main before calling it.
        photos = list
        val adapter = PhotoGridAdapter(this, photos)
        adapter.listener = this
        binding.photoGrid.adapter = adapter
        // For example, two photos selected with maxCount 5 reads "2/5".
        binding.photoCountLabel.text = "${selectedPhotos.size}/$maxCount"
    }

    /**
     * Loads the photos of the album with [bucketId], marking those already selected.
     */
    fun loadPhotosForAlbum(bucketId: String) {
        PhotoLoader(applicationContext, bucketId, object : PhotoLoader.PhotoLoadListener {
            override fun onPhotosReceived(photos: ArrayList<Photo>) {
                // PhotoLoader calls back on its own thread. Only the isSeleted flags are set here,
                // and the views are touched after the switch to Main.
                for (photo in photos) photo.isSeleted = selectedPhotos.containsKey(photo.sdcardPath.toString())
                lifecycleScope.launch(Dispatchers.Main) { showPhotos(photos) }
            }
        })
    }

    /**
     * Lists the albums under the album name; a pick loads that album's photos.
     */
    fun showAlbumPopup() {
        val names = ArrayList<CharSequence?>()
        for (album in albumList) names.add(album.bucketName)
        val popup = ListPopupWindow(this)
        popup.anchorView = binding.albumName
        popup.setAdapter(ArrayAdapter(this, android.R.layout.simple_list_item_1, names))
        popup.setOnItemClickListener(AlbumItemClickListener(this, names, popup))
        popup.show()
    }

    /**
     * The camera tile opens the camera; a photo tile toggles its selection, up to maxCount.
     */
    override fun onPhotoClick(position: Int) {
        val photo = photos[position]
        val key = photo.sdcardPath.toString()
        // The camera tile is the photo whose path string is "use_camera". Request code 1005 is the
        // one onActivityResult handles.
        if (key == "use_camera") {
            CommonUtils.AppUtils.openCameraForPhoto(this, photoPageSource, 1005)
            return
        }
        // Toggles the selection. With maxCount 3 and three photos selected, tapping an unselected
        // photo changes nothing, while tapping a selected one frees a slot.
        if (selectedPhotos.containsKey(key)) {
            selectedPhotos.remove(key)
            photo.isSeleted = false
        } else if (selectedPhotos.size < maxCount) {
            selectedPhotos[key] = photo
            photo.isSeleted = true
        }
        // The warning follows the count after each tap: with 3 of 3 selected it is visible, and
        // deselecting one to reach 2 hides it again.
        binding.maxLimitWarning.visibility = if (selectedPhotos.size >= maxCount) View.VISIBLE else View.GONE
        binding.photoCountLabel.text = "${selectedPhotos.size}/$maxCount"
        // Only the tapped tile is rebound, which is enough because only its isSeleted flag
        // changed.
        binding.photoGrid.adapter?.notifyItemChanged(position)
    }

    /**
     * A long press behaves exactly like a tap.
     */
    override fun onPhotoLongClick(position: Int) {
        onPhotoClick(position)
    }

    /**
     * A captured photo is compressed and shown full size for upload.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1005 && resultCode == RESULT_OK) {
            // Expects the camera flow to have stored mCameraPhotoUri on the application. The !!
            // throws NullPointerException when it is null.
            val file = ImageCompressor.getInstance(this).compress((application as NBAppApplication).mCameraPhotoUri!!)
            val intent = Intent(applicationContext, AddPhotoFullImageActivity::class.java)
            intent.putExtra("PhotoPageSource", photoPageSource)
            intent.putExtra("PhotoPath", arrayListOf(file.path))
            startActivity(intent)
            // Finishes without setting a result; the full-size screen carries the photo on from
            // here.
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(uploadReceiver)
    }

    companion object {
        /**
         * No album is chosen.
         */
        const val NONE = -1
    }
}
