/*
 * Checks the keypad and the settings. Number keys build the displayed number, delete and
 * long-press delete shorten or clear it, the call button starts a call, and the text shrinks as
 * the number grows. The three settings switches are saved to preferences and obeyed by the keypad
 * sound and the call broadcasts. openKeypad installs a MediaPlayer create listener before the
 * activity starts, so the sounds field counts every key sound made during a test.
 */
package com.welvobex.phonebookios9;

import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;

import com.welvobex.phonebookios9.screens.MainActivity;
import com.welvobex.phonebookios9.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The keypad and the settings. */
public class KeypadSettingsTest extends AppTestBase {
    /**
     * Indexed by digit, so KEYS[key - '0'] maps '0' to '9' onto their buttons.
     */
    private static final int[] KEYS = {R.id.btn_fragment_key_pad_num0, R.id.btn_fragment_key_pad_num1,
            R.id.btn_fragment_key_pad_num2, R.id.btn_fragment_key_pad_num3, R.id.btn_fragment_key_pad_num4,
            R.id.btn_fragment_key_pad_num5, R.id.btn_fragment_key_pad_num6, R.id.btn_fragment_key_pad_num7,
            R.id.btn_fragment_key_pad_num8, R.id.btn_fragment_key_pad_num9};
    /**
     * Counts MediaPlayer creations. JUnit makes a new instance for each test, so every test starts
     * from 0.
     */
    private int sounds;

    private MainActivity openKeypad() {
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds++);
        MainActivity activity = startMain();
        click(activity, R.id.rdb_activity_main__keypad);
        return activity;
    }

    private static void dial(MainActivity activity, String number) {
        for (char key : number.toCharArray()) {
            // Only digits, '*' and '#' are handled; any other character falls through to KEYS with
            // an index outside 0 to 9.
            click(activity, key == '*' ? R.id.btn_fragment_key_pad_numStar
                    : key == '#' ? R.id.btn_fragment_key_pad_numSharp : KEYS[key - '0']);
        }
    }

    private static float shownSize(MainActivity activity) {
        TextView number = (TextView) activity.findViewById(R.id.txv_fragment_key_pad__current_num);
        // Divides the pixel size by scaledDensity to get sp, so sizes compare directly with values
        // like 25.
        return number.getTextSize() / activity.getResources().getDisplayMetrics().scaledDensity;
    }

    @Test
    public void keysBuildTheNumberDeleteClearsAndCallPlacesTheCall() {
        MainActivity activity = openKeypad();
        View two = activity.findViewById(R.id.btn_fragment_key_pad_num2);
        assertEquals("2", ((TextView) two.findViewById(R.id.btn_custom_shape)).getText().toString());
        // Key 2 shows its digit and its letters in two separate views.
        assertEquals("ABC", ((TextView) two.findViewById(R.id.txv_custom_shape)).getText().toString());
        // Delete is hidden while the number is empty.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_fragment_key_pad__del).getVisibility());
        dial(activity, "*12#");
        assertEquals("*12#", text(activity, R.id.txv_fragment_key_pad__current_num));
        ImageButton delete = (ImageButton) activity.findViewById(R.id.btn_fragment_key_pad__del);
        assertEquals(View.VISIBLE, delete.getVisibility());
        assertEquals(R.drawable.btn_delete, shadowOf(delete.getDrawable()).getCreatedFromResId());
        // Four keys pressed, four sounds.
        assertEquals(4, sounds);

        click(activity, R.id.btn_fragment_key_pad__del);
        assertEquals("*12", text(activity, R.id.txv_fragment_key_pad__current_num));
        // A long press clears the whole number.
        activity.findViewById(R.id.btn_fragment_key_pad__del).performLongClick();
        idle();
        assertEquals("", text(activity, R.id.txv_fragment_key_pad__current_num));
        // The add button is hidden again once the number is empty.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_fragment_key_pad__add).getVisibility());

        // A number left on the keypad is gone from the display and from the call alike.
        dial(activity, "0770");
        click(activity, R.id.rdb_activity_main__recents);
        // Switching to Recents and back drops "0770", so only "5551234" is shown and called.
        click(activity, R.id.rdb_activity_main__keypad);
        dial(activity, "5551234");
        assertEquals("5551234", text(activity, R.id.txv_fragment_key_pad__current_num));
        click(activity, R.id.imv_item_ltv_key_pad__call);
        Intent call = nextActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5551234", call.getDataString());
        // The display is cleared after the call starts.
        assertEquals("", text(activity, R.id.txv_fragment_key_pad__current_num));
    }

    @Test
    public void longNumbersShrinkAndPastFifteenShowOnlyTheirEnd() {
        MainActivity activity = openKeypad();
        // The size stays at 25sp up to ten digits, drops by 1sp per digit to 20sp at fifteen, and
        // stays there: eleven digits give 24sp.
        float[] sizes = {25, 25, 25, 25, 25, 25, 25, 25, 25, 25, 24, 23, 22, 21, 20, 20, 20};
        String number = "12345678901234567";
        for (int i = 0; i < number.length(); i++) {
            dial(activity, number.substring(i, i + 1));
            assertEquals("length " + (i + 1), sizes[i], shownSize(activity), 0.01);
        }
        // Past fifteen digits, only the last fifteen are shown after "...". For seventeen digits
        // that is "..." followed by digits 3 to 17.
        assertEquals("...345678901234567", text(activity, R.id.txv_fragment_key_pad__current_num));
        click(activity, R.id.btn_fragment_key_pad__del);
        assertEquals("...234567890123456", text(activity, R.id.txv_fragment_key_pad__current_num));
        click(activity, R.id.btn_fragment_key_pad__del);
        // At fifteen digits the whole number shows again.
        assertEquals("123456789012345", text(activity, R.id.txv_fragment_key_pad__current_num));
        for (int i = 0; i < 4; i++) {
            click(activity, R.id.btn_fragment_key_pad__del);
        }
        // Four more deletes leave eleven digits, which is back to 24sp.
        assertEquals(24, shownSize(activity), 0.01);
    }

    @Test
    public void switchesAreStoredAndObeyedByTheKeypadAndTheReceivers() {
        MainActivity activity = openKeypad();
        click(activity, R.id.rdb_activity_main__settings);
        Switch incoming = (Switch) activity.findViewById(R.id.swt_fragment_settings__incoming);
        Switch sound = (Switch) activity.findViewById(R.id.swt_fragment_settings__sound);
        // Incoming starts switched on.
        assertEquals(true, incoming.isChecked());
        incoming.performClick();
        click(activity, R.id.swt_fragment_settings__outgoing);
        sound.performClick();
        assertFalse(SharedPreferencesUtil.isEnableIncomming(app));
        assertFalse(SharedPreferencesUtil.isEnableOutgoing(app));
        assertFalse(SharedPreferencesUtil.isEnableSound(app));

        click(activity, R.id.rdb_activity_main__keypad);
        dial(activity, "12");
        // With sound off, dialing creates no MediaPlayer.
        assertEquals(0, sounds);

        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "555-1");
        // A ringing phone-state broadcast and an outgoing-call broadcast, followed by the call
        // going off hook, must start no service while both switches are off.
        app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE")
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "555-2"));
        idle();
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "555-1");
        idle();
        assertNull(shadowOf(app).getNextStartedService());

        click(activity, R.id.rdb_activity_main__settings);
        // Reopening Settings shows the outgoing switch still off, as read back from the
        // preferences.
        assertFalse(((Switch) activity.findViewById(R.id.swt_fragment_settings__outgoing)).isChecked());
    }
}
