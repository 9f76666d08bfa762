/*
 * Starts other activities for JavaScript: a bare action, a named component with string extras,
 * this app's settings page and a video viewer. It also checks whether a package is installed. Each
 * launch goes through the React context instead of an activity, and starting an activity from a
 * non-activity context requires a new task, which is why every intent here adds
 * FLAG_ACTIVITY_NEW_TASK. Only openApp and canOpenApp answer through a promise.
 */
package com.lorneren.rnui;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.io.File;

public class LinkingModule extends ReactContextBaseJavaModule {

    private final ReactApplicationContext reactContext;
    private final String TAG = "LinkingModule";

    public LinkingModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return "RNUILinking";
    }

    @ReactMethod
    public void sendIntent(String action) {
        Intent intent = new Intent(action);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        reactContext.startActivity(intent);
    }

    @ReactMethod
    public void openApp(String pkgName, String clsName, String queryString, Promise promise) {
        Log.i(TAG, "openApp() => " + pkgName + "," + clsName + "," + queryString);
        try {
            ComponentName componentName = new ComponentName(pkgName, clsName);
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(componentName);
            if (queryString != null) {
                // The query is split on "&" and each item on "=": "a=1&b" adds extras a="1" and
                // b="", while an item with more than one "=", such as "a=1=2", adds an extra with
                // an empty key and an empty value.
                String[] query = queryString.split("&");
                if (query.length > 0) {
                    for (String item : query) {
                        String[] itemArr = item.split("=");
                        String k = "";
                        String v = "";
                        if (itemArr.length == 1) {
                            k = itemArr[0];
                        } else if (itemArr.length == 2) {
                            k = itemArr[0];
                            v = itemArr[1];
                        }
                        if (itemArr.length > 0) {
                            intent.putExtra(k, v);
                        }
                    }
                }
            }
            reactContext.startActivity(intent);
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    @ReactMethod
    public void canOpenApp(String pkgName, Promise promise) {
        Log.i(TAG, "openApp() => " + pkgName);
        PackageInfo packageInfo = null;
        try {
            // Resolves true only when the package manager knows the package; an unknown one throws
            // NameNotFoundException, which is logged and leaves packageInfo null.
            packageInfo = reactContext.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        promise.resolve(packageInfo != null);
    }

    @ReactMethod
    public void openApplicationDetailsSettings() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The "package:" URI carrying this app's own package name selects this app's details page
        // in system settings.
        intent.setData(Uri.parse("package:" + reactContext.getPackageName()));
        reactContext.startActivity(intent);
    }

    @ReactMethod
    public void openVideo(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        path = Uri.parse(path).getPath();
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            intent.setDataAndType(Uri.fromFile(file), "video/*");
        } else {
            intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            // The authority is the package name plus ".provider"; getUriForFile throws
            // IllegalArgumentException for a file outside that provider's configured paths.
            Uri contentUri = FileProvider.getUriForFile(reactContext, reactContext.getPackageName() + ".provider", file);
            intent.setDataAndType(contentUri, "video/*");
        }
        reactContext.startActivity(intent);
    }

}
