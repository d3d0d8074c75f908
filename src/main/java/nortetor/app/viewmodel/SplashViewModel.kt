/*
 * Drives the splash screen's network work: auto login, deep-link lookup and logout, each sent
 * through the shared ApiClient with this view model passed as the callback. Results reach the
 * activity only through responseLiveData, as an ApiResponse. Its request code names the call: 4
 * for auto login, 12 for deep link, 5 for logout. Its status is 3 while pending, 1 on a response
 * and 2 on failure. senderId and commonData must be set before autoLogin for them to be sent.
 * Logout also rewrites AppPrefs.
 */
package nortetor.app.viewmodel

import android.os.Handler
import android.provider.Settings
import android.view.View
import android.widget.Toast
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import nortetor.app.R
import nortetor.app.common.CommonUtils
import nortetor.app.common.CommonUtils.AppUtils
import nortetor.app.model.AppPrefs
import nortetor.app.model.api.ApiCallback
import nortetor.app.model.api.ApiClient
import nortetor.app.model.api.ApiInterface
import nortetor.app.model.api.ApiResponse
import nortetor.app.view.SplashScreenActivity
import retrofit2.Response

class SplashViewModel(val activity: SplashScreenActivity) : AndroidViewModel(activity.application), ApiCallback {
    val responseLiveData: MutableLiveData<ApiResponse> = MutableLiveData()
    var attemptCount: Int? = 0
    var launchMode: Int? = 0
    /**
     * Optional; added as SENDERID only when it is non-null and not blank after trimming, so "  "
     * is left out.
     */
    var senderId: String? = ""
    var referUrl: String? = ""
    var ticketToken: String? = ""
    /**
     * Optional; added as COMMONDATA only when non-null and non-empty. Unlike senderId it is not
     * trimmed, so " " is sent.
     */
    var commonData: String? = ""

    private val client by lazy { ApiClient.getInstance() }
    /**
     * Built once per view model from the shared client's Retrofit. If getRetrofit returns null
     * this stays null, and every call below then starts nothing and posts no result.
     */
    val apiService = client.getRetrofit()?.create(ApiInterface::class.java)

    /**
     * Builds the request from the stored RTN and ATN tokens, device details and prefs values, with
     * id and msgType passed through as ID and MSGTYPE. It then posts status 3 and starts the call
     * with request code 4.
     */
    fun autoLogin(id: String, msgType: String?) {
        if (AppUtils.isInternetValidated(activity)) {
            val params = AppUtils.buildRequestParams(activity)
            params["ID"] = id
            AppPrefs.instance.init(activity)
            params["RTN"] = AppPrefs.get("", "RTN").toString()
            AppPrefs.instance.init(activity)
            params["ATN"] = AppPrefs.get("", "ATN").toString()
            params["MSGTYPE"] = msgType
            params["DEVICEDETAIL"] = AppUtils.getDeviceInfo(activity)
            params["APPVERSION"] = AppUtils.getAppVersionName(activity)
            params["REGISTERID"] = AppUtils.getFcmToken(activity)
            params["NALLOW"] = AppUtils.areNotificationsEnabled(activity).toString()
            params["DEVICEID"] = Settings.Secure.getString(activity.contentResolver, Settings.Secure.ANDROID_ID)
            if (senderId != null && senderId?.trim() != "") {
                params["SENDERID"] = senderId
            }
            if (commonData != null && commonData != "") {
                params["COMMONDATA"] = commonData
            }
            AppPrefs.instance.init(activity)
            params["MCODE"] = AppPrefs.get("", CommonUtils.COUNTRY_CODE_KEY).toString()
            AppPrefs.instance.init(activity)
            params["APPLAYERID"] = AppPrefs.get("", "AF_ID").toString()
            // Status 3 marks the request as in progress
            responseLiveData.value = ApiResponse(0, null, "", 3, "")
            val call = apiService?.performAutoLogin(params)
            call?.let { client.callApi(it, this, 4, activity) }
        } else {
            // Offline, nothing is sent and no status is posted; the retry layout is shown, whose
            // button tries again. The toast appears 500 ms later on the calling thread's looper.
            activity.binding.statusTitle.visibility = View.VISIBLE
            activity.binding.statusMessage.visibility = View.VISIBLE
            Handler().postDelayed({
                Toast.makeText(activity, AppUtils.fromHtml(activity.getString(R.string.no_network_error)), Toast.LENGTH_SHORT).show()
            }, 500)
        }
    }

    fun loadDeepLink(urlData: String) {
        var url = urlData
        // Appends APPTYPE=115 with the right separator: "page?id=7" becomes
        // "page?id=7&APPTYPE=115" and "page" becomes "page?APPTYPE=115". Unlike autoLogin, no
        // in-progress status is posted.
        url = if (url.contains("?")) "$url&APPTYPE=115" else "$url?APPTYPE=115"
        if (AppUtils.isInternetValidated(activity)) {
            val call = apiService?.deepLinkAPI(url)
            call?.let { client.callApi(it, this, 12, activity) }
        } else {
            Toast.makeText(activity, AppUtils.fromHtml(activity.getString(R.string.no_network_error)), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Results from all three calls arrive here with status 1; observers tell them apart by
     * requestCode.
     */
    override fun onApiResponse(requestCode: Int, response: Response<*>, apiurl: String) {
        responseLiveData.value = ApiResponse(requestCode, response, apiurl, 1, "")
    }

    /**
     * The error text is dropped; only status 2, the request code and the URL reach observers.
     */
    override fun onApiFailure(requestCode: Int, error: String, apiurl: String) {
        responseLiveData.value = ApiResponse(requestCode, null, apiurl, 2, "")
    }

    /**
     * ID, RTN and ATN are read before the prefs are cleared, so the logout request still carries
     * them.
     */
    fun logout() {
        val params = AppUtils.buildRequestParams(activity)
        AppPrefs.instance.init(activity)
        params["ID"] = AppPrefs.get("", "MatriId").toString()
        AppPrefs.instance.init(activity)
        params["RTN"] = AppPrefs.get("", "RTN").toString()
        AppPrefs.instance.init(activity)
        params["ATN"] = AppPrefs.get("", "ATN").toString()
        val call = apiService?.performLogout(params)
        call?.let { client.callApi(it, this, 5, activity) }
        // Keep the mobile number, language, FCM token and Weblogin across the prefs reset
        AppPrefs.instance.init(activity)
        val mobileNo = AppPrefs.get("", "MobileNo") as String?
        AppPrefs.instance.init(activity)
        // Defaults differ per key: AppLanguage falls back to "tm" and Weblogin to "1" when absent.
        val appLanguage = AppPrefs.get("tm", "AppLanguage") as String?
        val fcmToken = AppUtils.getFcmToken(activity)
        val webLogin = AppPrefs.get("1", "Weblogin").toString()
        AppPrefs.instance.init(activity)
        // Clears every key. Only the four values read above are written back.
        AppPrefs.editor.clear()
        AppPrefs.editor.apply()
        AppPrefs.instance.init(activity)
        AppPrefs.put(mobileNo!!, "MobileNo", 2)
        AppPrefs.instance.init(activity)
        AppPrefs.put(appLanguage!!, "AppLanguage", 2)
        AppPrefs.instance.init(activity)
        AppPrefs.put(fcmToken!!, "FCMToken", 2)
        AppPrefs.put(webLogin, "Weblogin", 2)
        CommonUtils.webAppsCacheChanged = false
    }
}
