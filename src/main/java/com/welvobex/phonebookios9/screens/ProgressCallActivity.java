/*
 * Routes a request, given as the KEY_INPUT_PROGRESS extra, to the keypad or to MainActivity's
 * contacts or add-contact screen. When MainActivity returns, it restores the call screen. For the
 * contacts and add cases it sets a preference flag that MainActivity reads when it is created,
 * then starts MainActivity for result with code 2. A key matching none of the three starts
 * nothing.
 */
package com.welvobex.phonebookios9.screens;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.iview.gidbee.GidNew;
import com.welvobex.phonebookios9.configs.Constant;
import com.welvobex.phonebookios9.controllers.CallController;
import com.welvobex.phonebookios9.utils.CallUtil;
import com.welvobex.phonebookios9.utils.DeviceUtil;
import com.welvobex.phonebookios9.utils.SharedPreferencesUtil;

public class ProgressCallActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int key = getIntent().getIntExtra("KEY_INPUT_PROGRESS", 0);
        if (key == Constant.KEY_INTENT_KEYPAD) {
            CallUtil.openKeyPad(this);
        } else if (key == Constant.KEY_INTENT_CONTACT) {
            SharedPreferencesUtil.setOpenContact(this, true);
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(intent, 2);
        } else if (key == Constant.KEY_INTENT_ADDCALL) {
            SharedPreferencesUtil.setOpenAddNewContact(this, true);
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(intent, 2);
        }

        GidNew.addActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When this version check passes, results with code 1 or 2 restart the outgoing service,
        // or if that flag is off, the off-hook service, following the saved flags, then finish.
        // When it fails, any result just finishes.
        if (DeviceUtil.checkVersionBigger(Build.VERSION_CODES.KITKAT_WATCH)) {
            if (requestCode == 1 || requestCode == 2) {
                // restore the call screen that was active before this activity
                if (SharedPreferencesUtil.isStateOutgoingCall(this)) {
                    CallController.getInstance(this).startOutgoingService();
                } else if (SharedPreferencesUtil.isStateOffHookCall(this)) {
                    CallController.getInstance(this).startOffHookService();
                }

                finish();
            }
        } else {
            finish();
        }
    }
}
