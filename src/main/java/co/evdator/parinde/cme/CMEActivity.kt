/*
 * Shows one topic of a CME course. On create it reads the course id and name from the launching
 * intent, fetches that course's topics and keeps only the first. It then fills a WebView with the
 * topic's HTML description and shows a video thumbnail plus like and comment counts. Click
 * handlers open the video, flip the like state at once and put it back if the server refuses, open
 * comments for a result, open a certificate URL, or start the test screen; each does nothing until
 * the topic has loaded. The disposable field holds the latest subscription and is disposed in
 * onDestroy.
 */
package co.evdator.parinde.cme

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick

import co.evdator.parinde.R
import co.evdator.parinde.util.BaseActivity
import co.evdator.parinde.util.TempConstant
import co.evdator.parinde.util.api.ParindeApiClient
import co.evdator.parinde.util.api.Pojo
import co.evdator.parinde.util.validation.ProgressDialog
import co.evdator.parinde.util.validation.Toasts
import co.evdator.parinde.util.validation.WindowTouch

import com.bumptech.glide.Glide

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class CMEActivity : BaseActivity() {

    @BindView(R.id.ivBack)
    lateinit var ivBack: ImageView

    @BindView(R.id.tvTitle)
    lateinit var tvTitle: TextView

    @BindView(R.id.wvCMEData)
    lateinit var wvCMEData: WebView

    @BindView(R.id.ivVideoThumb)
    lateinit var ivVideoThumb: ImageView

    @BindView(R.id.ivLikeUnlike)
    lateinit var ivLikeUnlike: ImageView

    @BindView(R.id.tvComments)
    lateinit var tvComments: TextView

    @BindView(R.id.tvLikes)
    lateinit var tvLikes: TextView

    private lateinit var mContext: Context
    private lateinit var client: ParindeApiClient
    /**
     * Set only when the topic request succeeds; click handlers check isInitialized before reading
     * it.
     */
    private lateinit var cmeTopic: Pojo.CMETopic
    private var disposable: Disposable? = null
    private var CMEId = ""
    private var CMEName = ""
    override fun getContentView(): Int {
        return R.layout.activity_cme
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        // A missing extra becomes the text "null", because toString on a null value returns
        // "null"; the same applies to CMEName.
        CMEId = intent?.extras?.get("CMEId").toString()
        CMEName = intent?.extras?.get("CMEName").toString()
        // The client must exist before getCMECourseTopics runs on the next lines, since that
        // request uses it.
        client = ParindeApiClient.Factory.create(mContext)
        tvTitle.text = CMEName
        getCMECourseTopics()
        setBackClickListener(ivBack)
    }

    @OnClick(R.id.ivPlayVideo)
    internal fun ivPlayVideoClicked() {
        // Until a topic has loaded there is none to play, like, comment on, certify or test.
        if (!::cmeTopic.isInitialized) return
        var intent = Intent(Intent.ACTION_VIEW, Uri.parse(cmeTopic.cmeTopicVideoPath))
        intent.setDataAndType(Uri.parse(cmeTopic.cmeTopicVideoPath), "video/*");
        startActivity(intent)
    }

    /**
     * The tapped view, icon or count text, is passed on so that only that view is disabled while
     * its request runs.
     */
    @OnClick(R.id.ivLikeUnlike, R.id.tvLikes)
    internal fun likeClicked(view: View) {
        if (!::cmeTopic.isInitialized) return
        likeUnlikeCourseTopic(view)
    }

    @OnClick(R.id.tvComments, R.id.ivComments)
    internal fun commentsClicked() {
        if (!::cmeTopic.isInitialized) return
        var intent = Intent(mContext, CMECommentActivity::class.java)
        intent.putExtra("cmeTopicId", cmeTopic.id)
        // The request code lets onActivityResult recognise this screen's result and read back the
        // new comment total.
        startActivityForResult(intent, REQUEST_CODE_COMMENTS_OPENED)
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
    }

    @OnClick(R.id.tvGetCertificate)
    internal fun tvGetCertificateClicked() {
        if (!::cmeTopic.isInitialized) return
        // The URL combines the logged-in user's id with the topic's course id and is handed to
        // whatever app handles ACTION_VIEW.
        var url = "http://certificates.example/cmeCertificate.php?userId=${TempConstant.userData.id}&cmeId=${cmeTopic.cmeCourseId}"
        var intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        startActivity(intent)
    }

    @OnClick(R.id.tvTakeTest)
    internal fun tvTakeTestClicked() {
        if (!::cmeTopic.isInitialized) return
        var intent = Intent(mContext, CMEQuestionActivity::class.java)
        intent.putExtra("cmeTopicId", cmeTopic.id)
        startActivity(intent)
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
    }

    /**
     * Updates the icon and isLiked before the request, then confirms or reverts. Example: isLiked
     * "1" shows the unliked icon, stores "0" and calls "unLikeCourseTopics"; a reply with success
     * 1 sets tvLikes from the server's count, while success 0 or an error restores "1" and the
     * like icon.
     */
    private fun likeUnlikeCourseTopic(view: View) {
        view.isClickable = false
        view.isEnabled = false
        var methodName = ""
        // Captured before the flip below so that undo can restore the earlier value.
        val wasLiked = cmeTopic.isLiked
        // A refused or failed request puts back the state and icon from before the tap.
        fun undo() {
            cmeTopic.isLiked = wasLiked
            ivLikeUnlike.setImageResource(if (wasLiked != "0") R.drawable.like else R.drawable.ic_unliked)
            view.isClickable = true
            view.isEnabled = true
        }
        // Any value other than "0" counts as liked here, while setData shows the liked icon only
        // for "1".
        if (cmeTopic.isLiked != "0") {
            ivLikeUnlike.setImageResource(R.drawable.ic_unliked)
            cmeTopic.isLiked = "0"
            methodName = "unLikeCourseTopics"
        } else {
            ivLikeUnlike.setImageResource(R.drawable.like)
            cmeTopic.isLiked = "1"
            methodName = "likeCourseTopics"
        }
        disposable = client.likeUnlikeCourseTopic(methodName, TempConstant.userData.id, cmeTopic.cmeCourseId, cmeTopic.id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                Consumer {
                    when (it.success) {
                        1 -> {
                            WindowTouch.enableTouch(window)
                            tvLikes.text = it.topicLikeCount
                            view.isClickable = true
                            view.isEnabled = true
                        }
                        0 -> {
                            WindowTouch.enableTouch(window)
                            Toasts.showErrorToast(mContext, it.message)
                            undo()
                        }
                    }
                }, {
            undo()
            Toasts.showErrorToast(mContext, it.message ?: it.toString())
        }
        )
    }

    /**
     * Blocks window touch and shows a progress dialog while the questions for the current topic
     * are fetched, then only shows the server's message as a toast.
     */
    private fun getCmeTopicQuestions() {
        WindowTouch.disableTouch(window)
        val pd = ProgressDialog.progressDialog(mContext)
        (pd.findViewById<View>(R.id.tvMessage) as TextView).text = "Please Wait!!!"
        pd.show()
        disposable = client.getCmeTopicQuestions("getCmeTopicQuestions", cmeTopic.id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                Consumer {
                    pd.cancel()
                    when (it.success) {
                        1 -> {
                            WindowTouch.enableTouch(window)
                            Toasts.showSuccessToast(mContext, it.message)

                        }
                        0 -> {
                            WindowTouch.enableTouch(window)
                            Toasts.showErrorToast(mContext, it.message)
                        }
                    }
                }, {
            Toasts.showErrorToast(mContext, it.message ?: it.toString())
            pd.cancel()
            WindowTouch.enableTouch(window)
        }
        )
    }

    /**
     * Loads the course's topics for the current user and CMEId. Window touch is blocked before the
     * call and re-enabled in the success-1, success-0 and error branches. If the data list is
     * empty, data[0] throws inside the success consumer; RxJava routes that exception to the error
     * consumer, which shows it as a toast.
     */
    private fun getCMECourseTopics() {
        WindowTouch.disableTouch(window)
        val pd = ProgressDialog.progressDialog(mContext)
        (pd.findViewById<View>(R.id.tvMessage) as TextView).text = "Please Wait!!!"
        pd.show()
        disposable = client.getCmeCourseTopics("getCmeCourseTopics", TempConstant.userData.id, CMEId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                Consumer {
                    pd.cancel()
                    when (it.success) {
                        1 -> {
                            WindowTouch.enableTouch(window)
                            Toasts.showSuccessToast(mContext, it.message)
                            // Only the first topic is kept; the screen shows a single topic.
                            cmeTopic = it.data[0]
                            setData()
                        }
                        0 -> {
                            WindowTouch.enableTouch(window)
                            Toasts.showErrorToast(mContext, it.message)
                        }
                    }
                }, {
            Toasts.showErrorToast(mContext, it.message ?: it.toString())
            pd.cancel()
            WindowTouch.enableTouch(window)
        }
        )
    }

    private fun setData() {
        // setWebContentsDebuggingEnabled exists from KitKat on, and it is enabled here only when
        // the app is built debuggable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        }
        var webSettings = wvCMEData.settings
        webSettings.javaScriptEnabled = true

        // The topic description is inserted as raw HTML inside a body styled with justified
        // sans-serif text.
        val html = ("<html>"
                + "<head>"
                + "<style type=\"text/css\">"
                + "body {font-family: sans-serif;"
                + "line-height: 25px;"
                + "text-align: justify;"
                + "}"
                + "</style>"
                + "</head>"
                + "<body>"
                + cmeTopic.cmeTopicDescription
                + "</body>"
                + "</html>")

        // With a null base URL, relative links in the description have no page to resolve against.
        wvCMEData.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
        Glide.with(ivVideoThumb.context).load(cmeTopic.cmeTopicVideoThumbPath).into(ivVideoThumb)
        tvLikes.text = cmeTopic.topicLikeCount
        tvComments.text = cmeTopic.topicCommentCount
        // Only "1" shows the liked icon; any other value shows the unliked one.
        when (cmeTopic.isLiked) {
            "1" -> ivLikeUnlike.setImageResource(R.drawable.like)
            else -> ivLikeUnlike.setImageResource(R.drawable.ic_unliked)
        }
    }


    /**
     * Sent with the comments screen launch and matched in onActivityResult.
     */
    private val REQUEST_CODE_COMMENTS_OPENED = 1
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled result or one without data leaves the displayed count unchanged.
        if (data != null && resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_CODE_COMMENTS_OPENED -> {
                    System.out.println(data.extras?.getString("totalComments"))
                    try {
                        // For example, "12" becomes 12 and then "12" again. A missing extra shows
                        // the text "null". A non-numeric value throws NumberFormatException, which
                        // is caught and ignored, so the old count stays.
                        tvComments.text = data.extras?.getString("totalComments")?.toInt().toString()
                    } catch (ex: Exception) {
                    }

                }
            }
        }
    }

}
