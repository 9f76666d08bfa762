package com.jalrovik.uisdk.dialog;

import androidx.fragment.app.DialogFragment;

/**
 * The video configuration dialog of the settings page.
 */
public class VideoConfigDialog extends DialogFragment {
}
