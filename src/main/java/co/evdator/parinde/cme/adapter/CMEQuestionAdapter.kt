/*
 * Shows a quiz as a list in which each question row offers four options and one extra Submit row
 * comes last. Tapping an option stores that option's text in the question's selectedAnswer, and
 * binding reads the stored text back to highlight the matching option. Submit first checks that
 * every question is answered and counts the correct ones. It then copies the items into
 * TempConstant.quizQuestions, opens QuizScoreActivity with the totals and closes the current
 * screen. The context passed in must be an Activity, because Submit casts it to one.
 */
package co.evdator.parinde.cme.adapter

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
import co.evdator.parinde.util.view.RalewayRegularTextView
import co.evdator.parinde.util.view.RalewaySemiBoldButtonView
import co.evdator.parinde.util.view.RalewaySemiBoldTextView

class CMEQuestionAdapter(
    private var items: ArrayList<Pojo.CMEQuestion>,
    val context: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Reset to zero and recounted by each checkForCorrectAnswers call, so it holds the full count
     * only after that call returns false.
     */
    var correctAnswers = 0

    /**
     * Only the extra last position gets type 1: with 3 questions, positions 0 to 2 are type 0 and
     * position 3 is the Submit row.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            items.size -> {
                1
            }
            else -> {
                0
            }
        }
    }

    override fun getItemCount(): Int {
        // One more than the question count for the Submit row, so an empty list still shows a
        // single Submit row.
        return items.size + 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.quiz_question_item, parent, false)
                QuestionViewHolder(view)
            }

            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.quiz_submit_item, parent, false)
                SubmitViewHolder(view)
            }
        }
    }

    /**
     * Type 0 is only returned for positions below items.size, so items[position] stays in range.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            0 -> {
                (holder as QuestionViewHolder).bindView(items[position], position)
            }
            1 -> {
                (holder as SubmitViewHolder).bindView()
            }
        }
    }

    // Returns true while any question is still unanswered; otherwise counts the correct answers.
    fun checkForCorrectAnswers(): Boolean {
        correctAnswers = 0
        // On an early return correctAnswers holds only a partial count; for example, with the
        // first question correct and the second unanswered it returns true with a count of 1.
        for (question in items) {
            if (question.selectedAnswer.isEmpty()) {
                return true
            } else {
                // Answers are compared as option text, not as option indexes, because
                // selectedAnswer stores the tapped option's displayed text.
                if (question.answer == question.selectedAnswer) {
                    correctAnswers++
                }
            }
        }
        return false
    }

    inner class QuestionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        fun bindView(question: Pojo.CMEQuestion, position: Int) {
            itemView.findViewById<RalewaySemiBoldTextView>(R.id.tvQuestionText).text = question.question
            // Holders are recycled, so the previous row's highlight must be cleared before the
            // stored answer is applied; otherwise two options could look selected.
            resetSelection()
            itemView.findViewById<RalewayRegularTextView>(R.id.tvOption1Text).text = question.optionOne
            itemView.findViewById<RalewayRegularTextView>(R.id.tvOption2Text).text = question.optionTwo
            itemView.findViewById<RalewayRegularTextView>(R.id.tvOption3Text).text = question.optionThree
            itemView.findViewById<RalewayRegularTextView>(R.id.tvOption4Text).text = question.optionFour

            // The first option whose text equals the stored answer is highlighted; if nothing
            // matches, all four stay unselected.
            when (question.selectedAnswer) {
                question.optionOne -> {
                    itemView.findViewById<RalewayRegularTextView>(R.id.tvOption1)
                        .setBackgroundResource(R.drawable.ic_quiz_selected)
                }
                question.optionTwo -> {
                    itemView.findViewById<RalewayRegularTextView>(R.id.tvOption2)
                        .setBackgroundResource(R.drawable.ic_quiz_selected)
                }
                question.optionThree -> {
                    itemView.findViewById<RalewayRegularTextView>(R.id.tvOption3)
                        .setBackgroundResource(R.drawable.ic_quiz_selected)
                }
                question.optionFour -> {
                    itemView.findViewById<RalewayRegularTextView>(R.id.tvOption4)
                        .setBackgroundResource(R.drawable.ic_quiz_selected)
                }
            }

            // Both the marker view and the text view of each option share this listener, so
            // tapping either one selects that option.
            itemView.findViewById<RalewayRegularTextView>(R.id.tvOption1).setOnClickListener(this)
            itemView.findViewById<RalewayRegularTextView>(R.id.tvOption1Text).setOnClickListener(this)

            itemView.findViewById<RalewayRegularTextView>(R.id.tvOption2).setOnClickListener(this)
            itemView.findViewById<RalewayRegularTextView>(R.id.tvOption2Text).setOnClickListener(this)

            itemView.findViewById<RalewayRegularTextView>(R.id.tvOption3).setOnClickListener(this)
            itemView.findViewById<RalewayRegularTextView>(R.id.tvOption3Text).setOnClickListener(this)

            itemView.findViewById<RalewayRegularTextView>(R.id.tvOption4).setOnClickListener(this)
            itemView.findViewById<RalewayRegularTextView>(R.id.tvOption4Text).setOnClickListener(this)

            // The tag is rewritten on every bind because a recycled holder may now show a
            // different position, and onClick reads it to find the question to update.
            itemView.findViewById<RalewayRegularTextView>(R.id.tvOption1).tag = position
            itemView.findViewById<RalewayRegularTextView>(R.id.tvOption1Text).tag = position

            itemView.findViewById<RalewayRegularTextView>(R.id.tvOption2).tag = position
            itemView.findViewById<RalewayRegularTextView>(R.id.tvOption2Text).tag = position

            itemView.findViewById<RalewayRegularTextView>(R.id.tvOption3).tag = position
            itemView.findViewById<RalewayRegularTextView>(R.id.tvOption3Text).tag = position

            itemView.findViewById<RalewayRegularTextView>(R.id.tvOption4).tag = position
            itemView.findViewById<RalewayRegularTextView>(R.id.tvOption4Text).tag = position
        }

        private fun resetSelection() {
            itemView.findViewById<RalewayRegularTextView>(R.id.tvOption1)
                .setBackgroundResource(R.drawable.ic_quiz_not_selected)
            itemView.findViewById<RalewayRegularTextView>(R.id.tvOption2)
                .setBackgroundResource(R.drawable.ic_quiz_not_selected)
            itemView.findViewById<RalewayRegularTextView>(R.id.tvOption3)
                .setBackgroundResource(R.drawable.ic_quiz_not_selected)
            itemView.findViewById<RalewayRegularTextView>(R.id.tvOption4)
                .setBackgroundResource(R.drawable.ic_quiz_not_selected)
        }

        override fun onClick(v: View?) {
            // Clears all four markers first so that only the newly tapped option stays
            // highlighted.
            resetSelection()
            var selectedText = ""
            val currentId = v?.id
            val option1 = itemView.findViewById<RalewayRegularTextView>(R.id.tvOption1)
            val option1Text = itemView.findViewById<RalewayRegularTextView>(R.id.tvOption1Text)
            val option2 = itemView.findViewById<RalewayRegularTextView>(R.id.tvOption2)
            val option2Text = itemView.findViewById<RalewayRegularTextView>(R.id.tvOption2Text)
            val option3 = itemView.findViewById<RalewayRegularTextView>(R.id.tvOption3)
            val option3Text = itemView.findViewById<RalewayRegularTextView>(R.id.tvOption3Text)
            val option4 = itemView.findViewById<RalewayRegularTextView>(R.id.tvOption4)
            val option4Text = itemView.findViewById<RalewayRegularTextView>(R.id.tvOption4Text)
            // The marker view is always the one highlighted, and the selection is always read from
            // the paired text view, so tapping either view gives the same stored value that
            // bindView later matches.
            when (currentId) {
                option1.id -> {
                    option1.setBackgroundResource(R.drawable.ic_quiz_selected)
                    selectedText = option1Text.text.toString()
                }
                option1Text.id -> {
                    option1.setBackgroundResource(R.drawable.ic_quiz_selected)
                    selectedText = option1Text.text.toString()
                }
                option2.id -> {
                    option2.setBackgroundResource(R.drawable.ic_quiz_selected)
                    selectedText = option2Text.text.toString()
                }
                option2Text.id -> {
                    option2.setBackgroundResource(R.drawable.ic_quiz_selected)
                    selectedText = option2Text.text.toString()
                }
                option3.id -> {
                    option3.setBackgroundResource(R.drawable.ic_quiz_selected)
                    selectedText = option3Text.text.toString()
                }
                option3Text.id -> {
                    option3.setBackgroundResource(R.drawable.ic_quiz_selected)
                    selectedText = option3Text.text.toString()
                }
                option4.id -> {
                    option4.setBackgroundResource(R.drawable.ic_quiz_selected)
                    selectedText = option4Text.text.toString()
                }
                option4Text.id -> {
                    option4.setBackgroundResource(R.drawable.ic_quiz_selected)
                    selectedText = option4Text.text.toString()
                }
                else -> {
                }
            }
            // Writes the answer straight into the shared items list without notifying the adapter,
            // because the views were already updated above; a later rebind restores the highlight
            // from this value.
            items[v?.tag as Int].selectedAnswer = selectedText
        }
    }

    inner class SubmitViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        fun bindView() {
            // The listener is set again on each bind, and every click reads the current items
            // list, so the result reflects answers made after binding.
            itemView.findViewById<RalewaySemiBoldButtonView>(R.id.btnSubmitQuiz).setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // With no questions the list holds only this Submit row, and there is nothing to score.
            if (items.isEmpty()) {
                Toasts.showErrorToast(context, "Oops something went wrong!")
            } else if (!checkForCorrectAnswers()) {
                // The shared list is cleared before it is refilled, so the score screen sees only
                // this quiz's answered questions and none left from an earlier run.
                TempConstant.quizQuestions.clear()
                TempConstant.quizQuestions.addAll(items)
                val intent = Intent(context, QuizScoreActivity::class.java)
                // The quiz id is taken from the first question, which the check above guarantees
                // exists.
                intent.putExtra("quizId", items[0].cmeCourseTopicId)
                intent.putExtra("correctAnswers", correctAnswers.toString())
                intent.putExtra("wrongAnswers", (items.size - correctAnswers).toString())
                // Each correct answer is worth 10 points: with 10 questions and 7 correct, the
                // extras are "7", "3" and "70", all passed as strings.
                intent.putExtra("quizPoints", (correctAnswers * 10).toString())
                // The score screen is started before this Activity finishes, and
                // overridePendingTransition runs right after finish so the slide animation applies
                // to this change of screen.
                context.startActivity(intent)
                (context as Activity).finish()
                (context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
            }else {
                // Reached when at least one question still has an empty selectedAnswer; nothing is
                // saved and the screen stays open.
                Toasts.showErrorToast(context,"Select All Answers")
            }
        }
    }
}
