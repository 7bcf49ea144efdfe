/*
 * Activity that loads the question set of one CME topic, whose id arrives as the "cmeTopicId"
 * intent extra, and lists the questions in a RecyclerView. onCreate builds the API client, reads
 * the id, attaches a CMEQuestionAdapter over questionList and then calls getQuestionSet. The
 * response callback refills that same list in place and notifies the adapter, and the subscription
 * is disposed in onDestroy.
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
import co.evdator.parinde.cme.adapter.CMEQuestionAdapter
import co.evdator.parinde.util.BaseActivity
import co.evdator.parinde.util.api.ParindeApiClient
import co.evdator.parinde.util.api.Pojo
import co.evdator.parinde.util.validation.ProgressDialog
import co.evdator.parinde.util.validation.Toasts
import co.evdator.parinde.util.validation.WindowTouch

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class CMEQuestionActivity : BaseActivity() {
    @BindView(R.id.rvCMEQuestions)
    lateinit var rvCMEQuestions: RecyclerView
    private lateinit var mContext: Context
    private lateinit var client: ParindeApiClient
    private lateinit var cmeTopicId: String
    private lateinit var questionList: ArrayList<Pojo.CMEQuestion>
    private var disposable: Disposable? = null

    /**
     * Created at construction so the adapter and the response callback share the one list.
     */
    init {
        questionList = ArrayList()
    }

    override fun getContentView(): Int = R.layout.activity_cmequestion

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        client = ParindeApiClient.Factory.create(mContext)
        // If the extra is absent, calling toString on null gives the text "null", which is then
        // sent as the topic id.
        cmeTopicId = intent?.extras?.getString("cmeTopicId").toString()
        initView()
        getQuestionSet()
    }
    private fun initView() {
        rvCMEQuestions.layoutManager = LinearLayoutManager(mContext)
        val dividerItemDecoration = DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL)
        val drawableListDivider = ContextCompat.getDrawable(mContext, R.drawable.list_breakline)!!
        dividerItemDecoration.setDrawable(drawableListDivider)
        rvCMEQuestions.addItemDecoration(dividerItemDecoration)
        rvCMEQuestions.adapter = CMEQuestionAdapter(questionList, mContext)
    }
    /**
     * Disposing here keeps a late response from updating a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (disposable != null) {
            disposable!!.dispose()
        }
    }
    private fun getQuestionSet() {
        WindowTouch.disableTouch(window)
        val dialog = ProgressDialog.progressDialog(mContext)
        (dialog.findViewById(R.id.tvMessage) as TextView).text = "Please Wait!!!"
        dialog.show()

        // Work runs on the IO scheduler and the callback on the main thread, where the list and
        // adapter may be changed.
        disposable = client.getCmeTopicQuestions("getCmeTopicQuestions", cmeTopicId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    dialog.cancel()
                    // With success 1 the shown questions are replaced by response.data; with 0
                    // only an error toast appears and any earlier questions remain; touch is
                    // enabled again inside each branch.
                    when (response.success) {
                        1 -> {
                            WindowTouch.enableTouch(window)
                            Toasts.showSuccessToast(mContext, response.message)
                            questionList.clear()
                            questionList.addAll(response.data)
                            rvCMEQuestions.adapter?.notifyDataSetChanged()
                        }
                        0 -> {
                            WindowTouch.enableTouch(window)
                            Toasts.showErrorToast(mContext, response.message)
                        }
                    }
                },
                        { throwable ->
                            dialog.cancel()
                            // On a thrown error the dialog is closed and touch enabled before the
                            // message, or the exception text if the message is null, is shown.
                            WindowTouch.enableTouch(window)
                            Toasts.showErrorToast(mContext, throwable.message ?: throwable.toString())
                        })
    }
}
