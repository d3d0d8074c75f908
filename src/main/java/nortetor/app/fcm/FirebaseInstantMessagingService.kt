/*
 * Receives Firebase data messages, reads the JSON held in the "payload" entry and posts a system
 * notification when its receiverid matches the stored MatriId. For most message types
 * onMessageReceived builds the tap target in resultIntent and calls showNotification straight
 * away. For types 134 and 135 it saves the payload in pushJson and runs sendPushStatus on an IO
 * coroutine, and the ApiCallback methods onApiResponse or onApiFailure then set resultIntent and
 * call showNotification. showNotification reads the fields resultIntent, messageId and
 * pendingBitmap, so these must be set before it runs. onNewToken stores each usable refreshed
 * token in AppPrefs and CommonUtils.fcmToken.
 */
package nortetor.app.fcm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings

import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder
import androidx.core.content.ContextCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import java.io.IOException
import java.io.InputStream
import java.net.URL

import nortetor.app.R
import nortetor.app.analytics.EventLogger
import nortetor.app.common.CommonUtils
import nortetor.app.common.ErrorLogger
import nortetor.app.model.AppPrefs
import nortetor.app.model.api.ApiCallback
import nortetor.app.model.api.ApiClient
import nortetor.app.model.api.ApiInterface
import nortetor.app.model.entity.OtpVerifyParser
import nortetor.app.view.SplashScreenActivity
import nortetor.app.view.login.LoginActivity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Response

/**
 * Acts as both the messaging service and the ApiCallback for its own push-status request, so the
 * notification for types 134 and 135 is finished from the callback methods.
 */
class FirebaseInstantMessagingService : FirebaseMessagingService(), ApiCallback {

    /**
     * Tap target read by showNotification; it is lateinit, so reading it before a branch or
     * callback assigns it throws UninitializedPropertyAccessException.
     */
    lateinit var resultIntent: Intent
    /**
     * Used as the notification id and as the PendingIntent request code, so a push that gets the
     * same id replaces the earlier notification instead of adding one.
     */
    var messageId = 0
    /**
     * Holds the image fetched in onMessageReceived until showNotification attaches it; it stays
     * null when there is no photo or the download fails.
     */
    var pendingBitmap: Bitmap? = null
    /** The payload of a type 134 or 135 push, shown once the push-status answer sets its tap target. */
    lateinit var pushJson: JSONObject

    /**
     * Null when ApiClient has no retrofit instance, and then sendPushStatus sends nothing, so no
     * callback runs and no notification appears for types 134 and 135.
     */
    val apiInterface: ApiInterface? =
        ApiClient.getInstance().retrofit?.create(ApiInterface::class.java)


    /*
         Override onMessageReceived method to handle the push notification messages
     */
    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        val data = message.data
        // Only data messages with a non-empty "payload" entry are handled; any other message
        // returns without posting anything.
        if (data.isNotEmpty()) {
            if (data["payload"] != null && data["payload"] != "") {
                // Generate unique message id to display the multiple notification in the screen
                messageId = System.currentTimeMillis().toInt() + 1
                try {
                    // A malformed payload throws JSONException here, and the catch at the end of
                    // the method drops the push.
                    val json = JSONObject(data["payload"]!!)
                    val receiverId: String = json.optString("receiverid", "")
                    // AppPrefs is initialised with this context before the stored MatriId is read.
                    AppPrefs.instance.init(this)
                    // Ignore pushes addressed to another profile
                    if (!receiverId.equals(
                            AppPrefs.get(
                                "",
                                "MatriId"
                            ) as String, ignoreCase = true
                        )
                    ) {
                        return
                    }
                    val messageText = json.optString("message", "")
                    // title and messagetype are read with getString and getInt, so a payload
                    // missing either one throws and no notification is shown.
                    val title = json.getString("title")
                    val messageType = json.getInt("messagetype")

                    val senderId: String = json.optString("senderid", "")
                    val firebaseAction: String = json.optString("firebaseaction", "")

                    // Without a "channelname" key the notification goes to the channel id taken
                    // from the app's string resources.
                    val channelNameId: String = json.optString("channelname",
                        getString(R.string.channel_system_comm_id))

                    val cta: String = json.optString("cta",
                        "")
                    val imageUrl: String = json.optString("photo", "")
                    val bigTitle: String = json.optString("title2", "")

                    val webLandingType: Int = json.optInt("weblandingtype", 0)
                    val webLink: String = json.optString("weblink", "")

                    val customerSupport: String = json.optString("customersupport", "")
                    val customerPhone: String = json.optString("csnumber", "")

                    /* download the image when it is not empty */
                    if (imageUrl != "") {
                        // Any failure while opening or decoding the URL is caught and leaves
                        // pendingBitmap null, and the notification then falls back to text styles.
                        try {
                            val input: InputStream =
                                URL(imageUrl).openStream()
                            // decodeStream returns null for data it cannot decode, which
                            // showNotification treats the same as a failed download.
                            pendingBitmap = BitmapFactory.decodeStream(input)
                            input.close()
                        } catch (e: Exception) {
                            e.localizedMessage
                            pendingBitmap = null
                        }
                    }
                    val notificationManager =
                        applicationContext.getSystemService(NOTIFICATION_SERVICE) as NotificationManager

                    // Notification channels exist only from Android O; on older versions the
                    // builder's channel id is ignored and priority comes from setPriority alone.
                    if (Build.VERSION.SDK_INT
                        >= Build.VERSION_CODES.O
                    ) {
                        val importance: Int = NotificationManager.IMPORTANCE_HIGH
                        // The channel's display name is the same string as its id. Creating a
                        // channel whose id already exists keeps the importance it already has.
                        val notificationChannel =
                            NotificationChannel(channelNameId, channelNameId, importance)
                        notificationManager.createNotificationChannel(notificationChannel)
                    }

                    when (messageType) {
                        58 -> {
                            // Type 58 opens the dialer prefilled with the "csnumber" value;
                            // ACTION_DIAL only shows the number and does not place the call.
                            resultIntent = Intent(Intent.ACTION_DIAL)
                            resultIntent.data = Uri.parse("tel:$customerPhone")
                            resultIntent.flags =
                                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                        }
                        // For 134 and 135 the tap target is not set here: sendPushStatus enqueues
                        // a request, and onApiResponse or onApiFailure assigns resultIntent and
                        // then shows the notification.
                        134, 135 -> {
                            // Kept in a field because the callbacks that call showNotification
                            // receive only the API response, not this payload.
                            pushJson = json
                            // The request runs on an IO coroutine so network work stays off the
                            // calling thread; exceptions thrown while it is being set up are
                            // caught and discarded here.
                            CoroutineScope(Dispatchers.IO).launch {
                                try {
                                    sendPushStatus(messageType.toString())
                                } catch (e: Exception) {
                                    e.message
                                }
                            }
                        } else -> {
                        // Every other type opens SplashScreenActivity, and the extras carry the
                        // push details for that screen to act on.
                        resultIntent = Intent(
                            this,
                            SplashScreenActivity::class.java)
                        resultIntent.flags =
                            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP

                        resultIntent.putExtra("FromPushNotify", true)
                        resultIntent.putExtra("MessageType", messageType)
                        resultIntent.putExtra("KeyUniqueId", messageId)
                        resultIntent.putExtra("FirebaseAction", firebaseAction)

                        // SenderId and CustomerSupportNo are added only when their values are not
                        // blank.
                        if (senderId.trim().isNotEmpty())
                            resultIntent.putExtra("SenderId", senderId)

                        if (customerSupport.trim().isNotEmpty())
                            resultIntent.putExtra("CustomerSupportNo", customerSupport)

                        // The web URL extra is always set, possibly empty, but the landing type is
                        // added only when a link is present.
                        resultIntent.putExtra(CommonUtils.WEB_URL_KEY,
                            webLink)
                        if (webLink != "")
                            resultIntent.putExtra(CommonUtils.PN_LANDING_TYPE_KEY,
                                webLandingType)

                    }
                    }

                    // Types 134 and 135 are shown from the push-status callbacks, and every
                    // other type is shown here.
                    if (messageType != 134 && messageType != 135) {
                        showNotification(
                            json,
                            notificationManager,
                        )
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        try {
            // A token that is empty or the literal text "null" is not saved and is logged as empty
            // instead.
            if (token.isNotEmpty() && token != "null") {
                AppPrefs.instance.init(applicationContext)
                AppPrefs.put(token, "FCMToken", 2)
                CommonUtils.fcmToken = token
            } else {
                ErrorLogger.getInstance(applicationContext).log(
                    "Token# Empty ","", "")
            }
        } catch (e: Exception) {
            ErrorLogger.getInstance(applicationContext).log(
                "Token# $e", "", "")
        }
    }


    /**
     * Builds and posts the notification from the payload, using the tap target and bitmap already
     * placed in the fields, and logs a "Served" event when firebaseaction is set.
     */
    @Throws(JSONException::class)
    fun showNotification(
        json: JSONObject,
        notificationManager: NotificationManager
    ) {

        val messageText: String = json.optString("message", "")
        val title: String = json.getString("title")

        val firebaseAction: String = json.optString("firebaseaction", "")
        val channelNameId: String = json.optString("channelname",
            getString(R.string.channel_system_comm_id))

        val cta: String = json.optString("cta", "")
        val imageUrl: String = json.optString("photo", "")
        val bigTitle: String = json.optString("title2", "")

        // Defaults to true and affects only the title. CTA, title2 and message text always pass
        // through fromHtml.
        val shouldProcessAsHtml: Boolean = json.optBoolean("shouldProcessAsHtml", true)

        // ONE_SHOT lets the PendingIntent fire only once, UPDATE_CURRENT refreshes the extras of a
        // matching intent, and IMMUTABLE fixes its contents, which newer Android versions require
        // to be declared.
        val intentFlag =
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE

        val notificationBuilder = NotificationCompat.Builder(
            this,
            channelNameId
        )
        // The single intent is wrapped in a task stack. Using messageId as the request code keeps
        // each notification's PendingIntent separate.
        val stackBuilder = TaskStackBuilder.create(this)
        stackBuilder.addNextIntent(resultIntent)
        val resultPendingIntent = stackBuilder.getPendingIntent(
            messageId, intentFlag, Bundle()
        )
        notificationBuilder.setContentIntent(resultPendingIntent)

        var display: CharSequence = title
        // With shouldProcessAsHtml left at its default of true, a title of "<b>Hi</b>" is shown in
        // bold and without the tags.
        if (shouldProcessAsHtml)
            display = CommonUtils.AppUtils.fromHtml(title)
        notificationBuilder.setContentTitle(display).setPriority(NotificationCompat.PRIORITY_MAX)
            .setSmallIcon(R.drawable.ic_notify_logo)
            .setColor(ContextCompat.getColor(applicationContext, R.color.splash_bg))
            .setAutoCancel(true)
            .setOngoing(false)
        if (cta != ""){
            // The action button reuses the content PendingIntent, so tapping the button or the
            // notification body opens the same target.
            notificationBuilder.addAction(messageId,
                CommonUtils.AppUtils.fromHtml(cta),
                resultPendingIntent)
        }
        // When the payload has a photo, title2 is used as the body text and "message" is not
        // shown. Without a photo, "message" is the body and also fills the expanded text.
        if (imageUrl != "") {
            if (bigTitle != "") {
                notificationBuilder.setContentText(CommonUtils.AppUtils.fromHtml(bigTitle))
            }
            /* show the downloaded image when available */
            if (pendingBitmap != null) {
                val bigViewStyle = NotificationCompat.BigPictureStyle()
                bigViewStyle.bigPicture(pendingBitmap)
                notificationBuilder.setStyle(bigViewStyle)
                // Cleared once attached so the notification holds the bitmap and the field no
                // longer does.
                pendingBitmap = null
            } else {
                /*Image Not available*/
                if (bigTitle != "") {
                    val bigViewStyle = NotificationCompat.BigTextStyle()
                    bigViewStyle.setBigContentTitle(CommonUtils.AppUtils.fromHtml(bigTitle))
                    notificationBuilder.setStyle(bigViewStyle)
                }
            }
        } else {
            if (messageText != "") {
                notificationBuilder.setContentText(CommonUtils.AppUtils.fromHtml(messageText))
                /* expanded notification for large message text */
                val bigViewStyle = NotificationCompat.BigTextStyle()
                bigViewStyle.bigText(CommonUtils.AppUtils.fromHtml(messageText))
                notificationBuilder.setStyle(bigViewStyle)
            }
        }
        val notification = notificationBuilder.build()
        // Posting under an id already in use replaces that notification.
        notificationManager.notify(messageId, notification)
        if (firebaseAction.trim() != "")
            EventLogger.logEvent(applicationContext, "PushNotification", firebaseAction, "Served")

    }

    @Throws(IOException::class)
    override fun onApiResponse(requestCode: Int, response: Response<*>, apiurl: String) {
        // The result is cast as nullable, so a body that fails to parse skips only the WEBVIEWURL
        // save and the notification is still shown.
        val responseBody =
            ApiClient.getInstance().parseResponse(response, OtpVerifyParser::class.java) as OtpVerifyParser?
        if (responseBody?.RESPONSE?.WEBVIEWURL != null) {
            AppPrefs.instance.init(this)
            AppPrefs.put(responseBody.RESPONSE.WEBVIEWURL, "WebViewUrl", 2)
        }
        // After a response, a tap opens SplashScreenActivity with no push extras, unlike the
        // default branch in onMessageReceived.
        resultIntent = Intent(applicationContext, SplashScreenActivity::class.java)
        resultIntent.flags =
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        showNotification(pushJson, getSystemService(NOTIFICATION_SERVICE) as NotificationManager)
    }

    override fun onApiFailure(requestCode: Int, error: String, apiurl: String) {
        // When the status request fails, a tap opens LoginActivity instead.
        resultIntent = Intent(applicationContext, LoginActivity::class.java)
        resultIntent.flags =
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        showNotification(pushJson, getSystemService(NOTIFICATION_SERVICE) as NotificationManager)
    }

    /**
     * Sends the push-status request with request code 17 and this service as callback. The request
     * parameters are the common ones plus the device's ANDROID_ID, the message type and the stored
     * RTN and ATN values.
     */
    fun sendPushStatus(messageType: String) {
        val params = CommonUtils.AppUtils.buildRequestParams(this)
        params["DEVICEID"] = Settings.Secure.getString(
            contentResolver,
            Settings.Secure.ANDROID_ID
        )
        params["MSGTYPE"] = messageType
        AppPrefs.instance.init(applicationContext)
        params["RTN"] =
            AppPrefs.get("", "RTN").toString()
        AppPrefs.instance.init(applicationContext)
        params["ATN"] =
            AppPrefs.get("", "ATN").toString()
        val call = apiInterface?.getPartialRegistrationDetails(params)
        // When no call could be created, nothing is sent and neither callback runs.
        call?.let {
            ApiClient.getInstance().callApi(
                it,
                this,
                17,
                this
            )
        }
    }
}
