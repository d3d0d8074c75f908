package androidx.core.util

/**
 * Thread-safe variant of [ArrayPool]; every access is guarded by [lock].
 */
class SynchronizedArrayPool<T : Any>(maxPoolSize: Int) : ArrayPool<T>(maxPoolSize) {
	/**
	 * One lock covers both acquire and release, so the count and the slots change together.
	 */
	@JvmField
	val lock: Any = Any()

	override fun acquire(): T?
		{
			return synchronized(lock)
				{
					super.acquire()
				}
		}

	override fun release(instance: T): Boolean
		{
			return synchronized(lock)
				{
					super.release(instance)
				}
		}
}
