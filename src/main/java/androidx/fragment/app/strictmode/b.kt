package androidx.fragment.app.strictmode

import android.content.Intent

import nortetor.app.view.ShareLinkListener
import nortetor.app.view.photo.ImagePreviewActivity

import org.json.JSONObject

/**
 * Runs one of several small deferred tasks; [M] selects the task, [N] and [O] are its inputs.
 */
class b(type:Int, initializer:Any?,context: Any?) :
    Runnable {

    /**
     * Values other than 14 fall through to the image preview case.
     */
    @JvmField
    val M: Int
    @JvmField
    val N: Any?
    @JvmField
    val O: Any?

    init {
        // run casts N and O by type, so inputs that do not match the selected case throw
        // ClassCastException.
        this.M = type
        this.N = initializer
        this.O = context
    }
    override fun run() {

        when(this.M) {
            14->{
                val listener = N as ShareLinkListener
                // A null JSON object still loads, because toString on null gives "null", which is
                // passed as the quoted string.
                val json = O as JSONObject?
                listener.activity.binding.webView.loadUrl("javascript:referralAppFlyerLinkCBFunc(" + JSONObject.quote(json.toString()) + ")")

            }
            else->{
                val intent = N as Intent
                val activity = O as ImagePreviewActivity
                // -1 means the extra is absent; a position must also be below the list size before
                // it is marked.
                val position = intent.getIntExtra("ImageUploadedPosition", -1)
                if (position != -1) {
                    if (activity.photos!!.size > position) {
                        activity.photos!![position].setUploaded(true)
                        activity.adapter.notifyDataSetChanged()
                        if (activity.photos!!.size == 0) {
                            activity.finish()
                        }
                    }
                }

            }

        }



    }

}
