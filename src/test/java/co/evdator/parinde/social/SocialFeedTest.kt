/*
 * Shared helpers and Robolectric tests for the Social tab of the dashboard. The top-level
 * functions reach the server through the app's own API client. A test can therefore place posts,
 * likes and comments there as other seed users, and later read the feed back to check what the app
 * sent. FeedScreen signs in one seed user, builds DashBoardActivity, finds its single
 * SocialFragment and waits until the first page has loaded. Its row helpers scroll and lay out
 * before reading a row, because only laid-out rows have view holders. Tests that need posts create
 * them before building FeedScreen, so those posts lead the first page.
 */
package co.evdator.parinde.social

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager.widget.ViewPager


import co.evdator.parinde.R
import co.evdator.parinde.TestApp
import co.evdator.parinde.chat.ChatMessageActivity
import co.evdator.parinde.dashboard.DashBoardActivity
import co.evdator.parinde.util.ImageViewActivity
import co.evdator.parinde.util.api.ParindeApiClient
import co.evdator.parinde.util.api.Pojo

import java.io.File
import java.time.Duration
import java.util.Date
import java.util.TimeZone
import java.util.UUID

import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

/** What the social tests share: the Social tab of a signed-in Dashboard, and posts made on the server. */
val api get() = ParindeApiClient.create(RuntimeEnvironment.getApplication())

/**
 * The first 8 characters of a random UUID are hex digits, so lookups by message do not match posts
 * left on the server by earlier runs.
 */
fun unique(text: String) = "$text ${UUID.randomUUID().toString().take(8)}"

/**
 * Advances the main looper's clock by ms (half a second by default) and runs every task that falls
 * due by then.
 */
fun idle(ms: Long = 500) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/** Lays out [screen] now (idling does not always run a frame). */
fun layOut(screen: Activity) = screen.window.decorView.run {
    // Idling first lets posted work such as a pending scroll run, then measure and layout at the
    // decor view's current size make the new rows findable.
    idle(100)
    measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
    layout(left, top, right, bottom)
}

/** Waits until [screen] takes touches and shows no wait dialog, as when its requests have ended. */
fun settle(screen: Activity) = TestApp.waitUntil {
    // Both must hold: the window's not-touchable flag is cleared, and no dialog is showing; a
    // screen that never showed a dialog passes the second test, since null is not true.
    screen.window.attributes.flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE == 0 && ShadowDialog.getLatestDialog()?.isShowing != true
}

/**
 * Reads page "0" of the feed as the server returns it for user, without going through any screen.
 */
fun serverFeed(user: Pojo.UserData): List<Pojo.SocialPost> =
        api.getPosts("getPosts", user.id, "0", "", user.collegeId).blockingFirst().data

/** Posts [message] as [user] with the app's client, as another phone would. */
fun serverPost(user: Pojo.UserData, message: String, images: List<File> = emptyList()): Pojo.SocialPost {
    fun text(s: String) = ParindeApiClient.getRetroRequestString(s)
    // The third field is "1" when images are attached and "0" otherwise.
    val answer = api.addSocialPost(text("addSocialPost"), text(user.id), text(if (images.isEmpty()) "0" else "1"),
            text(message), ParindeApiClient.getImagesBody("imagePaths", images), null, null, text(user.collegeId)).blockingFirst()
    // The server's message is the assertion text, so a refused post fails with the server's own
    // reason.
    assertEquals(answer.message, 1, answer.success)
    // The post is found again by its message to get the fields the server filled in, such as its
    // id; it must therefore be on the first page.
    return serverFeed(user).first { it.postMessage == message }
}

/**
 * Names are given without an extension; each becomes name.png in the Pictures media directory.
 */
fun pictures(vararg names: String) = names.map { TestApp.mediaFile(Environment.DIRECTORY_PICTURES, "$it.png") }

/** The Dashboard opened on its Social tab for seed user [userId], its first page loaded. */
class FeedScreen(userId: String) {
    /**
     * Kotlin runs property initialisers and init blocks in declaration order, so this sign-in
     * happens before the dashboard below is built.
     */
    val me = TestApp.signInAs(userId)
    val dash: DashBoardActivity
    val feed: SocialFragment

    init {
        // Granted before the dashboard exists, so it starts with storage access already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // It is set on the class rather than on an instance, so it is reset here before every
        // dashboard is built.
        DashBoardActivity.curState = ""
        dash = Robolectric.buildActivity(DashBoardActivity::class.java).setup().get()
        // single() fails the test unless exactly one SocialFragment is attached.
        feed = dash.supportFragmentManager.fragments.filterIsInstance<SocialFragment>().single()
        // The constructor returns only once the first page's request has ended, so callers can
        // read rows straight away.
        settle(dash)
    }

    val count get() = feed.rvSocial.adapter!!.itemCount

    fun row(i: Int): View {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the row
        // is scrolled to and laid out first; a null still fails at the !!.
        feed.rvSocial.scrollToPosition(i)
        layOut(dash)
        return feed.rvSocial.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /**
     * Of the given ids exactly one must exist in the row. This lets a caller read a row whose type
     * (text, image or video) it does not know; no match or two matches make single() fail.
     */
    fun text(i: Int, vararg ids: Int) = row(i).let { r -> ids.map { r.findViewById<TextView?>(it) }.filterNotNull() }.single().text.toString()

    /**
     * Gives the resource id the icon was created from, or null when the view has no drawable.
     */
    fun icon(i: Int, id: Int) = row(i).findViewById<ImageView>(id).drawable?.let { shadowOf(it).createdFromResId }

    fun click(i: Int, id: Int) = row(i).findViewById<View>(id).performClick()

    /** Opens the comments of row [i], whose result goes back with [commentsRequest]. */
    fun openComments(i: Int): SocialCommentsActivity {
        click(i, R.id.ivCommentsText)
        // The intent is kept so that a result can later be handed to the dashboard as the answer
        // to this same request.
        commentsRequest = shadowOf(dash).nextStartedActivityForResult.intent
        // Robolectric only records the start, so the recorded intent is built into a real
        // SocialCommentsActivity here.
        return Robolectric.buildActivity(SocialCommentsActivity::class.java, commentsRequest).setup().get().also { settle(it) }
    }

    /**
     * Reading it before openComments has run throws UninitializedPropertyAccessException.
     */
    lateinit var commentsRequest: Intent

    /** Answers the media picker the app opens with [paths], as the picker does. */
    fun pick(button: Int, paths: List<File>) {
        dash.findViewById<View>(button).performClick()
        // Idling lets the click's picker request be recorded before it is read below.
        idle()
        // The picker screen itself never runs: its request is answered directly, under the same
        // extra name as UwMediaPicker.UwMediaPickerResultKey.
        shadowOf(dash).receiveResult(shadowOf(dash).nextStartedActivityForResult.intent, Activity.RESULT_OK,
                Intent().putExtra("UwMediaPickerResultKey", paths.map { it.absolutePath }.toTypedArray()))
        idle()
    }
}

@RunWith(RobolectricTestRunner::class)
class SocialFeedTest {

    @Before
    fun setUp() = TestApp.start()

    @Test
    fun feedShowsTextAndImageRowsAndSharesAPost() {
        val vikram = TestApp.userOnServer("2")
        // Both posts are made by seed user 2 and viewed by user 1, so they show as someone else's.
        val text = serverPost(vikram, unique("text"))
        val images = serverPost(vikram, unique("images"), pictures("a", "b"))
        // The screen opens after both posts, so the image post, being newer, is row 0 and the text
        // post is row 1.
        val s = FeedScreen("1")

        assertEquals(listOf("Vikram Shah", images.postMessage, "0", "0"),
                listOf(R.id.tvPosterNameImage, R.id.tvPostMessageImage, R.id.tvLikesImage, R.id.tvCommentsImage).map { s.text(0, it) })
        // Either wording is accepted, because a minute or more may pass between posting and
        // reading.
        assertTrue(s.text(0, R.id.tvPostedImage).matches(Regex("Posted (Just Now|\\d+ mins? ago)")))
        // Two pictures were attached, so the row's pager holds two pages.
        assertEquals(2, s.row(0).findViewById<ViewPager>(R.id.vpImages).adapter!!.count)
        assertEquals(listOf("Vikram Shah", text.postMessage, "0", "0"), listOf(R.id.tvPosterNameText, R.id.tvPostMessageText,
                R.id.tvLikesText, R.id.tvCommentsText).map { s.text(1, it) })

        s.click(1, R.id.ivShareText)
        // Sharing goes through a chooser whose wrapped intent carries the post's message as plain
        // text.
        val chooser = shadowOf(s.dash).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val shared = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(listOf("text/plain", text.postMessage), listOf(shared.type, shared.getStringExtra(Intent.EXTRA_TEXT)))
    }

    @Test
    fun feedAndCommentsLeftWhileLoadingFinishOnReturn() {
        val s = FeedScreen("1")
        var held = TestApp.holdRequests()
        // A second dashboard is built while requests are held. After leaving and returning, its
        // feed must end with as many rows as the first screen loaded.
        val dash = Robolectric.buildActivity(DashBoardActivity::class.java).setup().get()
        TestApp.leaveAndReturn(dash, held)
        assertEquals(s.count, dash.supportFragmentManager.fragments.filterIsInstance<SocialFragment>().single().rvSocial.adapter!!.itemCount)
        s.click(0, R.id.ivCommentsText)
        held = TestApp.holdRequests()
        // The same is done for the comments screen; here the test only requires that leaving and
        // returning does not fail.
        TestApp.leaveAndReturn(Robolectric.buildActivity(SocialCommentsActivity::class.java, shadowOf(s.dash).nextStartedActivityForResult.intent).setup().get(), held)
    }

    @Test
    fun freshPostReadsJustNowWhileDaylightSavingIsOn() {
        val zone = TimeZone.getDefault()
        // The two zones have summer time in opposite halves of the year, so normally one of them
        // has it now; first() fails if neither does.
        TimeZone.setDefault(listOf("Europe/Berlin", "Australia/Sydney").map { TimeZone.getTimeZone(it) }.first { it.inDaylightTime(Date()) })
        try {
            serverPost(TestApp.userOnServer("2"), unique("text"))
            // A post made a moment ago must read as just now or a few minutes old under a zone
            // whose offset includes the daylight hour.
            assertTrue(FeedScreen("1").text(0, R.id.tvPostedText).matches(Regex("Posted (Just Now|\\d+ mins? ago)")))
        } finally {
            // Restored in finally, so later tests in the same JVM run under the original zone even
            // if the assertion fails.
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun posterOpensProfileWhoseChatButtonOpensTheRoom() {
        serverPost(TestApp.userOnServer("3"), unique("hello"))
        val s = FeedScreen("1")
        // The poster's name is tapped twice. The first time the opened chat screen is followed;
        // the second time only the started intent is read. Both must carry a room.
        val rooms = (1..2).map {
            s.click(0, R.id.tvPosterNameText)
            // Waits for the profile dialog to show the poster's first name, since it fills in only
            // after its request.
            TestApp.waitUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tvFirstName)?.text.toString() == "Meera" }
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.ivAddChat).performClick()
            settle(s.dash)
            (if (it == 1) TestApp.follow(s.dash, ChatMessageActivity::class.java).intent else shadowOf(s.dash).nextStartedActivity)
                    .getParcelableExtra<Pojo.ChatRoom>("chatObject")!!
        }
        // The room's ids are a comma-separated list; sorting makes the check independent of order.
        assertEquals(listOf("1", "3"), rooms[0].ids!!.split(",").sorted())
        // The second tap must reuse the room made by the first rather than create another.
        assertEquals(rooms[0].chatRoomId, rooms[1].chatRoomId)
    }

    @Test
    fun postImageOpensViewerOnThatImage() {
        val post = serverPost(TestApp.userOnServer("2"), unique("album"), pictures("c", "d"))
        val s = FeedScreen("1")
        val pager = s.row(0).findViewById<ViewPager>(R.id.vpImages)
        // Without smooth scrolling the pager moves at once. The page on screen is then the child
        // whose left edge equals the pager's scroll offset.
        pager.setCurrentItem(1, false)
        (0 until pager.childCount).map { pager.getChildAt(it) }.single { it.left == pager.scrollX }
                .findViewById<View>(R.id.image).performClick()

        val viewer = TestApp.follow(s.dash, ImageViewActivity::class.java)
        // The viewer is told position 1, opens on it, and holds both images.
        assertEquals(listOf(1, 1, 2), listOf(viewer.intent.getIntExtra("position", 0), viewer.vpImages.currentItem, viewer.vpImages.adapter!!.count))
        assertEquals(post.imagePaths.map { it.imagePath }, viewer.intent.getParcelableArrayListExtra<Pojo.ImagePath>("images")!!.map { it.imagePath })
    }

    @Test
    fun scrollingDownPagesToTheEndAndRefreshStartsAgain() {
        val vikram = TestApp.userOnServer("2")
        // Eleven posts, one more than the ten rows the feed loads first.
        val made = (0..10).map { serverPost(vikram, unique("page $it")).postMessage }
        val s = FeedScreen("1")
        assertEquals(10, s.count)
        // Rows are newest first, so the first ten rows are the last ten posts made, in reverse
        // order.
        assertEquals(made.reversed().take(10), (0 until 10).map { s.text(it, R.id.tvPostMessageText) })

        // Returns to the top and lays out before the large scroll, so the scroll starts from a
        // laid-out list and reaches the bottom; it then waits for any page request to end.
        fun scrollToTheEnd() = s.feed.rvSocial.run {
            scrollToPosition(0)
            layOut(s.dash)
            scrollBy(0, 100_000)
            settle(s.dash)
        }
        var before = 0
        // Keeps scrolling until a scroll adds no rows, that is until the server has no further
        // page.
        while (s.count != before) {
            before = s.count
            scrollToTheEnd()
        }
        assertEquals(made[0], s.text(10, R.id.tvPostMessageText))
        // At the end, one more scroll must not open a new wait dialog: the latest dialog must stay
        // the same object.
        val lastRequest = ShadowDialog.getLatestDialog()
        scrollToTheEnd()
        assertSame(lastRequest, ShadowDialog.getLatestDialog())

        val fresh = serverPost(vikram, unique("fresh")).postMessage
        // Refresh must start over from page 0 with ten rows, the fresh post first. Everything
        // moves down one, so after one scroll row 10 holds made[1] instead of made[0].
        TestApp.pullToRefresh(s.feed.swipeContainer)
        settle(s.dash)
        assertEquals(10, s.count)
        assertEquals(fresh, s.text(0, R.id.tvPostMessageText))
        scrollToTheEnd()
        assertEquals(made[1], s.text(10, R.id.tvPostMessageText))
    }

    @Test
    fun likeAndUnlikeToggleTheIconAndShowTheServersCount() {
        val post = serverPost(TestApp.userOnServer("2"), unique("like me"))
        // User 3 likes the post first, so user 1 sees a count of 1 and the unliked icon.
        api.likePost("likePost", post.postId, "3").blockingFirst()
        val s = FeedScreen("1")
        assertEquals(R.drawable.ic_unliked, s.icon(0, R.id.ivLikeUnlikeText))
        assertEquals("1", s.text(0, R.id.tvLikesText))

        s.click(0, R.id.ivLikeUnlikeText)
        // The wait takes the icon becoming clickable again as the end of the like request.
        TestApp.waitUntil { s.row(0).findViewById<View>(R.id.ivLikeUnlikeText).isClickable }
        assertEquals(R.drawable.like, s.icon(0, R.id.ivLikeUnlikeText))
        assertEquals("2", s.text(0, R.id.tvLikesText))

        // This time the count text is tapped, not the icon, and the test expects it to unlike as
        // well.
        s.click(0, R.id.tvLikesText)
        idle()
        TestApp.waitUntil { s.text(0, R.id.tvLikesText) == "1" }
        assertEquals(R.drawable.ic_unliked, s.icon(0, R.id.ivLikeUnlikeText))
        val onServer = serverFeed(s.me).first { it.postId == post.postId }
        // On the server one like (user 3's) remains, and postLike is 0 for user 1.
        assertEquals(listOf(1, 0), listOf(onServer.totalLikes, onServer.postLike))
    }

    @Test
    fun onlyOwnPostsOfferDeleteWhichAsksFirst() {
        val mine = serverPost(TestApp.userOnServer("1"), unique("mine"))
        val theirs = serverPost(TestApp.userOnServer("2"), unique("theirs"))
        val s = FeedScreen("1")
        // The newest post is the other user's, so its delete view has no drawable and tapping it
        // opens no dialog.
        assertEquals(theirs.postMessage, s.text(0, R.id.tvPostMessageText))
        assertNull(s.icon(0, R.id.ivDeleteOptionText))
        s.click(0, R.id.ivDeleteOptionText)
        assertNull(ShadowAlertDialog.getLatestAlertDialog())

        assertEquals(R.drawable.ic_delete, s.icon(1, R.id.ivDeleteOptionText))
        // No is answered first, then Yes; the post must still be on the server after No and gone
        // after Yes.
        for (answer in listOf(AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE)) {
            s.click(1, R.id.ivDeleteOptionText)
            val ask = ShadowAlertDialog.getLatestAlertDialog()
            assertEquals("Do you want to delete this post?", shadowOf(ask).title.toString())
            ask.getButton(answer).performClick()
            settle(s.dash)
            assertEquals(answer == AlertDialog.BUTTON_NEGATIVE, serverFeed(s.me).any { it.postId == mine.postId })
        }
        // The row type is not known here, so text() is given all three message ids.
        assertFalse((0 until s.count).any { s.text(it, R.id.tvPostMessageText, R.id.tvPostMessageImage, R.id.tvPostMessageVideo) == mine.postMessage })
    }
}
