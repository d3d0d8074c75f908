package nortetor.app.common

import android.content.Context
import android.util.Log
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import nortetor.app.model.AppPrefs

/**
 * Logs handled errors to the device log and, once Firebase runs, to Crashlytics. The [tag] names
 * the member and the moment of a report, so that a crash key can be traced to its member.
 */
class ErrorLogger private constructor(private val context: Context) {

    /** The member id and time set by [prepare], appended to Crashlytics keys. */
    var tag: String = ""

    /**
     * Builds the [tag] from the stored MatriId and the current time.
     */
    fun prepare() {
        AppPrefs.instance.init(context)
        tag = AppPrefs.get("", "MatriId").toString() + "##" + System.currentTimeMillis()
    }

    fun logException(exception: Throwable) {
        Log.e(TAG, exception.toString(), exception)
        crashlytics()?.recordException(exception)
    }

    /**
     * Logs [message]; a non-empty [key] is also set as a Crashlytics key holding [value].
     */
    fun log(message: String, key: String, value: String?) {
        Log.e(TAG, "$message $key $value")
        crashlytics()?.let {
            it.log(message)
            if (key.isNotEmpty()) it.setCustomKey(key, value ?: "")
        }
    }

    private fun crashlytics(): FirebaseCrashlytics? =
        if (FirebaseApp.getApps(context).isEmpty()) null else FirebaseCrashlytics.getInstance()

    companion object {
        private const val TAG = "ErrorLogger"
        private var instance: ErrorLogger? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): ErrorLogger =
            instance ?: ErrorLogger(context.applicationContext ?: context).also { instance = it }
    }
}
