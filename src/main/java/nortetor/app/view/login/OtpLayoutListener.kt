/*
 * Moves the OTP container whenever a global layout pass shows the soft keyboard appearing or
 * disappearing. Two activity flags record which layout is applied, so the constraints change only
 * on a transition.
 */
package nortetor.app.view.login

import android.graphics.Rect
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout

internal class OtpLayoutListener(private val activity: LoginOTPVerifyActivity):
	ViewTreeObserver.OnGlobalLayoutListener {
	override fun onGlobalLayout() {
		Rect().apply { activity.mBinding.otpRootLayout.getWindowVisibleDisplayFrame(this) }.also {
			val screenHeight = activity.mBinding.otpRootLayout.rootView.height
			/** Check if keyboard is visible by height difference **/
			if (screenHeight - it.bottom > screenHeight * 0.15) {
				// Reassigning layoutParams requests another layout pass, and the flags keep that
				// pass from reapplying the same constraints.
				if (!activity.keyboardLayoutApplied) {
					(activity.mBinding.otpContainer.layoutParams as
							ConstraintLayout.LayoutParams).apply {
						// With the keyboard up the container sits below tvNumberText. Otherwise it
						// is pinned to the parent bottom.
						topToBottom = activity.mBinding.tvNumberText.id
						bottomToBottom = ConstraintLayout.LayoutParams.UNSET
					}.also { activity.mBinding.otpContainer.layoutParams = it }
					activity.keyboardLayoutApplied = true
					activity.defaultLayoutApplied = false
				}
			} else {
				if (!activity.defaultLayoutApplied) {
					(activity.mBinding.otpContainer.layoutParams as
							ConstraintLayout.LayoutParams).apply {
						topToBottom = ConstraintLayout.LayoutParams.UNSET
						bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
					}.also { activity.mBinding.otpContainer.layoutParams = it }
					activity.defaultLayoutApplied = true
					activity.keyboardLayoutApplied = false
				}
			}
		}
	}
}
