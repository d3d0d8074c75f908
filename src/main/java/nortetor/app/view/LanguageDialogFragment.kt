/*
 * Shows a bottom sheet with two HTML-formatted texts and two buttons: the first passes the click
 * to MultiClickListener with this fragment and code 0, then closes the sheet, while the second
 * only closes it.
 */
package nortetor.app.view

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import nortetor.app.Layouts
import nortetor.app.Strings
import nortetor.app.common.CommonUtils
import nortetor.app.databinding.DialogChangeLanguageBinding

class LanguageDialogFragment : BottomSheetDialogFragment() {

    lateinit var mBinding: DialogChangeLanguageBinding
    /**
     * Nothing in this class assigns it, so it stays null unless a caller sets it.
     */
    var listener: LanguageChangeListener? = null
    lateinit var mActivity: Activity

    companion object {
        const val DEFAULT_CODE = 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // attachToRoot is false because the returned root is attached by the dialog itself.
        mBinding = DataBindingUtil.inflate(inflater, Layouts.dialog_change_language, container, false)


        // fromHtml renders markup in the string resources instead of showing it as tags.
        mBinding.text1.text = CommonUtils.AppUtils.fromHtml(getString(Strings.change_lang_text1))
        mBinding.text2.text = CommonUtils.AppUtils.fromHtml(getString(Strings.change_lang_text2))


        mBinding.button1.setOnClickListener {
            // Switches between English and Tamil and tells the listener, if any; then the sheet closes.
            MultiClickListener(this, 0).onClick(it)
            dismiss()
        }


        mBinding.button2.setOnClickListener {
            dismiss()
        }


        return mBinding.root
    }


    interface LanguageChangeListener {
        fun onLanguageChanged(activity: Activity)
    }

}
