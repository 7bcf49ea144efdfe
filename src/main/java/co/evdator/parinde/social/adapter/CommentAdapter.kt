/*
 * Shows a list of comments in a RecyclerView, one comment_item row per entry, with the commenter's
 * name, text and profile image. Rows are created by onCreateViewHolder and filled by
 * TextViewHolder.bindView on each bind.
 */
package co.evdator.parinde.social.adapter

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

class CommentAdapter(private val items: ArrayList<Pojo.Comment>, val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return TextViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.comment_item, parent, false))
    }

    /**
     * Every row comes from onCreateViewHolder as a TextViewHolder, so this cast cannot fail while
     * the adapter has a single view type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as TextViewHolder).bindView(items[position])
    }

    inner class TextViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


        fun bindView(comment: Pojo.Comment) {
            val tvName = itemView.findViewById<RalewaySemiBoldTextView>(R.id.tvName)
            tvName.text = comment.userName
            val tvComment = itemView.findViewById<RalewayRegularTextView>(R.id.tvComment)
            tvComment.text = comment.commentText

            val ivProfile = itemView.findViewById<CircularImageView>(R.id.ivProfile)
            // Glide loads the user's image into the circular view; looking the id up a second time
            // returns the same view as ivProfile.
            Glide.with(ivProfile.context).load(comment.userImage).into(itemView.findViewById<CircularImageView>(R.id.ivProfile))


        }

    }

}
