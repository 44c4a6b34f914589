/*
 * Loads images for ImageViews on a shared pool of two background threads and sets each bitmap on
 * the main thread. Nothing is cached, so every call downloads again. Two loads into the same view
 * may finish in either order.
 */
package com.telvirio.ui.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台下载图片，在主线程设置；下载失败时保持原样
 */
public class ImageLoader {
    private static final ExecutorService executor = Executors.newFixedThreadPool(2);

    public static void load(final ImageView view, final String url) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // try-with-resources closes the stream whether decoding succeeds or not.
                try (InputStream in = new URL(url).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    // decodeStream returns null for data that is not an image. The view is then
                    // left untouched and nothing is logged.
                    if (bitmap == null) {
                        return;
                    }
                    // An ImageView may only be changed on the main thread, hence the post.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            view.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    // Network and I/O errors are logged and otherwise ignored.
                    Log.w("ImageLoader", "not loaded: " + url + " " + e);
                }
            }
        });
    }
}
