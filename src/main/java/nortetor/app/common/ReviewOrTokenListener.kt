/*
 * Handles completion of one of two Play services tasks, chosen by type. Type 0 expects a
 * ReviewInfo and launches the in-app review flow when the request succeeded. Any other type
 * expects a messaging token from a SplashScreenActivity host and stores it in AppPrefs and
 * CommonUtils.fcmToken, or logs the failure.
 */
package nortetor.app.common

import android.app.Activity
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import nortetor.app.model.AppPrefs
import nortetor.app.view.SplashScreenActivity

class ReviewOrTokenListener<T>(private val activity: Activity, private val type: Int) : OnCompleteListener<T> {

    override fun onComplete(task: Task<T>) {
        when (type) {
            0 -> {
                if (task.isSuccessful) {
                    val reviewInfo = task.getResult() as ReviewInfo?
                    if (reviewInfo != null) {
                        // Nothing is launched when CommonUtils.reviewManager is null.
                        val flow = CommonUtils.reviewManager?.launchReviewFlow(activity, reviewInfo)
                        flow?.addOnCompleteListener { }
                    }
                }
            }
            else -> {
                activity as SplashScreenActivity
                if (task.isSuccessful) {
                    val token = task.result as String
                    // The literal text "null" and the empty string both count as no token: they
                    // are logged and nothing is stored.
                    if (token.equals("null") || token.equals("")) {
                        ErrorLogger.getInstance(activity.getApplicationContext())
                                .log("Token# Empty ", "", "")
                    } else {
                        val applicationContext = activity.getApplicationContext()
                        // AppPrefs is initialised with the application context before the put.
                        AppPrefs.instance.init(applicationContext)
                        AppPrefs.put(token, "FCMToken", 2)
                        CommonUtils.fcmToken = token
                    }
                } else {
                    // The log records the exception and its message.
                    ErrorLogger.getInstance(activity.getApplicationContext())
                            .log("Token#" + task.exception, "message", task.exception?.message)
                }
            }
        }
    }
}
