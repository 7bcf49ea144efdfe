/*
 * Shows a list of quizzes as rows with a title and a circular image, and opens
 * QuizQuestionActivity for the tapped quiz. onCreateViewHolder inflates quiz_item for every view
 * type, and onBindViewHolder passes the row's Pojo.Quiz to TextViewHolder.bindView, which fills
 * the views and sets the click handler.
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
import co.evdator.parinde.quiz.QuizQuestionActivity
import co.evdator.parinde.util.api.Pojo
import co.evdator.parinde.util.view.RalewaySemiBoldTextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.mikhaellopez.circularimageview.CircularImageView

class QuizAdapter(private val items: ArrayList<Pojo.Quiz>, val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Each distinct quizStatus becomes its own view type, so RecyclerView keeps recycled rows in
     * separate pools per status even though all of them share one layout.
     */
    override fun getItemViewType(position: Int): Int {
        return items[position].quizStatus
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.quiz_item, parent, false)
        return TextViewHolder(
            itemView
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever returns TextViewHolder.
        val viewHolder = holder as TextViewHolder
        val item = items[position]
        viewHolder.bindView(item)
    }

    inner class TextViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindView(quiz: Pojo.Quiz) {
            itemView.findViewById<RalewaySemiBoldTextView>(R.id.tvTitle).text = quiz.quizTitle
            // Shows the placeholder until the image loads, then center-crops the image to fill the
            // circular view.
            val options = RequestOptions()
                .placeholder(R.drawable.ic_quiz_placeholder)
                .transforms(CenterCrop())
            Glide.with(itemView.findViewById<CircularImageView>(R.id.ivIcon).context)
                .load(quiz.quizImage)
                .apply(options)
                .into(itemView.findViewById<CircularImageView>(R.id.ivIcon))
            // The listener is replaced on every bind, so a recycled row opens the quiz it
            // currently shows.
            itemView.setOnClickListener {
                val intent = Intent(context, QuizQuestionActivity::class.java)
                intent.putExtra("quizId", quiz.id)
                intent.putExtra("quizName", quiz.quizTitle)
                // Starts the activity from the adapter's context, and the next line casts that
                // same context to Activity, so the adapter must be built with an Activity.
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
            }
        }
    }
}
