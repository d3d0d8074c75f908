package androidx.core.view.inputmethod

import com.payu.upisdk.UpiSdkConfig
import com.payu.upisdk.callbacks.PayUUPICallback
import com.payu.upisdk.upi.UpiResultBridge

/**
 * Pending action of a collect payment; [N] is the [UpiResultBridge] whose result it delivers and
 * [M_2] tells which bridge step created it.
 */
class d(
	@JvmField val N: Any?,
	@JvmField val M_2: Int
) : UpiResultBridge.PendingAction
{
	/**
	 * Hands the PayU and merchant responses to the merchant callback, as a success when the page
	 * reported one, then ends the payment screen.
	 */
	override fun run()
		{
			val bridge = N as UpiResultBridge
			// The result goes only to the registered callback. If none is set, nothing is reported.
			val payUUPICallback: PayUUPICallback? = UpiSdkConfig.SINGLETON.listener
			if (bridge.config == null)
			{
				payUUPICallback?.onUpiErrorReceived(
					1022,
					"UpiConfig must not be null! " + UpiResultBridge::class.java.simpleName
				)
				return
			}
			if (bridge.isSuccessTransaction)
			{
				payUUPICallback?.onPaymentSuccess(bridge.payuResponse, bridge.merchantResponse)
			}
			else
			{
				payUUPICallback?.onPaymentFailure(bridge.payuResponse, bridge.merchantResponse)
			}
			val listener = bridge.listener
			if (listener != null) listener.onPaymentFinished() else bridge.activity?.finish()
		}
}
