/*
 * Renders a chat room's messages in a RecyclerView, choosing one of three row layouts from each
 * message's numeric type code: 0 for text, 1 for image and 2 for video, with any other code
 * falling back to text. onCreateViewHolder and onBindViewHolder must agree on that mapping,
 * because binding casts the holder to the class created for the same code. Each holder aligns its
 * bubble left or right by comparing the message's userId with the logged-in user's id in
 * TempConstant.userData, then fills the shared name, time and avatar views through setItemData.
 * Image and video messages carry several parts in one message string, which are split apart before
 * loading with Glide.
 */
package co.evdator.parinde.chat.adapter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import co.evdator.parinde.R
import co.evdator.parinde.util.ImageViewActivity
import co.evdator.parinde.util.TempConstant
import co.evdator.parinde.util.api.Pojo
import co.evdator.parinde.util.date.DateDiff
import co.evdator.parinde.util.view.RalewayRegularTextView
import co.evdator.parinde.util.view.RalewaySemiBoldTextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions

import kotlinx.android.synthetic.main.message_item_image.view.*
import kotlinx.android.synthetic.main.message_item_text.view.*
import kotlinx.android.synthetic.main.message_item_video.view.*

class ChatMessageAdapter(private val items: ArrayList<Pojo.Message>, val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    // Type codes arrive as strings, so msgType must parse as an Int; the result is the viewType
    // handed to onCreateViewHolder.
    override fun getItemViewType(position: Int): Int = items[position].msgType.toInt()

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        return when (viewType) {
            0 -> {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.message_item_text, parent, false)
                TextViewHolder(v)
            }
            1 -> {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.message_item_image, parent, false)
                ImageViewHolder(v)
            }
            2 -> {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.message_item_video, parent, false)
                VideoViewHolder(v)
            }
            else -> {
                // Unknown codes reuse the text layout, which matches the else branch of
                // onBindViewHolder that casts to TextViewHolder.
                val v = LayoutInflater.from(parent.context).inflate(R.layout.message_item_text, parent, false)
                TextViewHolder(v)
            }
        }

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The type is recomputed from the same item, so the holder passed in is the class
        // onCreateViewHolder built for this code and the casts below hold.
        when (getItemViewType(position)) {

            0 -> {
                val textHolder = holder as TextViewHolder
                val m = items[position]
                textHolder.bindView(m, position)
            }
            1 -> {
                val imageViewHolder = holder as ImageViewHolder
                val m = items[position]
                imageViewHolder.bindView(m, position)
            }
            2 -> {
                val videoViewHolder = holder as VideoViewHolder
                val m = items[position]
                videoViewHolder.bindView(m, position)
            }
            // Any other type code got a text holder in onCreateViewHolder and shows as text.
            else -> (holder as TextViewHolder).bindView(items[position], position)
        }
    }

    // Shared by all three holders: it sets the sender name, turns msgTime into display text
    // through DateDiff.chatTime, loads the avatar with Glide and then sets the avatar view to
    // GONE, so the row takes no space for it.
    fun setItemData(messageItem: Pojo.Message, tvUserName: RalewaySemiBoldTextView, tvMsgTime: RalewayRegularTextView, ivProfile: ImageView) {
        tvUserName.text = messageItem.userName
        tvMsgTime.text = DateDiff().chatTime(messageItem.msgTime)
        Glide.with(context)
                .load(messageItem.profileImage)
                .into(ivProfile)
        ivProfile.visibility = View.GONE
    }

    private fun setImageData(imageUrl: String, ivMsgImage: ImageView, placeholder: Int) {
        println(imageUrl)
        // The placeholder shows until Glide finishes loading, and CenterCrop scales the image to
        // fill the view's bounds, cropping what overflows.
        val options = RequestOptions()
                .placeholder(placeholder)
                .transforms(CenterCrop())
        Glide.with(context).load(imageUrl).apply(options).into(ivMsgImage)
    }

    inner class TextViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindView(messageItem: Pojo.Message, position: Int) {
            itemView.tvMsgText.text = messageItem.message

            // A different id means the message was received, so the bubble sits at the start with
            // the receive background; the user's own messages sit at the end with the send
            // background. Both branches set the params and the background because a recycled
            // holder keeps whatever the previous message set.
            if (TempConstant.userData.id != messageItem.userId) {
                val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                lp.gravity = Gravity.START
                itemView.layoutText.layoutParams = lp
                itemView.tvMsgText.background = ContextCompat.getDrawable(context, R.drawable.recieve_chat_bg)
            } else {
                val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                lp.gravity = Gravity.END
                itemView.layoutText.layoutParams = lp
                itemView.tvMsgText.background = ContextCompat.getDrawable(context, R.drawable.send_chat_bg)
            }
            setItemData(messageItem, itemView.tvUserNameText, itemView.tvMsgTimeText, itemView.ivProfileText)
        }
    }

    inner class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindView(messageItem: Pojo.Message, position: Int) {
            // Same alignment rule as text messages, but no background is changed.
            if (TempConstant.userData.id != messageItem.userId) {
                val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                lp.gravity = Gravity.START
                itemView.layoutImage.layoutParams = lp
            } else {
                val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                lp.gravity = Gravity.END
                itemView.layoutImage.layoutParams = lp
            }

            setItemData(messageItem, itemView.tvUserNameImage, itemView.tvMsgTimeImage, itemView.ivProfileImage)
            // The message holds its parts joined by "HDOCSPTR"; the first one is the image URL
            val image = messageItem.message.split("HDOCSPTR")
            setImageData(image[0], itemView.ivMsgImage, R.drawable.img_placholder)

            itemView.ivMsgImage.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // position is the one captured when this row was bound. Example: item types
                    // 0,1,0,1,1 with this image at position 4 gives take(4) = 0,1,0,1, which holds
                    // two messages of type "1", so the index passed is 2.
                    val intent = Intent(context, ImageViewActivity::class.java)
                    // The image's index among the room's image messages and the chat room id
                    // are passed to ImageViewActivity as extras.
                    intent.putExtra("position", items.take(position).count { it.msgType == "1" })
                    intent.putExtra("chatRoomId", messageItem.chatRoomId)
                    context.startActivity(intent)
                }
            })
        }
    }

    inner class VideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindView(messageItem: Pojo.Message, position: Int) {
            if (TempConstant.userData.id != messageItem.userId) {
                val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                lp.gravity = Gravity.START
                itemView.layoutVideo.layoutParams = lp
            } else {
                val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                lp.gravity = Gravity.END
                itemView.layoutVideo.layoutParams = lp
            }

            setItemData(messageItem, itemView.tvUserNameVideo, itemView.tvMsgTimeVideo, itemView.ivProfileVideo)

            // The first part is the video URL, the second the preview image shown in the list
            val video = messageItem.message.split("HDOCSPTR")
            // getOrElse supplies an empty string when there is no second part, so a message
            // without the separator does not throw here.
            setImageData(video.getOrElse(1) { "" }, itemView.ivMsgVideo, R.drawable.video_placeholder)
            itemView.ivVideoPlay.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(video[0]))
                    intent.setDataAndType(Uri.parse(video[0]), "video/*")
                    context.startActivity(intent)
                }
            })
        }
    }
}
