/*
 * Previews the photos passed in by intent in a vertical list and uploads them as soon as the
 * screen opens. onCreate finishes when the list is missing or empty. Otherwise it marks the first
 * photo and binds ImagePreviewAdapter with this activity as its removal listener. It then
 * registers uploadReceiver for "ImageUploadedAt", compresses every photo and starts
 * ImageUploadService with the compressed paths. Each upload broadcast is handed to a runnable on
 * the UI thread, and removing a photo broadcasts "RemoveImageUploadedAt" with its former position.
 */
package nortetor.app.view.photo

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.appcompat.widget.AppCompatImageView
import androidx.databinding.DataBindingUtil
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import nortetor.app.Layouts
import nortetor.app.common.ImageCompressor
import nortetor.app.databinding.UploadListBaseBinding
import nortetor.app.model.entity.Photo
import nortetor.app.view.BaseActivity
import nortetor.app.view.MultiClickListener
import java.io.File

class ImagePreviewActivity : BaseActivity(), ImagePreviewAdapter.ImageRemovedListener {
    private lateinit var binding: UploadListBaseBinding
    var photos: ArrayList<Photo>? = null
    lateinit var adapter: ImagePreviewAdapter
    private var pageSource: String? = null

    @SuppressLint("NotifyDataSetChanged")
    override fun onImageRemoved(view: AppCompatImageView, position: Int) {
        // The broadcast carries the index before removal: removing position 1 from [A, B, C]
        // leaves [A, C] and sends 1, in the same photo order used for the compressed paths in
        // onCreate.
        photos?.removeAt(position)
        adapter.notifyDataSetChanged()
        val intent = Intent("RemoveImageUploadedAt")
        intent.putExtra("ImageUploadedPosition", position)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView<UploadListBaseBinding>(
            this,
            Layouts.activity_image_preview
        )

        // LinearLayoutManager(context) lays items out vertically by default.
        val verticalManager: LinearLayoutManager = LinearLayoutManager(this)
        binding.uploadList.setLayoutManager(verticalManager)

        val extras = intent
        if (extras != null) {
            pageSource = extras.getStringExtra("PhotoPageSource")
            photos = extras
                .getParcelableArrayListExtra<Photo>("PhotosList")
        }

        if (photos != null) {
            if (photos!!.isNotEmpty()) {
                // Only the first image starts out selected
                for (photo in photos!!) {
                    photo.isSeleted = false
                }
                photos!![0].isSeleted = true
                adapter = ImagePreviewAdapter(this, photos!!)
                adapter.setListener(this)
                binding.uploadList.setAdapter(adapter)
            } else {
                finish()
                // The early return skips receiver registration and the upload, so nothing starts
                // for an empty or missing list.
                return
            }
        } else {
            finish()
            return
        }

        // Receiving the data from our service
        // Registered here and unregistered in onDestroy; the receiver is an inner class that holds
        // this activity, so the two calls must stay paired.
        val intentFilter = IntentFilter("ImageUploadedAt")
        // Registering before startService below means the receiver is already listening when the
        // service can first broadcast.
        LocalBroadcastManager.getInstance(this).registerReceiver(uploadReceiver, intentFilter)

        // Compress each image
        val compressedPaths = ArrayList<String?>()
        // Compression runs here one photo at a time on the thread calling onCreate, and
        // compressedPaths keeps the photos' order, so index i in the upload list is photo i.
        for (item in photos!!) {
            val compressedImage: File = ImageCompressor.getInstance(this).compress(item.sdcardPath)
            compressedPaths.add(compressedImage.path)
        }

        // Upload photo Service
        val intent = Intent(getApplicationContext(), ImageUploadService::class.java)
        intent.putExtra("PhotoPageSource", pageSource)
        intent.putExtra("ImageUploadUrl", "https://image.photoapp.example/")
        intent.putExtra("ImagesPathList", compressedPaths)
        startService(intent)

        val cancelClickListener = MultiClickListener(this, 7)
        binding.backButton.setOnClickListener(cancelClickListener)

        val submitClickListener = com.google.android.material.datepicker.ScreenClickListener(this, 8)
        binding.doneButton.setOnClickListener(submitClickListener)
    }

    /**
     * Receives the upload broadcasts of the upload service
     */
    inner class UploadCompletedReceiver : BroadcastReceiver() {
        @SuppressLint("NotifyDataSetChanged")
        override fun onReceive(context: Context?, intent: Intent?) {
            runOnUiThread(androidx.fragment.app.strictmode.UiResultRunnable(15, intent, this@ImagePreviewActivity))
        }
    }

    /**
     * Created with the activity itself, so it already exists when onCreate registers it and is the
     * same instance that onDestroy unregisters.
     */
    val uploadReceiver: UploadCompletedReceiver = UploadCompletedReceiver()

    /**
     * Unregisters the upload receiver
     */
    override fun onDestroy() {
        super.onDestroy()
        // Unregister Broadcast Receiver
        LocalBroadcastManager.getInstance(this).unregisterReceiver(uploadReceiver)
    }

    companion object {
        /**
         * The photo that starts out selected.
         */
        const val DEFAULT_POSITION = 0
    }

}
