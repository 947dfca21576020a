package com.welvobex.phonebookios9.services;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.welvobex.phonebookios9.configs.Constant;
import com.welvobex.phonebookios9.models.ContactModel;
import com.welvobex.phonebookios9.models.MyDataModels;
import com.welvobex.phonebookios9.screens.ProgressCallActivity;
import com.welvobex.phonebookios9.utils.LockscreenUtil;
import com.welvobex.phonebookios9.utils.SharedPreferencesUtil;

/**
 * The frame of the two incoming-call overlays, built like OutGoingCallService: a full-screen
 * window over other apps and the lock screen, attached on the first start and removed when the
 * service stops. Every start shows the caller stored under PHONE_NUMBER again.
 */
public abstract class CallScreenService extends Service implements View.OnClickListener {
    private WindowManager mWindowManager;
    private View mScreenView;

    protected abstract int getLayoutId();

    /**
     * Looks up the overlay's widgets and sets their listeners.
     */
    protected abstract void initView(View view);

    /**
     * Shows the caller: the contact found for the number, or null when there is none.
     */
    protected abstract void showCaller(ContactModel contactModel, String phoneNumber);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (mScreenView == null) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                            | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,
                    PixelFormat.TRANSLUCENT);
            mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            mScreenView = LayoutInflater.from(this).inflate(getLayoutId(), null);
            mWindowManager.addView(mScreenView, params);
            initView(mScreenView);
            LockscreenUtil.initKeyguardService(this);
            LockscreenUtil.setStandardKeyguardState(false);
        }
        final String phoneNumber = SharedPreferencesUtil.getStrPrf(this, Constant.PHONE_NUMBER);
        new AsyncTask<Void, Void, ContactModel>() {
            @Override
            protected ContactModel doInBackground(Void... params) {
                return MyDataModels.getContactInfo(CallScreenService.this, phoneNumber);
            }

            @Override
            protected void onPostExecute(ContactModel contactModel) {
                if (mScreenView != null) {
                    showCaller(contactModel, phoneNumber);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mScreenView != null) {
            mWindowManager.removeView(mScreenView);
            mScreenView = null;
            LockscreenUtil.setStandardKeyguardState(true);
        }
    }

    /**
     * Opens ProgressCallActivity with KEY_INPUT_PROGRESS 1 keypad, 2 contacts or 3 add call.
     */
    protected void openProgressCall(int key) {
        Intent intent = new Intent(this, ProgressCallActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Constant.KEY_INPUT_PROGRESS, key);
        startActivity(intent);
    }
}
