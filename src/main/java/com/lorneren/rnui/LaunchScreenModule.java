/*
 * Shows and hides a full-screen launch dialog from JavaScript, using whatever activity is current
 * at call time. The dialog and activity live in static fields of the nested LaunchScreen class, so
 * all module instances share them, and native code can also drive them. show records the activity
 * weakly so that a later hide without an activity can still find it, and both methods post their
 * work to the UI thread.
 */
package com.lorneren.rnui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.lang.ref.WeakReference;

public class LaunchScreenModule extends ReactContextBaseJavaModule {

    private final ReactApplicationContext reactContext;

    LaunchScreenModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return "RNUILaunchScreen";
    }

    @ReactMethod
    public void show() {
        // getCurrentActivity may return null here, and show then does nothing.
        LaunchScreen.show(getCurrentActivity());
    }

    @ReactMethod
    public void hide() {
        LaunchScreen.hide(getCurrentActivity());
    }

    public static class LaunchScreen {
        private static Dialog mSplashDialog;
        /**
         * Weak so a destroyed activity can still be garbage-collected; hide(null) falls back to
         * it.
         */
        private static WeakReference<Activity> mActivity;

        public static void show(final Activity activity) {
            if (activity == null) {
                return;
            }
            mActivity = new WeakReference<Activity>(activity);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The dialog is built on the UI thread; a finishing activity is skipped so no
                    // window is attached to it, and a dialog already showing is kept so that hide()
                    // still reaches it.
                    if (!activity.isFinishing() && (mSplashDialog == null || !mSplashDialog.isShowing())) {
                        mSplashDialog = new Dialog(activity, R.style.LaunchScreenTheme);
                        mSplashDialog.setContentView(R.layout.launch_screen);
                        // Not cancelable, so the back button cannot close the splash before hide
                        // is called.
                        mSplashDialog.setCancelable(false);
                        if (!mSplashDialog.isShowing()) {
                            mSplashDialog.show();
                        }
                    }
                }
            });
        }

        /**
         * A null argument falls back to the activity recorded by the last show; if none was
         * recorded or it was collected, nothing happens.
         */
        public static void hide(Activity activity) {
            if (activity == null) {
                if (mActivity == null) {
                    return;
                }
                activity = mActivity.get();
            }
            if (activity == null) {
                return;
            }
            final Activity _activity = activity;
            _activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mSplashDialog != null && mSplashDialog.isShowing()) {
                        boolean isDestroyed = false;
                        // isDestroyed exists only from API 17, so older devices rely on
                        // isFinishing alone.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            isDestroyed = _activity.isDestroyed();
                        }
                        if (!_activity.isFinishing() && !isDestroyed) {
                            mSplashDialog.dismiss();
                        }
                        // Cleared even when dismiss is skipped for a finishing or destroyed
                        // activity, so the next show builds a fresh dialog.
                        mSplashDialog = null;
                    }
                }
            });

        }
    }

}
