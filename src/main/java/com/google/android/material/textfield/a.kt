package com.google.android.material.textfield

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import java.lang.ref.WeakReference
import nortetor.app.DrawableResources
import nortetor.app.Strings
import nortetor.app.common.CommonUtils
import nortetor.app.view.HomeScreenActivity
import nortetor.app.view.login.LoginActivity
import nortetor.app.view.photo.AddPhotoFullImageActivity
import nortetor.app.view.photo.ChooseGalleryMergedActivity
import nortetor.app.view.photo.ChoosePhotoActivity
import nortetor.app.view.photo.ImageUploadService

/**
 * M selects the branch, and N must match the type that branch casts to. Values above 4 or below 0
 * reach the last branch.
 */
class a(@JvmField val N: Any, @JvmField val M: Int) : View.OnClickListener {
    override fun onClick(v : View) {
        when(M) {
            0 -> {
                val gVar : g = N as g;
                val editText : EditText? = gVar.i;

                // q() runs only when there is a field to clear.
                if (editText != null) {

                    editText.text?.clear()
                    gVar.q();
                }
            }
            1 -> {
                val activity : Activity = N as Activity;
                val disclaimerContainerRef: WeakReference<ViewGroup>? = com.obromex.android.sdk.d.a

                activity.startActivity(Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(
                        activity.getString(
                            com.obromex.android.sdk.c.sdk_disclaimer_url
                        )
                    )
                ))

            }
            2 -> {
                val activity : LoginActivity = N as LoginActivity;
                val requestID : Int = LoginActivity.NO_REQUEST;
                try {
                    // The keyboard is hidden first, and whatever this throws, the dropdown below
                    // still toggles.
                    val imm = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
                    if (imm.isActive) {
                        imm.hideSoftInputFromWindow(activity.getCurrentFocus()?.getWindowToken(), 0)
                    }
                } catch (e: Exception) {
                    // failures while hiding the keyboard are ignored
                }
                // The country code label is reset on every click, in both branches.
                activity.getBinding().countryCodeText.setText(activity.getString(Strings.select_your_countrycode))
                // isCountryLocked records whether the dropdown is open. A click while open resets
                // the inputs and unlocks; otherwise it shows the dropdown, marks the field red and
                // locks.
                if (activity.isCountryLocked) {
                    activity.resetInputViews()
                    activity.isCountryLocked = false
                } else {
                    activity.getBinding().dropdownHiddenFirst.setVisibility(View.GONE)
                    activity.getBinding().dropdownHiddenSecond.setVisibility(View.GONE)
                    activity.getBinding().dropdownContent.setVisibility(View.VISIBLE)
                    activity.getBinding().dropdownArrow.setImageResource(DrawableResources.ic_drop_up)
                    activity.isCountryLocked=true
                    activity.getBinding().countryCodeLayout.setBackground(activity.getDrawable(DrawableResources.bg_red_line))
                }
            }
            3 -> {
                val activity : AddPhotoFullImageActivity = N as AddPhotoFullImageActivity;



                val requestID : Int = AddPhotoFullImageActivity.NO_REQUEST;

                val pushIntent: Intent = Intent(activity.applicationContext, ImageUploadService::class.java)
                val languageCode: String = CommonUtils.appLanguage
                pushIntent.putExtra("PhotoPageSource", activity.photoPageSource)
                pushIntent.putExtra("MainPhotoPosition", 0)
                pushIntent.putExtra(
                    "ImageUploadUrl",
                    "https://image-upload.example/"
                )
                pushIntent.putExtra("ImagesPathList", activity.imagesPathList)
                // The extra is left out, not stored as null, when there is no trust badge.
                if (activity.trustBadgeObject != null) pushIntent.putExtra(
                    "TrustBadgeObject",
                    activity.trustBadgeObject
                )
                // The service is started before the activity finishes, so the upload does not
                // depend on this screen staying open.
                activity.startService(pushIntent)
                // The first four sources match in any case, but "IdProofFromCamera" only exactly:
                // "ADD_PHOTO" matches and "idprooffromcamera" does not. The branches differ only
                // in setting showProgressOnResume.
                if (activity.photoPageSource.equals("registrationAddPhoto", ignoreCase = true)
                    || activity.photoPageSource.equals("add_photo", ignoreCase = true)
                    || activity.photoPageSource.equals("HoroscopeFromGallery", ignoreCase = true)
                    || activity.photoPageSource.equals("HoroscopeFromCamera", ignoreCase = true)
                    || activity.photoPageSource.equals(
                        "IdProofFromCamera",
                        ignoreCase = false
                    )
                ) {
                    HomeScreenActivity.showProgressOnResume = true
                    val result = Intent()
                    activity.setResult(Activity.RESULT_OK, result)
                    activity.finish()
                } else {
                    val result = Intent()
                    activity.setResult(Activity.RESULT_OK, result)
                    activity.finish()
                }
            }
            4 -> {
                val albumsScreenActivity: ChooseGalleryMergedActivity = N as ChooseGalleryMergedActivity

                val albumId = ChooseGalleryMergedActivity.NONE
                albumsScreenActivity.showAlbumPopup()

            }
            else -> {
                val activity : ChoosePhotoActivity = N as ChoosePhotoActivity
                val resultCode : Int = ChoosePhotoActivity.NONE

                // No result is set, so the caller gets RESULT_CANCELED.
                activity.finish()
            }
        }
    }
}
