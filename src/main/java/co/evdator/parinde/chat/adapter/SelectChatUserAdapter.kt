/*
 * Shows the users from the caller's list whose full name contains the current query, ignoring
 * case. A tap hands the listener a member id list and a room name built from the current user and
 * the tapped user. The filtered list is not stored: getItemCount and onBindViewHolder each
 * recompute it from items and query, so they agree as long as neither changes between the two
 * calls. The Filter only carries the constraint to its publish step, which stores it as query and
 * redraws every row.
 */
package co.evdator.parinde.chat.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import co.evdator.parinde.R
import co.evdator.parinde.util.TempConstant
import co.evdator.parinde.util.api.Pojo

import com.bumptech.glide.Glide
import com.mikhaellopez.circularimageview.CircularImageView

/**
 * Lists the users a chat can be started with, filtered by name; a tap asks the listener to open a
 * room with that user. Keeps a reference to the caller's list and shows the filtered part of it.
 */
class SelectChatUserAdapter(private val items: ArrayList<Pojo.ChatUser>, val context: Context) :
        RecyclerView.Adapter<SelectChatUserAdapter.ChatUserViewHolder>(), Filterable {

    /**
     * Receives the comma-joined member ids and the display name of the room to open.
     */
    interface AddChatRoom {
        fun addChat(ids: String, name: String)
    }

    /**
     * addListener must be called before any row is tapped; otherwise the click throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var listener: AddChatRoom
    private var query = ""

    /**
     * The match runs on first name, a space and last name, so a query can span both names: "o d"
     * matches first name "Jo" with last name "Day".
     */
    private val filtered: List<Pojo.ChatUser>
        get() = items.filter { (it.firstName + " " + it.lastName).contains(query, ignoreCase = true) }

    fun addListener(listener: AddChatRoom) {
        this.listener = listener
    }

    override fun getItemCount(): Int = filtered.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatUserViewHolder {
        return ChatUserViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.chat_user_item, parent, false))
    }

    override fun onBindViewHolder(holder: ChatUserViewHolder, position: Int) {
        holder.bindView(filtered[position])
    }

    override fun getFilter(): Filter = object : Filter() {
        // No matching happens here; the constraint is only passed on to publishResults, with null
        // turned into an empty query, which every name contains.
        override fun performFiltering(constraint: CharSequence?): FilterResults = FilterResults().apply { values = constraint?.toString() ?: "" }

        // publishResults runs on the main thread, so query only changes where getItemCount and
        // binding read it; notifyDataSetChanged is used because any number of rows may appear or
        // vanish.
        override fun publishResults(constraint: CharSequence?, results: FilterResults) {
            query = results.values as String
            notifyDataSetChanged()
        }
    }

    inner class ChatUserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindView(user: Pojo.ChatUser) {
            itemView.findViewById<TextView>(R.id.tvUserName).text = user.firstName + " " + user.lastName
            itemView.findViewById<TextView>(R.id.tvUserSpeciality).text = user.speciality
            Glide.with(context).load(user.profileImage).into(itemView.findViewById<CircularImageView>(R.id.ivUserProfile))
            // Member ids and room name follow the profile dialog's chat button: current user first.
            itemView.setOnClickListener {
                val me = TempConstant.userData
                // Example: current user id "7" named "A B", tapped user id "12" named "C D" gives
                // ids "7,12" and room name "A B C D Chat".
                listener.addChat(me.id + "," + user.id, me.firstName + " " + me.lastName + " " + user.firstName + " " + user.lastName + " Chat")
            }
        }
    }
}
