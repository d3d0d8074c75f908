package androidx.work

import androidx.work.impl.utils.futures.SettableFuture
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Job

/**
 * Future view of a coroutine job. Every ListenableFuture call delegates to [underlying], and the
 * handler registered on job in init is the link between the job and [underlying].
 */
class JobListenableFuture<R : Any>(job: Job) : ListenableFuture<R> {
    val underlying: SettableFuture<R> = SettableFuture.create()

    init {
        // Registered in the constructor, so the handler is attached before any caller can get this
        // future.
        job.invokeOnCompletion { cause -> if (cause != null) underlying.cancel(true) }
    }

    override fun addListener(listener: Runnable, executor: Executor) {
        underlying.addListener(listener, executor)
    }

    override fun get(): R {
        return underlying.get()
    }

    override fun get(timeout: Long, unit: TimeUnit): R {
        return underlying.get(timeout, unit)
    }

    override fun isCancelled(): Boolean {
        return underlying.isCancelled
    }

    override fun isDone(): Boolean {
        return underlying.isDone()
    }

    override fun cancel(mayInterruptIfRunning: Boolean): Boolean {
        return underlying.cancel(mayInterruptIfRunning)
    }
}
