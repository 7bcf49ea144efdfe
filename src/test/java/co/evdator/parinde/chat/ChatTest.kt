/*
 * Drives the chat screens against the stub server. Each test registers fresh users and rooms
 * through ChatKit, signs one in, and builds the dashboard, room or user-picker activity with
 * Robolectric. It then waits on the main looper until the lists, the local database and the
 * server's answers match. ChatKit holds the shared steps: server calls made with the app's own
 * client, selecting the Chat tab, scrolling rows into view, and clicking after pending tasks have
 * run. Setup restarts TestApp before each test, so no client hook, Rx plugin or library singleton
 * carries over from the last one.
 */
package co.evdator.parinde.chat

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Environment
import android.os.Looper
import android.os.Parcelable
import android.view.View
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import co.evdator.parinde.R
import co.evdator.parinde.TestApp
import co.evdator.parinde.chat.service.MyForeGroundService
import co.evdator.parinde.dashboard.DashBoardActivity
import co.evdator.parinde.util.ImageViewActivity
import co.evdator.parinde.util.api.ParindeApiClient
import co.evdator.parinde.util.api.ParindeApiClient.Factory.getRetroRequestImage
import co.evdator.parinde.util.api.ParindeApiClient.Factory.getRetroRequestString
import co.evdator.parinde.util.api.Pojo
import co.evdator.parinde.util.database.DBOpenHelper
import com.anilokcun.uwmediapicker.ui.activity.UwMediaPickerActivity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowToast

import co.evdator.parinde.chat.ChatKit.app
import co.evdator.parinde.chat.ChatKit.count
import co.evdator.parinde.chat.ChatKit.tap

@RunWith(RobolectricTestRunner::class)
class ChatTest {

    @Before
    fun setUp() {
        TestApp.start()
        // Granted before any screen starts, so the attachment steps below find both storage
        // permissions already held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    @Test
    fun chatTabShowsStoredThenFetchedRoomsRefreshesOnBroadcastAndOpensOne() {
        val me = TestApp.signIn(ChatKit.newUser("Room"))
        val dash = ChatKit.dashboard()
        val tab = ChatKit.chatTab(dash)
        // A freshly registered user has no rooms, so the tab's fetch ends with the empty text
        // shown.
        TestApp.waitUntil { tab.tvEmptyChat.visibility == View.VISIBLE }
        assertEquals(app.getString(R.string.not_active_chat), tab.tvEmptyChat.text.toString())

        val first = ChatKit.room(ChatKit.newUser("Mate"), me)
        // The room is created after the tab's first fetch. Only the "chat" broadcast makes the
        // open tab fetch again, and the new room is both listed and stored in the local database.
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("chat"))
        TestApp.waitUntil { count(tab.rvChat) == 1 }
        assertEquals(first.name, ChatKit.text(tab.rvChat, 0, R.id.tvChatName))
        assertEquals(listOf(first.chatRoomId), DBOpenHelper(app).chatRooms.map { it.chatRoomId })

        val second = ChatKit.room(ChatKit.newUser("Mate"), me)
        // Leaving and reselecting the tab gives a new fragment. It lists the one stored room at
        // once, and after the looper runs the server's answer it lists both rooms.
        dash.tabLayout.getTabAt(0)!!.select()
        val again = ChatKit.chatTab(dash)
        assertEquals(1, count(again.rvChat)) // the stored room, before the server answers
        TestApp.waitUntil { count(again.rvChat) == 2 }
        assertEquals(setOf(first.chatRoomId, second.chatRoomId), DBOpenHelper(app).chatRooms.map { it.chatRoomId }.toSet())
        (0..1).map { ChatKit.row(again.rvChat, it) }.first { it.findViewById<TextView>(R.id.tvChatName).text == second.name }
                .performClick()
        assertEquals(second.name, TestApp.follow(dash, ChatMessageActivity::class.java).tvTitle.text.toString())
    }

    @Test
    fun newChatListsFiltersAndRefreshesUsersAndOpensOneRoomPerPair() {
        val me = TestApp.signIn(ChatKit.newUser("New"))
        val other = ChatKit.newUser("Pick")
        val dash = ChatKit.dashboard()
        // Taps the start-chat icon on the Chat tab and follows it to the picker. Waiting for more
        // than one row means the user list has arrived, since college 1 already holds several seed
        // users.
        fun select(): SelectChatUserActivity {
            tap(ChatKit.chatTab(dash).view!!.findViewById(R.id.ivStartChat))
            return TestApp.follow(dash, SelectChatUserActivity::class.java).apply { TestApp.waitUntil { count(rvChat) > 1 } }
        }
        // Each user's last name is unique, so the search leaves exactly one row. Tapping it must
        // finish the picker and open the room, whose title joins both full names.
        fun pickOther() = select().run {
            etSearch.setText(other.lastName)
            TestApp.waitUntil { count(rvChat) == 1 }
            assertEquals("Pick ${other.lastName}", ChatKit.text(rvChat, 0, R.id.tvUserName))
            ChatKit.row(rvChat, 0).performClick()
            TestApp.waitUntil { isFinishing }
            TestApp.follow(this, ChatMessageActivity::class.java).tvTitle.text.toString()
        }
        assertEquals("New ${me.lastName} Pick ${other.lastName} Chat", pickOther())
        assertEquals(1, DBOpenHelper(app).chatRooms.size)
        // Picking the same pair again gives the same title. The local database and the server each
        // still hold one room for this user, so a second pick reuses the room.
        assertEquals("New ${me.lastName} Pick ${other.lastName} Chat", pickOther())
        assertEquals(1, ParindeApiClient.create(app).fetchChatRooms("fetchChatRooms", me.id).blockingFirst().data.size)

        val select = select()
        // Registered after the picker loaded its list, so searching for it shows nothing until the
        // option icon fetches the users again.
        val late = ChatKit.newUser("Late")
        select.etSearch.setText(late.lastName)
        TestApp.waitUntil { count(select.rvChat) == 0 }
        tap(select.findViewById(R.id.ivOption))
        TestApp.waitUntil { count(select.rvChat) == 1 }
    }

    @Test
    fun roomShowsStoredThenNewMessagesSendsTextImageVideoAndTakesIncoming() {
        val me = ChatKit.newUser("Msg")
        val peer = ChatKit.newUser("Peer")
        val room = ChatKit.room(me, peer)
        val stored = ChatKit.send(peer, room, "stored hello")
        ChatKit.send(peer, room, "new hello")
        TestApp.signIn(me)
        val db = DBOpenHelper(app)
        db.addChatMessages(arrayListOf(msg(room, stored.msgId, stored.messageText)))
        // Only create() runs at first, so the adapter holds just the stored message. The remaining
        // lifecycle steps start the fetch, which adds the newer message as row two.
        val controller = ChatKit.openRoom(room).create()
        val chat = controller.get()
        val rv = chat.rvChatMessages
        assertEquals(1, count(rv))
        controller.start().postCreate(null).resume().visible()
        TestApp.waitUntil { count(rv) == 2 }
        assertEquals("new hello", ChatKit.text(rv, 1))

        chat.etComment.setText("how are you")
        // The row appears synchronously. It is stored as the third message, at index 2, with id
        // "temp2" and status "0". Once the server confirms it, the status becomes "1", the
        // temporary id is replaced, and the time is set (it starts with "20").
        tap(chat.findViewById(R.id.ivSendMessage))
        assertEquals(3, count(rv))
        assertEquals("temp2 0", db.getChatMessages(room.chatRoomId)[2].let { it.messageId + " " + it.sentStatus })
        TestApp.waitUntil { db.getChatMessages(room.chatRoomId)[2].sentStatus == "1" }
        db.getChatMessages(room.chatRoomId)[2].let { assertFalse(it.messageId.startsWith("temp")); assertTrue(it.msgTime.startsWith("20")) }

        // Whitespace and newlines alone count as blank: a toast is shown and no row is added.
        chat.etComment.setText(" \n ")
        tap(chat.findViewById(R.id.ivSendMessage))
        assertEquals("Can't send blank Comment", ShadowToast.getTextOfLatestToast())
        assertEquals(3, count(rv))

        // The clip is a PNG named .mp4. Giving the shadow retriever a frame at 1,000,000
        // microseconds (one second) for its path gives the app a frame to read from it.
        val video = TestApp.mediaFile(Environment.DIRECTORY_MOVIES, "v.mp4")
        ShadowMediaMetadataRetriever.addFrame(video.path, 1_000_000, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888))
        // First an image (view type 1), then the video (view type 2). Each pass opens the media
        // panel and answers the picker's request with the file under the picker's result key. It
        // checks that the panel closed and checks the new last row's type.
        for ((type, button, file) in listOf(Triple(1, R.id.ivImage, ChatKit.picture("p.png")), Triple(2, R.id.ivVideo, video))) {
            tap(chat.ivAttachment)
            assertEquals(View.VISIBLE, chat.layoutMedia.visibility)
            tap(chat.findViewById(button))
            val pick = shadowOf(chat).nextStartedActivityForResult
            assertEquals(UwMediaPickerActivity::class.java.name, pick.intent.component!!.className)
            shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, Intent().putExtra("UwMediaPickerResultKey", arrayOf(file.path)))
            assertEquals(View.GONE, chat.layoutMedia.visibility)
            assertEquals(type, rv.adapter!!.getItemViewType(count(rv) - 1))
            // Robolectric does not run started services on its own. The service is built from the
            // intent the screen started and given one start command. Its upload sets the last
            // message's status to "1" and its text to an uploads URL.
            Robolectric.buildService(MyForeGroundService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
            TestApp.waitUntil { db.getChatMessages(room.chatRoomId).last().sentStatus == "1" }
            assertTrue(db.getChatMessages(room.chatRoomId).last().message.startsWith("https://api.example:8080/uploads/"))
        }

        // An incoming message comes as a "chat" broadcast with a "message" extra. It becomes the
        // sixth row after three texts, the image and the video, and is stored at index 5.
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("chat").putExtra("message", msg(room, "x", "ping")))
        TestApp.waitUntil { count(rv) == 6 }
        assertEquals("ping", db.getChatMessages(room.chatRoomId)[5].message)

        // With the media panel open, the first back press only closes the panel. The second back
        // press finishes the screen.
        tap(chat.ivAttachment)
        chat.onBackPressed()
        assertEquals(View.GONE, chat.layoutMedia.visibility)
        assertFalse(chat.isFinishing)
        chat.onBackPressed()
        assertTrue(chat.isFinishing)
    }

    @Test
    fun tappedImageOpensAmongTheRoomImages() {
        val me = ChatKit.newUser("Img")
        val peer = ChatKit.newUser("Peer")
        val room = ChatKit.room(me, peer)
        // The second message is sent without media, so only rows 0, 2 and 3 carry pictures. Each
        // text is the media URL and the thumbnail URL joined by the separator.
        val sent = listOf("a.png", "", "b.png", "c.png").map {
            ChatKit.send(peer, room, "look", if (it.isEmpty()) null else ChatKit.picture(it)).messageText
        }
        TestApp.signIn(me)
        val chat = ChatKit.openRoom(room).setup().get()
        TestApp.waitUntil { count(chat.rvChatMessages) == 4 }
        // The viewer's current page, looked up in the room's stored images, must hold the tapped
        // row's media URL, which is the part of the message text before the separator.
        ChatKit.row(chat.rvChatMessages, 2).findViewById<View>(R.id.ivMsgImage).performClick()
        val viewer = TestApp.follow(chat, ImageViewActivity::class.java)
        assertEquals(sent[2].split("HDOCSPTR")[0],
                DBOpenHelper(app).getChatImages(room.chatRoomId)[viewer.vpImages.currentItem].imagePath)
    }

    /** A message of the peer as FCMService or the server gives it. */
    private fun msg(room: Pojo.ChatRoom, id: String, text: String, type: String = "0") =
            Pojo.Message("", id, room.chatRoomId, "0", "Peer", "", text, type, "2024-01-01 10:00:00", "0", "1")

    /**
     * Waits until the latest dialog, the room's wait dialog while it fetches, is no longer
     * showing.
     */
    private fun fetched() = TestApp.waitUntil { !ShadowDialog.getLatestDialog().isShowing }

    @Test
    fun eachMessageTypeHasItsRowAndAVideoPlaysItsMedia() {
        val room = ChatKit.room(TestApp.signIn(ChatKit.newUser("Type")), ChatKit.newUser("Peer"))
        // Stored messages of types "0", "1" and "2" must map to row view types 0, 1 and 2. The
        // media messages hold a media URL and a thumbnail URL joined by the separator.
        DBOpenHelper(app).addChatMessages(arrayListOf(msg(room, "t", "hi"), msg(room, "i", "http://x/i.pngHDOCSPTRhttp://x/t.png", "1"),
                msg(room, "v", "http://x/v.mp4HDOCSPTRhttp://x/t.png", "2")))
        val chat = ChatKit.openRoom(room).setup().get()
        val rv = chat.rvChatMessages
        assertEquals(listOf(0, 1, 2), (0..2).map { rv.adapter!!.getItemViewType(it) })
        assertEquals("hi", ChatKit.text(rv, 0))
        ChatKit.row(rv, 2).findViewById<View>(R.id.ivVideoPlay).performClick()
        val play = shadowOf(chat).nextStartedActivity
        assertEquals(listOf(Intent.ACTION_VIEW, "http://x/v.mp4", "video/*"), listOf(play.action, play.dataString, play.type))
    }

    @Test
    fun refusedSendsStayPendingAndTheServiceStopsItself() {
        TestApp.signIn(ChatKit.newUser("Out"))
        // The room joins two other users, not the signed-in one, so the server refuses every send
        // from this screen.
        val room = ChatKit.room(ChatKit.newUser("In"), ChatKit.newUser("In")) // not a member: the server refuses
        val chat = ChatKit.openRoom(room).setup().get()
        chat.etComment.setText("hello")
        tap(chat.findViewById(R.id.ivSendMessage))
        TestApp.waitUntil { ShadowToast.getTextOfLatestToast() == "You are not a member of this chat room" }
        tap(chat.ivAttachment)
        tap(chat.findViewById(R.id.ivImage))
        // Picking an image queues a media message and starts the send service, which is run by
        // hand below.
        shadowOf(chat).receiveResult(shadowOf(chat).nextStartedActivityForResult.intent, Activity.RESULT_OK,
                Intent().putExtra("UwMediaPickerResultKey", arrayOf(ChatKit.picture("p.png").path)))
        val service = Robolectric.buildService(MyForeGroundService::class.java, shadowOf(app).nextStartedService)
                .create().startCommand(0, 1).get()
        // After its refused upload the service stops itself. Both messages stay in the order they
        // were queued, with temporary ids "temp0" and "temp1" and status "0".
        TestApp.waitUntil { shadowOf(service).isStoppedBySelf }
        assertEquals(listOf("temp0 0", "temp1 0"),
                DBOpenHelper(app).getChatMessages(room.chatRoomId).map { it.messageId + " " + it.sentStatus })
    }

    @Test
    fun fetchAddsOnlyUnseenMessagesAndRunsUntilOneSucceeds() {
        val me = TestApp.signIn(ChatKit.newUser("Dup"))
        val peer = ChatKit.newUser("Peer")
        val room = ChatKit.room(me, peer)
        val ids = listOf("one", "two", "three").map { ChatKit.send(peer, room, it).msgId }
        // Only "two" is stored before the screen opens. The fetch shows "two" and "three": "one",
        // sent before the stored message, is not added, and "two" is not duplicated.
        DBOpenHelper(app).addChatMessages(arrayListOf(msg(room, ids[1], "two")))
        val seen = ChatKit.openRoom(room).setup()
        fetched()
        assertEquals(2, count(seen.get().rvChatMessages))
        assertEquals(listOf("two", "three"), (0..1).map { ChatKit.text(seen.get().rvChatMessages, it) })
        // Once a fetch has brought messages, pausing and resuming shows no new wait dialog, so
        // "four" is not fetched.
        val dialog = ShadowDialog.getLatestDialog()
        ChatKit.send(peer, room, "four")
        seen.pause().resume()
        assertSame(dialog, ShadowDialog.getLatestDialog()) // no second fetch

        val quiet = ChatKit.newUser("Quiet")
        val empty = ChatKit.room(me, quiet)
        val waiting = ChatKit.openRoom(empty).setup()
        // The room is empty, so this fetch brings nothing. The resume after "late" is sent fetches
        // again and shows it.
        fetched() // "No new messages"
        ChatKit.send(quiet, empty, "late")
        waiting.pause().resume()
        TestApp.waitUntil { count(waiting.get().rvChatMessages) == 1 }
    }

    @Test
    fun chatScreensLeftWhileTheirRequestRunsAreUsableOnReturn() {
        val me = TestApp.signIn(ChatKit.newUser("Away"))
        val peer = ChatKit.newUser("Peer")
        val room = ChatKit.room(me, peer)
        ChatKit.send(peer, room, "while away")
        // Requests are held while each screen is paused and resumed, then let go. Each screen must
        // end with its wait dialog gone and touch restored: the room, which must also show the
        // message sent while away, then the user picker, then the Chat tab.
        var held = TestApp.holdRequests()
        val chat = ChatKit.openRoom(room).setup().get()
        TestApp.leaveAndReturn(chat, held)
        assertEquals(listOf("while away"), (0 until count(chat.rvChatMessages)).map { ChatKit.text(chat.rvChatMessages, it) })
        held = TestApp.holdRequests()
        TestApp.leaveAndReturn(Robolectric.buildActivity(SelectChatUserActivity::class.java).setup().get(), held)
        val dash = ChatKit.dashboard()
        // The dashboard's own requests finish before holding starts, so only the Chat tab's
        // request is held below.
        TestApp.waitUntil { !ShadowDialog.getLatestDialog().isShowing }
        held = TestApp.holdRequests()
        ChatKit.chatTab(dash)
        TestApp.leaveAndReturn(dash, held)
    }

    @Test
    fun databaseUpgradeRecreatesEveryTable() {
        val db = DBOpenHelper(app)
        TestApp.signIn(Pojo.UserData(id = "902"))
        // The upgrade is called directly on the open database, one version up. Afterwards the
        // signed-in user is gone (the stored user's id reads as ""). A notification added to the
        // new table counts 1.
        db.writableDatabase.use { db.onUpgrade(it, DBOpenHelper.DATABASE_VERSION, DBOpenHelper.DATABASE_VERSION + 1) }
        db.addChatNotifications("7")
        assertEquals(listOf("", 1), listOf(db.user.id, db.getChatNotificationCount("7")))
    }

    @Test
    fun userSearchMatchesFullNamesIgnoringCase() {
        val me = TestApp.signIn(ChatKit.newUser("Find"))
        val zoya = ChatKit.newUser("Zoya")
        val select = Robolectric.buildActivity(SelectChatUserActivity::class.java).setup().get()
        TestApp.waitUntil { count(select.rvChat) > 1 }
        val all = count(select.rvChat)
        // The query starts mid-way through "Zoya" and ends in the upper-cased last name, so it
        // matches across the full name regardless of case. The signed-in user's own unique last
        // name matches no row, and an empty query brings back the full list counted above.
        val name = "oya " + zoya.lastName.uppercase()
        for ((query, n) in listOf(name to 1, me.lastName to 0, name.lowercase() to 1, "" to all)) {
            select.etSearch.setText(query)
            TestApp.waitUntil { count(select.rvChat) == n }
        }
    }
}

/** Helpers of the chat tests: fresh users and rooms on the stub server, the Chat tab, rows on screen. */
private object ChatKit {
    /**
     * Read on each use, so it is always the application of the test now running.
     */
    val app get() = RuntimeEnvironment.getApplication()
    private val client get() = ParindeApiClient.create(app)

    /** A new user of college 1 with a unique last name, so no two tests share a room. */
    fun newUser(first: String): Pojo.UserData = TestApp.register(first, "Q" + (1..6).map { ('a'..'z').random() }.joinToString(""), "2020")

    /**
     * Creates a room for the comma-joined pair, created by [me], and returns the first room in the
     * server's answer.
     */
    fun room(me: Pojo.UserData, other: Pojo.UserData): Pojo.ChatRoom =
            client.createChatRoom("createChatRoom", "${me.id},${other.id}", me.id, "").blockingFirst().data[0]

    /** Sends [text], or with [media] an image, as [from] would; answers the server's payload. */
    fun send(from: Pojo.UserData, room: Pojo.ChatRoom, text: String, media: File? = null): Pojo.Payload {
        // The request parts, in the order sendMessage takes them: the action, the sender id, an
        // empty part, the room id, the sender's first name and the text. The last part is type "1"
        // when media is given and "0" otherwise. The same file is sent as both thumbnail and
        // media.
        val p = listOf("sendMessage", from.id, "", room.chatRoomId, from.firstName, text, if (media == null) "0" else "1")
                .map { getRetroRequestString(it) }
        return client.sendMessage(p[0], p[1], p[2], p[3], p[4], p[5], p[6], getRetroRequestImage("thumb", media),
                getRetroRequestImage("media", media)).blockingFirst().payload
    }

    /**
     * Stored in the Pictures directory, where the picker looks for images.
     */
    fun picture(name: String) = TestApp.mediaFile(Environment.DIRECTORY_PICTURES, name)

    /** Selects the Chat tab; its fragment is resumed and nothing posted has run yet. */
    fun chatTab(dash: DashBoardActivity): ChatFragment {
        // Tab index 1 is Chat. Running pending transactions puts its fragment in the container
        // before the lookup below.
        dash.tabLayout.getTabAt(1)!!.select()
        dash.supportFragmentManager.executePendingTransactions()
        return dash.supportFragmentManager.findFragmentById(R.id.layoutContainer) as ChatFragment
    }

    fun dashboard(): DashBoardActivity = Robolectric.buildActivity(DashBoardActivity::class.java).setup().get()

    /**
     * Returns the controller without creating the activity, so each test chooses which lifecycle
     * steps run. The room goes in as the "chatObject" extra.
     */
    fun openRoom(room: Pojo.ChatRoom) = Robolectric.buildActivity(ChatMessageActivity::class.java,
            Intent(app, ChatMessageActivity::class.java).putExtra("chatObject", room as Parcelable))

    /** Clicks after what is due has run: ButterKnife ignores a click in the frame of the last one. */
    fun tap(view: View) {
        shadowOf(Looper.getMainLooper()).idle()
        view.performClick()
    }

    /** The row at [position], scrolled into view. */
    fun row(rv: RecyclerView, position: Int): View {
        // The scroll is laid out only when the main looper runs, so the holder is polled until the
        // row is bound.
        rv.scrollToPosition(position)
        TestApp.waitUntil { rv.findViewHolderForAdapterPosition(position) != null }
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * By default it reads the message text of the row.
     */
    fun text(rv: RecyclerView, position: Int, id: Int = R.id.tvMsgText) = row(rv, position).findViewById<TextView>(id).text.toString()

    /**
     * Counts adapter items, not the rows laid out on screen.
     */
    fun count(rv: RecyclerView) = rv.adapter!!.itemCount
}
