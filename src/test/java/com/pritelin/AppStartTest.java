/*
 * Starts MainActivity under Robolectric and checks that a launch-screen dialog shows over a
 * ReactRootView for the pritelin component, with a transparent status bar. It then drives
 * RNUILaunchScreen's hide and show through JsSide.
 */
package com.pritelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Color;
import android.view.ViewGroup;

import com.facebook.react.ReactRootView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsWithLaunchScreenOverReactRootView() throws Exception {
        // ShadowDialog.getLatestDialog returns the last dialog shown, here the one opened during
        // startup.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog launchScreen = ShadowDialog.getLatestDialog();
        // The first child of the content frame is the root view the activity set.
        Object content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("Launch screen showing: " + launchScreen.isShowing());
        System.out.println("Content view: " + content.getClass().getName());
        System.out.println("Main component: " + ((ReactRootView) content).getJSModuleName());

        assertTrue(launchScreen.isShowing());
        assertEquals(Color.TRANSPARENT, activity.getWindow().getStatusBarColor());
        assertEquals("pritelin", ((ReactRootView) content).getJSModuleName());

        // RNUILaunchScreen, as the JS side calls it once the app has rendered
        JsSide js = new JsSide();
        // Makes activity the context's current activity, so the module has a window to show its
        // dialog over.
        js.context.onHostResume(activity);
        js.call("RNUILaunchScreen", "hide");
        assertFalse(launchScreen.isShowing());
        js.call("RNUILaunchScreen", "show");
        // show is expected to create a new dialog after hide, so the latest dialog is fetched
        // again.
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        // A second show before hide keeps the one dialog, which hide then dismisses
        js.call("RNUILaunchScreen", "show");
        js.call("RNUILaunchScreen", "hide");
        assertFalse(shown.isShowing());
    }
}
