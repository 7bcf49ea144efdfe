/*
 * Loads the user's quizzes from the API and shows them as a two-column grid, with a text message
 * when none can be shown. Each resume or swipe-to-refresh calls getQuizSet, which blocks touch and
 * shows a progress dialog, then runs the request on an IO thread and handles the reply on the main
 * thread. The reply refills one list that the adapter shares, so the grid redraws without a new
 * adapter. onPause disposes the pending request, and that path also restores touch and closes the
 * dialog.
 */
package co.evdator.parinde.quiz

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import butterknife.BindView
import butterknife.ButterKnife
import co.evdator.parinde.R
import co.evdator.parinde.quiz.adapter.QuizAdapter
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

class QuizFragment : BaseFragment() {
    private lateinit var mContext: Context
    private lateinit var client: ParindeApiClient
    /**
     * QuizAdapter holds this same instance, so updates must change its contents in place rather
     * than assign a new list.
     */
    private var quizList : ArrayList<Pojo.Quiz> = ArrayList()
    /**
     * Each load overwrites this, and onPause disposes only the latest request.
     */
    private var disposable: Disposable? = null

    @BindView(R.id.swipeContainer)
    lateinit var swipeContainer: SwipeRefreshLayout

    @BindView(R.id.tvEmpty)
    lateinit var tvEmpty: TextView

    @BindView(R.id.rvQuiz)
    lateinit var rvQuiz: RecyclerView

    override fun getContentView(): Int = R.layout.fragment_quiz

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_quiz, container, false)
        // Throws if the fragment is not attached to an activity.
        mContext = activity!!
        ButterKnife.bind(this, view)
        client = ParindeApiClient.create(mContext)
        initView()
        tvEmpty.text = "No Quizzes to load"
        tvEmpty.visibility = View.GONE
        return view
    }

    private fun initView(){
        rvQuiz.layoutManager = GridLayoutManager(mContext, 2)
        val quizAdapter = QuizAdapter(quizList, mContext)
        rvQuiz.adapter = quizAdapter
        swipeContainer.setOnRefreshListener {
            // The swipe spinner stops at once, and the progress dialog shown by getQuizSet marks
            // the wait instead.
            swipeContainer.isRefreshing = false
            getQuizSet()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on the first resume and on every later one, so the grid reloads each time the
        // fragment returns to the foreground.
        getQuizSet()
    }

    override fun onPause() {
        super.onPause()
        // Ends the pending request so its callbacks do not touch views after pause; its dialog goes
        // with it, and onResume loads again.
        disposable?.dispose()
    }

    private fun getQuizSet() {
        // Touch stays blocked until a success or error callback, or disposing the request,
        // re-enables it.
        WindowTouch.disableTouch(activity!!.window)
        val dialog = ProgressDialog.progressDialog(mContext)
        val tvMessage = dialog.findViewById(R.id.tvMessage) as TextView
        tvMessage.text = "Please Wait!!!"
        dialog.show()
        // The action name and the user and college ids from TempConstant.userData form the
        // request. Results are observed on the main thread because the callbacks touch views.
        disposable = client.getQuizSet("getQuizSet", TempConstant.userData.id, TempConstant.userData.collegeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose { WindowTouch.enableTouch(activity!!.window); dialog.cancel() }
                .subscribe(
                        { response ->
                            tvEmpty.visibility = View.GONE
                            when (response.success) {
                                // A reply with success 0 keeps any quizzes already shown. The
                                // empty message appears only if nothing was loaded before.
                                0 -> {
                                    Toasts.showErrorToast(mContext, response.message)
                                    if (quizList.isEmpty())
                                        tvEmpty.visibility = View.VISIBLE
                                }
                                1 -> {
                                    WindowTouch.enableTouch(activity!!.window)
                                    Toasts.showSuccessToast(mContext, response.message)
                                    // Clearing and refilling the shared list keeps the adapter's
                                    // reference valid. For example, 3 old items and 5 new ones
                                    // leave exactly those 5 in the list.
                                    quizList.clear()
                                    quizList.addAll(response.data)
                                    rvQuiz.adapter?.notifyDataSetChanged()
                                    if (response.data.isEmpty()){
                                        Toasts.showErrorToast(mContext, "No Quizzes Available")
                                        tvEmpty.visibility = View.VISIBLE
                                    }
                                }
                            }
                            // This runs for every success value, including values other than 0 or
                            // 1, which skip the when branches.
                            WindowTouch.enableTouch(activity!!.window)
                            dialog.cancel()
                        },
                        { error ->
                            Toasts.showErrorToast(mContext, error.message ?: error.toString())
                            WindowTouch.enableTouch(activity!!.window)
                            dialog.cancel()
                        }
                )
    }

}
