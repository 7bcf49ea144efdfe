/*
 * Exercises the CME screens against the stub server's seed data: the course tab on the dashboard,
 * and a topic with its lesson, video, certificate, likes and comments. It also covers the question
 * list, its scoring, and the score screens. Setup runs TestApp.start and then puts in place a
 * proxy that records each API call's method name and arguments in calls before forwarding it to a
 * real client; tearDown clears that hook. Tests then check both what the screens show and what
 * they sent. The helpers run due main-looper tasks, wait out wait dialogs, and scroll rows into
 * view before reading them.
 */
package co.evdator.parinde.cme

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import co.evdator.parinde.R
import co.evdator.parinde.TestApp
import co.evdator.parinde.dashboard.DashBoardActivity
import co.evdator.parinde.quiz.QuizScoreActivity
import co.evdator.parinde.util.TempConstant
import co.evdator.parinde.util.api.ParindeApiClient
import co.evdator.parinde.util.api.Pojo
import co.evdator.parinde.util.date.DateDiff

import com.google.android.material.tabs.TabLayout

import java.lang.reflect.Proxy
import java.time.Duration

import org.junit.After
import org.junit.Assert.assertEquals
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
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CMETest {
    /**
     * JUnit makes a new instance for each test, so this is read once per test.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Used by tests to read or change server state themselves, such as the topic as a given user
     * sees it or a comment from another user.
     */
    private val api by lazy { ParindeApiClient.create(app) }
    /** Requests the app made (method name, arguments); each still goes to the stub server. */
    private val calls = mutableListOf<List<Any?>>()

    @Before
    fun setUp() {
        TestApp.start()
        val real = ParindeApiClient.create(app)
        // Each call is recorded under the list's lock, since sent() reads the same list, and is
        // then forwarded unchanged.
        ParindeApiClient.client = Proxy.newProxyInstance(ParindeApiClient::class.java.classLoader,
                arrayOf(ParindeApiClient::class.java)) { _, m, a ->
            synchronized(calls) { calls += listOf(m.name) + (a ?: emptyArray()) }
            // A proxy gets null arguments for a method without parameters, so an empty array is
            // passed on instead.
            m.invoke(real, *(a ?: emptyArray()))
        } as ParindeApiClient
    }

    @After
    fun tearDown() {
        // Clears the recording client so it does not outlive this test.
        ParindeApiClient.client = null
    }

    /**
     * Each entry holds the method name first and then the call's arguments, so tests can compare
     * whole argument lists.
     */
    private fun sent(name: String) = synchronized(calls) { calls.filter { it[0] == name } }

    /** Runs what is due, then waits until no wait dialog shows. */
    private fun settle() {
        shadowOf(Looper.getMainLooper()).idle()
        // Passes only when every dialog shown so far has closed, not just the latest one.
        TestApp.waitUntil { ShadowDialog.getShownDialogs().none { it.isShowing } }
    }

    private fun click(v: View) {
        // performClick returns true only when a click listener ran, so this fails on a view with
        // no listener.
        assertTrue(v.performClick())
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun RecyclerView.row(i: Int): View {
        scrollToPosition(i)
        // Fifty milliseconds of looper time lets the scroll be laid out. The holder must exist
        // afterwards, or this throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Compares the resource id Robolectric records for the image view's drawable, or for any other
     * view's background.
     */
    private fun View.shows(id: Int) = shadowOf(if (this is android.widget.ImageView) drawable else background).createdFromResId == id
    private fun Activity.touchable() = window.attributes.flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE == 0
    /**
     * Each call takes the next started intent off the queue, so a second call sees the one after
     * it, or null.
     */
    private fun nextStarted(a: Activity) = shadowOf(a).nextStartedActivity

    private fun cmeTab(userId: String): DashBoardActivity {
        TestApp.signInAs(userId)
        val dash = Robolectric.buildActivity(DashBoardActivity::class.java, Intent()).setup().get()
        settle()
        // The TabLayout's first child is its strip of tab views. Child 2 is the third tab, CME,
        // clicked as a user would.
        click((dash.findViewById<TabLayout>(R.id.tabLayout).getChildAt(0) as ViewGroup).getChildAt(2))
        settle()
        return dash
    }

    /**
     * The topic screen is given the course id and its name, "Course <id>", as extras.
     */
    private fun openTopic(courseId: String) =
            Robolectric.buildActivity(CMEActivity::class.java, Intent().putExtra("CMEId", courseId).putExtra("CMEName", "Course $courseId"))
                    .setup().get().also { settle() }

    /**
     * The first topic of course "1" as the server gives it to [userId], including that user's like
     * state.
     */
    private fun topicOnServer(userId: String) = api.getCmeCourseTopics("getCmeCourseTopics", userId, "1").blockingFirst().data[0]

    // ---------------------------------------------------------------- courses

    @Test
    fun courseTabListsCoursesRefreshesAndRowOpensTopic() {
        val dash = cmeTab("1")
        val rv = dash.findViewById<RecyclerView>(R.id.rvCME)
        // User 1 sees two courses. The first reads its 125 minutes as "2 Hrs 5 Mins".
        assertEquals(2, rv.adapter!!.itemCount)
        rv.row(0).let {
            assertEquals(listOf("1", "Basics of ECG Interpretation", "Lecture duration: 2 Hrs 5 Mins"),
                    listOf(it.text(R.id.tvSequence), it.text(R.id.tvCMEName), it.text(R.id.tvCMEDetails)))
        }
        assertEquals("2", rv.row(1).text(R.id.tvSequence))

        val swipe = dash.findViewById<SwipeRefreshLayout>(R.id.swipeContainer)
        TestApp.pullToRefresh(swipe)
        settle()
        // Two getCmeCourse calls, one when the tab opened and one from the pull. The list still
        // holds two rows, not four.
        assertEquals(2, sent("getCmeCourse").size)
        assertEquals(2, rv.adapter!!.itemCount)

        click(rv.row(0))
        // The course row passes its id and name to the topic screen.
        val next = nextStarted(dash)
        assertEquals(CMEActivity::class.java.name, next.component!!.className)
        assertEquals("1", next.getStringExtra("CMEId"))
        assertEquals("Basics of ECG Interpretation", next.getStringExtra("CMEName"))
    }

    @Test
    fun courseTabWithNoCoursesShowsEmptyText() {
        // Seed user 4 belongs to college 2, which has no courses, so the list is empty and the
        // empty text shows.
        val dash = cmeTab("4")
        assertEquals(0, dash.findViewById<RecyclerView>(R.id.rvCME).adapter!!.itemCount)
        val empty = dash.findViewById<TextView>(R.id.tvEmpty)
        assertEquals(View.VISIBLE, empty.visibility)
        assertEquals("No CME to load", empty.text.toString())
    }

    @Test
    fun durationTextReadsMinutesAsHoursAndMinutes() {
        // The text may end in a space, so it is trimmed. 125 becomes 2 hours and 5 minutes. A zero
        // part is left out (120 and 60), "Hr" and "Min" are singular at 1, and 0 gives an empty
        // text.
        val text = listOf("125", "120", "61", "60", "59", "1", "0").map { DateDiff().getTimeInHours(it).trimEnd() }
        assertEquals(listOf("2 Hrs 5 Mins", "2 Hrs", "1 Hr 1 Min", "1 Hr", "59 Mins", "1 Min", ""), text)
    }

    // ---------------------------------------------------------------- topic

    @Test
    fun topicShowsLessonAndOpensVideoCertificateAndComments() {
        TestApp.signInAs("1")
        val server = topicOnServer("1")
        val topic = openTopic("1")
        assertEquals("Course 1", topic.tvTitle.text.toString())
        // The lesson HTML goes to the web view through loadDataWithBaseURL.
        assertTrue(shadowOf(topic.wvCMEData).lastLoadDataWithBaseURL.data.contains("<h3>Reading an ECG</h3>"))
        // The video thumbnail loads off the main thread, so the test polls until the image view
        // has a drawable.
        TestApp.waitUntil { topic.ivVideoThumb.drawable != null }
        assertEquals(server.topicLikeCount, topic.tvLikes.text.toString())
        assertEquals(server.topicCommentCount, topic.tvComments.text.toString())

        click(topic.findViewById(R.id.ivPlayVideo))
        nextStarted(topic).let {
            assertEquals(Intent.ACTION_VIEW, it.action)
            assertEquals("video/*", it.type)
            assertEquals(Uri.parse("https://api.example:8080/uploads/ecg-basics.mp4"), it.data)
        }
        click(topic.findViewById(R.id.tvGetCertificate))
        // The certificate link carries the signed-in user's id and the course id.
        assertEquals(Uri.parse("http://certificates.example/cmeCertificate.php?userId=1&cmeId=1"), nextStarted(topic).data)

        // Someone else comments meanwhile: the comment screen's count comes back to the topic.
        api.addCommentOnTopic("addCommentOnTopic", "3", server.id, "Meanwhile").blockingFirst()
        click(topic.findViewById(R.id.ivComments))
        val request = nextStarted(topic)
        assertEquals(server.id, request.getStringExtra("cmeTopicId"))
        val comments = Robolectric.buildActivity(CMECommentActivity::class.java, request).setup().get()
        settle()
        comments.onBackPressed()
        // The comment screen's result is handed to the topic by hand. Its count is the server's
        // count plus the comment added meanwhile by user 3, so the topic shows one more than it
        // loaded with.
        shadowOf(topic).receiveResult(request, shadowOf(comments).resultCode, shadowOf(comments).resultIntent)
        assertEquals((server.topicCommentCount.toInt() + 1).toString(), topic.tvComments.text.toString())
    }

    @Test
    fun likeAndUnlikeSwapIconAndShowServerCount() {
        TestApp.signInAs("3")
        var topic = openTopic("1")
        val likes = topic.tvLikes.text.toString().toInt()
        // User 3 has not liked the topic, so the unliked icon shows.
        assertTrue(topic.ivLikeUnlike.shows(R.drawable.ic_unliked))

        click(topic.ivLikeUnlike)
        // The icon swaps at once, before the server answers. The button is enabled again when the
        // answer comes, and the count is then one more.
        assertTrue(topic.ivLikeUnlike.shows(R.drawable.like))
        TestApp.waitUntil { topic.ivLikeUnlike.isEnabled }
        assertEquals((likes + 1).toString(), topic.tvLikes.text.toString())

        // A new screen reads the like back from the server.
        topic = openTopic("1")  // the like is kept by the server
        assertTrue(topic.ivLikeUnlike.shows(R.drawable.like))
        // Tapping the count also toggles the like. The count returns to its first value, and the
        // server records the topic as not liked.
        click(topic.tvLikes)
        assertTrue(topic.ivLikeUnlike.shows(R.drawable.ic_unliked))
        TestApp.waitUntil { topic.tvLikes.isEnabled }
        assertEquals(likes.toString(), topic.tvLikes.text.toString())
        assertEquals("0", topicOnServer("3").isLiked)
    }

    @Test
    fun topicRequestFailingOfflineLeavesScreenUsable() {
        TestApp.signInAs("1")
        // With no active network the topic request fails at once. A toast is shown, and no dialog
        // is left open and no touch is blocked.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val topic = openTopic("1")
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast())
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
        assertTrue(topic.touchable())
        // With no topic loaded, its buttons have nothing to act on.
        listOf(R.id.ivPlayVideo, R.id.ivLikeUnlike, R.id.ivComments, R.id.tvGetCertificate, R.id.tvTakeTest).forEach { click(topic.findViewById(it)) }
        // None of the five buttons starts another screen.
        assertNull(nextStarted(topic))
    }

    @Test
    fun cmeScreensLeftWhileTheirRequestRunsFinishItOnReturn() {
        TestApp.signInAs("1")
        val dash = Robolectric.buildActivity(DashBoardActivity::class.java, Intent()).setup().get()
        settle()
        // Each request is held while the screen is paused and resumed, then let go. The screen
        // must end with no wait dialog and with touch back: the CME tab first, then each CME
        // screen with the extras it needs.
        var held = TestApp.holdRequests()
        click((dash.findViewById<TabLayout>(R.id.tabLayout).getChildAt(0) as ViewGroup).getChildAt(2))
        TestApp.leaveAndReturn(dash, held)
        val score = Intent().putExtra("quizId", "101").putExtra("correctAnswers", "3").putExtra("wrongAnswers", "0").putExtra("quizPoints", "30")
        for (screen in listOf(CMEActivity::class.java to Intent().putExtra("CMEId", "1").putExtra("CMEName", "Course 1"),
                CMECommentActivity::class.java to Intent().putExtra("cmeTopicId", "101"),
                CMEQuestionActivity::class.java to Intent().putExtra("cmeTopicId", "101"), CMEScoreActivity::class.java to score)) {
            held = TestApp.holdRequests()
            TestApp.leaveAndReturn(Robolectric.buildActivity(screen.first, screen.second).setup().get(), held)
        }
    }

    // ---------------------------------------------------------------- comments

    @Test
    fun commentsListAddOneRefuseBlankAndReturnCount() {
        TestApp.signInAs("1")
        val screen = Robolectric.buildActivity(CMECommentActivity::class.java, Intent().putExtra("cmeTopicId", "101")).setup().get()
        settle()
        val rv = screen.rvCMEComments
        val count = rv.adapter!!.itemCount
        // Seed topic 101's first comment is from Vikram Shah.
        assertEquals(listOf("Vikram Shah", "Very clear explanation."), rv.row(0).let { listOf(it.text(R.id.tvName), it.text(R.id.tvComment)) })

        screen.etComment.setText("  \n ")
        click(screen.findViewById(R.id.ivSendComment))
        assertEquals("Can't send blank Comment", ShadowToast.getTextOfLatestToast())
        // A whitespace-only comment shows a toast and sends no addCommentOnTopic request.
        assertTrue(sent("addCommentOnTopic").isEmpty())

        screen.etComment.setText("Clear on axis too")
        click(screen.findViewById(R.id.ivSendComment))
        settle()
        assertEquals(count + 1, rv.adapter!!.itemCount)
        // The new comment is added as the last row, under the signed-in seed user 1's name, and
        // the input is cleared.
        assertEquals(listOf("Asha Rao", "Clear on axis too"), rv.row(count).let { listOf(it.text(R.id.tvName), it.text(R.id.tvComment)) })
        assertEquals("", screen.etComment.text.toString())

        screen.onBackPressed()
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        // Back returns RESULT_OK with the new total as a string under "totalComments".
        assertEquals((count + 1).toString(), shadowOf(screen).resultIntent.getStringExtra("totalComments"))
    }

    // ---------------------------------------------------------------- questions and score

    /** Opens the course's topic and taps its test button, as a user reaches the questions. */
    private fun questions(courseId: String) = openTopic(courseId).let { topic ->
        click(topic.findViewById(R.id.tvTakeTest))
        // The test button's intent builds the question screen, which is then left to load its
        // questions.
        Robolectric.buildActivity(CMEQuestionActivity::class.java, nextStarted(topic)).setup().get().also { settle() }
    }

    private fun submit(screen: CMEQuestionActivity) = screen.rvCMEQuestions.let {
        // The submit button sits in the last adapter row. The started intent is returned, or null
        // when submitting did not start a screen.
        click(it.row(it.adapter!!.itemCount - 1).findViewById(R.id.btnSubmitQuiz))
        nextStarted(screen)
    }

    @Test
    fun questionsAnsweredOpenScoreWithCountAndAnswers() {
        TestApp.signInAs("1")
        val screen = questions("2")  // topic 102
        val rv = screen.rvCMEQuestions
        // Two questions and the submit row.
        assertEquals(3, rv.adapter!!.itemCount)  // two questions and the submit row
        assertEquals("Which is a red flag in a febrile infant under 3 months?", rv.row(0).text(R.id.tvQuestionText))

        click(rv.row(0).findViewById(R.id.tvOption1Text))
        assertTrue(rv.row(0).findViewById<View>(R.id.tvOption1).shows(R.drawable.ic_quiz_selected))
        // With one of two questions answered, submitting shows a toast and starts nothing.
        assertNull(submit(screen))
        assertEquals("Select All Answers", ShadowToast.getTextOfLatestToast())

        click(rv.row(1).findViewById(R.id.tvOption3Text))  // Codeine: wrong
        val score = submit(screen)
        assertEquals(QuizScoreActivity::class.java.name, score.component!!.className)
        // One right and one wrong answer give "10" points. The other scoring test gives 20 for two
        // right answers, which fits 10 per correct answer.
        assertEquals(listOf("102", "1", "1", "10"), listOf("quizId", "correctAnswers", "wrongAnswers", "quizPoints").map { score.getStringExtra(it) })
        val shown = Robolectric.buildActivity(QuizScoreActivity::class.java, score).setup().get()
        settle()
        // The score screen counts in the singular for one answer. It lists both questions, and the
        // second shows its right answer (Paracetamol), not the chosen Codeine.
        assertEquals("1 answer correct", shown.tvAnswersCorrect.text.toString())
        assertEquals(2, shown.rvQuizQuestionAnswers.adapter!!.itemCount)
        assertEquals(listOf("First-line antipyretic for children:", "Paracetamol"),
                shown.rvQuizQuestionAnswers.row(1).let { listOf(it.text(R.id.tvQuestionText), it.text(R.id.tvAnswer)) })
    }

    @Test
    fun submitWithNoQuestionsLoadedStaysOnTheScreen() {
        TestApp.signInAs("1")
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val screen = Robolectric.buildActivity(CMEQuestionActivity::class.java, Intent().putExtra("cmeTopicId", "101")).setup().get()
        settle()
        // Offline the question request fails, leaving only the submit row. Submitting shows the
        // error toast and starts nothing.
        assertEquals(1, screen.rvCMEQuestions.adapter!!.itemCount)  // the submit row alone
        assertNull(submit(screen))
        assertEquals("Oops something went wrong!", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun scoringCountsLastChoiceOfEachQuestionAndDoesNotAddUpOnResubmit() {
        TestApp.signInAs("1")
        val screen = questions("1")  // topic 101
        val rv = screen.rvCMEQuestions
        click(rv.row(0).findViewById(R.id.tvOption1))      // right, then changed to a wrong one
        click(rv.row(0).findViewById(R.id.tvOption2Text))
        // Choosing option 2 after option 1 clears the first mark, so only option 2 is marked as
        // selected.
        assertEquals(listOf(false, true), listOf(R.id.tvOption1, R.id.tvOption2).map { rv.row(0).findViewById<View>(it).shows(R.drawable.ic_quiz_selected) })
        click(rv.row(1).findViewById(R.id.tvOption3))      // II: right
        click(rv.row(2).findViewById(R.id.tvOption2Text))  // bundle branch block: right
        rv.row(0)  // back to the first row: its choice is drawn again
        // Scrolling away and back binds row 0 again, and its stored choice is drawn again.
        assertTrue(rv.row(0).findViewById<View>(R.id.tvOption2).shows(R.drawable.ic_quiz_selected))

        repeat(2) {
            val score = submit(screen)
            // Both submits give 2 right, 1 wrong and 20 points, so the counts start again each
            // time rather than adding up.
            assertEquals(listOf("2", "1", "20"), listOf("correctAnswers", "wrongAnswers", "quizPoints").map { score.getStringExtra(it) })
        }
    }

    @Test
    fun cmeScoreShowsCountAndAnswersAndSendsScore() {
        TestApp.signInAs("1")
        // The score screen lists its questions and answers from TempConstant.quizQuestions, which
        // holds this one question here.
        TempConstant.quizQuestions.add(Pojo.CMEQuestion("102").apply { question = "First-line antipyretic?"; answer = "Paracetamol" })
        val extras = Intent().putExtra("quizId", "102").putExtra("correctAnswers", "1").putExtra("wrongAnswers", "1").putExtra("quizPoints", "10")
        val screen = Robolectric.buildActivity(CMEScoreActivity::class.java, extras).setup().get()
        settle()
        assertEquals("1 answer correct", screen.tvAnswersCorrect.text.toString())
        assertEquals(listOf("First-line antipyretic?", "Paracetamol"),
                screen.rvCMEQuestionAnswers.row(0).let { listOf(it.text(R.id.tvQuestionText), it.text(R.id.tvAnswer)) })
        // Exactly one sendQuizScore call is recorded, with the action, the quiz id and the score
        // values.
        assertEquals(listOf(listOf("sendQuizScore", "sendQuizScore", "102", "1", "10", "1", "1")), sent("sendQuizScore"))
        assertNull(ShadowToast.getTextOfLatestToast())
        // No toast and no blocked touch once the score has been sent.
        assertTrue(screen.touchable())

        // Changes the same extras to two correct answers, which the screen counts in the plural.
        val plural = Robolectric.buildActivity(CMEScoreActivity::class.java, extras.putExtra("correctAnswers", "2")).setup().get()
        settle()
        assertEquals("2 answers correct", plural.tvAnswersCorrect.text.toString())
    }
}
