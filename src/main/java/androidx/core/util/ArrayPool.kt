package androidx.core.util

/**
 * Fixed-size object pool backed by an array; [size] is the number of pooled instances.
 */
open class ArrayPool<T : Any>(maxPoolSize: Int) : Pools.Pool<T> {
	/**
	 * Count of pooled instances. Slots from index size upward are always null.
	 */
	@JvmField
	var size: Int = 0

	init
		{
			if (maxPoolSize <= 0)
				{
					throw IllegalArgumentException("The max pool size must be > 0")
				}
		}

	@JvmField
	val pool: Array<Any?> = arrayOfNulls<Any?>(maxPoolSize)

	override fun acquire(): T? {
        var lastIndex = size
        if (lastIndex > 0) {
            lastIndex--
            val slots = pool
            // Pops the most recently released instance, so reuse is last-in first-out. An empty
            // pool returns null.
            @Suppress("UNCHECKED_CAST") val instance = slots[lastIndex] as T
            slots[lastIndex] = null
            size--
            return instance
        }
        return null
    }

	override fun release(instance: T): Boolean {
        val count = size
        val slots = pool
        // Identity check over the occupied slots only. Releasing the same instance twice throws
        // instead of pooling it twice.
        val found = (0 until count).any { slots[it] === instance }
        if (found) {
            throw IllegalStateException("Already in the pool!")
        }
        val poolSize = size
        if (poolSize < slots.size) {
            slots[poolSize] = instance
            size = poolSize + 1
            return true
        }
        // When the pool is full, the instance is not kept and the caller gets false.
        return false
    }
}
