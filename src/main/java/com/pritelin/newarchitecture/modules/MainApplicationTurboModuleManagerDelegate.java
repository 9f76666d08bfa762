package com.pritelin.newarchitecture.modules;

import com.facebook.jni.HybridData;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactPackageTurboModuleManagerDelegate;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.soloader.SoLoader;

import java.util.List;

/**
 * Class responsible to load the TurboModules. This class has native methods and needs a
 * corresponding C++ implementation to work correctly.
 */
public class MainApplicationTurboModuleManagerDelegate extends ReactPackageTurboModuleManagerDelegate {

    /**
     * Static and volatile so every delegate in the process sees the library as loaded once it is.
     */
    private static volatile boolean sIsSoLibraryLoaded;

    protected MainApplicationTurboModuleManagerDelegate(
            ReactApplicationContext reactApplicationContext, List<ReactPackage> packages) {
        super(reactApplicationContext, packages);
    }

    @Override
    protected native HybridData initHybrid();

    /**
     * Implemented in pritelin_appmodules; answers whether native code can build the named
     * module.
     */
    native boolean canCreateTurboModule(String moduleName);

    /**
     * Loads the app's native module library, once.
     */
    @Override
    protected synchronized void maybeLoadOtherSoLibraries() {
        // Checked under the method's lock, so concurrent calls on one delegate load the library
        // once.
        if (!sIsSoLibraryLoaded) {
            SoLoader.loadLibrary("pritelin_appmodules");
            sIsSoLibraryLoaded = true;
        }
    }

    /**
     * Builder class for {@link
     * MainApplicationTurboModuleManagerDelegate}
     */
    public static class Builder
            extends ReactPackageTurboModuleManagerDelegate.Builder {

        /**
         * The base builder calls this with the context and the app's package list.
         */
        @Override
        protected MainApplicationTurboModuleManagerDelegate build(
                ReactApplicationContext context, List<ReactPackage> packages) {
            return new MainApplicationTurboModuleManagerDelegate(
                    context, packages);
        }
    }
}
