/*
 * Drives the call screens end to end. Shadowed TelephonyManager call states and PHONE_STATE or
 * NEW_OUTGOING_CALL broadcasts reach the app, which asks for screen services, and runStarted
 * builds each requested service so its overlay view appears in the shadow WindowManager. Tests
 * press overlay buttons and check audio state, stopped services, ProgressCallActivity intents and
 * saved call flags. They then return the phone to idle and check that the overlays and the
 * listener are gone. Service starts and stops are read from records one at a time, so each request
 * the app makes is consumed by its own check.
 */
package com.welvobex.phonebookios9;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welvobex.phonebookios9.configs.Constant;
import com.welvobex.phonebookios9.controllers.CallController;
import com.welvobex.phonebookios9.screens.MainActivity;
import com.welvobex.phonebookios9.screens.ProgressCallActivity;
import com.welvobex.phonebookios9.services.IncommingRingingCallScreenService;
import com.welvobex.phonebookios9.services.OffHookCallScreenService;
import com.welvobex.phonebookios9.services.OutGoingCallService;
import com.welvobex.phonebookios9.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import phonehost.PhoneHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The outgoing call screen and the incoming ringing and in-call screens. */
public class CallsTest extends AppTestBase {

    private TelephonyManager telephony() {
        return app.getSystemService(TelephonyManager.class);
    }

    private void callState(int state, String number) {
        // setCallState also tells any registered PhoneStateListener; idle runs whatever the app
        // posts in reply.
        shadowOf(telephony()).setCallState(state, number);
        idle();
    }

    private List<View> overlays() {
        // Views the app added to the window manager and has not removed; the call screens live
        // here.
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews();
    }

    /** The service the app asked to start, run as the phone runs it. */
    private <T extends Service> ServiceController<T> runStarted(Class<T> type) {
        // Consumes the next recorded start and fails if it names a different service.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(type.getName(), started.getComponent().getClassName());
        // Builds the service with the app's own intent, then calls onStartCommand with flags 0 and
        // start id 1, so its overlay gets added.
        ServiceController<T> service = Robolectric.buildService(type, started).create().startCommand(0, 1);
        idle();
        return service;
    }

    private void assertStopped(Class<? extends Service> type) {
        // Consumes one recorded stop, so a service stopped twice needs two checks.
        assertEquals(type.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    private static String shownText(View overlay, int id) {
        return ((TextView) overlay.findViewById(id)).getText().toString();
    }

    @Test
    public void outgoingCallShowsTheScreenWhoseButtonsActAndIdleRemovesIt() {
        PhoneHost.addContact(phone, "Anna Haro", "555-522-8243");
        // The broadcast and then the OFFHOOK state together lead to one request for the outgoing
        // screen.
        app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "555-522-8243"));
        idle();
        callState(TelephonyManager.CALL_STATE_OFFHOOK, "555-522-8243");
        ServiceController<OutGoingCallService> service = runStarted(OutGoingCallService.class);
        View overlay = overlays().get(0);
        // The stored contact's name replaces the number on the screen.
        assertEquals("Anna Haro", shownText(overlay, R.id.txv_layout_outgoingcall_phonenumber));
        assertEquals("Calling", shownText(overlay, R.id.txv_layout_outgoingcall_typephone));
        int flags = ((WindowManager.LayoutParams) overlay.getLayoutParams()).flags;
        // FLAG_SHOW_WHEN_LOCKED puts the screen over the lock screen; FLAG_NOT_FOCUSABLE leaves
        // key focus with the window beneath.
        assertTrue((flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0);

        AudioManager audio = app.getSystemService(AudioManager.class);
        ((CheckBox) overlay.findViewById(R.id.imv_layout_outgoingcall_mute)).performClick();
        ((CheckBox) overlay.findViewById(R.id.imv_layout_outgoingcall_speaker)).performClick();
        // Each checkbox changes the system audio state, not only its own check mark.
        assertTrue(audio.isMicrophoneMute());
        assertTrue(audio.isSpeakerphoneOn());

        overlay.findViewById(R.id.imv_layout_outgoingcall_keypad).performClick();
        // The keypad button both stops the outgoing screen and opens ProgressCallActivity with
        // progress key 1; getIntExtra's default of 0 makes a missing key fail.
        assertStopped(OutGoingCallService.class);
        Intent progress = nextActivity();
        assertEquals(ProgressCallActivity.class.getName(), progress.getComponent().getClassName());
        assertEquals(1, progress.getIntExtra(Constant.KEY_INPUT_PROGRESS, 0));

        callState(TelephonyManager.CALL_STATE_IDLE, "");
        // Idle records a second stop of the same service and clears the outgoing flag.
        assertStopped(OutGoingCallService.class);
        assertFalse(SharedPreferencesUtil.isStateOutgoingCall(app));
        // The call's listener has stopped listening.
        assertEquals(PhoneStateListener.LISTEN_NONE, shadowOf(telephony()).getEventFlags());
        // destroy runs the service's teardown, which takes its overlay out of the window manager.
        service.destroy();
        assertTrue(overlays().isEmpty());

        // A later incoming call, once answered, shows only the in-call screen.
        callState(TelephonyManager.CALL_STATE_RINGING, "555-564-8583");
        app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE")
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        idle();
        callState(TelephonyManager.CALL_STATE_OFFHOOK, "555-564-8583");
        // Ringing requests the ringing screen and OFFHOOK requests the in-call screen; the null
        // read proves the finished outgoing call brings back no outgoing screen.
        assertEquals(IncommingRingingCallScreenService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(OffHookCallScreenService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedService());
        assertFalse(SharedPreferencesUtil.isStateOutgoingCall(app));
    }

    @Test
    public void theEndButtonEndsTheOutgoingCall() {
        // The number and the outgoing flag are stored directly, and the service is started through
        // CallController, skipping the broadcast and the call states.
        SharedPreferencesUtil.saveStrPref(app, Constant.PHONE_NUMBER, "555-0199");
        SharedPreferencesUtil.setStateOutgoingCall(app, true);
        CallController.getInstance(app).startOutgoingService();
        ServiceController<OutGoingCallService> service = runStarted(OutGoingCallService.class);
        View overlay = overlays().get(0);
        // No contact holds this number, so the screen shows the number as stored.
        assertEquals("555-0199", shownText(overlay, R.id.txv_layout_outgoingcall_phonenumber));
        overlay.findViewById(R.id.btn_layout_outgoingcall_deceline).performClick();
        assertStopped(OutGoingCallService.class);
        assertFalse(SharedPreferencesUtil.isStateOutgoingCall(app));
    }

    @Test
    public void incomingCallRingsThenShowsTheInCallScreenAndIdleRemovesBoth() {
        PhoneHost.addContact(phone, "Kate Bell", "555-564-8583");
        callState(TelephonyManager.CALL_STATE_RINGING, "555-564-8583");
        app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE")
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        idle();
        // The ringing screen finds the number among the contacts and shows the contact's name and
        // number type.
        ServiceController<IncommingRingingCallScreenService> ringing = runStarted(IncommingRingingCallScreenService.class);
        View overlay = overlays().get(0);
        assertEquals("Kate Bell", shownText(overlay, R.id.txv_layout_incomingcall__name));
        assertEquals("Mobile", shownText(overlay, R.id.txv_layout_incomingcall__typephone));
        overlay.findViewById(R.id.imv_layout_incomingcall__answer).performClick();

        // A phone tells the listener the number in every state; Robolectric only while ringing.
        shadowOf(telephony()).getListener().onCallStateChanged(TelephonyManager.CALL_STATE_OFFHOOK, "555-564-8583");
        idle();
        // OFFHOOK after ringing stops the ringing screen and requests the in-call one; the ringing
        // service is destroyed first so that the in-call overlay is the only one at index 0.
        assertStopped(IncommingRingingCallScreenService.class);
        ringing.destroy();
        ServiceController<OffHookCallScreenService> inCall = runStarted(OffHookCallScreenService.class);
        assertTrue(SharedPreferencesUtil.isStateOffHookCall(app));
        View screen = overlays().get(0);
        assertEquals("Kate Bell", shownText(screen, R.id.txv_layout_outgoingcall_phonenumber));
        ((CheckBox) screen.findViewById(R.id.imv_layout_outgoingcall_mute)).performClick();
        assertTrue(app.getSystemService(AudioManager.class).isMicrophoneMute());
        // The contacts button stops the in-call screen and opens ProgressCallActivity with
        // progress key 2.
        screen.findViewById(R.id.imv_layout_outgoingcall_contacts).performClick();
        assertStopped(OffHookCallScreenService.class);
        assertEquals(2, nextActivity().getIntExtra(Constant.KEY_INPUT_PROGRESS, 0));

        // Idle stops both screens, and the in-call service is then destroyed to remove its
        // overlay.
        callState(TelephonyManager.CALL_STATE_IDLE, "");
        assertStopped(IncommingRingingCallScreenService.class);
        assertStopped(OffHookCallScreenService.class);
        inCall.destroy();
        assertTrue(overlays().isEmpty());
        assertFalse(SharedPreferencesUtil.isStateIncommingCall(app));
        // LISTEN_NONE shows that the app unregistered its PhoneStateListener once the call ended.
        assertEquals(PhoneStateListener.LISTEN_NONE, shadowOf(telephony()).getEventFlags());
    }

    @Test
    public void declineEndsTheRingingCallAndStopsItsScreen() {
        SharedPreferencesUtil.saveStrPref(app, Constant.PHONE_NUMBER, "555-0199");
        // A saved number with no matching contact, started through CallController, is shown as the
        // number itself.
        CallController.getInstance(app).startIncommingService();
        runStarted(IncommingRingingCallScreenService.class);
        View overlay = overlays().get(0);
        assertEquals("555-0199", shownText(overlay, R.id.txv_layout_incomingcall__name));
        overlay.findViewById(R.id.imv_layout_incomingcall__decline).performClick();
        assertStopped(IncommingRingingCallScreenService.class);
    }

    @Test
    public void progressCallRoutesByKeyAndBringsTheCallScreenBack() {
        // Progress key 1 makes the activity open the system dialer for a result with request code
        // 1.
        ActivityController<ProgressCallActivity> keypad = Robolectric.buildActivity(ProgressCallActivity.class,
                new Intent(app, ProgressCallActivity.class).putExtra(Constant.KEY_INPUT_PROGRESS, 1)).create();
        ShadowActivity.IntentForResult dial = shadowOf(keypad.get()).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_DIAL, dial.intent.getAction());
        assertEquals(1, dial.requestCode);
        SharedPreferencesUtil.setStateOffHookCall(app, true);
        // With the off-hook flag set, the dialer's return restarts the in-call screen and finishes
        // the activity; result code 0 is RESULT_CANCELED.
        shadowOf(keypad.get()).receiveResult(dial.intent, 0, null);
        assertEquals(OffHookCallScreenService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(keypad.get().isFinishing());

        ActivityController<ProgressCallActivity> contacts = Robolectric.buildActivity(ProgressCallActivity.class,
                new Intent(app, ProgressCallActivity.class).putExtra(Constant.KEY_INPUT_PROGRESS, 3)).create();
        // Progress key 3 opens MainActivity for a result and sets the add-new-contact flag.
        ShadowActivity.IntentForResult main = shadowOf(contacts.get()).getNextStartedActivityForResult();
        assertEquals(MainActivity.class.getName(), main.intent.getComponent().getClassName());
        assertTrue(SharedPreferencesUtil.isOpenAddNewContact(app));
        SharedPreferencesUtil.setStateOutgoingCall(app, true);
        // With the outgoing flag set, the return from MainActivity restarts the outgoing screen.
        shadowOf(contacts.get()).receiveResult(main.intent, 0, null);
        assertEquals(OutGoingCallService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Drains the record so that the next check sees only what a start without a key does.
        while (nextActivity() != null) {
            // Drops the activities started above.
        }
        // Without a progress key the activity starts nothing.
        Robolectric.buildActivity(ProgressCallActivity.class).create();
        assertNull(nextActivity());
    }
}
