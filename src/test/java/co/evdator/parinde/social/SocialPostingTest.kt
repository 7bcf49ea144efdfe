/*
 * Robolectric tests of making posts and comments from the Social tab, built on FeedScreen and the
 * helpers beside SocialFeedTest. Media is picked by answering the dashboard's picker request
 * directly. Publishing waits for the dashboard to settle and then checks that the composer has
 * closed and the tab bar is back. Each test then compares the feed row with the copy the server
 * returns. The tests cover photos, a video with its thumbnail, blank text refused in both the
 * composer and the comments screen, and a comment count passed back to the feed through the
 * comments screen's result.
 */
package co.evdator.parinde.social

import android.app.Activity
import android.graphics.Bitmap
import android.os.Environment
import android.view.View
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import co.evdator.parinde.R
import co.evdator.parinde.TestApp
import co.evdator.parinde.dashboard.DashBoardActivity
import co.evdator.parinde.social.adapter.SelectedImagesAdapter

import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SocialPostingTest {

    @Before
    fun setUp() = TestApp.start()

    private fun FeedScreen.openComposer() {
        // Opening the composer must show it with its photo button and hide the dashboard's tab
        // bar.
        dash.findViewById<View>(R.id.etPost).performClick()
        idle()
        assertEquals(listOf(View.VISIBLE, View.GONE, View.VISIBLE), listOf(feed.layoutPost.visibility,
                dash.tabLayout.visibility, feed.ivSelectPhoto2.visibility))
    }

    private fun FeedScreen.publish(text: String) {
        feed.etPost2.setText(text)
        feed.ivPost2.performClick()
        settle(dash)
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(feed.layoutPost.visibility, dash.tabLayout.visibility))
    }

    /**
     * The paths the composer's list adapter holds, in the order they were picked.
     */
    private val FeedScreen.selected get() = (feed.rvImagesList2.adapter as SelectedImagesAdapter).items

    /**
     * Taps the attachment button, idles, and returns the visibility of the photo and video buttons
     * in that order.
     */
    private fun FeedScreen.attach() = feed.ivAttachment2.performClick().also { idle() }.let {
        listOf(feed.ivSelectPhoto2.visibility, feed.ivSelectVideo2.visibility)
    }

    @Test
    fun composerPublishesAPhotoPostAndTheFeedShowsIt() {
        val s = FeedScreen("1")
        s.openComposer()
        // The attachment button toggles. On a just-opened composer, where the photo button shows,
        // the first tap hides both buttons and the second shows both.
        assertEquals(listOf(View.GONE, View.GONE), s.attach())
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), s.attach())

        val photos = pictures("p1", "p2", "p3")
        s.pick(R.id.ivSelectPhoto2, photos)
        assertEquals(View.VISIBLE to photos.map { it.absolutePath }, s.feed.rvImagesList2.visibility to s.selected)
        // Laid out so that the first picked image has a view holder.
        layOut(s.dash)
        // A quick double tap, both before the removal settles, removes that one entry.
        s.feed.rvImagesList2.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ivDelete).run { performClick(); performClick() }
        idle()
        // Of p1, p2 and p3 only p1 is gone; a second removal would have dropped p2 too.
        assertEquals(photos.drop(1).map { it.absolutePath }, s.selected)

        val message = unique("photos")
        s.publish(message)
        assertEquals(message, s.text(0, R.id.tvPostMessageImage))
        assertEquals(2, s.row(0).findViewById<ViewPager>(R.id.vpImages).adapter!!.count)
        // The two remaining images reach the server as well as the row's pager.
        assertEquals(2, serverFeed(s.me).first { it.postMessage == message }.imagePaths.size)
    }

    @Test
    fun aVideoGoesWithItsThumbnailFrame() {
        val video = TestApp.mediaFile(Environment.DIRECTORY_MOVIES, "clip.mp4")
        // Registers an 8 by 8 frame for that path at one second, since the time is given in
        // microseconds.
        ShadowMediaMetadataRetriever.addFrame(video.absolutePath, 1_000_000, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888))
        val s = FeedScreen("1")
        s.openComposer()
        s.pick(R.id.ivSelectVideo2, listOf(video))
        assertEquals(listOf(video.absolutePath), s.selected)

        val message = unique("clip")
        s.publish(message)
        assertEquals(message, s.text(0, R.id.tvPostMessageVideo))
        val post = serverFeed(s.me).first { it.postMessage == message }
        // The server gives the video post type 2, the clip's path, and a separate _thumb.png
        // thumbnail.
        assertEquals(2, post.postType)
        assertTrue(post.videoPath.endsWith("clip.mp4"))
        assertTrue(post.thumbPath!!.endsWith("_thumb.png"))
    }

    @Test
    fun blankPostOrCommentIsRefusedAndBackClosesTheComposer() {
        // A post is made first, so the feed has a row 0 whose comments can be opened later.
        serverPost(TestApp.userOnServer("1"), unique("quiet"))
        val s = FeedScreen("1")
        s.openComposer()
        // Only spaces and line breaks, so the message must count as blank.
        s.feed.etPost2.setText(" \n\n \r\n ")
        s.feed.ivPost2.performClick()
        assertEquals("Please enter a post message", ShadowToast.getTextOfLatestToast())
        // After the refusal the composer stays open.
        assertEquals(View.VISIBLE, s.feed.layoutPost.visibility)

        s.dash.onBackPressed()
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(s.feed.layoutPost.visibility, s.dash.tabLayout.visibility))
        // Joining the two strings lets one assertion require both the field and curState to be
        // empty.
        assertEquals("", s.feed.etPost2.text.toString() + DashBoardActivity.curState)

        val comments = s.openComments(0)
        // Carriage returns alone must also count as blank.
        comments.etComment.setText("  \r\r ")
        comments.findViewById<View>(R.id.ivSendComment).performClick()
        assertEquals("Can't send blank Comment", ShadowToast.getTextOfLatestToast())
        // The refused comment must not reach the list.
        assertEquals(0, comments.rvPostComments.adapter!!.itemCount)
    }

    @Test
    fun commentsLoadTakeANewOneAndGiveTheCountBackToTheFeed() {
        val post = serverPost(TestApp.userOnServer("2"), unique("discuss"))
        // User 3 comments on the server before the screen opens, so the feed starts at a count of
        // 1.
        api.addComments("addComments", "3", post.postId, "first!").blockingFirst()
        val s = FeedScreen("1")
        assertEquals("1", s.text(0, R.id.tvCommentsText))

        val comments = s.openComments(0)
        assertEquals(1, comments.rvPostComments.adapter!!.itemCount)
        comments.etComment.setText("well said")
        comments.findViewById<View>(R.id.ivSendComment).performClick()
        settle(comments)
        assertEquals(2, comments.rvPostComments.adapter!!.itemCount)
        assertEquals("", comments.etComment.text.toString())
        layOut(comments)
        val shown = comments.rvPostComments.findViewHolderForAdapterPosition(1)!!.itemView
        // The new comment is at position 1, after the earlier one, shown under the signed-in
        // user's name.
        assertEquals("Asha Rao: well said", shown.findViewById<TextView>(R.id.tvName).text.toString() + ": " +
                shown.findViewById<TextView>(R.id.tvComment).text)

        comments.ivBack.performClick()
        val result = shadowOf(comments)
        // Back must finish the comments screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, result.resultCode)
        // The result is handed to the dashboard as the answer to the kept request, because
        // Robolectric does not deliver it itself.
        shadowOf(s.dash).receiveResult(s.commentsRequest, result.resultCode, result.resultIntent)
        // The feed row takes its count from the returned result, and the server agrees with 2.
        assertEquals("2", s.text(0, R.id.tvCommentsText))
        assertEquals(2, serverFeed(s.me).first { it.postId == post.postId }.totalComments)
    }
}
