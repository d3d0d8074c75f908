package androidx.core.view.inputmethod

import android.content.ClipData
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View
import androidx.core.view.M
import com.google.android.datatransport.runtime.scheduling.persistence.o
import com.google.android.gms.tasks.Task
import com.google.firebase.components.t
import com.google.firebase.components.u
import com.google.firebase.perf.FirebasePerfRegistrar
import com.google.firebase.sessions.k
import com.google.firebase.sessions.x
import com.google.firebase.sessions.y
import com.payu.upisdk.callbacks.PayUUPICallback
import com.razorpay.ApplicationDetails
import com.razorpay.RzpUpiSupportedAppsCallback
import java.util.concurrent.ScheduledFuture
import nortetor.app.model.entity.Photo
import nortetor.app.view.HomeScreenActivity
import nortetor.app.view.photo.ChoosePhotoActivity
import nortetor.app.view.photo.PhotoGridAdapter2
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Shared implementation of several callback interfaces; [M_2] selects the behaviour
 * and [N] holds the object it works on.
 */
class d(
	@JvmField val N: Any?,
	@JvmField val M_2: Int
) :
	g,
	com.google.android.datatransport.runtime.synchronization.b.a<Any?>,
	o.a<Any, Any?>,
	androidx.core.view.accessibility.b,
	com.google.firebase.crashlytics.internal.breadcrumbs.b,
	com.google.firebase.inject.a.a_2<Any>,
	com.google.android.gms.tasks.h<Any?, Any>,
	com.google.android.datatransport.g<Any, Any?>,
	com.payu.upisdk.upi.a.c,
	RzpUpiSupportedAppsCallback,
	androidx.activity.result.b<Any?>,
	com.google.firebase.components.d<Any?>,
	com.google.android.gms.tasks.d<Any>
{
	override fun a(breadcrumb: com.google.firebase.crashlytics.internal.breadcrumbs.a)
		{
			val analytics = N as com.google.firebase.crashlytics.a
			// The type check and the dispatch run under one lock on the same object. Code locking
			// it cannot change b between them.
			synchronized(analytics)
			{
				if (analytics.b is com.google.firebase.crashlytics.internal.breadcrumbs.c)
				{
					analytics.c.add(breadcrumb)
				}
				analytics.b.a(breadcrumb)
			}
		}

	override fun onComplete(t: Task<Any>)
		{
			// M_2 0 treats N as an Intent. Any other value treats N as a scheduled future.
			when (M_2)
			{
				0 -> {
					val intent = N as Intent
					com.google.firebase.messaging.M.b(intent)
				}
				else -> {
					val future: ScheduledFuture<*> = N as ScheduledFuture<*>
					// Passing false means a task that is already running is not interrupted.
					future.cancel(false)
				}
			}
		}

	override fun e(h: h,
							   flags: Int,
							   opts: Bundle?
	): Boolean
	{
		val view: View = N as View
		var opts = opts
		// On API 25+ with flag bit 0x1 set, h.a.d() must succeed first. Any exception makes the
		// commit return false.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && (flags and 1) != 0)
		{
			try
			{
				h.a.d()
			}
			catch (e: Exception)
			{
				return false
			}
			val inputContentInfo = h.a.b() as Parcelable
			// The caller's bundle is copied, not modified, before the content info is added.
			opts = if (opts == null)
			{
				Bundle()
			}
			else
			{
				Bundle(opts)
			}
			opts.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfo)
		}
		val impl = h.a
		val clip = ClipData(impl.a(), ClipData.Item(impl.c()))
		val builder: androidx.core.view.f.b = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
		{
			// The same source value 2 is used on both paths, so the payload does not depend on API
			// level.
			androidx.core.view.f.a(clip, 2)
		}
		else
		{
			androidx.core.view.f.c().apply {
				a = clip
				b = 2
			}
		}
		builder.b(impl.e())
		builder.a(opts)
		// Returns true only when M.h returns null.
		return M.h(
			view, builder.build()
		) == null
	}

	override fun apply(autoClosingSupportSQLiteDatabase: Any): Any?
		{
			when (M_2)
			{
				2 -> {
					val store = N as o
					val database = autoClosingSupportSQLiteDatabase as SQLiteDatabase
					o.R
					// Deletes every dropped-event row, then records store.N.a() as the upload
					// time. There is no result, so null is returned.
					database.compileStatement("DELETE FROM log_event_dropped").execute()
					database.compileStatement(
						"UPDATE global_log_event_state SET last_metrics_upload_ms=" + store.N.a()
					).execute()
					return null
				}

				else -> {
					N as k
					val event = autoClosingSupportSQLiteDatabase as x
					val encoded: String = y.b.a(event)
					// The event is encoded to a string and returned as bytes in the charset
					// kotlin.text.b.b.
					return encoded.toByteArray(kotlin.text.b.b)
				}
			}
		}

	override fun execute(): Any?
		{
			val producer = N as com.google.android.datatransport.runtime.scheduling.persistence.c
			return producer.c()
		}

	override fun c(breadcrumbHandlerDeferred: com.google.firebase.inject.b<Any>)
		{
			when (M_2)
			{
				// Case 5 stores the resolved provider. Other values subscribe N to the resolved
				// object.
				5 ->
				{
					val component = N as com.google.firebase.crashlytics.internal.c
					Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)
					val provider = breadcrumbHandlerDeferred.get() as com.google.firebase.crashlytics.internal.a
					component.b.set(provider)
				}
				else ->
				{
					val subscriber = N as com.google.firebase.crashlytics.internal.d
					val rcDeferred = breadcrumbHandlerDeferred.get() as com.google.firebase.remoteconfig.interop.a
					rcDeferred.a(subscriber)
					Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)
				}
			}
		}

	override fun d(container: u): Any?
		{
			when (M_2)
			{
				// 0 returns the held instance unchanged. Others delegate with N as a t.
				0 -> return N
				else -> return FirebasePerfRegistrar.b(N as t, container)
			}
		}

	override fun g(o: Any?): Task<Any>
		{
			val response = N as com.google.firebase.remoteconfig.internal.g.a
			o as com.google.firebase.remoteconfig.internal.e
			com.google.firebase.remoteconfig.internal.g.j
			// The response is wrapped in a Task. o is only cast, so a wrong type throws
			// ClassCastException.
			return com.google.android.gms.tasks.k.e<Any>(response)
		}

	override fun onReceiveUpiSupportedApps(upiApps: MutableList<ApplicationDetails>?) {
		val upiData = N as JSONArray
		// Here's the list of apps
		HomeScreenActivity.showProgressOnResume
		try {
			JSONObject()
			// A null list throws NullPointerException, which the JSONException handler does not
			// catch.
			for (d in upiApps!!) {
				println("upi list"+d)
				val upiApp = JSONObject()
				upiApp.put(
					"AppName",
					d!!.appName
				)
				upiApp.put(
					"AppPkgName",
					d.packageName
				)
				// Entries are appended to N, so repeated callbacks accumulate in the same array.
				upiData.put(upiApp)
			}
		} catch (e: JSONException) {
			e.printStackTrace()
		}
	}

	override fun b(imagePath: Any?)
		{
			val activity = N as ChoosePhotoActivity
			// A null URI closes the activity.
			val uri = imagePath as Uri?
			if (uri != null)
			{
				uri.toString()
				// The selection is replaced by a one-photo list marked selected. The adapter is
				// then rebuilt and upload starts.
				val selectedPhotos = ArrayList<Photo>()
				val photo = Photo().apply {
					setSeleted(true)
					setSdcardPath(uri)
				}
				selectedPhotos.add(photo)
				activity.mViewModel.selectedPhotos = selectedPhotos
				val photos = activity.mViewModel.selectedPhotos!!
				val adapter = PhotoGridAdapter2(activity, photos)
				activity.mAdapter = adapter
				adapter.listener = activity
				activity.mBinding.recyclerView.setAdapter(activity.mAdapter)
				activity.mBinding.loader.visibility = View.GONE
				activity.uploadSelectedPhotos()
			}
			else
			{
				activity.finish()
			}
		}

	override fun run()
		{
			N as com.payu.upisdk.upi.a
			// The error goes only to the registered callback. If none is set, nothing happens.
			val payUUPICallback: PayUUPICallback? = com.payu.upisdk.k.SINGLETON.R
			payUUPICallback?.onUpiErrorReceived(
				1022,
				"UpiConfig must not be null! " + com.payu.upisdk.upi.a::class.java.simpleName
			)
		}
}
