/*
 * Screen for entering the four-digit code sent to the number passed in the "mobileNumber" extra;
 * it posts the code, device details and a Firebase instance token to the API and then routes the
 * user. The four fields are chained by one PinTextWatcher and one PinOnKeyListener per field, each
 * holding its index into the shared editTexts array. The token starts empty and is filled only
 * when the asynchronous fetch in onCreate succeeds. The request's subscription is kept in
 * disposable and disposed in onDestroy.
 */
package co.evdator.parinde.login

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick

import co.evdator.parinde.R
import co.evdator.parinde.dashboard.DashBoardActivity
import co.evdator.parinde.util.BaseActivity
import co.evdator.parinde.util.api.ParindeApiClient
import co.evdator.parinde.util.database.DBOpenHelper
import co.evdator.parinde.util.validation.ProgressDialog
import co.evdator.parinde.util.validation.Toasts
import co.evdator.parinde.util.validation.WindowTouch

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class VerifyOtpActivity: BaseActivity() {

    @BindView(R.id.etOtp1)
    lateinit var etOtp1: EditText

    @BindView(R.id.etOtp2)
    lateinit var etOtp2: EditText

    @BindView(R.id.etOtp3)
    lateinit var etOtp3: EditText

    @BindView(R.id.etOtp4)
    lateinit var etOtp4: EditText

    private lateinit var mContext: Context

    private var disposable: Disposable? = null

    /**
     * Shared by both listener classes; indexes 0 to 3 map to etOtp1 to etOtp4.
     */
    private var editTexts: Array<EditText> = arrayOf()

    private var mobileNumber: String = ""

    private lateinit var client: ParindeApiClient

    private var token = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mobileNumber = intent?.extras?.getString("mobileNumber").toString()

        mContext = this@VerifyOtpActivity

        client = ParindeApiClient.create(mContext)

        // Must come before the listeners are built, because PinTextWatcher's init compares its
        // index with editTexts.size; with the empty array, size - 1 is -1 and field 3 would never
        // be marked last.
        editTexts = arrayOf(etOtp1, etOtp2, etOtp3, etOtp4)

        etOtp1.addTextChangedListener(PinTextWatcher(0))
        etOtp2.addTextChangedListener(PinTextWatcher(1))
        etOtp3.addTextChangedListener(PinTextWatcher(2))
        etOtp4.addTextChangedListener(PinTextWatcher(3))

        etOtp1.setOnKeyListener(PinOnKeyListener(0))
        etOtp2.setOnKeyListener(PinOnKeyListener(1))
        etOtp3.setOnKeyListener(PinOnKeyListener(2))
        etOtp4.setOnKeyListener(PinOnKeyListener(3))

        val instanceId = FirebaseInstanceId.getInstance()

        // The callback arrives later; on failure only a warning is logged and token keeps its
        // previous value.
        instanceId.instanceId
                .addOnCompleteListener(object: OnCompleteListener<InstanceIdResult> {
                    override fun onComplete(task: Task<InstanceIdResult>) {
                        if (!task.isSuccessful) {
                            Log.w("InstanceId", "getInstanceId failed", task.exception)
                        }
                        else
                            token = task.result?.token.toString()
                    }
                })

        window.setBackgroundDrawableResource(R.drawable.gradient_white_green)


    }

    override fun getContentView(): Int {
        return R.layout.activity_verify_otp
    }


    @OnClick(R.id.ivBack)
    internal fun ivBackClicked() {
        onBackPressed()
    }

    @OnClick(R.id.btNext)
    internal fun nextButtonClicked(){

        verifyOTP(mobileNumber)

        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)

    }

    private fun verifyOTP(mobileNo: String){

        // Touch stays disabled until one of the two subscribe callbacks re-enables it, so no
        // second submission can start while this request is pending.
        WindowTouch.disableTouch(window)

        val dialog = ProgressDialog.progressDialog(mContext)

        (dialog.findViewById(R.id.tvMessage) as TextView).text = "Please Wait!!!"

        dialog.show()

        // The four field texts are passed as format arguments to the string resource to build the
        // code.
        val otp = getString(R.string.empty, etOtp1.text.toString(), etOtp2.text.toString(), etOtp3.text.toString(), etOtp4.text.toString())

        val pInfo = mContext.packageManager.getPackageInfo(mContext.packageName, 0)
        val versionName = pInfo.versionName

        var deviceModel = Build.MANUFACTURER + " " + Build.MODEL

        var OSVersion = Build.VERSION.RELEASE

        // The request runs on the io scheduler, and results come back on the main thread so the
        // dialog, toasts and navigation can touch views.
        disposable = client.verifyOtp("verifyOtp", mobileNo, otp, token, "A", deviceModel, OSVersion, versionName)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({

                dialog.cancel()
                WindowTouch.enableTouch(window)

                var intent: Intent

                // A success of 0 shows the server's message; any value other than 0 or 1 only
                // closes the dialog and keeps this screen.
                when(it.success){
                    0 -> {Toasts.showErrorToast(mContext, it.message)}
                    1 -> {
                        // A registered user is stored locally before opening the dashboard;
                        // otherwise RegisterActivity receives the number to continue with.
                        if(it.isRegistered() == 1) {
                            DBOpenHelper(mContext).addUser(it.data)
                            intent = Intent(mContext, DashBoardActivity::class.java)
                            startActivity(intent)
                        }
                        else{
                            intent = Intent(mContext, RegisterActivity::class.java)
                            intent.putExtra("mobileNumber", mobileNumber)
                            startActivity(intent)
                        }

                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)

                        // Finishes this activity and those below it in the same task, so Back does
                        // not return to them.
                        finishAffinity()
                    }
                }


            },
                {
                    // On a network or parsing error, touch is restored and the throwable's
                    // message, or its string form, is shown.
                    WindowTouch.enableTouch(window)
                    Toasts.showErrorToast(mContext, it.message ?: it.toString())
                    dialog.cancel()
                })
    }

    /**
     * Keeps each field to one character and moves focus forward on entry and backward when the
     * field is cleared.
     */
    inner class PinTextWatcher(private val currentIndex: Int) : TextWatcher {

        private var isFirst = false
        private var isLast = false
        private var newTypedString = ""

        /**
         * Only index 0 is first, and only a non-zero index equal to the last position is last, so
         * a single-field array would be marked first only.
         */
        init {
            this.newTypedString = ""
            if (currentIndex == 0)
                this.isFirst = true
            else if (currentIndex == editTexts.size - 1)
                this.isLast = true
        }

        private fun isAllEditTextsFilled(): Boolean {
            for (editText in editTexts)
                if (editText.text.toString().trim { it <= ' ' }.isEmpty())
                    return false
            return true
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // Captures just the inserted characters: if a field holds "3" and "7" is typed after
            // it, start is 1 and count is 1, giving "7"; a deletion has count 0 and gives "".
            newTypedString = s.subSequence(start, start + count).toString().trim { it <= ' ' }
        }

        override fun afterTextChanged(s: Editable) {

            // A paste such as "1234" into one field keeps only "1".
            var text = newTypedString
            if (text.length>1)
                text = text[0].toString()

            // The watcher is detached while the text is replaced, so setText does not trigger
            // afterTextChanged again on itself.
            editTexts[currentIndex].removeTextChangedListener(this)
            editTexts[currentIndex].setText(text)
            editTexts[currentIndex].setSelection(text.length)
            editTexts[currentIndex].addTextChangedListener(this)

            // An empty result, from a deletion, sends focus to the previous field.
            if (text.length == 1)
                moveToNext()
            else if (text.isEmpty())
                moveToPrevious()

        }

        private fun moveToNext() {
            if (!isLast)
                editTexts[currentIndex + 1].requestFocus()

            // The keyboard is hidden only when the last field receives a digit and none of the
            // four fields is blank.
            if (isAllEditTextsFilled() && isLast) {
                hideKeyboard()
            }
        }

        private fun moveToPrevious() {
            if (!isFirst)
                editTexts[currentIndex - 1].requestFocus()
        }

        private fun hideKeyboard() {
            val view = currentFocus
            if (view != null) {
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(view.windowToken, 0)
            }
        }
    }


    /**
     * Covers backspace on a field that is already empty; no text changes there, so PinTextWatcher
     * is never called.
     */
    inner class PinOnKeyListener(private val currentIndex: Int) : View.OnKeyListener {

        override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {

            // Backspace on an empty field moves focus back to the previous field
            if (keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN)
                if (editTexts[currentIndex].text.toString().isEmpty() && currentIndex != 0)
                    editTexts[currentIndex - 1].requestFocus()

            // Returning false lets the key event continue to the field's default handling.
            return false
        }


    }

    override fun onDestroy() {
        super.onDestroy()

        // Disposing here drops the result of a request that is still in flight when the screen
        // is destroyed.
        disposable?.dispose()
    }

}
