/*
 * Shows the comments of one post and lets the user add new ones. onCreate reads the postId and
 * position extras, binds commentList to the RecyclerView through CommentAdapter and then fetches
 * the existing comments. Sending a comment posts it and appends the returned data to that same
 * list. Each request blocks window touches and shows a progress dialog until its RxJava result
 * arrives on the main thread. Pressing back returns the position and comment count to the caller,
 * and onDestroy disposes the latest request and drops the keyboard listeners.
 */
package co.evdator.parinde.social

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
import co.evdator.parinde.social.adapter.CommentAdapter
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

class SocialCommentsActivity : BaseActivity() {

    private var disposable: Disposable? = null
    @BindView(R.id.tvTitle)
    lateinit var tvTitle: TextView
    private lateinit var mContext: Context
    private lateinit var client: ParindeApiClient
    @BindView(R.id.rvPostComments)
    lateinit var rvPostComments: RecyclerView
    @BindView(R.id.etComment)
    lateinit var etComment: EditText
    @BindView(R.id.ivBack)
    lateinit var ivBack: ImageView
    private lateinit var postId: String
    /**
     * The adapter holds this same list object, so rows appear only after items are added here and
     * notifyDataSetChanged is called.
     */
    private var commentList = ArrayList<Pojo.Comment>()
    private lateinit var position: String

    override fun getContentView(): Int {
        return R.layout.activity_social_comments
    }

    // Keeps the latest comment visible when the soft keyboard opens or closes
    private val keyBoardListener = object : KeyboardUtils.SoftKeyboardToggleListener {
        override fun onToggleSoftKeyboard(isVisible: Boolean) {
            if (commentList.size > 2) {
                // Scrolls to the last index, so with 5 comments it goes to index 4; lists of two
                // or fewer are left unscrolled.
                rvPostComments.smoothScrollToPosition(commentList.size - 1)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        // Calling toString on a null String gives "null", so a missing extra is sent as the text
        // "null" instead of throwing.
        postId = intent?.getStringExtra("postId").toString()
        position = intent?.getStringExtra("position").toString()
        client = ParindeApiClient.Factory.create(mContext)
        initView()
        getPostComments()
    }

    @OnClick(R.id.ivSendComment)
    internal fun sendComment() {
        var str = etComment.getText().toString()
        // trim strips whitespace at both ends, so input made only of spaces or newlines becomes
        // empty and takes the error branch.
        str = str.trim().replace("\r+".toRegex(), "\r")
        if (str.startsWith("\n")) {
            str = str.replaceFirst("\n", "")
        }
        if (str.isNotEmpty() && str != "\r"){
            // The cleaned string only decides whether to send; addComment reads etComment again
            // and sends its raw text.
            addComment()
        }else {
            Toasts.showErrorToast(mContext, "Can't send blank Comment")
        }
    }

    private fun initView() {
        rvPostComments.layoutManager = LinearLayoutManager(mContext)
        val dividerItemDecoration = DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL)
        dividerItemDecoration.setDrawable(
            ContextCompat.getDrawable(
                mContext,
                R.drawable.transaprent_resource
            )!!
        )
        rvPostComments.addItemDecoration(dividerItemDecoration)
        val commentAdapter = CommentAdapter(commentList, mContext)
        rvPostComments.adapter = commentAdapter

        tvTitle.text = getString(R.string.comments)
        super.setBackClickListener(ivBack)

        // onDestroy removes this listener again through removeAllKeyboardToggleListeners.
        KeyboardUtils.addKeyboardToggleListener(this@SocialCommentsActivity, keyBoardListener)
    }

    /**
     * The count covers fetched comments plus any added here, so 3 fetched and 1 added returns "4".
     * Both extras are sent as strings.
     */
    override fun onBackPressed() {
        KeyBoard.hideKeyboard(this@SocialCommentsActivity)
        val intent = Intent()
        intent.putExtra("position", position)
        intent.putExtra("totalComments", commentList.size.toString())
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun getPostComments() {
        WindowTouch.disableTouch(window)
        val dialog = ProgressDialog.progressDialog(mContext)
        dialog.findViewById<TextView>(R.id.tvMessage).setText("Please Wait!!!")
        dialog.show()
        // The same disposable field is reused by addComment, so whichever request started last is
        // the one held.
        disposable = client.getPostComments("getPostComments", postId, "0")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                dialog.cancel()
                // A success of 1 appends the data and a success of 0 only shows the server
                // message, leaving the list unchanged.
                when (it.success) {
                    1 -> {
                        WindowTouch.enableTouch(window)
                        Toasts.showSuccessToast(mContext, it.message)
                        commentList.addAll(it.data)
                        rvPostComments.adapter?.notifyDataSetChanged()
                    }
                    0 -> {
                        WindowTouch.enableTouch(window)
                        Toasts.showErrorToast(mContext, it.message)
                    }
                }

            }, {
                // Falls back to the throwable's toString when it has no message, so the toast is
                // never given a null text.
                WindowTouch.enableTouch(window)
                Toasts.showErrorToast(mContext, it.message ?: it.toString())
                dialog.cancel()
            })
    }

    private fun addComment() {
        WindowTouch.disableTouch(window)
        val dialog = ProgressDialog.progressDialog(mContext)
        dialog.findViewById<TextView>(R.id.tvMessage).setText("Please Wait!!!")
        dialog.show()
        // This overwrites the previous handle, so onDestroy can cancel only the latest request.
        disposable = client.addComments(
            "addComments", TempConstant.userData.id, postId,
            etComment.text.toString()
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                dialog.cancel()
                when (it.success) {
                    1 -> {
                        WindowTouch.enableTouch(window)
                        Toasts.showSuccessToast(mContext, it.message)
                        // The input is cleared only on success, so text from a failed send stays
                        // in the box for another try.
                        etComment.text.clear()
                        // The response data is appended instead of reloading the full list, so the
                        // count grows by however many comments the server returns.
                        commentList.addAll(it.data)
                        rvPostComments.adapter?.notifyDataSetChanged()
                    }
                    0 -> {
                        WindowTouch.enableTouch(window)
                        Toasts.showErrorToast(mContext, it.message)
                    }
                }
            }, {
                WindowTouch.enableTouch(window)
                Toasts.showErrorToast(mContext, it.message ?: it.toString())
                dialog.cancel()
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing here cancels an in-flight request, so its callbacks never run after the screen
        // is destroyed.
        if (disposable != null)
            disposable!!.dispose()
        // Removes every keyboard toggle listener that KeyboardUtils holds, not only the one added
        // by this screen.
        KeyboardUtils.removeAllKeyboardToggleListeners();
    }
}
