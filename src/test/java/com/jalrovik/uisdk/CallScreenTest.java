/*
 * Robolectric tests of the call screen and the tap filter. One follows the settings overlay and
 * feedback page through button clicks; the other feeds OnSingleClickListener taps at chosen clock
 * times. idle runs queued main-looper work, so fragment transactions land before each assertion.
 */
package com.jalrovik.uisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jalrovik.uisdk.utils.OnSingleClickListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CallScreenTest {

    @Test
    public void settingsOverlayAndFeedbackPageFollowTheViewModel() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XyCallActivity.class)
                .putExtra("name", "Weekly").putExtra("number", "01019000123")
                .putExtra("password", "1234").putExtra("muteVideo", true).putExtra("muteMic", false);
        // setup moves the activity through create, start and resume, so the LiveData observers are
        // active when the buttons are clicked.
        XyCallActivity activity = Robolectric.buildActivity(XyCallActivity.class, intent).setup().get();
        assertEquals("Weekly", ((TextView) activity.findViewById(R.id.tv_meeting_name)).getText().toString());
        assertEquals("01019000123", ((TextView) activity.findViewById(R.id.tv_meeting_number)).getText().toString());

        activity.findViewById(R.id.btn_settings).performClick();
        idle();
        // iv_back is found only while the settings fragment is attached, so its presence and later
        // absence show the fragment was added and then removed.
        assertNotNull(activity.findViewById(R.id.iv_back));
        activity.findViewById(R.id.iv_back).performClick();
        idle();
        assertNull(activity.findViewById(R.id.iv_back));

        activity.findViewById(R.id.btn_settings).performClick();
        idle();
        // The settings page is reopened first, because the test reaches csl_feed_back through it.
        activity.findViewById(R.id.csl_feed_back).performClick();
        idle();
        View feedBack = activity.findViewById(R.id.ll_feed_back);
        assertEquals(View.VISIBLE, feedBack.getVisibility());
        activity.findViewById(R.id.btn_feed_back_back).performClick();
        idle();
        assertEquals(View.GONE, feedBack.getVisibility());
    }

    @Test
    public void singleClickDropsATapWithinItsIntervalAndPassesOneAfter() {
        int[] clicks = new int[1];
        OnSingleClickListener listener = new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                clicks[0]++;
            }
        };
        // lastClickTime starts at minus the interval, so the first tap passes. The tap 100 ms
        // later is dropped but still moves lastClickTime. The tap 1000 ms after that is measured
        // from it: 1000 ≥ 500, so it passes and the count reaches 2.
        listener.onClick(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        listener.onClick(null);
        assertEquals(1, clicks[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        listener.onClick(null);
        assertEquals(2, clicks[0]);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
