/*
 * Renders a feed of social posts in a RecyclerView, choosing a row layout from each post's
 * postType: 0 is text, 1 is an image carousel, 2 is a video thumbnail, and any other value falls
 * back to the text layout. Each holder's bindView fills the shared header and counters, then wires
 * click listeners that go through the adapter's helpers. Likes, profile taps and confirmed deletes
 * go to the PostDeleteShare callback, comments open SocialCommentsActivity through the fragment,
 * and share and play launch system intents. The callback field must be assigned before any of
 * those clicks happen.
 */
package co.evdator.parinde.social.adapter

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import co.evdator.parinde.R
import co.evdator.parinde.social.SocialCommentsActivity
import co.evdator.parinde.social.SocialFragment
import co.evdator.parinde.util.TempConstant
import co.evdator.parinde.util.api.Pojo
import co.evdator.parinde.util.date.DateDiff
import co.evdator.parinde.util.view.RalewayRegularTextView
import co.evdator.parinde.util.view.RalewaySemiBoldTextView
import co.evdator.parinde.util.view.SquareImageView
import co.evdator.parinde.util.view.SquareViewPager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.mikhaellopez.circularimageview.CircularImageView

import me.relex.circleindicator.CircleIndicator

/**
 * The adapter keeps the caller's list rather than a copy, so edits the owner makes to it appear at
 * the next count or bind. socialFragment is the fragment that starts the comments screen, so the
 * result returns to it.
 */
class SocialAdapter(private val items: ArrayList<Pojo.SocialPost>,
    val context: Context,
    val socialFragment: SocialFragment
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The post type doubles as the view type, so onCreateViewHolder and onBindViewHolder branch on
     * the same number.
     */
    override fun getItemViewType(position: Int): Int = items[position].postType

    override fun getItemCount(): Int = items.size

    /**
     * Inflates with attachToRoot false because RecyclerView attaches the row itself. Example: a
     * post with postType 1 gets social_item_image and an ImageListViewHolder, while postType 5
     * gets the text layout and a TextViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder

        when(viewType)
        {
            0 ->{
                val view = LayoutInflater.from(parent.context).inflate(R.layout.social_item_text,parent,false)
                viewHolder = TextViewHolder(view)
            }
            1 ->{
                val view = LayoutInflater.from(parent.context).inflate(R.layout.social_item_image,parent,false)
                viewHolder = ImageListViewHolder(view)
            }
            2 ->{
                val view = LayoutInflater.from(parent.context).inflate(R.layout.social_item_video,parent,false)
                viewHolder = VideoViewHolder(view)
            }
            else ->{
                val view = LayoutInflater.from(parent.context).inflate(R.layout.social_item_text,parent,false)
                viewHolder = TextViewHolder(view)
            }
        }
        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Re-reads the type so each cast below matches the holder built for that type in
        // onCreateViewHolder. For a type outside 0..2 the else branch binds nothing, so this
        // method puts no post data into that row.
        when(getItemViewType(position))
        {
            0 ->{
                val textViewHolder: TextViewHolder = holder as TextViewHolder
                textViewHolder.bindView(items[position],position)
            }
            1 ->{
                val imageViewHolder: ImageListViewHolder = holder as ImageListViewHolder
                imageViewHolder.bindView(items[position],position)
            }
            2 ->{
                val videoViewHolder: VideoViewHolder = holder as VideoViewHolder
                videoViewHolder.bindView(items[position],position)
            }
            else ->{

            }
        }
    }

    inner class TextViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        /**
         * Every text, image and listener is set again on each bind because holders are reused for
         * different posts, and anything left unset would carry over from the post shown before.
         */
        fun bindView(socialPost: Pojo.SocialPost, position: Int){
            itemView.findViewById<RalewaySemiBoldTextView>(R.id.tvPosterNameText).text = socialPost.userName
            itemView.findViewById<RalewayRegularTextView>(R.id.tvPostedText).text = context.getString(R.string.posted_x_time_ago,DateDiff().toDuration(socialPost.postedDatetime))
            itemView.findViewById<RalewayRegularTextView>(R.id.tvPostMessageText).text = socialPost.postMessage
            itemView.findViewById<RalewayRegularTextView>(R.id.tvLikesText).text = socialPost.totalLikes.toString()
            itemView.findViewById<RalewayRegularTextView>(R.id.tvCommentsText).text = socialPost.totalComments.toString()

            // The placeholder shows while the avatar loads and stays if loading fails; CenterCrop
            // fills the circular view without distortion.
            val requestOptions = RequestOptions()
                .placeholder(R.drawable.ic_user_image)
                .transforms(CenterCrop())


            Glide.with(itemView.findViewById<CircularImageView>(R.id.ivProfileText).context)
                .load(socialPost.userImage)
                .apply(requestOptions)
                .into(itemView.findViewById<CircularImageView>(R.id.ivProfileText))

            showProfile(itemView.findViewById(R.id.ivProfileText),itemView.findViewById(R.id.tvPosterNameText),socialPost.userId)

            // isPostLike() is expected to be 0 or 1; any other value leaves the icon as it already
            // was.
            when(socialPost.isPostLike()){
                0 ->{
                    itemView.findViewById<ImageView>(R.id.ivLikeUnlikeText).setImageResource(R.drawable.ic_unliked)
                }
                1 ->{
                    itemView.findViewById<ImageView>(R.id.ivLikeUnlikeText).setImageResource(R.drawable.like)
                }
            }

            // The lambda calls isPostLike() at click time, not at bind time, and passes the tapped
            // view so the callback can update it. The position is the one captured when the row
            // was bound.
            itemView.findViewById<ImageView>(R.id.ivLikeUnlikeText).setOnClickListener {
                likeApi(socialPost.postId,position,socialPost.isPostLike(),it)
            }
            itemView.findViewById<RalewayRegularTextView>(R.id.tvLikesText).setOnClickListener{
                likeApi(socialPost.postId,position,socialPost.isPostLike(),it)
            }

            itemView.findViewById<ImageView>(R.id.ivCommentsText).setOnClickListener {
                commentsApi(socialPost.postId,position)
            }
            itemView.findViewById<RalewayRegularTextView>(R.id.tvCommentsText).setOnClickListener {
                commentsApi(socialPost.postId,position)
            }

            // A view holds only one click listener, so this share listener is replaced by the one
            // moreOptionsHandle sets at the end of bindView.
            itemView.findViewById<ImageView>(R.id.ivDeleteOptionText).setOnClickListener {
                share(socialPost.postMessage)
            }
            itemView.findViewById<ImageView>(R.id.ivShareText).setOnClickListener {
                share(socialPost.postMessage)
            }
            itemView.findViewById<RalewayRegularTextView>(R.id.tvShareText).setOnClickListener {
                share(socialPost.postMessage)
            }

            // Runs last so its owner check decides the final icon and listener of the delete view.
            moreOptionsHandle(socialPost,position, itemView.findViewById(R.id.ivDeleteOptionText))
        }
    }

    inner class ImageListViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        fun bindView(socialPost: Pojo.SocialPost, position: Int){
            itemView.findViewById<RalewaySemiBoldTextView>(R.id.tvPosterNameImage).text = socialPost.userName
            itemView.findViewById<RalewayRegularTextView>(R.id.tvPostedImage).text = context.getString(R.string.posted_x_time_ago,DateDiff().toDuration(socialPost.postedDatetime))
            itemView.findViewById<RalewayRegularTextView>(R.id.tvPostMessageImage).text = socialPost.postMessage
            itemView.findViewById<RalewayRegularTextView>(R.id.tvLikesImage).text = socialPost.totalLikes.toString()
            itemView.findViewById<RalewayRegularTextView>(R.id.tvCommentsImage).text = socialPost.totalComments.toString()

            // The image and video rows use profile_bg_default as the avatar placeholder, while the
            // text row uses ic_user_image.
            val requestOptions = RequestOptions()
                .placeholder(R.drawable.profile_bg_default)
                .transforms(CenterCrop())

            Glide.with(itemView.findViewById<CircularImageView>(R.id.ivProfileImage).context)
                .load(socialPost.userImage)
                .apply(requestOptions)
                .into(itemView.findViewById<CircularImageView>(R.id.ivProfileImage))

            showProfile(itemView.findViewById(R.id.ivProfileImage),itemView.findViewById(R.id.tvPosterNameImage),socialPost.userId)


            when(socialPost.isPostLike()){
                0 ->{
                    itemView.findViewById<ImageView>(R.id.ivLikeUnlikeImage).setImageResource(R.drawable.ic_unliked)
                }
                1 ->{
                    itemView.findViewById<ImageView>(R.id.ivLikeUnlikeImage).setImageResource(R.drawable.like)
                }
            }

            // A new SlidingImageAdapter is built on every bind so the pager shows only this post's
            // imagePaths. The indicator is attached after the adapter is set so it can read the
            // page count.
            itemView.findViewById<SquareViewPager>(R.id.vpImages).adapter = SlidingImageAdapter(itemView.findViewById<SquareViewPager>(R.id.vpImages).context,
                socialPost.imagePaths ,R.layout.slidingimages_layout,true)
            itemView.findViewById<CircleIndicator>(R.id.indicator).setViewPager(itemView.findViewById<SquareViewPager>(R.id.vpImages))

            itemView.findViewById<ImageView>(R.id.ivLikeUnlikeImage).setOnClickListener {
                likeApi(socialPost.postId,position,socialPost.isPostLike(),it)
            }
            itemView.findViewById<RalewayRegularTextView>(R.id.tvLikesImage).setOnClickListener{
                likeApi(socialPost.postId,position,socialPost.isPostLike(),it)
            }

            itemView.findViewById<ImageView>(R.id.ivCommentsImage).setOnClickListener {
                commentsApi(socialPost.postId,position)
            }
            itemView.findViewById<RalewayRegularTextView>(R.id.tvCommentsImage).setOnClickListener {
                commentsApi(socialPost.postId,position)
            }

            itemView.findViewById<ImageView>(R.id.ivShareImage).setOnClickListener {
                share(socialPost.postMessage)
            }
            itemView.findViewById<RalewayRegularTextView>(R.id.tvShareImage).setOnClickListener {
                share(socialPost.postMessage)
            }

            moreOptionsHandle(socialPost,position, itemView.findViewById(R.id.ivDeleteOptionImage))
        }
    }

    inner class VideoViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){
        fun bindView(socialPost: Pojo.SocialPost, position: Int){
            itemView.findViewById<RalewaySemiBoldTextView>(R.id.tvPosterNameVideo).text = socialPost.userName
            itemView.findViewById<RalewayRegularTextView>(R.id.tvPostedVideo).text = context.getString(R.string.posted_x_time_ago,DateDiff().toDuration(socialPost.postedDatetime))
            itemView.findViewById<RalewayRegularTextView>(R.id.tvPostMessageVideo).text = socialPost.postMessage
            itemView.findViewById<RalewayRegularTextView>(R.id.tvLikesVideo).text = socialPost.totalLikes.toString()
            itemView.findViewById<RalewayRegularTextView>(R.id.tvCommentsVideo).text = socialPost.totalComments.toString()

            val requestOptions = RequestOptions()
                .placeholder(R.drawable.profile_bg_default)
                .transforms(CenterCrop())

            Glide.with(itemView.findViewById<CircularImageView>(R.id.ivProfileVideo).context)
                .load(socialPost.userImage)
                .apply(requestOptions)
                .into(itemView.findViewById<CircularImageView>(R.id.ivProfileVideo))

            // The video row loads a still thumbnail from thumbPath with its own placeholder. The
            // video itself is only opened by an external player when the play icon is tapped.
            val thumbRequestOptions = RequestOptions()
                .placeholder(R.drawable.video_placeholder)
                .transforms(CenterCrop())

            Glide.with(itemView.findViewById<SquareImageView>(R.id.ivThumbVideo).context)
                .load(socialPost.thumbPath)
                .apply(thumbRequestOptions)
                .into(itemView.findViewById<SquareImageView>(R.id.ivThumbVideo))

            showProfile(itemView.findViewById(R.id.ivProfileVideo),itemView.findViewById(R.id.tvPosterNameVideo),socialPost.userId)


            when(socialPost.isPostLike()){
                0 ->{
                    itemView.findViewById<ImageView>(R.id.ivLikeUnlikeVideo).setImageResource(R.drawable.ic_unliked)
                }
                1 ->{
                    itemView.findViewById<ImageView>(R.id.ivLikeUnlikeVideo).setImageResource(R.drawable.like)
                }
            }

            itemView.findViewById<ImageView>(R.id.ivLikeUnlikeVideo).setOnClickListener {
                likeApi(socialPost.postId,position,socialPost.isPostLike(),it)
            }
            itemView.findViewById<RalewayRegularTextView>(R.id.tvLikesVideo).setOnClickListener {
                likeApi(socialPost.postId,position,socialPost.isPostLike(),it)
            }

            itemView.findViewById<ImageView>(R.id.ivCommentsVideo).setOnClickListener {
                commentsApi(socialPost.postId,position)
            }
            itemView.findViewById<RalewayRegularTextView>(R.id.tvCommentsVideo).setOnClickListener {
                commentsApi(socialPost.postId,position)
            }

            // Passes the play button's own context to startActivity rather than the adapter's
            // context field.
            itemView.findViewById<ImageView>(R.id.ivPlayVideo).setOnClickListener {

                playVideo(socialPost.videoPath,itemView.findViewById<ImageView>(R.id.ivPlayVideo).context)
            }


            itemView.findViewById<ImageView>(R.id.ivShareVideo).setOnClickListener {
                share(socialPost.postMessage)
            }
            itemView.findViewById<RalewayRegularTextView>(R.id.tvShareVideo).setOnClickListener {
                share(socialPost.postMessage)
            }

            moreOptionsHandle(socialPost,position, itemView.findViewById(R.id.ivDeleteOptionVideo))
        }
    }

    /**
     * The avatar and the name both open the same profile callback. The listeners read
     * postDeleteShare only when tapped, so it may be assigned after binding but must be set before
     * the first tap.
     */
    private fun showProfile(ivProfile: ImageView, tvPosterName: TextView, userId: String){
        ivProfile.setOnClickListener{
            postDeleteShare.showProfile(ivProfile,tvPosterName,userId)
        }
        tvPosterName.setOnClickListener {
            postDeleteShare.showProfile(ivProfile,tvPosterName,userId)
        }
    }

    /**
     * Forwards the like state read at click time, and leaves changing the counts and icon to the
     * callback.
     */
    fun likeApi(postId: String,position: Int,isLikedPost: Int,view: View){
        postDeleteShare.likePost(postId,position,isLikedPost,view)
    }

    /**
     * Starts through the fragment so the result returns to it with REQUEST_CODE_COMMENTS_OPENED.
     * The position is sent as a String, so the receiving screen has to parse it. The cast requires
     * context to be an Activity, or it throws ClassCastException. overridePendingTransition comes
     * right after the start so the slide animation applies to that transition.
     */
    fun commentsApi(postId: String,position: Int){
        val intent = Intent(context,SocialCommentsActivity::class.java)
        intent.putExtra("postId",postId)
        intent.putExtra("position",position.toString())
        val activity = context as Activity
        socialFragment.startActivityForResult(intent,socialFragment.REQUEST_CODE_COMMENTS_OPENED)
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        println(postId)
    }

    /**
     * setDataAndType sets the URI and a video MIME type together, so apps that play video are
     * offered; calling setType alone would clear the data. If no app can handle the intent,
     * startActivity throws ActivityNotFoundException.
     */
    fun playVideo(videoPath: String,context: Context){
        println(videoPath)
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(videoPath))
        intent.setDataAndType(Uri.parse(videoPath), "video/*")
        context.startActivity(intent)
    }

    /**
     * Only the author of a post, matched against TempConstant.userData.id, gets the delete icon
     * and listener. For other users the icon is cleared and a no-op listener is set. This also
     * removes the share listener bindView set earlier and any delete listener left from an earlier
     * post bound to a reused holder.
     */
    private fun moreOptionsHandle(socialPost: Pojo.SocialPost, position: Int, view: ImageView){
        if (socialPost.userId == TempConstant.userData.id)
        {
            view.setImageResource(R.drawable.ic_delete)
            view.setOnClickListener {
                deleteApi(socialPost.postId, position)
            }
        }
        else
        {
            view.setImageDrawable(null)
            view.setOnClickListener {  }
        }
    }

    private fun launchDismissDialogue(context: Context, post: Pojo.SocialPost,position: Int){
        val alertDialog = Dialog(context)
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        alertDialog.setContentView(R.layout.dialogue_social)
        alertDialog.setCanceledOnTouchOutside(true)
        val ivDelete = alertDialog.findViewById<ImageView>(R.id.ivDelete)
        val ivShare = alertDialog.findViewById<ImageView>(R.id.ivShare)

        val layout = alertDialog.findViewById<RelativeLayout>(R.id.layoutAlert)
        ivDelete.setOnClickListener {
            deleteApi(post.postId,position)
            alertDialog.cancel()
        }
        ivShare.setOnClickListener {
            share(post.postMessage)
            alertDialog.cancel()
        }
        layout.setOnClickListener{alertDialog.cancel()}

        val window = alertDialog.window
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        window?.setLayout(-1, -1)
        window?.setBackgroundDrawableResource(R.drawable.transaprent_resource)
        alertDialog.show()
    }

    /**
     * Asks for confirmation first; only Yes reaches deletePost, and No just dismisses. The
     * builder's show() returns a dialog that is already displayed, so the title and button views
     * looked up below exist.
     */
    private fun deleteApi(postId: String, position: Int){
        val dialog = AlertDialog.Builder(context)
            .setTitle(context.getString(R.string.do_you_want_to_delete_this_post))
            .setPositiveButton(R.string.yes) { _, _ ->
                postDeleteShare.deletePost(postId, position)
            }.setNegativeButton(R.string.no) { _, _ ->

            }
            .show()

        // The dialog title has no public id constant, so its id is looked up by name in the
        // android package at runtime.
        val textView = dialog.findViewById<TextView>(context.resources.getIdentifier(
            "alertTitle", "id", "android"))

        // button1 and button2 are the framework ids for the positive and negative buttons set
        // above.
        val positiveButton = dialog.findViewById<Button>(android.R.id.button1)
        val negativeButton = dialog.findViewById<Button>(android.R.id.button2)
        // Both typefaces are loaded from the app's assets on every call; the title gets the
        // semi-bold face and both buttons get the regular face.
        val regularTypeFace = Typeface.createFromAsset(context.assets, "fonts/Raleway-Regular.ttf")
        val semiBoldTypeFace = Typeface.createFromAsset(context.assets,"fonts/Raleway-SemiBold.ttf")
        textView.typeface = semiBoldTypeFace
        positiveButton.typeface = regularTypeFace
        negativeButton.typeface = regularTypeFace
        dialog.show()
    }

      /**
       * Wraps ACTION_SEND in a chooser titled "Share using" so the user picks a target each time.
       * Only the message text is sent, never the post's images or video.
       */
      fun share(postText:String){
        val share = Intent(Intent.ACTION_SEND)
        share.type = "text/plain"
        share.putExtra(Intent.EXTRA_TEXT, postText)

        context.startActivity(Intent.createChooser(share, "Share using"))
    }

    /**
     * Must be assigned by the owner before any like, profile or confirmed delete tap. Otherwise
     * Kotlin throws UninitializedPropertyAccessException when the listener reads it.
     */
    lateinit var postDeleteShare: PostDeleteShare

    /**
     * The owner implements this to do the network and navigation work. The adapter passes along
     * only ids, positions and the views involved.
     */
    interface PostDeleteShare{
        fun likePost(postId: String, position: Int, isLikedPost: Int, view: View)
        fun deletePost(postId: String,position: Int)
        fun showProfile(ivProfile: ImageView, tvPosterName: TextView, userId: String)
    }


}
