/*
 * Plays the messaging host by handing FCMService a RemoteMessage whose "data" entry is a JSON
 * string of {"payload": {...}}, then runs the main looper so posted work finishes before any
 * check. Results are read from three places: notifications on the shadowed NotificationManager,
 * Parcelable messages broadcast locally under the "chat" action and collected in broadcasts, and
 * the stored user, database and preferences. Chat notifications use the room id as their id, a new
 * social post uses id 1, and likes, comments and deactivation use id 2, so a later push with the
 * same id replaces the earlier one.
 */
package co.evdator.parinde.firebase

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Looper
import android.os.Parcelable

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import co.evdator.parinde.R
import co.evdator.parinde.TestApp
import co.evdator.parinde.chat.ChatMessageActivity
import co.evdator.parinde.dashboard.DashBoardActivity
import co.evdator.parinde.login.LoginActivity
import co.evdator.parinde.social.SocialFragment
import co.evdator.parinde.util.TempConstant
import co.evdator.parinde.util.api.ParindeApiClient
import co.evdator.parinde.util.api.Pojo
import co.evdator.parinde.util.database.DBOpenHelper
import co.evdator.parinde.util.validation.SharedPrefsUtils

import com.google.firebase.messaging.RemoteMessage

import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

/** The messaging host's part is played by calling onMessageReceived with the payload the server pushes. */
@RunWith(RobolectricTestRunner::class)
class FCMServiceTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Both are lazy, so they are created on first use, after setUp has started the test app.
     */
    private val notifications by lazy { shadowOf(app.getSystemService(NotificationManager::class.java)) }
    private val service by lazy { Robolectric.buildService(FCMService::class.java).create().get() }
    /**
     * Filled only by receiver, which is registered in setUp and unregistered in tearDown, so it
     * holds just the messages broadcast during the current test.
     */
    private val broadcasts = ArrayList<Pojo.Message>()
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            broadcasts.add(intent.getParcelableExtra("message")!!)
        }
    }

    @Before
    fun setUp() {
        TestApp.start()
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, IntentFilter("chat"))
    }

    @After
    fun tearDown() = LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver)

    private fun push(type: String, vararg fields: Pair<String, String>) {
        // "type" is placed first in the map, so a field passed with the same key would replace it.
        val payload = JSONObject(mapOf("type" to type, *fields))
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("data", JSONObject().put("payload", payload).toString())
        }))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The sender defaults to user 2 rather than the signed-in user 1. msgId joins "m", the room
     * and the text, so chat("41", "hello") gives "m41hello".
     */
    private fun chat(room: String, text: String, type: String = "0", from: String = "2") = push("chat",
            "userId" to from, "chatRoomId" to room, "msgType" to type, "messageText" to text,
            "userName" to "Vikram Shah", "msgId" to "m$room$text", "profileImage" to "", "msgTime" to "2024-01-02 10:00:00")

    private fun like(text: String = "Meera liked your post") = push("postLike", "userId" to "3", "notificationMessage" to text)
    private fun comment(text: String = "Meera commented on your post") = push("Comment", "userId" to "3", "notificationMessage" to text)

    /**
     * Title and text of the notification posted under this id.
     */
    private fun shown(id: Int): Pair<String, String> = notifications.getNotification(id).extras.let {
        it.getCharSequence(Notification.EXTRA_TITLE).toString() to it.getCharSequence(Notification.EXTRA_TEXT).toString()
    }

    /**
     * The Intent kept in the notification's PendingIntent, which is what tapping it would start.
     */
    private fun tap(id: Int): Intent = shadowOf(notifications.getNotification(id).contentIntent).savedIntent

    @Test
    fun chatFromAnotherUserNotifiesAndBroadcastsTheMessage() {
        TestApp.signInAs("1")
        chat("41", "hello")
        assertEquals("New Chat Message From Vikram Shah" to "hello", shown(41))
        assertEquals(DashBoardActivity::class.java.name, tap(41).component!!.className)
        assertEquals("chat", tap(41).getStringExtra("module"))
        val message = broadcasts.single()
        assertEquals(listOf("m41hello", "41", "2", "Vikram Shah", "hello", "0"), listOf(message.messageId,
                message.chatRoomId, message.userId, message.userName, message.message, message.msgType))
    }

    @Test
    fun chatCountsMessagesPerRoomAndShowsEmojiForMedia() {
        TestApp.signInAs("1")
        chat("41", "hello")
        // Types 1 and 2 carry two paths joined by HDOCSPTR; the notification shows emoji text in
        // place of either path.
        chat("42", "/img.jpgHDOCSPTR/t.jpg", type = "1")
        chat("43", "/v.mp4HDOCSPTR/t.jpg", type = "2")
        assertEquals("New Chat Message From Vikram Shah" to "\uD83D\uDCF7", shown(42))
        assertEquals("New Chat Message From Vikram Shah" to "\uD83C\uDFA5", shown(43))
        // Room 41 now has three messages, so its one notification switches to a summary title with
        // the count, while 42 and 43 keep their own. Each of the five messages is still broadcast.
        chat("41", "again")
        chat("41", "and again")
        assertEquals("Chat Messages From Vikram Shah" to "3 New Messages", shown(41))
        assertEquals(3, notifications.allNotifications.size)
        assertEquals(5, broadcasts.size)
    }

    @Test
    fun chatIsSilentWhenMutedOrTheChatScreenIsOpenButReachesTheOpenScreen() {
        TestApp.signInAs("1")
        // Muting stops the notification but not the broadcast.
        SharedPrefsUtils.setBooleanPreference(app, "mute", true)
        chat("41", "muted")
        assertTrue(notifications.allNotifications.isEmpty())
        assertEquals("muted", broadcasts.single().message)
        SharedPrefsUtils.setBooleanPreference(app, "mute", false)

        // A room created through the API gives an id that the chat screen and the database both
        // know. Storage permissions are granted before the screen is built, and the test waits for
        // its dialog to close before counting rows.
        val room = ParindeApiClient.create(app).createChatRoom("createChatRoom", "1,2", "1", "").blockingFirst().data[0]
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val screen = Robolectric.buildActivity(ChatMessageActivity::class.java,
                Intent(app, ChatMessageActivity::class.java).putExtra("chatObject", room as Parcelable)).setup()
        TestApp.waitUntil { !ShadowDialog.getLatestDialog().isShowing }
        val before = screen.get().rvChatMessages.adapter!!.itemCount
        // With that room's screen open, no notification is posted, but the message still reaches
        // the screen's list and the database.
        chat(room.chatRoomId, "while open")
        assertNull(notifications.getNotification(room.chatRoomId.toInt()))
        assertEquals(before + 1, screen.get().rvChatMessages.adapter!!.itemCount)
        assertEquals("while open", DBOpenHelper(app).getChatMessages(room.chatRoomId).last().message)
        screen.pause().stop().destroy()
    }

    @Test
    fun ownChatOtherUsersDeactivationAndAnyMessageWithoutStoredUserDoNothing() {
        // Each push here either comes from user 1 itself or deactivates another user.
        val everyType = { deactivated: String ->
            chat("41", "hello", from = "1")
            push("socialPost", "userId" to "1", "userName" to "Asha Rao")
            push("Comment", "userId" to "1", "notificationMessage" to "x")
            push("postLike", "userId" to "1", "notificationMessage" to "x")
            push("DeactivateUser", "userId" to deactivated, "message" to "x")
        }
        // Runs first with no stored user, then again signed in as 1. Neither run may notify,
        // broadcast, sign the user out or count a comment.
        everyType("")
        TestApp.signInAs("1")
        everyType("2")
        assertTrue(notifications.allNotifications.isEmpty())
        assertTrue(broadcasts.isEmpty())
        assertEquals("1", DBOpenHelper(app).user.id)
        assertEquals(0, SharedPrefsUtils.getIntegerPreference(app, "commentCount", 0))
    }

    @Test
    fun socialPostNotifiesAndTapOpensDashboardOnSocial() {
        TestApp.signInAs("1")
        push("socialPost", "userId" to "3", "userName" to "Meera Iyer")
        assertEquals("Social Post" to "Meera Iyer added a new Post", shown(1))
        // A chat notification posted in between does not change where the post notification leads.
        chat("41", "hello")
        val dashboard = Robolectric.buildActivity(DashBoardActivity::class.java, tap(1)).setup().get()
        assertTrue(dashboard.supportFragmentManager.findFragmentById(R.id.layoutContainer) is SocialFragment)
        assertEquals(app.getString(R.string.social), dashboard.tvName.text.toString())
    }

    @Test
    fun commentAndLikeShareOneSocialPostSummary() {
        TestApp.signInAs("1")
        comment()
        assertEquals("Social Post" to "Meera commented on your post", shown(2))
        like()
        // One like and one comment merge into a shared summary under id 2, replacing the comment's
        // own text.
        assertEquals("Social Post" to "You have 1 like & 1 comment on a post", shown(2))
        assertEquals(1, notifications.allNotifications.size)
    }

    @Test
    fun socialCountersAddUpUntilTheSocialTabIsOpened() {
        TestApp.signInAs("1")
        push("socialPost", "userId" to "3", "userName" to "Meera Iyer")
        push("socialPost", "userId" to "2", "userName" to "Vikram Shah")
        assertEquals("Social Posts" to "2 New Social Posts Added", shown(1))
        // texts runs each push and records the text then shown under id 2. One like shows its own
        // message; two likes read "You have 2 likes on a post".
        val texts = { steps: List<() -> Unit> -> steps.map { it(); shown(2).second } }
        assertEquals(listOf("Meera liked your post", "You have 2 likes on a post", "You have 2 likes & 1 comment on a post",
                "You have 2 likes & 2 comments on a post"), texts(listOf({ like() }, { like() }, { comment() }, { comment() })))

        // Opening the dashboard from the id 2 notification resets the counters, so the next
        // comment shows as its own message and the counts start again from zero. The post counter
        // resets too, as the last push shows.
        Robolectric.buildActivity(DashBoardActivity::class.java, tap(2)).setup()
        assertEquals(listOf("Meera commented on your post", "You have 2 comments on a post", "You have 1 like & 2 comments on a post",
                "You have 2 likes & 2 comments on a post"), texts(listOf({ comment() }, { comment() }, { like() }, { like() })))
        push("socialPost", "userId" to "3", "userName" to "Meera Iyer")
        assertEquals("Social Post" to "Meera Iyer added a new Post", shown(1))
    }

    @Test
    fun deactivateUserDeletesTheDatabaseAndNotifiesWithLogin() {
        TestApp.signInAs("1")
        push("socialPost", "userId" to "3", "userName" to "Meera Iyer")
        // Deactivating the signed-in user 1 deletes the database file and clears the in-memory
        // user. The earlier post notification is removed, leaving only the deactivation under id
        // 2.
        push("DeactivateUser", "userId" to "1", "message" to "Your account has been deactivated")
        assertFalse(app.getDatabasePath(DBOpenHelper.DATABASE_NAME).exists())
        assertEquals("", TempConstant.userData.id)
        assertEquals("Account Status" to "Your account has been deactivated", shown(2))
        assertEquals(1, notifications.allNotifications.size)
        assertEquals(LoginActivity::class.java.name, tap(2).component!!.className)
        // Only the NEW_TASK and CLEAR_TASK bits are compared, so any other flags on the intent are
        // ignored.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK,
                tap(2).flags and (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
    }

    @Test
    fun onNewTokenLogsTheToken() {
        // The token must appear as the only log entry under the MyFirebaseToken tag.
        service.onNewToken("token-123")
        assertEquals(listOf("token-123"), ShadowLog.getLogsForTag("MyFirebaseToken").map { it.msg })
    }
}
