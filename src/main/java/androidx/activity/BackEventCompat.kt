package androidx.activity

import android.window.BackEvent

class BackEventCompat(backEvent: BackEvent) {
    @JvmField
    val touchX: Float

    @JvmField
    val touchY: Float

    @JvmField
    val progress: Float

    @JvmField
    val swipeEdge: Int

    /**
     * All four values are read once here from the platform event; the fields never change
     * afterwards.
     */
    init {
        val api = a.a
        touchX = api.d(backEvent)
        touchY = api.e(backEvent)
        progress = api.b(backEvent)
        swipeEdge = api.c(backEvent)
    }

    override fun toString(): String {
        return "BackEventCompat{touchX=" + touchX + ", touchY=" + touchY + ", progress=" + progress + ", swipeEdge=" + swipeEdge + "}"
    }
}
