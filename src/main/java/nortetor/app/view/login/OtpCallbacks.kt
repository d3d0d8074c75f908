package nortetor.app.view.login

import nortetor.app.common.CommonUtils
import nortetor.app.common.SmsRetrieverReceiver
import nortetor.app.model.AppPrefs

internal class OtpCallbacks(private val activity: LoginOTPVerifyActivity): SmsRetrieverReceiver.SmsCodeListener {
	override fun onCodeReceived() {
		activity.apply {
			// A blank stored code means no SMS code is available.
			if (AppPrefs.getInstance(this).getData("", "SmsOtp").toString() != "") {
				AppPrefs.getInstance(this).getData("", "SmsOtp").toString()
				onPaste(AppPrefs.getInstance(this).getData("", "SmsOtp").toString())
				// Submits only when all four digit fields are non-blank after pasting.
				if (binding.etFirst.text.toString().trim() != "" &&
					binding.etSecond.text.toString().trim() != "" &&
					binding.etThird.text.toString().trim() != "" &&
					binding.etFourth.text.toString().trim() != ""
				) {
					viewModel.submit()
					// The stored value is overwritten after submitting.
					AppPrefs.getInstance(this).putData(" ", "SmsOtp", 2)
				}
			}
		}
	}
	
	override fun onTimeout() {
		// The receiver is registered again after a timeout only while reviewRequested is set.
		if (CommonUtils.reviewRequested)
			activity.registerSmsReceiver()
	}
}
