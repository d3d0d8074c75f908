/*
 * Handles the outcome of the SDK OAuth flow that LoginActivity starts in its tag 15 branch. On
 * success it sends the authorization code with the activity's codeVerifier and device details
 * through the shared view model under tag 16, so LoginActivity's observer handles the reply. On
 * failure, or when verification is required, it moves focus back to the number input.
 */
package nortetor.app.view.login

import android.provider.Settings
import android.widget.Toast
import com.obromex.android.sdk.oAuth.TcOAuthCallback
import com.obromex.android.sdk.oAuth.TcOAuthData
import com.obromex.android.sdk.oAuth.TcOAuthError
import nortetor.app.R
import nortetor.app.common.CommonUtils.AppUtils
import nortetor.app.model.AppPrefs
import nortetor.app.model.api.ApiClient
import nortetor.app.model.api.ApiResponse

class TrueCallerAuthCallback(private val activity: LoginActivity) : TcOAuthCallback {

    override fun onSuccess(tcOAuthData: TcOAuthData) {
        val viewModel = this.activity.viewModel
        val codeVerifier = this.activity.codeVerifier
        val authorizationCode = tcOAuthData.authorizationCode
        val context = viewModel.activity
        // When offline, nothing is sent, and a toast appears unless the app is in the background.
        if (AppUtils.isInternetValidated(context)) {
            val params = AppUtils.buildRequestParams(context)
            params["APPVERSION"] = AppUtils.getAppVersionName(context)
            params["TCODE"] = authorizationCode
            params["CODEVERIFIER"] = codeVerifier
            params["DEVICEDETAIL"] = AppUtils.getDeviceInfo(context)
            params["REGISTERID"] = AppUtils.getFcmToken(context)
            // Sent as the string "true" or "false".
            params["NALLOW"] = AppUtils.areNotificationsEnabled(context).toString()
            AppPrefs.instance.init(context)
            params["APPLAYERID"] = AppPrefs.get("", "AF_ID").toString()
            params["DEVICEID"] = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            // Setting loading before the status 3 value makes the activity's observer show the
            // progress dialog.
            viewModel.loading = true
            viewModel.responseLiveData.value = ApiResponse(0, null, "", 3, "")
            val call = viewModel.apiService?.performTrueCallerLogin(params)
            if (call != null) {
                ApiClient.getInstance().callApi(call, viewModel, 16, context)
            }
        } else {
            if (!AppUtils.isAppInBackground(context.applicationContext)) {
                Toast.makeText(context, AppUtils.fromHtml(context.getString(R.string.check_network_connection)), Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onFailure(tcOAuthError: TcOAuthError) {
        this.activity.binding.phoneNumberInput.requestFocus()
        // Error codes 14 and 2 return without a toast. Every other error shows its message.
        if (!(tcOAuthError.errorCode != 14 && tcOAuthError.errorCode != 2)) {
            return
        }
        Toast.makeText(this.activity, tcOAuthError.errorMessage.toString(), Toast.LENGTH_SHORT)
            .show()
    }

    override fun onVerificationRequired(error: TcOAuthError?) {
        val activity = this.activity
        activity.binding.phoneNumberInput.requestFocus()
    }
}
