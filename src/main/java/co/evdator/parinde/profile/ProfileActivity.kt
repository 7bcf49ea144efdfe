/*
 * Shows the signed-in user's profile from a locally stored record and lets the user change the
 * profile photo or log out. On every resume the user is reloaded from DBOpenHelper into the shared
 * TempConstant.userData, and the views are bound from that object. A photo change runs through
 * four steps: a storage permission check, the media picker, onActivityResult, and a multipart
 * upload whose reply updates TempConstant.userData, the database and the image view. Logout sends
 * a server request without waiting for it, then wipes local state and opens LoginActivity.
 */
package co.evdator.parinde.profile

import android.Manifest
import android.app.AlertDialog
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick

import co.evdator.parinde.R
import co.evdator.parinde.login.LoginActivity
import co.evdator.parinde.util.BaseActivity
import co.evdator.parinde.util.TempConstant
import co.evdator.parinde.util.animation.ViewAnimation
import co.evdator.parinde.util.api.ParindeApiClient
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
import io.reactivex.schedulers.Schedulers

import java.io.File

class ProfileActivity : BaseActivity() {

    private lateinit var client: ParindeApiClient
    /**
     * Holds only the photo upload subscription, so that onDestroy can dispose of it and its
     * callbacks stop touching the dialog and window of a destroyed activity.
     */
    private var disposable: Disposable? = null
    private lateinit var mContext: Context
    /**
     * True while the edit and camera buttons are revealed. It starts false, which matches onCreate
     * hiding both buttons.
     */
    private var rotate: Boolean = false
    @BindView(R.id.ivBack)
    lateinit var ivBack: ImageView
    @BindView(R.id.ivEdit)
    lateinit var ivEdit: ImageView
    @BindView(R.id.ivCamera)
    lateinit var ivCamera: ImageView
    @BindView(R.id.ivDeleteOption)
    lateinit var ivDeleteOption: ImageView
    @BindView(R.id.ivProfile)
    lateinit var ivProfile: ImageView
    @BindView(R.id.tvFirstName)
    lateinit var tvFirstName: TextView
    @BindView(R.id.tvLastName)
    lateinit var tvLastName: TextView
    @BindView(R.id.tvBatch)
    lateinit var tvBatch: TextView
    @BindView(R.id.tvDetails)
    lateinit var tvDetails: TextView
    @BindView(R.id.ivGradient)
    lateinit var ivGradient: ImageView
    /**
     * Passed to the picker as its request code and matched again in onActivityResult, so a picker
     * result can be told apart from other activity results.
     */
    val REQUEST_CODE_PICK_IMAGE = 10

    override fun getContentView(): Int {
        return R.layout.activity_profile
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        client = ParindeApiClient.create(mContext)
        //set the edit and photo option invisible
        ViewAnimation.showOutLeft(ivEdit)
        ViewAnimation.showOutLeft(ivCamera)
        Gradient.applyColorSet1(ivGradient)
        super.setBackClickListener(ivBack)
    }

    override fun onResume() {
        super.onResume()
        // The order matters: initComponent reads TempConstant.userData, so the record must be
        // reloaded first. Because this runs on resume rather than in onCreate, changes made in
        // EditProfileActivity show up when the user comes back.
        initUserData()
        initComponent()
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
    }

    private fun initComponent() {
        Glide.with(ivProfile.context)
                .applyDefaultRequestOptions(
                        RequestOptions()
                                .placeholder(R.drawable.profile_bg_default)
                                .transforms(CenterCrop())
                )
                .load(TempConstant.userData.profileImage)
                .into(ivProfile)
        tvFirstName.text = TempConstant.userData.firstName
        tvLastName.text = TempConstant.userData.lastName
        tvBatch.text = getString(R.string.from_batch, TempConstant.userData.batch)
        // A user with no city gets a prompt text in place of the details line.
        if (TempConstant.userData.city.isEmpty()) {
            tvDetails.text = getString(R.string.add_more_info_about_yourself)
        } else {
            tvDetails.text = TempConstant.userData.city
        }
    }

    @OnClick(R.id.ivEdit)
    internal fun ivEditClicked() {
        startActivity(Intent(mContext, EditProfileActivity::class.java))
    }

    @OnClick(R.id.ivDeleteOption)
    internal fun ivDeleteOptionClicked() {
        // The value rotateFab returns becomes the new state, and that state decides whether the
        // two option buttons are shown or hidden.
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

        //checking permission
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                ).withListener(object : MultiplePermissionsListener {
                    // Three outcomes are handled here. If all permissions are granted, the picker
                    // opens. If any permission is permanently denied, a dialog offers to open the
                    // app settings. If a permission is denied but not permanently, nothing
                    // happens.
                    override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                        if (report == null) return
                        // check if all permissions are granted
                        if (report.areAllPermissionsGranted()) {

                            // Only one image can be selected, so onActivityResult reads just the
                            // first path. Compression caps the image at 1280 by 720 before upload.
                            val picker = UwMediaPicker
                                    .with(this@ProfileActivity)
                                    .setRequestCode(REQUEST_CODE_PICK_IMAGE)
                                    .setGalleryMode(UwMediaPicker.GalleryMode.ImageGallery)
                                    .setGridColumnCount(3)
                                    .setMaxSelectableMediaCount(1)
                                    .setLightStatusBar(true)
                                    .enableImageCompression(true)
                                    .setCompressionMaxWidth(1280f)
                                    .setCompressionMaxHeight(720f)
                                    .setCompressFormat(Bitmap.CompressFormat.PNG)
                                    .setCompressionQuality(45)

                            // The compressed copy is written to the shared public Pictures
                            // directory, which is one reason the write permission is requested.
                            val destinationDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                            picker.setCompressedFileDestinationPath(destinationDirectory.absolutePath).open()

                        } else if (report.isAnyPermissionPermanentlyDenied) {
                            // check for permanent denial of any permission
                            // show alert dialog navigating to Settings
                            val alertDialog = AlertDialog.Builder(mContext, R.style.full_screen_dialog)
                            alertDialog.setMessage("Do you want to grant permission to the application?")
                                    .setCancelable(false)
                                    .setPositiveButton("Ok", DialogInterface.OnClickListener { dialog, _ ->
                                        val intent = Intent()
                                        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                        // The package URI points the settings screen at this app's
                                        // own details page, where the user can grant the denied
                                        // permission.
                                        val uri = Uri.fromParts("package", packageName, null)
                                        intent.data = uri
                                        startActivity(intent)
                                        dialog.cancel()
                                    })
                            val alert = alertDialog.create()
                            alert.setTitle("Permission Error")
                            alert.show()

                        }
                    }

                    override fun onPermissionRationaleShouldBeShown(permissions: MutableList<PermissionRequest>?, token: PermissionToken?) {
                        // No rationale is shown to the user; the request simply continues, so the
                        // system prompt appears again.
                        token?.continuePermissionRequest()
                    }
                }).onSameThread().check()
    }

    private fun initUserData() {
        // A new DBOpenHelper is created for each read. Its stored user replaces the shared object
        // entirely.
        TempConstant.userData = DBOpenHelper(mContext).user
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled picker or a missing result intent is ignored, so the profile stays as it
        // was.
        if (data != null && resultCode == RESULT_OK) {

            if (requestCode == REQUEST_CODE_PICK_IMAGE) {

                val mMediaPaths = ArrayList<String>()
                mMediaPaths.clear()
                // The picker returns its selected paths as a string array under this key. For
                // example, one chosen image gives a one-element array whose path is uploaded.
                mMediaPaths.addAll(data.getStringArrayExtra("UwMediaPickerResultKey"))
                uploadProfileImage(mMediaPaths[0])

            }

        }
    }

    private fun uploadProfileImage(profileImage: String) {
        // Touch input is blocked until the request finishes. Both subscriber branches re-enable
        // it, so the screen cannot stay locked after either outcome.
        WindowTouch.disableTouch(window)
        val dialog = ProgressDialog.progressDialog(mContext)
        val tvMessage = dialog.findViewById<TextView>(R.id.tvMessage)
        tvMessage.text = "Please Wait!!!"
        dialog.show()
        // The multipart request carries three parts: the action name, the user id and the image
        // file. The network call runs on the io scheduler, and its result is delivered on the main
        // thread so the views can be updated.
        disposable = client.updateProfileImage(
                ParindeApiClient.getRetroRequestString("updateProfileImage"),
                ParindeApiClient.getRetroRequestString(TempConstant.userData.id),
                ParindeApiClient.getRetroRequestImage("profileImage", File(profileImage))
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { response ->
                            dialog.cancel()
                            WindowTouch.enableTouch(window)
                            // Only 0 and 1 are handled. Any other value still closes the dialog
                            // and restores touch but shows no toast and leaves the data unchanged.
                            when (response.success) {
                                0 -> {
                                    Toasts.showErrorToast(mContext, response.message)
                                }
                                1 -> {
                                    Toasts.showSuccessToast(mContext, response.message)
                                    // use this to update user data
                                    TempConstant.userData.profileImage = response.data
                                    DBOpenHelper(mContext).updateUser(TempConstant.userData)
                                    //  use this to simply refresh screen
                                    Glide.with(ivProfile.context)
                                            .applyDefaultRequestOptions(
                                                    RequestOptions()
                                                            .placeholder(R.drawable.profile_bg_default)
                                                            .transforms(CenterCrop())
                                            )
                                            .load(TempConstant.userData.profileImage)
                                            .into(ivProfile)
                                }
                            }
                        },
                        { error ->
                            dialog.cancel()
                            WindowTouch.enableTouch(window)
                            // If the error has no message, its toString text is shown instead, so
                            // the toast is never empty.
                            Toasts.showErrorToast(mContext, error.message ?: error.toString())
                        }
                )
    }

    @OnClick(R.id.ivMoreDetails)
    internal fun ivMoreDetailsClicked() {
    }

    private fun logOut() {
        // Both outcomes are ignored. The caller clears local data without waiting for the server.
        // It is not kept in disposable, so closing the screen right after does not cancel it.
        client.userLogout(
                "userLogout",
                TempConstant.userData.id
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {},
                        {}
                )
    }

    private fun launchDismissDialogue(context: Context) {
        val alertDialogBuilder = AlertDialog.Builder(context)
        // show() is called on the builder because the title and button views only exist once the
        // dialog is displayed. The findViewById lookups below depend on that.
        val alertDialog = alertDialogBuilder.setTitle(context.getString(R.string.logout_question))
                .setPositiveButton(R.string.yes, DialogInterface.OnClickListener { _, _ ->
                    logOut()
                    // Deleting the local database removes the stored user, so a later initUserData
                    // cannot bring back the signed-out account.
                    deleteDatabase("parinde.db")
                    // The shared user is replaced with an empty object at once, because other
                    // screens may still read TempConstant.userData before the database is
                    // recreated.
                    TempConstant.userData = Pojo.UserData()
                    val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    notificationManager.cancelAll()
                    // finishAffinity closes this task's activities, so back navigation from
                    // LoginActivity cannot return to signed-in screens.
                    finishAffinity()
                    startActivity(Intent(mContext, LoginActivity::class.java))
                })
                .setNegativeButton(
                        R.string.no,
                        { _, _ ->

                        }).show()

        // The platform's own title view is looked up by its resource name in the android package,
        // because the builder API gives no direct handle to it.
        val title = alertDialog.findViewById<TextView>(context.resources.getIdentifier("alertTitle", "id", "android"))
        val yesButton = alertDialog.findViewById<Button>(android.R.id.button1)
        val noButton = alertDialog.findViewById<Button>(android.R.id.button2)
        // Both typefaces are loaded from the app's assets each time the dialog opens. The semibold
        // face is used for the title and the regular face for both buttons.
        val ralewaySemiBold = Typeface.createFromAsset(context.assets, "fonts/Raleway-SemiBold.ttf")
        val ralewayRegular = Typeface.createFromAsset(context.assets, "fonts/Raleway-Regular.ttf")
        title.typeface = ralewaySemiBold
        yesButton.typeface = ralewayRegular
        noButton.typeface = ralewayRegular
        alertDialog.show()
    }

}
