/*
 * Takes a mobile number, checks its length and first digit, and asks the API to send an OTP to it.
 * A tap on the login button runs `nextButtonClicked`, which either shows an error toast or calls
 * `loginOTP`. `loginOTP` blocks touches, shows a progress dialog and runs the request on the io
 * scheduler. Its callbacks run on the main thread, re-enable touch and cancel the dialog. On
 * success the app moves to `VerifyOtpActivity`. The last request's `disposable` is shared with
 * `onDestroy`.
 */
package co.evdator.parinde.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import butterknife.BindView
import butterknife.OnClick
import co.evdator.parinde.R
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
import java.util.regex.Pattern

class LoginActivity : BaseActivity() {
    /**
     * Holds only the most recent request; a second tap overwrites it, so `onDestroy` disposes just
     * that one.
     */
    private var disposable: Disposable? = null

    private lateinit var client: ParindeApiClient
    private lateinit var mContext: Context

    @BindView(R.id.etMobile)
    lateinit var etMobile: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        // Must be set here before any click, since `loginOTP` reads it unchecked.
        client = ParindeApiClient.Factory.create(mContext)
        window.setBackgroundDrawableResource(R.drawable.gradient_white_green)

    }

    @OnClick(R.id.btnLogin)
    internal fun nextButtonClicked() {

        // `lookingAt` tests only the start of the input, so "5123456789" is rejected while
        // "6123456789" passes.
        val firstDigitPattern = Pattern.compile("^[0-5]")
        val firstDigitMatcher = firstDigitPattern.matcher(etMobile.text)

        // Length is checked first, so a 9-character entry starting with 3 gets the first message,
        // not the digit one.
        if (etMobile.text.length != 10)
            Toasts.showErrorToast(mContext, "Please enter proper mobile number")
        else if (firstDigitMatcher.lookingAt())
            Toasts.showErrorToast(mContext, "Please enter proper mobile number cannot start with 12345")
        else
            loginOTP(etMobile.text.toString())
    }

    /**
     * Disposing here stops the result callbacks from running once the screen is destroyed; a
     * request still running when the screen only pauses comes back and ends its wait.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (disposable != null) {
            disposable!!.dispose()
        }
    }

    /**
     * function to login using mobile number & get OTP
     * @param mobileNo String
     */
    private fun loginOTP(mobileNo: String) {
        WindowTouch.disableTouch(window)
        val dialog = ProgressDialog.progressDialog(mContext)
        (dialog.findViewById(R.id.tvMessage) as TextView).text = "Please Wait!!!"
        dialog.show()

        // The country-code resource is formatted with the typed number; this full string is both
        // sent and handed to the next screen.
        val mobileNumber = getString(R.string.india_country_code, mobileNo)

        disposable = client.requestOtp("requestOtp", mobileNumber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Pojo.RequestOtpResponse> {
                    override fun accept(response: Pojo.RequestOtpResponse) {
                        WindowTouch.enableTouch(window)

                        // A `success` value other than 0 or 1 shows nothing, but touch and the
                        // dialog are still restored below.
                        when (response.success) {
                            0 -> Toasts.showErrorToast(mContext, response.message)
                            1 -> {
                                val intent = Intent(mContext, VerifyOtpActivity::class.java)
                                intent.putExtra("mobileNumber", mobileNumber)
                                startActivity(intent)
                                overridePendingTransition(
                                        R.anim.slide_in_right, R.anim.slide_out_left)
                            }
                        }
                        dialog.cancel()
                    }
                }, object : Consumer<Throwable> {
                    @Throws(Exception::class)
                    override fun accept(e: Throwable) {
                        WindowTouch.enableTouch(window)
                        // Falls back to `toString()` when the throwable has no message, so the
                        // toast is never given null.
                        Toasts.showErrorToast(mContext, e.message ?: e.toString())
                        dialog.cancel()
                    }
                })
    }


    override fun getContentView(): Int {
        return R.layout.activity_login
    }
}
