package nortetor.app.view.login

import android.view.View

internal class LoginFocusChangeListener(private val activity: LoginActivity):
	View.OnFocusChangeListener {
	override
	/**
	 * Ignores hasFocus. The mobile field is enabled only while countryCodeInput holds text.
	 */
	fun onFocusChange(v: View?, hasFocus: Boolean) {
		activity.binding.apply {
			if (countryCodeInput.text != null && countryCodeInput.text.toString() != "") {
				thirdLabel.visibility = View.GONE
				phoneNumberInput.isEnabled = true
			} else {
				thirdLabel.visibility = View.VISIBLE
				phoneNumberInput.isEnabled = false
			}
		}
	}
}
