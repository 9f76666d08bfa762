/*
 * Loads the fabricjni native library when the class is first used, then lets native code register
 * the app's custom Fabric components into a given ComponentFactory; register creates an instance
 * whose constructor calls the native initHybrid and keeps the returned HybridData in mHybridData.
 */
package com.pritelin.newarchitecture.components;

import com.facebook.jni.HybridData;
import com.facebook.react.fabric.ComponentFactory;
import com.facebook.soloader.SoLoader;

/** Class responsible to load the custom Fabric Components for the app. */
public class MainComponentsRegistry {

    static {
        SoLoader.loadLibrary("fabricjni");
    }

    private final HybridData mHybridData;

    private MainComponentsRegistry(ComponentFactory componentFactory) {
        mHybridData = initHybrid(componentFactory);
    }

    private native HybridData initHybrid(ComponentFactory componentFactory);

    public static MainComponentsRegistry register(
            ComponentFactory componentFactory) {
        return new MainComponentsRegistry(componentFactory);
    }
}
