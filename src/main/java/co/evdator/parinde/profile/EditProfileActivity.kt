/*
 * Edits the signed-in user's profile. It loads the stored user from the local database into the
 * shared TempConstant.userData holder and into the form. Batch and education year ranges come from
 * a list dialog, the city from Places autocomplete, and the working status from a two-image radio
 * pair. On save, the fields are checked in a fixed order and copied onto a user object read from
 * the database, then sent as one update request on an IO thread with results handled on the main
 * thread. Only a success reply writes that object back to the database and the shared holder;
 * `disposable` keeps the pending request so it can be dropped on destroy.
 */
package co.evdator.parinde.profile

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick

import co.evdator.parinde.R
import co.evdator.parinde.profile.adapter.DataAdapter
import co.evdator.parinde.util.BaseActivity
import co.evdator.parinde.util.TempConstant
import co.evdator.parinde.util.api.ParindeApiClient
import co.evdator.parinde.util.api.Pojo
import co.evdator.parinde.util.database.DBOpenHelper
import co.evdator.parinde.util.validation.ProgressDialog
import co.evdator.parinde.util.validation.RegexInputFilter
import co.evdator.parinde.util.validation.Toasts
import co.evdator.parinde.util.validation.Translate
import co.evdator.parinde.util.validation.WindowTouch
import co.evdator.parinde.util.view.CustomListViewDialog

import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.Autocomplete
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.Calendar

/**
 * Serves as the DataAdapter listener, so picks from either list dialog come back through
 * clickOnItem; getContentView supplies the layout the base class uses.
 */
class EditProfileActivity : BaseActivity(), DataAdapter.RecyclerViewItemClickListener {
    private lateinit var client: ParindeApiClient
    private var customDialog: CustomListViewDialog? = null
    private lateinit var mContext: Context
    
    @BindView(R.id.etFirstName)
    lateinit var etFirstName: EditText
    
    @BindView(R.id.etLastName)
    lateinit var etLastName: EditText
    
    @BindView(R.id.tvTitle)
    lateinit var tvTitle: TextView
    
    @BindView(R.id.tvBatch_aee)
    lateinit var tvBatch: TextView
    
    @BindView(R.id.ivPracticing)
    lateinit var ivPracticing: ImageView
    
    @BindView(R.id.ivWorking)
    lateinit var ivWorking: ImageView
    
    @BindView(R.id.tvEduDMSCH)
    lateinit var tvEduDMSCH: TextView
    
    @BindView(R.id.etHighestEducation)
    lateinit var etHighestEducation: EditText
    
    @BindView(R.id.etCurrentlyPursuing)
    lateinit var etCurrentlyPursuing: EditText
    
    @BindView(R.id.etCity)
    lateinit var etCity: EditText
    
    @BindView(R.id.etAbout)
    lateinit var etAbout: EditText
    
    @BindView(R.id.ivBack)
    lateinit var ivBack: ImageView
    
    /**
     * Holds "0" for practicing or "1" for working. It stays empty until one is tapped or a stored
     * value is loaded, and validData rejects it while empty.
     */
    private var workingStatus = ""
    private lateinit var tempData: Pojo.UserData
    /**
     * Set to "batch" or "edu" by whichever picker opened the dialog, so clickOnItem knows which
     * label to fill; any other value leaves both labels unchanged.
     */
    private var which = ""
    private lateinit var dbHelper: DBOpenHelper
    private var disposable: Disposable? = null
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        mContext = this
        client = ParindeApiClient.create(mContext)
        // client and dbHelper must exist before initUserData, which reads dbHelper.user.
        dbHelper = DBOpenHelper(mContext)
        super.setBackClickListener(ivBack)
        tvTitle.text = getString(R.string.edit_profile)
        initUserData()
    }
    
    @OnClick(R.id.tvBatch_aee)
    internal fun tvBatchClicked() {
        which = "batch"
        val yearRangeList: MutableList<String> = ArrayList()
        // The loop builds one entry per start year from 1990 through the current year, each
        // spanning four years, e.g. "1990 - 1994". The last entry ends four years past the current
        // year, and the do-while adds at least one entry even if the clock reads a year before
        // 1990.
        val currentYear = Calendar.getInstance()[Calendar.YEAR]
        var year = 1990
        do {
            yearRangeList.add("$year - ${year + 4}")
            year++
        } while (year <= currentYear)
        
        val dataAdapter = DataAdapter(yearRangeList, this)
        customDialog = CustomListViewDialog(this, dataAdapter, getString(R.string.select_batch))
        customDialog!!.show()
        customDialog!!.setCanceledOnTouchOutside(false)
    }
    
    @OnClick(R.id.etCity)
    internal fun etCityClicked() {
        val fields = listOf(Place.Field.ID, Place.Field.NAME)
        val intent = Autocomplete.IntentBuilder(
            AutocompleteActivityMode.FULLSCREEN, fields
        ).build(this)
        // Request code 1 is the one onActivityResult checks. Only the ID and NAME fields are
        // requested, and the city text uses the name.
        startActivityForResult(intent, 1)
    }
    
    @OnClick(R.id.tvEduDMSCH)
    internal fun tvEduDMSCHClicked() {
        which = "edu"
        val yearRangeList: MutableList<String> = ArrayList()
        val currentYear = Calendar.getInstance()[Calendar.YEAR]
        var year = 1990
        do {
            yearRangeList.add("$year - ${year + 4}")
            year++
        } while (year <= currentYear)
        val dataAdapter = DataAdapter(yearRangeList, this)
        customDialog = CustomListViewDialog(this, dataAdapter, getString(R.string.select_education))
        customDialog!!.show()
        customDialog!!.setCanceledOnTouchOutside(false)
    }
    
    /**
     * Fills the label chosen by `which`, then dismisses the dialog and clears the reference so the
     * next picker builds a fresh one; the null check keeps a second call from failing.
     */
    override fun clickOnItem(data: String, position: Int) {
        when (which) {
            "batch" -> tvBatch.text = data
            "edu" -> tvEduDMSCH.text = data
        }
        if (customDialog != null) {
            customDialog!!.dismiss()
            customDialog = null
        }
    }
    
    @OnClick(R.id.tvPracticing_aee, R.id.ivPracticing)
    internal fun tvPracticingClicked() {
        // Together with tvWorkingClicked this keeps exactly one image filled, and the stored code
        // follows whichever was tapped last.
        workingStatus = "0"
        ivPracticing.setImageResource(R.drawable.ic_radio_fill)
        ivWorking.setImageResource(R.drawable.ic_radio_hollow)
    }
    
    @OnClick(R.id.tvWorking_aee, R.id.ivWorking)
    internal fun tvWorkingClicked() {
        workingStatus = "1"
        ivPracticing.setImageResource(R.drawable.ic_radio_hollow)
        ivWorking.setImageResource(R.drawable.ic_radio_fill)
    }
    
    @OnClick(R.id.ivSave)
    internal fun ivSaveClicked() {
        // When validation fails, a toast has already been shown and nothing is sent or stored.
        if (validData()) {
            // tempData is a fresh copy of the stored user, so the shared TempConstant.userData keeps
            // its values until the server accepts the update.
            tempData = dbHelper.user
            tempData.firstName = etFirstName.text.toString().trim { it <= ' ' }
            tempData.lastName = etLastName.text.toString().trim { it <= ' ' }
            tempData.batch = tvBatch.text.toString().trim { it <= ' ' }
            tempData.workingStatus = workingStatus.trim { it <= ' ' }
            // The "select" placeholder is not a value; an unpicked education stays empty.
            tempData.educationAtDMSCH = tvEduDMSCH.text.toString().trim { it <= ' ' }.takeIf { it != getString(R.string.select) } ?: ""
            tempData.highestEducation = etHighestEducation.text.toString().trim { it <= ' ' }
            tempData.currentlyPursuing = etCurrentlyPursuing.text.toString().trim { it <= ' ' }
            tempData.city = etCity.text.toString().trim { it <= ' ' }
            tempData.about = etAbout.text.toString().trim { it <= ' ' }
            
            // speciality is not on this form, so it passes through with the value read from the
            // database.
            updateUser(
                tempData.firstName,
                tempData.lastName,
                tempData.batch,
                tempData.speciality,
                tempData.educationAtDMSCH,
                tempData.highestEducation,
                tempData.currentlyPursuing,
                tempData.city,
                tempData.workingStatus,
                tempData.about
            )
        }
    }
    
    /**
     * Checks first name, last name, highest education, working status, currently pursuing, city
     * and about, in that order. It stops at the first empty one and toasts only that message.
     * Batch and education at DMSCH are not checked.
     */
    private fun validData(): Boolean {
        var result = true
        var errorMSg = ""
        if (etFirstName.text.toString().isEmpty()) {
            result = false
            errorMSg = "Please enter f name"
        } else if (etLastName.text.toString().isEmpty()) {
            result = false
            errorMSg = "Please enter l name"
        } else if (etHighestEducation.text.toString().isEmpty()) {
            result = false
            errorMSg = "Please enter highest education"
        } else if (
            workingStatus.isEmpty()
        ) {
            result = false
            errorMSg = "Please enter working status"
        } else if (etCurrentlyPursuing.text.toString().isEmpty()) {
            result = false
            errorMSg = "Please enter currently pursuing"
        } else if (etCity.text.toString().isEmpty()) {
            result = false
            errorMSg = "Please enter city"
        } else if (etAbout.text.toString().isEmpty()) {
            result = false
            errorMSg = "Please enter about"
        }
        
        if (!result) {
            Toasts.showErrorToast(mContext, errorMSg)
        }
        return result
    }
    
    private fun updateUser(
        fName: String,
        lName: String,
        batch: String,
        speciality: String,
        eduDMSCH: String,
        highestEdu: String,
        currentlyPursuing: String,
        city: String,
        workingStatus: String,
        about: String
    ) {
        // Touch is blocked and a progress dialog shown before the request. Both callbacks cancel
        // the dialog and restore touch, so the screen stays locked until the request ends either
        // way.
        WindowTouch.disableTouch(window)
        val progressDialog = ProgressDialog.progressDialog(mContext)
        val tvMessage = progressDialog.findViewById<TextView>(R.id.tvMessage)
        tvMessage.text = "Please Wait!!!"
        progressDialog.show()
        
        // The parts are the action name "updateUser", the user id from TempConstant.userData, then
        // the fields in the order the client method takes them. That order is not this method's
        // parameter order: city comes before batch here.
        disposable = client.updateUser(
            ParindeApiClient.getRetroRequestString("updateUser"),
            ParindeApiClient.getRetroRequestString(TempConstant.userData.id),
            ParindeApiClient.getRetroRequestString(fName),
            ParindeApiClient.getRetroRequestString(lName),
            ParindeApiClient.getRetroRequestString(city),
            ParindeApiClient.getRetroRequestString(batch),
            ParindeApiClient.getRetroRequestString(eduDMSCH),
            ParindeApiClient.getRetroRequestString(highestEdu),
            ParindeApiClient.getRetroRequestString(currentlyPursuing),
            ParindeApiClient.getRetroRequestString(workingStatus),
            ParindeApiClient.getRetroRequestString(about)
        )
            .subscribeOn(
                Schedulers.io()
            ).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                progressDialog.cancel()
                WindowTouch.enableTouch(window)
                run {
                    // A success code of 0 shows the server message as an error and 1 stores the
                    // update; any other code only closes the dialog.
                    when (result.success) {
                        0 -> Toasts.showErrorToast(mContext, result.message)
                        1 -> {
                            Toasts.showSuccessToast(mContext, result.message)
                            // The database and the shared holder change only here, so a rejected
                            // or failed request leaves both as they were while the form keeps the
                            // edits.
                            DBOpenHelper(mContext).updateUser(tempData)
                            TempConstant.userData = tempData
                        }
                    }
                }
            }, { error ->
                progressDialog.cancel()
                WindowTouch.enableTouch(window)
                run {
                    // Falls back to toString when the throwable carries no message, so the toast
                    // is never given null.
                    Toasts.showErrorToast(mContext, error.message ?: error.toString())
                }
            })
    }
    
    override fun getContentView(): Int {
        return R.layout.activity_edit_profile
    }
    
    /**
     * Plays the shake animation on the given view and shows the error as a toast.
     */
    private fun onShake(view: View, error: String) {
        view.startAnimation(
            Translate.shakeError()
        )
        Toasts.showErrorToast(mContext, error)
    }
    
    override fun onDestroy() {
        super.onDestroy()
        // Disposing drops the pending request, so its callbacks do not run after the screen is gone.
        if (disposable != null) disposable!!.dispose()
    }
    
    private fun initUserData() {
        // Initialize the SDK
        if (!Places.isInitialized()) {
            Places.initialize(mContext, getString(R.string.places_api_key))
        }
        
        // The shared holder is reloaded from the database each time the screen opens, so the form
        // starts from the stored record and updateUser later reads the id from it.
        TempConstant.userData = dbHelper.user
        // The first name and last name accept letters, digits and spaces, and are capped at 15
        // characters each.
        etFirstName.filters = arrayOf(
            RegexInputFilter("[ a-zA-Z0-9]+"),
            InputFilter.LengthFilter(15)
        )
        
        etLastName.filters = arrayOf(
            RegexInputFilter("[ a-zA-Z0-9]+"),
            InputFilter.LengthFilter(15)
        )
        
        // Highest education accepts the same characters, capped at 30.
        etHighestEducation.filters = arrayOf(
            RegexInputFilter("[ a-zA-Z0-9]+"),
            InputFilter.LengthFilter(30)
        )
        
        // About also accepts periods and commas, capped at 100 characters.
        etAbout.filters = arrayOf(
            RegexInputFilter("[., a-zA-Z0-9]+"),
            InputFilter.LengthFilter(100)
        )
        
        etFirstName.text.append(TempConstant.userData.firstName)
        etLastName.text.append(TempConstant.userData.lastName)
        tvBatch.text = TempConstant.userData.batch
        // An empty stored education shows the "select" placeholder, which ivSaveClicked turns back
        // into an empty value.
        tvEduDMSCH.text =
            if (TempConstant.userData.educationAtDMSCH.isEmpty()) getString(R.string.select) else TempConstant.userData.educationAtDMSCH
        etHighestEducation.text.append(TempConstant.userData.highestEducation)
        etCurrentlyPursuing.text.append(TempConstant.userData.currentlyPursuing)
        etCity.text.append(TempConstant.userData.city)
        etAbout.text.append(TempConstant.userData.about)
        workingStatus = TempConstant.userData.workingStatus
        
        // Any other stored code leaves both images as the layout draws them, and workingStatus
        // keeps that code.
        when (workingStatus) {
            "0" -> ivPracticing.setImageResource(R.drawable.ic_radio_fill)
            "1" -> ivWorking.setImageResource(R.drawable.ic_radio_fill)
        }
        window.setBackgroundDrawableResource(R.drawable.gradient_white_green)
    }
    
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed autocomplete leaves the city unchanged. On success, clearing
        // before appending replaces the old text instead of adding to it.
        if (data != null) {
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == 1) {
                    val place = Autocomplete.getPlaceFromIntent(data)
                    Log.i("TAG", "Place: " + place.name + ", " + place.id)
                    etCity.text.clear()
                    etCity.text.append(place.name.toString())
                }
            }
        }
    }
}
