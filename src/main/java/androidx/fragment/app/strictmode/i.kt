package androidx.fragment.app.strictmode

import androidx.fragment.app.Fragment

/**
 * Base exception for strict mode violations caused by a fragment.
 */
abstract class i(
    @JvmField val fragment: Fragment,
    message: String?
) : RuntimeException(message)
