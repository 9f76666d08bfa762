/*
 * A call-settings screen that reads and changes shared meeting state rather than navigating
 * itself. In onCreate it takes the MeetingViewModel scoped to the host activity, so the activity
 * and its other fragments see the same instance. The back button clears the settings-page flag and
 * the feedback row sets the feedback-page flag, leaving the screen changes to whatever reacts to
 * those flags. The root view swallows touches, and a private helper can open the video
 * configuration dialog as a child fragment.
 */
package com.jalrovik.uisdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.jalrovik.uisdk.dialog.VideoConfigDialog;
import com.jalrovik.uisdk.utils.OnSingleClickListener;
import com.jalrovik.uisdk.viewmodel.MeetingViewModel;

public class CallSettingsFragment extends Fragment {

    private MeetingViewModel meetingViewModel;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them after a
     * configuration change or process death.
     */
    public CallSettingsFragment(){}

    @Override
    public void onAttach(@NonNull Context context){
        super.onAttach(context);
    }

    @Override
    public void onAttach(@NonNull Activity activity){
        super.onAttach(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Passing getActivity() as the owner shares one view model per activity; getActivity() is
        // non-null here because onCreate runs after attach.
        meetingViewModel  = new ViewModelProvider(getActivity(), new ViewModelProvider.NewInstanceFactory()).get(MeetingViewModel.class);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_call_settings, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.iv_back).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                 meetingViewModel.setShowSettingsPage(false);
            }
        });

        // Consume touches so they don't reach the views underneath
        view.setOnTouchListener((v, event) -> true);
        view.findViewById(R.id.csl_feed_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                meetingViewModel.setShowFeedBackPage(true);
            }
        });
    }


    private void showVideoConfiguration(){
        VideoConfigDialog dialog = new VideoConfigDialog();
        dialog.setCancelable(true);
        // Using the child fragment manager ties the dialog's lifecycle to this fragment, and the
        // tag lets it be found again by that name.
        dialog.show(getChildFragmentManager(), "videoConfigDialog");
    }
}
