/*
 * Lists quiz questions with their answers, one quiz_score_item row per Pojo.Question.
 * onCreateViewHolder always builds a QuestionViewHolder whatever the viewType, and
 * onBindViewHolder casts the holder back and fills it with the question and answer at that
 * position.
 */
package co.evdator.parinde.quiz.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import co.evdator.parinde.R
import co.evdator.parinde.util.api.Pojo
import co.evdator.parinde.util.view.RalewayRegularTextView
import co.evdator.parinde.util.view.RalewaySemiBoldTextView

class QuizScoreAdapter(private var items: ArrayList<Pojo.Question>, val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.quiz_score_item, parent, false)
        return QuestionViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates QuestionViewHolder.
        val viewHolder = holder as QuestionViewHolder
        val item = items[position]
        viewHolder.bindView(item)
    }

    inner class QuestionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindView(question: Pojo.Question) {
            // Both text views are looked up on every bind rather than stored in the holder.
            itemView.findViewById<RalewayRegularTextView>(R.id.tvQuestionText).text =
                question.question
            itemView.findViewById<RalewaySemiBoldTextView>(R.id.tvAnswer).text = question.answer
        }
    }
}
