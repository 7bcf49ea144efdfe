/*
 * Shows the media paths a user has picked for a social post as removable thumbnails. Each row
 * loads its path with Glide and reveals a delete icon. Tapping the icon removes the entry from the
 * list given to the constructor and animates the row out. It then sends the removed index as a
 * local broadcast under the action delete_social_post_media, so the listening screen can update.
 */
package co.evdator.parinde.social.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import co.evdator.parinde.R
import com.bumptech.glide.Glide
import java.util.ArrayList

class SelectedImagesAdapter(val context: Context, val items: ArrayList<String>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return QuestionViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.slidingimages_layout, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as QuestionViewHolder).bindView(items[position], position)
    }

    inner class QuestionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


        fun bindView(mediaPath: String, position: Int) {

            Glide.with(context).load(mediaPath).into(itemView.findViewById<ImageView>(R.id.image))
            // The icon is made visible on every bind, so any recycled row always shows it.
            itemView.findViewById<ImageView>(R.id.ivDelete).visibility = View.VISIBLE
            itemView.findViewById<ImageView>(R.id.ivDelete).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {

                    // Read at click time rather than using the bound position, because earlier
                    // removals shift rows without rebinding them. A second tap before the removal
                    // settles finds no position, and there is nothing left to remove.
                    val removedPosition = adapterPosition
                    if (removedPosition == RecyclerView.NO_POSITION) return
                    // Removing from items also changes the caller's list, since the adapter holds
                    // the same list object it was given.
                    items.removeAt(removedPosition)
                    notifyItemRemoved(removedPosition)
                    // Tell the listening screen which media entry was removed
                    val intent = Intent("delete_social_post_media")
                    intent.putExtra("message", "delete")
                    // The index sent is where the entry sat before removal. For example, tapping
                    // the third of four thumbnails sends 2 and leaves three items.
                    intent.putExtra("position", removedPosition)
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)

                }
            })
        }

    }

}
