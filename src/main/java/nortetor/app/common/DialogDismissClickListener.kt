/*
 * Dismisses the given dialog on click; the kind value doesn't change what happens.
 */
package nortetor.app.common

import android.view.View
import androidx.appcompat.app.AlertDialog

class DialogDismissClickListener(private val dialog: AlertDialog, private val kind: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            else -> {
                dialog.dismiss()
            }
        }

    }
}
