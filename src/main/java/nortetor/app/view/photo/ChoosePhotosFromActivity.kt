/*
 * Offers the sources of a new photo: a two-column folder grid built from PhotoLoader.loadAlbums
 * once the photo permission is held, the camera, WhatsApp and the full album screen. Camera,
 * folder and album launches all return through onActivityResult. There, any RESULT_OK closes this
 * screen with RESULT_OK, and a camera result first opens AddPhotoFullImageActivity with the
 * compressed file. A refused permission leads to showPermissionDialog instead of the grid.
 */
package nortetor.app.view.photo

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.GridLayoutManager
import nortetor.app.Ids
import nortetor.app.Layouts
import nortetor.app.NBAppApplication
import nortetor.app.R
import nortetor.app.Strings
import nortetor.app.Styles
import nortetor.app.common.CommonUtils
import nortetor.app.common.DialogActionClickListener
import nortetor.app.common.ImageCompressor
import nortetor.app.common.ItemClickListener
import nortetor.app.databinding.ActivityChoosePhotosFromBinding
import nortetor.app.model.entity.Album
import nortetor.app.view.BaseActivity

/**
 * Asks where a new photo comes from: the camera, a photo folder of the phone, all albums, or
 * WhatsApp to "AddPhotoWhatsAppNo". A photo that is sent on closes this screen.
 */
class ChoosePhotosFromActivity : BaseActivity(), ItemClickListener {
    private lateinit var binding: ActivityChoosePhotosFromBinding
    private var pageSource: String? = null
    private var whatsAppNo: String? = null
    private var backPress: String? = null
    /**
     * Filled by openPhotoChooser, and the same list instance goes to FolderAdapter. That keeps the
     * positions passed to onItemClick valid indexes into it.
     */
    private var albums = ArrayList<Album>()
    /**
     * Serves both as the permission request code and as the request code for the folder and album
     * screens. Results for either come back under 1001.
     */
    private val requestCode = 1001

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_choose_photos_from)
        pageSource = intent.getStringExtra("PhotoPageSource")
        whatsAppNo = intent.getStringExtra("AddPhotoWhatsAppNo")
        // Only forwarded to ChooseGalleryAlbumActivity and not read here otherwise.
        backPress = intent.getStringExtra("addPhotoBackPress")
        binding.rvPhotoFolders.layoutManager = GridLayoutManager(this, 2)
        binding.cnslFromCamera.setOnClickListener {
            // Code 1005 is the one onActivityResult compresses and opens full size.
            CommonUtils.AppUtils.openCameraForPhoto(this, pageSource, 1005)
        }
        binding.cnslFromWhatsApp.setOnClickListener {
            CommonUtils.AppUtils.shareToWhatsApp(this, whatsAppNo, "")
        }
        binding.tvViewGallery.setOnClickListener {
            val intent = Intent(applicationContext, ChooseGalleryAlbumActivity::class.java)
            intent.putExtra("PhotoPageSource", pageSource)
            intent.putExtra("addPhotoBackPress", backPress)
            // Any RESULT_OK from the album screen reaches onActivityResult and closes this screen
            // too.
            startActivityForResult(intent, requestCode)
        }
        binding.ivClose.setOnClickListener { finish() }
        // Runs on every creation, so an earlier grant shows the folders at once, while a missing
        // one starts the request.
        openPhotoChooser()
    }

    /**
     * Lists the phone's photo folders once the photo permission is granted, and asks for it
     * otherwise.
     */
    fun openPhotoChooser() {
        val permission = if (Build.VERSION.SDK_INT >= 33) Manifest.permission.READ_MEDIA_IMAGES
        else Manifest.permission.READ_EXTERNAL_STORAGE
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            // loadAlbums queries MediaStore on the calling thread, which here is the main thread.
            albums = PhotoLoader.loadAlbums(this)
            val adapter = FolderAdapter(this, albums)
            adapter.listener = this
            binding.rvPhotoFolders.adapter = adapter
        } else {
            // The answer arrives in onRequestPermissionsResult, which calls this again on a grant.
            ActivityCompat.requestPermissions(this, arrayOf(permission), requestCode)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only one permission is ever requested, so its first result decides.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openPhotoChooser()
        } else if (permissions.isNotEmpty()) {
            showPermissionDialog(permissions[0])
        }
    }

    /**
     * Tells why the photo permission is needed: while the system may still ask, "continue" asks
     * again; once it may not, "settings" opens the app's settings page. "Not now" closes the dialog.
     */
    private fun showPermissionDialog(permission: String) {
        val dialog = AlertDialog.Builder(this, Styles.CustomAlertDialog).create()
        val view = layoutInflater.inflate(Layouts.permission_popup, null)
        // The explanatory text goes into the view with the permission_allow id, while the action
        // button is the one with permission_later_not.
        view.findViewById<TextView>(Ids.permission_allow)!!.setText(Strings.storage_alert)
        val allow = view.findViewById<TextView>(Ids.permission_later_not)!!
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            allow.setText(Strings.permission_continue)
            allow.setOnClickListener(PermissionClickListener(dialog, this, permission, requestCode, 1))
        } else {
            allow.setText(Strings.settings)
            allow.setOnClickListener(DialogActionClickListener(2, this, dialog))
        }
        val later = view.findViewById<TextView>(Ids.permission_later)!!
        later.setText(Strings.not_now)
        later.setOnClickListener(com.google.android.material.datepicker.ScreenClickListener(dialog, 4))
        dialog.setView(view)
        dialog.show()
    }

    /**
     * Opens the photo grid of the folder at [position].
     */
    override fun onItemClick(position: Int) {
        // position comes from FolderAdapter over the same albums list, so the index matches the
        // folder tapped.
        val intent = Intent(applicationContext, ChoosePhotoActivity::class.java)
        intent.putExtra("PhotoPageSource", pageSource)
        intent.putExtra("SelectedAlbumName", albums[position].bucketName)
        intent.putExtra("SelectedBucketId", albums[position].bucketId)
        startActivityForResult(intent, requestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed result leaves this screen open so another source can be chosen.
        if (resultCode != RESULT_OK) return
        if (requestCode == 1005) {
            val file = ImageCompressor.getInstance(this).compress((application as NBAppApplication).mCameraPhotoUri!!)
            val intent = Intent(applicationContext, AddPhotoFullImageActivity::class.java)
            intent.putExtra("PhotoPageSource", pageSource)
            intent.putExtra("PhotoPath", arrayListOf(file.path))
            // The full-size screen is started before the finish below, so it opens on top as this
            // screen closes.
            startActivity(intent)
        }
        // Reached for every RESULT_OK: a camera capture, a folder grid or the album screen.
        setResult(RESULT_OK, Intent())
        finish()
    }
}
