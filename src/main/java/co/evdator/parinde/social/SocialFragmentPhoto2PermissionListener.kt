/*
 * Reacts to the outcome of a Dexter multi-permission request made for picking photos from the
 * social fragment. Dexter may call the rationale hook first, and here the request simply resumes.
 * It then calls onPermissionsChecked with the report. When every permission is granted, a
 * UwMediaPicker gallery opens for up to five images, with compressed copies written to the public
 * Pictures directory. When any permission is permanently denied, a dialog that cannot be cancelled
 * offers to open the app's system settings page, and a denial that is not permanent does nothing.
 */
package co.evdator.parinde.social

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.provider.Settings
import co.evdator.parinde.R
import com.anilokcun.uwmediapicker.UwMediaPicker
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

class SocialFragmentPhoto2PermissionListener(private val fragment: SocialFragment) : MultiplePermissionsListener {
    override fun onPermissionRationaleShouldBeShown(
        permissions: MutableList<com.karumi.dexter.listener.PermissionRequest>?,
        token: PermissionToken?
    ) {
        // Resumes straight into the system prompt without showing any explanation first; if the
        // token is null, the request is not continued.
        token?.continuePermissionRequest()
    }

    override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
        report?.let {
            if (report.areAllPermissionsGranted()) {
                // The request code tags the picker result so the fragment can tell it apart from
                // the video picker, which uses REQUEST_CODE_PICK_VIDEO instead.
                val builder = UwMediaPicker
                    .with(fragment)
                    .setRequestCode(fragment.REQUEST_CODE_PICK_IMAGE)

                    .setGalleryMode(UwMediaPicker.GalleryMode.ImageGallery)
                    .setGridColumnCount(3)
                    .setMaxSelectableMediaCount(5)
                    .setLightStatusBar(true)

                    .enableImageCompression(true)
                    .setCompressFormat(Bitmap.CompressFormat.PNG)
                    .setCompressionQuality(40)

                builder.setCompressedFileDestinationPath(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES
                ).absolutePath)
                    .open()
            } else if (report.isAnyPermissionPermanentlyDenied) {
                // Reached only when not all permissions were granted and at least one was
                // permanently denied, so the system prompt can no longer appear. With cancel
                // disabled and only a positive button, the user can leave the dialog only by going
                // to settings.
                val alertDialogBuilder = AlertDialog.Builder(fragment.mContext, R.style.full_screen_dialog)
                alertDialogBuilder.setMessage("Do you want to grant permission to the application?")
                    .setCancelable(false)
                    .setPositiveButton("Ok",
                        DialogInterface.OnClickListener { dialog, id ->
                            // Create new Intent and change setting for the application
                            val intent = Intent()
                            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                            // Points the settings screen at this app's own details page, taking
                            // the package name from the fragment's context.
                            intent.data = Uri.fromParts("package", fragment.context?.packageName, null)
                            // Start settings activity
                            fragment.startActivity(intent)
                            dialog.cancel()
                        })

                val alert = alertDialogBuilder.create()
                alert.setTitle("Permission Error")
                alert.show()
            }

        }
    }
}
