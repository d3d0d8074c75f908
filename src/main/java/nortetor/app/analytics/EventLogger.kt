/*
 * Logs a Firebase Analytics event named after a cleaned category, with the category, action, label
 * and a numeric value as parameters.
 */
package nortetor.app.analytics

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

object EventLogger {

    @JvmStatic
    fun logEvent(context: Context, category: String, action: String, label: String, vararg eventValue: Long) {

        // Only the first vararg value is used, and with none the value is 0.
        val value = if (eventValue.isEmpty()) 0L else eventValue[0]
        FirebaseAnalytics.getInstance(context)

        // The class runs from space to period, so it also strips characters such as ',' and '(':
        // "Sign-Up Page" becomes "SignUpPage".
        val categoryFormatted = category.replace("[ -.]".toRegex(), "")
        FirebaseAnalytics.getInstance(context).logEvent(categoryFormatted,
                Bundle().apply {
                    putString("category", categoryFormatted)
                    putString("action", action)
                    putString("label", label)
                    putLong("value", value)
                })
    }

}
