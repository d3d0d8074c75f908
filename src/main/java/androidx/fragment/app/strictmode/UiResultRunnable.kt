package androidx.fragment.app.strictmode

import android.content.Intent

import nortetor.app.view.ShareLinkListener
import nortetor.app.view.photo.ImagePreviewActivity

import org.json.JSONObject

/**
 * Runs one of several small deferred tasks; [kind] selects the task, [target] and [argument] are
 * its inputs.
 */
class UiResultRunnable(kind:Int, target:Any?,argument: Any?) :
    Runnable {

    /**
     * Values other than 14 fall through to the image preview case.
     */
    @JvmField
    val kind: Int
    @JvmField
    val target: Any?
    @JvmField
    val argument: Any?

    init {
        // run casts target and argument by type, so inputs that do not match the selected case throw
        // ClassCastException.
        this.kind = kind
        this.target = target
        this.argument = argument
    }
    override fun run() {

        when(this.kind) {
            14->{
                val listener = target as ShareLinkListener
                // A null JSON object still loads, because toString on null gives "null", which is
                // passed as the quoted string.
                val json = argument as JSONObject?
                listener.activity.binding.webView.loadUrl("javascript:referralAppFlyerLinkCBFunc(" + JSONObject.quote(json.toString()) + ")")

            }
            else->{
                val intent = target as Intent
                val activity = argument as ImagePreviewActivity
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
