/*
 * Runs one deferred action picked by an integer kind, casting the untyped target and argument to
 * what that branch needs. Three branches pass data to page script through a javascript: URL in the
 * activity's web view, and the fourth closes a photo screen.
 */
package androidx.appcompat.app

import android.content.Intent
import nortetor.app.view.HomeScreenActivity
import nortetor.app.view.ShareLinkListener
import nortetor.app.view.photo.ChoosePhotoActivity
import org.json.JSONObject

class ActionRunnable : Runnable {

    @JvmField
    val kind: Int

    @JvmField
    val target: Any?

    @JvmField
    val argument: Any?

    constructor(kind: Int, target: Any?, argument: Any?) {
        this.kind = kind
        this.target = target
        this.argument = argument
    }

    override fun run() {
        // Every kind other than 10, 11 or 13 takes the else branch, so a mismatched pairing of
        // kind and objects fails at the casts.
        when (this.kind) {
            10 -> {
                val activity = target as HomeScreenActivity
                val jsonObject = argument as JSONObject
                val webView = activity.binding.webView
                webView.loadUrl("javascript:phoneHintResponse(" + jsonObject.toString() + ")")
            }
            11 -> {
                val activity = target as HomeScreenActivity
                val exception = argument as Exception
                val webView = activity.binding.webView
                webView.loadUrl("javascript:phoneHintException(" + JSONObject.quote(exception.toString()) + ")")
            }
            13 -> {
                val shareLinkListener = target as ShareLinkListener
                val jsonObject = argument as JSONObject
                val webView = shareLinkListener.activity.binding.webView
                // Here the JSON is quoted, so script receives a string: {"a":1} arrives as
                // "{\"a\":1}". Branch 10 instead inserts the object literal unquoted.
                webView.loadUrl("javascript:referralAppFlyerLinkCBFunc(" + JSONObject.quote(jsonObject.toString()) + ")")
            }
            else -> {
                val intent = target as Intent
                val activity = argument as ChoosePhotoActivity
                if (intent.getBooleanExtra("UploadStatus", false)) {
                    // -1 is Activity.RESULT_OK. Nothing happens when the UploadStatus extra is
                    // missing or false.
                    activity.setResult(-1)
                    activity.finish()
                }
            }
        }
    }
}
