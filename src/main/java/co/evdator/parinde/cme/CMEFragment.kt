/*
 * Fragment that fetches the CME course list for the current user and college and shows it in a
 * RecyclerView, with pull-to-refresh re-running the same fetch. onCreateView binds the views,
 * builds the API client, lets initView attach a CMEAdapter over cmeList and then starts
 * getCMECourses. The adapter and the request callback share the one cmeList instance, so results
 * are copied into it in place and the adapter is only notified, never replaced. The running
 * request is kept in disposable and disposed when the view is destroyed.
 */
package co.evdator.parinde.cme

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import butterknife.BindView
import butterknife.ButterKnife

import co.evdator.parinde.R
import co.evdator.parinde.cme.adapter.CMEAdapter
import co.evdator.parinde.util.BaseFragment
import co.evdator.parinde.util.TempConstant
import co.evdator.parinde.util.api.ParindeApiClient
import co.evdator.parinde.util.api.Pojo
import co.evdator.parinde.util.validation.ProgressDialog
import co.evdator.parinde.util.validation.Toasts
import co.evdator.parinde.util.validation.WindowTouch

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class CMEFragment : BaseFragment(){
    @BindView(R.id.rvCME)
    lateinit var rvCME: RecyclerView
    @BindView(R.id.swipeContainer)
    lateinit var swipeContainer: SwipeRefreshLayout
    @BindView(R.id.tvEmpty)
    lateinit var tvEmpty: TextView
    private lateinit var mContext: Context
    private lateinit var client: ParindeApiClient
    private lateinit var cmeList : ArrayList<Pojo.CME>
    private var disposable: Disposable? = null
    /**
     * The list is created at construction so the adapter made in initView and the callback in
     * getCMECourses always refer to the same instance.
     */
    init {
        cmeList = ArrayList()
    }

    override fun getContentView(): Int = R.layout.fragment_cme

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(contentView,container, false)
        mContext = activity!!
        ButterKnife.bind(this, view)
        client = ParindeApiClient.Factory.create(mContext)
        initView()
        getCMECourses()
        // This runs before any response arrives, because the result is delivered on the main
        // thread only after onCreateView returns, so hiding the empty text here does not hide a
        // result.
        tvEmpty.text = "No CME to load"
        tvEmpty.visibility = View.GONE

        return view
    }
    private fun initView() {
        rvCME.layoutManager = LinearLayoutManager(mContext)
        val dividerItemDecoration = DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL)
        val drawableListDivider = ContextCompat.getDrawable(mContext, R.drawable.transaprent_resource)!!
        dividerItemDecoration.setDrawable(drawableListDivider)
        rvCME.addItemDecoration(dividerItemDecoration)
        rvCME.adapter = CMEAdapter(cmeList, mContext)
        // The swipe spinner is stopped at once since getCMECourses shows its own progress dialog
        // and blocks touch while loading.
        swipeContainer.setOnRefreshListener {
            swipeContainer.isRefreshing = false
            getCMECourses()
        }
    }
    /**
     * Disposing stops a pending response from touching views that no longer exist.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (disposable != null) {
            disposable!!.dispose()
        }
    }
    private fun getCMECourses() {
        WindowTouch.disableTouch(activity!!.window)
        val dialog = ProgressDialog.progressDialog(mContext)
        (dialog.findViewById(R.id.tvMessage) as TextView).text = "Please Wait!!!"
        dialog.show()

        // The request runs on the IO scheduler and the result is delivered on the main thread so
        // views can be updated; each call overwrites disposable, so only the latest request is
        // disposed later.
        disposable = client.getCmeCourse("getCmeCourse", TempConstant.userData.id, TempConstant.userData.collegeId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->

                    tvEmpty.visibility = View.GONE
                    dialog.cancel()
                    WindowTouch.enableTouch(activity!!.window)
                    // With success 1 the list is replaced by response.data; with 0 the old list
                    // stays, and the empty text appears only if nothing was ever loaded, so a
                    // failed refresh after five courses still shows those five.
                    when (response.success) {
                        1 -> {
                            Toasts.showSuccessToast(mContext, response.message)
                            cmeList.clear()
                            cmeList.addAll(response.data)
                            rvCME.adapter?.notifyDataSetChanged()
                            if (cmeList.isEmpty()) {
                                tvEmpty.visibility = View.VISIBLE
                            }
                        }
                        0 -> {
                            Toasts.showErrorToast(mContext, response.message)
                            if (cmeList.isEmpty()) {
                                tvEmpty.visibility = View.VISIBLE
                            }
                        }
                    }
                },
                        { throwable ->
                            dialog.cancel()
                            // On a network or parse error the list and the empty text are left as
                            // they were.
                            WindowTouch.enableTouch(activity!!.window)
                            Toasts.showErrorToast(mContext, throwable.message ?: throwable.toString())
                        })
    }
}
