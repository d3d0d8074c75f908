/*
 * Requests a login OTP for the entered mobile number. requestLoginOtp checks connectivity, a
 * non-empty number and the mobileNumberValid flag. If all pass, it posts status 3 and starts the
 * call with request code 1. The callbacks clear loading and post status 1 or 2 to
 * responseLiveData.
 */
package nortetor.app.viewmodel.login

import android.widget.Toast
import androidx.databinding.ObservableField
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import nortetor.app.R
import nortetor.app.common.CommonUtils.AppUtils
import nortetor.app.model.api.ApiCallback
import nortetor.app.model.api.ApiClient
import nortetor.app.model.api.ApiInterface
import nortetor.app.model.api.ApiResponse
import nortetor.app.view.login.LoginActivity
import retrofit2.Response

class LoginViewModel(val activity: LoginActivity) : AndroidViewModel(activity.application),
        ApiCallback {
    val responseLiveData: MutableLiveData<ApiResponse> = MutableLiveData()
    /**
     * Set on every requestLoginOtp call, even when offline or when nothing is sent.
     */
    var requested = false
    var loading = false
    /**
     * Not set in this class; requestLoginOtp only reads it to choose between sending the request
     * and showing the invalid state.
     */
    var mobileNumberValid = false
    val mobileNumber = ObservableField<String>()
    val countryCode = ObservableField<String>()

    private val client by lazy { ApiClient.getInstance() }
    val apiService = client.getRetrofit()?.create(ApiInterface::class.java)

    fun requestLoginOtp() {
        requested = true
        if (AppUtils.isInternetValidated(activity)) {
            val mobile = mobileNumber.get()
            // A null or empty number sends nothing and shows nothing.
            if (mobile != null && mobile != "") {
                // Without a valid number no request is sent; the activity shows the invalid-number
                // state instead.
                if (mobileNumberValid) {
                    val params = AppUtils.buildRequestParams(activity)
                    params["MOBILENO"] = mobile
                    // MCODE comes from the activity's countryCode, not from this view model's
                    // countryCode field.
                    params["MCODE"] = activity.countryCode.toString()
                    loading = true
                    responseLiveData.value = ApiResponse(0, null, "", 3, "")
                    apiService?.getLoginOTP(params)?.also { call ->
                        client.callApi(call, this, 1, activity)
                    }
                } else {
                    activity.showInvalidMobileState()
                }
            }
        } else {
            // The offline toast is skipped while the app is in the background.
            if (!AppUtils.isAppInBackground(activity.applicationContext)) {
                Toast.makeText(activity, AppUtils.fromHtml(activity.getString(R.string.check_network_connection)), Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * loading is cleared before posting, so observers of status 2 see it as false.
     */
    override fun onApiFailure(requestCode: Int, error: String, apiurl: String) {
        loading = false
        responseLiveData.value = ApiResponse(requestCode, null, apiurl, 2, "")
    }

    override fun onApiResponse(requestCode: Int, response: Response<*>, apiurl: String) {
        loading = false
        responseLiveData.value = ApiResponse(requestCode, response, apiurl, 1, "")
    }
}
