package androidx.work

import androidx.work.impl.workers.DiagnosticsWorker
import androidx.work.impl.model.t
import java.util.UUID

class r : A {
    constructor(
        id: UUID,
        workSpec: t,
        tags: LinkedHashSet<String>
    ) : super(
        id,
        workSpec,
        tags
    )

    class a :
        A.a<r.a, r> {
        // The no-argument builder always targets DiagnosticsWorker.
        constructor()
            : super(DiagnosticsWorker::class.java)

        override fun b(): r {
            // The builder's a, b and c become the id, work spec and tags, in that order.
            return r(this.a, this.b, this.c)
        }

        constructor(workerClass: Class<*>)
            : super(workerClass)
    }
}
