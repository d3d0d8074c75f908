/*
 * Starts the phone number hint flow when the mobile field is touched. It resets the subtitle and
 * requests a hint intent only while isRequestPending is false. Success goes to
 * LoginPendingIntentHandler and failure goes to LoginResultHandler.
 */
package nortetor.app.view.login

import android.app.PendingIntent
import android.view.MotionEvent
import android.view.View
import com.google.android.gms.auth.api.identity.GetPhoneNumberHintIntentRequest
import com.google.android.gms.auth.api.identity.Identity
import nortetor.app.Strings

internal class LoginTouchListener(private val activity: LoginActivity): View.OnTouchListener {
	override
	fun onTouch(v: View?, event: MotionEvent?): Boolean {
		activity.binding.subtitleLabel.text = activity.getString(Strings.enter_mobile_no)
		if (activity.isRequestPending)
			return false
		val request: GetPhoneNumberHintIntentRequest =
			GetPhoneNumberHintIntentRequest.builder()
				.build()
		activity.isRequestPending = true
		val onHintIntent: (PendingIntent) -> Unit = LoginPendingIntentHandler(activity)
		Identity.getSignInClient(activity).getPhoneNumberHintIntent(request)
			.addOnSuccessListener(onHintIntent)
			.addOnFailureListener(LoginResultHandler(activity))
		// Returning false leaves the touch unconsumed, so the field still handles it.
		return false
	}
}
