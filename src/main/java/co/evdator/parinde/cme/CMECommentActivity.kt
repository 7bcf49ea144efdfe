/*
 * Shows the comments of one CME topic in a list and lets the user post a new one. onCreate reads
 * the topic id from the launching intent, builds the API client, sets up the list and starts
 * loading the existing comments. Each server call runs on the io scheduler and delivers on the
 * main thread, blocking window touches behind a progress dialog until it answers. On a success
 * code of 1 the returned data is appended to commentList, the same list the adapter draws from.
 * Going back hands the comment count to the calling screen as a result.
 */
package co.evdator.parinde.cme

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.OnClick
import co.evdator.parinde.R
import co.evdator.parinde.cme.adapter.CMECommentAdapter
import co.evdator.parinde.util.BaseActivity
import co.evdator.parinde.util.TempConstant
import co.evdator.parinde.util.api.ParindeApiClient
import co.evdator.parinde.util.api.Pojo
import co.evdator.parinde.util.listner.KeyboardUtils
import co.evdator.parinde.util.ui.KeyBoard
import co.evdator.parinde.util.validation.ProgressDialog
import co.evdator.parinde.util.validation.Toasts
import co.evdator.parinde.util.validation.WindowTouch
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class CMECommentActivity : BaseActivity() {

    override fun getContentView(): Int {
        return R.layout.activity_cmecomment
    }

    @BindView(R.id.ivBack)
    lateinit var ivBack: ImageView

    @BindView(R.id.tvTitle)
    lateinit var tvTitle: TextView

    @BindView(R.id.rvCMEComments)
    lateinit var rvCMEComments: RecyclerView

    @BindView(R.id.etComment)
    lateinit var etComment: EditText

    /**
     * Shared by reference with CMECommentAdapter, so both server calls change the rows only by
     * appending here and then calling notifyDataSetChanged.
     */
    private var commentList = ArrayList<Pojo.CMEComment>()

    private lateinit var cmeTopicId: String

    private var disposable: Disposable? = null
    private lateinit var client: ParindeApiClient
    private lateinit var mContext: Context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mContext = this
        client = ParindeApiClient.create(mContext)

        // Calling toString on a missing extra gives the text "null" rather than throwing, and that
        // text is then sent as the topic id.
        cmeTopicId = intent?.getStringExtra("cmeTopicId").toString()

        initView()
        getTopicComments()

        // Registered after initView because each toggle scrolls the list; onDestroy calls
        // removeAllKeyboardToggleListeners to drop it.
        KeyboardUtils.addKeyboardToggleListener(
            this,
            keyBoardListener
        )
    }

    private val keyBoardListener = object : KeyboardUtils.SoftKeyboardToggleListener {
        override fun onToggleSoftKeyboard(isVisible: Boolean) {
            // Scrolls to the last row whenever the keyboard shows or hides, but only when there
            // are three or more comments; with 5 comments it scrolls to position 4.
            if (commentList.size > 2) {
                rvCMEComments.smoothScrollToPosition(commentList.size - 1)
            }
        }
    }

    @OnClick(R.id.ivSendComment)
    internal fun sendComment() {
        // trim also strips leading and trailing \r and \n, so the later steps only see inner line
        // breaks; for "a\r\r\rb" the regex gives "a\rb".
        val comment = etComment.text.toString().trim()
        // Collapse runs of carriage returns before checking for a blank comment
        val newlineRegex = "\r+".toRegex()
        val parsedComment = newlineRegex.replace(comment, "\r")
        val comString =
            if (parsedComment.startsWith("\n")) parsedComment.replaceFirst("\n", "") else parsedComment
        // This only decides whether to send, since addComment posts the raw field text and not
        // comString.
        if (comString.isEmpty() || comString == "\r") {
            Toasts.showErrorToast(mContext, "Can't send blank Comment")
        } else {
            addComment()
        }
    }

    private fun initView() {
        rvCMEComments.layoutManager = LinearLayoutManager(mContext)
        val itemDecoration = DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL)
        // A transparent drawable spaces the rows without drawing a visible line, and the !! throws
        // if the resource cannot be loaded.
        itemDecoration.setDrawable(ContextCompat.getDrawable(mContext, R.drawable.transaprent_resource)!!)
        rvCMEComments.addItemDecoration(itemDecoration)

        val adapter =
            CMECommentAdapter(
                commentList,
                mContext
            )
        rvCMEComments.adapter = adapter

        tvTitle.text = getString(R.string.comments)
        // The BaseActivity helper wires the back arrow in the title bar.
        super.setBackClickListener(ivBack)
    }

    private fun getTopicComments() {
        // Each callback below turns touches back on, so taps on the screen are ignored only while
        // the request is in flight.
        WindowTouch.disableTouch(window)
        val pd = ProgressDialog.progressDialog(mContext)
        pd.findViewById<TextView>(R.id.tvMessage).text = "Please Wait!!!"
        pd.show()
        // Only the latest request is kept here, so onDestroy can dispose just that one.
        disposable =
            client.getTopicComments("getTopicComments", cmeTopicId, "0")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { result ->
                        pd.cancel()
                        when (result.success) {
                            0 -> {
                                WindowTouch.enableTouch(window)
                                Toasts.showErrorToast(mContext, result.message)
                            }

                            1 -> {
                                WindowTouch.enableTouch(window)
                                Toasts.showSuccessToast(mContext, result.message)
                                // Appends rather than replaces, so the new data lands after any
                                // rows already in commentList.
                                commentList.addAll(result.data)
                                rvCMEComments.adapter?.notifyDataSetChanged()
                            }
                        }
                    },
                    { error ->
                        WindowTouch.enableTouch(window)
                        // error.message can be null, so the exception's own text is shown instead.
                        Toasts.showErrorToast(mContext, error.message ?: error.toString())
                        pd.cancel()
                    }
                )
    }


    private fun addComment() {
        WindowTouch.disableTouch(window)
        val pd = ProgressDialog.progressDialog(mContext)
        pd.findViewById<TextView>(R.id.tvMessage).text = "Please Wait!!!"
        pd.show()
        disposable =
            client.addCommentOnTopic(
                "addCommentOnTopic",
                TempConstant.userData.id,
                cmeTopicId,
                etComment.text.toString()
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { result ->
                        pd.cancel()
                        when (result.success) {
                            0 -> {
                                WindowTouch.enableTouch(window)
                                Toasts.showErrorToast(mContext, result.message)
                            }

                            1 -> {
                                WindowTouch.enableTouch(window)
                                Toasts.showSuccessToast(mContext, result.message)
                                // The field is cleared only on success, so a failed post keeps the
                                // typed text for another try.
                                etComment.text.clear()
                                // The reply's data is appended to the list shown on screen, and
                                // the adapter is then told to redraw every row.
                                commentList.addAll(result.data)
                                rvCMEComments.adapter?.notifyDataSetChanged()
                            }
                        }
                    },
                    { error ->
                        WindowTouch.enableTouch(window)
                        Toasts.showErrorToast(mContext, error.message ?: error.toString())
                        pd.cancel()
                    }
                )
    }

    override fun onDestroy() {
        super.onDestroy()
        // A disposed request delivers no callback, so a reply that arrives after destroy is never
        // applied.
        disposable?.dispose()
        KeyboardUtils.removeAllKeyboardToggleListeners()
    }


    override fun onBackPressed() {
        KeyBoard.hideKeyboard(this@CMECommentActivity)
        val resultIntent = Intent()
        // The count is sent as a string under totalComments and covers both loaded and newly
        // posted rows; finish is called directly instead of super.onBackPressed so the result is
        // always set first.
        resultIntent.putExtra("totalComments", commentList.size.toString())
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }
}
