/*
 * Offers static entry points for the six lifecycle events, each taking an optional observer and
 * its owner. Every body is empty, so calling any of them has no effect on the observer or the
 * owner.
 */
package androidx.lifecycle

public object DefaultLifecycleCallbacks {
    @JvmStatic
    public fun dispatchOnCreate(observer: DefaultLifecycleObserver?, owner: LifecycleOwner) {
    }

    @JvmStatic
    public fun dispatchOnStart(observer: DefaultLifecycleObserver?, owner: LifecycleOwner) {
    }

    @JvmStatic
    public fun dispatchOnResume(observer: DefaultLifecycleObserver?, owner: LifecycleOwner) {
    }

    @JvmStatic
    public fun dispatchOnPause(observer: DefaultLifecycleObserver?, owner: LifecycleOwner) {
    }

    @JvmStatic
    public fun dispatchOnStop(observer: DefaultLifecycleObserver?, owner: LifecycleOwner) {
    }

    @JvmStatic
    public fun dispatchOnDestroy(observer: DefaultLifecycleObserver?, owner: LifecycleOwner) {
    }
}
