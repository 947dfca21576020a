/*
 * Reuses the outgoing-call layout as the overlay for an answered call, filled by the start
 * sequence of CallScreenService. The mute and speaker toggles change the audio state directly
 * through CallUtil. Every button click stops this service first. End call also ends the call and
 * clears the stored off-hook flag, while Keypad, Contacts and Add call then open
 * ProgressCallActivity with their own key.
 */
package com.welvobex.phonebookios9.services;

import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvobex.phonebookios9.R;
import com.welvobex.phonebookios9.configs.Constant;
import com.welvobex.phonebookios9.controllers.CallController;
import com.welvobex.phonebookios9.models.ContactModel;
import com.welvobex.phonebookios9.utils.CallUtil;
import com.welvobex.phonebookios9.utils.SharedPreferencesUtil;
import com.welvobex.phonebookios9.widgets.checkbox.CheckBoxNormalIos;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * The in-call overlay of an answered incoming call, with the outgoing screen's layout: the caller,
 * mute and speaker toggles, end call, and Keypad, Add call and Contacts through
 * ProgressCallActivity, which starts this screen again on return.
 */
public class OffHookCallScreenService extends CallScreenService implements CompoundButton.OnCheckedChangeListener {
    private TextView txvLayoutOutgoingcallPhonenumber, txvLayoutOutgoingcallTypephone;
    private CircleImageView pivLayoutOutgoingcall;
    private ImageView btnLayoutOutgoingcallDeceline;
    private CheckBoxNormalIos imvLayoutOutgoingcallMute, imvLayoutOutgoingcallSpeaker;
    private Button imvLayoutOutgoingcallKeypad, imvLayoutOutgoingcallAddcall, imvLayoutOutgoingcallContacts;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_outgoingcall;
    }

    @Override
    protected void initView(View view) {
        txvLayoutOutgoingcallPhonenumber = (TextView) view.findViewById(R.id.txv_layout_outgoingcall_phonenumber);
        txvLayoutOutgoingcallTypephone = (TextView) view.findViewById(R.id.txv_layout_outgoingcall_typephone);
        pivLayoutOutgoingcall = (CircleImageView) view.findViewById(R.id.piv_layout_outgoingcall);
        btnLayoutOutgoingcallDeceline = (ImageView) view.findViewById(R.id.btn_layout_outgoingcall_deceline);
        imvLayoutOutgoingcallMute = (CheckBoxNormalIos) view.findViewById(R.id.imv_layout_outgoingcall_mute);
        imvLayoutOutgoingcallSpeaker = (CheckBoxNormalIos) view.findViewById(R.id.imv_layout_outgoingcall_speaker);
        imvLayoutOutgoingcallKeypad = (Button) view.findViewById(R.id.imv_layout_outgoingcall_keypad);
        imvLayoutOutgoingcallAddcall = (Button) view.findViewById(R.id.imv_layout_outgoingcall_addcall);
        imvLayoutOutgoingcallContacts = (Button) view.findViewById(R.id.imv_layout_outgoingcall_contacts);

        btnLayoutOutgoingcallDeceline.setOnClickListener(this);
        imvLayoutOutgoingcallKeypad.setOnClickListener(this);
        imvLayoutOutgoingcallAddcall.setOnClickListener(this);
        imvLayoutOutgoingcallContacts.setOnClickListener(this);
        imvLayoutOutgoingcallMute.setOnCheckedChangeListener(this);
        imvLayoutOutgoingcallSpeaker.setOnCheckedChangeListener(this);
    }

    @Override
    protected void showCaller(ContactModel contactModel, String phoneNumber) {
        if (contactModel != null && contactModel.getName() != null) {
            txvLayoutOutgoingcallPhonenumber.setText(contactModel.getName());
            // A contact without a photo keeps the avatar from the layout. Only the name replaces
            // the number on the top line.
            if (contactModel.getAvatar() != null) {
                pivLayoutOutgoingcall.setImageBitmap(contactModel.getAvatar());
            }
        } else {
            txvLayoutOutgoingcallPhonenumber.setText(phoneNumber);
        }
        // The type line is set to In call for every caller, known or not, instead of a phone type.
        txvLayoutOutgoingcallTypephone.setText("In call");
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each toggle maps straight to audio state. Speaker also puts AudioManager into
        // MODE_IN_CALL inside CallUtil, while mute only sets the microphone.
        if (buttonView == imvLayoutOutgoingcallSpeaker) {
            CallUtil.setCallSpeaker(this, isChecked);
        } else if (buttonView == imvLayoutOutgoingcallMute) {
            CallUtil.setMicrophoneMute(this, isChecked);
        }
    }

    @Override
    public void onClick(View v) {
        // End call returns early so that stopOffHookService runs once and none of the
        // ProgressCallActivity branches below is reached. The off-hook flag is cleared after the
        // stop, recording that no answered call remains.
        if (v == btnLayoutOutgoingcallDeceline) {
            CallUtil.endCall(this);
            CallController.getInstance(this).stopOffHookService();
            SharedPreferencesUtil.setStateOffHookCall(this, false);
            return;
        }
        // Stopping here removes the full-screen overlay window before ProgressCallActivity opens.
        // A click on a view matching none of the three still stops the service.
        CallController.getInstance(this).stopOffHookService();
        if (v == imvLayoutOutgoingcallKeypad) {
            openProgressCall(Constant.KEY_INTENT_KEYPAD);
        } else if (v == imvLayoutOutgoingcallContacts) {
            openProgressCall(Constant.KEY_INTENT_CONTACT);
        } else if (v == imvLayoutOutgoingcallAddcall) {
            openProgressCall(Constant.KEY_INTENT_ADDCALL);
        }
    }
}
