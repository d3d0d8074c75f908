package androidx.core.view

import com.payu.socketverification.interfaces.FragmentListener
import java.util.TreeMap
import kotlinx.coroutines.L

open class X : W, FragmentListener, com.google.firebase.heartbeatinfo.e, com.google.gson.internal.p<Any>
{
	override fun b()
		{
		}

	override fun c()
		{
		}

	/**
	 * Each call returns a new, empty sorted map.
	 */
	override fun d(): Any =
	TreeMap<Any, Any>()

	override fun onPaymentFinished()
		{
		}

	companion object
	{
		@JvmField
		var M_2: X? = null

		/**
		 * Converts the deferred to a future that completes together with it.
		 *
		 * @param <T> the type contained in the future
		 */
		@JvmStatic
		fun <T> L<T>.e(): androidx.concurrent.futures.d<T>
			{
				val completer = androidx.concurrent.futures.b<T>()
				val future = androidx.concurrent.futures.d<T>(completer)
				// The completer and the future reference each other before the deferred is wired
				// up.
				completer.b = future
				completer.a = androidx.privacysandbox.ads.adservices.java.internal.a::class.java
				try
				{
					y(androidx.privacysandbox.ads.adservices.java.internal.b(completer, this))
					// This is reached only if registration did not throw. The label then replaces
					// the class tag set above.
					completer.a = "Deferred.asListenableFuture"
				}
				catch (e: Exception)
				{
					// A registration failure is handed to the returned future rather than thrown
					// to the caller.
					future.N.n(e)
				}
				return future
			}
	}
}
