/*
 * Runs one of two actions on the phone number field. Mode 0 puts the cursor after the last
 * character, and any other mode asks the input method to show the keyboard.
 */
package nortetor.app.view.login

import android.content.Context
import android.view.inputmethod.InputMethodManager

internal class LoginFieldRunnable(private val activity: LoginActivity, mode: Int):
	Runnable {
	private val movesCursor: Boolean = mode == 0
	override fun run() {
		if (movesCursor) {
			activity.binding.phoneNumberInput.apply { setSelection(text?.length ?: return@run) }
		} else {
			val editText = activity.binding.phoneNumberInput
			val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
			inputMethodManager?.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
		}
	}
}
