/*
 * Robolectric tests of the quiz score screen. One test signs in seed user 3 and answers quiz 2
 * through the quiz screen. It then follows that screen to QuizScoreActivity and checks the count,
 * the per-question review list, and that the server's status for the quiz goes from 0 to 1. The
 * other test builds the score screen straight from intent extras with nobody signed in and expects
 * the server's refusal as a toast. Both end by tapping an arrow and checking that the screen
 * finishes.
 */
package co.evdator.parinde.quiz

import android.content.Intent
import android.widget.TextView

import co.evdator.parinde.R
import co.evdator.parinde.TestApp
import co.evdator.parinde.util.api.ParindeApiClient
import co.evdator.parinde.util.api.Pojo

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class QuizScoreTest {

    @Before
    fun setUp() = TestApp.start()

    /** The quiz's status in [user]'s quiz list, as the server gives it (1 once a score is sent). */
    private fun status(user: Pojo.UserData, quizId: String) = ParindeApiClient.create(RuntimeEnvironment.getApplication())
            .getQuizSet("getQuizSet", user.id, user.collegeId).blockingFirst().data.first { it.id == quizId }.quizStatus

    @Test
    fun scoreShowsEachAnswerAndIsRecorded() {
        val me = TestApp.signInAs("3")
        // Requiring 0 before answering means the later change to 1 can only come from the score
        // this run sends.
        assertEquals(0, status(me, "2"))
        val quiz = openQuiz("2", "Human Anatomy")
        answer(quiz, R.id.tvOption2, R.id.tvOption1, R.id.tvOption1)   // 206 right, Tibia and Vagus wrong
        val score = TestApp.follow(quiz, QuizScoreActivity::class.java)
        assertEquals("1 answer correct", score.tvAnswersCorrect.text.toString())
        assertEquals(3, score.rvQuizQuestionAnswers.adapter!!.itemCount)
        val item = row(score.rvQuizQuestionAnswers, 1)
        assertEquals("The longest bone in the body is the:", item.findViewById<TextView>(R.id.tvQuestionText).text.toString())
        assertEquals("Femur", item.findViewById<TextView>(R.id.tvAnswer).text.toString())
        // The server is polled with waitUntil rather than checked once, so a score that arrives
        // after the screen has opened still passes.
        TestApp.waitUntil { status(me, "2") == 1 }
        score.ivNext.performClick()
        assertTrue(score.isFinishing)
    }

    @Test
    fun pluralCountRefusedScoreAndBack() {
        // Nobody is signed in, so the server refuses the score.
        val intent = Intent(RuntimeEnvironment.getApplication(), QuizScoreActivity::class.java).putExtra("quizId", "1")
                .putExtra("correctAnswers", "0").putExtra("wrongAnswers", "3").putExtra("quizPoints", "0")
        // setup() takes the activity through create, start and resume, so the score screen has
        // already acted on its extras when the label is read.
        val score = Robolectric.buildActivity(QuizScoreActivity::class.java, intent).setup().get()
        // With 0 correct the label takes the plural form, where the first test expects the
        // singular.
        assertEquals("0 answers correct", score.tvAnswersCorrect.text.toString())
        TestApp.waitUntil { ShadowToast.getTextOfLatestToast() == "User not found" }
        score.ivBack.performClick()
        assertTrue(score.isFinishing)
    }
}
