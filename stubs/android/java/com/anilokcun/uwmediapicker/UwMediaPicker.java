// Stand-in for the com.anilokcun.uwmediapicker media picker library, written for this app: a builder
// (only the members the app calls) that opens UwMediaPickerActivity for result.
package com.anilokcun.uwmediapicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.fragment.app.Fragment;

import com.anilokcun.uwmediapicker.ui.activity.UwMediaPickerActivity;

/**
 * Gathers the picker options and passes them as intent extras to UwMediaPickerActivity, started
 * for result from the Activity or Fragment given to with(). open() uses the code from
 * setRequestCode, while launch() uses its own argument. A null max count is sent as 0, which that
 * screen reads as no limit, and the column count is never sent.
 */
public final class UwMediaPicker {

    /** Result extra: String[] of the chosen (or compressed) file paths. */
    public static final String UwMediaPickerResultKey = "UwMediaPickerResultKey";

    public enum GalleryMode { ImageGallery, VideoGallery }

    private final Activity activity;
    private final Fragment fragment;
    private int requestCode;
    private GalleryMode galleryMode = GalleryMode.ImageGallery;
    private int gridColumnCount = 3;
    private Integer maxSelectableMediaCount;
    private boolean lightStatusBar;
    private boolean imageCompression;
    private float compressionMaxWidth;
    private float compressionMaxHeight;
    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    private int compressionQuality = 85;
    private String compressedFileDestinationPath;

    private UwMediaPicker(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public static UwMediaPicker with(Activity activity) {
        return new UwMediaPicker(activity, null);
    }

    public static UwMediaPicker with(Fragment fragment) {
        return new UwMediaPicker(null, fragment);
    }

    public UwMediaPicker setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public UwMediaPicker setGalleryMode(GalleryMode galleryMode) {
        this.galleryMode = galleryMode;
        return this;
    }

    /** Accepted and kept; the stand-in screen shows a one-column list. */
    public UwMediaPicker setGridColumnCount(int gridColumnCount) {
        this.gridColumnCount = gridColumnCount;
        return this;
    }

    /** null means no limit. */
    public UwMediaPicker setMaxSelectableMediaCount(Integer maxSelectableMediaCount) {
        this.maxSelectableMediaCount = maxSelectableMediaCount;
        return this;
    }

    public UwMediaPicker setLightStatusBar(boolean lightStatusBar) {
        this.lightStatusBar = lightStatusBar;
        return this;
    }

    public UwMediaPicker enableImageCompression(boolean enable) {
        this.imageCompression = enable;
        return this;
    }

    public UwMediaPicker setCompressionMaxWidth(float maxWidth) {
        this.compressionMaxWidth = maxWidth;
        return this;
    }

    public UwMediaPicker setCompressionMaxHeight(float maxHeight) {
        this.compressionMaxHeight = maxHeight;
        return this;
    }

    public UwMediaPicker setCompressFormat(Bitmap.CompressFormat compressFormat) {
        this.compressFormat = compressFormat;
        return this;
    }

    public UwMediaPicker setCompressionQuality(int quality) {
        this.compressionQuality = quality;
        return this;
    }

    /** Directory the compressed images are written into. */
    public UwMediaPicker setCompressedFileDestinationPath(String path) {
        this.compressedFileDestinationPath = path;
        return this;
    }

    /** Opens the picker with the request code given to setRequestCode. */
    public void open() {
        launch(requestCode);
    }

    /** Opens the picker; the result arrives in onActivityResult of the Activity or Fragment. */
    public void launch(int requestCode) {
        Context context = activity != null ? activity : fragment.requireContext();
        Intent intent = new Intent(context, UwMediaPickerActivity.class)
                .putExtra(UwMediaPickerActivity.EXTRA_GALLERY_MODE, galleryMode.name())
                .putExtra(UwMediaPickerActivity.EXTRA_MAX_COUNT,
                        maxSelectableMediaCount == null ? 0 : maxSelectableMediaCount.intValue())
                .putExtra(UwMediaPickerActivity.EXTRA_LIGHT_STATUS_BAR, lightStatusBar)
                .putExtra(UwMediaPickerActivity.EXTRA_COMPRESS, imageCompression)
                .putExtra(UwMediaPickerActivity.EXTRA_MAX_WIDTH, compressionMaxWidth)
                .putExtra(UwMediaPickerActivity.EXTRA_MAX_HEIGHT, compressionMaxHeight)
                .putExtra(UwMediaPickerActivity.EXTRA_FORMAT, compressFormat.name())
                .putExtra(UwMediaPickerActivity.EXTRA_QUALITY, compressionQuality)
                .putExtra(UwMediaPickerActivity.EXTRA_DESTINATION, compressedFileDestinationPath);
        if (activity != null) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            fragment.startActivityForResult(intent, requestCode);
        }
    }
}
