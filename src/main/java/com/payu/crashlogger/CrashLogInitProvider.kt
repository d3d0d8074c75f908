/*
 * Installs a crash handler when the provider is created at app start-up and re-sends the crash
 * events kept in LogCache on a background thread. onCreate stores the application context in
 * CrashLogState before starting that thread, because uploadLogs reads the context back from there
 * and returns without it. The upload holds the cache object's monitor while it reads, posts and
 * rewrites the stored array. The query, insert, update, delete and getType overrides return null
 * or zero, so the provider serves no data.
 */
package com.payu.crashlogger

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import androidx.work.CrashLogUtils
import com.payu.crashlogger.cache.LogCache
import nortetor.app.R
import org.json.JSONArray

/**
 * Starts the crash logger with the app: installs CrashLogHandler and uploads the events stored by
 * earlier crashes to the store URL of the manifest meta-data, keeping those that did not go.
 */
class CrashLogInitProvider : ContentProvider() {

    override fun onCreate(): Boolean {
        val context = context?.applicationContext ?: return false
        CrashLogState.context = context
        // The current default handler is read before the new one is set, so CrashLogHandler is
        // given the earlier handler rather than itself.
        Thread.setDefaultUncaughtExceptionHandler(CrashLogHandler(Thread.getDefaultUncaughtExceptionHandler()))
        // Posting happens on a plain thread so that onCreate, which runs on the main thread,
        // returns without waiting for the network.
        Thread { uploadLogs() }.start()
        return true
    }

    private fun uploadLogs() {
        val context = CrashLogState.context ?: return
        val cache = LogCache.factory.getCache(context)
        synchronized(cache) {
            val logs = cache.readLogs() ?: return
            // An empty array means there is nothing to send, and the stored value is left as it
            // is.
            if (logs.length() == 0) return
            // The meta-data key name itself comes from a string resource; a missing bundle or key
            // gives a null key, which is still passed to postEvent.
            val sentryKey = context.packageManager
                .getApplicationInfo(context.packageName, android.content.pm.PackageManager.GET_META_DATA)
                .metaData?.getString(context.getString(R.string.payu_sentry_key))
            val unsent = JSONArray()
            for (index in 0 until logs.length()) {
                val reply = CrashLogUtils.postEvent(logs.getJSONObject(index), CrashLogUtils.getStoreUrl(context), sentryKey)
                // An event counts as sent only when the reply is non-null and has an "id" field.
                // For example, with three events where the second reply lacks "id", only the
                // second is kept.
                if (reply?.has("id") != true) unsent.put(logs.getJSONObject(index))
            }
            // The stored array is replaced by the unsent events, so a run where every event went
            // writes "[]".
            cache.editor?.putString("KEY_PAYU_LOGS", unsent.toString())
            cache.editor?.commit()
        }
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? = null

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = 0
}
