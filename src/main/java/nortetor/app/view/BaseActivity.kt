/*
 * Base activity that applies the stored app language to the context of every subclass and restarts
 * a screen when the language changes. attachBaseContext reads the saved code, remaps three codes
 * and wraps the context through LocaleHelper. onLanguageChanged relaunches the given activity's
 * class with its extras and finishes the old instance, so the new instance is built with the new
 * locale.
 */
package nortetor.app.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import nortetor.app.common.CommonUtils
import nortetor.app.common.LocaleHelper

open class BaseActivity: AppCompatActivity(), LanguageDialogFragment.LanguageChangeListener {


    override fun onLanguageChanged(activity: Activity) {
            val intent = Intent(this, activity.javaClass)
            if (activity.intent != null && activity.intent.extras != null)
                intent.putExtras(activity.intent.extras!!)
            startActivity(intent)
            activity.finish()
    }
    override fun attachBaseContext(base: Context?) {
        try {
            var lang = CommonUtils.AppUtils.getAppLanguage(base!!)
            // The stored codes mt, tl and tm become mr, te and ta before the locale is built, and
            // any other code passes through unchanged.
            when (lang) {
                "mt" -> {
                    lang = "mr"
                }
                "tl" -> {
                    lang = "te"
                }
                "tm" -> {
                    lang = "ta"
                }
                else -> {}
            }
            super.attachBaseContext(LocaleHelper.onAttach(base,lang))
        }
        catch (e:Exception){

            e.printStackTrace()
        }

    }

}
