package androidx.work

import androidx.work.impl.utils.futures.SettableFuture as c
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Job as l0

/**
 * Future view of a coroutine job. Every ListenableFuture call delegates to N, and the handler
 * registered on job in init is the link between the job and N.
 */
class m<R : Any>(job: l0) : ListenableFuture<R> {
    val N: c<R> = c.create()

    init {
        // Registered in the constructor, so the handler is attached before any caller can get this
        // future.
        job.invokeOnCompletion { cause -> if (cause != null) N.cancel(true) }
    }

    override fun addListener(listener: Runnable, executor: Executor) {
        N.addListener(listener, executor)
    }

    override fun get(): R {
        return N.get()
    }

    override fun get(timeout: Long, unit: TimeUnit): R {
        return N.get(timeout, unit)
    }

    override fun isCancelled(): Boolean {
        return N.isCancelled
    }

    override fun isDone(): Boolean {
        return N.isDone()
    }

    override fun cancel(mayInterruptIfRunning: Boolean): Boolean {
        return N.cancel(mayInterruptIfRunning)
    }
}
