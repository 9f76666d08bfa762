package com.lorneren.rnui;

import android.os.Environment;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

public class FileSystemModule extends ReactContextBaseJavaModule {

    private final ReactApplicationContext reactContext;

    FileSystemModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public Map<String, Object> getConstants() {
        // Every entry is an absolute path in app-specific external storage; DATA_DIRECTORY is the
        // parent of the external cache directory, and "Documents" is passed as a literal
        // subdirectory name.
        HashMap<String, Object> constants = new HashMap<>();
        constants.put("DATA_DIRECTORY", reactContext.getExternalCacheDir().getParent());
        constants.put("CACHE_DIRECTORY", reactContext.getExternalCacheDir().getAbsolutePath());
        constants.put("MUSIC_DIRECTORY", reactContext.getExternalFilesDir(Environment.DIRECTORY_MUSIC).getAbsolutePath());
        constants.put("MOVIES_DIRECTORY", reactContext.getExternalFilesDir(Environment.DIRECTORY_MOVIES).getAbsolutePath());
        constants.put("DOCUMENT_DIRECTORY", reactContext.getExternalFilesDir("Documents").getAbsolutePath());
        constants.put("PICTURES_DIRECTORY", reactContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath());
        return constants;
    }

    @Override
    public String getName() {
        return "RNUIFileSystem";
    }

    @ReactMethod
    public void deleteFile(String path, Promise promise) {
        // Resolves true whenever no exception escapes, whether or not the path existed, because
        // the boolean results of the delete calls are not checked.
        try {
            deleteFile(path);
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    public void deleteFile(String path) {
        File file = new File(checkPath(path));
        if (!file.exists()) {
            return;
        }
        // Children go first because File.delete fails on a non-empty directory; listFiles returns
        // null on an I/O error, and then only the directory itself is tried.
        if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    deleteFile(child.getAbsolutePath());
                }
            }
            file.delete();
        }
    }

    @ReactMethod
    public void copyFile(String fromFile, String toFile, Promise promise) {
        try {
            // Stays false, so the promise resolves false instead of rejecting, when the source is
            // missing, not a regular file or unreadable.
            boolean isSuccess = false;
            File file = new File(checkPath(fromFile));
            if (file.exists() && file.isFile() && file.canRead()) {
                File destFile = new File(checkPath(toFile));
                if (!destFile.exists()) {
                    // Creates missing parent directories; an existing destination is truncated and
                    // overwritten by the FileOutputStream.
                    destFile.getParentFile().mkdirs();
                }
                // try-with-resources closes both streams even when a read or write throws, and
                // that exception then rejects the promise.
                try (FileInputStream fosFrom = new FileInputStream(checkPath(fromFile));
                     FileOutputStream fosTo = new FileOutputStream(destFile)) {
                    byte buffer[] = new byte[1024];
                    int len;
                    while (-1 != (len = fosFrom.read(buffer))) {
                        fosTo.write(buffer, 0, len);
                    }
                    fosTo.flush();
                }
                isSuccess = true;
            }
            promise.resolve(isSuccess);
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    @ReactMethod
    public void hasFile(String path, Promise promise) {
        try {
            File file = new File(checkPath(path));
            promise.resolve(file.exists() && file.isFile() && file.canRead());
        } catch (Exception e) {
            promise.resolve(false);
        }
    }

    // Strips a "file://" scheme prefix, keeping the leading slash
    public static String checkPath(String path) {
        if (path != null && !path.equals("") && path.startsWith("file://")) {
            path = path.substring(6);
        }
        return path;
    }

}
