package androidx.core.view

import com.payu.socketverification.interfaces.FragmentListener
import java.util.TreeMap

open class NoOpFragmentListener : FragmentListener
{
	fun b()
		{
		}

	fun c()
		{
		}

	/**
	 * Each call returns a new, empty sorted map.
	 */
	fun d(): Any =
	TreeMap<Any, Any>()

	override fun onPaymentFinished()
		{
		}
}
