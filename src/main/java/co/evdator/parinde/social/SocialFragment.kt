/*
 * Shows a paginated social feed for the signed-in user's college, plus a compose panel for posting
 * text with several images or one video. onCreateView binds the views and builds the API client,
 * then initView wires the list, pull-to-refresh and a pagination listener that drive getPosts.
 * getPosts uses lastCount as the offset and either replaces or extends postList, the same list
 * instance SocialAdapter renders. Picker results arrive in onActivityResult, which fills
 * selectedMediaPaths and selectedType; ivPost2Clicked later reads them to build the upload.
 * Requests run on the io scheduler and report on the main thread, and only the latest subscription
 * is held for disposal in onDestroyView.
 */
package co.evdator.parinde.social

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.os.Environment
import android.text.InputFilter
import android.text.method.ScrollingMovementMethod
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import co.evdator.parinde.R
import co.evdator.parinde.chat.ChatMessageActivity
import co.evdator.parinde.dashboard.DashBoardActivity
import co.evdator.parinde.social.adapter.SelectedImagesAdapter
import co.evdator.parinde.social.adapter.SocialAdapter
import co.evdator.parinde.util.TempConstant
import co.evdator.parinde.util.animation.ViewAnimation
import co.evdator.parinde.util.api.FileUploader
import co.evdator.parinde.util.api.ParindeApiClient
import co.evdator.parinde.util.api.Pojo
import co.evdator.parinde.util.database.DBOpenHelper
import co.evdator.parinde.util.listner.PaginationScrollListener
import co.evdator.parinde.util.ui.DialogUtils
import co.evdator.parinde.util.ui.Gradient
import co.evdator.parinde.util.ui.KeyBoard
import co.evdator.parinde.util.validation.ProgressDialog
import co.evdator.parinde.util.validation.SharedPrefsUtils
import co.evdator.parinde.util.validation.Toasts
import co.evdator.parinde.util.validation.WindowTouch
import co.evdator.parinde.util.view.RalewayRegularBlackTextView
import co.evdator.parinde.util.view.RalewayRegularTextView

import com.anilokcun.uwmediapicker.UwMediaPicker
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.FileOutputStream

class SocialFragment : Fragment(), SocialAdapter.PostDeleteShare, FileUploader.FileUploaderCallback {

    @BindView(R.id.tvTitle)
    lateinit var tvTitle: TextView

    @BindView(R.id.layoutMain)
    lateinit var layoutMain: RelativeLayout

    @BindView(R.id.layoutPost)
    lateinit var layoutPost: RelativeLayout

    @BindView(R.id.ivProfile2)
    lateinit var ivProfile2: ImageView

    @BindView(R.id.rvImagesList2)
    lateinit var rvImagesList2: RecyclerView

    @BindView(R.id.swipeContainer)
    lateinit var swipeContainer: SwipeRefreshLayout

    @BindView(R.id.etPost2)
    lateinit var etPost2: EditText

    @BindView(R.id.tvName2)
    lateinit var tvName2: TextView

    @BindView(R.id.ivAttachment2)
    lateinit var ivAttachment2: ImageView

    @BindView(R.id.ivPost2)
    lateinit var ivPost2: ImageView

    /**
     * Set from the hosting activity in onCreateView. Several methods cast it to DashBoardActivity,
     * so the fragment has to be hosted by that activity.
     */
    lateinit var mContext: Context
    /**
     * Each request overwrites this field, so it holds only the most recent subscription, and that
     * is the one onDestroyView disposes.
     */
    private var disposable: Disposable? = null
    /**
     * Only the progress dialog from getPosts is kept here, so onPause can cancel it; the other
     * requests keep their dialogs as locals.
     */
    private var dialog: Dialog? = null
    private lateinit var client: ParindeApiClient
    @BindView(R.id.rvSocial)
    lateinit var rvSocial: RecyclerView

    @BindView(R.id.ivSelectPhoto2)
    lateinit var ivSelectPhoto2: ImageView

    @BindView(R.id.ivSelectVideo2)
    lateinit var ivSelectVideo2: ImageView

    /**
     * This exact instance is handed to SocialAdapter, so the feed changes by mutating the list and
     * notifying the adapter. Reassigning the field would leave the adapter showing a stale list.
     */
    private var postList = ArrayList<Pojo.SocialPost>()

    /**
     * Matched in onActivityResult, where the returned position and totalComments extras update the
     * comment count of one post.
     */
    internal val REQUEST_CODE_COMMENTS_OPENED = 1


    /**
     * Passed to the media picker and matched again in onActivityResult to tell an image result
     * from a video result.
     */
    internal val REQUEST_CODE_PICK_IMAGE = 10
    internal val REQUEST_CODE_PICK_VIDEO = 20
    /**
     * Shared by reference with SelectedImagesAdapter for the preview strip. It is cleared after a
     * successful post and whenever the compose panel closes.
     */
    private var selectedMediaPaths = ArrayList<String>()
    /**
     * True while the photo and video buttons are shown beside the attachment icon.
     */
    private var rotate: Boolean = false
    /**
     * Set to 1 after picking images and 2 after picking a video. ivPost2Clicked sends 0 instead
     * whenever no media is selected.
     */
    private var selectedType: Int = 0
    /**
     * PNG frame taken from the picked video, sent as the thumbnail part of a video post.
     */
    private var thumbPath: File? = null
    /**
     * True while a page request is in flight, which lets the pagination listener avoid starting a
     * second one.
     */
    private var isLoadings = false
    /**
     * Offset sent to the server. 0 means the first page, whose result replaces the list. After
     * each successful page it equals postList.size: ten posts loaded means the next request asks
     * for "10".
     */
    private var lastCount = 0
    /**
     * Becomes true when the server answers with success 0 or the request fails. A swipe refresh
     * resets it.
     */
    private var isLastPages = false

    /**
     * Views must be bound before initView runs, and the client must exist before any request is
     * made.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_social, container, false)
        // activity!! throws if the fragment is not attached at this point.
        mContext = activity!!
        ButterKnife.bind(this, view)
        client = ParindeApiClient.Factory.create(mContext)
        initView()
        // The preview strip stays hidden until onActivityResult receives picked media.
        rvImagesList2.visibility = View.GONE

        println("recreated ")

        return view
    }

    /**
     * Loads the feed only while postList is empty, so returning to the screen keeps the pages
     * already loaded. It also resets the three shared-preference counters to 0 on every resume.
     */
    override fun onResume() {
        super.onResume()
        println("onResume")
        if (postList.isEmpty()) {
            getPosts()
        }
        // Registered on every resume and unregistered in onPause, so the two calls stay paired.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mediaDeleteBroadcastReceiver, IntentFilter("delete_social_post_media"))
        setUserData()
        SharedPrefsUtils.setIntegerPreference(mContext, "socialPost", 0)
        SharedPrefsUtils.setIntegerPreference(mContext, "likeCount", 0)
        SharedPrefsUtils.setIntegerPreference(mContext, "commentCount", 0)
    }

    private fun initView() {
        // Sets up the feed list, swipe refresh, the compose field and pagination. The adapter
        // receives postList by reference and this fragment as its callback for delete, like and
        // profile actions.
        rvSocial?.layoutManager = LinearLayoutManager(mContext)
        val itemDecorator = DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL)
        itemDecorator.setDrawable(ContextCompat.getDrawable(mContext, R.drawable.list_breakline)!!)
        rvSocial?.addItemDecoration(itemDecorator)
        rvSocial?.adapter = SocialAdapter(postList, mContext, this)
        (rvSocial?.adapter as SocialAdapter).postDeleteShare = this
        // A refresh goes back to the first page. The spinner is stopped at once because getPosts
        // shows its own progress dialog.
        swipeContainer.setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener {
            lastCount = 0
            isLastPages = false
            getPosts()
            swipeContainer.isRefreshing = false
        })
        setUserData()
        rvImagesList2.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        rvImagesList2.adapter = SelectedImagesAdapter(mContext, selectedMediaPaths)
        tvTitle.text = ""
        // Caps the post at 500 characters. ScrollingMovementMethod lets longer text scroll inside
        // the field.
        etPost2.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(500))
        etPost2.movementMethod = ScrollingMovementMethod()


        // The listener checks isLoading and isLastPage to decide whether to call loadMoreItems.
        // That method fetches the next page at the current lastCount offset.
        val scrollListener = object : PaginationScrollListener(rvSocial?.layoutManager as LinearLayoutManager) {
            override fun loadMoreItems() {
                // Raised before the request so further scroll events do not fetch the same page
                // again. handlePostResponse and the error handler lower it.
                isLoadings = true
                getPosts()
            }

            override val isLastPage: Boolean
                get() {
                    println("on the l a s t    p a g e")
                    return isLastPages
                }

            override val isLoading: Boolean
                get() = isLoadings
        }

        rvSocial?.addOnScrollListener(scrollListener)
    }

    /**
     * Fills the compose panel header with the signed-in user's first name and profile image. The
     * placeholder is shown while Glide loads the image.
     */
    private fun setUserData() {
        val requestOptions = RequestOptions()
                .placeholder(R.drawable.profile_bg_default)
                .transforms(CenterCrop())
        tvName2.text = TempConstant.userData.firstName
        Glide.with(ivProfile2.context)
                .load(TempConstant.userData.profileImage)
                .apply(requestOptions)
                .into(ivProfile2)
    }

    @OnClick(R.id.ivAttachment2)
    internal fun ivAttachment2Clicked() {
        // rotate takes whatever rotateFabBackwards returns for the requested opposite state. That
        // value then decides whether the photo and video buttons slide in or out over 200 ms.
        rotate = ViewAnimation.rotateFabBackwards(ivAttachment2, !rotate)
        if (rotate) {
            ViewAnimation.showInLeftBackwards(ivSelectPhoto2, 200)
            ViewAnimation.showInLeftBackwards(ivSelectVideo2, 200)
        }else{
            ViewAnimation.showOutLeftBackwards(ivSelectPhoto2, 200)
            ViewAnimation.showOutLeftBackwards(ivSelectVideo2, 200)
        }
    }


    @OnClick(R.id.etPost)
    internal fun etPostClicked() {
        // Opens the compose panel and marks the dashboard state as "social". The photo and video
        // buttons are shown at once with a 10 ms animation, and the activity's navigation bar is
        // hidden.
        DashBoardActivity.curState = "social"
        layoutPost.visibility = View.VISIBLE
        rotate = ViewAnimation.rotateFabBackwards(ivAttachment2, !rotate)
        // Forced to true because the buttons were just shown, so the next attachment tap hides
        // them.
        rotate=true
        ViewAnimation.showInLeftBackwards(ivSelectPhoto2, 10)
        ViewAnimation.showInLeftBackwards(ivSelectVideo2, 10)
        (mContext as DashBoardActivity).hideNavigationBar()
    }

    @OnClick(R.id.ivPost2)
    internal fun ivPost2Clicked() {
        // Runs of line breaks collapse to one: "hi\n\n\nthere" becomes "hi\nthere", and "\r\r"
        // becomes "\r".
        val message = etPost2.text.toString().trim()
        var imagePaths = ArrayList<File>()

        val finalValue = message.replace(Regex("\n+"), "\n")
                .replace(Regex("\r+"), "\r")

        // A post is sent only if some text remains; an empty message only produces an error toast.
        if (finalValue.isNotEmpty() && finalValue != "\r" && finalValue != "\n") {
            var finalText: String? = null
            if (finalValue.startsWith("\n"))
                finalText = finalValue.replaceFirst("\n", "")
            else
                finalText = finalValue


            var thumbFile: File? = null
            var videoPath: File? = null
            var postType = selectedType
            // With images, each path is sent as a file under type "1". With a video, only the
            // first path is sent, together with the thumbnail made in onActivityResult, under type
            // "2". With no media the type is "0", whatever selectedType holds.
            if (selectedMediaPaths.isNotEmpty()) {
                if (selectedType == 1) {
                    for (path in selectedMediaPaths) {
                        imagePaths.add(File(path))
                    }
                } else if (selectedType == 2) {
                    imagePaths.clear()
                    thumbFile = thumbPath
                    videoPath = File(selectedMediaPaths.get(0))
                }
            } else {
                postType = 0
            }

            addPost(postType.toString(), finalText, imagePaths, thumbFile, videoPath)

        } else {
            Toasts.showErrorToast(mContext, getString(R.string.please_enter_post_message))
        }

    }

    @OnClick(R.id.ivSelectPhoto2)
    internal fun tvSelectPhoto2Clicked() {
        // Asks Dexter for storage read and write permission. The image picker opens only when both
        // are granted; a denial does nothing.
        Dexter.withActivity(activity!!).withPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(object : MultiplePermissionsListener {
            override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                if (report.areAllPermissionsGranted()) {
                    UwMediaPicker.with(this@SocialFragment)
                            .setGalleryMode(UwMediaPicker.GalleryMode.ImageGallery)
                            .launch(REQUEST_CODE_PICK_IMAGE)
                }
            }

            override fun onPermissionRationaleShouldBeShown(permissions: List<PermissionRequest>, token: PermissionToken) {
                // Lets the system permission dialog go ahead without first showing a custom
                // explanation.
                token.continuePermissionRequest()
            }
        }).onSameThread().check()
    }


    @OnClick(R.id.ivSelectVideo2)
    internal fun tvSelectVideo2Clicked() {
        // Works the same as the photo button, but opens the picker in video mode under
        // REQUEST_CODE_PICK_VIDEO.
        Dexter.withActivity(activity!!).withPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(object : MultiplePermissionsListener {
            override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                if (report.areAllPermissionsGranted()) {
                    UwMediaPicker.with(this@SocialFragment)
                            .setGalleryMode(UwMediaPicker.GalleryMode.VideoGallery)
                            .launch(REQUEST_CODE_PICK_VIDEO)
                }
            }

            override fun onPermissionRationaleShouldBeShown(permissions: List<PermissionRequest>, token: PermissionToken) {
                token.continuePermissionRequest()
            }
        }).onSameThread().check()

    }

    @OnClick(R.id.ivBack)
    internal fun ivBackClicked() {
        // Closes the compose panel and clears its contents.
        backPress()

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Acts only on RESULT_OK with a non-null Intent, and dispatches on the request code.
        if (data != null)
            if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_PICK_IMAGE) {
                selectedType = 1
                selectedMediaPaths.clear()
                // The picker's path array replaces any earlier selection. The !! throws if the
                // result key is missing.
                selectedMediaPaths.addAll(data.getStringArrayExtra("UwMediaPickerResultKey")!!)
                for (path in selectedMediaPaths) {
                    println(path)
                }
                rvImagesList2.visibility = View.VISIBLE
                rvImagesList2.adapter?.notifyDataSetChanged()

            } else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_PICK_VIDEO) {
                selectedType = 2
                selectedMediaPaths.clear()
                // Only the first path gets a thumbnail, because the loop breaks after one pass.
                selectedMediaPaths.addAll(data.getStringArrayExtra("UwMediaPickerResultKey")!!)
                for (path in selectedMediaPaths) {
                    println(path)
                    thumbPath = createVideoFrame(path)

                    break
                }

                rvImagesList2.visibility = View.VISIBLE
                rvImagesList2.adapter?.notifyDataSetChanged()
            } else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_COMMENTS_OPENED) {
                println(data.extras?.getString("position"))
                println(data.extras?.getString("totalComments"))

                try {
                    val position: Int? = data.extras?.getString("position")?.toInt()
                    val commentCount: Int? = data.extras?.getString("totalComments")?.toInt()
                    postList.get(position!!).totalComments = commentCount!!
                    rvSocial.adapter?.notifyDataSetChanged()

                } catch (e: Exception) {
                }
            }

    }

    // Saves the frame at one second of the video as a PNG thumbnail on external storage.
    private fun createVideoFrame(videoPath: String): File {
        val mediaMetadataRetriever = MediaMetadataRetriever()
        val bitmap = try {
            // Releasing in finally frees the retriever even when setDataSource or getFrameAtTime
            // throws.
            mediaMetadataRetriever.setDataSource(videoPath)
            mediaMetadataRetriever.getFrameAtTime(1000000)
        } finally {
            mediaMetadataRetriever.release()
        }

        val extSDDir = Environment.getExternalStorageDirectory()
        // The current time in milliseconds makes a fresh name for each pick. The exists check
        // removes any file that collides with that name.
        val finalFrame = File(extSDDir, System.currentTimeMillis().toString() + "_thumb.png")

        if (finalFrame.exists()) {
            finalFrame.delete()
        }
        // use closes the stream even if compress throws. PNG is lossless, so Bitmap.compress
        // ignores the quality value 60.
        FileOutputStream(finalFrame).use { fos ->
            bitmap.compress(Bitmap.CompressFormat.PNG, 60, fos)
            fos.flush()
        }
        return finalFrame
    }

    /**
     * Called by SocialAdapter. It blocks touch, shows a progress dialog and deletes on the server.
     * On success it reloads the feed from offset 0 instead of removing the row locally.
     */
    override fun deletePost(postId: String, position: Int) {
        WindowTouch.disableTouch(activity!!.window)
        val progressDialog = ProgressDialog.progressDialog(mContext)
        (progressDialog.findViewById(R.id.tvMessage) as TextView).text = "Please Wait!!!"
        progressDialog.show()

        fun handleDeleteResponse(response: Pojo.AddPostResponse) {

            when (response.success) {
                0 -> Toasts.showErrorToast(mContext, response.message)
                1 -> {
                    Toasts.showSuccessToast(mContext, response.message)
                    lastCount = 0
                    getPosts()
                }
            }
            // Cleanup runs for any success value, including values other than 0 and 1.
            progressDialog.cancel()
            WindowTouch.enableTouch(activity!!.window)
        }

        disposable = client.deletePost("deletePost", postId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Pojo.AddPostResponse> { handleDeleteResponse(it) }, object : Consumer<Throwable> {
                    override fun accept(t: Throwable?) {
                        progressDialog.cancel()
                        Toasts.showErrorToast(mContext, t?.message ?: t.toString())
                        WindowTouch.enableTouch(activity!!.window)
                    }
                })
    }

    /**
     * Toggles the like state. Current state 0 sends "likePost" and expects new state 1; any other
     * value sends "unLikePost" and expects 0. The tapped view stays unclickable until a response
     * arrives, which blocks double taps.
     */
    override fun likePost(postId: String, position: Int, isLikedPost: Int, view: View) {
        view.isClickable = false
        var isLikedPostRet = 0
        val actionType: String
        if (isLikedPost == 0) {
            isLikedPostRet = 1
            actionType = "likePost"
        } else
            actionType = "unLikePost"

        fun handlePostLikeResponse(response: Pojo.AddPostResponse) {
            when (response.success) {
                0 -> Toasts.showErrorToast(mContext, response.message)
                1 -> {
                    // A success toast appears only for a like. For both actions the like flag is
                    // stored and the like count is taken from the server's postLikeCount.
                    if (isLikedPostRet == 1)
                        Toasts.showSuccessToast(mContext, response.message)
                    postList[position].postLike = isLikedPostRet
                    postList[position].totalLikes = response.postLikeCount
                    // Only the changed row is redrawn, not the whole list.
                    rvSocial.adapter?.notifyItemChanged(position)
                }
            }
            view.isClickable = true

        }

        disposable = client.likePost(actionType, postId, TempConstant.userData.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Pojo.AddPostResponse> { handlePostLikeResponse(it) }, object : Consumer<Throwable> {
                    override fun accept(t: Throwable?) {
                        Toasts.showErrorToast(mContext, t?.message ?: t.toString())
                        view.isClickable = true
                    }
                })
    }

    /**
     * Loads a poster's profile and shows it in a dialog. Both tapped views stay unclickable until
     * the request finishes, whether it succeeds or fails.
     */
    override fun showProfile(ivProfile: ImageView, tvPosterName: TextView, userId: String) {

        ivProfile.isClickable = false
        tvPosterName.isClickable = false
        val progressDialog = ProgressDialog.progressDialog(mContext)
        (progressDialog.findViewById(R.id.tvMessage) as TextView).text = "Please Wait!!!"
        progressDialog.show()

        fun handleUserProfileResponse(response: Pojo.RegisterResponse) {
            when (response.success) {
                0 -> Toasts.showErrorToast(mContext, response.message)
                1 -> {
                    showProfileDialogue(response.data)
                }
            }
            ivProfile.isClickable = true
            tvPosterName.isClickable = true
            progressDialog.cancel()

        }

        disposable = client.getUserProfile("getUserProfile", userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Pojo.RegisterResponse> { handleUserProfileResponse(it) }, object : Consumer<Throwable> {
                    override fun accept(t: Throwable?) {
                        progressDialog.cancel()
                        Toasts.showErrorToast(mContext, t?.message ?: t.toString())
                        ivProfile.isClickable = true
                        tvPosterName.isClickable = true

                    }
                })
    }

    /**
     * The dialog is shown before its window is adjusted. It is anchored top-start with a 30 px
     * offset, 60 px narrower and 30 px shorter than the display: a 1080x1920 display gives a
     * 1020x1890 dialog.
     */
    private fun showProfileDialogue(data: Pojo.UserData) {
        val profileDialog = Dialog(mContext)


        profileDialog.setCanceledOnTouchOutside(true)
        profileDialog.setCancelable(true)
        profileDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        profileDialog.setContentView(R.layout.dialogue_user_profile)
        profileDialog.show()

        profileDialog.getWindow()?.setGravity(Gravity.TOP or Gravity.START)

        val wlp = profileDialog.getWindow()?.getAttributes()
        wlp?.x = 30
        wlp?.y = 30
        profileDialog.getWindow()?.setAttributes(wlp)

        var size = DialogUtils.getDisplayDimensions(context)
        val width = size.x - 60
        val height = size.y - 30
        profileDialog.window?.setLayout(width, height)

        val requestOptions = RequestOptions()
                .placeholder(R.drawable.profile_bg_default)
                .transforms(CenterCrop())
        Glide.with(profileDialog.findViewById<ImageView>(R.id.ivProfile).context).load(data.profileImage)
                .apply(requestOptions)
                .into(profileDialog.findViewById<ImageView>(R.id.ivProfile))
        Gradient.applyColorSet2(profileDialog.findViewById<ImageView>(R.id.ivGradient))

        profileDialog.findViewById<RalewayRegularBlackTextView>(R.id.tvFirstName).text = data.firstName
        profileDialog.findViewById<RalewayRegularTextView>(R.id.tvLastName).text = data.lastName
        profileDialog.findViewById<RalewayRegularTextView>(R.id.tvBatch).text = getString(R.string.from_batch, data.batch)


        // Builds one line from whichever fields are filled. With highestEducation "MBA",
        // currentlyPursuing empty, workingStatus "1" and city "Delhi" the line is "Completed MBA
        // Working in Delhi". A workingStatus other than "0" or "1" adds nothing.
        var details: String = ""
        if (data.highestEducation.isNotEmpty()) {
            details += "Completed ${data.highestEducation}"
        }
        if (data.currentlyPursuing.isNotEmpty()) {
            details += " Currently Pursuing ${data.currentlyPursuing}"
        }
        when (data.workingStatus) {
            "0" -> details += " Practicing"
            "1" -> details += " Working"
        }
        if (data.city.isNotEmpty()) {
            details += " in ${data.city}"
        }
        if (data.about.isNotEmpty()) {
            details += " \n${data.about}"
        }

        profileDialog.findViewById<RalewayRegularTextView>(R.id.tvDetails)?.text = if (details.isEmpty()) "" else details

        // Closes the dialog and creates a chat room. The room is keyed by "ownId,otherId" and
        // named from both full names followed by " Chat".
        profileDialog.findViewById<ImageView>(R.id.ivAddChat)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                profileDialog.cancel()
                addChat(TempConstant.userData.id + "," + data.id,TempConstant.userData.firstName + " " +TempConstant.userData.lastName+ " "+ data.firstName + " "+data.lastName+" Chat")

            }
        })
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Disposes the stored subscription so its callbacks do not reach views that have been
        // destroyed.
        disposable?.dispose()
    }

    override fun onPause() {
        super.onPause()
        // Cancels the feed's progress dialog and unregisters the receiver registered in onResume.
        dialog?.cancel()
        println("onPause")
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mediaDeleteBroadcastReceiver)
    }

    /**
     * Reacts to the "delete_social_post_media" broadcast. The strip's visibility depends only on
     * the size of the shared selectedMediaPaths, not on anything in the Intent.
     */
    private val mediaDeleteBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (selectedMediaPaths.size == 0)
                rvImagesList2.visibility = View.GONE
            else
                rvImagesList2.visibility = View.VISIBLE
        }
    }


    private fun getPosts() {
        // Requests one page for the user's college, starting at lastCount, with an empty fourth
        // argument. Touch stays blocked and the dialog stays up until either handler runs.
        WindowTouch.disableTouch(activity!!.window)
        dialog = ProgressDialog.progressDialog(mContext)
        (dialog?.findViewById(R.id.tvMessage) as TextView).text = "Please Wait!!!"
        println("Daiolll")
        dialog?.show()

        fun handlePostResponse(response: Pojo.GetPostsResponse) {

            println("Daiollltwo1111111111111111")
            when (response.success) {
                0 -> {
                    Toasts.showErrorToast(mContext, response.message)
                    // The server answering success 0 is treated as the end of the feed, which
                    // stops further pagination.
                    isLastPages = true
                }
                1 -> {
                    Toasts.showSuccessToast(mContext, response.message)
                    // Offset 0 means a refresh, a delete or a new post, so the page replaces the
                    // list. Otherwise it is appended. For example, ten posts give lastCount 10; a
                    // next page of five gives 15.
                    if (lastCount == 0)
                        postList.clear()
                    postList.addAll(response.data)
                    rvSocial.adapter?.notifyDataSetChanged()
                    lastCount = postList.size
                }
            }

            println("Daiollltwo")
            WindowTouch.enableTouch(activity!!.window)
            dialog?.cancel()
            isLoadings = false
        }

        disposable = client.getPosts("getPosts", TempConstant.userData.id, lastCount.toString(), "", TempConstant.userData.collegeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Pojo.GetPostsResponse> { handlePostResponse(it) }, object : Consumer<Throwable> {
                    override fun accept(t: Throwable?) {
                        dialog?.cancel()
                        WindowTouch.enableTouch(activity!!.window)
                        Toasts.showErrorToast(mContext, t?.message ?: t.toString())
                        isLoadings = false
                        // A failed request also ends pagination until the next swipe refresh.
                        isLastPages = true
                    }
                })
    }

    /**
     * Sends a multipart post: text parts through getRetroRequestString, the image list as one
     * body, and thumbnail and video as file parts that may be null.
     */
    private fun addPost(postType: String, postMessage: String, imagePaths: List<File>, thumbPath: File?, videoPath: File?) {
        WindowTouch.disableTouch(activity!!.window)
        val progressDialog = ProgressDialog.progressDialog(mContext)
        (progressDialog.findViewById(R.id.tvMessage) as TextView).text = "Please Wait!!!"
        progressDialog.show()

        fun handleAddPostResponse(response: Pojo.AddPostResponse) {
            // The dialog is closed first, before either branch. On success 0 the text and media
            // stay in place, so the user can retry.
            progressDialog.cancel()
            when (response.success) {
                0 -> {
                    WindowTouch.enableTouch(activity!!.window)
                    Toasts.showErrorToast(mContext, response.message)
                }
                1 -> {
                    // On success the composer is cleared and closed, and the feed reloads from the
                    // first page so the new post shows.
                    etPost2.text.clear()
                    selectedMediaPaths.clear()
                    rvImagesList2.visibility = View.GONE
                    rvImagesList2.adapter?.notifyDataSetChanged()
                    WindowTouch.enableTouch(activity!!.window)
                    Toasts.showSuccessToast(mContext, response.message)
                    backPress()

                    lastCount = 0
                    getPosts()
                }
            }
        }

        disposable = client.addSocialPost(ParindeApiClient.Factory.getRetroRequestString("addSocialPost"),
                ParindeApiClient.Factory.getRetroRequestString(TempConstant.userData.id),
                ParindeApiClient.Factory.getRetroRequestString(postType),
                ParindeApiClient.Factory.getRetroRequestString(postMessage),
                ParindeApiClient.Factory.getImagesBody("imagePaths", imagePaths),

                ParindeApiClient.Factory.getRetroRequestImage("thumbPath", thumbPath),
                ParindeApiClient.Factory.getRetroRequestImage("videoPath", videoPath),
                ParindeApiClient.Factory.getRetroRequestString(TempConstant.userData.collegeId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Pojo.AddPostResponse> { handleAddPostResponse(it) }, object : Consumer<Throwable> {
                    override fun accept(t: Throwable?) {
                        progressDialog.cancel()
                        Toasts.showErrorToast(mContext, t?.message ?: t.toString())
                        WindowTouch.enableTouch(activity!!.window)
                    }
                })

    }

    /**
     * Uploads a fixed list of three files through FileUploader under the field name "file".
     * Results come back through onError, onFinish and onProgressUpdate.
     */
    private fun uploadFiles() {
        val imagePaths = ArrayList<File>()
        val imageList = ArrayList<String>()
        imageList.add("/storage/emulated/0/Pictures/IMG_20190718_143407.jpg")
        imageList.add("/storage/emulated/0/Pictures/IMG_20190718_143407.jpg")
        imageList.add("/storage/emulated/0/Pictures/IMG_20190718_143407.jpg")

        for (path in imageList) {
            imagePaths.add(File(path))
        }

        FileUploader(mContext).uploadFiles("", "file", imagePaths, this)
    }

    override fun onError() {
        hideProgress()
    }

    /**
     * Logs each response string the uploader returns.
     */
    override fun onFinish(responses: Array<String>?) {
        hideProgress()
        responses?.forEach {
            Log.e("RESPONSE ", it)
        }
    }

    override fun onProgressUpdate(currentpercent: Int, totalpercent: Int, filenumber: Int) {
        // Passes the overall percentage and the current file number on to updateProgress.
        updateProgress(totalpercent, "Uploading file " + filenumber, "")
        println("Progress Status " + currentpercent + "  " + totalpercent + " " + filenumber)
    }

    private fun hideProgress() {

    }

    private fun updateProgress(totalpercent: Int, message: String, detail: String) {

    }

    /**
     * Resets the compose panel to closed and empty, clears curState, restores the dashboard
     * navigation bar and hides the keyboard. The back icon and a successful post both call it.
     */
    fun backPress() {
        etPost2.text.clear()
        selectedMediaPaths.clear()
        rvImagesList2.visibility = View.GONE
        rvImagesList2.adapter?.notifyDataSetChanged()
        layoutPost.visibility = View.GONE
        DashBoardActivity.curState = ""
        (mContext as DashBoardActivity).showNavigationBar()
        KeyBoard.hideKeyboard(activity!!)
    }

    /**
     * Creates or reuses a chat room and opens ChatMessageActivity with it. success 1 first stores
     * the room in the local database; success 0 opens the returned room without storing it.
     */
    private fun addChat(ids: String, name: String) {
        WindowTouch.disableTouch(activity!!.window)
        val progressDialog = ProgressDialog.progressDialog(mContext)
        (progressDialog.findViewById(R.id.tvMessage) as TextView).text = "Please Wait!!!"
        progressDialog.show()

        fun handleCreateChatRoomResponse(response: Pojo.ChatRoomListResponse) {

            WindowTouch.enableTouch(activity!!.window)
            progressDialog.cancel()
            when (response.success) {
                0 -> {
                    val cIntent = Intent(mContext, ChatMessageActivity::class.java)
                    // Both branches read data[0], so a response with an empty data list throws
                    // here.
                    cIntent.putExtra("chatObject", response.data[0])
                    startActivity(cIntent)
                    activity!!.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
                }
                1 -> {
                    DBOpenHelper(mContext).addChatRoom(response.data[0])
                    val cIntent = Intent(mContext, ChatMessageActivity::class.java)
                    cIntent.putExtra("chatObject", response.data[0])
                    startActivity(cIntent)
                    activity!!.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
                }
            }
        }

        disposable = client.createChatRoom("createChatRoom", ids, TempConstant.userData.id, name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Pojo.ChatRoomListResponse> { handleCreateChatRoomResponse(it) }, object : Consumer<Throwable> {
                    override fun accept(t: Throwable?) {
                        progressDialog.cancel()
                        WindowTouch.enableTouch(activity!!.window)
                        Toasts.showErrorToast(mContext, t?.message ?: t.toString())
                    }
                }
                )
    }
}
