/*
 * Shows a full-screen call window as a system overlay while an outgoing call is placed, and lets
 * the user end the call, toggle speaker and mute, or move to the in-call activity. The first
 * onStartCommand builds the window through initState, initView and attachView, and attachView then
 * finds the widgets and calls setupData; later starts only rerun setupData. setupData reads the
 * number saved under PHONE_NUMBER, looks the contact up on a worker thread and fills the views on
 * the main thread. dettachLockScreenView or onDestroy removes the window and clears
 * mWindowManager, so the next start builds it again.
 */
package com.welvobex.phonebookios9.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvobex.phonebookios9.R;
import com.welvobex.phonebookios9.configs.Constant;
import com.welvobex.phonebookios9.controllers.CallController;
import com.welvobex.phonebookios9.models.ContactModel;
import com.welvobex.phonebookios9.models.MyDataModels;
import com.welvobex.phonebookios9.screens.MainActivity;
import com.welvobex.phonebookios9.screens.ProgressCallActivity;
import com.welvobex.phonebookios9.utils.CallUtil;
import com.welvobex.phonebookios9.utils.LockscreenUtil;
import com.welvobex.phonebookios9.utils.SharedPreferencesUtil;
import com.welvobex.phonebookios9.widgets.checkbox.CheckBoxNormalIos;

import de.hdodenhof.circleimageview.CircleImageView;

public class OutGoingCallService extends Service implements View.OnClickListener {
    private static final String TAG = "InCommingCallService";
    /**
     * Static and set to this service on each start; the listeners and the contact lookup use it as
     * their context.
     */
    private static Context mContext = null;

    /**
     * Assigned in onStartCommand, so getInstance returns null until the service has started once.
     */
    private static OutGoingCallService mInstance;

    private LayoutInflater mInflater = null;
    private WindowManager.LayoutParams mParams;
    private WindowManager mWindowManager;
    /**
     * Root of the inflated overlay; both removal paths call removeView only while it and
     * mWindowManager are both set.
     */
    private View mLockscreenView = null;
    /**
     * Refreshed on every start because stopSelf(int) stops the service only when the id matches
     * the most recent start request.
     */
    private int mServiceStartId = 0;

    private TextView txvLayoutOutgoingcallPhonenumber, txvLayoutOutgoingcallTypephone;
    private CircleImageView pivLayoutOutgoingcall;
    private ImageView btnLayoutOutgoingcallDeceline;
    private CheckBoxNormalIos imvLayoutOutgoingcallMute, imvLayoutOutgoingcallSpeaker;
    private Button imvLayoutOutgoingcallKeypad, imvLayoutOutgoingcallAddcall, imvLayoutOutgoingcallFacetime, imvLayoutOutgoingcallContacts;

    public OutGoingCallService() {
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    public static OutGoingCallService getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * mWindowManager acts as the "window built" flag: it is null on a first start or after a
     * removal, so the window is built; otherwise only the views are refreshed for a possibly new
     * number. mContext must be set first because initState reads it. START_NOT_STICKY keeps the
     * system from recreating the service after killing it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mContext = this;
        mInstance = this;
        mServiceStartId = startId;

        if (mWindowManager == null) {
            initState();
            initView();
            attachView();
            // The keyguard helper gets this context before its state is set to false; both removal
            // paths set it back to true.
            LockscreenUtil.initKeyguardService(mContext);
            LockscreenUtil.setStandardKeyguardState(false);
        } else {
            setupData();
        }

        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // If dettachLockScreenView already ran, both fields are null and this removes nothing.
        if (mWindowManager != null) {
            if (mLockscreenView != null) {
                mWindowManager.removeView(mLockscreenView);
                mLockscreenView = null;
                mWindowManager = null;
                stopSelf(mServiceStartId);
                LockscreenUtil.setStandardKeyguardState(true);
            }
        }
    }

    private void initState() {
        // A full-screen translucent TYPE_PHONE window that shows over the lock screen and asks to
        // dismiss a non-secure keyguard; FLAG_NOT_FOCUSABLE leaves key input to the windows behind
        // it.
        mParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // Added to the constructor's flags, which keep the overlay over the lock screen and
        // unfocusable.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        } else {
            mParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        // Obtained through mContext, which equals this service once onStartCommand has run.
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) mContext
                    .getSystemService(WINDOW_SERVICE);
        }
    }

    private void initView() {
        // The inflater is kept across rebuilds; the view is reinflated only after a removal path
        // has cleared it.
        if (mInflater == null) {
            mInflater = (LayoutInflater) getBaseContext().getSystemService(
                    LAYOUT_INFLATER_SERVICE);
        }
        if (mLockscreenView == null) {
            // Inflated with a null parent, so the window's size comes from mParams, not the layout
            // root's own attributes.
            mLockscreenView = mInflater.inflate(R.layout.layout_outgoingcall,
                    null);
        }
    }

    private void attachView() {
        // If any of the three is missing, nothing is added and the widget fields and displayed
        // data stay unset.
        if (mWindowManager != null) {
            if (mLockscreenView != null) {
                if (mParams != null) {
                    mWindowManager.addView(mLockscreenView, mParams);
                    // setupData's callback writes to the widgets found here, so these two calls
                    // must stay in this order.
                    settingWidgetId();
                    setupData();
                }
            }
        }
    }

    /**
     * Returns true only when an attached overlay was removed. Both fields are cleared so a later
     * onStartCommand builds a new overlay, and the keyguard comes back as onDestroy would bring it.
     */
    public boolean dettachLockScreenView() {
        if (mWindowManager != null) {
            if (mLockscreenView != null) {
                mWindowManager.removeView(mLockscreenView);
                mLockscreenView = null;
                mWindowManager = null;
                stopSelf(mServiceStartId);
                LockscreenUtil.setStandardKeyguardState(true);
                return true;
            }
        }
        return false;
    }

    private void settingWidgetId() {
        txvLayoutOutgoingcallPhonenumber = (TextView) mLockscreenView.findViewById(R.id.txv_layout_outgoingcall_phonenumber);
        txvLayoutOutgoingcallTypephone = (TextView) mLockscreenView.findViewById(R.id.txv_layout_outgoingcall_typephone);
        pivLayoutOutgoingcall = (CircleImageView) mLockscreenView.findViewById(R.id.piv_layout_outgoingcall);
        btnLayoutOutgoingcallDeceline = (ImageView) mLockscreenView.findViewById(R.id.btn_layout_outgoingcall_deceline);
        imvLayoutOutgoingcallMute = (CheckBoxNormalIos) mLockscreenView.findViewById(R.id.imv_layout_outgoingcall_mute);
        imvLayoutOutgoingcallKeypad = (Button) mLockscreenView.findViewById(R.id.imv_layout_outgoingcall_keypad);
        imvLayoutOutgoingcallSpeaker = (CheckBoxNormalIos) mLockscreenView.findViewById(R.id.imv_layout_outgoingcall_speaker);
        imvLayoutOutgoingcallAddcall = (Button) mLockscreenView.findViewById(R.id.imv_layout_outgoingcall_addcall);
        imvLayoutOutgoingcallFacetime = (Button) mLockscreenView.findViewById(R.id.imv_layout_outgoingcall_facetime);
        imvLayoutOutgoingcallContacts = (Button) mLockscreenView.findViewById(R.id.imv_layout_outgoingcall_contacts);

        // Decline goes to the service's own onClick, the call-screen buttons share
        // onClickListener, and both toggles share one checked-change listener that tells them
        // apart by identity.
        btnLayoutOutgoingcallDeceline.setOnClickListener(this);
        imvLayoutOutgoingcallKeypad.setOnClickListener(onClickListener);
        imvLayoutOutgoingcallSpeaker.setOnCheckedChangeListener(mOnCheckedChangeListener);
        imvLayoutOutgoingcallMute.setOnCheckedChangeListener(mOnCheckedChangeListener);
        imvLayoutOutgoingcallAddcall.setOnClickListener(onClickListener);
        imvLayoutOutgoingcallFacetime.setOnClickListener(onClickListener);
        imvLayoutOutgoingcallContacts.setOnClickListener(onClickListener);
    }

    /**
     * The checked state is passed straight through: checked means speaker on, or microphone muted.
     */
    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView == imvLayoutOutgoingcallSpeaker) {
                CallUtil.setCallSpeaker(mContext, isChecked);
            } else if (buttonView == imvLayoutOutgoingcallMute){
                CallUtil.setMicrophoneMute(mContext, isChecked);
            }
        }
    };

    /**
     * Each handled button first asks CallController to stop this service, then opens
     * ProgressCallActivity with KEY_INPUT_PROGRESS set to a constant naming the button, so the
     * activity can tell which button opened it.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == imvLayoutOutgoingcallKeypad) {
                try {
                    CallController.getInstance(mContext).stopOutgoingService();
                    Intent intent = new Intent(mContext, ProgressCallActivity.class);
                    // The flag is added here only when MainActivity.mainActivity is set; Android
                    // requires it when an activity is started from a non-activity context, and a
                    // throw from startActivity lands in the catch below.
                    if (MainActivity.mainActivity != null) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    intent.putExtra("KEY_INPUT_PROGRESS", Constant.KEY_INTENT_KEYPAD);
                    startActivity(intent);
                } catch (Exception e) {
                    // The fallback always sets the flag and does not retry stopOutgoingService, so
                    // a failure in the try still opens the activity.
                    Intent intent = new Intent(mContext, ProgressCallActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("KEY_INPUT_PROGRESS", Constant.KEY_INTENT_KEYPAD);
                    startActivity(intent);
                }
            } else if (v == imvLayoutOutgoingcallAddcall) {
                try {
                    CallController.getInstance(mContext).stopOutgoingService();
                    Intent intent = new Intent(mContext, ProgressCallActivity.class);
                    if (MainActivity.mainActivity != null) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    intent.putExtra("KEY_INPUT_PROGRESS", Constant.KEY_INTENT_ADDCALL);
                    startActivity(intent);
                } catch (Exception e) {
                    Intent intent = new Intent(mContext, ProgressCallActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("KEY_INPUT_PROGRESS", Constant.KEY_INTENT_ADDCALL);
                    startActivity(intent);
                }
            } else if (v == imvLayoutOutgoingcallContacts) {
                try {
                    CallController.getInstance(mContext).stopOutgoingService();
                    Intent intent = new Intent(mContext, ProgressCallActivity.class);
                    if (MainActivity.mainActivity != null) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    intent.putExtra("KEY_INPUT_PROGRESS", Constant.KEY_INTENT_CONTACT);
                    startActivity(intent);
                } catch (Exception e) {
                    Intent intent = new Intent(mContext, ProgressCallActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("KEY_INPUT_PROGRESS", Constant.KEY_INTENT_CONTACT);
                    startActivity(intent);
                }
            }
        }
    };

    public void setupData() {
        final String phoneNumber = SharedPreferencesUtil.getStrPrf(mContext,
                "PHONE_NUMBER");
        // An empty saved number starts no lookup and leaves the views as they were.
        if (!phoneNumber.equalsIgnoreCase("")) {
            // Contact lookup runs off the main thread; onPostExecute runs on the main thread and
            // writes to the widgets found by settingWidgetId.
            AsyncTask<Void, Void, ContactModel> task = new AsyncTask<Void, Void, ContactModel>() {
                @Override
                protected ContactModel doInBackground(Void... arg0) {
                    return MyDataModels.getContactInfo(mContext, phoneNumber);
                }

                @Override
                protected void onPostExecute(ContactModel callDetail) {
                    // A number that matches a named contact shows the name and, if present, the
                    // avatar; an unknown number or a contact without a name shows the number
                    // itself.
                    if (callDetail != null) {
                        if (callDetail.getName() != null) {
                            Log.d(TAG, "Name: " + callDetail.getName());
                            txvLayoutOutgoingcallPhonenumber.setText(callDetail.getName());
                            if (callDetail.getAvatar() != null) {
                                pivLayoutOutgoingcall.setImageBitmap(callDetail.getAvatar());
                            }
                            txvLayoutOutgoingcallTypephone
                                    .setText(callDetail.getTypePhone());
                        } else {
                            txvLayoutOutgoingcallPhonenumber
                                    .setText(phoneNumber);
                        }
                    } else {
                        txvLayoutOutgoingcallPhonenumber.setText(phoneNumber);
                    }

                    // Runs in every case and replaces the type text set above, so the second line
                    // always reads Calling.
                    txvLayoutOutgoingcallTypephone.setText("Calling");

                    super.onPostExecute(callDetail);
                }
            };
            // THREAD_POOL_EXECUTOR lets the lookup run in parallel instead of waiting behind other
            // AsyncTasks on the default serial executor.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onClick(View v) {
        // Ends the call, then stops this service through CallController, then records in
        // preferences that no outgoing call is in progress.
        if (v == btnLayoutOutgoingcallDeceline){
            CallUtil.endCall(mContext);
            CallController.getInstance(mContext).stopOutgoingService();
            SharedPreferencesUtil.setStateOutgoingCall(mContext,false);
        }
    }
}
