// Stand-in picker screen of the com.anilokcun.uwmediapicker library, written for this app: lists the files of
// the public Pictures/Movies directory, returns the ticked paths (images optionally compressed) as a String[].
package com.anilokcun.uwmediapicker.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.anilokcun.uwmediapicker.UwMediaPicker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Lists, newest first, the files whose extension matches, from the public Pictures directory or
 * from Movies in video mode, searching up to four folder levels below it and skipping dot-named
 * folders. A tick past a positive max count is undone with a toast. The result stays cancelled
 * unless Done is pressed, which returns the ticked paths; each image is compressed when asked, and
 * a failed compression keeps its own path. Compression reads the size and EXIF turn, fits the
 * displayed size into the limits, doubles the sample size while that still covers the target, then
 * scales and rotates. For example, a 4000x3000 photo turned 90° with 1000x1000 limits shows as
 * 3000x4000, targets 750x1000, decodes at sample 4 to 1000x750 and comes out 750x1000. The output
 * goes to the destination or cache directory as name_time.ext.
 */
public class UwMediaPickerActivity extends Activity {

    public static final String EXTRA_GALLERY_MODE = "uwmp.galleryMode";
    public static final String EXTRA_MAX_COUNT = "uwmp.maxCount";
    public static final String EXTRA_LIGHT_STATUS_BAR = "uwmp.lightStatusBar";
    public static final String EXTRA_COMPRESS = "uwmp.compress";
    public static final String EXTRA_MAX_WIDTH = "uwmp.maxWidth";
    public static final String EXTRA_MAX_HEIGHT = "uwmp.maxHeight";
    public static final String EXTRA_FORMAT = "uwmp.format";
    public static final String EXTRA_QUALITY = "uwmp.quality";
    public static final String EXTRA_DESTINATION = "uwmp.destination";

    private static final List<String> IMAGE_EXT =
            Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif");
    private static final List<String> VIDEO_EXT =
            Arrays.asList("mp4", "3gp", "mkv", "webm", "mov", "avi", "m4v", "ts");

    private final List<File> files = new ArrayList<>();
    private boolean imageMode;
    private int maxCount;
    private ListView list;
    private Button done;

    @Override
    @SuppressWarnings("deprecation") // light status bar flag
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        Intent in = getIntent();
        imageMode = !UwMediaPicker.GalleryMode.VideoGallery.name().equals(in.getStringExtra(EXTRA_GALLERY_MODE));
        maxCount = in.getIntExtra(EXTRA_MAX_COUNT, 0);
        if (in.getBooleanExtra(EXTRA_LIGHT_STATUS_BAR, false) && Build.VERSION.SDK_INT >= 23) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        File dir = Environment.getExternalStoragePublicDirectory(
                imageMode ? Environment.DIRECTORY_PICTURES : Environment.DIRECTORY_MOVIES);
        collect(dir, imageMode ? IMAGE_EXT : VIDEO_EXT, 0);
        Collections.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        List<String> names = new ArrayList<>();
        for (File f : files) names.add(f.getName());

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        title.setPadding(pad, pad, pad, pad);
        title.setText(files.isEmpty()
                ? (imageMode ? "No images in " : "No videos in ") + dir.getAbsolutePath()
                : (imageMode ? "Select images" : "Select videos"));
        root.addView(title);

        list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (maxCount > 0 && list.getCheckedItemCount() > maxCount) {
                list.setItemChecked(position, false);
                Toast.makeText(this, "You can select up to " + maxCount, Toast.LENGTH_SHORT).show();
            }
            updateDone();
        });
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        done = new Button(this);
        done.setOnClickListener(v -> finishWithSelection());
        root.addView(done, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        updateDone();
    }

    private void collect(File dir, List<String> exts, int depth) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) return;
        for (File f : children) {
            if (f.isDirectory()) {
                if (depth < 4 && !f.getName().startsWith(".")) collect(f, exts, depth + 1);
            } else {
                String n = f.getName();
                int dot = n.lastIndexOf('.');
                if (dot > 0 && exts.contains(n.substring(dot + 1).toLowerCase(Locale.ROOT))) files.add(f);
            }
        }
    }

    private void updateDone() {
        int n = list.getCheckedItemCount();
        done.setText("Done (" + n + (maxCount > 0 ? "/" + maxCount : "") + ")");
        done.setEnabled(n > 0);
    }

    private void finishWithSelection() {
        Intent in = getIntent();
        boolean compress = imageMode && in.getBooleanExtra(EXTRA_COMPRESS, false);
        List<String> paths = new ArrayList<>();
        SparseBooleanArray checked = list.getCheckedItemPositions();
        for (int i = 0; i < files.size(); i++) {
            if (!checked.get(i)) continue;
            File f = files.get(i);
            String path = f.getAbsolutePath();
            if (compress) {
                String out = compress(f, in.getFloatExtra(EXTRA_MAX_WIDTH, 0f), in.getFloatExtra(EXTRA_MAX_HEIGHT, 0f),
                        Bitmap.CompressFormat.valueOf(in.getStringExtra(EXTRA_FORMAT)),
                        in.getIntExtra(EXTRA_QUALITY, 85), in.getStringExtra(EXTRA_DESTINATION));
                if (out != null) path = out;
            }
            paths.add(path);
        }
        setResult(RESULT_OK, new Intent().putExtra(UwMediaPicker.UwMediaPickerResultKey,
                paths.toArray(new String[0])));
        finish();
    }

    /** Scales the image down to fit maxW x maxH (0 = no limit), writes it into destDir; null on failure. */
    private String compress(File src, float maxW, float maxH, Bitmap.CompressFormat format, int quality,
                            String destDir) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src.getAbsolutePath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null;
        int rotation = 0;
        try {
            int o = new ExifInterface(src.getAbsolutePath())
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            rotation = o == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : o == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : o == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        } catch (IOException | RuntimeException ignored) {
            // no usable orientation tag
        }
        boolean swap = rotation % 180 != 0;
        int w = swap ? bounds.outHeight : bounds.outWidth;   // size as displayed
        int h = swap ? bounds.outWidth : bounds.outHeight;
        float scale = 1f;
        if (maxW > 0) scale = Math.min(scale, maxW / w);
        if (maxH > 0) scale = Math.min(scale, maxH / h);
        int targetW = Math.max(1, Math.round(w * scale));
        int targetH = Math.max(1, Math.round(h * scale));

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        while (w / (opts.inSampleSize * 2) >= targetW && h / (opts.inSampleSize * 2) >= targetH) {
            opts.inSampleSize *= 2;
        }
        Bitmap bmp = BitmapFactory.decodeFile(src.getAbsolutePath(), opts);
        if (bmp == null) return null;
        int bw = swap ? targetH : targetW;                    // size before rotation
        int bh = swap ? targetW : targetH;
        Matrix m = new Matrix();
        m.postScale((float) bw / bmp.getWidth(), (float) bh / bmp.getHeight());
        m.postRotate(rotation);
        Bitmap out = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);

        File dir = destDir != null ? new File(destDir) : getCacheDir();
        if (!dir.isDirectory() && !dir.mkdirs()) return null;
        String base = src.getName();
        int dot = base.lastIndexOf('.');
        if (dot > 0) base = base.substring(0, dot);
        String ext = format == Bitmap.CompressFormat.PNG ? "png" : format.name().startsWith("WEBP") ? "webp" : "jpg";
        File dest = new File(dir, base + "_" + System.currentTimeMillis() + "." + ext);
        try (OutputStream os = new FileOutputStream(dest)) {
            if (!out.compress(format, quality, os)) return null;
        } catch (IOException e) {
            return null;
        } finally {
            if (out != bmp) out.recycle();
            bmp.recycle();
        }
        return dest.getAbsolutePath();
    }
}
