package com.jalrovik.uisdk.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * Calls onSingleClick once for a burst of taps: a tap within MIN_CLICK_INTERVAL of the last one is
 * dropped.
 */
public abstract class OnSingleClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_INTERVAL = 500;

    private long lastClickTime = -MIN_CLICK_INTERVAL;

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        long sinceLast = now - lastClickTime;
        lastClickTime = now;
        if (sinceLast >= MIN_CLICK_INTERVAL) {
            onSingleClick(v);
        }
    }

    public abstract void onSingleClick(View v);
}
