/*
 * Handles the Dexter permission result for picking a video from the social fragment. It mirrors
 * the photo listener except for the picker settings and where the package name comes from. The
 * rationale hook resumes the request at once, and onPermissionsChecked then branches on the
 * report. A full grant opens a single-selection video gallery, a permanent denial shows a settings
 * dialog, and any other denial is ignored.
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

class SocialFragmentVideo2PermissionListener(private val fragment: SocialFragment) : MultiplePermissionsListener {
    override fun onPermissionRationaleShouldBeShown(
        permissions: MutableList<com.karumi.dexter.listener.PermissionRequest>?,
        token: PermissionToken?
    ) {
        // Continuing without a rationale means the user sees the system prompt directly whenever
        // it can still appear.
        token?.continuePermissionRequest()
    }

    override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
        report?.let {
            if (report.areAllPermissionsGranted()) {
                // Opens a three-column video gallery limited to one selection, reported under
                // REQUEST_CODE_PICK_VIDEO. Its compression options and Pictures destination follow
                // the same setup as the photo picker.
                val builder = UwMediaPicker
                    .with(fragment)
                    .setRequestCode(fragment.REQUEST_CODE_PICK_VIDEO)

                    .setGalleryMode(UwMediaPicker.GalleryMode.VideoGallery)
                    .setGridColumnCount(3)
                    .setMaxSelectableMediaCount(1)
                    .setLightStatusBar(false)

                    .enableImageCompression(true)
                    .setCompressFormat(Bitmap.CompressFormat.PNG)
                    .setCompressionQuality(50)

                builder.setCompressedFileDestinationPath(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES
                ).absolutePath)
                    .open()
            } else if (report.isAnyPermissionPermanentlyDenied) {
                // This branch needs a permanent denial, because Dexter can then no longer show the
                // system prompt, which leaves the settings page as the only route.
                val alertDialogBuilder = AlertDialog.Builder(fragment.mContext, R.style.full_screen_dialog)
                alertDialogBuilder.setMessage("Do you want to grant permission to the application?")
                    .setCancelable(false)
                    .setPositiveButton("Ok",
                        DialogInterface.OnClickListener { dialog, id ->
                            // Create new Intent and change setting for the application
                            val intent = Intent()
                            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                            // Here the package name is read from the hosting activity, so if the
                            // fragment is detached the activity and its package name are null.
                            intent.data = Uri.fromParts("package", fragment.activity?.packageName, null)
                            // Start settings activity
                            fragment.startActivity(intent)
                            // Closes the dialog once the settings activity has started, so it is
                            // gone when the user comes back.
                            dialog.cancel()
                        })

                val alert = alertDialogBuilder.create()
                alert.setTitle("Permission Error")
                alert.show()
            }
        }
    }
}
