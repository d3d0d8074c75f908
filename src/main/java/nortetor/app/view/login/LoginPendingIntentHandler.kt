/*
 * Launches the phone number hint picker from the PendingIntent. If launching throws, it shows the
 * keyboard instead.
 */
package nortetor.app.view.login

import android.app.PendingIntent
import androidx.activity.result.IntentSenderRequest

internal class LoginPendingIntentHandler(private val activity: LoginActivity):
	(PendingIntent) -> Unit {
	override
	fun invoke(result: PendingIntent) {
		try {
			activity.activityResultLauncher.launch(
				IntentSenderRequest.Builder(result).build()
			)
		} catch (e: Exception) { activity.showKeyboardDelayed() }
	}
}
