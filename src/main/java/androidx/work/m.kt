package androidx.work

import androidx.work.impl.utils.futures.c
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.i0
import kotlinx.coroutines.l0

/**
 * Future view of a coroutine job. Every ListenableFuture call delegates to N, and the handler
 * registered on job in init is the link between the job and N.
 */
class m<R : Any>(job: l0) : ListenableFuture<R> {
    val N: c<R> = c()
    lateinit var M: i0

    init {
        // Registered in the constructor, so the handler is attached before any caller can get this
        // future.
        job.y(l(this as m<Any>))
    }

    override fun addListener(listener: Runnable, executor: Executor) {
        N.a(listener, executor)
    }

    override fun get(): R {
        return N.get()
    }

    override fun get(timeout: Long, unit: TimeUnit): R {
        return N.get(timeout, unit)
    }

    override fun isCancelled(): Boolean {
        // Cancellation is read from the type of N's stored state M, not from a method on N.
        return N.M is androidx.work.impl.utils.futures.a.b
    }

    override fun isDone(): Boolean {
        return N.isDone()
    }

    override fun cancel(mayInterruptIfRunning: Boolean): Boolean {
        return N.cancel(mayInterruptIfRunning)
    }
}
