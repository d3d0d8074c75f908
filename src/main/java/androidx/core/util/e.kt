package androidx.core.util

/**
 * Thread-safe variant of [d]; every access is guarded by [c].
 */
class e<T : Any>(maxPoolSize: Int) : d<T>(maxPoolSize) {
	/**
	 * One lock covers both acquire and release, so the count and the slots change together.
	 */
	@JvmField
	val c: Any = Any()

	override fun acquire(): T?
		{
			return synchronized(c)
				{
					super.acquire()
				}
		}

	override fun release(instance: T): Boolean
		{
			return synchronized(c)
				{
					super.release(instance)
				}
		}
}
