/*
 * Plain holders that mirror the nested JSON shape of a crash event. Every var field starts as null
 * and stays null unless CrashLogHandler sets it. ErrorEvent is the root and holds the exception
 * chain, context, tags, threads, user and SDK parts. Each ExceptionEntry holds a Stacktrace of
 * StackFrame items, and CrashContext groups the app, device and system details.
 */
package com.payu.crashlogger.request

import java.util.UUID

/**
 * A crash event in the store's format, filled by CrashLogHandler.
 */
class ErrorEvent {
    var eventId: String? = null
    var level: String? = null
    var platform: String? = null
    var release: String? = null
    var timestamp: String? = null
    var sourceSdk: String? = null
    var proguardUuid: String? = null
    var exception: ExceptionChain? = null
    var contexts: CrashContext? = null
    var tags: Tags? = null
    var threads: Threads? = null
    var user: User? = null
    var sdk: Sdk? = null
}

/**
 * The thrown exception first, then each cause.
 */
class ExceptionChain(val values: List<ExceptionEntry>)

class ExceptionEntry {
    var stacktrace: Stacktrace? = null
    var threadId: Long? = null
    var type: String? = null
    var module: String? = null
    var value: String? = null
}

class Stacktrace {
    /**
     * The list may hold null entries as well as frames.
     */
    var frames: List<StackFrame?>? = null
}

class StackFrame {
    var module: String? = null
    var function: String? = null
    var filename: String? = null
    var lineno: Int? = null
    var isNative: Boolean? = null
    var inApp: Boolean? = null
    var packageName: String? = null
}

/**
 * An event id: the uuid, or a random one, as 32 hex digits.
 */
class EventId(private val uuid: UUID?) {
    /**
     * The dashes of the standard UUID text are dropped; for example
     * "123e4567-e89b-12d3-a456-426614174000" becomes "123e4567e89b12d3a456426614174000". With a
     * null uuid, every call makes a new random UUID, so two calls on the same EventId give
     * different ids.
     */
    override fun toString(): String = (uuid ?: UUID.randomUUID()).toString().replace("-", "")
}

class AppInfo(val appBuild: String?, val appIdentifier: String?, val appVersion: String?)

class SystemInfo(val build: String?, val kernelVersion: String?, val version: String?)

/**
 * Each of the three parts may be null independently.
 */
class CrashContext(val app: AppInfo?, val device: DeviceInfo?, val os: SystemInfo?)

class ThreadInfo {
    var id: Long? = null
    var name: String? = null
    var priority: Int? = null
    var state: String? = null
    var isDaemon: Boolean? = null
    var isCrashed: Boolean? = null
    var isCurrent: Boolean? = null
}

class DeviceInfo {
    var bootTime: String? = null
    var brand: String? = null
    var charging: Boolean? = null
    var memorySize: Long? = null
    var freeMemory: Long? = null
    var lowMemory: Boolean? = null
    var manufacturer: String? = null
    var model: String? = null
    var id: String? = null
    var networkType: String? = null
    var locale: String? = null
    var device: String? = null
    var android_id: String? = null
}

class User {
    var id: String? = null
}

class Sdk {
    var name: String? = null
    var version: String? = null
}

/**
 * Tags of the event, such as the version name per package.
 */
class Tags {
    var map: HashMap<String, String>? = null
}

class Threads {
    var values: List<ThreadInfo>? = null
}
