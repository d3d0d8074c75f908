/*
 * Handles each new device token: a non-empty one is saved in AppPrefs under "FCMToken", copied to
 * CommonUtils.fcmToken and passed as JSON to the web page, after which this activity stops
 * observing CommonUtils.fcmTokenLiveData.
 */
package nortetor.app.view

import androidx.lifecycle.Observer
import nortetor.app.common.CommonUtils
import nortetor.app.model.AppPrefs
import org.json.JSONException
import org.json.JSONObject

class DeviceTokenObserver(private val activity: HomeScreenActivity) : Observer<String> {
    override fun onChanged(token: String) {
        try {
            // An empty token is ignored and the observer stays registered for a later value.
            if (!token.isEmpty() && token != null) {
                val appPrefs = AppPrefs.instance
                appPrefs.init(activity.applicationContext)
                AppPrefs.put(token, "FCMToken", 2)
                CommonUtils.fcmToken = token
                val json = JSONObject()
                json.put("deviceToken", token)
                val webView = activity.binding.webView
                if (webView != null) {
                    // Hand the new token to the web page
                    webView.loadUrl("javascript:updateDeviceToken($json)")
                }
                CommonUtils.fcmTokenLiveData.removeObservers(activity)
            }
        } catch (e: JSONException) {
        }
    }
}
