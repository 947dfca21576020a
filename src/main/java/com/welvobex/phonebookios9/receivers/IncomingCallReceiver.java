/*
 * Turns a ringing call into the app's incoming-call screens while they are enabled in preferences.
 * A RINGING phone-state broadcast sets the incoming-call flag and registers a call-state listener.
 * That listener starts the incoming service on RINGING and swaps it for the off-hook service on
 * OFFHOOK. On IDLE it stops both services and clears both flags. The previous state is static and
 * shared by every receiver and listener, so a repeated callback for a state already entered does
 * nothing.
 */
package com.welvobex.phonebookios9.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.welvobex.phonebookios9.configs.Var;
import com.welvobex.phonebookios9.controllers.CallController;
import com.welvobex.phonebookios9.utils.SharedPreferencesUtil;
import com.welvobex.phonebookios9.utils.logs.LogUtil;

/**
 * Shows the incoming-call screens while the user has them enabled. Each RINGING broadcast
 * registers a call-state listener with TelephonyManager, which stops listening when its call ends.
 */
public class IncomingCallReceiver extends BroadcastReceiver {
    public static final String TAG = "IncomingCallReceiver";
    /**
     * Set per receiver instance in onReceive; the inner listener reads it through its outer
     * instance for every preference and service call.
     */
    private Context mContext;
    private boolean calling = false;
    /**
     * Static because each broadcast gets a new receiver instance. The value -1 means no state has
     * been seen yet, so the first RINGING or OFFHOOK passes the change checks below.
     */
    private static int mPreviousState = -1;

    public IncomingCallReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only ringing broadcasts get past this check; the later OFFHOOK and IDLE changes arrive
        // through the listener, not through this receiver.
        if (intent.getAction().equalsIgnoreCase("android.intent.action.PHONE_STATE")
                && intent.getStringExtra("state").equals(TelephonyManager.EXTRA_STATE_RINGING)
                && !intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {

            if (SharedPreferencesUtil.isEnableIncomming(context)) {
                try {
                    mContext = context;
                    // Set before registering, because the listener acts only while this flag is
                    // true.
                    SharedPreferencesUtil.setStateIncomingCall(context, true);

                    TelephonyManager tmgr = (TelephonyManager) context
                            .getSystemService(Context.TELEPHONY_SERVICE);
                    MyPhoneStateListener phoneListener = new MyPhoneStateListener();
                    // On registering, the system reports the current state at once, so the ringing
                    // in progress reaches onCallStateChanged and starts the incoming service.
                    tmgr.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
                } catch (Exception e) {
                    // Any failure is logged and dropped, and the flag set above stays as it is.
                    Log.e("Phone Receive Error", " " + e);
                }
            }
        }
    }

    private class MyPhoneStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Set on every callback, even when the preference checks below fail.
            Var.isCalled = true;
            LogUtil.getLogger().d(TAG, "" + state);
            if (mContext != null && SharedPreferencesUtil.isEnableIncomming(mContext) &&
                    SharedPreferencesUtil.isStateIncommingCall(mContext)) {
                // Trace of an answered call: RINGING starts the incoming service, OFFHOOK stops it
                // and starts the off-hook service, and IDLE stops both and clears the flags.
                if (state == TelephonyManager.CALL_STATE_OFFHOOK && mPreviousState != TelephonyManager.CALL_STATE_OFFHOOK) {
                    SharedPreferencesUtil.saveStrPref(mContext, "PHONE_NUMBER", incomingNumber);
                    CallController.getInstance(mContext).stopIncommingService();
                    CallController.getInstance(mContext).startOffHookService();
                    SharedPreferencesUtil.setStateOffHookCall(mContext, true);
                } else if (state == TelephonyManager.CALL_STATE_RINGING && mPreviousState != TelephonyManager.CALL_STATE_RINGING) {
                    SharedPreferencesUtil.saveStrPref(mContext, "PHONE_NUMBER", incomingNumber);
                    CallController.getInstance(mContext).startIncommingService();
                    SharedPreferencesUtil.setStateIncomingCall(mContext, true);
                } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                    CallController.getInstance(mContext).stopIncommingService();
                    CallController.getInstance(mContext).stopOffHookService();
                    SharedPreferencesUtil.setStateIncomingCall(mContext, false);
                    SharedPreferencesUtil.setStateOffHookCall(mContext, false);
                    mPreviousState = -1;
                }

                mPreviousState = state;
            }
            // The call this listener was registered for has ended, so it stops listening, and
            // listeners don't pile up call after call.
            if (state == TelephonyManager.CALL_STATE_IDLE) {
                ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE))
                        .listen(this, PhoneStateListener.LISTEN_NONE);
            }
        }
    }
}
