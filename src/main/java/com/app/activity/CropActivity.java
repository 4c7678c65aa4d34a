/*
 * Activity with no screen of its own that does all its work in onCreate and finishes at once. crop
 * decodes the file at the "path" extra, cuts out the centered square, writes it as a JPEG at
 * quality 90 into FileUtil's app directory under a timestamped name and returns the new path. The
 * caller reads that path from the result intent.
 */
package com.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.app.presenter.CameraPresenter;
import com.app.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 裁剪页面：取 intent extra "path" 的图片中间最大的正方形，存成新文件，
 * 以 RESULT_OK 和 extra "path" 交回；图片读不出来时以 RESULT_CANCELED 返回
 */
public class CropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra or an unreadable file makes crop return null, which becomes
        // RESULT_CANCELED.
        String path = crop(getIntent().getStringExtra(CameraPresenter.EXTRA_PATH));
        if (path == null) {
            setResult(RESULT_CANCELED);
        } else {
            Intent data = new Intent();
            data.putExtra(CameraPresenter.EXTRA_PATH, path);
            setResult(RESULT_OK, data);
        }
        // The result is set before finish, in the same onCreate, so the caller gets it as soon as
        // this activity closes.
        finish();
    }

    private String crop(String source) {
        if (source == null) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(source);
        if (bitmap == null) {
            return null;
        }
        // Side of the largest square; e.g. a 1200x800 image gives size 800 and offsets (200, 0),
        // so 200 pixels are cut from each side.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2,
                (bitmap.getHeight() - size) / 2, size, size);
        File file = new File(FileUtil.getAppDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        try {
            // finally closes the stream even if compress throws; an IOException from opening or
            // closing the file returns null.
            OutputStream out = new FileOutputStream(file);
            try {
                square.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }
}
