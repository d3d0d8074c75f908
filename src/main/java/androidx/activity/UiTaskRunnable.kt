/*
 * Runs one UI action on an untyped target, with the integer type choosing which cast and which
 * call to make. A caller must pair each type with a target of the matching class, or run() fails
 * with a ClassCastException. Several branches act on the home screen's web view, either by loading
 * a JavaScript URL or by clearing its state.
 */
package androidx.activity

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.widget.Toolbar

import com.google.firebase.messaging.FirebaseMessaging


import nortetor.app.view.HomeScreenActivity

/**
 * Runs one of several small tasks on [target], chosen by [type].
 */
class UiTaskRunnable(@JvmField val target: Any?, @JvmField val type: Int) : Runnable {

    override fun run() {
        when (type) {
            0 -> (target as ComponentActivity).invalidateMenu()
            2 -> {
                (target as Toolbar).collapseActionView()
            }
            4 -> {
                // Gets the input method service through the view's own context and asks it to show
                // the keyboard for that view, with no flags.
                val view = target as View
                (view.context.getSystemService("input_method") as InputMethodManager).showSoftInput(view, 0)
            }
            // The enclosing instance is always null here, so this always throws.
            6 -> {
                throw NullPointerException()
            }
            7 -> {
                throw NullPointerException()
            }
            14 -> {
                val activity = target as HomeScreenActivity
                val loadingDialog = activity.progressDialog
                // Dismisses only a dialog that exists and is still showing; the JavaScript call
                // below runs either way.
                if (loadingDialog != null && loadingDialog.isShowing) {
                    activity.progressDialog?.dismiss()
                }
                activity.binding.webView.loadUrl("javascript:uploadPhotoSuccess()")
            }
            15 -> (target as HomeScreenActivity.JsBridge).activity.binding.webView.loadUrl("javascript:truecallerNotAvailable()")
            else -> {
                // Any type not matched above ends up here, so this branch needs a JsBridge target.
                // Passing true to clearCache also deletes the web view's disk cache.
                val bridge = target as HomeScreenActivity.JsBridge
                bridge.activity.binding.webView.clearHistory()
                val activity = bridge.activity
                activity.binding.webView.clearFormData()
                activity.binding.webView.clearCache(true)
            }
        }
    }
}
