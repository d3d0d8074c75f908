/*
 * Copies a successful task's result into a shared Ref holder; after a failure the holder keeps its
 * old value.
 */
package nortetor.app.common

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import kotlin.jvm.internal.Ref

class TaskResultAssigner<T : Any>(private val ref: Ref.ObjectRef<T>) : OnCompleteListener<T> {

    override fun onComplete(task: Task<T>) {
        if (task.isSuccessful) {
            ref.element = task.result!!
        }

    }
}
