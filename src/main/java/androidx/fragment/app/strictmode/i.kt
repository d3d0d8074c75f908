package androidx.fragment.app.strictmode

import androidx.fragment.app.Fragment as p

/**
 * Base exception for strict mode violations caused by a fragment.
 */
abstract class i(
    @JvmField val M: p,
    message: String?
) : RuntimeException(message)
