package com.lorneren.rnui;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.facebook.react.bridge.ContextBaseJavaModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class MediaModule extends ContextBaseJavaModule {

    MediaModule(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "RNUIMedia";
    }

    @ReactMethod
    public void getVideoDuration(String path, Promise promise) {
        path = checkPath(path);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // The duration comes as a string of milliseconds and is rounded up to seconds, so 1500
            // becomes 2; a missing value makes parseInt throw, which rejects the promise.
            int duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            promise.resolve((int) Math.ceil(duration / 1e3));
        } catch (Exception e) {
            e.printStackTrace();
            promise.reject(e);
        } finally {
            try {
                retriever.release();
            } catch (IOException ignore) {
            }
        }
    }

    @ReactMethod
    public void getVideoThumb(String path, Promise promise) {
        path = checkPath(path);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // The time is in microseconds, so this asks for a frame near the start; a null bitmap
            // makes compress throw and rejects the promise.
            Bitmap bitmap = retriever.getFrameAtTime(1L);
            File videoFile = new File(path);
            // "/a/clip.mp4" yields "/a/clip_thumb.png"; a name without a dot makes substring
            // throw, which rejects the promise.
            File thumbFile = new File(videoFile.getParent() + "/" + videoFile.getName().substring(0, videoFile.getName().lastIndexOf('.')) + "_thumb.png");
            try (OutputStream os = new FileOutputStream(thumbFile)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                os.flush();
            }
            promise.resolve("file://" + thumbFile.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
            promise.reject(e);
        } finally {
            try {
                retriever.release();
            } catch (IOException ignore) {
            }
        }
    }

    public static String checkPath(String path) {
        if (!TextUtils.isEmpty(path) && path.startsWith("file://")) {
            path = path.substring(6);
        }
        return path;
    }

}
