/*
 * Mirrors three stored booleans in three switches. initData first sets each switch from
 * SharedPreferencesUtil and only then registers this fragment as the single change listener.
 * onCheckedChanged tells the switches apart by identity and writes the new state back to that
 * switch's own key. The host activity must implement OnFragmentInteractionListener, which onAttach
 * checks.
 */
package com.welvobex.phonebookios9.fragments;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.welvobex.phonebookios9.R;
import com.welvobex.phonebookios9.bases.BaseFragment;
import com.welvobex.phonebookios9.utils.SharedPreferencesUtil;

/**
 * Switches for the incoming-call screen, the outgoing-call screen and the keypad sound.
 */
public class SettingsFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {

    private OnFragmentInteractionListener mListener;
    private Switch swtFragmentSettingsIncoming;
    private Switch swtFragmentSettingsOutgoing;
    private Switch swtFragmentSettingsSound;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails at attach time with the activity's name when the host does not implement the
            // interface.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the activity reference on detach keeps the fragment from holding an activity it
        // no longer belongs to.
        mListener = null;
    }

    @Override
    protected void initView(View view) {
        swtFragmentSettingsIncoming = (Switch) view.findViewById(R.id.swt_fragment_settings__incoming);
        swtFragmentSettingsOutgoing = (Switch) view.findViewById(R.id.swt_fragment_settings__outgoing);
        swtFragmentSettingsSound = (Switch) view.findViewById(R.id.swt_fragment_settings__sound);
    }

    @Override
    protected void initData() {
        // The stored values are shown before the listeners are set, so showing them writes nothing.
        swtFragmentSettingsIncoming.setChecked(SharedPreferencesUtil.isEnableIncomming(getActivity()));
        swtFragmentSettingsOutgoing.setChecked(SharedPreferencesUtil.isEnableOutgoing(getActivity()));
        swtFragmentSettingsSound.setChecked(SharedPreferencesUtil.isEnableSound(getActivity()));
        swtFragmentSettingsIncoming.setOnCheckedChangeListener(this);
        swtFragmentSettingsOutgoing.setOnCheckedChangeListener(this);
        swtFragmentSettingsSound.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Switches are compared by reference, so each must be the same object that initView found.
        // A button matching none of the three is ignored and writes nothing.
        if (buttonView == swtFragmentSettingsIncoming) {
            SharedPreferencesUtil.setEnableIncomming(getActivity(), isChecked);
        } else if (buttonView == swtFragmentSettingsOutgoing) {
            SharedPreferencesUtil.setEnableOutgoing(getActivity(), isChecked);
        } else if (buttonView == swtFragmentSettingsSound) {
            SharedPreferencesUtil.setEnableSound(getActivity(), isChecked);
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
