/*
 * Drives picking an image by starting the camera or album for a result, saving what comes back as
 * a jpg in the app directory, and handing on its path. onActivityResult must receive the host's
 * results, and setCallback must come first, since with no callback every result is ignored. With a
 * crop class set, the path goes to it in EXTRA_PATH and its returned EXTRA_PATH reaches the
 * callback.
 */
package com.app.presenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.app.controller.RequestDataCallback;
import com.app.iview.ICameraPresenterView;
import com.app.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照和相册：得到图片文件后，给了裁剪页面时先交给它裁剪（intent extra "path" 进出），再把路径交给回调
 */
public class CameraPresenter extends Presenter {
    /**
     * Intent extra key used both to send the image path to the crop activity and to read the
     * cropped path back.
     */
    public static final String EXTRA_PATH = "path";
    private static final int REQUEST_CAMERA = 100;
    private static final int REQUEST_ALBUM = 101;
    private static final int REQUEST_CROP = 102;
    private final Activity activity;
    private final ICameraPresenterView view;
    /**
     * Null until setCallback and again after cancelTakePicture; while null, results are dropped.
     */
    private RequestDataCallback<String> callback;
    private Class<?> cropActivity;

    public CameraPresenter(Activity activity, ICameraPresenterView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public ICameraPresenterView getIView() {
        return view;
    }

    public void setCallback(RequestDataCallback<String> callback, Class<?> cropActivity) {
        this.callback = callback;
        this.cropActivity = cropActivity;
    }

    public void openCamera() {
        // Sets no output file, so the camera returns only a small bitmap in the result's data
        // extra, which onActivityResult saves.
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    public void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_ALBUM);
    }

    public void cancelTakePicture() {
        callback = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result, an empty intent or no callback ends here without calling back.
        if (resultCode != Activity.RESULT_OK || data == null || callback == null) {
            return;
        }
        String path = null;
        if (requestCode == REQUEST_CAMERA) {
            Object bitmap = data.getExtras() == null ? null : data.getExtras().get("data");
            if (bitmap instanceof Bitmap) {
                path = saveBitmap((Bitmap) bitmap);
            }
        } else if (requestCode == REQUEST_ALBUM) {
            path = copyImage(data.getData());
        } else if (requestCode == REQUEST_CROP) {
            // Passes the crop activity's path straight through, null if it set none, and skips the
            // crop step so the image is not cropped twice.
            callback.dataCallback(data.getStringExtra(EXTRA_PATH));
            return;
        }
        // Saving or copying failed, or the request code is unknown, so no callback is made.
        if (path == null) {
            return;
        }
        if (cropActivity != null) {
            Intent crop = new Intent(activity, cropActivity);
            crop.putExtra(EXTRA_PATH, path);
            activity.startActivityForResult(crop, REQUEST_CROP);
        } else {
            callback.dataCallback(path);
        }
    }

    private File newImageFile() {
        // Names the file from the current time in milliseconds, as img_<millis>.jpg, inside
        // FileUtil.getAppDir().
        return new File(FileUtil.getAppDir(), "img_" + System.currentTimeMillis() + ".jpg");
    }

    private String saveBitmap(Bitmap bitmap) {
        File file = newImageFile();
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                // JPEG at quality 90; the finally block closes the stream even if compress throws.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    private String copyImage(Uri uri) {
        if (uri == null) {
            return null;
        }
        File file = newImageFile();
        try {
            // Reads through the ContentResolver because the album returns a content uri, not a
            // file path; a null stream means the provider could not open it.
            InputStream in = activity.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            OutputStream out;
            try {
                out = new FileOutputStream(file);
            } catch (IOException e) {
                // Closes the already opened input before rethrowing, so the outer catch returns
                // null without leaving it open.
                in.close();
                throw e;
            }
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
            return file.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            return null;
        }
    }
}
