/*
 * Checks the main screen through the shared test base: the state the first start leaves behind,
 * the tab radio buttons swapping the shown fragment, and what the back key does. On a plain start,
 * back raises a rating dialog. Its cancel button finishes the activity, while its confirm button
 * opens the store page and keeps the activity open, after which a second back finishes without
 * asking. Starts flagged to open contacts or the add-contact form skip the dialog and finish at
 * once.
 */
package com.welvobex.phonebookios9;

import android.app.Dialog;
import android.content.Intent;
import android.widget.RadioButton;

import com.welvobex.phonebookios9.fragments.AddContactFragment;
import com.welvobex.phonebookios9.fragments.ContactsFragment;
import com.welvobex.phonebookios9.fragments.FavoritesFragment;
import com.welvobex.phonebookios9.fragments.KeyPadFragment;
import com.welvobex.phonebookios9.fragments.RecentsFragment;
import com.welvobex.phonebookios9.fragments.SettingsFragment;
import com.welvobex.phonebookios9.screens.MainActivity;
import com.welvobex.phonebookios9.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The first start, the tabs, and leaving. */
public class MainScreenTest extends AppTestBase {

    @Test
    public void firstStartSetsTheFlagsAndTheOwnCardAndShowsContacts() {
        // These flags and the own card already hold before this test starts its own activity, so
        // they come from setup done before the test body, not from startMain below.
        assertFalse(SharedPreferencesUtil.checkFirstInstallApp(app));
        assertTrue(SharedPreferencesUtil.isEnableIncomming(app));
        assertTrue(SharedPreferencesUtil.isEnableOutgoing(app));
        assertEquals("My Name", SharedPreferencesUtil.getMyInfo(app).getName());
        assertTrue(SharedPreferencesUtil.getMyInfo(app).isMyInfo());

        MainActivity activity = startMain();
        assertTrue(shown(activity) instanceof ContactsFragment);
        assertTrue(((RadioButton) activity.findViewById(R.id.rdb_activity_main__contacts)).isChecked());
        assertTrue(SharedPreferencesUtil.isAppRunning(app));
    }

    @Test
    public void eachTabShowsItsScreen() {
        MainActivity activity = startMain();
        // Each click swaps the fragment in place, so the sequence ends back on Contacts, the tab a
        // start selects.
        click(activity, R.id.rdb_activity_main__favorite);
        assertTrue(shown(activity) instanceof FavoritesFragment);
        click(activity, R.id.rdb_activity_main__recents);
        assertTrue(shown(activity) instanceof RecentsFragment);
        click(activity, R.id.rdb_activity_main__keypad);
        assertTrue(shown(activity) instanceof KeyPadFragment);
        click(activity, R.id.rdb_activity_main__settings);
        assertTrue(shown(activity) instanceof SettingsFragment);
        click(activity, R.id.rdb_activity_main__contacts);
        assertTrue(shown(activity) instanceof ContactsFragment);
    }

    @Test
    public void backAsksForARatingUntilYesAndLaterLeaves() {
        MainActivity activity = startMain();
        // On a plain start the first back press shows the prompt instead of leaving.
        activity.onBackPressed();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
        idle();
        assertTrue(activity.isFinishing());
        // Cancel finishes without launching anything, so no next activity is recorded.
        assertNull(nextActivity());

        // A fresh activity, which the confirm path below must leave running.
        MainActivity again = startMain();
        again.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        idle();
        Intent store = nextActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.welvobex.phonebookios9", store.getDataString());
        assertFalse(again.isFinishing());

        // Once the rating was confirmed, back finishes straight away with no dialog in between.
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }

    @Test
    public void openedStraightIntoContactsOrAddContactBackJustFinishes() {
        SharedPreferencesUtil.setOpenContact(app, true);
        MainActivity contacts = startMain();
        assertTrue(shown(contacts) instanceof ContactsFragment);
        // The open-contact flag is cleared by the start it steers, so it affects one start only.
        assertFalse(SharedPreferencesUtil.isOpenContact(app));
        contacts.onBackPressed();
        assertTrue(contacts.isFinishing());

        SharedPreferencesUtil.setOpenAddNewContact(app, true);
        MainActivity addContact = startMain();
        assertTrue(shown(addContact) instanceof AddContactFragment);
        addContact.onBackPressed();
        assertTrue(addContact.isFinishing());
        // Neither flagged start showed the rating dialog on back.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
