package androidx.fragment.app.strictmode

import androidx.fragment.app.Fragment as p

/**
 * Violation caused by a fragment; [kind] does not change how it is built.
 */
abstract class h(
    kind: Int,
    fragment: p,
    message: String?
) : i(fragment, message)
