/*
 * Shows the logged-in user's chat rooms in a RecyclerView and refreshes them from the server. The
 * local database is the list's source. On resume it reloads the user and cached rooms from
 * DBOpenHelper, then fetches from the API behind a progress dialog that blocks touch. A local
 * broadcast with action "chat" triggers the same fetch without the dialog. A successful response
 * is written to the database and the shared chatRooms list is refilled from it, so the adapter
 * holding that same list only needs notifyDataSetChanged. Pausing disposes the current fetch and
 * turns toasts off.
 */
package co.evdator.parinde.chat

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import co.evdator.parinde.R
import co.evdator.parinde.chat.adapter.ChatAdapter
import co.evdator.parinde.util.BaseFragment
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

class ChatFragment : BaseFragment() {
    private lateinit var dbHelper: DBOpenHelper
    /**
     * True between onResume and onPause, so only fetches that finish while the fragment is in the
     * foreground show toasts.
     */
    private var showToast: Boolean = false
    @BindView(R.id.rvChat)
    lateinit var rvChat: RecyclerView
    @BindView(R.id.tvEmptyChat)
    lateinit var tvEmptyChat: TextView
    /**
     * This same instance is handed to ChatAdapter in initView. It is cleared and refilled in
     * place, never reassigned, so the adapter sees every change.
     */
    private var chatRooms: ArrayList<Pojo.ChatRoom> = ArrayList()
    private lateinit var mContext: Context
    private lateinit var client: ParindeApiClient
    /**
     * Holds only the latest fetch, since each call overwrites it; onPause can therefore dispose
     * only that one.
     */
    private var disposable: Disposable? = null
    override fun getContentView(): Int {
        return R.layout.fragment_chat
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_chat, container, false)
        mContext = activity!!
        ButterKnife.bind(this, view)
        client = ParindeApiClient.Factory.create(mContext)
        initView()
        dbHelper = DBOpenHelper(mContext)
        LocalBroadcastManager.getInstance(activity!!).registerReceiver(
                chatReceiver, IntentFilter("chat"))
        return view
    }

    override fun onResume() {
        super.onResume()
        TempConstant.userData = dbHelper.user
        chatRooms.clear()
        chatRooms.addAll(dbHelper.chatRooms)
        rvChat.adapter?.notifyDataSetChanged()
        fetchChatRooms(true)
        showToast = true
    }

    private fun initView() {
        rvChat.layoutManager = LinearLayoutManager(mContext)
        val chatAdapter = ChatAdapter(chatRooms, mContext)
        rvChat.adapter = chatAdapter
        tvEmptyChat.text = getString(R.string.not_active_chat)
    }


    /**
     * Called only when a fetch finishes, not after the cache load in onResume, so the empty
     * message follows the server result.
     */
    private fun checkForEmpty() {
        if (chatRooms.isEmpty()) {
            rvChat.visibility = View.GONE
            tvEmptyChat.visibility = View.VISIBLE
        } else if (!chatRooms.isEmpty()) {
            rvChat.visibility = View.VISIBLE
            tvEmptyChat.visibility = View.GONE
        }
    }

    @OnClick(R.id.ivStartChat)
    internal fun ivStartChatClicked() {
        startActivity(Intent(context, SelectChatUserActivity::class.java))
    }

    override fun onPause() {
        super.onPause()
        // Cancels any fetch in flight so its callbacks do not run while paused; its loader goes with
        // it, and onResume fetches again.
        disposable?.dispose()
        showToast = false
    }

    //fetches chatRooms of loggedUser
    private fun fetchChatRooms(showLoader: Boolean) {
        // With showLoader false, as on a broadcast refresh, touch is never disabled and
        // alertDialog stays null, so the later cancel calls do nothing.
        var alertDialog: Dialog? = null
        if (showLoader) {
            WindowTouch.disableTouch(activity!!.window)
            alertDialog = ProgressDialog.progressDialog(mContext)
            val tvMessage = alertDialog.findViewById(R.id.tvMessage) as TextView
            tvMessage.text = "Please Wait!!!"
            alertDialog.show()
        }

        disposable = client.fetchChatRooms("fetchChatRooms", TempConstant.userData.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose { WindowTouch.enableTouch(activity!!.window); alertDialog?.cancel() }
                .subscribe({ response: Pojo.ChatRoomListResponse ->
                    when (response.success) {
                        0 -> {
                            if (showToast)
                                Toasts.showErrorToast(mContext, response.message)
                        }
                        1 -> {
                            if (showToast)
                                Toasts.showSuccessToast(mContext, response.message)
                            dbHelper.addChatRooms(response.data)
                            chatRooms.clear()
                            chatRooms.addAll(dbHelper.chatRooms)
                            rvChat.adapter?.notifyDataSetChanged()
                        }
                    }
                    checkForEmpty()
                    WindowTouch.enableTouch(activity!!.window)
                    alertDialog?.cancel()
                }, { e ->
                    if (showToast)
                        Toasts.showErrorToast(mContext, e.message ?: e.toString())
                    checkForEmpty()
                    WindowTouch.enableTouch(activity!!.window)
                    println(e.message)
                    alertDialog?.cancel()
                })


    }

    /**
     * Registered in onCreateView and removed in onDestroyView, so it can also fire while the
     * fragment is paused; those fetches show no loader and, with showToast false, no toast.
     */
    private val chatReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            fetchChatRooms(false)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LocalBroadcastManager.getInstance(activity!!).unregisterReceiver(chatReceiver)
    }

}
