/*
 * Handles the keyboard Done action for the login and OTP screens. It casts the held activity to
 * the screen chosen by state and starts that screen's request.
 */
package nortetor.app.view.login

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

internal class EditorActionListener(private val activity: AppCompatActivity, state: Int):
	TextView.OnEditorActionListener {
	// State 0 serves the login screen, any other state the OTP screen
	private val isLoginScreen: Boolean = state == 0
	override
	fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
		if (isLoginScreen) {
			// The cast runs before the action is checked, so a wrong activity type throws on any
			// editor action.
			val loginActivity = activity as LoginActivity
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				loginActivity.viewModel.requestLoginOtp()
				return true
			}
		} else {
			val otpActivity = activity as LoginOTPVerifyActivity
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				otpActivity.mViewModel.submitOtp()
				return true
			}
		}
		// Actions other than Done return false so that the default handling still runs.
		return false
	}
}
