/*
 * Shows a searchable list of chat users loaded from the API and, when one is chosen through the
 * adapter callback, creates a chat room and opens it. onCreate wires the adapter to the shared
 * chatUsers list, and checkForEmpty starts the first load through refreshChatOptions. Each
 * successful load refills that same list in place, then notifies the adapter. Both network calls
 * disable touch and show a progress dialog until their RxJava result arrives on the main thread,
 * and both store their subscription in the single disposable field that onDestroy disposes.
 */
package co.evdator.parinde.chat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.OnClick
import co.evdator.parinde.R
import co.evdator.parinde.chat.adapter.SelectChatUserAdapter
import co.evdator.parinde.util.BaseActivity
import co.evdator.parinde.util.TempConstant
import co.evdator.parinde.util.api.ParindeApiClient
import co.evdator.parinde.util.api.Pojo
import co.evdator.parinde.util.database.DBOpenHelper
import co.evdator.parinde.util.validation.ProgressDialog
import co.evdator.parinde.util.validation.Toasts
import co.evdator.parinde.util.validation.WindowTouch
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

@Suppress("DEPRECATION")
class SelectChatUserActivity : BaseActivity(), SelectChatUserAdapter.AddChatRoom {

    @BindView(R.id.rvChat)
    lateinit var rvChat: RecyclerView
    @BindView(R.id.ivBack)
    lateinit var ivBack: ImageView
    @BindView(R.id.tvEmptyChat)
    lateinit var tvEmptyChat: TextView
    @BindView(R.id.etSearch)
    lateinit var etSearch: EditText
    override fun getContentView(): Int {
        return R.layout.activity_select_chat_user
    }

    private lateinit var mContext: Context
    /**
     * refreshChatOptions changes this list only with clear and addAll, never by assigning a new
     * one, so the instance handed to the adapter in initView stays the one that holds the data.
     */
    private var chatUsers = arrayListOf<Pojo.ChatUser>()
    private var disposable: Disposable? = null
    private lateinit var client: ParindeApiClient
    private var chatUserAdapter: SelectChatUserAdapter? = null
    private var dbHelper: DBOpenHelper? = null
    // Ensures an empty list triggers only one automatic reload
    private var refreshed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        client = ParindeApiClient.create(mContext)
        super.setBackClickListener(ivBack)
        initView()
        // chatUsers is still empty here, so checkForEmpty shows the empty text and starts the
        // first load.
        rvChat.adapter?.notifyDataSetChanged()
        checkForEmpty()
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Each keystroke passes the whole current text to the adapter's filter, so the
                // search narrows the list as the user types.
                chatUserAdapter?.filter?.filter(s.toString())
            }

        })
    }

    /**
     * The reload flag is set right after refreshChatOptions returns, and the response is observed
     * on the main thread, so its callback cannot run first. If that reload also comes back empty,
     * this second pass only shows the empty text instead of looping.
     */
    private fun checkForEmpty() {
        if (chatUsers.isEmpty()) {
            rvChat.visibility = View.GONE
            tvEmptyChat.visibility = View.VISIBLE
            if (!refreshed) {
                refreshChatOptions()
                refreshed = true
            }
        } else if (chatUsers.isNotEmpty()) {
            rvChat.visibility = View.VISIBLE
            tvEmptyChat.visibility = View.GONE
        }
    }

    /**
     * The listener is added before the adapter is attached, so the callback is in place before any
     * row can be shown.
     */
    private fun initView() {
        rvChat.layoutManager = LinearLayoutManager(mContext)
        chatUserAdapter = SelectChatUserAdapter(chatUsers, mContext)
        chatUserAdapter?.addListener(this)
        rvChat.adapter = chatUserAdapter
        tvEmptyChat.text = getString(R.string.no_chat_users)
    }

    @OnClick(R.id.ivOption)
    internal fun optionClicked() {
        // Clearing the flag lets a manual reload that returns no users trigger one more automatic
        // attempt from checkForEmpty. The sequence is click, empty result, checkForEmpty reloads,
        // and the flag becomes true.
        refreshed = false
        refreshChatOptions()
    }

    override fun onDestroy() {
        super.onDestroy()
        // disposable holds only the most recent request, and disposing it stops its callbacks from
        // running once the screen is destroyed.
        disposable?.dispose()
    }

    /**
     * Requests the users for the logged-in user's id and college id taken from
     * TempConstant.userData. A success value of 0 shows the server message and keeps the old list.
     * A value of 1 replaces the list with the returned data.
     */
    private fun refreshChatOptions() {
        WindowTouch.disableTouch(window)
        val progressDialog = ProgressDialog.progressDialog(mContext)
        progressDialog.findViewById<TextView>(R.id.tvMessage).text = "Please Wait!!!"
        progressDialog.show()
        disposable =
                client.getUsers("getUsers", TempConstant.userData.id, TempConstant.userData.collegeId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            when (it.success) {
                                0 -> {
                                    WindowTouch.enableTouch(window)
                                    Toasts.showErrorToast(mContext, it.message)
                                }
                                1 -> {
                                    WindowTouch.enableTouch(window)
                                    Toasts.showSuccessToast(mContext, it.message)
                                    chatUsers.clear()
                                    chatUsers.addAll(it.data)
                                    rvChat.adapter?.notifyDataSetChanged()
                                }
                            }
                            // These run after either branch, so the dialog closes and the empty or
                            // list view is refreshed whatever the success value.
                            progressDialog.cancel()
                            checkForEmpty()
                        }, {
                            WindowTouch.enableTouch(window)
                            // Throwables without a message fall back to toString, so the toast
                            // always has text.
                            Toasts.showErrorToast(mContext, it.message ?: it.toString())
                            progressDialog.cancel()
                            checkForEmpty()
                        })
    }

    /**
     * Sends the selected ids, the chat name and the current user's id to createChatRoom.
     */
    override fun addChat(ids: String, name: String) {
        WindowTouch.disableTouch(window)
        val progressDialog = ProgressDialog.progressDialog(mContext)
        progressDialog.findViewById<TextView>(R.id.tvMessage).text = "Please Wait!!!"
        progressDialog.show()
        disposable =
                client.createChatRoom("createChatRoom", ids, TempConstant.userData.id, name)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            // Touch and the dialog are released before branching, so the screen is
                            // restored before navigation starts.
                            WindowTouch.enableTouch(window)
                            progressDialog.cancel()
                            // Both success values open ChatMessageActivity with the first returned
                            // room as "chatObject" and then finish this screen. Only a value of 1
                            // also saves that room through DBOpenHelper.addChatRoom first.
                            when (it.success) {
                                0 -> {
                                    val intent = Intent(mContext, ChatMessageActivity::class.java)
                                    intent.putExtra("chatObject", it.data[0])
                                    startActivity(intent)
                                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
                                    finish()
                                }
                                1 -> {
                                    val helper = DBOpenHelper(mContext)
                                    helper.addChatRoom(it.data[0])
                                    val intent = Intent(mContext, ChatMessageActivity::class.java)
                                    intent.putExtra("chatObject", it.data[0])
                                    startActivity(intent)
                                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
                                    finish()
                                }
                            }
                        }, {
                            // On failure the user stays on this screen and can pick again.
                            Toasts.showErrorToast(mContext, it.message ?: it.toString())
                            WindowTouch.enableTouch(window)
                            progressDialog.cancel()
                        })
    }
}
