/*
 * Fills the overlay of CallScreenService with the incoming-call layout. The base inflates that
 * layout from getLayoutId, passes it to initView, and later calls showCaller with the contact it
 * looked up. Answer hands the call to the platform and leaves this overlay attached. Decline ends
 * the call and asks CallController to stop this service, whose onDestroy removes the window.
 */
package com.welvobex.phonebookios9.services;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvobex.phonebookios9.R;
import com.welvobex.phonebookios9.controllers.CallController;
import com.welvobex.phonebookios9.models.ContactModel;
import com.welvobex.phonebookios9.utils.CallUtil;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * The ringing overlay: the caller with answer and decline. Answering leaves the screen to the
 * in-call overlay that OFFHOOK starts; declining ends the call and stops this screen.
 */
public class IncommingRingingCallScreenService extends CallScreenService {
    private TextView txvLayoutIncomingcallName, txvLayoutIncomingcallTypephone;
    private CircleImageView civLayoutIncomingcallAvatar;
    private ImageView imvLayoutIncomingcallAnswer, imvLayoutIncomingcallDecline;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_incomingcall;
    }

    @Override
    protected void initView(View view) {
        txvLayoutIncomingcallName = (TextView) view.findViewById(R.id.txv_layout_incomingcall__name);
        txvLayoutIncomingcallTypephone = (TextView) view.findViewById(R.id.txv_layout_incomingcall__typephone);
        civLayoutIncomingcallAvatar = (CircleImageView) view.findViewById(R.id.civ_layout_incomingcall__avatar);
        imvLayoutIncomingcallAnswer = (ImageView) view.findViewById(R.id.imv_layout_incomingcall__answer);
        imvLayoutIncomingcallDecline = (ImageView) view.findViewById(R.id.imv_layout_incomingcall__decline);
        imvLayoutIncomingcallAnswer.setOnClickListener(this);
        imvLayoutIncomingcallDecline.setOnClickListener(this);
    }

    @Override
    protected void showCaller(ContactModel contactModel, String phoneNumber) {
        // A contact without a name is treated like no contact: only the raw number is shown, and
        // the type line and avatar are left as they were. A known contact without a photo likewise
        // keeps the existing avatar.
        if (contactModel != null && contactModel.getName() != null) {
            txvLayoutIncomingcallName.setText(contactModel.getName());
            txvLayoutIncomingcallTypephone.setText(contactModel.getTypePhone());
            if (contactModel.getAvatar() != null) {
                civLayoutIncomingcallAvatar.setImageBitmap(contactModel.getAvatar());
            }
        } else {
            txvLayoutIncomingcallName.setText(phoneNumber);
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by reference. Answering alone does not stop this service.
        if (v == imvLayoutIncomingcallAnswer) {
            CallUtil.answerCall(this);
        } else if (v == imvLayoutIncomingcallDecline) {
            // The call is ended before the service is stopped. Stopping removes the window through
            // CallScreenService.onDestroy.
            CallUtil.endCall(this);
            CallController.getInstance(this).stopIncommingService();
        }
    }
}
