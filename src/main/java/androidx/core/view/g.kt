package androidx.core.view

import android.content.Context
import android.database.Cursor
import android.os.Build
import android.util.Base64
import android.util.JsonReader
import com.google.android.gms.tasks.Task
import com.google.firebase.abt.component.AbtRegistrar
import com.google.firebase.concurrent.ExecutorsRegistrar
import com.google.firebase.datatransport.TransportRegistrar
import com.google.firebase.sessions.FirebaseSessionsRegistrar
import java.io.IOException
import java.util.concurrent.ScheduledExecutorService
import nortetor.app.model.api.ApiMediaTypes
import okhttp3.RequestBody
import retrofit2.Converter

/**
 * Shared implementation of several callback interfaces; [M] selects the behaviour.
 */
class g(@JvmField val M: Int) :
	i.b,
	androidx.transition.l.e,
	com.google.android.datatransport.runtime.scheduling.persistence.o.a<Any, Any>,
	com.google.firebase.platforminfo.f.a,
	com.google.firebase.inject.a.a_2<Any>,
	com.google.firebase.crashlytics.internal.model.serialization.a.a_2<Any>,
	com.google.android.gms.tasks.a<Any, Any>,
	com.google.android.datatransport.g<Any, Any>,
	Converter<Any, Any>,
	com.google.firebase.components.d<Any> {

	override fun c(b1: com.google.firebase.inject.b<Any>)
		{
		}

	/**
	 * Input must be a String, and any other type throws ClassCastException. The text becomes a
	 * body with ApiMediaTypes.MEDIA_TYPE.
	 */
	override fun convert(from: Any): Any?
		{
			val content = from as String
			val body: RequestBody = RequestBody.create(ApiMediaTypes.MEDIA_TYPE, content)
			return body
		}

	override fun h(task: Task<Any>): Any
		{
			com.google.firebase.messaging.l.c
			// Always returns 403, whatever the task outcome.
			return 403
		}

	override fun apply(autoClosingSupportSQLiteDatabase: Any): Any
		{
			// M 3 expects a Throwable and M 4 a Cursor. Every other value expects a message to
			// serialize.
			when (M) {
				3 -> {
					val e = autoClosingSupportSQLiteDatabase as Throwable
					com.google.android.datatransport.runtime.scheduling.persistence.o.R
					// Always throws, keeping the original error as the cause.
					throw com.google.android.datatransport.runtime.synchronization.a(
						"Timed out while trying to open db.", e
					)
				}
				4 -> {
					val cursor = autoClosingSupportSQLiteDatabase as Cursor
					com.google.android.datatransport.runtime.scheduling.persistence.o.R
					val result = ArrayList<Any?>()
					// Each row reads columns 1, 2 and 3. Column 0 is not used.
					while (cursor.moveToNext()) {
						val builder = com.google.android.datatransport.runtime.s.a()
						builder.b(cursor.getString(1))
						builder.c(com.google.android.datatransport.runtime.util.a.b(cursor.getInt(2)))
						val extras = cursor.getString(3)
						// A null extras column leaves the bytes null instead of decoding.
						builder.b = if (extras == null) null else Base64.decode(extras, Base64.DEFAULT)
						result.add(builder.a())
					}
					return result
				}
				else -> {
					val message = autoClosingSupportSQLiteDatabase as com.google.firebase.perf.v1.j
					try {
						val size = message.k(null)
						// The buffer is sized exactly to the reported size. A nonzero remainder
						// after writing is rejected as a short write.
						val serialized = ByteArray(size)
						com.google.protobuf.i.b
						val output = com.google.protobuf.i.a(serialized, size)
						message.d(output)
						if (output.V() != 0) {
							throw IllegalStateException("Did not write as much data as expected.")
						}
						return serialized
					} catch (e: IOException) {
						// IOException is rethrown as an unchecked exception.
						throw RuntimeException(message.l("byte array"), e)
					}
				}
			}
		}

	override fun b(reader: JsonReader): Any
		{
			// Only M 8 parses here. 7 and every other value delegate to the shared serializer.
			when (M) {
				7 ->
					{
						return com.google.firebase.crashlytics.internal.model.serialization.a
							.b(reader)
					}
				8 ->
					{
						com.google.firebase.crashlytics.internal.model.serialization.a.a_4
						reader.beginObject()
						var filename: String? = null
						var contents: ByteArray? = null
						while (reader.hasNext()) {
							val name: String = reader.nextName()
							// Unknown keys are skipped, so extra fields do not break parsing.
							if (name != "filename") {
								if (name != "contents") {
									reader.skipValue()
									continue
								}
								// Contents are base64 without line wrapping.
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
						// Every missing field is reported at once. With both absent, the message
						// is "Missing required properties: filename contents".
						var missing = if (filename == null) " filename" else ""
						if (contents == null) {
							missing = missing + " contents"
						}
						if (missing.isNotEmpty()) {
							throw IllegalStateException("Missing required properties:" + missing)
						}
						return com.google.firebase.crashlytics.internal.model.g(filename, contents)
					}
				else -> {
					return com.google.firebase.crashlytics.internal.model.serialization.a
						.a(reader)
				}
			}
		}

	override fun d(t: com.google.firebase.components.u): Any
		{
			when (M) {
				0 -> return AbtRegistrar.a(t)
				1 -> return ExecutorsRegistrar.b.get() as ScheduledExecutorService
				2 -> return TransportRegistrar.b(t)
				3 ->
					{
						val publishers = t.h(com.google.firebase.platforminfo.d::class.java)
						// Double-checked creation: the second read under the class lock stops two
						// threads from each creating an instance.
						var registrar = com.google.firebase.platforminfo.c.b
						if (registrar == null) {
							synchronized(com.google.firebase.platforminfo.c::class.java) {
								registrar = com.google.firebase.platforminfo.c.b
								if (registrar == null) {
									registrar = com.google.firebase.platforminfo.c()
									com.google.firebase.platforminfo.c.b = registrar
								}
							}
						}
						return com.google.firebase.platforminfo.b(publishers, registrar)
					}
				4 -> return FirebaseSessionsRegistrar.f(t)
				else -> return FirebaseSessionsRegistrar.a(t)
			}
		}

	override fun e(d: androidx.transition.l.d, transition: androidx.transition.l
	)
		{
			d.d(transition)
		}

	override fun f(context: Context): String
		{
			val applicationInfo = context.applicationInfo
			// ApplicationInfo.minSdkVersion exists only from API 24. Older devices, or missing
			// info, give an empty string.
			return if (applicationInfo != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
				applicationInfo.minSdkVersion.toString()
			else
				""
		}
}
