/*
 * Shows a quiz as a list of question rows followed by one extra submit row, and writes each tapped
 * option back into that question's selectedAnswer. The submit row calls checkForCorrectAnswers. It
 * proceeds only when every question has a non-empty selectedAnswer. It then copies the items into
 * TempConstant.quizQuestions, starts QuizScoreActivity with the counts as string extras and
 * finishes the hosting activity.
 */
package co.evdator.parinde.quiz.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import co.evdator.parinde.R
import co.evdator.parinde.quiz.QuizScoreActivity
import co.evdator.parinde.util.TempConstant
import co.evdator.parinde.util.api.Pojo
import co.evdator.parinde.util.validation.Toasts
import kotlinx.android.synthetic.main.quiz_question_item.view.*
import kotlinx.android.synthetic.main.quiz_submit_item.view.*

class QuizQuestionAdapter(

    private var items: ArrayList<Pojo.Question>,
    val context: Context

) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Recomputed from zero on every checkForCorrectAnswers call, so it is a full count only after
    // that call returns false; an early true return leaves a partial count.
    var correctAnswers: Int = 0

    // The extra row after the last question is the submit button
    override fun getItemViewType(position: Int): Int {

        // For example, with 5 questions the positions 0 to 4 are type 0 and position 5 is the
        // submit row, type 1.
        return when (position) {
            items.size -> {
                1
            }
            else -> 0
        }
    }

    override fun getItemCount(): Int {
        // The extra 1 is the submit row, so an empty question list still shows one row: the submit
        // button.
        return items.size + 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {

            // Type 0 gets the question layout; every other type falls through to the submit
            // layout.
            0 ->
                QuestionViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.quiz_question_item, parent, false)
                )

            else -> {
                SubmitViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.quiz_submit_item, parent, false)
                )
            }
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // Dispatching on getItemViewType keeps each cast in step with the holder type chosen in
        // onCreateViewHolder.
        when (getItemViewType(position)) {
            1 -> {
                val holder = viewHolder as SubmitViewHolder
                holder.bindView()
            }
            0 -> {
                val holder = viewHolder as QuestionViewHolder
                holder.bindView(items[position], position)
            }
        }
    }

    // Returns true if any question is still unanswered; otherwise counts the correct answers
    fun checkForCorrectAnswers(): Boolean {

        // Reset first so repeated taps on submit do not add to the previous count.
        correctAnswers = 0

        for (i in items.indices) {

            val question = items[i]

            // A null or empty selection both count as unanswered and stop the scan at the first
            // such question.
            if (question.selectedAnswer == null) {
                return true
            } else if (question.selectedAnswer!!.isEmpty()) {
                return true
            } else {
                // Compares text, which works because onClick stores the displayed option text, and
                // bindView filled that text from the option fields.
                if (question.answer == question.selectedAnswer) {
                    correctAnswers++
                }
            }
        }
        return false
    }

    inner class SubmitViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {

        fun bindView() {
            // The holder itself is the listener, so its onClick reads this adapter's items and
            // state.
            itemView.btnSubmitQuiz.setOnClickListener(this)
        }

        override fun onClick(v: View?) {

            // Continues only when every question is answered; otherwise an error toast is shown.
            if (!checkForCorrectAnswers()) {

                // Fills the shared list before the score screen starts, replacing any earlier
                // quiz's questions.
                TempConstant.quizQuestions.clear()
                TempConstant.quizQuestions.addAll(items)

                // With no questions the check returns false at once, so this guard is what stops
                // items[0] from failing.
                if (items.isNotEmpty()) {
                    // Every value is sent as a String. Wrong answers are size minus correct, and
                    // points are 10 per correct answer: 7 of 10 correct gives "7", "3" and "70".
                    context.startActivity(
                        Intent(context, QuizScoreActivity::class.java)
                            .putExtra("quizId", items[0].quizId)
                            .putExtra("correctAnswers", correctAnswers.toString())
                            .putExtra(
                                "wrongAnswers",
                                (items.size - correctAnswers).toString()
                            )
                            .putExtra("quizPoints", (correctAnswers * 10).toString())
                    )

                    (context as Activity).finish()
                    // The cast above requires the adapter to be built with an Activity as its
                    // context; the transition is applied right after finish.
                    context.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
                } else {
                    Toasts.showErrorToast(context, "Oops something went wrong!")
                }


            } else {
                Toasts.showErrorToast(context, "Select All Answers")
            }
        }
    }


    inner class QuestionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {

        fun bindView(item: Pojo.Question, position: Int) {

            itemView.tvQuestionText.text = item.question
            // Rows are recycled, so all four options are cleared before the saved selection is
            // highlighted again.
            resetSelection()

            itemView.tvOption1Text.text = item.optionOne
            itemView.tvOption2Text.text = item.optionTwo
            itemView.tvOption3Text.text = item.optionThree
            itemView.tvOption4Text.text = item.optionFour


            // Matches the saved text against each option in order; if two options share the same
            // text, the first one is highlighted.
            when (item.selectedAnswer) {
                item.optionOne -> {
                    itemView.tvOption1.setBackgroundResource(R.drawable.ic_quiz_selected)
                }
                item.optionTwo -> {
                    itemView.tvOption2.setBackgroundResource(R.drawable.ic_quiz_selected)
                }
                item.optionThree -> {
                    itemView.tvOption3.setBackgroundResource(R.drawable.ic_quiz_selected)
                }
                item.optionFour -> {
                    itemView.tvOption4.setBackgroundResource(R.drawable.ic_quiz_selected)
                }
            }

            // Both the option marker and its label respond to taps, with the same effect.
            itemView.tvOption1.setOnClickListener(this)
            itemView.tvOption1Text.setOnClickListener(this)
            itemView.tvOption2.setOnClickListener(this)
            itemView.tvOption2Text.setOnClickListener(this)
            itemView.tvOption3.setOnClickListener(this)
            itemView.tvOption3Text.setOnClickListener(this)
            itemView.tvOption4.setOnClickListener(this)
            itemView.tvOption4Text.setOnClickListener(this)

            // The tag carries this row's adapter position, so onClick knows which question to
            // update.
            itemView.tvOption1.tag = position
            itemView.tvOption1Text.tag = position
            itemView.tvOption2.tag = position
            itemView.tvOption2Text.tag = position
            itemView.tvOption3.tag = position
            itemView.tvOption3Text.tag = position
            itemView.tvOption4.tag = position
            itemView.tvOption4Text.tag = position

            // Only the last question row hides its divider, because the submit row follows it.
            if (position == items.size - 1) {
                itemView.vDivider.visibility = View.GONE
            } else {
                itemView.vDivider.visibility = View.VISIBLE
            }

        }

        private fun resetSelection() {
            itemView.tvOption1.setBackgroundResource(R.drawable.ic_quiz_not_selected)
            itemView.tvOption2.setBackgroundResource(R.drawable.ic_quiz_not_selected)
            itemView.tvOption3.setBackgroundResource(R.drawable.ic_quiz_not_selected)
            itemView.tvOption4.setBackgroundResource(R.drawable.ic_quiz_not_selected)
        }


        override fun onClick(v: View?) {

            // Clears all four markers so only the tapped option ends up highlighted.
            resetSelection()

            // The result is the label's current text; a view matching none of the eight ids yields
            // an empty string.
            val selectedOption: String = when (v?.id) {

                itemView.tvOption1.id, itemView.tvOption1Text.id -> {
                    itemView.tvOption1.setBackgroundResource(R.drawable.ic_quiz_selected)
                    itemView.tvOption1Text.text.toString()
                }
                itemView.tvOption2.id, itemView.tvOption2Text.id -> {
                    itemView.tvOption2.setBackgroundResource(R.drawable.ic_quiz_selected)
                    itemView.tvOption2Text.text.toString()
                }

                itemView.tvOption3.id, itemView.tvOption3Text.id -> {
                    itemView.tvOption3.setBackgroundResource(R.drawable.ic_quiz_selected)
                    itemView.tvOption3Text.text.toString()
                }

                itemView.tvOption4.id, itemView.tvOption4Text.id -> {
                    itemView.tvOption4.setBackgroundResource(R.drawable.ic_quiz_selected)
                    itemView.tvOption4Text.text.toString()
                }
                else -> ""
            }

            // Reads the position that bindView stored on the tapped view.
            val position = v?.tag as Int

            // Storing the choice in the item lets it survive recycling and be seen by
            // checkForCorrectAnswers.
            items[position].selectedAnswer = selectedOption

        }
    }
}
