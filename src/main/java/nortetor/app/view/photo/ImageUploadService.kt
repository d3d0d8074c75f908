package nortetor.app.view.photo

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.IBinder
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import nortetor.app.common.CommonUtils
import nortetor.app.model.AppPrefs
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import org.json.JSONObject
import java.io.File
import java.util.concurrent.Executors

/**
 * Uploads the compressed images of "ImagesPathList", one request each, to "ImageUploadUrl" and
 * reports by LocalBroadcast: "ImageUploadedAt" with the image's list position after each upload,
 * then, when all are done, "HoroscopeUploadCompleted", "TrustBadgeUploadCompleted" or
 * "ImageUploadCompleted" by page source, with "UploadStatus" and the server's "UploadMessage".
 * An image removed on the preview screen ("RemoveImageUploadedAt") before its turn is not sent.
 */
class ImageUploadService : Service() {

    private val executor = Executors.newSingleThreadExecutor()
    private val client = OkHttpClient()

    /**
     * The paths of the job that runs, in the order of the preview list, and the index of the next
     * one to send.
     */
    private val paths = ArrayList<String>()
    private var next = 0

    private val removeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val position = intent.getIntExtra("ImageUploadedPosition", -1)
            synchronized(paths) {
                if (position >= 0 && position < paths.size) {
                    paths.removeAt(position)
                    if (position < next) next--
                }
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(removeReceiver, IntentFilter("RemoveImageUploadedAt"))
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent != null) {
            executor.execute {
                upload(intent)
                stopSelf(startId)
            }
        }
        return START_NOT_STICKY
    }

    /**
     * Sends every image of the intent as a multipart form with the member's session and the page's
     * details, then broadcasts the result.
     */
    private fun upload(intent: Intent) {
        val pageSource = intent.getStringExtra("PhotoPageSource") ?: ""
        // The setting nortetor.upload.url, when given, points uploads at another server (a local one).
        val url = System.getProperty("nortetor.upload.url", intent.getStringExtra("ImageUploadUrl")) ?: return
        val mainPhotoPosition = intent.getIntExtra("MainPhotoPosition", 0)
        val trustBadgeObject = intent.getStringExtra("TrustBadgeObject")
        val frontAndBack = intent.getIntExtra(CommonUtils.FRONT_AND_BACK_KEY, 0)
        synchronized(paths) {
            paths.clear()
            paths.addAll(intent.getStringArrayListExtra("ImagesPathList") ?: ArrayList())
            next = 0
        }
        val params = CommonUtils.AppUtils.buildRequestParams(applicationContext)
        AppPrefs.instance.init(applicationContext)
        params["ID"] = AppPrefs.get("", "MatriId").toString()
        params["RTN"] = AppPrefs.get("", "RTN").toString()
        params["ATN"] = AppPrefs.get("", "ATN").toString()

        var status = true
        var message = ""
        while (true) {
            val (position, path) = synchronized(paths) {
                if (next < paths.size) Pair(next, paths[next++]) else null
            } ?: break
            val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            for ((key, value) in params) body.addFormDataPart(key, value)
            body.addFormDataPart("PhotoPageSource", pageSource)
            body.addFormDataPart("MainPhoto", if (position == mainPhotoPosition) "1" else "0")
            body.addFormDataPart("FrontAndBack", frontAndBack.toString())
            if (trustBadgeObject != null) body.addFormDataPart("TrustBadgeObject", trustBadgeObject)
            val file = File(path)
            body.addFormDataPart("Photo", file.name, file.asRequestBody("image/jpeg".toMediaType()))
            try {
                client.newCall(Request.Builder().url(url).post(body.build()).build()).execute().use { response ->
                    val json = JSONObject(response.body!!.string())
                    message = json.optString("MSG")
                    if (response.isSuccessful && json.optInt("RESPONSECODE") == 1 && json.optInt("ERRCODE") == 0) {
                        val uploaded = Intent("ImageUploadedAt")
                        uploaded.putExtra("ImageUploadedPosition", position)
                        LocalBroadcastManager.getInstance(this).sendBroadcast(uploaded)
                    } else {
                        status = false
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                status = false
            }
        }

        val completed = Intent(
            when (pageSource) {
                "HoroscopeFromGallery", "HoroscopeFromCamera" -> "HoroscopeUploadCompleted"
                "TrustBadgeUpload", "IdProofFromCamera" -> "TrustBadgeUploadCompleted"
                else -> "ImageUploadCompleted"
            }
        )
        completed.putExtra("UploadStatus", status)
        completed.putExtra("UploadMessage", message)
        LocalBroadcastManager.getInstance(this).sendBroadcast(completed)
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(removeReceiver)
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
