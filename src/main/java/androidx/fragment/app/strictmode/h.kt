package androidx.fragment.app.strictmode

import androidx.fragment.app.Fragment

/**
 * Violation caused by a fragment; [kind] does not change how it is built.
 */
abstract class h(
    kind: Int,
    fragment: Fragment,
    message: String?
) : i(fragment, message)
