/*
 * Lets the user pick one photo from a list passed in by intent, shown in a grid where one photo is
 * marked selected. onCreate reads the page source and photo list, and finishes when the list is
 * missing or empty. Otherwise it marks the first photo and binds PhotoPickerAdapter to the grid,
 * with this activity as its listener. Taps and long taps from the adapter both go through
 * selectPhoto, which keeps selectedPosition in step with the isSeleted flags. A successful result
 * for photoRequestCode is passed back to the caller.
 */
package nortetor.app.view.photo

import android.content.Intent
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import nortetor.app.DrawableResources
import nortetor.app.Layouts
import nortetor.app.databinding.PhotoSubmitBaseBinding
import nortetor.app.model.AppPrefs
import nortetor.app.model.entity.Photo
import nortetor.app.view.BaseActivity
import nortetor.app.view.MultiClickListener

class ChooseProfilePhotoActivity : BaseActivity(), PhotoPickerAdapter.PhotoPickerListener {
    private lateinit var binding : PhotoSubmitBaseBinding
    var photos: ArrayList<Photo>? = null
    private lateinit var adapter: PhotoPickerAdapter
    var pageSource: String? = null
    val photoRequestCode : Int = (1001)
    /**
     * Starts at 0 to match the photo marked in onCreate, so a first tap on position 0 changes
     * nothing.
     */
    var selectedPosition = DEFAULT_POSITION

    companion object {
        const val DEFAULT_POSITION = 0
    }

    override fun onPhotoClick(position: Int) {
        selectPhoto(position)
    }

    override fun onPhotoLongClick(position: Int) {
        selectPhoto(position)
    }

    /**
     * OnActivityResult method that handles the results of starting each Intent
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK for request code 1001 closes this screen, returning RESULT_OK with an
        // empty intent; other results or cancellations leave it open.
        if (requestCode == photoRequestCode && resultCode == RESULT_OK) {
            setResult(RESULT_OK, Intent())
            finish()
        }
    }

    /**
     * on create method
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView<PhotoSubmitBaseBinding>(
            this,
            Layouts.activity_choose_profile_photo
        )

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
                // Bind the photo adapter
                adapter = PhotoPickerAdapter(this, photos!!)
                adapter.setListener(this)
                binding.photoGridView.setAdapter(adapter)
            } else {
                finish()
            }
        } else {
            finish()
        }

        val submitClickListener = MultiClickListener(this, 6)
        binding.submitBtnLayout.setOnClickListener(submitClickListener)
        val cancelClickListener = com.google.android.material.datepicker.ScreenClickListener(this, 7)
        binding.backButton.setOnClickListener(cancelClickListener)
        // Placeholder avatar
        AppPrefs.instance.init(applicationContext)
        // A stored value equal to "F" in any letter case picks the female avatar, and every other
        // value gets the male one.
        val gender = AppPrefs.get("", "Gender") as String
        // Check gender of user
        if (gender.equals("F", ignoreCase = true)) {
            binding.avatarImage.setImageResource(DrawableResources.female_avatar)
        } else {
            binding.avatarImage.setImageResource(DrawableResources.male_avatar)
        }
    }

    /**
     * Selects a photo and de-selects all others
     *
     * @param position position of the photo to select
     */
    fun selectPhoto(position: Int) {
        // if we have selected a new image, un-select the old one
        if (selectedPosition != position) {
            // Every flag is cleared before the new one is set, so one photo stays flagged; for
            // example, moving from 0 to 3 clears photo 0, sets photo 3 and then redraws the whole
            // grid.
            selectedPosition = position
            for (photo in photos!!) {
                photo.isSeleted = false
            }
            photos?.get(position)?.isSeleted = true
            adapter.notifyDataSetChanged()
        }
    }
}
