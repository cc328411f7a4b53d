/*
 * Base dialog fragment for the device-login dialogs; its only override saves no instance state.
 */
package com.android.turingcat.devlogin.dialogfragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class BaseDevLoginDialogFragment extends DialogFragment {

    // Intentionally saves no instance state.
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }
}
