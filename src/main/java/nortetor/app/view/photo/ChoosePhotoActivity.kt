/*
 * Lets the user pick one or more photos, either from a grid filled by PhotoLoader or from the
 * system visual-media picker, then compresses them and hands their paths to the next screen.
 * onCreate reads the launch extras and either starts loading the bucket's photos into the grid or
 * opens the picker at once. Grid taps go through onPhotoClick or onPhotoLongClick to a
 * single-choice or multi-choice toggle, chosen by pageSource, and uploadSelectedPhotos sends the
 * choice on. Child screens all use one request code. When a trust-badge or horoscope upload is
 * running, a local broadcast receiver waits for its completion broadcast, dismisses the loading
 * dialog, passes the broadcast on as this activity's result and finishes.
 */
package nortetor.app.view.photo

import android.app.Activity
import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.databinding.DataBindingUtil
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import nortetor.app.R
import nortetor.app.common.CommonUtils
import nortetor.app.common.ImageCompressor
import nortetor.app.databinding.PhotoPickerBaseBinding
import nortetor.app.model.AppPrefs
import nortetor.app.model.entity.Photo
import nortetor.app.view.BaseActivity
import nortetor.app.view.photo.PhotoPickerAdapter.PhotoPickerListener
import nortetor.app.view.photo.PhotoLoader.PhotoLoadListener
import nortetor.app.viewmodel.photo.ChoosePhotoViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ChoosePhotoActivity : BaseActivity(), PhotoPickerListener, PhotoLoadListener {

    //External Gallery
    private  var externalGallery: Boolean = false
    /**
     * One request code for every child screen started here, so onActivityResult can recognise all
     * of their replies with a single comparison.
     */
    private val requestCode = 1001


    private lateinit var mBinding: PhotoPickerBaseBinding
    private lateinit var mViewModel: ChoosePhotoViewModel
    private lateinit var mAdapter: PhotoPickerAdapter
    /**
     * Set from the "PhotoPageSource" extra; its value decides single or multiple selection, which
     * screen comes next and which receiver is registered.
     */
    private var pageSource: String? = null

    private var trustBadgeObject: String? = null

    private var progressDialog: ProgressDialog? = null

    /**
     * These flags keep each receiver from being registered twice when the user uploads more than
     * once; onActivityResult reads the trust-badge flag to decide whether to wait for the
     * broadcast or finish now.
     */
    private var horoscopeReceiverRegistered = false
    private var trustBadgeReceiverRegistered = false

    /**
     * Read from AppPrefs in onCreate (default 10) before the picker launcher or any toggle uses
     * it.
     */
    var maxPhotoCount: Int = 0

    var sourceType: Int = NONE


    /**
     * Built lazily because its item limit relies on maxPhotoCount, which onCreate sets before its
     * first use. Example: with a maximum of 10 and 4 photos already added, the picker allows 6.
     */
    val photoPickerLauncher by lazy {
        AppPrefs.instance.init(applicationContext)
        // The cast throws ClassCastException if the stored value is not an Int.
        val addedPhotoCount = AppPrefs.get(0, "AddedPhotoCount") as Int
        registerForActivityResult(
            ActivityResultContracts.PickMultipleVisualMedia(
                // Remaining slots; falls back to 1 when already over the limit
                if (maxPhotoCount < addedPhotoCount) 1 else maxPhotoCount - addedPhotoCount
            )
        ) { uris ->
            if (uris.isNotEmpty()) {
                uris.forEach { uri ->
                    Log.w("Picker", "URI: $uri")
                }
                // Each URI is compressed right away on this callback's thread, and the paths go
                // out as one string list under "PhotoPath".
                val paths = ArrayList<String>()
                for (picked in uris) {
                    // Sends each picked photo compressed, in pick order.
                    paths.add(ImageCompressor.getInstance(this).compress(picked).path)
                }
                if (trustBadgeUploadReceiver != null) {
                    val intent = Intent(
                        applicationContext,
                        AddPhotoFullImageActivity::class.java
                    )
                    intent.putExtra(
                        "PhotoPageSource",
                        pageSource
                    )
                    intent.putExtra("PhotoPath", paths)
                    // The result comes back to onActivityResult under the shared request code.
                    startActivityForResult(intent, requestCode)

                } else {
                    startActivityForResult(
                        Intent(this, ChooseProfilePhotoActivity::class.java).apply {
                            putExtra("PhotoPageSource", pageSource)
                            putStringArrayListExtra("PhotoPath", paths)
                        },
                        requestCode
                    )
                    // Reports success and closes this screen right after starting the next one, so
                    // that screen returns to the caller.
                    setResult(RESULT_OK, Intent())
                    finish()
                }
            }
        }
    }

    /**
     * The one-item picker, used when only one photo is wanted or fewer than two slots remain; a
     * cancelled pick gives a null URI and does nothing here.
     */
    val galleryLauncher = registerForActivityResult(
        ActivityResultContracts.PickVisualMedia()
    ) { uri: Uri? ->
        uri?.let {
            val paths = ArrayList<String>()
            paths.add(ImageCompressor.getInstance(this).compress(uri).path)
            if (trustBadgeUploadReceiver != null) {
                val intent = Intent(
                    applicationContext,
                    AddPhotoFullImageActivity::class.java
                )
                intent.putExtra(
                    "PhotoPageSource",
                    pageSource
                )
                intent.putExtra("PhotoPath", paths)
                startActivityForResult(intent, requestCode)

            } else {
                startActivityForResult(
                    Intent(this, ChooseProfilePhotoActivity::class.java).apply {
                        putExtra("PhotoPageSource", pageSource)
                        putStringArrayListExtra("PhotoPath", paths)
                    },
                    requestCode
                )
                setResult(RESULT_OK, Intent())
                finish()
            }
        }
    }

    /**
     * Registered only in the horoscope branch of uploadSelectedPhotos and removed in onDestroy.
     */
    private val horoscopeUploadReceiver = HoroscopeUploadReceiver(this)

    /**
     * Keeps a strong reference to the activity, which is why it is unregistered in onDestroy.
     */
    private class HoroscopeUploadReceiver(private val activity: ChoosePhotoActivity) :
        BroadcastReceiver() {

        // Runs when the "HoroscopeUploadCompleted" broadcast arrives; the incoming intent becomes
        // this activity's result, so any extras it carries go back to the caller.
        override fun onReceive(context: Context, intent: Intent) {

            if (activity.progressDialog != null && activity.progressDialog!!.isShowing) {
                activity.progressDialog!!.dismiss()
            }

            // setResult and finish are posted to the UI thread.
            activity.runOnUiThread {
                activity.setResult(Activity.RESULT_OK, intent)
                activity.finish()
            }
        }
    }

    /**
     * Registered for "TrustBadgeUploadCompleted" only in the trust-badge branch that opens the
     * full-image screen.
     */
    private val trustBadgeUploadReceiver = TrustBadgeUploadReceiver(this)

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        // The layout must be inflated before any view is touched, including the photo grid that
        // onPhotosReceived fills later.
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_choose_photo)
        mViewModel = ChoosePhotoViewModel(this)
        mBinding.viewModel = mViewModel

        pageSource = intent?.getStringExtra("PhotoPageSource")
        trustBadgeObject = intent?.getStringExtra("TrustBadgeObject")
        // A missing intent or extra leaves the grid mode (false), which starts PhotoLoader for the
        // chosen bucket; the external mode skips loading and opens the system picker at the end of
        // this method.
        externalGallery = intent?.getBooleanExtra("EXTERNALGALLERY",false)?:false
        if (!externalGallery){
            val id = intent?.getLongExtra(
                "SelectedBucketId", 0
            )
            // A missing bucket id becomes 0; results come back through onPhotosReceived.
            PhotoLoader(applicationContext, id.toString(), this)
        }

        // Throws if the activity has no intent; 1 makes the trust-badge flow return its paths
        // directly instead of opening the full-image screen.
        sourceType = intent?.getIntExtra(CommonUtils.FRONT_AND_BACK_KEY, 0)!!

        AppPrefs.instance.init(this)

        // Must come before the launch below, since the lazy multi-picker reads this value when it
        // is first built.
        maxPhotoCount = AppPrefs.get(10, "MaximumPhotoCount") as Int


        // Horoscope uploads get their own title.
        if (pageSource.equals("HoroscopeFromGallery", ignoreCase = true)) {
            mBinding.chooseLabel.text =
                CommonUtils.AppUtils.fromHtml(getString(R.string.add_horoscope_title))
        }
        // Both of these sources allow only one photo, so the multi-selection hint is hidden.
        if (pageSource.equals("HoroscopeFromGallery", ignoreCase = true) || pageSource.equals(
                "TrustBadgeUpload",
                ignoreCase = true
            )
        ) {
            mBinding.moreThanOneLabel.visibility = View.GONE
        }

        // Created here but shown only by onActivityResult while a trust-badge upload is pending;
        // the receivers dismiss it.
        progressDialog = ProgressDialog(this)
        progressDialog!!.setMessage(getString(R.string.loading))

        mBinding.backButton.setOnClickListener { onBackPressed() }

        if (externalGallery) {

            // Example: with a maximum of 10 and 9 added, 10 minus 9 is 1, below 2, so
            // galleryLauncher opens; with 7 added, 3 slots remain and the multi-picker opens with
            // a limit of 3.
            if (pageSource.equals("HoroscopeFromGallery", ignoreCase = true) || pageSource.equals(
                    "TrustBadgeUpload",
                    ignoreCase = true
                )
                // The multi-photo picker needs a maximum above one, so with one slot left, or
                // none, the one-item picker takes a single photo.
                || maxPhotoCount - (AppPrefs.get(0, "AddedPhotoCount") as Int) < 2
            ) {
                galleryLauncher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
            } else {
                photoPickerLauncher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))

            }

        }
    }

    /**
     * Long press acts the same as a tap.
     */
    override fun onPhotoClick(position: Int) {

        if (pageSource.equals(
                "HoroscopeFromGallery",
                ignoreCase = true
            ) || pageSource.equals("TrustBadgeUpload", ignoreCase = true)
        ) {
            toggleSinglePhoto(position)
        } else {
            toggleMultiplePhoto(position)
        }

    }

    override fun onPhotoLongClick(position: Int) {

        if (pageSource.equals(
                "HoroscopeFromGallery",
                ignoreCase = true
            ) || pageSource.equals("TrustBadgeUpload", ignoreCase = true)
        ) {
            toggleSinglePhoto(position)
        } else {
            toggleMultiplePhoto(position)
        }
    }

    /**
     * PhotoLoader may call back off the main thread, so the adapter work is moved to
     * Dispatchers.Main; GlobalScope is not tied to this activity's lifecycle, hence the
     * isFinishing check.
     */
    override fun onPhotosReceived(photos: java.util.ArrayList<Photo>) {
        GlobalScope.launch(Dispatchers.Main) {
            if (!isFinishing) {
                mViewModel.photos = photos

                if (mViewModel.photos != null) {
                    // mAdapter is first assigned here, so both toggle methods need the photos to
                    // have arrived first; they are reached only from this adapter's listener.
                    mAdapter = PhotoPickerAdapter(this@ChoosePhotoActivity, mViewModel.photos!!)
                    mAdapter.setListener(this@ChoosePhotoActivity)
                    mBinding.photoGrid.adapter = mAdapter
                }

                // The loader is hidden even when the list is null, leaving an empty grid.
                mBinding.loader.visibility = View.GONE
            }
        }
    }

    /**
     * Uploads selected photos.
     *
     * This function iterates through the list of photos and selects the ones that are marked as
     * selected. Depending on the selected photos, it performs different actions based on the
     * pageSource variable. If the pageSource is "HoroscopeFromGallery", it compresses the selected
     * photo and starts the AddPhotoFullImageActivity. If the pageSource is "TrustBadgeUpload", it
     * either starts the AddPhotoFullImageActivity or returns the selected photo as a result,
     * depending on the sourceType. If the pageSource is not "HoroscopeFromGallery" or
     * "TrustBadgeUpload", it checks the maximum photo count and either starts the
     * AddPhotoFullImageActivity or the ChooseProfilePhotoActivity.
     */
    fun uploadSelectedPhotos() {
        // Throws if the photos have not loaded yet; the selected photos keep their grid order.
        val selectedPhotos = ArrayList<Photo>()
        val photos = mViewModel.photos!!
        for (photo in photos) {
            if (photo.isSeleted) {
                selectedPhotos.add(photo)
            }
        }
        if (selectedPhotos.size > 0) {
            if (pageSource.equals(
                    "HoroscopeFromGallery",
                    true
                )
            ) { //No max photo limit for horoscope
                // Each selected photo is compressed from its sdcardPath before being sent on.
                val paths = ArrayList<String>()
                for (photo in selectedPhotos) {
                    paths.add(
                        ImageCompressor.getInstance(this)
                            .compress(photo.sdcardPath).path
                    )
                }
                val intent = Intent(
                    applicationContext,
                    AddPhotoFullImageActivity::class.java
                )
                intent.putExtra(
                    "PhotoPageSource",
                    pageSource
                )
                intent.putExtra("PhotoPath", paths)
                startActivityForResult(intent, requestCode)
                // Registering after the start call still comes before any completion broadcast can
                // be handled, as both run on the main thread.
                if (!horoscopeReceiverRegistered) {
                    val filter = IntentFilter("HoroscopeUploadCompleted")
                    LocalBroadcastManager.getInstance(this).registerReceiver(
                        horoscopeUploadReceiver,
                        filter
                    )
                    horoscopeReceiverRegistered = true
                }
            } else if (pageSource.equals("TrustBadgeUpload", true)) {
                val paths = ArrayList<String>()
                for (photo in selectedPhotos) {
                    paths.add(
                        ImageCompressor.getInstance(this)
                            .compress(photo.sdcardPath).path
                    )
                }
                // With sourceType 1 the paths go straight back to the caller under "PhotoPath" and
                // no upload screen or receiver is used.
                if (sourceType == 1) {
                    val intent = Intent()
                    intent.putExtra("PhotoPath", paths)
                    setResult(RESULT_OK, intent)
                    finish()
                } else {
                    val intent = Intent(
                        applicationContext,
                        AddPhotoFullImageActivity::class.java
                    )
                    intent.putExtra(
                        "PhotoPageSource",
                        pageSource
                    )
                    intent.putExtra("PhotoPath", paths)
                    intent.putExtra("TrustBadgeObject", trustBadgeObject)
                    startActivityForResult(intent, requestCode)
                    // Once registered, onActivityResult treats a RESULT_OK reply as "upload in
                    // progress" and keeps this screen open behind the loading dialog.
                    if (!trustBadgeReceiverRegistered) {
                        val filter = IntentFilter("TrustBadgeUploadCompleted")
                        LocalBroadcastManager.getInstance(this).registerReceiver(
                            trustBadgeUploadReceiver,
                            filter
                        )
                        trustBadgeReceiverRegistered = true
                    }
                }
            } else {
                // canAddPhoto decides from the selected count and page source whether the limit
                // allows this upload.
                if (CommonUtils.AppUtils.canAddPhoto(selectedPhotos.size, applicationContext, pageSource)) {
                    AppPrefs.instance.init(applicationContext)
                    var addedPhotoCount: Int = AppPrefs.get(0, "AddedPhotoCount") as Int
                    // A single photo goes, compressed, to the full-image screen; several go
                    // uncompressed as parcelable Photo objects under "PhotosList" to
                    // ChooseProfilePhotoActivity.
                    if (selectedPhotos.size == 1) {
                        val paths = ArrayList<String>()
                        for (photo in selectedPhotos) {
                            paths.add(
                                ImageCompressor.getInstance(this)
                                    .compress(photo.sdcardPath).path
                            )
                        }
                        val intent = Intent(
                            applicationContext,
                            AddPhotoFullImageActivity::class.java
                        )
                        intent.putExtra(
                            "PhotoPageSource",
                            pageSource
                        )
                        intent.putExtra("PhotoPath", paths)
                        startActivityForResult(intent, requestCode)
                    } else {
                        val intent = Intent(
                            applicationContext,
                            ChooseProfilePhotoActivity::class.java
                        )
                        intent.putExtra(
                            "PhotoPageSource",
                            pageSource
                        )
                        intent.putParcelableArrayListExtra(
                            "PhotosList",
                            selectedPhotos
                        )
                        startActivityForResult(intent, requestCode)
                    }
                } else {
                    // The warning shows the stored maximum, read again here with a default of 0
                    // instead of the 10 used in onCreate.
                    AppPrefs.instance.init(applicationContext)
                    var maxCount: Int = 0
                    maxCount =
                        AppPrefs.get(
                            0,
                            "MaximumPhotoCount"
                        ) as Int
                    Toast.makeText(
                        applicationContext,
                        CommonUtils.AppUtils.fromHtml(
                            getString(
                                R.string.max_photo_warn,
                                maxCount.toString()
                            )
                        ),
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }
            }
        } else {
            // Nothing selected: only a hint is shown and no screen is started.
            Toast.makeText(
                this,
                CommonUtils.AppUtils.fromHtml(getString(R.string.select_atleast_one_photo)),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Replies with other request codes are passed to super and ignored here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == this.requestCode) {
            if (resultCode == RESULT_OK) {


                // Without a trust-badge receiver, a successful child screen ends this one too with
                // an empty OK result.
                if (!trustBadgeReceiverRegistered) {
                    setResult(RESULT_OK, Intent())
                    finish()
                } else {
                    // With the receiver registered, the screen shows the loading dialog and stays
                    // open until the completion broadcast closes it.
                    val showing = progressDialog?.isShowing!!
                    if (!showing) {
                        progressDialog?.show()
                    }
                }
            }else{
                // A cancelled or failed child closes this screen only in external-gallery mode; in
                // grid mode the user stays on the grid.
                if (externalGallery){
                    finish()
                }
            }
        }
    }

    /**
     * Clears every photo and then sets only the tapped one to the opposite of its old state, so at
     * most one stays selected. Example: tapping the selected photo at position 2 leaves none
     * selected and hides the upload bar.
     */
    fun toggleSinglePhoto(position: Int) {
        val wasSelected = mViewModel.photos?.get(position)?.isSeleted
        // Throws if the photos are missing or position is out of range.
        val select = !wasSelected!!
        val photos = mViewModel.photos!!
        for (item in photos) {
            item.setSeleted(false)
        }
        mViewModel.photos?.get(position)?.setSeleted(select)
        mAdapter.notifyDataSetChanged()
        if (select) mBinding.photoContainer.visibility = View.VISIBLE
        else mBinding.photoContainer.visibility = View.GONE

    }

    /**
     * Flips the tapped photo, recounts all selected photos, and undoes the flip if the total would
     * go past the limit.
     */
    fun toggleMultiplePhoto(position: Int) {
        val photo = mViewModel.photos?.get(position)
        if (photo != null) {
            val wasSelected = mViewModel.photos?.get(position)?.isSeleted
            photo.setSeleted(!wasSelected!!)
        }

        val photos = mViewModel.photos!!
        var selectedCount = 0
        for (item in photos) {
            if (item.isSeleted) {
                selectedCount++
            }
        }

        AppPrefs.instance.init(applicationContext)
        var addedPhotoCount = AppPrefs.get(0, "AddedPhotoCount") as Int
        // The count includes photos already added earlier. Example: with 8 added, a limit of 10
        // and 3 selected, 8 plus 3 is 11, so the tapped photo is deselected and the warning
        // appears.
        addedPhotoCount += selectedCount

        // The combined count is not recalculated after the undo, so the label below uses the value
        // that went over the limit.
        if (addedPhotoCount > maxPhotoCount) {
            mViewModel.photos?.get(position)?.setSeleted(false)
            Toast.makeText(
                this,
                CommonUtils.AppUtils.fromHtml(
                    getString(
                        R.string.max_photo_warn,
                        maxPhotoCount.toString()
                    )
                ),
                Toast.LENGTH_SHORT
            ).show()
        }
        mAdapter.notifyDataSetChanged()

        // Visibility and wording follow the combined count, not just the selection: one gives the
        // singular label, two or more the plural.
        if (addedPhotoCount > 0) {
            mBinding.photoContainer.visibility = View.VISIBLE

            if (addedPhotoCount >= 2) {
                mBinding.uploadLabel.text =  CommonUtils.AppUtils.fromHtml(getString(R.string.upload_photos))
            } else {
                mBinding.uploadLabel.text =  CommonUtils.AppUtils.fromHtml(getString(R.string.upload_photo))
            }
        } else {
            mBinding.photoContainer.visibility = View.GONE
        }

    }

    /**
     * Same pattern as the horoscope receiver; the intent is nullable here and is passed on
     * unchanged as the result.
     */
    private class TrustBadgeUploadReceiver(private val activity: ChoosePhotoActivity) :
        BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent?) {

            if (activity.progressDialog != null && activity.progressDialog!!.isShowing) {
                activity.progressDialog!!.dismiss()
            }

            // setResult and finish are posted to the UI thread.
            activity.runOnUiThread {
                activity.setResult(Activity.RESULT_OK, intent)
                activity.finish()
            }
        }
    }


    /**
     * Both receivers are unregistered whether or not they were registered; LocalBroadcastManager
     * returns quietly for a receiver it never registered.
     */
    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(horoscopeUploadReceiver)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(trustBadgeUploadReceiver)
        horoscopeReceiverRegistered = false
        trustBadgeReceiverRegistered = false
    }

    companion object {
        /**
         * Default for sourceType when no front-and-back extra is given.
         */
        const val NONE = 0
    }
}
