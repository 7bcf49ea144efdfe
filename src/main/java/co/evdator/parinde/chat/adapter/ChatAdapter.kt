/*
 * Fills one chat_item row per ChatRoom in the caller's list with the room name, its formatted
 * msgTime, an unread badge read from the local database and the profile image loaded by Glide.
 * Tapping a row starts ChatMessageActivity with that room as a Parcelable extra and a
 * right-to-left slide. The adapter reads the caller's list directly, so the caller must notify it
 * after changing that list.
 */
package co.evdator.parinde.chat.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import co.evdator.parinde.R
import co.evdator.parinde.chat.ChatMessageActivity
import co.evdator.parinde.util.api.Pojo
import co.evdator.parinde.util.database.DBOpenHelper
import co.evdator.parinde.util.date.DateDiff

import com.bumptech.glide.Glide
import com.mikhaellopez.circularimageview.CircularImageView

/**
 * Lists the user's chat rooms; a row opens the room. Keeps a reference to the caller's list.
 */
class ChatAdapter(private val items: ArrayList<Pojo.ChatRoom>, val context: Context) : RecyclerView.Adapter<ChatAdapter.ChatRoomViewHolder>() {
    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatRoomViewHolder {
        return ChatRoomViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.chat_item, parent, false))
    }

    override fun onBindViewHolder(holder: ChatRoomViewHolder, position: Int) {
        holder.bindView(items[position])
    }

    inner class ChatRoomViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindView(chatRoom: Pojo.ChatRoom) {
            itemView.findViewById<TextView>(R.id.tvChatName).text = chatRoom.name
            // An absent or empty msgTime shows a blank time, so DateDiff only ever receives a
            // non-empty string.
            itemView.findViewById<TextView>(R.id.tvChatTime).text =
                    if (chatRoom.msgTime.isNullOrEmpty()) "" else DateDiff().chatTime(chatRoom.msgTime!!)
            // Unread count comes from the notifications stored for the room while it was closed.
            val unread = DBOpenHelper(context).getChatNotificationCount(chatRoom.chatRoomId)
            val tvChatCount = itemView.findViewById<TextView>(R.id.tvChatCount)
            tvChatCount.text = unread.toString()
            // A count of zero or less hides the badge with GONE, so it takes no space in the row;
            // otherwise the number is shown.
            tvChatCount.visibility = if (unread > 0) View.VISIBLE else View.GONE
            Glide.with(context).load(chatRoom.profileImage).into(itemView.findViewById<CircularImageView>(R.id.ivChatProfile))
            // The listener captures the chatRoom of this bind, so a recycled holder always opens
            // the room it currently shows.
            itemView.setOnClickListener {
                val intent = Intent(context, ChatMessageActivity::class.java)
                intent.putExtra("chatObject", chatRoom)
                // The transition is set right after startActivity so it applies to this launch;
                // context must be an Activity, or the cast throws after the new screen has already
                // been started.
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
            }
        }
    }
}
