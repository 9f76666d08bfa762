/*
 * Stand-in for React Native's native side under Robolectric (see README.md): SoLoader looks for the
 * app's .so libraries, built for Android devices, which never load on the JVM. Its test mode loads
 * none; what needs them then fails where React Native calls into native code.
 */
package com.pritelin.shadows;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SoLoader.class)
public class ShadowSoLoader {

    @Implementation
    protected static void init(Context context, boolean nativeExopackage) {
        SoLoader.setInTestMode();
    }
}
