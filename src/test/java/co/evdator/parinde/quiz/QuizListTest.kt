/*
 * Checks the quiz list in the dashboard's Quiz tab and the quiz screens when they are left during
 * a request, against TestApp's seeded server. quizTab opens the tab and returns both the
 * controller and the fragment. pullToRefresh drags a real swipe gesture, then has TestApp finish
 * the refresh and waits for the toast that the reload shows. Tests switch the signed-in user, or
 * set TempConstant.userData directly, to get successful, empty and failed replies from the server.
 */
package co.evdator.parinde.quiz

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import co.evdator.parinde.R
import co.evdator.parinde.TestApp
import co.evdator.parinde.dashboard.DashBoardActivity
import co.evdator.parinde.util.TempConstant
import co.evdator.parinde.util.api.ParindeApiClient
import co.evdator.parinde.util.api.Pojo

import java.time.Duration

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class QuizListTest {

    @Before
    fun setUp() = TestApp.start()

    /** The dashboard with its Quiz tab tapped, and the quiz fragment it shows. */
    private fun quizTab(): Pair<ActivityController<DashBoardActivity>, QuizFragment> {
        // Tab 3 is the Quiz tab. The one-second idle lets the fragment change finish before it is
        // looked up in the container.
        val dash = Robolectric.buildActivity(DashBoardActivity::class.java).setup()
        (dash.get().tabLayout.getChildAt(0) as ViewGroup).getChildAt(3).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return dash to dash.get().supportFragmentManager.findFragmentById(R.id.layoutContainer) as QuizFragment
    }

    /**
     * Drags a finger down [layout] far enough to set its spinner going, then does what the end of the
     * spinner's view animation does (nothing draws frames here to end it): calls the refresh listener.
     * Waits for the reload's [toast].
     */
    private fun pullToRefresh(layout: SwipeRefreshLayout, toast: String) {
        // Resetting first stops a toast from an earlier load from ending the wait below.
        ShadowToast.reset()
        // Every event shares one down time; the drag runs from y = 10 to y = 610 in ten 60-pixel
        // steps, which is far enough to start the spinner.
        val t = SystemClock.uptimeMillis()
        fun send(action: Int, y: Float) = MotionEvent.obtain(t, t, action, layout.width / 2f, y, 0).let { layout.dispatchTouchEvent(it); it.recycle() }
        send(MotionEvent.ACTION_DOWN, 10f)
        for (i in 1..10) send(MotionEvent.ACTION_MOVE, 10f + i * 60)
        send(MotionEvent.ACTION_UP, 610f)
        assertTrue(layout.isRefreshing)
        TestApp.pullToRefresh(layout)
        // Once the refresh listener has run through TestApp, the spinner must be off before the
        // reload's toast is checked.
        assertFalse(layout.isRefreshing)
        TestApp.waitUntil { ShadowToast.getTextOfLatestToast() == toast }
    }

    /**
     * The number of rows in the quiz list adapter; it is null until the fragment has set an
     * adapter.
     */
    private val QuizFragment.count get() = rvQuiz.adapter!!.itemCount

    @Test
    fun quizTabListsQuizzesReloadsAndOpensOne() {
        // Seed user 1 belongs to a college with two quizzes.
        TestApp.signInAs("1")
        val (dash, quiz) = quizTab()
        TestApp.waitUntil { quiz.count == 2 }
        assertEquals(View.GONE, quiz.tvEmpty.visibility)
        pullToRefresh(quiz.swipeContainer, "Quizzes found")
        ShadowToast.reset()
        // Resuming the dashboard loads the list again, which shows the same toast.
        dash.pause().resume()
        TestApp.waitUntil { ShadowToast.getTextOfLatestToast() == "Quizzes found" }

        val item = quiz.rvQuiz.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("Human Anatomy", item.findViewById<TextView>(R.id.tvTitle).text.toString())
        item.performClick()
        // Tapping row 1 starts QuizQuestionActivity with the quiz title; it shows four rows once
        // the questions arrive.
        val questions = TestApp.follow(dash.get(), QuizQuestionActivity::class.java)
        assertEquals("Human Anatomy", questions.tvTitle.text.toString())
        TestApp.waitUntil { questions.rvQuizQuestions.adapter!!.itemCount == 4 }
        assertEquals("How many bones are in the adult human body?",
                questions.rvQuizQuestions.findViewHolderForAdapterPosition(0)!!.itemView
                        .findViewById<TextView>(R.id.tvQuestionText).text.toString())
    }

    @Test
    fun quizScreensLeftWhileTheirRequestRunsFinishItOnReturn() {
        val me = TestApp.signIn(TestApp.register("Away", "Quiz", "2020"))
        val dash = Robolectric.buildActivity(DashBoardActivity::class.java).setup().get()
        // The dashboard's wait dialog must close before requests are held, so the held request is
        // the Quiz tab's own load.
        TestApp.waitUntil { !ShadowDialog.getLatestDialog().isShowing }
        var held = TestApp.holdRequests()
        (dash.tabLayout.getChildAt(0) as ViewGroup).getChildAt(3).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        TestApp.leaveAndReturn(dash, held)

        val asked = Intent(dash, QuizQuestionActivity::class.java).putExtra("quizId", "2").putExtra("quizName", "Human Anatomy")
        held = TestApp.holdRequests()
        val quiz = Robolectric.buildActivity(QuizQuestionActivity::class.java, asked).setup().get()
        TestApp.leaveAndReturn(quiz, held)
        assertEquals(4, quiz.rvQuizQuestions.adapter!!.itemCount)

        val scored = Intent(dash, QuizScoreActivity::class.java).putExtra("quizId", "2")
                .putExtra("correctAnswers", "3").putExtra("wrongAnswers", "0").putExtra("quizPoints", "30")
        held = TestApp.holdRequests()
        TestApp.leaveAndReturn(Robolectric.buildActivity(QuizScoreActivity::class.java, scored).setup().get(), held)
        // After the score screen's held request is let through, the server reports quiz "2" with
        // status 1 for this user.
        assertEquals(1, ParindeApiClient.create(dash).getQuizSet("getQuizSet", me.id, me.collegeId).blockingFirst().data.first { it.id == "2" }.quizStatus)
    }

    @Test
    fun emptyTextShowsOnlyWhileNoQuizIsLoaded() {
        TestApp.signInAs("1")
        val (_, quiz) = quizTab()
        TestApp.waitUntil { quiz.count == 2 }

        // A failed load keeps the quizzes shown before.
        TempConstant.userData = Pojo.UserData(id = "999", collegeId = "1")
        // A user id the server does not know makes the reload fail; the two quizzes already shown
        // stay, and the empty text stays hidden.
        pullToRefresh(quiz.swipeContainer, "User not found")
        assertEquals(2, quiz.count)
        assertEquals(View.GONE, quiz.tvEmpty.visibility)

        // College 2 (seed user 4) has no quizzes: the server says so and the list empties.
        TestApp.signInAs("4")
        pullToRefresh(quiz.swipeContainer, "No Quizzes Available")
        // The server's message is shown as a toast of its own, besides the status toast that was
        // waited for.
        assertTrue(ShadowToast.showedToast("No quizzes for your college"))
        assertEquals(0, quiz.count)
        assertEquals(View.VISIBLE, quiz.tvEmpty.visibility)
        assertEquals("No Quizzes to load", quiz.tvEmpty.text.toString())

        // A failed load with nothing shown keeps the empty text.
        TempConstant.userData = Pojo.UserData(id = "999", collegeId = "2")
        pullToRefresh(quiz.swipeContainer, "User not found")
        assertEquals(View.VISIBLE, quiz.tvEmpty.visibility)
    }
}
