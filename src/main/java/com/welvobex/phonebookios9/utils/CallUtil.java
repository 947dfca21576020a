/*
 * Static helpers, with no state, that the call screens and fragments call directly. Calls are
 * placed with ACTION_CALL. They are answered and ended through TelecomManager on newer releases
 * and through an ITelephony object reached by reflection on older ones. Audio is switched through
 * AudioManager, and a contact is written as one batch of three inserts.
 */
package com.welvobex.phonebookios9.utils;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import com.welvobex.phonebookios9.models.ContactModel;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Placing, answering and ending calls, the in-call audio, and adding a contact.
 */
public class CallUtil {

    public static void callOutGoing(Context context, String phoneNumber) {
        // ACTION_CALL dials at once, unlike ACTION_DIAL, and needs the CALL_PHONE permission. The
        // number becomes the scheme-specific part of a tel: URI.
        context.startActivity(new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", phoneNumber, null)));
    }

    /**
     * Opens the phone's dial pad; ProgressCallActivity gets the result with request code 1.
     */
    public static void openKeyPad(Activity activity) {
        activity.startActivityForResult(new Intent(Intent.ACTION_DIAL), 1);
    }

    public static void endCall(Context context) {
        // TelecomManager.endCall exists from API 28 and needs ANSWER_PHONE_CALLS. Earlier releases
        // take the reflective path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            ((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE)).endCall();
        } else {
            callTelephony(context, "endCall");
        }
    }

    public static void answerCall(Context context) {
        // acceptRingingCall arrived one release earlier, in API 26, so the cut-over point differs
        // from the one in endCall.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE)).acceptRingingCall();
        } else {
            callTelephony(context, "answerRingingCall");
        }
    }

    /**
     * Before TelecomManager could end and answer calls, the phone's ITelephony did it.
     */
    private static void callTelephony(Context context, String methodName) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getITelephony is not public, so getDeclaredMethod plus setAccessible reaches it. The
            // returned object's class is then asked for the public no-argument method named
            // methodName, here endCall or answerRingingCall. Any exception is printed and
            // swallowed, so the caller is not told whether the call changed.
            Method getITelephony = TelephonyManager.class.getDeclaredMethod("getITelephony");
            getITelephony.setAccessible(true);
            Object telephony = getITelephony.invoke(telephonyManager);
            telephony.getClass().getMethod(methodName).invoke(telephony);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setCallSpeaker(Context context, boolean on) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The mode is set to MODE_IN_CALL every time, before the speaker is switched, whether the
        // speaker is being turned on or off.
        audioManager.setMode(AudioManager.MODE_IN_CALL);
        audioManager.setSpeakerphoneOn(on);
    }

    public static void setMicrophoneMute(Context context, boolean mute) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMicrophoneMute(mute);
    }

    /**
     * Adds a contact with the model's name and its number as a mobile number.
     */
    public static void insertPhoneContact(Context context, ContactModel contactModel) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        // The first operation creates a raw contact with no account. The next two take its id
        // through a back reference to result 0, so all three must stay in this order within one
        // batch.
        operations.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                .withValue(RawContacts.ACCOUNT_TYPE, null)
                .withValue(RawContacts.ACCOUNT_NAME, null)
                .build());
        operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                .withValueBackReference(Data.RAW_CONTACT_ID, 0)
                .withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                .withValue(StructuredName.DISPLAY_NAME, contactModel.getName())
                .build());
        operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                .withValueBackReference(Data.RAW_CONTACT_ID, 0)
                .withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                .withValue(Phone.NUMBER, contactModel.getPhoneNumber())
                .withValue(Phone.TYPE, Phone.TYPE_MOBILE)
                .build());
        // An applyBatch error is printed and dropped, so the caller gets no sign that the contact
        // was not added.
        try {
            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
