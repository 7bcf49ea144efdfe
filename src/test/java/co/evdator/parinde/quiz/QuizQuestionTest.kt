/*
 * Checks the quiz questions screen: choosing options, how the choices show, what submit requires,
 * and what it passes to the score screen. openQuiz starts the screen the way the list does and
 * waits for the questions to arrive. row scrolls a row into view before returning it, because rows
 * that are off screen have no holder. In the adapter the questions come first and the submit
 * button is the last row, so answer taps one option per question and then taps the row after them.
 */
package co.evdator.parinde.quiz

import android.content.Intent
import android.os.Looper
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import co.evdator.parinde.R
import co.evdator.parinde.TestApp
import co.evdator.parinde.quiz.adapter.QuizQuestionAdapter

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
import org.robolectric.shadows.ShadowToast

/** The questions screen of quiz [id] as the quiz list opens it, once its questions are in. */
internal fun openQuiz(id: String, name: String): QuizQuestionActivity {
    val intent = Intent(RuntimeEnvironment.getApplication(), QuizQuestionActivity::class.java)
            .putExtra("quizId", id).putExtra("quizName", name)
    val quiz = Robolectric.buildActivity(QuizQuestionActivity::class.java, intent).setup().get()
    // The last row is the submit button, so more than one row means at least one question has
    // loaded.
    TestApp.waitUntil { quiz.rvQuizQuestions.adapter!!.itemCount > 1 }
    return quiz
}

/** The row at [position], scrolled into view. */
internal fun row(rv: RecyclerView, position: Int): View {
    rv.scrollToPosition(position)
    shadowOf(Looper.getMainLooper()).idle()
    return rv.findViewHolderForAdapterPosition(position)!!.itemView
}

/**
 * Returns performClick's result; callers here ignore it.
 */
internal fun View.tap(id: Int) = findViewById<View>(id).performClick()

/** Taps one option of each question in turn, then submit. */
internal fun answer(quiz: QuizQuestionActivity, vararg options: Int) {
    // Option i is tapped in question row i; the submit button is then at index options.size, just
    // past the last question.
    options.forEachIndexed { i, option -> row(quiz.rvQuizQuestions, i).tap(option) }
    row(quiz.rvQuizQuestions, options.size).tap(R.id.btnSubmitQuiz)
}

private val options = listOf(R.id.tvOption1, R.id.tvOption2, R.id.tvOption3, R.id.tvOption4)

/** The option markers of a question row that show the selected mark. */
private fun View.picked(): List<Int> {
    // Drawables loaded from the same resource share one constant state, so an identity check on it
    // shows which markers carry the selected drawable.
    val selected = context.getDrawable(R.drawable.ic_quiz_selected)!!.constantState
    return options.filter { findViewById<View>(it).background.constantState === selected }
}

@RunWith(RobolectricTestRunner::class)
class QuizQuestionTest {

    @Before
    fun setUp() = TestApp.start()

    @Test
    fun answeringEveryQuestionOpensTheScore() {
        TestApp.signInAs("1")
        val quiz = openQuiz("1", "Pharmacology Basics")
        val rv = quiz.rvQuizQuestions
        assertEquals(4, rv.adapter!!.itemCount)
        // Both the marker (tvOptionN) and its text (tvOptionNText) select the option.
        row(rv, 0).tap(R.id.tvOption2)       // Metoprolol: right
        row(rv, 2).tap(R.id.tvOption1Text)   // Macrolides: wrong
        row(rv, 3).tap(R.id.btnSubmitQuiz)
        // With question 2 unanswered, submit only shows this toast: no score screen starts and
        // this screen stays open.
        assertEquals("Select All Answers", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(quiz).nextStartedActivity)
        assertFalse(quiz.isFinishing)

        row(rv, 1).tap(R.id.tvOption3Text)   // N-acetylcysteine: right
        assertEquals(listOf(R.id.tvOption2), row(rv, 0).picked())
        row(rv, 3).tap(R.id.btnSubmitQuiz)
        assertTrue(quiz.isFinishing)
        val next = shadowOf(quiz).nextStartedActivity
        assertEquals(QuizScoreActivity::class.java.name, next.component!!.className)
        // Two right answers and one wrong one reach the score screen as the strings "2" and "1",
        // with "20" as the points.
        assertEquals(listOf("1", "2", "1", "20"),
                listOf("quizId", "correctAnswers", "wrongAnswers", "quizPoints").map { next.getStringExtra(it) })
    }

    @Test
    fun optionIsHighlightedAloneKeptOnRebindAndScored() {
        val quiz = openQuiz("2", "Human Anatomy")
        val adapter = quiz.rvQuizQuestions.adapter as QuizQuestionAdapter
        // A holder made outside the RecyclerView lets the test bind it to different positions in
        // turn, to check what a reused row shows.
        val holder = adapter.createViewHolder(quiz.rvQuizQuestions, 0)
        val v = holder.itemView
        adapter.bindViewHolder(holder, 0)
        v.tap(R.id.tvOption1)
        assertEquals(listOf(R.id.tvOption1), v.picked())
        v.tap(R.id.tvOption2Text)            // 206: right, replaces 186
        assertEquals(listOf(R.id.tvOption2), v.picked())

        // The same holder shown for another question keeps none of the first one's choice.
        adapter.bindViewHolder(holder, 1)
        // Binding a new position clears the markers of the earlier question.
        assertEquals(emptyList<Int>(), v.picked())
        v.tap(R.id.tvOption4)                // Fibula: wrong, for question 2 only
        adapter.bindViewHolder(holder, 0)
        assertEquals(listOf(R.id.tvOption2), v.picked())
        // checkForCorrectAnswers returns true here because question 3 is unanswered, and false
        // below once every question has an answer.
        assertTrue(adapter.checkForCorrectAnswers())   // question 3 unanswered

        adapter.bindViewHolder(holder, 2)
        v.tap(R.id.tvOption2Text)            // Phrenic: right
        assertFalse(adapter.checkForCorrectAnswers())
        // Question 1 right, question 2 wrong, question 3 right, which makes two correct answers.
        assertEquals(2, adapter.correctAnswers)
    }
}
