/*
 * Downloads a GIF over HTTP on a new background thread, holds the whole response in memory, and
 * decodes it into a GifDrawable. It then posts one callback to the main looper: onLoaded with the
 * drawable, or onFailed when anything went wrong. Each call starts its own thread with no way to
 * cancel it, so the callback can arrive after the requesting screen has closed.
 */
package com.app.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 从网络加载 GIF：后台线程下载，结果在主线程交给监听器
 */
public class GifHelper {

    public static void loadGif(final String url, GifImageView imageView, final GifLoadListener listener) {
        // The handler is bound to the main looper rather than the caller's thread, so the listener
        // always runs on the main thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                GifDrawable drawable = null;
                HttpURLConnection connection = null;
                InputStream in = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    // Connect and read each time out after 10 seconds; a stalled server then ends
                    // in onFailed through the thrown exception.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    in = connection.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    int n;
                    // Reads until read returns -1 at end of stream, so the full body is buffered
                    // before decoding.
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                    in.close();
                    connection.disconnect();
                    drawable = new GifDrawable(out.toByteArray());
                } catch (Exception e) {
                    drawable = null;
                } finally {
                    // The finally block closes the stream and disconnects on every path, ignoring
                    // errors from close.
                    if (in != null) {
                        try {
                            in.close();
                        } catch (Exception ignored) {
                        }
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                // The anonymous Runnable can only capture a final variable, so the result is
                // copied into one.
                final GifDrawable result = drawable;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) {
                            return;
                        }
                        if (result != null) {
                            listener.onLoaded(result);
                        } else {
                            listener.onFailed();
                        }
                    }
                });
            }
        }.start();
    }

    public interface GifLoadListener {
        void onLoaded(GifDrawable gifDrawable);

        void onFailed();
    }
}
