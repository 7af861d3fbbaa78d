// Stand-in for the in-house fork of the lzy image picker (com.lzy.imagepicker): its picking screen.
// The camera and the gallery are the phone's: it hands on to the system's camera
// (MediaStore.ACTION_IMAGE_CAPTURE) or picker (ACTION_GET_CONTENT), and to the system's crop screen
// when one answers.
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.content.FileProvider;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Extras in: "TAKE" (true: the camera, else the gallery) and "tag" (copied back). Result:
 * ImagePicker.RESULT_CODE_ITEMS with ImagePicker.EXTRA_RESULT_ITEMS (ArrayList&lt;ImageItem&gt;,
 * paths of local copies) and "tag"; RESULT_CANCELED when nothing was picked.
 */
public class ImageGridActivity extends Activity {

    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_PICK = 2;
    private static final int REQUEST_CROP = 3;

    private File taken;
    private ArrayList<ImageItem> picked = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return; // recreated while the camera or picker was open: its result comes next
        }
        ImagePicker picker = ImagePicker.getInstance();
        Intent intent;
        int request;
        if (getIntent().getBooleanExtra("TAKE", false)) {
            taken = newFile(".jpg");
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, uriOf(taken))
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            request = REQUEST_CAMERA;
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, picker.isMultiMode() && picker.getSelectLimit() > 1);
            request = REQUEST_PICK;
        }
        try {
            startActivityForResult(intent, request);
        } catch (ActivityNotFoundException e) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CROP) {
            // A crop that failed or was cancelled returns the image as picked
            File cropped = new File(picked.get(0).path.replaceAll("(\\.\\w+)?$", "_crop.jpg"));
            if (resultCode == RESULT_OK && cropped.length() > 0) {
                picked.get(0).path = cropped.getAbsolutePath();
            }
            deliver();
            return;
        }
        if (resultCode != RESULT_OK) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        if (requestCode == REQUEST_CAMERA && taken != null && taken.length() > 0) {
            picked.add(new ImageItem(taken.getAbsolutePath(), null, taken.getName()));
        } else if (requestCode == REQUEST_PICK && data != null) {
            ArrayList<Uri> uris = new ArrayList<>();
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            int limit = ImagePicker.getInstance().isMultiMode() ? ImagePicker.getInstance().getSelectLimit() : 1;
            // Unlike the lzy library, whose own grid stops the selection at the limit, the system
            // picker here may return more images than the limit, and those past it are silently
            // dropped.
            for (int i = 0; i < uris.size() && picked.size() < limit; i++) {
                // Unlike the lzy library, whose items point at the images' own files, each picked
                // image here is copied into the app's folder, and an image that cannot be read is
                // skipped.
                ImageItem item = copy(uris.get(i));
                if (item != null) {
                    picked.add(item);
                }
            }
        }
        if (picked.isEmpty()) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (ImagePicker.getInstance().isCrop() && picked.size() == 1 && crop(new File(picked.get(0).path))) {
            return;
        } else {
            deliver();
        }
    }

    /** Hands on to the system's crop screen when one answers; false when none does. */
    private boolean crop(File source) {
        // Unlike the lzy library, which crops in its own crop screen, this asks the system's crop
        // screen and writes to a "_crop.jpg" file beside the source; with none installed, the
        // image goes back uncropped.
        File out = new File(source.getPath().replaceAll("(\\.\\w+)?$", "_crop.jpg"));
        Intent intent = new Intent("com.android.camera.action.CROP")
                .setDataAndType(uriOf(source), "image/*")
                .putExtra("crop", "true").putExtra("aspectX", 1).putExtra("aspectY", 1)
                .putExtra(MediaStore.EXTRA_OUTPUT, uriOf(out))
                .putExtra("outputFormat", "JPEG")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (getPackageManager().resolveActivity(intent, 0) == null) {
            return false;
        }
        try {
            startActivityForResult(intent, REQUEST_CROP);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    private void deliver() {
        Intent result = new Intent();
        result.putExtra(ImagePicker.EXTRA_RESULT_ITEMS, picked);
        result.putExtra("tag", getIntent().getStringExtra("tag"));
        setResult(ImagePicker.RESULT_CODE_ITEMS, result);
        finish();
    }

    /** A local copy of a picked image, or null when it can't be read. */
    private ImageItem copy(Uri uri) {
        String name = uri.getLastPathSegment();
        try (Cursor c = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (c != null && c.moveToFirst() && c.getString(0) != null) {
                name = c.getString(0);
            }
        } catch (Exception ignored) {
        }
        File file = newFile(name != null && name.matches(".*\\.\\w+$") ? name.substring(name.lastIndexOf('.')) : ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } catch (Exception e) {
            file.delete();
            return null;
        }
        return new ImageItem(file.getAbsolutePath(), null, name);
    }

    /** A new file in the app's folder, which its FileProvider shares. */
    private File newFile(String ext) {
        File dir = new File(Environment.getExternalStorageDirectory(), "zzjr/risk/picker");
        dir.mkdirs();
        return new File(dir, "IMG_" + System.currentTimeMillis() + "_" + picked.size() + ext);
    }

    private Uri uriOf(File file) {
        try {
            return FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        } catch (IllegalArgumentException e) {
            return Uri.fromFile(file);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("taken", taken);
        outState.putSerializable("picked", picked);
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        taken = (File) state.getSerializable("taken");
        picked = (ArrayList<ImageItem>) state.getSerializable("picked");
    }
}
