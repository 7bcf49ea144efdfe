/*
 * Receives Firebase Cloud Messaging data messages, unwraps a JSON payload nested inside the "data"
 * field, and turns it into local notifications or a local sign-out. onMessageReceived loads the
 * stored user into TempConstant.userData and dispatches on the payload's "type". Chat, post,
 * comment and like events from other users go to the show methods, while a deactivation is acted
 * on only when it names the current user. Each show method assigns the shared NotificationManager
 * field before setupNotificationChannels, which reads it, runs on Android O and later. Running
 * counts kept in SharedPrefsUtils and DBOpenHelper let repeated events collapse into one summary
 * notification.
 */
package co.evdator.parinde.firebase

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.RingtoneManager
import android.os.Build
import android.util.Log

import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import co.evdator.parinde.R
import co.evdator.parinde.dashboard.DashBoardActivity
import co.evdator.parinde.login.LoginActivity
import co.evdator.parinde.util.TempConstant
import co.evdator.parinde.util.api.Pojo
import co.evdator.parinde.util.database.DBOpenHelper
import co.evdator.parinde.util.validation.SharedPrefsUtils

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import org.json.JSONObject

class FCMService : FirebaseMessagingService() {

    private val TAG = "MyFirebaseToken"
    /**
     * Declared lateinit, so it must be assigned before setupNotificationChannels reads it;
     * otherwise an UninitializedPropertyAccessException is thrown.
     */
    private lateinit var notificationManager: NotificationManager
    /**
     * Every notification built here, chat or not, is posted to this one channel id.
     */
    private val chatChannelId = "chat_channel"


    /**
     * Only logs the refreshed registration token; nothing here stores or sends it.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Log.i(TAG, token!!)
    }

    /**
     * Expects data shaped like {"data": "<JSON string>"}, where that string holds an object with a
     * "payload" object; a missing key or malformed string makes JSONObject throw JSONException.
     * Nothing is shown when no user is stored or the user's id is empty.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        if (remoteMessage != null) {
            Log.i(TAG, remoteMessage.data.toString())
            // Reads a top-level "payload" key, which is separate from the nested payload parsed
            // below; when that key is absent it logs "null".
            Log.i(TAG, remoteMessage.data["payload"].toString())
            // The "data" value is itself a JSON string, so it is parsed a second time to reach the
            // payload object.
            val data = JSONObject(remoteMessage.data).getString("data")
            val payload = JSONObject(data).getJSONObject("payload")

            // Reloaded on each message, so the id checks below compare against the user currently
            // stored in the database.
            TempConstant.userData = DBOpenHelper(this).user
            if (TempConstant.userData != null && TempConstant.userData!!.id.isNotEmpty()) {
                when (payload.getString("type")) {
                    "chat" -> {
                        // Events whose userId matches the signed-in user are skipped, so a sender
                        // is not notified of their own activity.
                        if (payload.getString("userId") != TempConstant.userData!!.id) {
                            showMessage(payload)
                        }
                    }
                    "socialPost" -> {
                        if (payload.getString("userId") != TempConstant.userData!!.id) {
                            showSocialPostNotification(payload)
                        }
                    }
                    "Comment" -> {
                        if (payload.getString("userId") != TempConstant.userData!!.id) {
                            showCommentNotification(payload)
                        }
                    }
                    "postLike" -> {
                        // Likes share the comment path; showCommentNotification tells the two
                        // apart by the same "type" field.
                        if (payload.getString("userId") != TempConstant.userData!!.id) {
                            showCommentNotification(payload)
                        }
                    }
                    "DeactivateUser" -> {
                        // The check is reversed here: the deactivation runs only when the payload
                        // targets the signed-in user.
                        if (payload.getString("userId") == TempConstant.userData!!.id) {
                            val message = payload.getString("message")
                            deactivateUser(message)
                        }
                    }
                }
            }
        }
    }




    /**
     * Signs the user out locally: drops the "parinde.db" database, clears shown notifications,
     * replaces the shared user with an empty Pojo.UserData, then posts an "Account Status"
     * notification that opens LoginActivity.
     */
    private fun deactivateUser(message: String) {
        deleteDatabase("parinde.db")
        ((getSystemService(Context.NOTIFICATION_SERVICE)) as NotificationManager).cancelAll()
        TempConstant.userData = Pojo.UserData()
        notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setupNotificationChannels()
        }
        val uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(this, chatChannelId)
                .setSmallIcon(R.mipmap.ic_launcher_round)
                .setContentTitle("Account Status")
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(uri)
        val intent = Intent(applicationContext, LoginActivity::class.java)
        // CLEAR_TASK together with NEW_TASK removes the existing activity stack, so Back from the
        // login screen does not return to earlier screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        val pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationBuilder.setContentIntent(pendingIntent)
        // On Lollipop and later a dedicated notification icon, an accent colour and a magenta
        // light blinking one second on and one second off are set; older versions get a different
        // drawable instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.color = ContextCompat.getColor(applicationContext, R.color.color_04)
            notificationBuilder.setSmallIcon(R.drawable.ic_notification)
            notificationBuilder.setLights(Color.MAGENTA, 1000, 1000)
        } else {
            notificationBuilder.setSmallIcon(R.drawable.ic_chat_bg)
        }
        // Id 2 is also used by showCommentNotification, so a comment or like notification and this
        // account notice replace each other.
        notificationManager.notify(2, notificationBuilder.build())
    }

    /**
     * Handles both "Comment" and "postLike" payloads: it bumps the matching persisted counter,
     * then picks the text from both counts. Example: with stored counts of 1 comment and 0 likes,
     * an incoming like raises likeCount to 1, the 1-and-1 branch matches, and the text reads "You
     * have 1 like & 1 comment on a post".
     */
    private fun showCommentNotification(payload: JSONObject) {
        notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setupNotificationChannels()
        }
        var commentCount = SharedPrefsUtils.getIntegerPreference(this, "commentCount", 0)
        var likeCount = SharedPrefsUtils.getIntegerPreference(this, "likeCount", 0)
        when (payload.getString("type")) {
            "Comment" -> {
                commentCount++
                SharedPrefsUtils.setIntegerPreference(this, "commentCount", commentCount)
            }
            "postLike" -> {
                likeCount++
                SharedPrefsUtils.setIntegerPreference(this, "likeCount", likeCount)
            }
        }
        val uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(this, chatChannelId)
                .setSmallIcon(R.mipmap.ic_launcher_round)
                .setContentTitle("Social Post")
                .setContentText(payload.getString("notificationMessage"))
                .setAutoCancel(true)
                .setSound(uri)
        // The two single-event branches keep the payload's own message; once both kinds, or more
        // than one of one kind, have arrived, a count summary replaces it. When no branch matches,
        // as with both counts at 0, the title and text set on the builder above stay.
        when {
            commentCount == 1 && likeCount == 0 -> {
                notificationBuilder.setContentTitle("Social Post")
                notificationBuilder.setContentText(payload.getString("notificationMessage"))
            }
            commentCount == 0 && likeCount == 1 -> {
                notificationBuilder.setContentTitle("Social Post")
                notificationBuilder.setContentText(payload.getString("notificationMessage"))
            }
            commentCount == 1 && likeCount == 1 -> {
                notificationBuilder.setContentTitle("Social Post")
                notificationBuilder.setContentText("You have 1 like & 1 comment on a post")
            }
            commentCount > 1 && likeCount == 1 -> {
                notificationBuilder.setContentTitle("Social Post")
                notificationBuilder.setContentText("You have 1 like & $commentCount comments on a post")
            }
            commentCount == 1 && likeCount > 1 -> {
                notificationBuilder.setContentTitle("Social Post")
                notificationBuilder.setContentText("You have $likeCount likes & 1 comment on a post")
            }
            commentCount > 1 && likeCount > 1 -> {
                notificationBuilder.setContentTitle("Social Post")
                notificationBuilder.setContentText("You have $likeCount likes & $commentCount comments on a post")
            }
            commentCount == 0 && likeCount > 1 -> {
                notificationBuilder.setContentTitle("Social Post")
                notificationBuilder.setContentText("You have $likeCount likes on a post")
            }
            commentCount > 1 && likeCount == 0 -> {
                notificationBuilder.setContentTitle("Social Post")
                notificationBuilder.setContentText("You have $commentCount comments on a post")
            }
        }
        val intent = Intent(applicationContext, DashBoardActivity::class.java)
        intent.putExtra("module", "socialPost")
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        // Social notifications share request code 0 and chat ones use 1. The extras are not part
        // of PendingIntent matching, so FLAG_UPDATE_CURRENT rewrites the "module" extra of
        // notifications already shown that share the request code.
        val pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationBuilder.setContentIntent(pendingIntent)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.color = ContextCompat.getColor(applicationContext, R.color.color_04)
            notificationBuilder.setSmallIcon(R.drawable.ic_notification)
            notificationBuilder.setLights(Color.MAGENTA, 1000, 1000)
        } else {
            notificationBuilder.setSmallIcon(R.drawable.ic_chat_bg)
        }
        notificationManager.notify(2, notificationBuilder.build())
    }

    /**
     * Counts posts in a preference keyed by the payload's type, which the dispatch limits to
     * "socialPost". The first post shows the poster's name; later ones show a total, so a third
     * post reads "3 New Social Posts Added".
     */
    private fun showSocialPostNotification(payload: JSONObject) {
        notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setupNotificationChannels()
        }
        var count = SharedPrefsUtils.getIntegerPreference(this, payload.getString("type"), 0)
        count++
        SharedPrefsUtils.setIntegerPreference(this, payload.getString("type"), count)
        val uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(this, chatChannelId)
                .setSmallIcon(R.mipmap.ic_launcher_round)
                .setContentTitle("Social Post")
                .setContentText(payload.getString("userName") + " added a new Post")
                .setAutoCancel(true)
                .setSound(uri)
        if (count > 1){
            notificationBuilder.setContentTitle("Social Posts")
            notificationBuilder.setContentText("$count New Social Posts Added")
        }
        val intent = Intent(applicationContext, DashBoardActivity::class.java)
        // The "module" extra carries the payload's type, here "socialPost", into
        // DashBoardActivity.
        intent.putExtra("module", payload.getString("type"))
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        val pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationBuilder.setContentIntent(pendingIntent)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.color = ContextCompat.getColor(applicationContext, R.color.color_04)
            notificationBuilder.setSmallIcon(R.drawable.ic_notification)
            notificationBuilder.setLights(Color.MAGENTA, 1000, 1000)
        } else {
            notificationBuilder.setSmallIcon(R.drawable.ic_chat_bg)
        }
        // Id 1 holds the post summary, so each new post updates the same notification instead of
        // adding another.
        notificationManager.notify(1, notificationBuilder.build())

    }

    /**
     * Unless chat is muted, this builds a notification whose text depends on msgType and counts
     * notifications per chat room in the database. The local "chat" broadcast at the end is sent
     * even when muted.
     */
    private fun showMessage(payload: JSONObject) {
        val mute = SharedPrefsUtils.getBooleanPreference(this, "mute", false)
        val chatRoomId = payload.getString("chatRoomId")
        if (!mute) {

            notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                setupNotificationChannels()
            }
            val msgType = payload.getString("msgType")
            val messageText = if (msgType != null) {
                // For types "1" and "2" a fixed symbol string replaces the message text; "0" and
                // any other value show messageText.
                when (msgType) {
                    "0" -> {
                        payload.getString("messageText")
                    }
                    "1" -> {
                        "\uD83D\uDCF7"
                    }
                    "2" -> {
                        "\uD83C\uDFA5"
                    }
                    else -> {
                        payload.getString("messageText")
                    }
                }
            } else {
                payload.getString("messageText")
            }
            val uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            val notificationBuilder = NotificationCompat.Builder(this, chatChannelId)
                    .setSmallIcon(R.mipmap.ic_launcher_round)
                    .setContentTitle("New Chat Message From " + payload.getString("userName"))
                    .setContentText(messageText)
                    .setAutoCancel(true)
                    .setSound(uri)
            // The row is added before counting, so the first message in a room yields 1 and keeps
            // its own text, while a second yields 2 and shows "2 New Messages".
            DBOpenHelper(this).addChatNotifications(chatRoomId)
            val count = DBOpenHelper(this).getChatNotificationCount(chatRoomId)
            if (count > 1) {
                notificationBuilder.setContentTitle("Chat Messages From " + payload.getString("userName"))
                notificationBuilder.setContentText("$count New Messages")
            }
            val intent = Intent(applicationContext, DashBoardActivity::class.java)
            intent.putExtra("module", payload.getString("type"))
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            // Request code 1 keeps chat PendingIntents apart from the social ones, which use 0.
            val pendingIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationBuilder.setContentIntent(pendingIntent)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                notificationBuilder.color = ContextCompat.getColor(applicationContext, R.color.color_04)
                notificationBuilder.setSmallIcon(R.drawable.ic_notification)
                notificationBuilder.setLights(Color.MAGENTA, 1000, 1000)
            } else {
                notificationBuilder.setSmallIcon(R.drawable.ic_chat_bg)
            }
            // While the chat screen is open the notification is not posted, although the database
            // count above has already grown.
            if (!TempConstant.inChatMessageActivity) {
                // Using the room id as the notification id gives one notification per room,
                // updated in place; chatRoomId must parse as an Int, or toInt throws
                // NumberFormatException.
                notificationManager.notify(chatRoomId.toInt(), notificationBuilder.build())
            }
        }

        // Receivers registered with LocalBroadcastManager for the "chat" action get the message,
        // built from the payload fields, in the "message" extra.
        val broadCast = Intent("chat")
        val message = Pojo.Message("", payload.getString("msgId"), chatRoomId, payload.getString("userId"),
                payload.getString("userName"), payload.getString("profileImage"),
                payload.getString("messageText"), payload.getString("msgType"),
                payload.getString("msgTime"), "0", "1")
        broadCast.putExtra("message", message)
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadCast)
    }

    /**
     * Creating a channel whose id already exists does not replace it, so calling this before each
     * notification only creates the channel once; importance, lights and vibration set here apply
     * only on that first creation.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private fun setupNotificationChannels() {
        val chatChannelName = "Chat"
        val chatChannelDescription = "Chat Notification Channel"
        val importance = NotificationManager.IMPORTANCE_HIGH
        val chatChannel = NotificationChannel(chatChannelId, chatChannelName, importance)
        chatChannel.description = chatChannelDescription
        chatChannel.enableLights(true)
        chatChannel.lightColor = Color.RED
        chatChannel.enableVibration(true)
        notificationManager.createNotificationChannel(chatChannel)
    }
}
