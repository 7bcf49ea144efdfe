/*
 * Shows the questions of one quiz in a vertical list, with the quiz id and name taken from the
 * launching intent's extras. onCreate reads the extras, binds the list to an adapter over
 * questionList, then requests the questions. The response callback refills that same list in place
 * and notifies the adapter, so initView must run before the request. While the request is pending,
 * window touches are blocked and a progress dialog shows, and both the success and error callbacks
 * undo both. The subscription is kept so onDestroy can dispose it.
 */
package co.evdator.parinde.quiz

import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView

import co.evdator.parinde.R
import co.evdator.parinde.quiz.adapter.QuizQuestionAdapter
import co.evdator.parinde.util.BaseActivity
import co.evdator.parinde.util.api.ParindeApiClient
import co.evdator.parinde.util.api.Pojo
import co.evdator.parinde.util.validation.ProgressDialog
import co.evdator.parinde.util.validation.Toasts
import co.evdator.parinde.util.validation.WindowTouch

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class QuizQuestionActivity : BaseActivity() {
    @BindView(R.id.ivBack)
    lateinit var ivBack: ImageView

    @BindView(R.id.rvQuizQuestions)
    lateinit var rvQuizQuestions: RecyclerView

    @BindView(R.id.tvTitle)
    lateinit var tvTitle: TextView

    private lateinit var mContext: Context
    private lateinit var client: ParindeApiClient
    /**
     * Holds the one in-flight request; it is set by getQuestionSet and disposed in onDestroy.
     */
    private var disposable: Disposable? = null
    /**
     * The adapter holds this same instance, so it is changed in place and never reassigned.
     */
    private var questionList = arrayListOf<Pojo.Question>()
    private lateinit var quizId: String
    private lateinit var quizName: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        client = ParindeApiClient.Factory.create(mContext)
        // Calling toString on a missing extra yields the text "null" rather than failing, so both
        // fields are always set, and a missing quizId is sent to the server as that text.
        quizId = intent?.extras?.getString("quizId").toString()
        quizName = intent?.extras?.getString("quizName").toString()

        initView()
        getQuestionSet()

        super.setBackClickListener(ivBack)
    }

    private fun initView() {
        rvQuizQuestions.layoutManager = LinearLayoutManager(mContext)
        val quizQuestionAdapter = QuizQuestionAdapter(questionList, mContext)
        rvQuizQuestions.adapter = quizQuestionAdapter

        tvTitle.text = quizName
    }

    override fun getContentView(): Int {
        return R.layout.activity_quiz_question
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing drops a pending response so its callbacks no longer run against this screen
        // once destroyed.
        disposable?.dispose()
    }

    private fun getQuestionSet() {
        WindowTouch.disableTouch(window)
        val progressDialog = ProgressDialog.progressDialog(mContext)
        progressDialog.findViewById<TextView>(R.id.tvMessage).text = "Please Wait!!!"
        progressDialog.show()
        disposable = client.getQuizQuestion("getQuizQuestion", quizId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        Consumer {
                            WindowTouch.enableTouch(window)
                            progressDialog.cancel()
                            // Only 0 and 1 are handled; any other success value dismisses the
                            // dialog with no toast and no list change.
                            when (it.success) {
                                0 -> Toasts.showErrorToast(mContext, it.message)
                                1 -> {
                                    Toasts.showSuccessToast(mContext, it.message)
                                    // Clearing first makes a repeated response replace the list
                                    // instead of appending to it.
                                    questionList.clear()
                                    questionList.addAll(it.data)
                                    rvQuizQuestions.adapter?.notifyDataSetChanged()
                                }
                            }
                        },
                        Consumer {
                            WindowTouch.enableTouch(window)
                            // Falls back to the throwable's toString when it has no message, so
                            // the toast always gets some text.
                            Toasts.showErrorToast(mContext, it.message ?: it.toString())
                            progressDialog.cancel()
                        }
                )
    }
}
