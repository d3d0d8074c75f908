/*
 * Captures an uncaught exception, turns it into a crash event and appends that event as JSON to a
 * locally cached log array. It then hands the crash on to the handler that was installed before
 * it. uncaughtException drives the flow: generateChain walks the cause chain into exception
 * entries whose frames come from getStackFrames. generateEvent keeps the event only if some
 * frame's module contains one of the configured package prefixes, then adds release, version tags,
 * device, app, OS, user and thread data, and saveEvent serializes it. State is shared through
 * CrashLogState: its context gates saving and app-context collection, packageVersions accumulates
 * package versions across events, and crashContext is overwritten whenever a context is present.
 */
package com.payu.crashlogger

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import android.util.Log
import androidx.work.CrashLogUtils
import com.google.android.gms.measurement.internal.LogCacheFactory
import com.payu.crashlogger.cache.LogCache
import com.payu.crashlogger.request.AppInfo
import com.payu.crashlogger.request.CrashContext
import com.payu.crashlogger.request.ErrorEvent
import com.payu.crashlogger.request.EventId
import com.payu.crashlogger.request.ExceptionChain
import com.payu.crashlogger.request.ExceptionEntry
import com.payu.crashlogger.request.Sdk
import com.payu.crashlogger.request.StackFrame
import com.payu.crashlogger.request.Stacktrace
import com.payu.crashlogger.request.SystemInfo
import com.payu.crashlogger.request.Tags
import com.payu.crashlogger.request.ThreadInfo
import com.payu.crashlogger.request.Threads
import com.payu.crashlogger.request.User
import java.sql.Timestamp
import java.text.SimpleDateFormat
import java.util.ArrayDeque
import java.util.HashSet
import kotlin.math.min
import org.json.JSONArray
import org.json.JSONObject

/**
 * Installed as an uncaught-exception handler. previousHandler, when non-null, receives the crash
 * only after this handler has built and possibly stored its event, so the existing handler chain
 * still runs.
 */
class CrashLogHandler(@JvmField val previousHandler: Thread.UncaughtExceptionHandler?) :
    Thread.UncaughtExceptionHandler {

    override fun uncaughtException(
        thread: Thread,
        exception: Throwable
    ) {
        CrashLogUtils.log(thread.name)

        val exceptions = generateChain(exception)

        // A null event means no frame matched a tracked package, so nothing is stored. When
        // CrashLogState.context is null, the event is built but never saved.
        val errorEvent: ErrorEvent? = generateEvent(exceptions)
        // the previous handler is called exactly once, whether or not the event was stored
        errorEvent?.let { event ->
            CrashLogState.context?.let { context ->
                saveEvent(context, event)
                previousHandler?.uncaughtException(thread, exception)
            } ?: previousHandler?.uncaughtException(thread, exception)
        } ?: previousHandler?.uncaughtException(thread, exception)
    }

    /**
     * Builds one ExceptionEntry per throwable, outermost first, by following cause links. The
     * seen-set stops the walk when a throwable repeats, so a cyclic chain such as A caused by B
     * caused by A yields two entries instead of looping forever.
     */
    private fun generateChain(exception: Throwable): ExceptionChain {
        val allExceptions = ArrayDeque<ExceptionEntry>()
        val seenExceptions: MutableSet<Throwable> = HashSet()
        var current: Throwable? = exception
        while (current != null && seenExceptions.add(current)) {
            // The thread id recorded on every entry is that of the thread running this handler; it
            // is not read from the throwable.
            val thread = Thread.currentThread()
            val caughtExceptionPackage = current.javaClass.getPackage()
            // The type is the class name with its package prefix removed. For example,
            // java.lang.IllegalStateException gives type IllegalStateException and module
            // java.lang. A nested class keeps its Outer$Inner form, and a class without a package
            // keeps its full name and gets no module.
            val caughtExceptionType =
                if (caughtExceptionPackage != null) current.javaClass.name.replace(
                    caughtExceptionPackage.name + ".", ""
                ) else current.javaClass.name
            val exceptionEntry = ExceptionEntry()
            val exceptionMessage = current.message


            // create stack frames
            val stacktrace = Stacktrace()
            // Frames are null when the throwable has no stack trace, and the later steps treat
            // that as having no frames.
            stacktrace.frames = getStackFrames(current.stackTrace)
            exceptionEntry.stacktrace = stacktrace
            if (thread != null) {
                exceptionEntry.threadId = thread.id
            }
            exceptionEntry.type = caughtExceptionType
            val caughtExceptionPackageName = caughtExceptionPackage?.name
            if (caughtExceptionPackageName != null) {
                exceptionEntry.module = caughtExceptionPackageName
            }
            if (exceptionMessage != null) {
                exceptionEntry.value = exceptionMessage
            }
            allExceptions.add(exceptionEntry)
            current = current.cause
        }
        // The deque is copied into a list so the chain keeps the same outermost-first order with
        // indexed access.
        val exceptionChain = ExceptionChain(ArrayList(allExceptions))
        return exceptionChain
    }

    /**
     * Returns null unless at least one frame belongs to a tracked package; otherwise it fills in
     * release, tags, contexts, user, threads and SDK fields. The empty strings set first act as
     * not-yet-set markers, release above all, which the frame loop tests before filling it.
     */
    private fun generateEvent(exceptionChain: ExceptionChain): ErrorEvent? {
        val errorEvent = ErrorEvent()
        errorEvent.eventId = ""
        errorEvent.level = ""
        errorEvent.platform = ""
        errorEvent.release = ""
        errorEvent.timestamp = ""


        var hasTrackedFrame = false
        val size = exceptionChain.values.size
        for (exceptionIndex in 0 until size) {
            val exception = exceptionChain.values[exceptionIndex]
            // Frames are scanned top of stack first and exceptions outermost first, so the first
            // matching frame in that order decides release, sourceSdk and the proguard UUID.
            val frames = exception.stacktrace?.frames as List<StackFrame>?
            if (frames != null) {
                for (framesIndex in frames.indices) {
                    val moduleName =
                        frames[framesIndex].module
                    // Prefixes are fetched again for every frame. Blank prefixes and frames with a
                    // blank or null module are skipped.
                    val packagePrefixes = CrashLogUtils.getPackagePrefixes(CrashLogState.context)
                    for (packagePrefix in packagePrefixes) {
                        if (!packagePrefix.trim().isBlank()) {
                            if (moduleName != null && !moduleName.trim()
                                    .isBlank()) {
                                // The test is a substring match, not a starts-with, so prefix b.c
                                // also matches module a.b.c.D.
                                if (moduleName.contains(packagePrefix)) {
                                    val frame = frames[framesIndex]
                                    val fullname = "Module Name " + frame.module


                                    val chunkSize = 4000
                                    val messageLength = fullname.length
                                    var currentPosition = 0


                                    while (currentPosition < messageLength) {
                                        var newLinePosition = fullname.indexOf('\n', currentPosition)

                                        if (newLinePosition == -1) newLinePosition = messageLength

                                        while (true) {
                                            val nextLineCharIndex = min(newLinePosition, currentPosition + chunkSize)
                                            if (Log.isLoggable("PAYU", Log.VERBOSE)) {
                                                val fullLineToSend = fullname.substring(currentPosition, nextLineCharIndex)
                                            }


                                            if (nextLineCharIndex >= newLinePosition) break
                                            currentPosition = nextLineCharIndex
                                        }

                                        currentPosition = newLinePosition + 1
                                    }


                                    // package name is made of the first three parts of the module
                                    val module = frame.module
                                    // Traced: module a.b.c.D splits into four parts and gives
                                    // a.b.c. A module with two or fewer parts, such as a.B, leaves
                                    // packageName empty, and that empty value is still assigned to
                                    // the frame.
                                    if (module != null) {
                                        var packageName = ""
                                        val parts: Array<String> =
                                            module.split(".").toTypedArray()
                                        if (parts.size > 2) {
                                            for (j in 0..2) {
                                                packageName = packageName + parts[j]
                                                if (j != 2) packageName += "."
                                            }
                                        }
                                        frame.packageName = packageName
                                    }

                                    /**
                                     * Error event need to set value and UUID
                                     */
                                    if (errorEvent.release?.length == 0) {
                                        // Only the first matching frame sets these, because
                                        // release is no longer empty afterward. Release becomes
                                        // the package name, then @, then whatever
                                        // CrashLogUtils.getVersionName returns for that package's
                                        // BuildConfig class.
                                        errorEvent.sourceSdk = frame.packageName
                                        errorEvent.release =
                                            frame.packageName + "@" + CrashLogUtils.getVersionName(
                                                frame.packageName + ".BuildConfig"
                                            )
                                    }

                                    // it is responsible for storing the version of each package.
                                    val framePackage = frame.packageName
                                    // packageVersions lives in CrashLogState, so each package's
                                    // version is normally looked up once per process. An empty
                                    // version is not stored, which means that package is looked up
                                    // again on its next matching frame.
                                    if (framePackage != null && !CrashLogState.packageVersions.containsKey(
                                            framePackage
                                        )
                                    ) {
                                        val versionName: String =
                                            CrashLogUtils.getVersionName(frame.packageName + ".BuildConfig")
                                        CrashLogUtils.log("package " + frame.packageName + versionName)
                                        if (!TextUtils.isEmpty(versionName)) {
                                            // map from the frame's package name to its version.
                                            CrashLogState.packageVersions[framePackage] =
                                                versionName
                                        }
                                    }

                                    /**
                                     * It whole lifecycle of crash event check for Proguard key.
                                     *
                                     */
                                    if (errorEvent.proguardUuid == null) {
                                        // The UUID is taken for the first matching frame's package
                                        // and kept for the rest of this event.
                                        errorEvent.proguardUuid =
                                            CrashLogUtils.getProguardUuid(CrashLogState.context, frame.packageName)

                                    }
                                    // The break leaves only the prefix loop, so every remaining
                                    // frame and exception is still examined and can add versions
                                    // for other packages.
                                    hasTrackedFrame = true
                                    break
                                }
                            }
                        }
                    }
                }
            }

        }
        // create event description
        return if (!hasTrackedFrame) {
            // A crash with no tracked frame produces no event, so uncaughtException saves nothing
            // for it.
            null
        } else {
            // The pattern gives seconds precision with a numeric zone offset such as +0000, using
            // the device's default locale and time zone.
            val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
            val timestamp = System.currentTimeMillis()
            val date = dateFormat.format(Timestamp(timestamp))

            // collect user
            val user = User()
            user.id = CrashLogUtils.getAndroidId(CrashLogState.context)

            // collect threads
            val threads = Threads()
            // Stack traces of all live threads are captured at handling time, including the thread
            // running this handler.
            val allThreads = Thread.getAllStackTraces()
            threads.values = CrashLogUtils.getThreads(allThreads)

            val context = CrashLogState.context
            // Without a context, the app, device and OS data are not rebuilt, and the event reuses
            // whatever CrashLogState.crashContext already holds, which may be null.
            if (context != null) {
                val apiLevel = Build.VERSION.SDK_INT.toString()
                // collect system info
                var osVersion = System.getProperty("os.version")
                if (osVersion == null) osVersion = ""
                val osBuild = Build.FINGERPRINT
                // OS info combines the build fingerprint, the kernel version from the os.version
                // property (empty if unset) and the API level as a string.
                val sysInfo = SystemInfo(osBuild, osVersion, apiLevel)

                // collect device info
                val deviceInfo =
                    CrashLogUtils.getDeviceInfo(context)

                // collect application info
                var appVersion = "0.0"
                var appVersionCode = 0
                // If the package lookup fails, the app info falls back to version 0.0 and code 0.
                // A null versionName also keeps 0.0.
                try {
                    val packageInfo = context.packageManager
                            .getPackageInfo(context.packageName, 0)
                    appVersion = packageInfo.versionName ?: appVersion
                    appVersionCode = packageInfo.versionCode
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }
                val versionCode = appVersionCode.toString()
                val appPackage = context.packageName
                val appInfo = AppInfo(versionCode, appPackage, appVersion)


                // create and apply context information
                CrashLogState.crashContext =
                    CrashContext(
                        appInfo,
                        deviceInfo,
                        sysInfo
                    )
            }

            errorEvent.exception = exceptionChain
            errorEvent.contexts = CrashLogState.crashContext

            val tags = Tags()
            // Tags carry the package-to-version map kept in CrashLogState, so they can include
            // packages recorded by earlier events handled in this process.
            tags.map = CrashLogState.packageVersions
            errorEvent.tags = tags


            errorEvent.threads = threads
            errorEvent.timestamp = date
            errorEvent.user = user


            val message = "Release final " + errorEvent.release
            val chunkSize = 4000
            val messageLength = message.length
            var currentPosition = 0

            while (currentPosition < messageLength) {
                var newLinePosition = message.indexOf('\n', currentPosition)

                if (newLinePosition == -1) newLinePosition = messageLength

                while (true) {
                    val nextLineCharIndex = min(newLinePosition, currentPosition + chunkSize)
                    if (Log.isLoggable("PAYU", Log.VERBOSE)) {
                        val fullLineToSend = message.substring(currentPosition, nextLineCharIndex)
                    }


                    if (nextLineCharIndex >= newLinePosition) break
                    currentPosition = nextLineCharIndex
                }

                currentPosition = newLinePosition + 1
            }



            errorEvent.eventId =
                EventId(null).toString()
            // These overwrite the empty markers set at the start, so a returned event always has
            // platform java and level fatal.
            errorEvent.platform = "java"
            errorEvent.level = "fatal"

            val sdk = Sdk()
            try {
                sdk.version = "1.1.13"
                sdk.name = "com.payu.crashlogger"
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            errorEvent.sdk = sdk
            errorEvent
        }
    }

    // builds the event JSON and appends it to the stored logs
    private fun saveEvent(context: Context, errorEvent: ErrorEvent) {
        // Optional values are passed straight to put. org.json drops a key whose value is null, so
        // missing device, app or OS fields are simply absent and battery_level never appears.
        val eventJson = JSONObject()
        val userJson = JSONObject()
        val contextsJson = JSONObject()
        val appJson = JSONObject()
        val osJson = JSONObject()
        val deviceJson = JSONObject()
        val threadsJson = JSONObject()
        val exceptionJson = JSONObject()
        val sdkJson = JSONObject()
        val debugMetaJson = JSONObject()

        val crashContext = errorEvent.contexts
        val deviceInfo = crashContext?.device
        val systemInfo = crashContext?.os

        deviceJson.put("battery_level", null)
        deviceJson.put("boot_time", deviceInfo?.bootTime)
        deviceJson.put("brand", deviceInfo?.brand)
        deviceJson.put("charging", deviceInfo?.charging)
        deviceJson.put("connection_type", deviceInfo?.networkType)
        deviceJson.put("free_memory", deviceInfo?.freeMemory)
        deviceJson.put("id", deviceInfo?.id)
        deviceJson.put("language", deviceInfo?.locale)
        deviceJson.put("low_memory", deviceInfo?.lowMemory)
        deviceJson.put("manufacturer", deviceInfo?.manufacturer)
        deviceJson.put("memory_size", deviceInfo?.memorySize)
        deviceJson.put("model", deviceInfo?.model)
        deviceJson.put("model_id", deviceInfo?.android_id)
        deviceJson.put("name", deviceInfo?.device)

        appJson.put("app_build", errorEvent.contexts?.app?.appBuild)
        appJson.put("app_identifier", errorEvent.contexts?.app?.appIdentifier)
        appJson.put("app_version", errorEvent.contexts?.app?.appVersion)

        osJson.put("build", systemInfo?.build)
        osJson.put("kernel_version", systemInfo?.kernelVersion)
        // name is Android only when OS info exists, so an event without crash context carries an
        // empty os object.
        osJson.put("name", if (systemInfo != null) "Android" else null)
        osJson.put("version", systemInfo?.version)

        contextsJson.put("app", appJson)
        contextsJson.put("device", deviceJson)
        contextsJson.put("os", osJson)

        userJson.put("id", errorEvent.user?.id)

        eventJson.put("event_id", errorEvent.eventId)
        eventJson.put("timestamp", errorEvent.timestamp)
        eventJson.put("release", errorEvent.release)
        eventJson.put("level", errorEvent.level)
        eventJson.put("platform", errorEvent.platform)

        sdkJson.put("version", errorEvent.sdk?.version)
        sdkJson.put("name", errorEvent.sdk?.name)
        eventJson.put("sdk", sdkJson)
        eventJson.put("user", userJson)
        eventJson.put("contexts", contextsJson)

        // collect tags
        val tagMap = errorEvent.tags?.map
        // Tags start from the package-version map, then add the source SDK, release and merchant
        // package keys. With no map, tagsJson is null and the tags key is left out.
        val tagsJson = if (tagMap != null) JSONObject(tagMap) else null
        tagsJson?.put("source.sdk", errorEvent.sourceSdk)
        tagsJson?.put("source.sdk.version", errorEvent.release)
        tagsJson?.put("merchant.package", errorEvent.contexts?.app?.appIdentifier)
        tagsJson?.put(
            "merchant.package.version",
            errorEvent.contexts?.app?.appIdentifier + "@" + errorEvent.contexts?.app?.appVersion
        )
        eventJson.put("tags", tagsJson)

        // collect threads
        val threadList = errorEvent.threads?.values ?: ArrayList<Any>()
        val threadsArray = JSONArray()
        // An element that is not a ThreadInfo fails the cast inside the try, so it is skipped
        // without stopping the loop.
        for (threadIndex in 0 until threadList.size) {
            try {
                val threadInfo = threadList[threadIndex] as ThreadInfo
                val threadJson = JSONObject()
                threadJson.put("crashed", threadInfo.isCrashed)
                threadJson.put("current", threadInfo.isCurrent)
                threadJson.put("daemon", threadInfo.isDaemon)
                threadJson.put("id", threadInfo.id)
                threadJson.put("name", threadInfo.name)
                threadJson.put("priority", threadInfo.priority)
                threadJson.put("state", threadInfo.state)
                threadsArray.put(threadJson)
            } catch (e: Exception) {
                e.message
            }
        }
        threadsJson.put("values", threadsArray)
        eventJson.put("threads", threadsJson)

        // collect exceptions, frames in reverse order
        val exceptionList = errorEvent.exception?.values ?: ArrayList()
        val exceptionsArray = JSONArray()
        for (exceptionIndex in 0 until exceptionList.size) {
            try {
                val exceptionEntry = exceptionList[exceptionIndex] as ExceptionEntry
                val entryJson = JSONObject()
                entryJson.put("module", exceptionEntry.module)
                entryJson.put("value", exceptionEntry.value)
                entryJson.put("thread_id", exceptionEntry.threadId)
                entryJson.put("type", exceptionEntry.type)
                val stacktraceJson = JSONObject()
                val framesArray = JSONArray()
                // Frames are written reversed: the throwable's top frame, the crash site, ends up
                // last and the outermost caller first. A null frame list becomes an empty frames
                // array.
                val frames: List<*> =
                    exceptionEntry.stacktrace?.frames?.asReversed() ?: ArrayList<Any>()
                for (frameIndex in 0 until frames.size) {
                    val frame = frames[frameIndex] as StackFrame
                    val frameJson = JSONObject()
                    frameJson.put("native", frame.isNative)
                    frameJson.put("filename", frame.filename)
                    frameJson.put("function", frame.function)
                    frameJson.put("in_app", frame.inApp)
                    frameJson.put("lineno", frame.lineno)
                    frameJson.put("module", frame.module)
                    framesArray.put(frameJson)
                }
                stacktraceJson.put("frames", framesArray)
                entryJson.put("stacktrace", stacktraceJson)
                exceptionsArray.put(entryJson)
            } catch (e: Exception) {
                e.message
            }
        }
        exceptionJson.put("values", exceptionsArray)
        eventJson.put("exception", exceptionJson)

        // add debug image list
        val imagesArray = JSONArray()
        val imageJson = JSONObject()
        imageJson.put("type", "proguard")
        imageJson.put("uuid", errorEvent.proguardUuid)
        imagesArray.put(imageJson)
        debugMetaJson.put("images", imagesArray)
        eventJson.put("debug_meta", debugMetaJson)

        // The event is appended to the array read from the cache, so the stored array grows by one
        // event per saved crash. If readLogs returns null, nothing is appended and nothing is
        // written.
        val cacheFactory: LogCacheFactory = LogCache.factory
        val logs = cacheFactory.getCache(context).readLogs()
        logs?.put(eventJson)

        val message = "SharedPreference After saving JSON Array " + logs?.length()
        val chunkSize = 4000
        val messageLength = message.length
        var currentPosition = 0

        while (currentPosition < messageLength) {
            var newLinePosition = message.indexOf('\n', currentPosition)

            if (newLinePosition == -1) newLinePosition = messageLength

            while (true) {
                val nextLineCharIndex = min(newLinePosition, currentPosition + chunkSize)
                if (Log.isLoggable("PAYU", Log.VERBOSE)) {
                    val fullLineToSend = message.substring(currentPosition, nextLineCharIndex)
                }


                if (nextLineCharIndex >= newLinePosition) break
                currentPosition = nextLineCharIndex
            }

            currentPosition = newLinePosition + 1
        }

        if (logs != null) {
            val cache = cacheFactory.getCache(context)
            // The whole array is serialized and written back under KEY_PAYU_LOGS while holding the
            // cache object's lock, replacing the previous string. The commit happens before
            // saveEvent returns, and so before the previous handler runs.
            synchronized(cache) {
                val logsString = logs.toString()
                cache.editor?.putString("KEY_PAYU_LOGS", logsString)
                cache.editor?.commit()
            }
        }
    }

    /**
     * Converts each non-null StackTraceElement into a frame, keeping the original order. A null or
     * empty trace returns null rather than an empty list, and null elements are skipped.
     */
    private fun getStackFrames(trace: Array<StackTraceElement?>?): List<StackFrame?>? {
        return if (trace == null || trace.size == 0) {
            null
        } else {
            val frames: MutableList<StackFrame?> = ArrayList()
            for (index in trace.indices) {
                val traceFrame = trace[index]
                if (traceFrame != null) {
                    val frame = StackFrame()
                    // Every frame is flagged in-app regardless of its class; module and filename
                    // both hold the class name.
                    frame.inApp = true

                    frame.module = traceFrame.className
                    frame.function = traceFrame.methodName
                    frame.filename = traceFrame.className
                    // Java uses negative line numbers for unknown or native positions, and these
                    // leave lineno unset.
                    if (traceFrame.lineNumber >= 0) {
                        frame.lineno = traceFrame.lineNumber
                    }
                    frame.isNative = traceFrame.isNativeMethod
                    frames.add(frame)
                }
            }
            frames
        }
    }
}
