package nortetor.app.common

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/**
 * Gives activities a base context in the app's language.
 */
object LocaleHelper {

    /**
     * Returns a context on [context] whose configuration uses the language code [language].
     */
    fun onAttach(context: Context, language: String): Context {
        val locale = Locale(language)
        Locale.setDefault(locale)
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(locale)
        configuration.setLayoutDirection(locale)
        return context.createConfigurationContext(configuration)
    }
}
