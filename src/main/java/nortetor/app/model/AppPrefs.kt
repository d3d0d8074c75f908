package nortetor.app.model

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's preference store. Callers open it with [init] and then read with [get] and write with
 * [put]; one editor is shared between writes, so `editor.clear()` followed by `editor.apply()`
 * clears the store.
 */
class AppPrefs {

    /**
     * Opens the app's preference file through [context] for the calls that follow.
     */
    fun init(context: Context) {
        mSharedPref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        editor = mSharedPref.edit()
    }

    companion object {
        private const val PREFS_NAME = "NBAppPrefs"

        val instance = AppPrefs()
        lateinit var mSharedPref: SharedPreferences
        lateinit var editor: SharedPreferences.Editor

        /**
         * Returns the value stored under [key] in the type it was stored with, or [defValue] when
         * the key holds nothing.
         */
        @JvmStatic
        fun get(defValue: Any?, key: String): Any? = mSharedPref.all[key] ?: defValue

        /**
         * Stores [value] under [key]: an Int, Long, Float or Boolean as such, anything else as its
         * text. Mode 1 writes at once (commit), any other mode in the background (apply).
         */
        @JvmStatic
        fun put(value: Any?, key: String, mode: Int) {
            when (value) {
                is Int -> editor.putInt(key, value)
                is Long -> editor.putLong(key, value)
                is Float -> editor.putFloat(key, value)
                is Boolean -> editor.putBoolean(key, value)
                else -> editor.putString(key, value?.toString())
            }
            if (mode == 1) editor.commit() else editor.apply()
        }
    }
}
