package nortetor.app.view.photo

import android.Manifest
import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialog
import nortetor.app.DrawableResources
import nortetor.app.Ids
import nortetor.app.Layouts
import nortetor.app.NBAppApplication
import nortetor.app.R
import nortetor.app.Strings
import nortetor.app.Styles
import nortetor.app.common.CommonUtils
import nortetor.app.common.ImageCompressor
import nortetor.app.databinding.ActivityChooseGalleryAlbumBinding
import nortetor.app.model.entity.Album
import nortetor.app.view.BaseActivity
import java.io.File

/**
 * The album screen: the phone's albums (after a camera tile for the photo and ID pages) open the
 * photo grid of ChoosePhotoActivity, and "view gallery" opens the system picker. For an ID proof
 * with two pages ("FrontAndBack" 1) the front and back images are picked one by one from the
 * albums and sent together; a failed upload offers to drop them in a bottom sheet.
 */
class ChooseGalleryAlbumActivity : BaseActivity(), GalleryAlbumsAdapter.OnAlbumClickListener {
    private lateinit var binding: ActivityChooseGalleryAlbumBinding
    private lateinit var adapter: GalleryAlbumsAdapter
    var pageSource: String? = null
    var frontAndBack = NONE
    var trustBadgeObject: String? = null
    val requestCode = 1001
    var imagePaths = ArrayList<String>()
    var frontPath: String? = ""
    var backPath: String? = ""
    lateinit var loadingDialog: ProgressDialog
    lateinit var frontLayout: View
    lateinit var backLayout: View
    lateinit var front_img: ImageView
    lateinit var back_img: ImageView
    lateinit var front_txt: TextView
    lateinit var back_txt: TextView
    lateinit var submitButton: View
    lateinit var bottomSheetDialog: BottomSheetDialog
    var receiverRegistered = false
    var isImagesDeleted = false
    var trustBadgeUploadCount = 0

    /**
     * The ID-proof upload result: success closes the screen with RESULT_OK; a failure marks the
     * side that failed and offers the bottom sheet. The server's message is shown either way.
     */
    val uploadReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (loadingDialog.isShowing) loadingDialog.dismiss()
            if (intent.getBooleanExtra("UploadStatus", false)) {
                setResult(RESULT_OK)
                finish()
            } else {
                val failedText = if (CommonUtils.selectedPhotoSide == 2) back_txt else front_txt
                failedText.setText(Strings.upload_unsuccessful_try_again)
                bottomSheetDialog.show()
            }
            val message = intent.getStringExtra("UploadMessage")
            if (message != null && message != "") {
                Toast.makeText(applicationContext, CommonUtils.AppUtils.fromHtml(message), Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_choose_gallery_album)
        pageSource = intent.getStringExtra("PhotoPageSource")
        trustBadgeObject = intent.getStringExtra("TrustBadgeObject")
        frontAndBack = intent.getIntExtra(CommonUtils.FRONT_AND_BACK_KEY, NONE)

        loadingDialog = ProgressDialog(this)
        loadingDialog.setMessage(getString(R.string.loading))
        loadingDialog.setCancelable(false)
        frontLayout = binding.frontSide
        backLayout = binding.backSide
        front_img = binding.frontImg
        back_img = binding.backImg
        front_txt = binding.frontTxt
        back_txt = binding.backTxt
        submitButton = binding.flSubmit
        val sideVisibility = if (frontAndBack == 1) View.VISIBLE else View.GONE
        frontLayout.visibility = sideVisibility
        backLayout.visibility = sideVisibility
        submitButton.visibility = sideVisibility
        // A tap on a side chooses the side that the next photo picked from an album fills.
        frontLayout.setOnClickListener { CommonUtils.selectedPhotoSide = 1 }
        backLayout.setOnClickListener { CommonUtils.selectedPhotoSide = 2 }
        submitButton.setOnClickListener(GalleryClickListener(this, 1))
        binding.tvViewGallery.setOnClickListener(GalleryClickListener(this, 0))
        binding.ibBack.setOnClickListener(FinishClickListener(this, 0))

        bottomSheetDialog = BottomSheetDialog(this)
        bottomSheetDialog.setContentView(R.layout.passport_uploadsheet)
        bottomSheetDialog.findViewById<View>(R.id.passport_upload_cta)
            ?.setOnClickListener(com.google.android.material.textfield.ScreenActionClickListener(this, 3))

        openAlbums()
    }

    /**
     * Lists the phone's albums once the photo permission is granted, and asks for it otherwise.
     */
    fun openAlbums() {
        val permission = if (Build.VERSION.SDK_INT >= 33) Manifest.permission.READ_MEDIA_IMAGES
        else Manifest.permission.READ_EXTERNAL_STORAGE
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            adapter = GalleryAlbumsAdapter(this, PhotoLoader.loadAlbums(this), pageSource ?: "")
            adapter.mListener = this
            binding.gvGallery.adapter = adapter
        } else {
            ActivityCompat.requestPermissions(this, arrayOf(permission), requestCode)
        }
    }

    /**
     * A refused permission is explained: while the system may still ask, "continue" asks again;
     * once it may not, "settings" opens the app's settings page, and the albums are listed on the
     * way back. "Not now" closes the screen.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openAlbums()
            return
        }
        if (permissions.isEmpty()) return
        val dialog = AlertDialog.Builder(this, Styles.CustomAlertDialog).create()
        val view = layoutInflater.inflate(Layouts.permission_popup, null)
        view.findViewById<TextView>(Ids.permission_allow)!!.setText(Strings.storage_alert)
        val allow = view.findViewById<TextView>(Ids.permission_later_not)!!
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
            allow.setText(Strings.permission_continue)
            allow.setOnClickListener(PermissionClickListener(dialog, this, arrayOf(*permissions), this.requestCode, 0))
        } else {
            allow.setText(Strings.settings)
            allow.setOnClickListener(nortetor.app.view.login.MultiClickListener(1, dialog, this))
        }
        val later = view.findViewById<TextView>(Ids.permission_later)!!
        later.setText(Strings.not_now)
        later.setOnClickListener(DialogClickListener(0, dialog, this))
        dialog.setView(view)
        dialog.show()
    }

    override fun onResume() {
        super.onResume()
        if (CommonUtils.openAlbumsOnResume) {
            CommonUtils.openAlbumsOnResume = false
            openAlbums()
        }
    }

    /**
     * The camera tile opens the camera; an album opens its photo grid.
     */
    override fun onAlbumSelected(position: Int) {
        if (position == 0 && (pageSource.equals("TrustBadgeUpload", true)
                    || pageSource.equals("registrationAddPhoto", true)
                    || pageSource.equals("add_photo", true))
        ) {
            val code = when {
                pageSource.equals("TrustBadgeUpload", true) -> 1004
                pageSource.equals("registrationAddPhoto", true) -> 1005
                else -> 1002
            }
            CommonUtils.AppUtils.openCameraForPhoto(this, pageSource, code)
            return
        }
        val album = adapter.getItem(position) as Album
        val intent = Intent(applicationContext, ChoosePhotoActivity::class.java)
        intent.putExtra("PhotoPageSource", pageSource)
        intent.putExtra("SelectedAlbumName", album.bucketName)
        intent.putExtra("SelectedBucketId", album.bucketId)
        intent.putExtra(CommonUtils.FRONT_AND_BACK_KEY, frontAndBack)
        intent.putExtra("TrustBadgeObject", trustBadgeObject)
        startActivityForResult(intent, requestCode)
    }

    /**
     * Drops the picked ID images and their compressed files, so both sides are picked again.
     */
    fun deleteSelectedImages() {
        for (path in listOf(frontPath, backPath)) {
            if (!path.isNullOrEmpty()) File(path).delete()
        }
        frontPath = ""
        backPath = ""
        imagePaths.clear()
        front_img.setImageResource(DrawableResources.ic_front_img)
        back_img.setImageResource(DrawableResources.ic_back_img)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK) return
        if (requestCode == this.requestCode) {
            val paths = data?.getStringArrayListExtra("PhotoPath")
            if (frontAndBack == 1 && !paths.isNullOrEmpty()) {
                // The picked side was set by the tap on its slot.
                if (CommonUtils.selectedPhotoSide == 2) {
                    backPath = paths[0]
                    Glide.with(this).load(File(paths[0])).into(back_img)
                } else {
                    frontPath = paths[0]
                    Glide.with(this).load(File(paths[0])).into(front_img)
                }
            } else {
                setResult(RESULT_OK, Intent())
                finish()
            }
        } else if (requestCode == 1002 || requestCode == 1004 || requestCode == 1005) {
            val file = ImageCompressor.getInstance(this).compress((application as NBAppApplication).mCameraPhotoUri!!)
            val intent = Intent(applicationContext, AddPhotoFullImageActivity::class.java)
            intent.putExtra("PhotoPageSource", pageSource)
            intent.putExtra("PhotoPath", arrayListOf(file.path))
            if (requestCode == 1004) intent.putExtra("TrustBadgeObject", trustBadgeObject)
            startActivity(intent)
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(uploadReceiver)
    }

    companion object {
        /**
         * No "FrontAndBack" extra: the proof has one page.
         */
        const val NONE = 0
    }
}
