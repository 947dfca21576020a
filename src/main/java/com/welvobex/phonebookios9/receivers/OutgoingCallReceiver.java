package com.welvobex.phonebookios9.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.welvobex.phonebookios9.configs.Var;
import com.welvobex.phonebookios9.controllers.CallController;
import com.welvobex.phonebookios9.utils.SharedPreferencesUtil;
import com.welvobex.phonebookios9.utils.logs.LogUtil;

/**
 * Shows the outgoing-call screen for calls dialed on this device while the user has it enabled.
 */
public class OutgoingCallReceiver extends BroadcastReceiver {
    public static final String TAG = "OutgoingCallReceiver";
    private Context mContext;
    private static int mPreviousState = -1;

    public OutgoingCallReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")
                && context != null) {

            mContext = context;
            // ProgressCallActivity checks this flag first when it restores a call screen.
            SharedPreferencesUtil.setStateOutgoingCall(mContext, true);
            TelephonyManager tmgr = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            MyPhoneStateListener phoneListener = new MyPhoneStateListener();
            String phoneNumber = intent
                    .getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            // Stored before listening, so the number is in place when OFFHOOK starts the outgoing
            // service.
            SharedPreferencesUtil.saveStrPref(mContext, "PHONE_NUMBER",
                    phoneNumber);
            tmgr.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    private class MyPhoneStateListener extends PhoneStateListener {
        /**
         * Whether this listener's call has gone off hook, so that the IDLE after it ends the call.
         */
        private boolean mOffHook = false;

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            Var.isCalled = true;
            LogUtil.getLogger().d(TAG, "state=" + state);
            // The IDLE that ends the call clears the outgoing flag, so this listener then ignores
            // callbacks until the next NEW_OUTGOING_CALL sets it again. The IDLE heard on
            // registering, before OFFHOOK, leaves the flag on.
            if (mContext != null && SharedPreferencesUtil.isEnableOutgoing(mContext)
                    && SharedPreferencesUtil.isStateOutgoingCall(mContext)) {
                // Only the first OFFHOOK starts the service. There is no RINGING branch.
                if (state == TelephonyManager.CALL_STATE_OFFHOOK && mPreviousState != TelephonyManager.CALL_STATE_OFFHOOK) {
                    CallController.getInstance(mContext).startOutgoingService();
                    SharedPreferencesUtil.setStateOutgoingCall(mContext, true);
                } else if (state == TelephonyManager.CALL_STATE_IDLE && mPreviousState == TelephonyManager.CALL_STATE_OFFHOOK) {
                    CallController.getInstance(mContext).stopOutgoingService();
                    SharedPreferencesUtil.setStateOutgoingCall(mContext, false);
                    mPreviousState = -1;
                }

                // Also runs after IDLE, so the stored state becomes IDLE rather than -1.
                mPreviousState = state;
            }
            // Once its call has ended, this listener stops listening, so listeners don't pile up
            // call after call.
            if (state == TelephonyManager.CALL_STATE_IDLE && mOffHook) {
                ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE))
                        .listen(this, PhoneStateListener.LISTEN_NONE);
            }
            mOffHook = state == TelephonyManager.CALL_STATE_OFFHOOK;
        }
    }
}
