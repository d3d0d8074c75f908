package androidx.core.view.inputmethod

import com.payu.upisdk.UpiSdkConfig
import com.payu.upisdk.callbacks.PayUUPICallback
import com.payu.upisdk.upi.UpiResultBridge

/**
 * Pending action of a collect payment; [bridge] is the [UpiResultBridge] whose result it delivers
 * and [step] tells which bridge step created it.
 */
class PaymentResultAction(
	@JvmField val bridge: Any?,
	@JvmField val step: Int
) : UpiResultBridge.PendingAction
{
	/**
	 * Hands the PayU and merchant responses to the merchant callback, as a success when the page
	 * reported one, then ends the payment screen.
	 */
	override fun run()
		{
			val resultBridge = bridge as UpiResultBridge
			// The result goes only to the registered callback. If none is set, nothing is reported.
			val payUUPICallback: PayUUPICallback? = UpiSdkConfig.SINGLETON.listener
			if (resultBridge.config == null)
			{
				payUUPICallback?.onUpiErrorReceived(
					1022,
					"UpiConfig must not be null! " + UpiResultBridge::class.java.simpleName
				)
				return
			}
			if (resultBridge.isSuccessTransaction)
			{
				payUUPICallback?.onPaymentSuccess(resultBridge.payuResponse, resultBridge.merchantResponse)
			}
			else
			{
				payUUPICallback?.onPaymentFailure(resultBridge.payuResponse, resultBridge.merchantResponse)
			}
			val listener = resultBridge.listener
			if (listener != null) listener.onPaymentFinished() else resultBridge.activity?.finish()
		}
}
