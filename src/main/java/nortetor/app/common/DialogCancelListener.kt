/*
 * Finishes the host activity when a dialog button is pressed. Kind 0 accepts any activity, while
 * any other kind requires a LanguageWebViewActivity, or the cast throws.
 */
package nortetor.app.common

import android.app.Activity
import android.content.DialogInterface
import nortetor.app.view.LanguageWebViewActivity

class DialogCancelListener(private val activity: Activity, private val kind: Int) : DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface, which: Int) {
        when (kind) {
            0 -> activity.finish()
            else -> {
                activity as LanguageWebViewActivity
                activity.finish()
            }
        }
    }
}
