/*
 * Passes each successful task result straight to a Kotlin callback, whatever the kind.
 */
package nortetor.app.common

import com.google.android.gms.tasks.OnSuccessListener

class CallbackSuccessListener(private val kind: Int, private val callback: (callbackData: Any?) -> Unit) : OnSuccessListener<Any> {

    override fun onSuccess(result: Any) {
        when (kind) {
            else -> {
                callback.invoke(result)
            }
        }
    }
}
