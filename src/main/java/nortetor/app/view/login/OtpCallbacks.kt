/*
 * Reacts to SMS retriever events for the OTP screen. When a code arrives, it pastes the stored OTP
 * and submits it once all four digit fields are filled. On timeout it registers the receiver again
 * when a CommonUtils flag is set.
 */
package nortetor.app.view.login

import nortetor.app.common.CommonUtils
import nortetor.app.common.SmsRetrieverReceiver
import nortetor.app.model.AppPrefs

internal class OtpCallbacks(private val activity: LoginOTPVerifyActivity): SmsRetrieverReceiver.SmsCodeListener {
	override fun onCodeReceived() {
		activity.apply {
			AppPrefs.instance.init(this)
			if (AppPrefs.get("", "SmsOtp").toString() != "") {
				onPaste(AppPrefs.get("", "SmsOtp").toString())
				if (mBinding.firstDigitInput.text.toString().trim() != "" &&
					mBinding.secondDigitInput.text.toString().trim() != "" &&
					mBinding.thirdDigitInput.text.toString().trim() != "" &&
					mBinding.fourthDigitInput.text.toString().trim() != ""
				) {
					mViewModel.submitOtp()
					AppPrefs.put(" ", "SmsOtp", 2)
				}
			}
		}
	}
	
	override fun onTimeout() {
		if (CommonUtils.reviewRequested)
			activity.registerSmsReceiver()
	}
}
