/*
 * Registers the app's RNUI native modules with React Native: each createNativeModules call builds
 * seven new module instances bound to the given context, and the package adds no view managers.
 */
package com.lorneren.rnui;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RNUIPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Arrays.asList gives a fixed-size list, so callers can read it but cannot add or remove
        // modules.
        return Arrays.<NativeModule>asList(
                new DeviceInfoModule(reactContext),
                new FileSystemModule(reactContext),
                new LaunchScreenModule(reactContext),
                new LinkingModule(reactContext),
                new MediaModule(reactContext),
                new MediaRecorderModule(reactContext),
                new NotificationModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
