package nortetor.app.view

import android.app.PendingIntent
import androidx.activity.result.ActivityResult
import androidx.appcompat.app.ActionRunnable
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.IntentSenderRequest
import com.google.android.gms.auth.api.identity.Identity
import com.google.android.gms.tasks.OnSuccessListener
import org.json.JSONObject

/**
 * Handles both steps of the phone hint flow. onSuccess launches the picker from the PendingIntent,
 * and onActivityResult reads the number chosen there.
 */
class PhoneHintResultHandler(private val activity: HomeScreenActivity) : ActivityResultCallback<ActivityResult>, OnSuccessListener<PendingIntent> {
    override fun onActivityResult(result: ActivityResult) {
        try {
            val phoneNumber = Identity.getSignInClient(activity).getPhoneNumberFromIntent(result.data)
            val response = JSONObject()
            // A non-empty number loses its country prefix, e.g. "+919876543210" becomes
            // "9876543210". An empty string reports failure.
            if (phoneNumber.isNotEmpty()) {
                // Strip an optional "+", "1" and the "91" country code prefix
                val number = phoneNumber.replace("^\\+?1?91".toRegex(), "")
                response.put("status", "success")
                response.put("number", number)
            } else {
                response.put("status", "failure")
            }
            // Any exception while reading the number or building the JSON is reported as an exception
            // instead of the success path.
            activity.runOnUiThread(ActionRunnable(10, activity, response))
        } catch (e: Exception) {
            activity.runOnUiThread(ActionRunnable(11, activity, e))
        }
    }

    override fun onSuccess(result: PendingIntent) {
        try {
            // If the picker cannot be launched, the exception is reported on the UI thread.
            activity.activityResultLauncher.launch(IntentSenderRequest.Builder(result.intentSender).build())
        } catch (e: Exception) {
            activity.runOnUiThread(ActionRunnable(11, activity, e))
        }
    }
}
