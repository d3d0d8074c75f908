package nortetor.app.view.login

import android.view.View

internal class LoginFocusChangeListener(private val activity: LoginActivity):
	View.OnFocusChangeListener {
	override
	/**
	 * Ignores hasFocus. The mobile field is enabled only while etFirst holds text.
	 */
	fun onFocusChange(v: View?, hasFocus: Boolean) {
		activity.binding.apply {
			if (etFirst.text != null && etFirst.text != "") {
				tvPlaceholder.visibility = View.GONE
				etMobileNo.isEnabled = true
			} else {
				tvPlaceholder.visibility = View.VISIBLE
				etMobileNo.isEnabled = false
			}
		}
	}
}
