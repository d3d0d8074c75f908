/*
 * Gathers crash-report data on Android and sends it to a remote endpoint over HTTP. The
 * companion's helpers keep no shared state: getThreads and getDeviceInfo fill ThreadInfo and
 * DeviceInfo from live thread and system state, several readers pull settings from the app's
 * manifest meta-data, and postEvent serializes a JSONObject and posts it. postEvent relies on
 * readStream and closeQuietly for its I/O, and several helpers pass their diagnostics to log. The
 * abstract class itself only declares open members with null defaults and abstract hooks for
 * subclasses.
 */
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

abstract class CrashLogUtils {

    constructor()

    /**
     * The Int argument is ignored, so this behaves like the no-argument constructor.
     */
    constructor(value: Int)

    /**
     * Both this and n return null unless a subclass overrides them.
     */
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

        @JvmStatic
        fun log(message: String?) {
            // Null and empty messages return at once, so the loop below always sees at least one
            // character.
            if (message.isNullOrEmpty()) return
            val maxLogSize = 4000  // Adjust if needed
            var start = 0
            val length = message.length

            // Walks the message one line at a time: end is the next newline or the message length,
            // and the inner loop cuts that line into pieces of at most maxLogSize characters.
            // Example: a 9000-character line with no newline gives ranges 0–4000, 4000–8000 and
            // 8000–9000.
            while (start < length) {
                var end = message.indexOf('\n', start).takeIf { it != -1 } ?: length

                while (true) {
                    val chunkEnd = minOf(end, start + maxLogSize)
                    if (Log.isLoggable("PAYU", Log.VERBOSE)) {
                        message.substring(start, chunkEnd)
                    }
                    if (chunkEnd >= end) break
                    start = chunkEnd
                }

                // Steps past the newline itself; on the last line end equals length, so start
                // passes length and the outer loop stops.
                start = end + 1
            }
        }

        @JvmStatic
        fun getThreads(allStack: MutableMap<Thread, Array<StackTraceElement>>): ArrayList<ThreadInfo>? {
            val currentThread = Thread.currentThread()
            val threads = ArrayList<ThreadInfo>()

            // An empty map returns null before the current thread is added, so callers get null
            // rather than a one-element list.
            if (allStack.isEmpty()) return null

            // This changes the caller's map: the current thread is added with its own stack when
            // missing, so it always appears in the result.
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
                    // isCrashed marks the thread running this method, and isCurrent marks the main
                    // looper's thread, matched by id; when called on the main thread both flags
                    // are true for one entry.
                    isCrashed = thread === currentThread
                    isCurrent = Looper.getMainLooper().thread.id == thread.id
                }
                threads.add(threadInfo)
            }

            return threads
        }

        @JvmStatic
        fun getDeviceInfo(context: Context): DeviceInfo {
            val abiList = mutableListOf<String>()
            System.getProperty("os.arch")?.let { abiList.add(it) }
            // String fields start as empty text, so they have a value before the lookups below
            // run.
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
                // Boot time in wall-clock milliseconds is now minus time since boot: for example,
                // now at 10,000 and elapsed at 4,000 give "6000".
                bootTime = (System.currentTimeMillis() - SystemClock.elapsedRealtime()).toString()
                brand = Build.BRAND
                // Registering a null receiver for the sticky battery broadcast returns the last
                // battery Intent without subscribing; it may be null.
                val batteryStatus = context.registerReceiver(
                    null,
                    IntentFilter(Intent.ACTION_BATTERY_CHANGED)
                )
                val status = batteryStatus?.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1)
                // Only AC, USB or wireless plug values count as charging; a missing intent gives a
                // null status and therefore false.
                charging =
                    status == BatteryManager.BATTERY_PLUGGED_AC || status == BatteryManager.BATTERY_PLUGGED_USB || status == BatteryManager.BATTERY_PLUGGED_WIRELESS

                val connectivityManager =
                    context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                var networkTypeLabel = ""

                if (connectivityManager.activeNetwork != null) {
                    val network = connectivityManager.activeNetwork
                    val capabilities = connectivityManager.getNetworkCapabilities(network)
                    capabilities?.let {
                        // The checks run in order, so a network reporting both cellular and Wi-Fi
                        // transports is labelled "mobile"; any other transport becomes "no
                        // internet".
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

                // The label stays empty when there is no active network or its capabilities are
                // null.
                networkType = networkTypeLabel

                // Any failure here, including a missing service, yields null and leaves
                // memorySize, freeMemory and lowMemory unset.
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

                // May be null; see getAndroidId.
                android_id = getAndroidId(context)
                // This is the language name shown in the default locale, e.g. "English" for an
                // en-US default.
                locale = Locale.getDefault().displayLanguage
                manufacturer = Build.MANUFACTURER
                model = Build.MODEL
                id = Build.ID
                // The device name comes from global settings and may be null when unset.
                device = Settings.Global.getString(context.contentResolver, Settings.Global.DEVICE_NAME)
            }

            return deviceInfo
        }

        @JvmStatic
        fun getProguardUuid(context: Context?, packageName: String?): String? {
            return try {
                val packageManager = context?.packageManager
                // Meta-data is read from the context's own package, not from packageName;
                // packageName only supplies the key suffix below. A null context gives null.
                val appInfo = context?.let { packageManager?.getApplicationInfo(it.packageName, PackageManager.GET_META_DATA) }

                // A missing key with a bundle present yields empty text, while a missing bundle
                // yields null.
                val packageMetaData = appInfo?.metaData?.getString("io.sentry.uuid.$packageName", "")

                packageMetaData
            } catch (e: PackageManager.NameNotFoundException) {
                // Lookup failures return empty text, unlike the null returned when the context or
                // meta-data is absent.
                log(e.message.toString())
                "" // Default or fallback value
            } catch (e: Exception) {
                log(CrashLogUtils::class.java.canonicalName + "Exception " + e.message)
                ""
            }
        }

        @JvmStatic
        fun getVersionName(className: String): String {
            return try {
                // Get the ClassLoader
                val buildConfigClass: Class<*>? = CrashLogState::class.java.classLoader?.loadClass(className)
                log("Version Name" + buildConfigClass?.getField("VERSION_NAME")?.get(buildConfigClass))
                // Get the VERSION_NAME field and return its value as a String
                buildConfigClass?.getField("VERSION_NAME")?.get(buildConfigClass).toString()
            } catch (e: Exception) {
                log(CrashLogUtils::class.java.canonicalName + "Exception " + e.message)
                ""
            }
        }

        @JvmStatic
        fun closeQuietly(closeable: Closeable) {
            try {
                // Only IOException is swallowed; any other exception from close propagates.
                closeable.close()
            } catch (e: IOException) {
                log("Ex " + e.message)
            }
        }

        @JvmStatic
        fun readStream(inputStream: BufferedInputStream): String {
            val bufferedReader = BufferedReader(InputStreamReader(inputStream))
            val stringBuilder = StringBuilder()
            // forEachLine drops line terminators, so "a\nb" comes back as "ab". It also closes the
            // reader and the wrapped stream, and it decodes with the platform default charset.
            bufferedReader.forEachLine {
                stringBuilder.append(it)
            }
            return stringBuilder.toString()
        }

        @JvmStatic
        fun getPackagePrefixes(context: Context?): ArrayList<String> {
            val packagePrefixes = ArrayList<String>()
            // This fixed prefix is always first, even when the meta-data lookup fails.
            packagePrefixes.add("com.payu.")

            try {
                val packageManager = context?.packageManager
                val appInfo = context?.let { packageManager?.getApplicationInfo(it.packageName, PackageManager.GET_META_DATA) }

                val bundle = appInfo?.metaData
                bundle?.let {
                    val key = context?.getString(R.string.payu_sentry_package_name)
                    val packageNames = it.getString(key, "")

                    if (!packageNames.isNullOrBlank()) {
                        // Splits on "|": "a.|b." adds "a." and "b.", and "a.||b." also adds an
                        // empty entry.
                        packageNames.split("|").forEach { packagePrefixes.add(it) }
                    }
                }
            } catch (e: PackageManager.NameNotFoundException) {
                // The exception is dropped, and the list keeps whatever was added before it.
                e.message
            }

            return packagePrefixes
        }


        @JvmStatic
        fun getStoreUrl(context: Context): String {
            return try {
                val appInfo = context.packageManager
                    .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                val bundle = appInfo.metaData
                // The default URL is used both when the key is missing and when the bundle is
                // null; only a failed package lookup returns empty text.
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
        fun getAndroidId(context: Context?): String? {
            val id = Settings.Secure.getString(context?.contentResolver, Settings.Secure.ANDROID_ID)

            // Null, empty, and one fixed value compared in lower case all map to null, so only
            // other ids are returned.
            return if (id.isNullOrEmpty() || id.lowercase() == "9774d56d682e549c") {
                null
            } else {
                id
            }
        }

        @JvmStatic
        fun postEvent(json: JSONObject?, url: String?, sentryKey: String?): JSONObject? {
            // The return value depends on where the call stops: an empty JSONObject when setup or
            // writing fails, the input json on a non-200 status, null when reading or parsing the
            // reply fails, and the parsed reply on success.
            var connection: HttpURLConnection? = null
            var inputStream: BufferedInputStream? = null
            var outputStream: OutputStream? = null
            var responseJson = JSONObject()
            // A null json sends no body and no Content-Length; the request is still made when
            // responseCode is read below.
            val data = json?.toString()

            try {
                val requestUrl = URL(url)
                connection = requestUrl.openConnection() as HttpURLConnection
                connection.apply {
                    doOutput = true
                    requestMethod = "POST"
                    setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
                    setRequestProperty(
                        "X-Sentry-Auth",
                        "Sentry sentry_version=7,sentry_client=com.payu.crashlogger/1.1.13,sentry_key=$sentryKey"
                    )
                    data?.let {
                        // Content-Length counts the bytes of the same encoding written below, so
                        // non-ASCII text is sized correctly.
                        setRequestProperty("Content-Length", it.toByteArray().size.toString())
                    }
                }

                data?.let { d ->
                    outputStream = connection.outputStream
                    outputStream?.write(d.toByteArray())
                }

            } catch (e: Exception) {
                log("Ex ${e.message}")
                // A null connection is the signal checked below to return the empty object.
                connection = null
            } finally {
                outputStream?.let { closeQuietly(it) }
            }

            if (connection == null) {
                log("Http null")
                return responseJson
            }

            log("Http Call to Server")

            try {
                // Reading responseCode sends the request if it has not been sent yet and waits for
                // the reply.
                if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                    log("Error ")
                    connection.disconnect()
                    return json
                }

                inputStream = BufferedInputStream(connection.inputStream)
                val response = readStream(inputStream)
                // A body that is not a JSON object throws, and the catch below returns null.
                responseJson = JSONObject(response)
                log("Data $response")
                log("response $responseJson")
                log("Http Response ${connection.responseCode}")
            } catch (e: Exception) {
                log("Ex ${e.message}")
                return null
            } finally {
                // This close also runs on the early returns inside the try.
                inputStream?.let { closeQuietly(it) }
            }

            return responseJson
        }
    }

}
