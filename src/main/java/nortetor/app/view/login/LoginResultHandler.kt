/*
 * Receives the result of the phone number hint picker and the failure of the hint request. Every
 * path that yields no number shows the keyboard instead.
 */
package nortetor.app.view.login

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.google.android.gms.auth.api.identity.Identity
import com.google.android.gms.tasks.OnFailureListener
import kotlin.text.Regex

internal class LoginResultHandler(private val activity: LoginActivity):
	ActivityResultCallback<ActivityResult>,
	OnFailureListener {
	override
	fun onActivityResult(result: ActivityResult) {
		try {
			val phoneNumber = Identity.getSignInClient(activity).getPhoneNumberFromIntent(result.data)
			// A non-empty number is stripped before it is stored, so "+919876543210" becomes
			// "9876543210", and a number without the prefix is stored unchanged.
			if (phoneNumber.isNotEmpty()) {
				// Drop a leading country prefix such as +91 before filling the field
				activity.viewModel.mobileNumber.set(Regex("^\\+?1?91").replace(phoneNumber, ""))
			} else activity.showKeyboardDelayed()
		} catch (e: Exception) {
			activity.showKeyboardDelayed()
		}
	}
	
	override
	fun onFailure(exception: Exception) {
		activity.showKeyboardDelayed()
	}
}
