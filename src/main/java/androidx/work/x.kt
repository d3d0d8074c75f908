package androidx.work

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.BatteryManager
import android.os.Build
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.util.Log
import android.view.View
import com.payu.crashlogger.CrashLogState
import com.payu.crashlogger.request.DeviceInfo
import com.payu.crashlogger.request.ThreadInfo
import java.io.BufferedInputStream
import java.io.BufferedReader
import java.io.Closeable
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import nortetor.app.R
import org.json.JSONObject

abstract class x {

    constructor()

    constructor(value: Int)

    open fun m(): String? {
        return null
    }

    open fun n(): String? {
        return null
    }

    abstract fun r(): Boolean

    abstract fun q(typeface: Typeface, apply: Boolean)

    abstract fun p(themeResId: Int)

    abstract fun o(id: Int): View?

    abstract fun s()

    companion object {

        // Null or empty input returns at once. Text is split at newlines, then into pieces of at
        // most 4000 chars. A 9000-char line gives 0-4000, 4000-8000 and 8000-9000. Pieces are only
        // cut when the tag is loggable at VERBOSE.
        @JvmStatic
        fun j(log: String?) {
            if (log.isNullOrEmpty()) return
            val maxLogSize = 4000  // Adjust if needed
            var start = 0
            val length = log.length

            while (start < length) {
                // With no newline after start, the rest of the text is one line.
                var end = log.indexOf('\n', start).takeIf { it != -1 } ?: length

                while (true) {
                    val chunkEnd = minOf(end, start + maxLogSize)
                    if (Log.isLoggable("PAYU", Log.VERBOSE)) {
                        log.substring(start, chunkEnd)
                    }
                    if (chunkEnd >= end) break
                    start = chunkEnd
                }

                // Skips the newline. After the last line, end equals length, so the loop ends.
                start = end + 1
            }
        }

        @JvmStatic
        fun f(allStack: MutableMap<Thread, Array<StackTraceElement>>): ArrayList<ThreadInfo>? {
            val currentThread = Thread.currentThread()
            val threads = ArrayList<ThreadInfo>()

            if (allStack.isEmpty()) return null

            if (!allStack.containsKey(currentThread)) {
                val elements = currentThread.stackTrace
                allStack[currentThread] = elements
            }

            for ((thread, elements) in allStack) {
                val threadInfo = ThreadInfo().apply {
                    name = thread.name
                    priority = thread.priority
                    id = thread.id
                    isDaemon = thread.isDaemon
                    state = thread.state.name
                    isCrashed = thread === currentThread
                    isCurrent = Looper.getMainLooper().thread.id == thread.id
                }
                threads.add(threadInfo)
            }

            return threads
        }

        @JvmStatic
        fun i(context: Context): DeviceInfo {
            val abiList = mutableListOf<String>()
            System.getProperty("os.arch")?.let { abiList.add(it) }
            val deviceInfo = DeviceInfo().apply {
                bootTime = ""
                brand = ""
                networkType = ""
                android_id = ""
                locale = ""
                manufacturer = ""
                model = ""
                id = ""
                device = ""
                // Boot time in epoch ms is wall clock minus time since boot: 1,000,000 - 250,000 =
                // 750,000.
                bootTime = (System.currentTimeMillis() - SystemClock.elapsedRealtime()).toString()
                brand = Build.BRAND
                // A null receiver only reads the last sticky battery intent and registers nothing.
                val batteryStatus = context.registerReceiver(
                    null,
                    IntentFilter(Intent.ACTION_BATTERY_CHANGED)
                )
                // A missing intent gives -1, so charging is false. Only AC, USB and wireless count
                // as charging.
                val status = batteryStatus?.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1)
                charging =
                    status == BatteryManager.BATTERY_PLUGGED_AC || status == BatteryManager.BATTERY_PLUGGED_USB || status == BatteryManager.BATTERY_PLUGGED_WIRELESS

                val connectivityManager =
                    context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                var networkTypeLabel = ""

                // The label stays empty with no active network or no capabilities. Cellular is
                // checked first, so a network that is both cellular and Wi-Fi reports "mobile".
                if (connectivityManager.activeNetwork != null) {
                    val network = connectivityManager.activeNetwork
                    val capabilities = connectivityManager.getNetworkCapabilities(network)
                    capabilities?.let {
                        networkTypeLabel = when {
                            it.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "mobile"
                            it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
                            it.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ethernet"
                            else -> "no internet"
                        }
                    }
                } else {
                    @Suppress("DEPRECATION")
                    val networkInfo = connectivityManager.activeNetworkInfo
                    networkInfo?.type
                }

                networkType = networkTypeLabel

                // Any throwable or a missing service leaves the memory fields unset.
                val memoryInfo = try {
                    val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
                    val info = ActivityManager.MemoryInfo()
                    if (activityManager != null) {
                        activityManager.getMemoryInfo(info)
                        info
                    } else {
                        null
                    }
                } catch (e: Throwable) {
                    null
                }

                memoryInfo?.let {
                    memorySize = it.totalMem
                    freeMemory = it.availMem
                    lowMemory = it.lowMemory
                }

                // May be null; see b.
                android_id = b(context)
                locale = Locale.getDefault().displayLanguage
                manufacturer = Build.MANUFACTURER
                model = Build.MODEL
                id = Build.ID
                device = Settings.Global.getString(context.contentResolver, Settings.Global.DEVICE_NAME)
            }

            return deviceInfo
        }

        @JvmStatic
        fun c(context: Context?, packageName: String?): String? {
            return try {
                val packageManager = context?.packageManager
                val ai = context?.let { packageManager?.getApplicationInfo(it.packageName, PackageManager.GET_META_DATA) }

                val packageMetaData = ai?.metaData?.getString("io.sentry.uuid.$packageName", "")

                packageMetaData
            } catch (e: PackageManager.NameNotFoundException) {
                j(e.message.toString())
                "" // Default or fallback value
            } catch (e: Exception) {
                j(x::class.java.canonicalName + "Exception " + e.message)
                ""
            }
        }

        // Loads the named class and reads its static VERSION_NAME by reflection. Any exception
        // gives "".
        @JvmStatic
        fun e(packageName: String): String {
            return try {
                // Get the ClassLoader
                val crashLogClass: Class<*>? = CrashLogState::class.java.classLoader?.loadClass(packageName)
                j("Version Name" + crashLogClass?.getField("VERSION_NAME")?.get(crashLogClass))
                // Get the VERSION_NAME field and return its value as a String
                crashLogClass?.getField("VERSION_NAME")?.get(crashLogClass).toString()
            } catch (e: Exception) {
                j(x::class.java.canonicalName + "Exception " + e.message)
                ""
            }
        }

        @JvmStatic
        fun h(`object`: Closeable) {
            try {
                `object`.close()
            } catch (e: IOException) {
                j("Ex " + e.message)
            }
        }

        @JvmStatic
        fun d(inputStream: BufferedInputStream): String {
            val bufferedReader = BufferedReader(InputStreamReader(inputStream))
            val stringBuilder = StringBuilder()
            bufferedReader.forEachLine {
                stringBuilder.append(it)
            }
            return stringBuilder.toString()
        }

        @JvmStatic
        fun l(context: Context?): ArrayList<String> {
            val packagePrefixes = ArrayList<String>()
            packagePrefixes.add("com.payu.")

            try {
                val packageManager = context?.packageManager
                val ai = context?.let { packageManager?.getApplicationInfo(it.packageName, PackageManager.GET_META_DATA) }

                val bundle = ai?.metaData
                bundle?.let {
                    val key = context?.getString(R.string.payu_sentry_package_name)
                    val packageNames = it.getString(key, "")

                    if (!packageNames.isNullOrBlank()) {
                        packageNames.split("|").forEach { packagePrefixes.add(it) }
                    }
                }
            } catch (e: PackageManager.NameNotFoundException) {
                e.message
            }

            return packagePrefixes
        }


        @JvmStatic
        fun k(context: Context): String {
            // Missing metadata or key falls back to the default URL. "" is returned only when the
            // app's own package is not found.
            return try {
                val ai = context.packageManager
                    .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                val bundle = ai.metaData
                bundle?.getString(
                    context.getString(R.string.payu_sentry_url),
                    "https://sentry.example/api/32/store/"
                ) ?: "https://sentry.example/api/32/store/"
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                ""
            }
        }

        @JvmStatic
        fun b(context: Context?): String? {
            val id = Settings.Secure.getString(context?.contentResolver, Settings.Secure.ANDROID_ID)

            // Null, empty, or this specific value (case-insensitive) are all treated as no id.
            return if (id.isNullOrEmpty() || id.lowercase() == "9774d56d682e549c") {
                null
            } else {
                id
            }
        }

        // Returns an empty object if opening or sending fails, the input json on a non-200 status,
        // null if reading or parsing the response fails, and the parsed response otherwise.
        @JvmStatic
        fun g(json: JSONObject?, url: String?, sentryKey: String?): JSONObject? {
            var connection: HttpURLConnection? = null
            var inputStream: BufferedInputStream? = null
            var outputStream: OutputStream? = null
            var responseJson = JSONObject()
            val data = json?.toString()

            try {
                val u = URL(url)
                connection = u.openConnection() as HttpURLConnection
                connection.apply {
                    doOutput = true
                    requestMethod = "POST"
                    setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
                    setRequestProperty(
                        "X-Sentry-Auth",
                        "Sentry sentry_version=7,sentry_client=com.payu.crashlogger/1.1.13,sentry_key=$sentryKey"
                    )
                    data?.let {
                        // The header and body use the same encoding, so the length counts bytes,
                        // not chars: "é" counts 2.
                        setRequestProperty("Content-Length", it.toByteArray().size.toString())
                    }
                }

                data?.let { d ->
                    outputStream = connection.outputStream
                    outputStream?.write(d.toByteArray())
                }

            } catch (e: Exception) {
                j("Ex ${e.message}")
                // Clearing connection sends a failed send to the early return below.
                connection = null
            } finally {
                // The output stream is closed before the response is read.
                outputStream?.let { h(it) }
            }

            if (connection == null) {
                j("Http null")
                return responseJson
            }

            j("Http Call to Server")

            try {
                // Reading responseCode completes the request.
                if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                    j("Error ")
                    connection.disconnect()
                    return json
                }

                inputStream = BufferedInputStream(connection.inputStream)
                val response = d(inputStream)
                responseJson = JSONObject(response)
                j("Data $response")
                j("response $responseJson")
                j("Http Response ${connection.responseCode}")
            } catch (e: Exception) {
                j("Ex ${e.message}")
                return null
            } finally {
                inputStream?.let { h(it) }
            }

            return responseJson
        }
    }

}
