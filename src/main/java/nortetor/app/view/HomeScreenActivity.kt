/*
 * Hosts the web app in a WebView and acts as its native side. The page posts JSON events through
 * the JsBridge object registered as "onWebAppsClick", and the activity answers by opening screens,
 * asking for permissions, calling the API or writing preferences. Results go back to the page as
 * named JavaScript functions run through loadUrl("javascript:...") or evaluateJavascript. Those
 * replies come from activity results, permission results, broadcast receivers, the location
 * callback and onResume. Fields such as requestSource, trustBadgeObject, pendingPermissionRequest
 * and filePathCallback are set by one step and read by a later callback, so the setting step has
 * to run first. onResume also picks up flags left in the companion object, UPIWebviewActivity and
 * CommonUtils, and clears each one after acting on it.
 */
package nortetor.app.view

import android.annotation.SuppressLint
import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.IntentSender
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.location.Location
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.provider.Settings
import android.util.Base64
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.databinding.DataBindingUtil
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.appsflyer.AppsFlyerLib
import com.appsflyer.share.ShareInviteHelper
import com.soltefen.mobile.Glassbox
import com.soltefen.mobile.exceptions.GlassboxRecordingException
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.firebase.analytics.FirebaseAnalytics
import com.razorpay.BaseRazorpay
import com.obromex.android.sdk.oAuth.TcOAuthCallback
import com.obromex.android.sdk.oAuth.TcOAuthData
import com.obromex.android.sdk.oAuth.TcOAuthError
import com.obromex.android.sdk.oAuth.TcSdk
import com.obromex.android.sdk.oAuth.TcSdkOptions
import nortetor.app.NBAppApplication
import nortetor.app.R
import nortetor.app.analytics.EventLogger
import nortetor.app.common.BaseWebViewClient
import nortetor.app.common.CommonUtils
import nortetor.app.common.ImageCompressor
import nortetor.app.databinding.WebAppsBaseBinding
import nortetor.app.model.AppPrefs
import nortetor.app.model.api.ApiCallback
import nortetor.app.model.api.ApiClient
import nortetor.app.model.api.ApiInterface
import nortetor.app.model.entity.BaseResponse
import nortetor.app.model.entity.MessageResponse
import nortetor.app.view.login.LoginActivity
import nortetor.app.view.payment.PaymentWebviewActivity
import nortetor.app.view.payment.UPIWebviewActivity
import nortetor.app.view.photo.AddPhotoFullImageActivity
import nortetor.app.view.photo.ChooseGalleryAlbumActivity
import nortetor.app.view.photo.ChooseGalleryMergedActivity
import nortetor.app.view.photo.ChoosePhotosFromActivity
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Response
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.math.BigInteger
import java.net.URLDecoder
import java.security.SecureRandom
import java.util.Locale
import java.util.regex.Pattern

/**
 * Implements ApiCallback so that requests sent with this activity as callback (change_language
 * with code 9, logout with code 5) report back through onApiResponse and onApiFailure.
 * onApiResponse acts only on codes 10 and 12, which carry payment status for the page.
 */
class HomeScreenActivity : BaseActivity(), ApiCallback {
    /**
     * Holds a WebView permission request from AppWebChromeClient.onPermissionRequest while the
     * runtime dialog for code 103 or 104 is open. onRequestPermissionsResult then grants or denies
     * it and sets this back to null.
     */
    var pendingPermissionRequest: PermissionRequest? = null
    /**
     * Set by onShowFileChooser and answered in the request code 1 branch of onActivityResult. The
     * WebView waits for one onReceiveValue per chooser, so this is set back to null after a
     * successful answer.
     */
    var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Created in onCreate and used only by checkAppUpdate, which is reached through the page's
     * app_update event.
     */
    var appUpdateManager: com.google.android.play.core.appupdate.AppUpdateManager? = null
    /**
     * Set to this activity in onCreate; instanceOf returns it for the getFcmToken branch.
     */
    var instance: HomeScreenActivity? = null
    lateinit var binding: WebAppsBaseBinding
    /**
     * Created in onCreate with the loading text. Camera results, the WhatsApp image share, the
     * upload receivers and onResume all show or dismiss it, several with !!, so they rely on
     * onCreate having run.
     */
    var progressDialog: ProgressDialog? = null
    /**
     * Holds the coordinates last sent to the page. The location callback overwrites both from each
     * fix, and starting the settings resolution sets both back to 0.0.
     */
    var latitude = 0.0
    var longitude = 0.0
    var locationRequest: LocationRequest? = null
    var settingsRequest: LocationSettingsRequest? = null
    var fusedLocationClient: FusedLocationProviderClient? = null
    var locationCallback: LocationCallback? = null
    /**
     * Last fix from the location callback; a null lastLocation in a result is ignored and updates
     * keep running.
     */
    var lastLocation: Location? = null
    /**
     * Stream that shareToInstagram opens, writes the decoded image to and closes in a single call.
     */
    var imageOutputStream: FileOutputStream? = null
    /**
     * Names the photo flow the camera was opened for. requestCameraPermission sets it,
     * openCameraOrGallery maps it to a request code, and the capture branches pass it on as
     * PhotoPageSource.
     */
    var requestSource = ""
    /**
     * Copy of the FirebaseAction extra the activity was started with; may be null.
     */
    var firebaseAction: String? = ""
    /**
     * Localized dialog texts chosen by the ExitPopup branch just before the dialog is built.
     */
    var exitMessage = ""
    var exitConfirmLabel = ""
    var exitCancelLabel = ""
    /**
     * Set by the missed_verify event before the dialer opens. When the user returns, onResume asks
     * the page to run checkMissedVerify and clears it, but only while the connection is validated.
     */
    var missedVerifyPending = false
    /**
     * Built when the activity object is constructed. The change_language and logout branches send
     * their requests through it.
     */
    val apiService: ApiInterface = ApiClient.getInstance().getRetrofit().create(ApiInterface::class.java)
    val apiServiceV2: ApiInterface = ApiClient.getInstance().getRetrofitV2().create(ApiInterface::class.java)
    /**
     * Raw JSON text of the data field from a trustbadge_file_camera event. It is forwarded as
     * TrustBadgeObject when the 1004 camera capture returns.
     */
    var trustBadgeObject = ""
    /**
     * Start URL read from the WebViewUrl preference in onCreate. For /webview/ URLs a JSON segment
     * is appended. shouldOverrideUrlLoading compares hosts against this value.
     */
    var webViewUrl = ""
    var transactionId = ""
    /**
     * Hold MSG and RESPONSE.MESSAGE of a code 10 or 12 reply just long enough to hand them to
     * sendPaymentStatus. They are cleared right after, together with transactionId.
     */
    var responseStatus = ""
    var responseDetail = ""
    var paymentInfo = ""

    // Payment Key
    var paymentKey = ""
    /**
     * With paymentKey, these are filled from the Key, saltkey and Usercredentials fields of a
     * page_rendered event whose from_page is "payment".
     */
    var paymentSaltKey = ""
    var paymentUserCredentials = ""
    /** SHA-512 hash of the payment-details command, sent with the Google Pay availability check. */
    var paymentDetailsHash = ""
    /**
     * True once registerReceiver has succeeded in registerSmsReceiver. onDestroy unregisters only
     * when it is set, because unregisterReceiver throws IllegalArgumentException for a receiver
     * that is not registered.
     */
    var smsReceiverRegistered = false
    /**
     * URL extra from a push; onCreate opens it outside the app or in PaymentWebviewActivity,
     * depending on the landing type.
     */
    var pushMessageUrl: String? = ""
    /**
     * PKCE code verifier made in the truecaller branch. Only its derived challenge goes to TcSdk,
     * so truecallerCallback.onSuccess sends the verifier to the page with the authorization code;
     * the code cannot be redeemed without it.
     */
    var codeVerifier = ""
    /**
     * While true, showPhoneHint does nothing. The failure listener sets it back to false so the
     * page can ask again.
     */
    var phoneHintRequested = false

    /**
     * Created as a property so the registration happens during construction.
     * registerForActivityResult must be called before the activity reaches STARTED.
     */
    val activityResultLauncher: ActivityResultLauncher<IntentSenderRequest> =
        registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult(), PhoneHintResultHandler(this))

    /**
     * Routes results by request code: 1 file chooser, 100 TcSdk, 1001 location settings dialog,
     * 1002/1005 and 1004 camera captures, 101/1006 SMS consent or Instagram share. Other codes are
     * ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1 -> {
                // A cancelled chooser must still be answered. Passing null lets the page's file
                // input reset so it can be opened again.
                if (resultCode == RESULT_CANCELED) {
                    filePathCallback!!.onReceiveValue(null)
                    return
                }
                // Stays null when the result is neither OK nor CANCELED, so the page then receives
                // null.
                var results: Array<Uri>? = null
                if (resultCode == RESULT_OK) {
                    if (filePathCallback == null) return
                    var message: String? = null
                    var clipData: ClipData?
                    try {
                        // Several picks come back in clipData. A single pick has only dataString,
                        // kept in message. If data is null, the catch leaves clipData null and the
                        // single-item path runs.
                        clipData = data!!.clipData
                        message = data.dataString
                    } catch (_: Exception) {
                        clipData = null
                    }
                    if (clipData != null) {
                        // The array is pre-filled with Uri.EMPTY and each slot is overwritten, so
                        // two picked files give an array of their two URIs.
                        val uris = Array<Uri>(clipData.itemCount) { Uri.EMPTY }
                        for (i in 0 until clipData.itemCount) {
                            val item: ClipData.Item = clipData.getItemAt(i)
                            uris[i] = item.uri
                        }
                        results = uris
                    } else {
                        try {
                            // Some camera-style results carry a thumbnail bitmap under the "data"
                            // extra. It is inserted into MediaStore and the returned URI string
                            // replaces message. Without that extra the cast throws, the catch
                            // swallows it, and message keeps the picked file's dataString.
                            val bitmap = data!!.extras!!.get("data") as Bitmap
                            val bytes = ByteArrayOutputStream()
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
                            message = MediaStore.Images.Media.insertImage(contentResolver, bitmap, null, null)
                        } catch (_: Exception) {
                        }
                        results = arrayOf(Uri.parse(message))
                    }
                }
                filePathCallback!!.onReceiveValue(results)
                filePathCallback = null
            }

            // Passes code 100 results to TcSdk; any exception from it is swallowed.
            100 -> try {
                TcSdk.getInstance().onActivityResultObtained(this, requestCode, resultCode, data)
            } catch (e: Exception) {
            }

            // Answer from the location settings dialog that startLocationRequest opens with code
            // 1001. OK retries the request. Any other answer sends latitude and longitude as the
            // strings "0.0", so the page still gets a reply.
            1001 -> if (resultCode == RESULT_OK) {
                startLocationRequest()
            } else {
                try {
                    val obj = JSONObject()
                    obj.put("latitude", "0.0")
                    obj.put("longitude", "0.0")
                    binding.webView.loadUrl("javascript:locationPermissionCallBack($obj)")
                } catch (err: JSONException) {
                    err.printStackTrace()
                }
            }

            1002, 1005 -> {
                // The dialog shows while the photo is compressed. It is dismissed with !!, which
                // relies on onCreate having created it.
                if (resultCode == RESULT_OK) {
                    if (progressDialog != null && !progressDialog!!.isShowing) {
                        progressDialog!!.setCancelable(false)
                        progressDialog!!.show()
                    }
                    val nbApp = applicationContext as NBAppApplication
                    val filePathList = ArrayList<String>()
                    // Above API 23 the compressor reads the photo from the saved URI; on 23 and
                    // below it works from the saved bitmap. Both paths check the URI, and when it
                    // is missing a toast shows and the preview still opens with an empty list.
                    if (Build.VERSION.SDK_INT > 23) {
                        if (nbApp.mCameraPhotoUri != null) {
                            val photoPath = ImageCompressor.getInstance(this).compress(nbApp.mCameraPhotoUri).path
                            filePathList.add(photoPath)
                        } else {
                            Toast.makeText(applicationContext, "Temporarily Issue, pls try again", Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        if (nbApp.mCameraPhotoUri != null) {
                            val bitmap = nbApp.mCameraPhotoImageBitmap
                            val photoPath = ImageCompressor.getInstance(this).compressBitmap(bitmap).path
                            filePathList.add(photoPath)
                        } else {
                            Toast.makeText(applicationContext, "Temporarily Issue, pls try again", Toast.LENGTH_SHORT).show()
                        }
                    }
                    val previewIntent = Intent(applicationContext, AddPhotoFullImageActivity::class.java)
                    previewIntent.putExtra("PhotoPageSource", requestSource)
                    previewIntent.putExtra("PhotoPath", filePathList)
                    startActivity(previewIntent)
                    progressDialog!!.dismiss()
                }
            }

            // Result of the ID-proof capture, whose code 1004 comes from requestSource
            // "IdProofFromCamera". It also forwards trustBadgeObject. When nothing was saved it
            // shows no toast, and on API 23 and below it checks the bitmap rather than the URI.
            1004 -> {
                if (resultCode == RESULT_OK) {
                    if (progressDialog != null && !progressDialog!!.isShowing) {
                        progressDialog!!.setCancelable(false)
                        progressDialog!!.show()
                    }
                    val nbApp = applicationContext as NBAppApplication
                    val filePathList = ArrayList<String>()

                    if (Build.VERSION.SDK_INT > 23) {
                        if (nbApp.mCameraPhotoUri != null) {
                            val file = ImageCompressor.getInstance(this).compress(nbApp.mCameraPhotoUri)
                            filePathList.add(file.path)
                        }
                    } else {
                        if (nbApp.mCameraPhotoImageBitmap != null) {
                            val bitmap = nbApp.mCameraPhotoImageBitmap
                            val file = ImageCompressor.getInstance(this).compressBitmap(bitmap)
                            filePathList.add(file.path)
                        }
                    }

                    val previewIntent = Intent(applicationContext, AddPhotoFullImageActivity::class.java)
                    previewIntent.putExtra("PhotoPageSource", requestSource)
                    previewIntent.putExtra("TrustBadgeObject", trustBadgeObject)
                    previewIntent.putExtra("PhotoPath", filePathList)
                    startActivity(previewIntent)
                    progressDialog!!.dismiss()
                }
            }

            // Takes the first run of 4 to 6 digits from the message text. For example "Your code
            // is 482913" sends {"OTP":"482913"} to signzyOTP, and "12345678" yields "123456"
            // because the match stops at six digits. Text with no such run sends nothing.
            101, 1006 -> if (resultCode == RESULT_OK) {
                try {
                    val otp = data!!.getStringExtra("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE")
                    var message: String? = null
                    val pattern = Pattern.compile("[0-9]{4,6}+")
                    val matcher = pattern.matcher(otp)
                    if (matcher.find()) {
                        message = matcher.group(0)
                    }
                    if (message != null && message != "") {
                        val jsonObject = JSONObject()
                        jsonObject.put("OTP", message)
                        binding.webView.evaluateJavascript("signzyOTP($jsonObject)", null)
                    }
                } catch (err: JSONException) {
                    err.printStackTrace()
                }
            }
        }
    }

    /**
     * A listener is registered on every call. Only an update that is available and allowed as
     * FLEXIBLE starts the Play update flow, with request code 1007. Failures are only printed.
     */
    fun checkAppUpdate() {
        appUpdateManager!!.registerListener(UpdateDownloadListener(this))
        val appUpdateInfoTask = appUpdateManager!!.appUpdateInfo
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
                appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)
            ) {
                try {
                    appUpdateManager!!.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, this, 1007)
                } catch (e: IntentSender.SendIntentException) {
                    e.printStackTrace()
                }
            }
        }
        appUpdateInfoTask.addOnFailureListener { e ->
            e.printStackTrace()
        }
    }

    /**
     * Receives the local "ImageUploadCompleted" broadcast registered in onCreate. It closes the
     * dialog if it is showing and tells the page to run uploadPhotoSkip.
     */
    val imageUploadReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (progressDialog != null && progressDialog!!.isShowing) {
                progressDialog!!.dismiss()
            }
            runOnUiThread { binding.webView.loadUrl("javascript:uploadPhotoSkip()") }
        }
    }

    /**
     * Receives "HoroscopeUploadCompleted" and passes UploadStatus and UploadMessage to
     * HoroscopeUploadCompleted on the page. A missing status reads as false.
     */
    val horoscopeUploadReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (progressDialog != null && progressDialog!!.isShowing) {
                progressDialog!!.dismiss()
            }
            runOnUiThread {
                binding.webView.loadUrl("javascript:HoroscopeUploadCompleted(${uploadResult(intent)})")
            }
        }
    }

    /** The result that ImageUploadService broadcasts, as the page reads it. */
    private fun uploadResult(intent: Intent) = JSONObject()
        .put("UploadStatus", intent.getBooleanExtra("UploadStatus", false))
        .put("UploadMessage", intent.getStringExtra("UploadMessage"))

    /**
     * Receives "TrustBadgeUploadCompleted" and passes UploadStatus and UploadMessage to
     * TrustBadgeUploadCompleted on the page, the same way as the horoscope receiver.
     */
    val trustBadgeUploadReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (progressDialog != null && progressDialog!!.isShowing) {
                progressDialog!!.dismiss()
            }
            runOnUiThread { binding.webView.loadUrl("javascript:TrustBadgeUploadCompleted(${uploadResult(intent)})") }
        }
    }

    /**
     * Sets up the WebView and its clients, registers the SMS and upload receivers, chooses which
     * loader to show and builds and loads the start URL. It then acts on push-notification extras.
     * The progress dialog is created partway through, so code reached before that point must not
     * touch it.
     */
    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_home_screen)
        // Back presses never finish the activity directly. The page's appBackEventHandler decides,
        // for example by sending ExitPopup.
        onBackPressedDispatcher.addCallback(this, backPressCallback)
        appUpdateManager = com.google.android.play.core.appupdate.AppUpdateManagerFactory.create(this)
        // JavaScript and DOM storage are needed for the web app and the bridge. File and content
        // access are enabled, pages may open windows, and media may play without a tap.
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.settings.builtInZoomControls = true
        binding.webView.settings.useWideViewPort = true
        binding.webView.settings.loadWithOverviewMode = true
        binding.webView.settings.domStorageEnabled = true
        binding.webView.settings.displayZoomControls = false
        binding.webView.settings.allowFileAccess = true
        binding.webView.settings.javaScriptCanOpenWindowsAutomatically = true
        binding.webView.settings.allowContentAccess = true
        binding.webView.settings.mediaPlaybackRequiresUserGesture = false
        binding.webView.setWebChromeClient(AppWebChromeClient())
        // When the shared webAppsCacheChanged flag is set, this start wipes cache, form data and
        // history once and clears the flag. Logout also sets it to false.
        if (CommonUtils.webAppsCacheChanged) {
            binding.webView.clearCache(true)
            binding.webView.clearFormData()
            binding.webView.clearHistory()
            CommonUtils.webAppsCacheChanged = false
        }
        // Registered before the page loads, so an OTP SMS that arrives while the page is open
        // reaches smsReceiver.
        registerSmsReceiver()
        instance = this
        AppPrefs.instance.init(this)
        /* Start - WebView Glassbox Tracking code */
        if (AppPrefs.get("0", "0") == "1") {
            try {
                Glassbox.trackView(binding.webView)
            } catch (e: GlassboxRecordingException) {
                e.printStackTrace()
            }
        }
        /* End - WebView Glassbox Tracking code */

        /* Start - App Language Configuration */
        AppPrefs.instance.init(applicationContext)
        val lang = AppPrefs.get("tm", "AppLanguage").toString().lowercase(Locale.getDefault())
        if ((lang == "bn")) {
            Locale("bn")
        } else if ((lang == "en")) {
            Locale("en")
        } else if ((lang == "gj") || (lang == "or")) {
            Locale("en")
        } else if ((lang == "hi")) {
            Locale("hi")
        } else if ((lang == "kn")) {
            Locale("kn")
        } else if ((lang == "ml")) {
            Locale("ml")
        } else if ((lang == "mt")) {
            Locale("mr")
        } else if ((lang == "pa")) {
            Locale("pa")
        } else if ((lang == "tl")) {
            Locale("te")
        } else if ((lang == "tm")) {
            Locale("ta")
        } else {
            Locale("en")
        }
        /* End - App Language Configuration */

        /* Start - Load Url in WebView */
        AppPrefs.instance.init(applicationContext)

        // ForRegistration chooses the registration loader and a delayed first load. login_data and
        // openSplashScreen write it back to false.
        val isRegistration = AppPrefs.get(false, "ForRegistration") as Boolean

        AppPrefs.instance.init(applicationContext)
        // A true Language preference wins over registration and shows the general loader. Both
        // loaders are hidden later by onPageFinished or the page_rendered event.
        if (AppPrefs.get(false, "Language") as Boolean) {
            binding.loaderLayout.visibility = View.VISIBLE
            binding.llRegLoader.visibility = View.GONE
        } else {
            if (isRegistration) {
                binding.llRegLoader.visibility = View.VISIBLE
                binding.loaderLayout.visibility = View.GONE
            } else {
                binding.loaderLayout.visibility = View.VISIBLE
                binding.llRegLoader.visibility = View.GONE
            }
        }

        // Downloads are handed to whichever app handles ACTION_VIEW for the URL; user agent,
        // disposition, MIME type and length are ignored. If no app handles it, startActivity
        // throws.
        binding.webView.setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse(url)
            startActivity(i)
        }
        binding.webView.setWebViewClient(object : BaseWebViewClient() {
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            }

            override fun onPageFinished(view: WebView, url: String) {
                // Skips view changes once the activity is finishing, for example after
                // MoveToSplash has called finish().
                if (!isFinishing) {
                    binding.loaderLayout.visibility = View.GONE
                    binding.llRegLoader.visibility = View.GONE
                }
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Only the web app's own host loads here, beside the bridge; other pages open outside the app.
                if (Uri.parse(url).host != Uri.parse(webViewUrl).host) {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    return true
                }
                return false
            }

            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
            }

            override fun onLoadResource(view: WebView, url: String) {}
        })
        // Exposes JsBridge to page scripts as the global object onWebAppsClick, so the page calls
        // onWebAppsClick.onResponse(jsonText). Only methods marked @JavascriptInterface are
        // reachable.
        binding.webView.addJavascriptInterface(JsBridge(), "onWebAppsClick")
        AppPrefs.instance.init(this)
        webViewUrl = AppPrefs.get("", "WebViewUrl") as String
        println("url=> $webViewUrl")
        val obj = JSONObject()
        // For URLs containing "/webview/", the tokens, fixed version values and language are
        // appended as one raw JSON path segment. For example ".../webview/home" becomes
        // ".../webview/home/{"RTN":"…","ATN":"…","APPVERSION":"6.3","APPVERSIONCODE":79,"LANG":"…"}".
        if (webViewUrl.contains("/webview/")) {
            try {
                AppPrefs.instance.init(applicationContext)
                obj.put("RTN", AppPrefs.get("", "RTN").toString())
                AppPrefs.instance.init(applicationContext)
                obj.put("ATN", AppPrefs.get("", "ATN").toString())
                obj.put("APPVERSION", "6.3")
                obj.put("APPVERSIONCODE", 79)
                obj.put("LANG", CommonUtils.AppUtils.getAppLanguage(applicationContext))
            } catch (_: JSONException) {
            }
            webViewUrl = "$webViewUrl/$obj"
        }
        // Registration starts wait 1000 ms before the first load. The URL is copied into a local
        // first, so later changes to webViewUrl do not change what the delayed load opens.
        if (isRegistration) {
            val url = webViewUrl
            Handler().postDelayed({ binding.webView.loadUrl(url) }, 1000L)
        } else {
            binding.webView.loadUrl(webViewUrl)
        }
        /* End - Load Url in WebView */
        // Start - Photo Upload
        val filter = IntentFilter("ImageUploadCompleted")
        // The three upload receivers are registered on LocalBroadcastManager here and unregistered
        // in onDestroy. The dialog created just below is the one each receiver dismisses.
        LocalBroadcastManager.getInstance(this).registerReceiver(imageUploadReceiver, filter)
        progressDialog = ProgressDialog(this)
        progressDialog!!.setMessage(getString(R.string.loading))
        // End - Photo Upload
        val horoscopeFilter = IntentFilter("HoroscopeUploadCompleted")
        LocalBroadcastManager.getInstance(this).registerReceiver(horoscopeUploadReceiver, horoscopeFilter)
        val trustBadgeFilter = IntentFilter("TrustBadgeUploadCompleted")
        LocalBroadcastManager.getInstance(this).registerReceiver(trustBadgeUploadReceiver, trustBadgeFilter)

        val firebaseActionObtained = intent.getStringExtra("FirebaseAction")
        firebaseAction = firebaseActionObtained
        // A non-blank FirebaseAction extra is logged as a PushNotificationHits "Clicked" event;
        // blank or missing extras log nothing.
        if (firebaseActionObtained != null && firebaseActionObtained.trim().isNotEmpty()) {
            EventLogger.logEvent(this, "PushNotificationHits", firebaseActionObtained, "Clicked")
        }
        pushMessageUrl = intent.getStringExtra(CommonUtils.WEB_URL_KEY)
        val landingType: Int = intent.getIntExtra(CommonUtils.PN_LANDING_TYPE_KEY, 0)
        // With a push URL, landing type 1 opens it in an outside app, and a missing handler is
        // ignored. Type 2 opens it in PaymentWebviewActivity. Type 0, the default, or any other
        // value does nothing beyond the normal page load.
        if (pushMessageUrl != "" && pushMessageUrl != null) {
            if (landingType == 1) {
                val viewIntent = Intent(Intent.ACTION_VIEW, Uri.parse(pushMessageUrl))
                try {
                    startActivity(viewIntent)
                } catch (e: ActivityNotFoundException) {
                }
            } else if (landingType == 2) {
                val checkoutIntent = Intent(applicationContext, PaymentWebviewActivity::class.java)
                checkoutIntent.putExtra("WebviewUrl", pushMessageUrl)
                startActivity(checkoutIntent)
            }
        }
        val intent = getIntent()
        val webviewNotificationCheck: String? = intent.getStringExtra("WebviewNotification")
        val messageType: Int = getIntent().getIntExtra("MessageType", 0)

        println(webviewNotificationCheck + "space" + messageType)
        // Only a WebviewNotification of "0" acts. The listed message types open the add-photo
        // chooser with empty WhatsApp number and the editAddPhoto back tag. Type 25 opens the
        // dialer on CustomerSupportNo when that is non-blank.
        if (webviewNotificationCheck != null) {
            if ((webviewNotificationCheck == "0")) {
                if ((messageType == 47) || (messageType == 401) || (messageType == 39) || (messageType == 21) || (messageType == 23) || (messageType == 48)) {
                    val addPhotoIntent = Intent(applicationContext, ChoosePhotosFromActivity::class.java)
                    addPhotoIntent.putExtra("PhotoPageSource", "add_photo")
                    addPhotoIntent.putExtra("AddPhotoWhatsAppNo", "")
                    addPhotoIntent.putExtra("addPhotoBackPress", "editAddPhoto")
                    startActivity(addPhotoIntent)
                } else if (messageType == 25) {
                    val phoneNumber = getIntent().getStringExtra("CustomerSupportNo")
                    if (phoneNumber != null && phoneNumber.trim().isNotEmpty()) {
                        val dialIntent = Intent(Intent.ACTION_DIAL).apply {
                            data = Uri.parse("tel:$phoneNumber")
                        }
                        startActivity(dialIntent)
                    }
                }
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    /**
     * Undoes the registrations from onCreate. The SMS receiver is unregistered only when the flag
     * says it is registered, and the flag is reset so a second call does nothing.
     */
    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(imageUploadReceiver)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(horoscopeUploadReceiver)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(trustBadgeUploadReceiver)

        if (smsReceiverRegistered) {
            unregisterReceiver(smsReceiver)
            smsReceiverRegistered = false
        }
    }

    /**
     * Listens for SMS_RETRIEVED and starts both the SMS Retriever and the User Consent API.
     * startSmsUserConsent(null) accepts any sender. On 26+ the broadcaster must hold the named
     * SEND permission, and on 33+ the receiver must be marked exported because the broadcast comes
     * from Play services. If registerReceiver throws, the flag stays false.
     */
    fun registerSmsReceiver() {
        try {
            val smsListenerFilter = IntentFilter().apply {
                addAction("com.google.android.gms.auth.api.phone.SMS_RETRIEVED")
            }
            if (Build.VERSION.SDK_INT >= 33) {
                registerReceiver(
                    smsReceiver, smsListenerFilter, "com.google.android.gms.auth.api.phone.permission.SEND", null,
                    Context.RECEIVER_EXPORTED
                )
            } else if (Build.VERSION.SDK_INT >= 26) {
                registerReceiver(
                    smsReceiver, smsListenerFilter, "com.google.android.gms.auth.api.phone.permission.SEND", null
                )
            } else {
                registerReceiver(smsReceiver, smsListenerFilter)
            }
            smsReceiverRegistered = true
            com.google.android.gms.auth.api.phone.SmsRetriever.getClient(this).startSmsRetriever()
            com.google.android.gms.auth.api.phone.SmsRetriever.getClient(this).startSmsUserConsent(null)
        } catch (_: Exception) {
        }
    }

    /**
     * Reports the value only while preference "0" is "1", the same switch onCreate uses for
     * WebView tracking. Errors from the report are printed and ignored.
     */
    fun sendGlassboxEventIfEnabled(value: String) {
        AppPrefs.instance.init(this)
        if (AppPrefs.get("0", "0") == "1") {
            try {
                CommonUtils.AppUtils.reportUserEvent(this, value)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Maps requestSource to the code onActivityResult reads back: IdProofFromCamera gives 1004
     * with the trust-badge preview, registrationAddPhoto gives 1005, and any other source, such as
     * add_photo or HoroscopeFromCamera, gives 1002.
     */
    fun openCameraOrGallery() {
        if (requestSource == "IdProofFromCamera") {
            CommonUtils.AppUtils.openCameraForPhoto(this, requestSource, 1004)
        } else if (requestSource == "registrationAddPhoto") {
            CommonUtils.AppUtils.openCameraForPhoto(this, requestSource, 1005)
        } else {
            CommonUtils.AppUtils.openCameraForPhoto(this, requestSource, 1002)
        }
    }

    /**
     * The object page scripts reach as onWebAppsClick; onResponse is its one entry point and
     * dispatches on event_name.
     */
    inner class JsBridge {
        /** The screen this bridge answers for. */
        @JvmField
        val activity: HomeScreenActivity = this@HomeScreenActivity

        /**
         * Called on the WebView's JavaScript thread, not the main thread, which is why view and
         * dialog work is wrapped in runOnUiThread. Without a validated connection nothing happens.
         * A missing required field throws, and the outer catch only prints it, so the page gets no
         * reply.
         */
        @JavascriptInterface
        fun onResponse(postRequestObj: String?) {
            val activity = this@HomeScreenActivity
            if (CommonUtils.AppUtils.isInternetValidated(applicationContext)) {
                try {
                    val postRequestJsonObj = JSONObject(postRequestObj!!)
                    val eventType = postRequestJsonObj.getString("event_name")
                    when (eventType) {
                        "appflyer_dataclear" -> {
                            AppPrefs.instance.init(applicationContext)
                            // Empties the deep-link data that page_rendered would otherwise
                            // forward to the page's AppsFlyerData.
                            AppPrefs.put("", "APPFLY_DEEKLINK_DATA", 1)
                        }

                        "autostart_navigation" -> CommonUtils.AppUtils.openAutoStartSettings(activity)
                        "dial_pad" -> {
                            val dialIntent: Intent
                            // ACTION_DIAL only fills the dialer with the number, so no call
                            // permission is needed. A missing PHONENO throws and the event is
                            // dropped.
                            val phoneNo = postRequestJsonObj.getString("PHONENO")
                            dialIntent = Intent(Intent.ACTION_DIAL)
                            dialIntent.data = Uri.parse("tel:$phoneNo")
                            startActivity(dialIntent)
                        }

                        "share_profile" -> {
                            // Shares the PHONENO text through a chooser titled with the localized
                            // share_profile string. Blank values skip it, and launch errors are
                            // swallowed.
                            val shareProfilePhoneNo =
                                postRequestJsonObj.optString("PHONENO", "")
                            if (shareProfilePhoneNo.trim() != "") {
                                try {
                                    val shareIntent = Intent(Intent.ACTION_SEND)
                                    shareIntent.type = "text/plain"
                                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareProfilePhoneNo)
                                    startActivity(
                                        Intent.createChooser(
                                            shareIntent,
                                            CommonUtils.AppUtils.fromHtml(getString(R.string.share_profile))
                                        )
                                    )
                                } catch (_: Exception) {
                                }
                            }
                        }

                        "eventGATrack" -> {
                            // The label comes from the "lable" key. A missing eventValue becomes
                            // 0, while a missing category, action or label throws and drops the
                            // event.
                            val eventCategory = postRequestJsonObj.getString("eventCategory")
                            val eventAction = postRequestJsonObj.getString("eventAction")
                            val eventLabel = postRequestJsonObj.getString("lable")
                            val eventValue = postRequestJsonObj.optLong("eventValue", 0L)
                            EventLogger.logEvent(
                                activity,
                                eventCategory,
                                eventAction,
                                eventLabel,
                                eventValue
                            )
                        }

                        "screenGATrack" -> {
                            // Logs screen_view with both screen_name and screen_class set to
                            // screenName.
                            val screen = postRequestJsonObj.getString("screenName")
                            val firebaseAnalytics = FirebaseAnalytics.getInstance(activity)
                            val bundle = Bundle()
                            bundle.putString("screen_name", screen)
                            bundle.putString("screen_class", screen)
                            firebaseAnalytics.logEvent("screen_view", bundle)
                        }

                        "notificationSettingsPermission" -> CommonUtils.openNotificationSettings(activity)
                        "playstore_rating" -> {
                            // Opens the page-given url with ACTION_VIEW, for example a store
                            // listing; a missing url throws.
                            val url = postRequestJsonObj.getString("url")

                            val i = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            startActivity(i)
                        }

                        "GooglePlayStoreReview" -> CommonUtils.AppUtils.requestInAppReview(activity)
                        "settingsPermission" -> {
                            // Opens this app's details page in system settings, where the user can
                            // change permissions by hand.
                            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            intent.addCategory(Intent.CATEGORY_DEFAULT)
                            intent.data = Uri.parse("package:$packageName")
                            startActivity(intent)
                        }

                        "language_select" -> {
                            // Same screen_view logging as screenGATrack, but the name comes from
                            // the "screen" field.
                            val lang = postRequestJsonObj.getString("screen")
                            // Log the language selection screen to Firebase Analytics
                            val fbAnalytics = FirebaseAnalytics.getInstance(activity)
                            val languageBundle = Bundle()
                            languageBundle.putString("screen_name", lang)
                            languageBundle.putString("screen_class", lang)
                            fbAnalytics.logEvent("screen_view", languageBundle)
                        }

                        "isNotificationEnabled" -> {
                            // Replies through isNotificationEnabledResponse with
                            // {"notifiPermission": flag}. The permission result for code 99 uses
                            // the same page function.
                            val notificationPermission = CommonUtils.getNotificationsEnabledFlag(activity)
                            try {
                                val obj = JSONObject()
                                obj.put("notifiPermission", notificationPermission)
                                runOnUiThread {
                                    binding.webView.loadUrl("javascript:isNotificationEnabledResponse($obj)")
                                }
                            } catch (_: Exception) {
                            }
                        }

                        "missed_verify" -> {
                            // The flag is set before the dialer opens, so when the user comes back
                            // onResume asks the page to run checkMissedVerify.
                            setMissedVerifyPending(activity)
                            val missedVerifyPH = postRequestJsonObj.getString("PHONENO")
                            val missedVerifyIntent = Intent(Intent.ACTION_DIAL)
                            missedVerifyIntent.data = Uri.parse("tel:$missedVerifyPH")
                            startActivity(missedVerifyIntent)
                        }

                        "showPhoneHint" -> showPhoneHint(activity)
                        "whatsapp" -> {
                            // Missing WHATSAPPNO becomes an empty string, which shareToWhatsApp
                            // receives together with an empty message.
                            val whatsappPhoneNumber = postRequestJsonObj.optString("WHATSAPPNO", "")
                            runOnUiThread {
                                CommonUtils.AppUtils.shareToWhatsApp(activity, whatsappPhoneNumber, "")
                            }
                        }

                        "horoscope_from_phone" -> {
                            // Opens the album picker with PhotoPageSource HoroscopeFromGallery,
                            // started for result with code 1003.
                            val intentHoroscope = Intent(applicationContext, ChooseGalleryAlbumActivity::class.java)
                            intentHoroscope.putExtra("PhotoPageSource", "HoroscopeFromGallery")
                            startActivityForResult(intentHoroscope, 1003)
                        }

                        "horoscope_from_camera" -> {
                            // requestSource becomes HoroscopeFromCamera, which openCameraOrGallery
                            // maps to code 1002, so the capture ends in the generic preview
                            // branch.
                            runOnUiThread {
                                requestCameraPermission(activity, "HoroscopeFromCamera")
                            }
                        }

                        "change_language" -> {
                            // The new language is saved first, so getAppLanguage below already
                            // returns it for LANG, and the page is told to refresh through
                            // noOfMatchesCallBack before the server request is built.
                            val lang = postRequestJsonObj.getString("lang")
                            CommonUtils.AppUtils.setAppLanguage(applicationContext, lang)
                            runOnUiThread {
                                binding.webView.loadUrl("javascript:noOfMatchesCallBack()")
                            }
                            var updateLang = CommonUtils.AppUtils.buildRequestParams(applicationContext)
                            var updateRes: Call<BaseResponse>
                            AppPrefs.instance.init(applicationContext)
                            // "ID" is read from the "MatriId" preference. The other fields come from the app
                            // helpers plus the chosen language.
                            updateLang.put("ID", AppPrefs.get("", "MatriId").toString())
                            updateLang.put("RTN", AppPrefs.get("", "RTN").toString())
                            updateLang.put("ATN", AppPrefs.get("", "ATN").toString())
                            updateLang.put("REGISTERID", CommonUtils.AppUtils.getFcmToken(applicationContext))
                            updateLang.put("LANG", CommonUtils.AppUtils.getAppLanguage(applicationContext))
                            updateLang.put("DEVICEDETAIL", CommonUtils.AppUtils.getDeviceInfo(applicationContext))
                            updateLang.put("APPVERSION", CommonUtils.AppUtils.getAppVersionName(applicationContext))

                            updateRes = apiService.changeLanguage(updateLang)

                            // The owner is passed both as context and as the callback for request 9.
                            ApiClient.getInstance().callApi(updateRes, activity, 9, activity)

                            // The current screen is set right after the request is handed off, not when its
                            // response arrives.
                            CommonUtils.AppUtils.setCurrentScreen(applicationContext, "home")
                        }

                        "register_photo_add", "photo_add" -> {
                            // Saves PHOTOCOUNT and GENDER for the picker screens.
                            // register_photo_add sets both PhotoPageSource and the back-press tag
                            // to registrationAddPhoto; photo_add sets add_photo and editAddPhoto.
                            val photoCount = postRequestJsonObj.optInt("PHOTOCOUNT", 0)
                            val gender = postRequestJsonObj.optString("GENDER", "")
                            AppPrefs.instance.init(applicationContext)
                            AppPrefs.put(photoCount, "AddedPhotoCount", 1)
                            AppPrefs.instance.init(applicationContext)
                            AppPrefs.put(gender, "Gender", 1)
                            val addPhotoIntent = Intent(applicationContext, ChooseGalleryAlbumActivity::class.java)
                            if (eventType == "register_photo_add") {
                                addPhotoIntent.putExtra("PhotoPageSource", "registrationAddPhoto")
                                addPhotoIntent.putExtra("addPhotoBackPress", "registrationAddPhoto")
                            } else {
                                addPhotoIntent.putExtra("PhotoPageSource", "add_photo")
                                addPhotoIntent.putExtra("addPhotoBackPress", "editAddPhoto")
                            }
                            startActivity(addPhotoIntent)
                        }

                        "Add_photo" -> {
                            // maxCount is the remaining allowance. For example, a
                            // MaximumPhotoCount of 10 saved from MAXPHOTO at login and a
                            // PHOTOCOUNT of 3 give a maxCount of 7.
                            val addPhotoIntent = Intent(applicationContext, ChooseGalleryMergedActivity::class.java)

                            addPhotoIntent.putExtra("PhotoPageSource", "registrationAddPhoto")
                            AppPrefs.instance.init(activity)
                            AppPrefs.instance.init(activity)
                            addPhotoIntent.putExtra(
                                "maxCount",
                                AppPrefs.get(10, "MaximumPhotoCount") as Int - postRequestJsonObj.optInt("PHOTOCOUNT", 0)
                            )
                            startActivity(addPhotoIntent)
                        }

                        "photo_upload_camera" -> {
                            // requestSource becomes add_photo, so the capture uses code 1002 and
                            // the generic preview.
                            runOnUiThread {
                                requestCameraPermission(activity, "add_photo")
                            }
                        }

                        "photo_whatsapp" -> {
                            // This event and horoscope_via_whatsapp read the number from the
                            // "WHATSAPP" key, not "WHATSAPPNO".
                            val whatsappPhotoNo = postRequestJsonObj.optString("WHATSAPP", "")
                            runOnUiThread {
                                CommonUtils.AppUtils.shareToWhatsApp(activity, whatsappPhotoNo, "")
                            }
                        }

                        "horoscope_via_whatsapp" -> {
                            val whatsappHoroscopeNo = postRequestJsonObj.optString("WHATSAPP", "")
                            runOnUiThread {
                                CommonUtils.AppUtils.shareToWhatsApp(activity, whatsappHoroscopeNo, "")
                            }
                        }

                        "logout" -> runOnUiThread {
                            val params = CommonUtils.AppUtils.buildRequestParams(activity)
                            AppPrefs.instance.init(applicationContext)
                            params.put("ID", AppPrefs.get("", "MatriId").toString())
                            AppPrefs.instance.init(applicationContext)
                            params.put("RTN", AppPrefs.get("", "RTN").toString())
                            AppPrefs.instance.init(applicationContext)
                            params.put("ATN", AppPrefs.get("", "ATN").toString())
                            val call = apiService.performLogout(params)
                            ApiClient.getInstance().callApi(call, activity, 5, activity)
                            AppPrefs.instance.init(applicationContext)
                            // Read before the clear below, which would otherwise erase them.
                            val mobileNo = AppPrefs.get("", "MobileNo") as String
                            AppPrefs.instance.init(applicationContext)
                            val countryCodeName = AppPrefs.get("", CommonUtils.COUNTRY_NAME_KEY) as String
                            AppPrefs.instance.init(applicationContext)
                            val countryCode = AppPrefs.get(0, CommonUtils.COUNTRY_CODE_KEY) as Int
                            AppPrefs.instance.init(applicationContext)
                            val appLanguage = AppPrefs.get("tm", "AppLanguage") as String
                            val fcmToken = CommonUtils.AppUtils.getFcmToken(applicationContext)
                            AppPrefs.instance.init(applicationContext)
                            val webLogin = AppPrefs.get("1", "Weblogin") as String
                            AppPrefs.instance.init(applicationContext)
                            // clear() followed by apply() empties the preference file; the writes
                            // that follow put back only the six saved values.
                            AppPrefs.editor.clear()
                            AppPrefs.editor.apply()
                            // Restore the values that survive a logout
                            AppPrefs.instance.init(applicationContext)
                            AppPrefs.put(mobileNo, "MobileNo", 2)
                            AppPrefs.instance.init(applicationContext)
                            AppPrefs.put(countryCode, CommonUtils.COUNTRY_CODE_KEY, 2)
                            AppPrefs.instance.init(applicationContext)
                            AppPrefs.put(countryCodeName, CommonUtils.COUNTRY_NAME_KEY, 2)
                            AppPrefs.instance.init(applicationContext)
                            AppPrefs.put(appLanguage, "AppLanguage", 2)
                            AppPrefs.instance.init(applicationContext)
                            AppPrefs.put(fcmToken, "FCMToken", 2)
                            AppPrefs.instance.init(applicationContext)
                            AppPrefs.put(webLogin, "Weblogin", 2)
                            CommonUtils.sessionData = ""
                            CommonUtils.sessionToken = ""
                            runOnUiThread { binding.webView.clearCache(true) }
                            CommonUtils.webAppsCacheChanged = false
                            AppPrefs.instance.init(applicationContext)
                            AppPrefs.put("1", "logout", 1)
                            AppPrefs.instance.init(applicationContext)
                            // When Weblogin is "1", the app restarts through SplashScreenActivity
                            // and this activity finishes. Otherwise LoginActivity opens with
                            // NEW_TASK and CLEAR_TASK flags.
                            if (AppPrefs.get("1", "Weblogin").toString() == "1") {
                                startActivity(Intent(applicationContext, SplashScreenActivity::class.java))
                                finish()
                            } else {
                                val loginIntent = Intent(applicationContext, LoginActivity::class.java)
                                loginIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                startActivity(loginIntent)
                            }
                        }

                        "trustbadge_file" -> {
                            // Start - Select File From Phone
                            val trustBadgeData = postRequestJsonObj.getString("data")
                            // The data field is read twice: as raw text, forwarded as
                            // TrustBadgeObject, and as an object for DOCNAME and BACKPAGE. If data
                            // is not a JSON object, the !! throws and the outer catch drops the
                            // event.
                            val proofName = postRequestJsonObj.optJSONObject("data")!!.optString("DOCNAME")
                            val photoIntent = Intent(applicationContext, ChooseGalleryAlbumActivity::class.java)
                            photoIntent.putExtra("PhotoPageSource", "TrustBadgeUpload")
                            photoIntent.putExtra("TrustBadgeObject", trustBadgeData)
                            photoIntent.putExtra("ProofName", proofName)
                            photoIntent.putExtra(
                                CommonUtils.FRONT_AND_BACK_KEY,
                                postRequestJsonObj.optJSONObject("data")!!.optInt("BACKPAGE")
                            )
                            startActivity(photoIntent)
                        }

                        "trustbadge_file_whatsapp" -> {
                            // Start - Select Whatsapp
                            val trustBadgeWACapture = postRequestJsonObj.getJSONObject("data").optString("WHATSAPP", "")
                            runOnUiThread {
                                CommonUtils.AppUtils.shareToWhatsApp(activity, trustBadgeWACapture, "")
                            }
                        }

                        "trustbadge_file_camera" -> {
                            // Start - Capture File From Camera
                            val trustBadgeData = postRequestJsonObj.getString("data")
                            // The data text is stored before the camera flow starts, because the
                            // 1004 capture result reads trustBadgeObject when the user returns.
                            setTrustBadgeObject(activity, trustBadgeData)
                            runOnUiThread {
                                requestCameraPermission(activity, "IdProofFromCamera")
                            }
                        }

                        "apps_flyer" -> {
                            // values is an array of {key, value} objects flattened into a map; for
                            // example [{"key":"plan","value":"gold"}] gives {plan=gold}. A blank
                            // event name skips logging. A values field that is not an array makes
                            // optJSONArray return null, and the !! throws.
                            val eventName = postRequestJsonObj.optString("data", "")
                            val eventValues = HashMap<String, Any>()
                            if (postRequestJsonObj.has("values")) {
                                val valueObj = postRequestJsonObj.optJSONArray("values")!!
                                for (j in 0 until valueObj.length()) {
                                    val eventValue = valueObj.getJSONObject(j)
                                    eventValues[eventValue.getString("key")] =
                                        eventValue.getString("value")
                                }
                            }
                            if (eventName != null && !eventName.trim()
                                    .equals("", ignoreCase = false)
                            ) {
                                AppsFlyerLib.getInstance().logEvent(
                                    applicationContext, eventName, eventValues
                                )
                            }
                        }

                        "apps_flyer_userid" -> {
                            // Sets the customer user id only for a non-blank matriid.
                            val appflyerMatriId = postRequestJsonObj.optString("matriid", "")
                            if (appflyerMatriId != null && !appflyerMatriId.trim()
                                    .equals("", ignoreCase = false)
                            ) {
                                AppsFlyerLib.getInstance().setCustomerUserId(appflyerMatriId)
                            }
                        }

                        "OpenwhatsappWithContent" -> {
                            // Start - Share Content on Whatsapp
                            if (CommonUtils.AppUtils.isWhatsAppInstalled(activity)) {
                                val waContentShareNo = postRequestJsonObj.optString("WHATSAPPNO", "")
                                val whatsappContent = postRequestJsonObj.optString("WHATSAPPMSG", "")
                                val waContentShareImg = postRequestJsonObj.optString("WHATSAPPIMG", "")
                                // When WHATSAPPIMG is present, the dialog shows and the bitmap is
                                // loaded and saved on this JavaScript thread. The share is then
                                // built on the main thread with text, the image stream, or both,
                                // and is aimed at the com.whatsapp package.
                                if (postRequestJsonObj.has("WHATSAPPIMG")) {
                                    runOnUiThread {
                                        if (progressDialog != null && !progressDialog!!.isShowing) {
                                            progressDialog!!.setCancelable(false)
                                            progressDialog!!.show()
                                        }
                                    }
                                    // An empty WHATSAPPIMG skips loading and leaves the URI null,
                                    // so only the text is shared.
                                    val waContentShareUri: Uri? = if (waContentShareImg != null && waContentShareImg != "") {
                                        CommonUtils.AppUtils.saveBitmapToUri(
                                            CommonUtils.AppUtils.loadBitmap(waContentShareImg)!!,
                                            activity
                                        )
                                    } else {
                                        null
                                    }
                                    runOnUiThread {
                                        progressDialog!!.dismiss()
                                        val shareIntent: Intent
                                        try {
                                            shareIntent = Intent(Intent.ACTION_SEND)
                                            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                            // The text is URL-decoded, so "Hi%20there" or
                                            // "Hi+there" becomes "Hi there".
                                            if (whatsappContent != "") {
                                                shareIntent.type = "text/plain"
                                                shareIntent.putExtra(Intent.EXTRA_TEXT, URLDecoder.decode(whatsappContent))
                                            }
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                            return@runOnUiThread
                                        }
                                        try {
                                            if (waContentShareUri != null) {
                                                shareIntent.putExtra(Intent.EXTRA_STREAM, waContentShareUri)
                                                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                                // With an image, the type switches to image/PNG
                                                // while any text stays in EXTRA_TEXT. The read grant
                                                // lets WhatsApp open the content URI.
                                                shareIntent.type = "image/PNG"
                                            }
                                            shareIntent.setPackage("com.whatsapp")
                                            // With neither text nor image nothing is launched; the
                                            // dialog has already been dismissed.
                                            if (whatsappContent == "" && waContentShareUri == null) {
                                                return@runOnUiThread
                                            }
                                            activity.startActivity(shareIntent)
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                        }
                                    }
                                } else {
                                    // Without a WHATSAPPIMG key the dialog is dismissed, even
                                    // though it was never shown on this path, and shareToWhatsApp
                                    // receives the number and the message.
                                    runOnUiThread {
                                        progressDialog!!.dismiss()
                                        CommonUtils.AppUtils.shareToWhatsApp(
                                            activity,
                                            waContentShareNo,
                                            whatsappContent
                                        )
                                    }
                                }
                            }
                        } // End - Share Content on Whatsapp
                        "app_update" -> {
                            // Start - App Update
                            checkAppUpdate()
                        }

                        "paymentcheckout" -> {
                            // Start - Payment Checkout Screen
                            val postData = postRequestJsonObj.getString("URL")
                            // URL and PARAMS are both required. They are passed as WebviewUrl and
                            // PostData to PaymentWebviewActivity.
                            val postParams = postRequestJsonObj.getString("PARAMS")
                            val intent = Intent(applicationContext, PaymentWebviewActivity::class.java)
                            intent.putExtra("WebviewUrl", postData)
                            intent.putExtra("PostData", postParams)

                            startActivity(intent)
                        }

                        "UPFRONT-UPI-PAYMENT" -> {
                            // Start - Initiate Payment from Phone
                            val upiApps = BaseRazorpay.getAppsWhichSupportUpi(applicationContext)
                            // The raw event JSON is forwarded only when at least one UPI app is
                            // installed. The outcome comes back in onResume through
                            // UPIWebviewActivity's static fields.
                            if (upiApps.size > 0) {
                                val intent = Intent(applicationContext, UPIWebviewActivity::class.java).apply {
                                    putExtra("ForUpiApp", true)
                                    putExtra("UPIEventObj", postRequestObj)
                                }
                                startActivity(intent)
                            }
                        } // End - Initiate Payment from Phone

                        "page_rendered" -> {
                            // Start - Page Rendered
                            if (!isFinishing) {
                                runOnUiThread {
                                    binding.loaderLayout.visibility = View.GONE
                                    binding.llRegLoader.visibility = View.GONE
                                }
                            }
                            AppPrefs.instance.init(applicationContext)
                            val mobileNo = AppPrefs.get("", "MobileNo") as String

                            AppPrefs.instance.init(applicationContext)
                            val countryCode = AppPrefs.get(0, CommonUtils.COUNTRY_CODE_KEY) as Int

                            AppPrefs.instance.init(applicationContext)
                            val appflyerDeepLinkUrl = AppPrefs.get("", "APPFLY_DEEKLINK_DATA") as String?

                            AppPrefs.instance.init(applicationContext)
                            val appflyerId = AppPrefs.get("", "AF_ID") as String

                            val regId = CommonUtils.AppUtils.getFcmToken(applicationContext)
                            val deviceDetail = CommonUtils.AppUtils.getDeviceInfo(applicationContext)
                            runOnUiThread {
                                try {
                                    val obj = JSONObject()
                                    obj.put("mobileNo", mobileNo)
                                    obj.put("DEVICEDETAIL", deviceDetail)
                                    obj.put("REGISTERID", regId)
                                    obj.put("COUNTRYCODE", countryCode)
                                    obj.put("AF_ID", appflyerId)
                                    // Sends mobile number, device details, FCM token, country code
                                    // and AF_ID to registerFieldsFromNative. If building the
                                    // object fails, the deep-link step below is skipped too.
                                    binding.webView.loadUrl("javascript:registerFieldsFromNative($obj)")
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                    return@runOnUiThread
                                }
                                // Deep-link data goes to AppsFlyerData only when it is non-empty;
                                // appflyer_dataclear empties it.
                                if (appflyerDeepLinkUrl != null) {
                                    try {
                                        if (!appflyerDeepLinkUrl.isEmpty()) {
                                            val obj = JSONObject()
                                            obj.put("appflyData", appflyerDeepLinkUrl)
                                            binding.webView.loadUrl("javascript:AppsFlyerData($obj)")
                                        }
                                    } catch (e: JSONException) {
                                        e.printStackTrace()
                                    }
                                }
                            }
                            val fromPage =
                                postRequestJsonObj.optString("from_page", "")
                            // googlePayEnable is inserted into the script as written, not quoted,
                            // so "true" runs googlePayEnable(true), "1" runs googlePayEnable(1),
                            // and an empty value runs googlePayEnable() with no argument.
                            if (fromPage.equals("payment", ignoreCase = true)) {
                                // Start - Get Payment Key
                                try {
                                    val paymentData = postRequestJsonObj.getJSONObject("data")
                                    paymentKey = paymentData.optString("Key")
                                    paymentSaltKey = paymentData.optString("saltkey")
                                    paymentUserCredentials = paymentData.optString("Usercredentials")
                                    val googlePayEnable = paymentData.optString("GOOGLEPAYENABLE")
                                    runOnUiThread {
                                        binding.webView.loadUrl("javascript:googlePayEnable($googlePayEnable)")
                                    }
                                } catch (ex: Exception) {
                                }
                                // End - Get Payment Key
                            }
                            val pageName = postRequestJsonObj.optString("page_name", "")
                            // On the signzy page, otp_autofill is kept in the companion field that
                            // smsReceiver checks for "1" before opening the SMS consent screen.
                            if (pageName.equals("signzy", ignoreCase = true)) {
                                setOtpAutofillField(postRequestJsonObj.optString("otp_autofill"))
                            }
                            // On the referral page an invite link is generated; see
                            // shareReferralLink.
                            if (pageName.equals("referral", ignoreCase = true)) {
                                shareReferralLink(activity)
                            }
                        }

                        "truecaller" -> {
                            // Works only on API 24 and up. The builder values are passed through
                            // to TcSdk as given. When the OAuth flow is usable, a random state,
                            // the scopes and a PKCE pair are set, an authorization code is
                            // requested, and the outcome arrives in truecallerCallback.
                            if (Build.VERSION.SDK_INT >= 24) {
                                val tcSdkOptions: TcSdkOptions =
                                    TcSdkOptions.Builder(activity, truecallerCallback).sdkOptions(32)
                                        .buttonColor(Color.parseColor("#F1BA11"))
                                        .buttonTextColor(Color.parseColor("#212529")).loginTextPrefix(0)
                                        .ctaText(1).buttonShapeOptions(256).footerType(1)
                                        .consentTitleOption(0).build()

                                TcSdk.init(tcSdkOptions)
                                if (TcSdk.getInstance().isOAuthFlowUsable()) {
                                    // A BigInteger of 130 random bits printed in base 32 (5 bits
                                    // per digit) gives a state of up to 26 characters.
                                    val state = BigInteger(130, SecureRandom()).toString(32)
                                    TcSdk.getInstance().setOAuthState(state)
                                    TcSdk.getInstance().setOAuthScopes(arrayOf("phone", "openid", "email", "profile"))
                                    // 64 random bytes in unpadded URL-safe base64 give an
                                    // 86-character verifier (512 bits / 6 bits per character,
                                    // rounded up), inside the 43 to 128 characters PKCE allows.
                                    val code = ByteArray(64)
                                    SecureRandom().nextBytes(code)
                                    val verifier = Base64.encodeToString(
                                        code,
                                        Base64.NO_PADDING or Base64.NO_WRAP or Base64.URL_SAFE
                                    )
                                    codeVerifier = verifier
                                    // Only the challenge goes to TcSdk. When the challenge is null
                                    // or empty, no authorization code is requested, yet the branch
                                    // still returns.
                                    val codeChallenge = com.obromex.android.sdk.oAuth.Pkce.codeChallenge(verifier)
                                    if (codeChallenge != null && codeChallenge.isNotEmpty()) {
                                        TcSdk.getInstance().setCodeChallenge(codeChallenge)
                                        TcSdk.getInstance().getAuthorizationCode(activity)
                                    }
                                    runOnUiThread {
                                    }
                                    return
                                }
                                runOnUiThread(androidx.activity.UiTaskRunnable(this, 15))
                            }
                        }

                        "InstagramShare" -> {
                            // base64Data and name are both required; see shareToInstagram for how
                            // the file is written and shared.
                            shareToInstagram(
                                activity,
                                postRequestJsonObj.getString("base64Data"),
                                postRequestJsonObj.getString("name")
                            )
                        }

                        "login_data" -> {
                            // Saves the session. MATRIID, PHONENO, COUNTRYCODE, COUNTRYCODENAME,
                            // ATN and RTN use get* calls, which throw when absent, and the catch
                            // then skips every later write. Optional fields fall back to empty
                            // strings or 0.
                            try {
                                AppPrefs.instance.init(applicationContext)
                                val matriId = postRequestJsonObj.getString("MATRIID")
                                AppPrefs.put(matriId, "MatriId", 2)
                                AppPrefs.instance.init(applicationContext)
                                val phoneNo = postRequestJsonObj.getString("PHONENO")
                                AppPrefs.put(phoneNo, "MobileNo", 2)
                                AppPrefs.instance.init(applicationContext)
                                val countryCode = postRequestJsonObj.getInt("COUNTRYCODE")
                                AppPrefs.put(countryCode, CommonUtils.COUNTRY_CODE_KEY, 2)
                                AppPrefs.instance.init(applicationContext)
                                val countryCodeName = postRequestJsonObj.getString("COUNTRYCODENAME")
                                AppPrefs.put(countryCodeName, CommonUtils.COUNTRY_NAME_KEY, 2)
                                AppPrefs.instance.init(applicationContext)
                                val atn = postRequestJsonObj.getString("ATN")
                                AppPrefs.put(atn, "ATN", 2)
                                AppPrefs.instance.init(applicationContext)
                                val rtn = postRequestJsonObj.getString("RTN")
                                AppPrefs.put(rtn, "RTN", 2)
                                AppPrefs.instance.init(applicationContext)
                                AppPrefs.put(true, "LoggedIn", 2)
                                AppPrefs.instance.init(applicationContext)
                                AppPrefs.put(false, "ForRegistration", 2)
                                val createdBy = postRequestJsonObj.optString("CREATEDBY", "")
                                AppPrefs.instance.init(applicationContext)
                                AppPrefs.put(createdBy, "ProfileCreatedFor", 2)
                                AppPrefs.instance.init(applicationContext)
                                val forRegistration = AppPrefs.get(false, "ForRegistration") as Boolean
                                AppPrefs.instance.init(applicationContext)
                                val maxPhoto = postRequestJsonObj.optInt("MAXPHOTO", 0)
                                AppPrefs.put(maxPhoto, "MaximumPhotoCount", 2)
                                AppPrefs.instance.init(applicationContext)
                                val glassboxEnable = postRequestJsonObj.optString("GLASSBOXENABLE", "")
                                // GLASSBOXENABLE is stored under key "0", the switch onCreate and
                                // sendGlassboxEventIfEnabled read.
                                AppPrefs.put(glassboxEnable, "0", 2)
                                val loginWebViewUrl = postRequestJsonObj.optString("WEBVIEWURL", "")
                                // WEBVIEWURL replaces the saved start URL only when non-empty.
                                // onCreate reads it on its next run, not on the page that is open
                                // now.
                                if (!loginWebViewUrl.isEmpty()) {
                                    AppPrefs.instance.init(applicationContext)
                                    AppPrefs.put(loginWebViewUrl, "WebViewUrl", 2)
                                }
                                val memberInfo = postRequestJsonObj.optJSONObject("GLASSBOXEMEMBERINFO")
                                // Member details are saved only when GLASSBOXEMEMBERINFO is an
                                // object. Glassbox events "1" and then "3" are then reported on
                                // the main thread, and each is sent only if key "0" is "1".
                                if (memberInfo != null) {
                                    println("glassBox$forRegistration")
                                    AppPrefs.instance.init(applicationContext)
                                    val age = memberInfo.optString("AGE", "")
                                    AppPrefs.put(age, "MemberAge", 2)
                                    AppPrefs.instance.init(applicationContext)
                                    val residential = memberInfo.optString("RESIDENTIAL")
                                    AppPrefs.put(residential, "MemberResidential", 2)
                                    AppPrefs.instance.init(applicationContext)
                                    val profileCreatedBy = memberInfo.optString("PROFILECREATEDBY")
                                    AppPrefs.put(profileCreatedBy, "MemberProfileCreatedBy", 2)
                                    AppPrefs.instance.init(applicationContext)
                                    val memberSinceDay = memberInfo.optString("MEMBERSINCEDAY", "")
                                    AppPrefs.put(memberSinceDay, "MemberSinceDay", 2)
                                    AppPrefs.instance.init(applicationContext)
                                    val profileFrom = memberInfo.optString("PROFILEFROM", "")
                                    AppPrefs.put(profileFrom, "MemberProfileFrom", 2)
                                    AppPrefs.instance.init(applicationContext)
                                    val membershipType = memberInfo.optString("MEMBERSHIPTYPE", "")
                                    AppPrefs.put(membershipType, "MembershipType", 2)
                                    AppPrefs.instance.init(applicationContext)
                                    val gender = memberInfo.optString("GENDER", "")
                                    AppPrefs.put(gender, "MemberGender", 2)
                                    println(memberInfo.optString("GENDER", ""))
                                    runOnUiThread {
                                        println("glassBox")
                                        sendGlassboxEventIfEnabled("1")
                                        sendGlassboxEventIfEnabled("3")
                                    }
                                }
                            } catch (_: Exception) {
                            }
                        }

                        "registrationAddPhoto", "add_photo" -> {
                            // eventType is reused as PhotoPageSource. Only registrationAddPhoto
                            // also logs the Registration addphoto event and tells the page to run
                            // skipAddLaterClickedNB.
                            val whatsappPhotoNo = postRequestJsonObj.optString("WHATSAPPNO", "")
                            val photoCount = postRequestJsonObj.optInt("PHOTOCOUNT", 0)
                            val gender = postRequestJsonObj.optString("GENDER", "")
                            AppPrefs.instance.init(applicationContext)
                            AppPrefs.put(photoCount, "AddedPhotoCount", 1)
                            AppPrefs.instance.init(applicationContext)
                            AppPrefs.put(gender, "Gender", 1)
                            val addPhotoIntent = Intent(applicationContext, ChoosePhotosFromActivity::class.java)
                            addPhotoIntent.putExtra("PhotoPageSource", eventType)
                            if (eventType == "registrationAddPhoto") {
                                addPhotoIntent.putExtra("addPhotoBackPress", "registrationAddPhoto")
                            } else {
                                addPhotoIntent.putExtra("addPhotoBackPress", "editAddPhoto")
                            }
                            addPhotoIntent.putExtra("AddPhotoWhatsAppNo", whatsappPhotoNo)
                            startActivity(addPhotoIntent)

                            if (eventType == "registrationAddPhoto") {
                                EventLogger.logEvent(
                                    applicationContext,
                                    "Registration",
                                    "addphoto",
                                    "Submitted"
                                )
                                runOnUiThread { binding.webView.loadUrl("javascript:skipAddLaterClickedNB()") }
                            }
                        }

                        "view_horoscope" -> {
                            // Opens the URL in WebviewActivity; a missing URL is passed on as an
                            // empty string. view_branch below does the same.
                            val horoscopeUrl = postRequestJsonObj.optString("URL", "")
                            val intent = Intent(applicationContext, WebviewActivity::class.java)
                            intent.putExtra("WebViewUrl", horoscopeUrl)
                            startActivity(intent)
                        }

                        "view_branch" -> {
                            val branchUrl = postRequestJsonObj.optString("URL", "")
                            val intent = Intent(applicationContext, WebviewActivity::class.java)
                            intent.putExtra("WebViewUrl", branchUrl)
                            startActivity(intent)
                        }

                        "MoveToSplash" -> {
                            // finish() is called first, then the splash screen starts with
                            // clear-task flags and ForRegistration set to false.
                            finish()
                            openSplashScreen(activity)
                        }

                        "getLocationPermission" -> {
                            // The fused client is created only on first use. With fine location
                            // already granted the request starts at once; otherwise the answer to
                            // the code 1001 dialog arrives in onRequestPermissionsResult.
                            if (fusedLocationClient == null) {
                                setLocationClient(
                                    activity,
                                    LocationServices.getFusedLocationProviderClient(applicationContext)
                                )
                            }
                            if (ContextCompat.checkSelfPermission(
                                    applicationContext,
                                    Manifest.permission.ACCESS_FINE_LOCATION
                                ) == PackageManager.PERMISSION_GRANTED
                            ) {
                                startLocationRequest()
                            } else {
                                ActivityCompat.requestPermissions(
                                    activity,
                                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                                    1001
                                )
                            }
                        }

                        "notificationGooglePopup" -> {
                            // Asks only on API 33+ and only while the permission is missing. The
                            // answer comes back as code 99 and reaches
                            // isNotificationEnabledResponse. Below 33, or when already granted,
                            // the page gets no reply.
                            if (Build.VERSION.SDK_INT >= 33) {
                                if (ContextCompat.checkSelfPermission(
                                        activity, Manifest.permission.POST_NOTIFICATIONS
                                    ) != PackageManager.PERMISSION_GRANTED
                                ) {
                                    ActivityCompat.requestPermissions(
                                        activity, arrayOf(Manifest.permission.POST_NOTIFICATIONS), 99
                                    )
                                }
                            }
                        }

                        "storageGooglePopup" -> requestStoragePermission(activity)
                        "isStorageEnabled" -> {
                            // Replies with 0, 1 or 2 as computed by getStoragePermissionState.
                            val storagePermission = getStoragePermissionState(activity)
                            try {
                                val obj = JSONObject()
                                obj.put("storagePermission", storagePermission)
                                runOnUiThread {
                                    binding.webView.loadUrl("javascript:isStorageEnabledResponse($obj)")
                                }
                            } catch (_: Exception) {
                            }
                        }

                        "Chat_Notification" -> {
                            // A missing result object throws and drops the event.
                            showChatNotification(activity, postRequestJsonObj.getJSONObject("result"))
                        }

                        "getFcmToken" -> {
                            // Asks the page to run fcmTokenDetails, then posts an ActivityTask and
                            // requests a token.
                            instanceOf(activity)!!.runOnUiThread {
                                binding.webView.loadUrl("javascript:fcmTokenDetails()")
                            }
                            runOnUiThread(ActivityTask(activity, 1))
                            CommonUtils.AppUtils.requestFcmToken(applicationContext)
                        }

                        "ExitPopup" -> runOnUiThread {
                            // Picks localized strings by app language code and falls back to Tamil
                            // for any code not listed. The positive button finishes the activity;
                            // the negative one only closes the dialog.
                            if (CommonUtils.AppUtils.getAppLanguage(activity) == "en") {
                                exitMessage = getString(R.string.do_want_exit_en)
                                exitConfirmLabel = getString(R.string.exit_en)
                                exitCancelLabel = getString(R.string.no_en)
                            } else if (CommonUtils.AppUtils.getAppLanguage(activity) == "hi") {
                                exitMessage = getString(R.string.do_want_exit_hindi)
                                exitConfirmLabel = getString(R.string.exit_hindi)
                                exitCancelLabel = getString(R.string.no_hindi)
                            } else if (CommonUtils.AppUtils.getAppLanguage(activity) == "tl") {
                                exitMessage = getString(R.string.do_want_exit_telugu)
                                exitConfirmLabel = getString(R.string.exit_telugu)
                                exitCancelLabel = getString(R.string.no_telugu)
                            } else if (CommonUtils.AppUtils.getAppLanguage(activity) == "mt") {
                                exitMessage = getString(R.string.do_want_exit_marathi)
                                exitConfirmLabel = getString(R.string.exit_marathi)
                                exitCancelLabel = getString(R.string.no_marathi)
                            } else if (CommonUtils.AppUtils.getAppLanguage(activity) == "bn") {
                                exitMessage = getString(R.string.do_want_exit_bengali)
                                exitConfirmLabel = getString(R.string.exit_bengali)
                                exitCancelLabel = getString(R.string.no_bengali)
                            } else if (CommonUtils.AppUtils.getAppLanguage(activity) == "or") {
                                exitMessage = getString(R.string.do_want_exit_oriya)
                                exitConfirmLabel = getString(R.string.exit_oriya)
                                exitCancelLabel = getString(R.string.no_oriya)
                            } else if (CommonUtils.AppUtils.getAppLanguage(activity) == "gj") {
                                exitMessage = getString(R.string.do_want_exit_gujarathi)
                                exitConfirmLabel = getString(R.string.exit_gujarathi)
                                exitCancelLabel = getString(R.string.no_gujarathi)
                            } else if (CommonUtils.AppUtils.getAppLanguage(activity) == "ml") {
                                exitMessage = getString(R.string.do_want_exit_malayalam)
                                exitConfirmLabel = getString(R.string.exit_malayalam)
                                exitCancelLabel = getString(R.string.no_malayalam)
                            } else if (CommonUtils.AppUtils.getAppLanguage(activity) == "kn") {
                                exitMessage = getString(R.string.do_want_exit_kanada)
                                exitConfirmLabel = getString(R.string.exit_kanada)
                                exitCancelLabel = getString(R.string.no_kanada)
                            } else if (CommonUtils.AppUtils.getAppLanguage(activity) == "pa") {
                                exitMessage = getString(R.string.do_want_exit_punjabi)
                                exitConfirmLabel = getString(R.string.exit_punjabi)
                                exitCancelLabel = getString(R.string.no_punjabi)
                            } else {
                                exitMessage = getString(R.string.do_want_exit_tamil)
                                exitConfirmLabel = getString(R.string.exit_tamil)
                                exitCancelLabel = getString(R.string.no_tamil)
                            }
                            val message = exitMessage
                            val confirmLabel = exitConfirmLabel
                            val cancelLabel = exitCancelLabel
                            val builder = AlertDialog.Builder(
                                activity, R.style.MyAlertDialogStyle
                            )
                            builder.setMessage(CommonUtils.AppUtils.fromHtml(message))
                            builder.setNegativeButton(
                                CommonUtils.AppUtils.fromHtml(cancelLabel)
                            ) { dialog, which -> }
                            builder.setPositiveButton(
                                CommonUtils.AppUtils.fromHtml(confirmLabel)
                            ) { dialogInterface, i -> activity.finish() }
                            val alertDialog = builder.create()
                            try {
                                // Colors are set in the show listener because getButton returns
                                // null before the dialog is shown.
                                alertDialog.setOnShowListener {
                                    val negativeButton =
                                        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                                    val positiveButton =
                                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                                    positiveButton.setTextColor(ContextCompat.getColor(activity, R.color.splash_bg))
                                    negativeButton.setTextColor(ContextCompat.getColor(activity, R.color.splash_bg))
                                }
                                // Showing a dialog for a finishing activity can fail, so it is
                                // skipped then.
                                if (!activity.isFinishing) {
                                    alertDialog.show()
                                }
                            } catch (ex: Exception) {
                                ex.printStackTrace()
                            }
                        } // End - Exit Popup
                    }
                } catch (err: Exception) {
                    err.printStackTrace()
                }
            }
        }
    }

    // Start - Truecaller Login
    val truecallerCallback: TcOAuthCallback = object : TcOAuthCallback {
        // Every outcome reaches the page as truecallerCallback(obj). Failures carry status FAILURE
        // with the SDK's error code and message.
        override fun onFailure(tcOAuthError: TcOAuthError) {
            val obj = JSONObject()
            try {
                obj.put("status", "FAILURE")
                obj.put("code", tcOAuthError.errorCode)
                obj.put("message", tcOAuthError.errorMessage)
            } catch (err: JSONException) {
                err.printStackTrace()
            }
            runOnUiThread { binding.webView.loadUrl("javascript:truecallerCallback($obj)") }
        }

        // Success sends the authorization code together with the stored codeVerifier, which is
        // needed to redeem the code.
        override fun onSuccess(tcOAuthData: TcOAuthData) {
            val obj = JSONObject()
            try {
                obj.put("status", "SUCCESS")
                obj.put("codeVerifier", codeVerifier)
                obj.put("authorizationCode", tcOAuthData.authorizationCode)
            } catch (err: JSONException) {
                err.printStackTrace()
            }
            runOnUiThread { binding.webView.loadUrl("javascript:truecallerCallback($obj)") }
        }

        // A required verification is reported to the page as FAILURE with the error's code and
        // message, the same as onFailure.
        override fun onVerificationRequired(tcOAuthError: TcOAuthError?) {
            val obj = JSONObject()
            try {
                obj.put("status", "FAILURE")
                obj.put("code", tcOAuthError!!.errorCode)
                obj.put("message", tcOAuthError.errorMessage)
            } catch (err: JSONException) {
            }
            runOnUiThread { binding.webView.loadUrl("javascript:truecallerCallback($obj)") }
        }
    }
    // End - Truecaller Login

    companion object {
        /**
         * Static flags set from outside this instance; onResume reads each one and clears it after
         * acting on it.
         */
        @JvmField
        var showProgressOnResume: Boolean = false

        /**
         * When set, the next onResume tells the page to run uploadPhotoSkip once.
         */
        @JvmField
        var uploadPhotoSkipPending: Boolean = false

        /**
         * When set, the next onResume hides splashLayout 2.5 s later, unless the activity is
         * finishing by then.
         */
        @JvmField
        var showSplashOverlay: Boolean = false

        /**
         * Holds the otp_autofill value from the signzy page. Only "1" lets smsReceiver open the
         * consent screen.
         */
        @JvmField
        var otpAutofillField: String = ""

        /** Start - share on instagram feed or story */
        fun shareToInstagram(activity: HomeScreenActivity, data: String, name: String) {
            // Only a data:image/png;base64, prefix is stripped; the rest is decoded as plain
            // base64.
            val imgData = data
                .replace("data:image/png;base64,", "")
            val decodedString = Base64.decode(imgData, Base64.DEFAULT)
            // The image goes into the public Downloads folder as name.jpeg; an existing file with
            // that name is deleted first.
            val path = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS
            )
            val file = File(path, "$name.jpeg")
            // Keeps the file inside Downloads. A name such as "../x" resolves to a path outside
            // the folder, so the method returns without writing or sharing.
            if (!file.canonicalPath.startsWith(path.canonicalPath + File.separator)) {
                return
            }
            if (file.exists()) {
                file.delete()
            }
            try {
                activity.imageOutputStream = FileOutputStream(file)
                activity.imageOutputStream!!.write(decodedString)
                activity.imageOutputStream!!.close()
            } catch (ex: FileNotFoundException) {
                ex.printStackTrace()
            } catch (ex: IOException) {
                ex.printStackTrace()
            }
            // The authority is the package name plus ".fileProvider" and must match the provider
            // declared for the app, or getUriForFile throws.
            val contentUri: Uri = FileProvider.getUriForFile(
                activity.applicationContext,
                activity.applicationContext.packageName + ".fileProvider",
                file
            )
            try {
                val feedIntent = Intent()
                feedIntent.setAction(Intent.ACTION_SEND)
                feedIntent.setType("text/plain")
                // Text share handlers are listed only to find Instagram. For each of its
                // activities, an image share carrying the read grant is started with code 1006,
                // which lands in onActivityResult's 101/1006 branch.
                val listOfIntents = activity.packageManager.queryIntentActivities(feedIntent, 0)
                if (!listOfIntents.isEmpty()) {
                    for (resolveInfo in listOfIntents) {
                        val packageName = resolveInfo.activityInfo.packageName
                        if (packageName.contains("com.instagram.android")) {
                            val intent = Intent(Intent.ACTION_SEND)
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            intent.setType("image/jpeg")
                            intent.putExtra(Intent.EXTRA_STREAM, contentUri)
                            intent.setPackage("com.instagram.android")
                            activity.startActivityForResult(intent, 1006)
                        }
                    }
                }
            } catch (ex: Exception) {
            }
        }
        /** End - share on instagram feed or story */

        // Removes the location callback once a location has been delivered
        fun stopLocationUpdates(activity: HomeScreenActivity) {
            // Called by the location callback after one fix and on SETTINGS_CHANGE_UNAVAILABLE.
            // startLocationRequest creates locationCallback before either can happen.
            activity.fusedLocationClient!!.removeLocationUpdates(activity.locationCallback!!)
        }

        // Start - OTP Auto Extract
        fun setOtpAutofillField(otpAutofield: String) {
            // Called when page_rendered reports the signzy page; smsReceiver reads the stored
            // value.
            otpAutofillField = otpAutofield
        }

        /**
         * Every branch uses code 101, whose result handler maps the answer to 0, 1 or 2 and sends
         * isStorageEnabledResponse. A null activity does nothing.
         */
        fun requestStoragePermission(activity: HomeScreenActivity?) {
            if (activity != null) {
                if (Build.VERSION.SDK_INT >= 34) {
                    // Android 14+: request full photo access and partial (user selected) access
                    ActivityCompat.requestPermissions(
                        activity, arrayOf(
                            Manifest.permission.READ_MEDIA_IMAGES,
                            Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
                        ), 101
                    )
                } else if (Build.VERSION.SDK_INT >= 33) {
                    // Android 13: request photo access
                    ActivityCompat.requestPermissions(
                        activity, arrayOf(Manifest.permission.READ_MEDIA_IMAGES),
                        101
                    )
                } else {
                    // Android 12 and below
                    ActivityCompat.requestPermissions(
                        activity, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                        101
                    )
                }
            }
        }

        // Returns 1 for full access, 2 for partial (user selected) access, 0 otherwise
        fun getStoragePermissionState(activity: HomeScreenActivity?): Int {
            // Stays 0 for a null activity or when nothing is granted.
            var state = 0
            if (activity != null) {
                if (Build.VERSION.SDK_INT >= 34) {
                    val photosGranted = ContextCompat.checkSelfPermission(
                        activity.applicationContext, Manifest.permission.READ_MEDIA_IMAGES
                    ) == PackageManager.PERMISSION_GRANTED
                    val partialGranted = ContextCompat.checkSelfPermission(
                        activity.applicationContext,
                        Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
                    ) == PackageManager.PERMISSION_GRANTED
                    // Full access wins: on 34+ with both permissions granted the result is 1, and
                    // with only user-selected access it is 2.
                    if (photosGranted) return 1
                    if (partialGranted) return 2
                    return 0
                }
                // On 33 only READ_MEDIA_IMAGES is checked, giving 1 or 0.
                if (Build.VERSION.SDK_INT >= 33) {
                    return if (ContextCompat.checkSelfPermission(
                            activity.applicationContext, Manifest.permission.READ_MEDIA_IMAGES
                        ) == PackageManager.PERMISSION_GRANTED
                    ) 1 else state
                }
                if (ContextCompat.checkSelfPermission(
                        activity.applicationContext,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    state = 1
                }
            }
            return state
        }

        /**
         * Linear search for the permission's position. The code 101 handler uses it because
         * grantResults follows the order of the request, which differs by API level. Returns -1
         * when absent.
         */
        fun indexOfPermission(perm: String, permissions: Array<String>): Int {
            for (i in permissions.indices) {
                if (permissions[i] == perm) {
                    return i
                }
            }
            return -1
        }

        /**
         * Returns the activity's own instance field, which onCreate sets.
         */
        fun instanceOf(activity: HomeScreenActivity): HomeScreenActivity? {
            return activity.instance
        }

        /**
         * Stores the trust badge JSON that the 1004 capture result forwards.
         */
        fun setTrustBadgeObject(activity: HomeScreenActivity, jsonResponse: String) {
            activity.trustBadgeObject = jsonResponse
        }

        /**
         * Sets the flag that onResume consumes.
         */
        fun setMissedVerifyPending(activity: HomeScreenActivity) {
            activity.missedVerifyPending = true
        }

        /**
         * Stores the client that startLocationRequest and stopLocationUpdates use through !!.
         */
        fun setLocationClient(activity: HomeScreenActivity, fusedLocationClient: FusedLocationProviderClient) {
            activity.fusedLocationClient = fusedLocationClient
        }

        /**
         * Builds an invite link with the MatriId preference as deep_link_sub2, campaign "referral"
         * and channel "mobile_share". ShareLinkListener receives the generated link.
         */
        fun shareReferralLink(activity: HomeScreenActivity) {
            AppPrefs.instance.init(activity.applicationContext)
            val matrimonyId = AppPrefs.get("", "MatriId").toString()
            val linkGenerator = ShareInviteHelper.generateInviteUrl(activity.applicationContext)
            linkGenerator.addParameter("deep_link_sub2", matrimonyId)
            linkGenerator.setCampaign("referral")
            linkGenerator.setChannel("mobile_share")
            val listener = ShareLinkListener(activity)
            linkGenerator.generateLink(activity.applicationContext, listener)
        }

        /**
         * ForRegistration is reset so the next onCreate shows the general loader. The flags start
         * the splash screen in a fresh task.
         */
        fun openSplashScreen(activity: HomeScreenActivity) {
            AppPrefs.instance.init(activity.applicationContext)
            AppPrefs.put(false, "ForRegistration", 2)
            val i = Intent(activity, SplashScreenActivity::class.java)
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            activity.startActivity(i)
        }

        /**
         * Records the source first, so openCameraOrGallery uses it whether it runs now or after
         * the 102 permission result. Below API 29, both CAMERA and WRITE_EXTERNAL_STORAGE are
         * needed; from 29 on, only CAMERA is.
         */
        fun requestCameraPermission(activity: HomeScreenActivity, source: String) {
            activity.requestSource = source
            if (Build.VERSION.SDK_INT < 29) {
                // Below 29 the checks read as follows: neither granted leads to the rationale
                // dialog or a request, both granted opens the camera, and exactly one granted
                // requests both again.
                if ((ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA) && ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        CommonUtils.AppUtils.showCameraPermissionDialog(activity, 102)
                    } else {
                        ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE), 102)
                    }
                } else if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    activity.openCameraOrGallery()
                } else {
                    ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE), 102)
                }
            } else if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
                    CommonUtils.AppUtils.showCameraPermissionDialog(activity, 102)
                } else {
                    ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.CAMERA), 102)
                }
            } else {
                activity.openCameraOrGallery()
            }
        }

        // Start - Phone Hint
        fun showPhoneHint(activity: HomeScreenActivity) {
            // The request runs only while no hint is pending. The success handler is posted to the
            // main thread, and failures clear the flag so the page can ask again.
            if (!activity.phoneHintRequested) {
                activity.phoneHintRequested = true
                val request = com.google.android.gms.auth.api.identity.GetPhoneNumberHintIntentRequest.builder().build()
                val intentTask = com.google.android.gms.auth.api.identity.Identity.getSignInClient(activity).getPhoneNumberHintIntent(request)
                intentTask.addOnSuccessListener(com.google.android.gms.tasks.TaskExecutors.MAIN_THREAD, PhoneHintResultHandler(activity))
                intentTask.addOnFailureListener { e ->
                    activity.phoneHintRequested = false
                    e.printStackTrace()
                }
            }
        }

        // Start - Notification
        fun showChatNotification(activity: HomeScreenActivity, jsonObject: JSONObject) {
            // A fresh id comes from the current time in milliseconds truncated to Int, plus one.
            // It is used only the first time a sender is seen.
            val notificationId = System.currentTimeMillis().toInt() + 1
            try {
                val message = jsonObject.optString("message", "")
                val title = jsonObject.optString("title", "")
                val messageType = jsonObject.optInt("messagetype", 0)
                val senderId = jsonObject.optString("senderid", "")
                val channelId = activity.getString(R.string.channel_system_comm_id)
                val cta = jsonObject.optString("cta", "")
                val notificationIds = CommonUtils.notificationIds
                val uniqueId: Int
                // Ids are kept per sender, so a later message from the same sender reuses the id
                // and replaces the earlier notification. An empty senderid shares one id for all
                // messages without a sender.
                if (notificationIds.containsKey(senderId)) {
                    uniqueId = notificationIds[senderId]!!
                } else {
                    uniqueId = notificationId
                    notificationIds[senderId] = uniqueId
                }
                val notificationManager = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                if (Build.VERSION.SDK_INT >= 26) {
                    // Channel id and name both come from channel_system_comm_id. Creating an
                    // existing channel again does not change its importance.
                    notificationManager.createNotificationChannel(
                        NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_HIGH)
                    )
                }
                val builder = NotificationCompat.Builder(activity, channelId)
                val intent = Intent(activity, SplashScreenActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                intent.putExtra("FromPushNotify", true)
                intent.putExtra("MessageType", messageType)
                intent.putExtra("KeyUniqueId", uniqueId)
                if (senderId.trim() != "") {
                    intent.putExtra("SenderId", senderId)
                }
                // uniqueId is also the PendingIntent request code, so each sender keeps its own
                // intent with its own extras.
                val pendingIntent = TaskStackBuilder.create(activity)
                    .addNextIntent(intent)
                    .getPendingIntent(uniqueId, 1275068416, Bundle())
                builder.setContentIntent(pendingIntent)
                builder.setContentTitle(CommonUtils.AppUtils.fromHtml(title))
                builder.setPriority(NotificationCompat.PRIORITY_MAX)
                builder.setSmallIcon(R.drawable.ic_notify_logo)
                builder.setColor(ContextCompat.getColor(activity, R.color.splash_bg))
                builder.setAutoCancel(true)
                builder.setOngoing(false)
                // The action button reuses the same PendingIntent as a tap on the notification.
                if (cta != null && cta != "") {
                    builder.addAction(uniqueId, CommonUtils.AppUtils.fromHtml(cta), pendingIntent)
                }
                if (message != null && message != "") {
                    builder.setContentText(CommonUtils.AppUtils.fromHtml(message))
                    builder.setStyle(NotificationCompat.BigTextStyle().bigText(CommonUtils.AppUtils.fromHtml(message)))
                }
                val notification = builder.build()
                notificationManager.notify(uniqueId, notification)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // End - Notification
    }

    /**
     * Builds a high-accuracy request with a 10 s interval and a 5 s fastest interval, then checks
     * device location settings. On success it starts updates; the callback sends the first fix to
     * locationPermissionCallBack and removes itself.
     */
    fun startLocationRequest() {
        // Start - Location Pop Up
        if (locationRequest == null) {
            locationRequest = LocationRequest()
        }
        locationRequest!!.setInterval(10000L)
        locationRequest!!.setFastestInterval(5000L)
        locationRequest!!.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
        val settingsBuilder = LocationSettingsRequest.Builder()
        if (locationRequest != null) {
            settingsBuilder.addLocationRequest(locationRequest!!)
        }
        settingsRequest = settingsBuilder.setAlwaysShow(true).build()
        // The callback is created once and reused, so removeLocationUpdates removes the same
        // object that requestLocationUpdates registered.
        if (locationCallback == null) {
            locationCallback = object : LocationCallback() {
                override fun onLocationResult(locationResult: LocationResult) {
                    lastLocation = locationResult.lastLocation
                    if (lastLocation != null) {
                        latitude = lastLocation!!.latitude
                        longitude = lastLocation!!.longitude
                        try {
                            val obj = JSONObject()
                            obj.put("latitude", latitude)
                            obj.put("longitude", longitude)
                            // Sends numbers, e.g. {"latitude":12.97,"longitude":77.59}, whereas
                            // the denied paths send the strings "0.0".
                            binding.webView.loadUrl("javascript:locationPermissionCallBack($obj)")
                        } catch (err: JSONException) {
                            err.printStackTrace()
                        }
                        stopLocationUpdates(this@HomeScreenActivity)
                    }
                }
            }
        }
        val apiClient = GoogleApiClient.Builder(this)
            .addApi(LocationServices.API)
            .build()
        apiClient.connect()
        LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)

        LocationServices.getSettingsClient(this).checkLocationSettings(settingsRequest!!).addOnCompleteListener(
            this,
            OnCompleteListener<LocationSettingsResponse> { task: Task<LocationSettingsResponse> ->
                try {
                    task.getResult(ApiException::class.java)
                    // Without fine or coarse location granted, it returns silently and the page
                    // gets no coordinates.
                    if (ContextCompat.checkSelfPermission(
                            this@HomeScreenActivity, Manifest.permission.ACCESS_FINE_LOCATION
                        ) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                            this@HomeScreenActivity,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        return@OnCompleteListener
                    }
                    fusedLocationClient!!.requestLocationUpdates(locationRequest!!, locationCallback!!, Looper.myLooper())
                } catch (exception: ApiException) {
                    when (exception.statusCode) {
                        // When settings can be fixed by the user, the system dialog opens with
                        // code 1001, and its answer comes back in onActivityResult.
                        CommonStatusCodes.RESOLUTION_REQUIRED -> {
                            // Location settings are not satisfied, but this can be fixed
                            // by showing the user a dialog
                            try {
                                val resolvable = exception as ResolvableApiException
                                resolvable.startResolutionForResult(this@HomeScreenActivity, 1001)
                                latitude = 0.0
                                longitude = 0.0
                                fusedLocationClient!!.requestLocationUpdates(locationRequest!!, locationCallback!!, Looper.myLooper())
                            } catch (e: IntentSender.SendIntentException) {
                                e.printStackTrace()
                            } catch (castException: ClassCastException) {
                                exception.printStackTrace()
                            }
                        }

                        // Settings that cannot be changed end the attempt without any reply to the
                        // page.
                        LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> {
                            stopLocationUpdates(this@HomeScreenActivity)
                        }
                    }
                }
            })
    }

    /**
     * Handles SMS_RETRIEVED for both the retriever and the consent API. The consent screen is
     * launched with code 101 only after checks, and a retriever message has its first four-digit
     * run sent to getOTP.
     */
    val smsReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent == null) return

            if ("com.google.android.gms.auth.api.phone.SMS_RETRIEVED" == intent.action) {
                val extras = intent.extras!!
                val status = extras.get("com.google.android.gms.auth.api.phone.EXTRA_STATUS") as Status

                when (status.statusCode) {
                    CommonStatusCodes.SUCCESS -> {
                        try {
                            // Get SMS message contents
                            val extractedOtp = extras.get("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE") as String?
                            val smsConsentIntent =
                                extras.getParcelable<Intent>("com.google.android.gms.auth.api.phone.EXTRA_CONSENT_INTENT")

                            // The consent intent is launched only when the signzy page set
                            // autofill to "1" and the intent resolves to the Play services
                            // UserConsentPromptActivity. URI grant flags are removed first.
                            if (smsConsentIntent != null && otpAutofillField == "1") {
                                val resolvedActivity =
                                    smsConsentIntent.resolveActivity(packageManager)
                                if (resolvedActivity != null &&
                                    resolvedActivity.packageName == "com.google.android.gms" &&
                                    resolvedActivity.className == "com.google.android.gms.auth.api.phone.ui.UserConsentPromptActivity"
                                ) {
                                    // Strip URI grants before launching the consent screen
                                    if (Build.VERSION.SDK_INT >= 26) {
                                        smsConsentIntent.removeFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                        smsConsentIntent.removeFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                                        smsConsentIntent.removeFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
                                        smsConsentIntent.removeFlags(Intent.FLAG_GRANT_PREFIX_URI_PERMISSION)
                                    }
                                    startActivityForResult(smsConsentIntent, 101)
                                }
                            }

                            if (extractedOtp != null) {
                                // Matches exactly four digits, so "OTP 123456" sends "1234". With
                                // no match, group() throws IllegalStateException and the outer
                                // catch prints it.
                                val pattern = Pattern.compile("[0-9]{4}+")
                                val matcher = pattern.matcher(extractedOtp)
                                matcher.find()
                                val otp = matcher.group()
                                if (otp.matches("[0-9]+".toRegex())) {
                                    println("otp received")
                                    try {
                                        val jsonObject = JSONObject()
                                        if (otp != "") {
                                            jsonObject.put("OTP", otp)
                                        }
                                        binding.webView.evaluateJavascript("getOTP($jsonObject)", null)
                                    } catch (err: JSONException) {
                                    }
                                }
                            }
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                    }

                    CommonStatusCodes.TIMEOUT -> {
                        // Waiting for the SMS timed out, listen again
                        unregisterReceiver(this)
                        // Unregistering first keeps the receiver from being registered twice.
                        // registerSmsReceiver also restarts both SMS listeners.
                        registerSmsReceiver()
                    }
                }
            }
        }
    }

    /**
     * Saves the WebView history and its current URL. onRestoreInstanceState runs after onCreate,
     * so its load replaces the start URL that onCreate loaded.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        binding.webView.saveState(outState)
        outState.putString("webview_url", binding.webView.url)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        val url = savedInstanceState.getString("webview_url")
        if (url != null) {
            binding.loaderLayout.visibility = View.VISIBLE
            binding.webView.loadUrl(url)
        }
    }

    // Start - UPI Payment Status
    fun sendPaymentStatus(status: String, message: String) {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("status", status)
            jsonObject.put("message", message)
            // transactionId is added as it stands; onApiResponse clears it right after this call.
            jsonObject.put("transactionId", transactionId)
            val oneHour = UPIWebviewActivity.oneHourMessage
            // ONEHOUR is added only when UPIWebviewActivity's message is non-blank.
            if (oneHour != null && oneHour.trim() != "") {
                jsonObject.put("ONEHOUR", UPIWebviewActivity.oneHourMessage)
            }
            // The script is posted to the WebView's thread, so this method can also be called from
            // API callbacks.
            binding.webView.post(object : Runnable {
                override fun run() {
                    binding.webView.loadUrl("javascript:paymentStatus($jsonObject)")
                }
            })
        } catch (ex: JSONException) {
        }
        if (progressDialog != null && progressDialog!!.isShowing) {
            progressDialog!!.dismiss()
        }
    }
    // End - UPI Payment Status

    // Start - Payment V2 API
    override fun onApiFailure(requestCode: Int, message: String, methodName: String) {
        // Only closes the dialog; the page is not told that the request failed.
        if (progressDialog != null && progressDialog!!.isShowing) {
            progressDialog!!.dismiss()
        }
    }

    override fun onApiResponse(requestCode: Int, response: Response<*>, methodName: String) {
        // Success and error replies are handled alike, passing MSG and RESPONSE.MESSAGE to the
        // page. Other request codes, such as 5 and 9, are ignored.
        if (requestCode == 10 || requestCode == 12) {
            try {
                val messageResponse = ApiClient.getInstance().parseResponse(response, MessageResponse::class.java) as MessageResponse
                if (messageResponse.RESPONSECODE == 1 && messageResponse.ERRCODE == 0) {
                    responseStatus = messageResponse.MSG
                    responseDetail = messageResponse.RESPONSE!!.MESSAGE
                } else {
                    responseStatus = messageResponse.MSG
                    responseDetail = messageResponse.RESPONSE!!.MESSAGE
                }
                sendPaymentStatus(responseStatus, responseDetail)
                responseStatus = ""
                responseDetail = ""
                transactionId = ""
            } catch (ex: IOException) {
                if (progressDialog != null && progressDialog!!.isShowing) {
                    progressDialog!!.dismiss()
                }
                ex.printStackTrace()
            }
        }
    }
    // End - Payment V2 API

    override fun onResume() {
        super.onResume()
        // OnResumeCalled runs on every resume. The WebView is then hidden and posted back to
        // visible on the next main-thread message.
        binding.webView.loadUrl("javascript:OnResumeCalled()")
        binding.webView.visibility = View.INVISIBLE
        Handler(Looper.getMainLooper()).post {
            binding.webView.visibility = View.VISIBLE
        }
        // Start - UPI Payment Status
        if (UPIWebviewActivity.webViewReady) {
            UPIWebviewActivity.webViewReady = false
            if (UPIWebviewActivity.resultCode == 1) {
                UPIWebviewActivity.resultCode = 0
                binding.webView.loadUrl("javascript:ClearPayment()")
            }
            if (UPIWebviewActivity.paymentStatus.equals(
                    "success",
                    ignoreCase = true
                )
            ) {
                sendPaymentStatus("success", UPIWebviewActivity.failureMessage)
                UPIWebviewActivity.paymentStatus = ""
                UPIWebviewActivity.failureMessage = ""
                UPIWebviewActivity.oneHourMessage = ""
            } else if (UPIWebviewActivity.paymentStatus.equals(
                    "failure",
                    ignoreCase = true
                )
            ) {
                sendPaymentStatus("failure", UPIWebviewActivity.failureMessage)
                UPIWebviewActivity.paymentStatus = ""
                UPIWebviewActivity.failureMessage = ""
                UPIWebviewActivity.oneHourMessage = ""
            }
        }
        // End - UPI Payment Status
        /**
         * Start-Signzy Status
         */
        val ekycStatus = CommonUtils.ekycStatus
        // ekycStatus 1 sends status success and 2 sends failure, each with ekycData. Both reset
        // the status to 0 and ekycData to an empty object so it is sent only once.
        if (ekycStatus == 1) {
            CommonUtils.ekycStatus = 0
            if (progressDialog!!.isShowing) {
                progressDialog!!.dismiss()
            }
            try {
                val deviceInfo = JSONObject()
                deviceInfo.put("status", "success")
                deviceInfo.put("data", CommonUtils.ekycData)
                binding.webView.loadUrl("javascript:EKYCStatus($deviceInfo)")
            } catch (err: JSONException) {
            }
            CommonUtils.ekycData = JSONObject()
        } else if (ekycStatus == 2) {
            CommonUtils.ekycStatus = 0
            if (progressDialog!!.isShowing) {
                progressDialog!!.dismiss()
            }
            try {
                val deviceInfo = JSONObject()
                deviceInfo.put("status", "failure")
                deviceInfo.put("data", CommonUtils.ekycData)
                binding.webView.loadUrl("javascript:EKYCStatus($deviceInfo)")
            } catch (err: JSONException) {
            }
            CommonUtils.ekycData = JSONObject()
        }
        /**
         * End-Signzy Status
         */
        if (showProgressOnResume) {
            // The flag is cleared only when the dialog is actually shown; if it is already
            // showing, the flag waits for the next resume.
            if (progressDialog != null && !progressDialog!!.isShowing) {
                showProgressOnResume = false
                progressDialog!!.setMessage(getString(R.string.loading))
                progressDialog!!.setCanceledOnTouchOutside(false)
                progressDialog!!.setCancelable(false)
                progressDialog!!.show()
            }
        }
        // Photo Upload Skip
        if (uploadPhotoSkipPending) {
            uploadPhotoSkipPending = false
            binding.webView.loadUrl("javascript:uploadPhotoSkip()")
        }
        // Start - Missed Verify
        if (missedVerifyPending && CommonUtils.AppUtils.isInternetValidated(applicationContext)) {
            missedVerifyPending = false
            binding.webView.loadUrl("javascript:checkMissedVerify()")
        }
        if (showSplashOverlay) {
            showSplashOverlay = false
            Handler().postDelayed({
                if (!isFinishing) {
                    binding.splashLayout.visibility = View.GONE
                }
            }, 2500L)
        }
    }

    /**
     * Enabled from the start, so every back press goes to the page's appBackEventHandler.
     */
    val backPressCallback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            binding.webView.loadUrl("javascript:appBackEventHandler()")
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // Answer to the POST_NOTIFICATIONS request from notificationGooglePopup: 1 when
            // granted, else 0, sent to isNotificationEnabledResponse.
            99 -> {
                val notifiPermission =
                    if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) 1 else 0

                try {
                    val deviceInfo = JSONObject()
                    deviceInfo.put("notifiPermission", notifiPermission)
                    runOnUiThread {
                        binding.webView.loadUrl("javascript:isNotificationEnabledResponse($deviceInfo)")
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            // Answer to the fine-location request from getLocationPermission. If granted, the
            // settings check starts; if denied, the page receives "0.0" strings.
            1001 -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocationRequest()
            } else {
                try {
                    val obj = JSONObject()
                    obj.put("latitude", "0.0")
                    obj.put("longitude", "0.0")
                    runOnUiThread { binding.webView.loadUrl("javascript:locationPermissionCallBack($obj)") }
                } catch (err: JSONException) {
                    err.printStackTrace()
                }
            }

            // The answer for each permission is looked up by name. For example, on 34 with only
            // "select photos" allowed, READ_MEDIA_IMAGES is denied and
            // READ_MEDIA_VISUAL_USER_SELECTED granted, giving 2. Here the value is sent as a
            // string, e.g. "2".
            101 -> {
                val sdkInt = Build.VERSION.SDK_INT
                val storagePermission = if (grantResults.isEmpty()) {
                    0
                } else if (sdkInt >= 33 && grantResults[indexOfPermission(Manifest.permission.READ_MEDIA_IMAGES, permissions)] == PackageManager.PERMISSION_GRANTED) {
                    1
                } else if (sdkInt >= 34 && grantResults[indexOfPermission(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED, permissions)] == PackageManager.PERMISSION_GRANTED) {
                    2
                } else if (sdkInt < 33 && grantResults[indexOfPermission(Manifest.permission.READ_EXTERNAL_STORAGE, permissions)] == PackageManager.PERMISSION_GRANTED) {
                    1
                } else {
                    0
                }
                try {
                    val deviceInfo = JSONObject()
                    deviceInfo.put("storagePermission", storagePermission.toString())
                    runOnUiThread { binding.webView.loadUrl("javascript:isStorageEnabledResponse($deviceInfo)") }
                } catch (err: JSONException) {
                    err.printStackTrace()
                }
            }

            // Every requested permission must be granted to open the camera; any denial shows the
            // permission dialog again.
            102 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    for (result in grantResults) {
                        if (result == PackageManager.PERMISSION_DENIED) {
                            CommonUtils.AppUtils.showCameraPermissionDialog(this, 102)
                            return
                        }
                    }
                    openCameraOrGallery()
                } else {
                    CommonUtils.AppUtils.showCameraPermissionDialog(this, 102)
                }
            }

            // RECORD_AUDIO for a page audio capture; the pending WebView request is granted in
            // full or denied, then dropped.
            103 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pendingPermissionRequest!!.grant(pendingPermissionRequest!!.resources)
                    pendingPermissionRequest = null
                } else {
                    pendingPermissionRequest!!.deny()
                    pendingPermissionRequest = null
                }
            }

            // Camera, audio and storage for a page video capture; only the first result decides
            // whether the pending request is granted in full.
            104 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pendingPermissionRequest!!.grant(pendingPermissionRequest!!.resources)
                } else {
                    pendingPermissionRequest!!.deny()
                }
                pendingPermissionRequest = null
            }

            // Answer to the storage request from onShowFileChooser, sent to PermissionCallback.
            // The chooser is not reopened, so the page has to ask again.
            105 -> {
                val storagePermission =
                    if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) 1 else 0
                try {
                    val obj = JSONObject()
                    obj.put("storagePermission", storagePermission)
                    runOnUiThread { binding.webView.loadUrl("javascript:PermissionCallback($obj)") }
                } catch (err: JSONException) {
                    err.printStackTrace()
                }
            }
        }
    }

    /**
     * Handles page permission requests, full-screen video and file choosing for the WebView.
     */
    inner class AppWebChromeClient : WebChromeClient() {
        var customView: View? = null
        var customViewCallback: CustomViewCallback? = null
        var originalOrientation: Int = 0
        var originalSystemUiVisibility: Int = 0

        /**
         * Audio is granted at once if RECORD_AUDIO is held, else code 103 is requested. Video
         * needs camera, audio and storage, else code 104 is requested. Other resources get no
         * answer.
         */
        override fun onPermissionRequest(request: PermissionRequest) {
            pendingPermissionRequest = request
            for (permission in request.resources) {
                if (permission == PermissionRequest.RESOURCE_AUDIO_CAPTURE) {
                    if (ContextCompat.checkSelfPermission(this@HomeScreenActivity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this@HomeScreenActivity, arrayOf(Manifest.permission.RECORD_AUDIO), 103)
                    } else {
                        pendingPermissionRequest!!.grant(pendingPermissionRequest!!.resources)
                        pendingPermissionRequest = null
                        return
                    }
                } else if (permission == PermissionRequest.RESOURCE_VIDEO_CAPTURE) {
                    if ((ContextCompat.checkSelfPermission(this@HomeScreenActivity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) &&
                        (ContextCompat.checkSelfPermission(this@HomeScreenActivity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(
                            this@HomeScreenActivity,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ) == PackageManager.PERMISSION_GRANTED)
                    ) {
                        pendingPermissionRequest!!.grant(pendingPermissionRequest!!.resources)
                        pendingPermissionRequest = null
                        return
                    } else {
                        ActivityCompat.requestPermissions(
                            this@HomeScreenActivity,
                            arrayOf(
                                Manifest.permission.CAMERA,
                                Manifest.permission.RECORD_AUDIO,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                            ), 104
                        )
                    }
                }
            }
        }

        /**
         * No poster while no full-screen view is showing; otherwise it decodes the
         * ic_natural_broken drawable.
         */
        override fun getDefaultVideoPoster(): Bitmap? {
            return if (this.customView == null) {
                null
            } else {
                BitmapFactory.decodeResource(
                    this@HomeScreenActivity.applicationContext.resources,
                    R.drawable.ic_natural_broken
                )
            }
        }

        /**
         * Removes the full-screen view from the decor, restores the saved UI flags and
         * orientation, then tells the WebView it is hidden.
         */
        override fun onHideCustomView() {
            (window.decorView as FrameLayout).removeView(this.customView)
            this.customView = null
            window.decorView.systemUiVisibility = this.originalSystemUiVisibility
            requestedOrientation = this.originalOrientation
            this.customViewCallback!!.onCustomViewHidden()
            this.customViewCallback = null
        }

        /**
         * A second show while one is up hides the current view instead. The current UI flags and
         * orientation are saved before the view is added over the whole window.
         */
        override fun onShowCustomView(view: View, callback: CustomViewCallback) {
            if (this.customView != null) {
                onHideCustomView()
                return
            }
            this.customView = view
            this.originalSystemUiVisibility = window.decorView.systemUiVisibility
            this.originalOrientation = requestedOrientation
            this.customViewCallback = callback
            (window.decorView as FrameLayout).addView(
                this.customView,
                FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            )
            window.decorView.systemUiVisibility = 3846
        }

        /**
         * Below API 29 without write permission, it asks for code 105 and returns false, so the
         * callback is not kept. Otherwise it stores the callback and opens ACTION_GET_CONTENT for
         * any openable type with code 1.
         */
        override fun onShowFileChooser(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: FileChooserParams): Boolean {
            if ((ContextCompat.checkSelfPermission(
                    this@HomeScreenActivity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED) && (Build.VERSION.SDK_INT < 29)
            ) {
                ActivityCompat.requestPermissions(
                    this@HomeScreenActivity,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    105
                )
                return false
            } else {
                this@HomeScreenActivity.filePathCallback = filePathCallback
                val i = Intent(Intent.ACTION_GET_CONTENT)
                i.addCategory(Intent.CATEGORY_OPENABLE)
                i.type = "*/*"
                startActivityForResult(i, 1)
            }
            return true
        }
    }
}
