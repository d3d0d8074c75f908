package androidx.core.util

/**
 * Fixed-size object pool backed by an array; [b] is the number of pooled instances.
 */
open class d<T : Any>(maxPoolSize: Int) : Pools.Pool<T> {
	/**
	 * Count of pooled instances. Slots from index b upward are always null.
	 */
	@JvmField
	var b: Int = 0

	init
		{
			if (maxPoolSize <= 0)
				{
					throw IllegalArgumentException("The max pool size must be > 0")
				}
		}

	@JvmField
	val a: Array<Any?> = arrayOfNulls<Any?>(maxPoolSize)

	override fun acquire(): T? {
        var lastIndex = b
        if (lastIndex > 0) {
            lastIndex--
            val pool = a
            // Pops the most recently released instance, so reuse is last-in first-out. An empty
            // pool returns null.
            @Suppress("UNCHECKED_CAST") val instance = pool[lastIndex] as T
            pool[lastIndex] = null
            b--
            return instance
        }
        return null
    }

	override fun release(instance: T): Boolean {
        val count = b
        val pool = a
        // Identity check over the occupied slots only. Releasing the same instance twice throws
        // instead of pooling it twice.
        val found = (0 until count).any { pool[it] === instance }
        if (found) {
            throw IllegalStateException("Already in the pool!")
        }
        val poolSize = b
        if (poolSize < pool.size) {
            pool[poolSize] = instance
            b = poolSize + 1
            return true
        }
        // When the pool is full, the instance is not kept and the caller gets false.
        return false
    }
}
