/*
 * Holds the call screen's two page flags as LiveData; the setters write through setValue, so they
 * must run on the main thread, and observers get each new value.
 */
package com.jalrovik.uisdk.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Which pages are open over the call screen. XyCallActivity observes both flags.
 */
public class MeetingViewModel extends ViewModel {

    /**
     * Both start false, so a first observer shows neither page.
     */
    private final MutableLiveData<Boolean> showSettingsPage = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> showFeedBackPage = new MutableLiveData<>(false);

    public LiveData<Boolean> getShowSettingsPage() {
        return showSettingsPage;
    }

    public void setShowSettingsPage(boolean show) {
        showSettingsPage.setValue(show);
    }

    public LiveData<Boolean> getShowFeedBackPage() {
        return showFeedBackPage;
    }

    public void setShowFeedBackPage(boolean show) {
        showFeedBackPage.setValue(show);
    }
}
