package androidx.core.view

import com.payu.socketverification.interfaces.FragmentListener

/**
 * A fragment listener that does nothing when told the payment's outcome.
 */
open class NoOpFragmentListener : FragmentListener
{
	override fun onPaymentFinished()
		{
		}
}
