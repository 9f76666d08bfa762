/*
 * Shows the call screen and drives its two overlays through a MeetingViewModel. onCreate fills the
 * name and number from the launching intent, makes the settings button raise the settings flag and
 * the feedback back button lower the feedback flag, then observes both flags. A change to the
 * settings flag adds or removes CallSettingsFragment in fl_settings, found by its tag. A change to
 * the feedback flag switches ll_feed_back between VISIBLE and GONE.
 */
package com.jalrovik.uisdk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.jalrovik.uisdk.viewmodel.MeetingViewModel;

/**
 * The call screen. Started with the extras name, number, password, muteVideo and muteMic; the
 * settings and feedback pages over it follow the flags of its MeetingViewModel.
 */
public class XyCallActivity extends AppCompatActivity {

    private static final String SETTINGS_TAG = "callSettings";

    private MeetingViewModel meetingViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xy_call);
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.tv_meeting_name)).setText(intent.getStringExtra("name"));
        ((TextView) findViewById(R.id.tv_meeting_number)).setText(intent.getStringExtra("number"));

        // Scoped to this activity, so the flags survive a configuration change.
        meetingViewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(MeetingViewModel.class);
        findViewById(R.id.btn_settings).setOnClickListener(v -> meetingViewModel.setShowSettingsPage(true));
        findViewById(R.id.btn_feed_back_back).setOnClickListener(v -> meetingViewModel.setShowFeedBackPage(false));

        meetingViewModel.getShowSettingsPage().observe(this, this::showSettingsPage);
        meetingViewModel.getShowFeedBackPage().observe(this,
                show -> findViewById(R.id.ll_feed_back).setVisibility(show ? View.VISIBLE : View.GONE));
    }

    private void showSettingsPage(boolean show) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(SETTINGS_TAG);
        // Looking the fragment up by tag first means a repeated true adds no second fragment, and
        // a false with none shown commits nothing.
        if (show && fragment == null) {
            fragmentManager.beginTransaction().add(R.id.fl_settings, new CallSettingsFragment(), SETTINGS_TAG).commit();
        } else if (!show && fragment != null) {
            fragmentManager.beginTransaction().remove(fragment).commit();
        }
    }
}
