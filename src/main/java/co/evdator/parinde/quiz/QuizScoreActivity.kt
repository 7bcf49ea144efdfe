/*
 * Shows the answers of the quiz just taken and reports the score to the server. The quiz id and
 * score values arrive as intent extras and are kept as strings. The questions are copied from
 * TempConstant.quizQuestions into quizQuestions, which the adapter displays, so that shared list
 * must already be filled when this screen starts. onCreate sets the header, builds the list and
 * then posts the score once. During that request window touches are blocked and a progress dialog
 * shows until either callback runs. Both the back and next icons get the base activity's back
 * click listener.
 */
package co.evdator.parinde.quiz

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.widget.ImageView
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
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class QuizScoreActivity : BaseActivity() {
    @BindView(R.id.ivBack)
    lateinit var ivBack: ImageView

    @BindView(R.id.ivNext)
    lateinit var ivNext: ImageView

    @BindView(R.id.rvQuizQuestionAnswers)
    lateinit var rvQuizQuestionAnswers: RecyclerView

    @BindView(R.id.tvAnswersCorrect)
    lateinit var tvAnswersCorrect: TextView

    @BindView(R.id.tvTitle)
    lateinit var tvTitle: TextView

    /**
     * Filled once in onCreate before the adapter is created, and the adapter receives this
     * instance.
     */
    var quizQuestions = arrayListOf<Pojo.Question>()

    private lateinit var client: ParindeApiClient
    private var disposable: Disposable? = null
    private lateinit var mContext: Context

    /**
     * These are kept exactly as read from the extras and passed unchanged to sendQuizScore.
     */
    private var quizId = ""
    private var correctAnswers = ""
    private var wrongAnswers = ""
    private var quizPoints = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        client = ParindeApiClient.Factory.create(mContext)

        // get(...).toString() turns an extra of any type into text and a missing extra into
        // "null"; for example, an Int extra of 3 becomes "3".
        quizId = intent?.extras?.get("quizId").toString()
        correctAnswers = intent?.extras?.get("correctAnswers").toString()
        wrongAnswers = intent?.extras?.get("wrongAnswers").toString()
        quizPoints = intent?.extras?.get("quizPoints").toString()

        // The match is on text, so only the exact string "1" picks the singular resource; "0", "2"
        // or "null" all use the plural one.
        when (correctAnswers) {
            "1" -> tvAnswersCorrect.text = getString(R.string.answer_correct, correctAnswers)
            else -> tvAnswersCorrect.text = getString(R.string.answers_correct, correctAnswers)
        }

        // This copies the shared questions into this screen's own list, so later additions to or
        // removals from TempConstant.quizQuestions do not reach the adapter.
        quizQuestions.addAll(TempConstant.quizQuestions)

        initView()
        // Sent on the first creation only; a recreation (e.g. rotation) has a saved state and the
        // score is already on the server.
        if (savedInstanceState == null) sendQuizScore()
    }

    private fun initView() {
        rvQuizQuestionAnswers.layoutManager = LinearLayoutManager(mContext)
        val dividerItemDecoration = DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL)
        val drawable: Drawable = ContextCompat.getDrawable(mContext, R.drawable.list_breakline)!!
        dividerItemDecoration.setDrawable(drawable)
        rvQuizQuestionAnswers.addItemDecoration(dividerItemDecoration)
        val quizScoreAdapter = QuizScoreAdapter(quizQuestions, mContext)
        rvQuizQuestionAnswers.adapter = quizScoreAdapter

        tvTitle.text = getString(R.string.question_answers)

        super.setBackClickListener(ivBack)
        // ivNext is given the same listener as ivBack, so both icons behave alike.
        super.setBackClickListener(ivNext)
    }

    override fun getContentView(): Int {
        return R.layout.activity_quiz_score
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing drops a pending reply so its callbacks do not run after the screen is destroyed.
        disposable?.dispose()
    }

    private fun sendQuizScore() {
        WindowTouch.disableTouch(window)
        val progressDialog = ProgressDialog.progressDialog(mContext)
        progressDialog.findViewById<TextView>(R.id.tvMessage).text = "Please Wait!!!"
        progressDialog.show()
        disposable = client.sendQuizScore("sendQuizScore", quizId, TempConstant.userData.id, quizPoints, correctAnswers, wrongAnswers)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        Consumer {
                            WindowTouch.enableTouch(window)
                            progressDialog.cancel()
                            // Only a failure (0) is reported; any other success value just
                            // dismisses the dialog, since the answers are already on screen.
                            when (it.success) {
                                0 -> Toasts.showErrorToast(mContext, it.message)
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
