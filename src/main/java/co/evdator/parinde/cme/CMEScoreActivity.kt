/*
 * Shows the result screen for a finished quiz and reports its score to the server once. onCreate
 * reads the quiz id, correct and wrong counts and points from the launching intent. It fills the
 * "correct" label and lists the questions taken from TempConstant.quizQuestions through
 * QuizScoreAdapter. On a first creation it then calls sendQuizScore. That call blocks touch behind
 * a progress dialog until the request answers, and onDestroy disposes the request so that no late
 * result reaches a destroyed screen.
 */
package co.evdator.parinde.cme

import android.content.Context
import android.os.Bundle
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView

import co.evdator.parinde.R
import co.evdator.parinde.quiz.adapter.QuizScoreAdapter
import co.evdator.parinde.util.BaseActivity
import co.evdator.parinde.util.TempConstant
import co.evdator.parinde.util.api.ParindeApiClient
import co.evdator.parinde.util.api.Pojo
import co.evdator.parinde.util.validation.ProgressDialog
import co.evdator.parinde.util.validation.Toasts
import co.evdator.parinde.util.validation.WindowTouch

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

class CMEScoreActivity : BaseActivity() {
    private lateinit var client: ParindeApiClient
    private var disposable: Disposable? = null
    private lateinit var mContext: Context
    private var correctAnswers=""
    private var wrongAnswers=""
    private var quizPoints=""
    private var quizId=""
    var quizQuestions: ArrayList<Pojo.Question> = ArrayList()
    @BindView(R.id.rvCMEQuestionAnswers)
    lateinit var rvCMEQuestionAnswers: RecyclerView
    @BindView(R.id.tvAnswersCorrect)
    lateinit var tvAnswersCorrect: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        client = ParindeApiClient.Factory.create(mContext)

        // Each extra is turned into a String with toString on a nullable value, so a missing key
        // or missing extras gives the text "null", not an empty string, and that text is what gets
        // shown and sent.
        quizId = intent?.extras?.get("quizId").toString()
        correctAnswers = intent?.extras?.get("correctAnswers").toString()
        wrongAnswers = intent?.extras?.get("wrongAnswers").toString()
        quizPoints = intent?.extras?.get("quizPoints").toString()
        // Only the exact text "1" picks the singular label; "0", "2" or "null" all get the plural
        // one.
        if (correctAnswers!="1")
            tvAnswersCorrect.text = getString(R.string.answers_correct, correctAnswers)
        else
            tvAnswersCorrect.text = getString(R.string.answer_correct,correctAnswers)

        // The questions go into this activity's own new list, so the adapter shows the shared
        // list's entries as they were at creation.
        quizQuestions.addAll(TempConstant.quizQuestions)
        initView()
        // A recreation (e.g. rotation) has a saved state, and its score was sent already.
        if (savedInstanceState == null) sendQuizScore()
    }

    override fun getContentView(): Int = R.layout.activity_cmescore


    private  fun initView()
    {
        rvCMEQuestionAnswers.layoutManager = LinearLayoutManager(mContext)
        val itemDecorator = DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL)
        // The !! throws if the divider drawable cannot be resolved, which would stop the screen
        // during onCreate.
        itemDecorator.setDrawable(ContextCompat.getDrawable(mContext, R.drawable.list_breakline)!!)
        rvCMEQuestionAnswers.addItemDecoration(itemDecorator)

        val quizAnswerAdapter = QuizScoreAdapter(quizQuestions, mContext)
        rvCMEQuestionAnswers.adapter = quizAnswerAdapter

    }

    /**
     * Disposing stops delivery of the send result, so neither handler runs after the activity
     * is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
    }


    private fun sendQuizScore() {
        // Touch stays off while the request runs; a success value of 0 or 1 and the error handler
        // each turn it back on.
        WindowTouch.disableTouch(window)
        val dialog = ProgressDialog.progressDialog(mContext)
        val tvMessage = dialog.findViewById<TextView>(R.id.tvMessage)
        tvMessage.text = "Please Wait!!!"
        dialog.show()
        // The request runs on the io scheduler and its result is observed on the main thread,
        // where the dialog, window and toasts are touched.
        disposable = client.sendQuizScore("sendQuizScore",
                quizId,
                TempConstant.userData.id,
                quizPoints,
                correctAnswers,
                wrongAnswers)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { result ->
                            dialog.cancel()
                            // A success of 0 means the server refused the score and its message is
                            // shown; 1 only restores touch.
                            when (result.success) {
                                0 -> {
                                    WindowTouch.enableTouch(window)
                                    Toasts.showErrorToast(mContext, result.message)
                                }
                                1 -> {
                                    WindowTouch.enableTouch(window)
                                }
                            }
                        },
                        { error ->
                            dialog.cancel()
                            WindowTouch.enableTouch(window)
                            // If the error has no message, its toString is shown so the toast is
                            // never empty.
                            Toasts.showErrorToast(mContext, error.message ?: error.toString())
                        }
                )
    }

}
