/*
 * Adapts values for several unrelated callers. convert wraps a String in an OkHttp request body,
 * and apply uses kind to choose between rethrowing a database-open failure, reading transport
 * contexts from a cursor and serializing a protobuf message to bytes. readFile parses one JSON
 * object into a Crashlytics file entry, and minSdkVersion reports the app's minimum SDK as text.
 * The only state the methods share is the kind set at construction, so call order does not matter.
 */
package androidx.core.view

import android.content.Context
import android.database.Cursor
import android.os.Build
import android.util.Base64
import android.util.JsonReader
import com.google.android.gms.tasks.Task
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport
import java.io.IOException
import nortetor.app.model.api.ApiMediaTypes
import okhttp3.RequestBody
import retrofit2.Converter

/**
 * Shared implementation of several callback interfaces; [kind] selects the behaviour.
 */
class StringBodyConverter(@JvmField val kind: Int) :
	Converter<Any, Any> {

	override fun convert(from: Any): Any?
		{
			// Any input that is not a String fails this cast with a ClassCastException.
			val content = from as String
			val body: RequestBody = RequestBody.create(ApiMediaTypes.MEDIA_TYPE, content)
			return body
		}

	fun statusCode(task: Task<Any>): Any
		{
			// The task is ignored, and every call returns the same boxed value.
			return 403
		}

	fun apply(input: Any): Any
		{
			// Kind 3 expects a Throwable and kind 4 a Cursor. Every other value expects a message to
			// serialize.
			when (kind) {
				3 -> {
					// Kind 3 never returns. The given throwable becomes the cause of the thrown
					// SynchronizationException.
					val e = input as Throwable
					throw com.google.android.datatransport.runtime.synchronization.SynchronizationException(
						"Timed out while trying to open db.", e
					)
				}
				4 -> {
					val cursor = input as Cursor
					val result = ArrayList<Any?>()
					// Reads rows from the cursor's current position to its end. Column 1 holds the
					// backend name, column 2 the integer priority and column 3 optional Base64
					// extras, so a null extras column gives null extras.
					while (cursor.moveToNext()) {
						val builder = com.google.android.datatransport.runtime.TransportContext.builder()
						builder.setBackendName(cursor.getString(1))
						builder.setPriority(com.google.android.datatransport.runtime.util.PriorityMapping.valueOf(cursor.getInt(2)))
						val extras = cursor.getString(3)
						builder.setExtras(if (extras == null) null else Base64.decode(extras, Base64.DEFAULT))
						result.add(builder.build())
					}
					return result
				}
				else -> {
					val message = input as com.google.protobuf.MessageLite
					try {
						val size = message.serializedSize
						// The array has exactly the reported serialized length, so space left
						// after writing means the message wrote fewer bytes than it reported.
						val serialized = ByteArray(size)
						val output = com.google.protobuf.CodedOutputStream.newInstance(serialized)
						message.writeTo(output)
						if (output.spaceLeft() != 0) {
							throw IllegalStateException("Did not write as much data as expected.")
						}
						return serialized
					} catch (e: IOException) {
						throw RuntimeException("Serializing " + message.javaClass.name + " to a byte array threw an IOException.", e)
					}
				}
			}
		}

	/**
	 * Reads one crash-report file entry, an object with a filename and base64 contents.
	 */
	fun readFile(reader: JsonReader): Any
		{
						// Unknown keys are skipped, and a repeated key overwrites the earlier
						// value.
						reader.beginObject()
						var filename: String? = null
						var contents: ByteArray? = null
						while (reader.hasNext()) {
							val name: String = reader.nextName()
							if (name != "filename") {
								if (name != "contents") {
									reader.skipValue()
									continue
								}
								contents = Base64.decode(reader.nextString(), Base64.NO_WRAP)
								if (contents == null) {
									throw NullPointerException("Null contents")
								}
								continue
							}
							filename = reader.nextString()
							if (filename == null) {
								throw NullPointerException("Null filename")
							}
						}
						reader.endObject()
						// Missing names accumulate. For example, if both are absent, the message
						// reads "Missing required properties: filename contents".
						var missing = if (filename == null) " filename" else ""
						if (contents == null) {
							missing = missing + " contents"
						}
						if (missing.isNotEmpty()) {
							throw IllegalStateException("Missing required properties:" + missing)
						}
						return CrashlyticsReport.FilesPayload.File.builder().setFilename(filename!!).setContents(contents!!).build()
		}

	fun minSdkVersion(context: Context): String
		{
			val applicationInfo = context.applicationInfo
			// ApplicationInfo.minSdkVersion exists only from API 24 (N), so older devices and a
			// null info both get an empty string.
			return if (applicationInfo != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
				applicationInfo.minSdkVersion.toString()
			else
				""
		}
}
