package com.google.android.material.datepicker

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.ViewGroup
import java.lang.ref.WeakReference
import com.google.android.material.bottomsheet.h
import com.google.android.material.textfield.z
import nortetor.app.view.LanguageDialogFragment
import nortetor.app.view.photo.ChooseGalleryMergedActivity
import nortetor.app.view.photo.ChooseProfilePhotoActivity
import nortetor.app.view.photo.ImagePreviewActivity

/**
 * One listener shared by several screens: M picks the action, and N must be of the type that
 * branch casts to, otherwise the cast throws. Values of M without their own branch, including 1,
 * fall to the last branch.
 */
class r(@JvmField val N: Any, @JvmField val M: Int) : View.OnClickListener {
    override fun onClick(v : View) {
        when(M) {
            0 -> {
                val sVar : s = N as s;

                sVar.V1!!.isEnabled = sVar.u().C();
                sVar.T1!!.toggle();
                // Flips between 0 and 1; any value other than 1 becomes 1.
                sVar.I1 = if (sVar.I1 != 1) 1 else 0;
                sVar.y(sVar.T1);
                sVar.x();
            }
            2 -> {
                val zVar : z = N as z;
                // The cursor end is read before the swap and restored after it. With no field
                // there is nothing to toggle.
                var selection : Int = zVar.f?.selectionEnd ?: return;

                if (zVar.f?.transformationMethod is PasswordTransformationMethod) {
                    zVar.f?.transformationMethod = null;
                } else {
                    zVar.f?.transformationMethod = PasswordTransformationMethod.getInstance();
                }
                // selectionEnd is -1 when there is no selection, which setSelection would reject.
                if (selection >= 0) {
                    zVar.f?.setSelection(selection);
                }
                zVar.q();

            }
            3 -> {
                val activity : Activity = N as Activity
                val disclaimerContainerRef: WeakReference<ViewGroup>? = com.obromex.android.sdk.d.a

                val textDisclaimerRootView: View? = activity.findViewById(com.obromex.android.sdk.a.textDisclaimerContainer)
                // The weak reference may already be cleared, so get() can return null, and then
                // nothing is removed.
                if (textDisclaimerRootView != null && com.obromex.android.sdk.d.a != null) {
                    val container : ViewGroup? = com.obromex.android.sdk.d.a!!.get();
                    container?.removeView(textDisclaimerRootView)
                }
            }
            4 -> {
                val alertDialog: androidx.appcompat.app.c = N as androidx.appcompat.app.c
                alertDialog.dismiss()
            }
            5 -> {
                val languageDialogFragment: LanguageDialogFragment = N as LanguageDialogFragment
                val languageCode: Int = LanguageDialogFragment.DEFAULT_CODE
                val dialog: Dialog? = languageDialogFragment.q1
                if (dialog is h) {
                    if (dialog.R == null) dialog.g()
                    val behaviorFlag: Boolean = dialog.R.u0
                }

                languageDialogFragment.p(false, false)
            }
            6 -> {
                val albumsScreenActivity: ChooseGalleryMergedActivity = N as ChooseGalleryMergedActivity

                val albumId = ChooseGalleryMergedActivity.NONE
                albumsScreenActivity.showAlbumPopup()

            }
            7 -> {
                val profileImageChangeRequest : Activity = N as ChooseProfilePhotoActivity

                val position: Int = ChooseProfilePhotoActivity.DEFAULT_POSITION
                profileImageChangeRequest.finish()
            }
            else -> {
                val profileImageChangeRequest : Activity = N as ImagePreviewActivity

                val position: Int = ImagePreviewActivity.DEFAULT_POSITION
                val resultIntent = Intent()
                // The result must be set before finish() to reach the caller; the intent carries
                // no extras.
                profileImageChangeRequest.setResult(Activity.RESULT_OK, resultIntent)
                profileImageChangeRequest.finish()


            }
        }
    }
}
