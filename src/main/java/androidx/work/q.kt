package androidx.work

import android.graphics.Typeface
import android.view.View

class q : CrashLogUtils() {
    // The abstract members of CrashLogUtils have no implementation here; calling them fails as on the JVM.
    override fun r(): Boolean = throw AbstractMethodError()
    override fun q(typeface: Typeface, apply: Boolean) {
        throw AbstractMethodError()
    }
    override fun p(themeResId: Int) {
        throw AbstractMethodError()
    }
    override fun o(id: Int): View? = throw AbstractMethodError()
    override fun s() {
        throw AbstractMethodError()
    }

    /**
     * Accepts a class name and does nothing.
     */
    fun t(className: String) {}

    companion object {
        /**
         * Shared instance, exposed as a static field for Java callers.
         */
        @JvmField
        val M = q()
    }
}
