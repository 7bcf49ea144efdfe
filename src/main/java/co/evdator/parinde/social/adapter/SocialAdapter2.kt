/*
 * Shows a list of social posts in a RecyclerView, each as a comment_item row with the poster's
 * name, message and profile picture. Each view type inflates the same layout into a
 * TextViewHolder, and onBindViewHolder binds rows whose postType is 0, 1 or 2. Delete and like
 * actions go to the postDeleteShare listener, which the host must assign before they run.
 * Comments, video and share actions start other activities through the adapter's context, and the
 * comments path needs that context to be an Activity.
 */
package co.evdator.parinde.social.adapter

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import co.evdator.parinde.R
import co.evdator.parinde.social.SocialCommentsActivity
import co.evdator.parinde.util.api.Pojo

import com.bumptech.glide.Glide

import kotlinx.android.synthetic.main.comment_item.view.*

class SocialAdapter2(private val items: ArrayList<Pojo.SocialPost>, val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Set by the host; reading it before assignment throws UninitializedPropertyAccessException,
    // so deleteApi and likeApi depend on it.
    lateinit var postDeleteShare: PostDeleteShare


    // The post's own postType becomes the view type, so it picks both the holder created and the
    // bind branch taken.
    override fun getItemViewType(position: Int): Int {
        return items[position].postType
    }


    override fun getItemCount(): Int = items.size


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder

        when (viewType) {


            // Type 0 and every other type inflate the same layout, so each holder is a
            // TextViewHolder and the casts in onBindViewHolder succeed.
            0 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.comment_item, parent, false)
                viewHolder = TextViewHolder(view)
            }


            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.comment_item, parent, false)
                viewHolder = TextViewHolder(view)
            }

        }
        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // A postType outside 0, 1 and 2 matches no branch, so bindView is not called for that row.
        when (getItemViewType(position)) {
            0 -> {
                val vh = holder as TextViewHolder
                vh.bindView(items[position], position)

            }
            1 -> {
                val vh = holder as TextViewHolder

                vh.bindView(items[position], position)

            }
            2 -> {
                val vh = holder as TextViewHolder
                vh.bindView(items[position], position)

            }
        }
    }

    inner class TextViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindView(socialPost: Pojo.SocialPost, position: Int) {


            itemView.tvName.text = socialPost.userName
            itemView.tvComment.text = socialPost.postMessage
            // Glide loads userImage asynchronously into ivProfile, using the ImageView's own
            // context for the request.
            Glide.with(itemView.ivProfile.context).load(socialPost.userImage).into(itemView.ivProfile)


        }


    }


    // The !! throws NullPointerException when the view is null; the when branches do nothing, so
    // any postLiked value leads to the same image call.
    private fun setLikedUnLiked(ivLikeUnlike: ImageView?, postLiked: String) {

        when (postLiked) {
            "0" -> {
            }

            "1" -> {
            }

        }
        // Both states currently show the same icon
        ivLikeUnlike!!.setImageResource(R.drawable.ic_unliked)
    }

    // Forwards to the host listener unchanged; position is the adapter index the host receives
    // back.
    private fun likeApi(postId: String, position: Int, isLikedPost: Int) {

        postDeleteShare.likePost(postId, position, isLikedPost)

    }


    // Opens the comments screen for one post, keyed by the "postId" extra.
    private fun commentsApi(postId: String) {
        val intent = Intent(context, SocialCommentsActivity::class.java)
        intent.putExtra("postId", postId)
        context.startActivity(intent)
        (context as Activity).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        println(postId)

    }

    private fun playVideo(videoPath: String, context: Context) {
        println(videoPath)
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(videoPath))
        // setDataAndType replaces the data set in the constructor and adds the video MIME type so
        // a video player handles the URI.
        intent.setDataAndType(Uri.parse(videoPath), "video/*")
        context.startActivity(intent)


    }

    // Builds a full-screen transparent dialog; delete and share each run their action and then
    // cancel it, while tapping layoutAlert or outside only cancels it.
    private fun launchDismissDialogue(context: Context, post: Pojo.SocialPost, position: Int) {
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialogue_social)
        dialog.setCanceledOnTouchOutside(true)

        val ivDelete = dialog.findViewById<View>(R.id.ivDelete) as ImageView
        val ivShare = dialog.findViewById<View>(R.id.ivShare) as ImageView
        val layoutAlert = dialog.findViewById<View>(R.id.layoutAlert) as RelativeLayout


        ivDelete.setOnClickListener {
            deleteApi(post.postId, position)
            dialog.cancel()
        }

        ivShare.setOnClickListener {
            share(post.postMessage)
            dialog.cancel()
        }

        layoutAlert.setOnClickListener {
            dialog.cancel()
        }
        // Window settings are applied after setContentView and before show so the dialog opens
        // full-screen with the keyboard hidden.
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        dialog.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        dialog.window?.setBackgroundDrawableResource(R.drawable.transaprent_resource)
        dialog.show()
    }


    private fun deleteApi(postId: String, position: Int) {

        postDeleteShare.deletePost(postId, position)
    }

    // Sends the text through an ACTION_SEND chooser-less intent of type text/plain, started from
    // the adapter's context.
    private fun share(postText: String) {
        println("postText $postText")
        val i = Intent()
        i.action = Intent.ACTION_SEND
        i.putExtra(
            Intent.EXTRA_TEXT,
            postText
        )
        i.type = "text/plain"
        context.startActivity(i)
    }


    // Implemented by the host screen to carry out delete and like requests for the post at the
    // given adapter position.
    interface PostDeleteShare {
        fun deletePost(postId: String, position: Int)
        fun likePost(postId: String, position: Int, isLikedPost: Int)
    }
}
