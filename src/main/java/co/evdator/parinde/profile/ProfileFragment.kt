/*
 * Shows the signed-in user's profile from the locally stored user, uploads a new profile photo,
 * and logs the user out. onCreateView binds the views and builds the API client. Each onResume
 * reloads the user from DBOpenHelper into the shared TempConstant.userData and then fills the
 * views from it. The camera button runs a chain: Dexter storage permissions, then UwMediaPicker,
 * then onActivityResult, then uploadProfileImage, which writes the server's reply back into
 * userData, the database and ivProfile. The rotate flag and the latest upload's disposable are the
 * fragment's own state; userData is shared with the rest of the app.
 */
package co.evdator.parinde.profile

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Typeface
import android.net.Uri
import android.app.NotificationManager
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import co.evdator.parinde.R
import co.evdator.parinde.login.LoginActivity
import co.evdator.parinde.util.BaseFragment
import co.evdator.parinde.util.TempConstant
import co.evdator.parinde.util.animation.ViewAnimation
import co.evdator.parinde.util.api.ParindeApiClient
import co.evdator.parinde.util.api.ParindeApiClient.Factory
import co.evdator.parinde.util.api.Pojo
import co.evdator.parinde.util.database.DBOpenHelper
import co.evdator.parinde.util.ui.Gradient
import co.evdator.parinde.util.validation.ProgressDialog
import co.evdator.parinde.util.validation.Toasts
import co.evdator.parinde.util.validation.WindowTouch

import com.anilokcun.uwmediapicker.UwMediaPicker
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File

class ProfileFragment : BaseFragment() {
    private lateinit var client: ParindeApiClient
    private lateinit var mContext: Context

    /**
     * Must match the code passed to UwMediaPicker.setRequestCode, because onActivityResult uploads
     * only results that carry this value.
     */
    val REQUEST_CODE_PICK_IMAGE = 10
    /**
     * Holds the subscription of the latest profile image upload so onDestroyView can dispose it.
     */
    private var disposable: Disposable? = null
    /**
     * True while the edit and camera buttons are shown. It starts false, which matches
     * onCreateView sliding both buttons out.
     */
    private var rotate: Boolean = false

    @BindView(R.id.ivProfile)
    lateinit var ivProfile: ImageView
    @BindView(R.id.ivDeleteOption)
    lateinit var ivDeleteOption: ImageView
    @BindView(R.id.ivEdit)
    lateinit var ivEdit: ImageView
    @BindView(R.id.ivCamera)
    lateinit var ivCamera: ImageView
    @BindView(R.id.ivGradient)
    lateinit var ivGradient: ImageView
    @BindView(R.id.tvFirstName)
    lateinit var tvFirstName: TextView
    @BindView(R.id.tvLastName)
    lateinit var tvLastName: TextView
    @BindView(R.id.tvNumber)
    lateinit var tvNumber: TextView
    @BindView(R.id.tvBatch)
    lateinit var tvBatch: TextView
    @BindView(R.id.tvDetails)
    lateinit var tvDetails: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        // Inflate the layout for this fragment
        var view: View = inflater.inflate(R.layout.fragment_profile, container, false)

        // mContext is first set here, so every later method that uses it depends on onCreateView
        // having run; activity!! throws if the fragment is not attached.
        mContext = activity!!
        ButterKnife.bind(this, view)
        client = Factory.create(mContext)

        // Both action buttons start hidden behind ivDeleteOption; ivDeleteOptionClicked toggles
        // them.
        ViewAnimation.showOutLeft(ivEdit)
        ViewAnimation.showOutLeft(ivCamera)

        Gradient.applyColorSet1(ivGradient)

        return view
    }

    /**
     * The user is reloaded on every resume, so changes saved in EditProfileActivity appear when
     * the user returns here. initUserData must run before initComponent, which only reads
     * userData.
     */
    override fun onResume() {
        super.onResume()
        initUserData()
        initComponent()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // An upload still running when the view goes is dropped, so its callbacks never run
        // without an activity.
        disposable?.dispose()
    }

    /**
     * Fills every view from TempConstant.userData; Glide shows the default drawable until
     * profileImage loads, then center-crops it.
     */
    private fun initComponent() {
        Glide.with(ivProfile.context)
                .applyDefaultRequestOptions(RequestOptions().placeholder(R.drawable.profile_bg_default) // any placeholder to load at start
                        .transforms(CenterCrop())) // center crop transformation
                .load(TempConstant.userData.profileImage)
                .into(ivProfile)
        tvFirstName.text = TempConstant.userData.firstName
        tvLastName.text = TempConstant.userData.lastName
        tvNumber.text = TempConstant.userData.mobile
        tvBatch.text = getString(R.string.from_batch, TempConstant.userData.batch)
        tvDetails.text = if (TempConstant.userData.city.isEmpty()) getString(R.string.add_more_info_about_yourself) else TempConstant.userData.city

        // Builds one sentence from the optional fields, and each empty field adds nothing. For
        // example, highestEducation "BSc", currentlyPursuing "", workingStatus "1", city "Pune"
        // and about "" give "Completed BSc Working in Pune". With no education, the text starts
        // with a space, as " Working in Pune".
        var details = ""
        details += if (TempConstant.userData.highestEducation.isNotEmpty()) "Completed " + TempConstant.userData.highestEducation else ""
        details += if (TempConstant.userData.currentlyPursuing.isNotEmpty()) " Currently Pursuing " + TempConstant.userData.currentlyPursuing else ""
        // workingStatus is a string code: "0" adds " Practicing", "1" adds " Working", and any
        // other value, empty included, adds nothing.
        details += when (TempConstant.userData.workingStatus) {
            "0" -> " Practicing"
            "1" -> " Working"
            else -> ""
        }
        details += if (TempConstant.userData.city.isNotEmpty()) " in " + TempConstant.userData.city else ""
        // The about text goes on its own line after the rest of the sentence.
        details += if (TempConstant.userData.about.isNotEmpty()) " \n" + TempConstant.userData.about else ""
        // If every optional field is empty, the add-more-info prompt is shown instead of an empty
        // label.
        tvDetails.text = if (details.isEmpty()) getString(R.string.add_more_info_about_yourself) else details
    }

    @OnClick(R.id.ivEdit)
    internal fun ivEditClicked() {
        // Editing happens in EditProfileActivity; onResume picks up the saved result when this
        // fragment returns to the foreground.
        startActivity(Intent(mContext, EditProfileActivity::class.java))
    }

    @OnClick(R.id.tvMoreDetails)
    internal fun ivMoreDetailsClicked() {

    }

    @OnClick(R.id.ivDeleteOption)
    internal fun ivDeleteOptionClicked() {
        // The flag passed in is the opposite of the current state, and rotateFab's return value
        // becomes the new state that decides whether the buttons slide in or out.
        rotate = ViewAnimation.rotateFab(ivDeleteOption, !rotate)

        if (rotate) {
            ViewAnimation.showInLeft(ivEdit)
            ViewAnimation.showInLeft(ivCamera)
        } else {
            ViewAnimation.showOutLeft(ivEdit)
            ViewAnimation.showOutLeft(ivCamera)
        }
    }

    @OnClick(R.id.ivLogout)
    internal fun ivLogoutClicked() {
        launchDismissDialogue(mContext)
    }

    @OnClick(R.id.ivCamera)
    internal fun ivCameraClicked() {
        // Both storage permissions must be granted before the picker opens. The picker needs read
        // access, and it writes compressed files into the public Pictures folder.
        Dexter.withActivity(activity!!)
                .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(object : MultiplePermissionsListener {
                    override fun onPermissionsChecked(report: MultiplePermissionsReport?) {

                        if (report != null) {
                            if (report.areAllPermissionsGranted()) {
                                // The picker allows a single image, compressed to PNG within
                                // 1280x720 at quality 45. Its result comes back through
                                // onActivityResult under REQUEST_CODE_PICK_IMAGE.
                                UwMediaPicker
                                        .with(this@ProfileFragment) // Activity or Fragment
                                        .setRequestCode(REQUEST_CODE_PICK_IMAGE) // Request code of the media picker.
                                        .setGalleryMode(UwMediaPicker.GalleryMode.ImageGallery) // Gallery Mode
                                        .setGridColumnCount(3) // Grid column count
                                        .setMaxSelectableMediaCount(1) // Max images can be selected
                                        .setLightStatusBar(true) // Light or dark status bar icon color.
                                        .enableImageCompression(true) // Compresses selected images to a file.
                                        .setCompressionMaxWidth(1280F) // Compression max width for selected images
                                        .setCompressionMaxHeight(720F) // Compression max height for selected images
                                        .setCompressFormat(Bitmap.CompressFormat.PNG) // Compression Bitmap format
                                        .setCompressionQuality(45) // Compression quality. Range is 0-100.
                                        .setCompressedFileDestinationPath(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).absolutePath) // Path and filename prefix for the compressed files.
                                        .open()
                            } else if (report.isAnyPermissionPermanentlyDenied) {
                                // Once a permission is permanently denied the system no longer
                                // shows its own prompt, so this dialog sends the user to the app's
                                // details page in Settings. A denial that is not permanent leads
                                // to no action here.
                                val builder = AlertDialog.Builder(mContext, R.style.full_screen_dialog)
                                builder.setMessage("Do you want to grant permission to the application?").setCancelable(false)
                                        .setPositiveButton("Ok") { dialog, _ ->
                                            val intent = Intent()
                                            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                            intent.data = Uri.fromParts("package", activity!!.packageName, null)
                                            startActivity(intent)
                                            dialog.cancel()
                                        }

                                val alert = builder.create()
                                alert.setTitle("Permission Error")
                                alert.show()
                            }
                        }
                    }

                    // Continuing the request lets the system prompt show straight away, without a
                    // custom rationale screen first.
                    override fun onPermissionRationaleShouldBeShown(permissions: MutableList<PermissionRequest>?, token: PermissionToken?) {
                        token?.continuePermissionRequest()
                    }

                }).onSameThread()
                .check()
    }

    private fun initUserData() {
        TempConstant.userData = DBOpenHelper(mContext).user
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The upload starts only when data is present, the pick ended with RESULT_OK and the
        // request code matches; a cancelled pick does nothing.
        if (data != null) {
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == REQUEST_CODE_PICK_IMAGE) {
                    var selectedMediaPaths: ArrayList<String>
                    // The array list has the image paths of the selected images
                    selectedMediaPaths = ArrayList()
                    selectedMediaPaths.clear()
                    // Only the first path is uploaded, which fits the picker's limit of one
                    // selectable image.
                    selectedMediaPaths.addAll(data.getStringArrayExtra(UwMediaPicker.UwMediaPickerResultKey))

                    uploadProfileImage(selectedMediaPaths[0])
                }
            }

        }
    }

    private fun uploadProfileImage(profileImage: String) {
        // Touch is blocked and a progress dialog shown while the upload runs. Both the success and
        // the error callback cancel the dialog and re-enable touch first, so neither outcome
        // leaves the screen locked.
        WindowTouch.disableTouch(activity!!.window)
        val dialog = ProgressDialog.progressDialog(mContext)
        dialog.findViewById<TextView>(R.id.tvMessage).text = "Please Wait!!!"
        dialog.show()

        // Sends a multipart request made of the action name, the user id and the image file. The
        // network work runs on the IO scheduler, and the callbacks run on the main thread, where
        // they touch views.
        disposable = client.updateProfileImage(Factory.getRetroRequestString("updateProfileImage"),
                Factory.getRetroRequestString(TempConstant.userData.id), Factory.getRetroRequestImage("profileImage", File(profileImage)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Pojo.UpdateResponse> {
                    dialog.cancel()
                    WindowTouch.enableTouch(activity!!.window)

                    // With success 1, the response's data becomes the new profileImage, is saved
                    // through DBOpenHelper so the next onResume reload keeps it, and is loaded
                    // into ivProfile. With 0, the server message is shown as an error. Any other
                    // value only unlocks the screen.
                    when (it.success) {
                        1 -> {
                            Toasts.showSuccessToast(mContext, it.message)
                            TempConstant.userData.profileImage = it.data
                            DBOpenHelper(mContext).updateUser(TempConstant.userData)
                            Glide.with(ivProfile.context)
                                    .applyDefaultRequestOptions(RequestOptions().placeholder(R.drawable.profile_bg_default) // any placeholder to load at start
                                            .transforms(CenterCrop())) // center crop transformation
                                    .load(TempConstant.userData.profileImage).into(ivProfile)

                        }
                        0 -> {
                            Toasts.showErrorToast(mContext, it.message)
                        }
                    }
                }, Consumer {
                    dialog.cancel()
                    WindowTouch.enableTouch(activity!!.window)

                    // Some throwables carry no message, so the throwable's own string is shown
                    // instead.
                    Toasts.showErrorToast(mContext, it.message ?: it.toString())
                })
    }

    private fun logOut() {
        // The logout result is ignored on success and on error, and local data is cleared either
        // way. It is not kept in disposable, so closing the screen right after does not cancel it.
        client.userLogout("userLogout", TempConstant.userData.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Pojo.UpdateResponse> {

                }, Consumer {

                })
    }

    private fun launchDismissDialogue(context: Context) {
        val dialogue = AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.logout_question))
                .setPositiveButton(R.string.yes) { _, _ ->
                    logOut()
                    // The user id for the logout request was already read when logOut() ran, so
                    // the local data can be wiped here without affecting that request.
                    activity!!.deleteDatabase("parinde.db")
                    TempConstant.userData = Pojo.UserData()
                    (activity!!.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancelAll()

                    // finishAffinity closes every activity in this task, so back navigation cannot
                    // return to screens from the logged-out session before LoginActivity starts.
                    activity!!.finishAffinity()
                    startActivity(Intent(mContext, LoginActivity::class.java))
                }.setNegativeButton(R.string.no) { _, _ ->
                }.show()

        // These lookups work only because the builder's show() has already created the dialog's
        // views. The title view is found through the platform's "alertTitle" id at runtime;
        // button1 is the positive button and button2 the negative one.
        val textView = dialogue.findViewById<TextView>(context.resources.getIdentifier("alertTitle", "id", "android"))
        val yesButton = dialogue.findViewById(android.R.id.button1) as Button
        val noButton = dialogue.findViewById(android.R.id.button2) as Button

        // The fonts are read from the app's assets each time the dialog opens, then applied to the
        // title and both buttons.
        val tfBold = Typeface.createFromAsset(context.assets, "fonts/Raleway-SemiBold.ttf")
        val tfRegular = Typeface.createFromAsset(context.assets, "fonts/Raleway-Regular.ttf")

        textView.typeface = tfBold
        yesButton.typeface = tfRegular
        noButton.typeface = tfRegular
        dialogue.show()
    }

    /**
     * Returns the same layout that onCreateView inflates.
     */
    override fun getContentView(): Int {
        return R.layout.fragment_profile
    }
}
