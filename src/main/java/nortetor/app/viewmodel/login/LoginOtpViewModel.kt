/*
 * Collects a four-digit login OTP from data-bound fields and sends it to the server for
 * verification. submitOtp checks the digits, builds the request from stored prefs and device
 * details, and starts it with request code 2. The outcome is posted to responseLiveData with
 * status 4 for a missing digit, 3 while pending, 1 on a response and 2 on failure.
 */
package nortetor.app.viewmodel.login

import android.provider.Settings
import androidx.databinding.ObservableField
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import nortetor.app.R
import nortetor.app.analytics.EventLogger
import nortetor.app.common.CommonUtils
import nortetor.app.common.CommonUtils.AppUtils
import nortetor.app.model.AppPrefs
import nortetor.app.model.api.ApiCallback
import nortetor.app.model.api.ApiClient
import nortetor.app.model.api.ApiInterface
import nortetor.app.model.api.ApiResponse
import nortetor.app.view.login.LoginOTPVerifyActivity
import retrofit2.Response

class LoginOtpViewModel(val activity: LoginOTPVerifyActivity) :
    AndroidViewModel(activity.application),
    ApiCallback {

    /**
     * Each field holds one OTP box; submitOtp needs all four non-empty.
     */
    val otpDigit1 = ObservableField<String>()
    val otpDigit2 = ObservableField<String>()
    val otpDigit3 = ObservableField<String>()
    val otpDigit4 = ObservableField<String>()
    val responseLiveData: MutableLiveData<ApiResponse> = MutableLiveData()
    var resendLimit: Int? = 1
    var otpSendCount = 1
    /**
     * Set just before the verify call is started; both callbacks reset it to false.
     */
    var submitting = false

    private val client by lazy { ApiClient.getInstance() }
    val apiService = client.getRetrofit()?.create(ApiInterface::class.java)

    /**
     * When offline, nothing happens: no status is posted and no message is shown.
     */
    fun submitOtp() {
        if (AppUtils.isInternetValidated(activity)) {
            if (otpDigit1.get().isNullOrEmpty() || otpDigit2.get().isNullOrEmpty() || otpDigit3.get().isNullOrEmpty() || otpDigit4.get().isNullOrEmpty()) {
                // Status 4 carries a validation message for the screen
                responseLiveData.value = ApiResponse(0, null, "", 4, activity.getString(R.string.please_enter_otp))
            } else {
                // The binding pairs the boxes in reverse (first box in otpDigit4), so boxes "4",
                // "0", "7", "1" give "4071".
                val otp = "" + otpDigit4.get() + otpDigit3.get() + otpDigit2.get() + otpDigit1.get()

                AppPrefs.instance.init(activity)
                // The ID sent is the one stored under MatriId, not an input of this screen.
                val matriID = AppPrefs.get("", "MatriId").toString()
                val params = AppUtils.buildRequestParams(activity)
                params["ID"] = matriID
                params["OTP"] = otp
                params["DEVICEDETAIL"] = AppUtils.getDeviceInfo(activity)
                params["APPVERSION"] = AppUtils.getAppVersionName(activity)
                params["REGISTERID"] = AppUtils.getFcmToken(activity)
                params["NALLOW"] = AppUtils.areNotificationsEnabled(activity).toString()
                AppPrefs.instance.init(activity)
                params["APPLAYERID"] = AppPrefs.get("", "AF_ID").toString()
                // "android_id" is the value of Settings.Secure.ANDROID_ID, so this DEVICEID
                // matches the one auto login sends.
                params["DEVICEID"] = Settings.Secure.getString(activity.contentResolver, "android_id")
                AppPrefs.instance.init(activity)
                params["MCODE"] = AppPrefs.get("", CommonUtils.COUNTRY_CODE_KEY).toString()
                submitting = true
                responseLiveData.value = ApiResponse(0, null, "", 3, "")
                val call = apiService?.verifyLoginOTP(params)
                if (call != null) client.callApi(call, this, 2, activity)
                // Logged after the call is started, whether or not apiService produced a call.
                EventLogger.logEvent(activity, "LoginAPP", "OTPLogin", "Submitted")
            }
        }
    }

    /**
     * submitting is cleared before posting, so observers reacting to status 1 already see it as
     * false.
     */
    override fun onApiResponse(requestCode: Int, response: Response<*>, apiurl: String) {
        submitting = false
        responseLiveData.value = ApiResponse(requestCode, response, apiurl, 1, "")
    }

    override fun onApiFailure(requestCode: Int, error: String, apiurl: String) {
        submitting = false
        responseLiveData.value = ApiResponse(requestCode, null, apiurl, 2, "")
    }
}
