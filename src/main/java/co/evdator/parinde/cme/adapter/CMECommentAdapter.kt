/*
 * Lists comments on a CME course, showing each commenter's name, the comment text and a round
 * profile image that Glide loads from the comment's profileImage. Each row is bound only from its
 * own comment object and holds no state between binds. Rows that scroll away are reused, and their
 * image loads are handled by Glide.
 */
package co.evdator.parinde.cme.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import co.evdator.parinde.R
import co.evdator.parinde.util.api.Pojo
import co.evdator.parinde.util.view.RalewayRegularTextView
import co.evdator.parinde.util.view.RalewaySemiBoldTextView

import com.bumptech.glide.Glide
import com.mikhaellopez.circularimageview.CircularImageView

import java.util.ArrayList

class CMECommentAdapter(private val items: ArrayList<Pojo.CMEComment>, val context: Context):RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return TextViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.comment_item, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val textViewHolder = holder as TextViewHolder
        textViewHolder.bindView(items[position])
    }

    inner class TextViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindView(comment: Pojo.CMEComment) {
            itemView.findViewById<RalewaySemiBoldTextView>(R.id.tvName).text =  comment.userName
            itemView.findViewById<RalewayRegularTextView>(R.id.tvComment).text = comment.commentText
            val imageView=itemView.findViewById<CircularImageView>(R.id.ivProfile)
            // Both lookups find the same ivProfile view; loading into it replaces any earlier
            // Glide request on that reused view, so a recycled row does not end up with the
            // previous commenter's picture.
            Glide.with(imageView.context).load(comment.profileImage).into(itemView.findViewById<CircularImageView>(R.id.ivProfile))

        }
    }
}
