/*
 * Registration screen that collects a first and last name, college, passing year and speciality,
 * then creates the account on the server. At start-up it silently fetches the college and
 * speciality lists in one request, and each picker opens a CustomListViewDialog over a DataAdapter
 * whose selection comes back through clickOnItem. The shared field which records which picker is
 * open, so clickOnItem knows which label to fill. Registering validates the fields, sends addUser
 * with the mobile number from the launching intent and the Firebase token, and on success stores
 * the returned user locally and opens the dashboard.
 */
package co.evdator.parinde.login

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.InputFilter
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import co.evdator.parinde.R
import co.evdator.parinde.dashboard.DashBoardActivity
import co.evdator.parinde.profile.adapter.DataAdapter
import co.evdator.parinde.util.api.ParindeApiClient
import co.evdator.parinde.util.api.Pojo
import co.evdator.parinde.util.database.DBOpenHelper
import co.evdator.parinde.util.validation.ProgressDialog
import co.evdator.parinde.util.validation.RegexInputFilter
import co.evdator.parinde.util.validation.Toasts
import co.evdator.parinde.util.validation.Translate
import co.evdator.parinde.util.validation.WindowTouch
import co.evdator.parinde.util.view.CustomListViewDialog

import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.iid.FirebaseInstanceId

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.Calendar

class RegisterActivity : AppCompatActivity(), DataAdapter.RecyclerViewItemClickListener {

    private lateinit var client: ParindeApiClient
    private lateinit var mobile: String
    private lateinit var mContext: Context
    /**
     * Keeps its initial value until the Firebase instance-id task succeeds, so a registration sent
     * before then carries that initial value.
     */
    private var token = ""
    private var customDialog: CustomListViewDialog? = null
    /**
     * Set by each picker click before its dialog opens; clickOnItem reads it to route the chosen
     * text, so only one picker may be open at a time.
     */
    private var which = ""
    private var disposable: Disposable? = null
    /**
     * Filled only when a college is picked, as the id at the chosen position in collegeData, and
     * sent with addUser in place of the college name.
     */
    private var selectedCollegeId = ""

    /**
     * Both lists are replaced together by getSpecialities, which gets them from one response.
     */
    private val specialityData = ArrayList<Pojo.Speciality>()
    private val collegeData = ArrayList<Pojo.College>()


    @BindView(R.id.ivBack)
    lateinit var ivBack: ImageView
    @BindView(R.id.tvTitle)
    lateinit var tvTitle: TextView
    @BindView(R.id.etFirstName)
    lateinit var etFirstName: EditText
    @BindView(R.id.etLastName)
    lateinit var etLastName: EditText
    @BindView(R.id.tvCollege)
    lateinit var tvCollege: TextView
    @BindView(R.id.tvSpeciality)
    lateinit var tvSpeciality: TextView
    @BindView(R.id.tvBatch)
    lateinit var tvBatch: TextView


    /**
     * Both list pickers depend on the background getSpecialities call made here; if it has not
     * finished, their lists are still empty when first tapped.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register1)
        ButterKnife.bind(this)
        window.setBackgroundDrawableResource(R.drawable.gradient_white_red_dark)

        mContext = this
        client = ParindeApiClient.Factory.create(mContext)
        //mobile number
        mobile = intent?.extras?.getString("mobileNumber").toString()
        //token generator
        FirebaseInstanceId.getInstance().instanceId
                .addOnCompleteListener(OnCompleteListener { task ->
                    if (!task.isSuccessful) {
                        Log.w("InstanceId", "getInstanceId failed", task.exception)
                        return@OnCompleteListener
                    }
                    token = task.result?.token.toString()
                })
        tvTitle.text = getString(R.string.register)

        //calling specialities

        getSpecialities(false)

        //window background
        window.setBackgroundDrawableResource(R.drawable.gradient_white_red_dark)

        // Names may hold only spaces, ASCII letters and digits, at most 15 characters each.
        val nameInputFilter = RegexInputFilter("[ a-zA-Z0-9]+")
        etFirstName.filters = arrayOf(nameInputFilter, InputFilter.LengthFilter(15))
        etLastName.filters = arrayOf(nameInputFilter, InputFilter.LengthFilter(15))
    }

    @OnClick(R.id.ivBack)
    internal fun ivBackClicked() {
        onBackPressed()
    }

    /**
     * After the normal back handling, the login screen is started and finishAffinity clears this
     * task, so back never returns here.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        startActivity(Intent(mContext, LoginActivity::class.java))
        finishAffinity()
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
    }

    @OnClick(R.id.tvBatch)
    internal fun tvBatchClicked() {
        which = "batch"
        val arrayList = ArrayList<String>()
        // The list runs upward from 1980 to the current year inclusive, so position 0 is 1980 and
        // the last entry is this year.
        val currentYear = Calendar.getInstance()[Calendar.YEAR]
        for (year in 1980..currentYear)
            arrayList.add(year.toString())
        val dataAdapter = DataAdapter(arrayList, this)
        customDialog = CustomListViewDialog(this, dataAdapter, getString(R.string.select_batch))
        customDialog?.show()
        customDialog?.setCanceledOnTouchOutside(true)
    }

    @OnClick(R.id.tvSpeciality)
    internal fun tvSpecialityClicked() {
        which = "speciality"
        val arrayList = ArrayList<String>()
        // With no data yet, the fetch starts with a progress dialog, but the picker below still
        // opens with the list as it is now; fetched entries appear on the next tap.
        if (specialityData.isEmpty())
            getSpecialities(true)
        else
            for (speciality in specialityData)
                arrayList.add(speciality.speciality)
        val dataAdapter = DataAdapter(arrayList, this)
        customDialog = CustomListViewDialog(this, dataAdapter, getString(R.string.select_speciality))
        customDialog?.show()
        customDialog?.setCanceledOnTouchOutside(true)
    }

    @OnClick(R.id.tvCollege)
    internal fun tvCollegeClicked() {
        which = "college"
        val arrayList = ArrayList<String>()
        if (collegeData.isEmpty())
            // The college list arrives in the same response as the specialities, so the same fetch
            // fills it.
            getSpecialities(true)
        else
            for (college in collegeData)
                arrayList.add(college.collegeName)
        val dataAdapter = DataAdapter(arrayList, this)
        customDialog = CustomListViewDialog(this, dataAdapter, getString(R.string.select_college))
        customDialog?.show()
        customDialog?.setCanceledOnTouchOutside(true)
    }

    /**
     * position indexes the list the adapter was built from; for colleges that list was copied from
     * collegeData in the same order, so the same index gives the college id.
     */
    override fun clickOnItem(data: String, position: Int) {
        when (which) {
            "speciality" -> tvSpeciality.text = data
            "batch" -> tvBatch.text = data
            "college" -> {
                tvCollege.text = data
                selectedCollegeId = collegeData[position].id
            }
        }
        customDialog?.dismiss()
        // Clearing the reference lets the next picker create a fresh dialog.
        customDialog = null
    }

    @OnClick(R.id.ivRegister)
    internal fun ivRegisterClicked() {
        // trim drops surrounding whitespace, runs of carriage returns collapse to one, and a
        // leading newline is removed; these cleaned copies are used only for the checks, while the
        // raw field text is what registerUser sends.
        val firstNameCheck = etFirstName.text.toString().trim().replace("\r+".toRegex(), "\r").let { if (it.startsWith("\n")) it.replaceFirst("\n", "") else it }
        val lastNameCheck = etLastName.text.toString().trim().replace("\r+".toRegex(), "\r").let { if (it.startsWith("\n")) it.replaceFirst("\n", "") else it }

        // The checks run in screen order and stop at the first failure, so only one field shakes
        // per tap.
        if (firstNameCheck.isEmpty() || firstNameCheck == "\r")
            onShake(etFirstName, "Please enter a valid first name")
        else if (lastNameCheck.isEmpty() || lastNameCheck == "\r")
            onShake(etLastName, "Please enter a valid last name")
        else if (tvCollege.text.isEmpty() || tvCollege.text == "College")
            onShake(tvCollege, "Please select a College")
        else if (tvBatch.text.isEmpty() || tvBatch.text == "Passing Year")
            onShake(tvBatch, "Please select a Passing Year")
        else if (tvSpeciality.text.isEmpty() || tvSpeciality.text == "Speciality")
            onShake(tvSpeciality, "Please select a Speciality")
        else
            registerUser(etFirstName.text.toString(), etLastName.text.toString(), tvBatch.text.toString(), tvSpeciality.text.toString())
    }

    private fun registerUser(firstName: String, lastName: String, batch: String, speciality: String) {
        // Touch stays off while the request runs, so no second tap can start another registration.
        WindowTouch.disableTouch(window)
        val pdDialog = ProgressDialog.progressDialog(mContext)
        pdDialog.findViewById<TextView>(R.id.tvMessage).text = "Please Wait!!!"
        pdDialog.show()

        val packageManager = mContext.packageManager
        val packageInfo = packageManager.getPackageInfo(mContext.packageName, 0)
        // The installed versionName is read from the package manager and sent with the device's
        // Android release and manufacturer and model.
        val appVersion = packageInfo.versionName

        // Arguments are wrapped one by one and must stay in the order addUser declares; the image
        // part is built with no file.
        disposable = client.addUser(ParindeApiClient.Factory.getRetroRequestString("addUser"),
                ParindeApiClient.Factory.getRetroRequestString(firstName),
                ParindeApiClient.Factory.getRetroRequestString(lastName),
                ParindeApiClient.Factory.getRetroRequestString(batch),
                ParindeApiClient.Factory.getRetroRequestString(selectedCollegeId),
                ParindeApiClient.Factory.getRetroRequestString(speciality),
                ParindeApiClient.Factory.getRetroRequestString(mobile),
                ParindeApiClient.Factory.getRetroRequestString("A"),
                ParindeApiClient.Factory.getRetroRequestString(token),
                ParindeApiClient.Factory.getRetroRequestString(Build.VERSION.RELEASE),
                ParindeApiClient.Factory.getRetroRequestString(Build.MANUFACTURER + " " + Build.MODEL),
                ParindeApiClient.Factory.getRetroRequestString(appVersion),
                ParindeApiClient.Factory.getRetroRequestImage("profileImage", null))!!
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    when (it.success) {
                        // On a reported failure touch is turned back on so the user can correct
                        // and retry.
                        0 -> {
                            WindowTouch.enableTouch(window)
                            Toasts.showErrorToast(mContext, it.message)
                        }
                        // On success touch is left off, since the stored user is saved and the
                        // whole task is finished before the dashboard starts.
                        1 -> {
                            Toasts.showSuccessToast(mContext, it.message)
                            DBOpenHelper(mContext).addUser(it.data)
                            finishAffinity()
                            startActivity(Intent(mContext, DashBoardActivity::class.java))
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
                        }
                    }
                    // The progress dialog is cancelled after either branch of the success flag.
                    pdDialog.cancel()
                }, {
                    // Network or parsing errors land here, showing the throwable's message or its
                    // description if it has none.
                    WindowTouch.enableTouch(window)
                    Toasts.showErrorToast(mContext, it.message ?: it.toString())
                    pdDialog.cancel()
                })
    }

    /**
     * With isShow false this is the silent start-up load: no progress dialog, no touch lock and no
     * success toast, though errors are still shown.
     */
    private fun getSpecialities(isShow: Boolean) {
        var pdDialog: Dialog? = null
        if (isShow) {
            WindowTouch.disableTouch(window)
            pdDialog = ProgressDialog.progressDialog(mContext)
            pdDialog.findViewById<TextView>(R.id.tvMessage).text = "Please Wait!!!"
            pdDialog.show()
        }
        // Reuses the single disposable field, so onDestroy disposes only the most recently started
        // request.
        disposable = client.getSpecialities("getCollegeAndSpecialities")!!
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The stored lists change only when the server reports success, and then both
                    // are fully replaced, so repeated fetches never duplicate entries.
                    if (it.success == 1) {
                        if (isShow)
                            Toasts.showSuccessToast(mContext, it.message)
                        specialityData.clear()
                        specialityData.addAll(it.specialities)
                        collegeData.clear()
                        collegeData.addAll(it.college)
                    }
                    // Touch is locked only when isShow is true, so it is unlocked only then.
                    if (isShow) {
                        WindowTouch.enableTouch(window)
                        pdDialog?.cancel()
                    }
                }, {
                    Toasts.showErrorToast(mContext, it.message ?: it.toString())
                    if (isShow) {
                        WindowTouch.enableTouch(window)
                        pdDialog?.cancel()
                    }
                })

    }

    /**
     * Shakes the offending field and shows the message as an error toast using that view's
     * context.
     */
    private fun onShake(view: View, msg: String) {
        view.startAnimation(Translate.shakeError())
        Toasts.showErrorToast(view.context, msg)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing on destroy drops any in-flight response, so its callbacks never run after the
        // screen is gone.
        disposable?.dispose()
    }
}
