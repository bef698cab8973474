/*
 * Inflates the dialog layout, sends clicks on both buttons to one handler, and forwards the chosen
 * index to the host activity, which must implement OnSelectedButtonListener.
 */
package com.dalvabex.virtualgirltrick;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Unlock dialog shown over the mode screen. Close reports index 1 and Watch reports index 2 to
 * the host activity.
 */
public class DialogFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_dialog, container, false);

        v.findViewById(R.id.buttonClose).setOnClickListener(this);
        v.findViewById(R.id.buttonWatch).setOnClickListener(this);

        return v;
    }

    @Override
    public void onClick(View v) {

        OnSelectedButtonListener activityCallback;
        activityCallback = (OnSelectedButtonListener)getActivity();
        // Every id other than buttonClose maps to 2, which is safe only because just these two
        // buttons are wired.
        activityCallback.onDialogSelected(v.getId() == R.id.buttonClose ? 1 : 2);
    }
}
