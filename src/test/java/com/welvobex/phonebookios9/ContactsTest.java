/*
 * Drives the main screen under Robolectric to check the Contacts tab from end to end. Each test
 * seeds contacts into the phone's contacts provider through PhoneHost, starts the activity, then
 * clicks, types and touches views. It asserts on the adapter's names, the fragment shown, toasts,
 * started intents, and what ends up in the provider or in the preferences. The helpers read the
 * sticky-header list through its adapter and its wrapped ListView. The user's own card sits as a
 * header row at position 0, so contact positions on the wrapped list are offset by the header
 * count. phoneNames reads the provider directly, so saves are checked independently of what the
 * app displays.
 */
package com.welvobex.phonebookios9;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.welvobex.phonebookios9.adapters.ContactsAdapter;
import com.welvobex.phonebookios9.configs.Var;
import com.welvobex.phonebookios9.fragments.AddContactFragment;
import com.welvobex.phonebookios9.fragments.ContactsFragment;
import com.welvobex.phonebookios9.fragments.InfoFragment;
import com.welvobex.phonebookios9.fragments.KeyPadFragment;
import com.welvobex.phonebookios9.fragments.UpdateContactFragment;
import com.welvobex.phonebookios9.models.ContactModel;
import com.welvobex.phonebookios9.models.MyDataModels;
import com.welvobex.phonebookios9.screens.MainActivity;
import com.welvobex.phonebookios9.utils.SharedPreferencesUtil;
import com.welvobex.phonebookios9.widgets.edittexts.ClearEditText;
import com.welvobex.phonebookios9.widgets.others.SideBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import phonehost.PhoneHost;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The contacts list, search, letter index, info, add, edit, photo and delete. */
public class ContactsTest extends AppTestBase {

    private StickyListHeadersListView list(MainActivity activity) {
        // Looked up again on each call, so it returns whichever contacts list view the activity
        // holds at that moment, for example after returning from Info.
        return (StickyListHeadersListView) activity.findViewById(R.id.ltv_fragment_contacts__name);
    }

    private List<String> names(MainActivity activity) {
        List<String> names = new ArrayList<>();
        // Names come from the adapter rather than from child views, so rows scrolled off screen
        // are included and the order is the adapter's own sort order.
        ContactsAdapter adapter = (ContactsAdapter) list(activity).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(adapter.getItem(i).getName());
        }
        return names;
    }

    /** Opens Info for the named contact from the Contacts list. */
    private void openInfo(MainActivity activity, String name) {
        ListView rows = list(activity).getWrappedList();
        // Adapter index plus header count gives the wrapped ListView position. With one header,
        // the first contact is position 1. The name must be listed, because indexOf returns -1
        // otherwise.
        int position = names(activity).indexOf(name) + rows.getHeaderViewsCount();
        // getChildAt uses the same index as the position, which only matches while the list is
        // scrolled to the top.
        rows.performItemClick(rows.getChildAt(position), position, 0);
        idle();
    }

    private void openOwnCard(MainActivity activity) {
        ListView rows = list(activity).getWrappedList();
        // Position 0 is the own-card header row, not a contact.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        idle();
    }

    private List<String> phoneNames() {
        List<String> names = new ArrayList<>();
        // Rows come back sorted by sort_key, with display name and number (data1) joined as, for
        // example, "Kate Bell 555-564-8583".
        Cursor cursor = app.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{"display_name", "data1"}, null, null, "sort_key");
        while (cursor.moveToNext()) {
            names.add(cursor.getString(0) + " " + cursor.getString(1));
        }
        cursor.close();
        return names;
    }

    @Test
    public void listShowsContactsWithANumberSortedUnderLetterHeadersBelowTheOwnCard() {
        PhoneHost.addContact(phone, "kate Bell", "555-564-8583");
        PhoneHost.addContact(phone, "Ánh Dương", "555-100");
        PhoneHost.addContact(phone, "Anna Haro", "555-522-8243");
        PhoneHost.addContact(phone, "123 Taxi", "555-200");
        // Bob is added with a phone row, which is then deleted from the Data table by raw contact
        // id and phone mimetype. That leaves a contact with no number, and the list must leave it
        // out.
        long noNumber = PhoneHost.addContact(phone, "Bob", "x");
        phone.delete(ContactsContract.Data.CONTENT_URI, "raw_contact_id = ? AND mimetype = ?",
                new String[]{String.valueOf(noNumber), ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE});

        MainActivity activity = startMain();
        // Expected order: the two A names first, the lower-case "kate Bell" among the K names, and
        // the name starting with a digit last.
        assertEquals(java.util.Arrays.asList("Anna Haro", "Ánh Dương", "kate Bell", "123 Taxi"), names(activity));
        ContactsAdapter adapter = (ContactsAdapter) list(activity).getAdapter();
        // Equal header ids put Anna Haro and Ánh Dương under one header, so the accented letter
        // groups with plain A and sorts after Anna.
        assertEquals(adapter.getHeaderId(0), adapter.getHeaderId(1));
        // The header id equals the upper-cased first letter as a char, here 'K' for "kate Bell"
        // even though the name is lower case.
        assertEquals('K', adapter.getHeaderId(2));
        // The header view built for row 2 must show that same letter as text.
        View header = adapter.getHeaderView(2, null, list(activity));
        assertEquals("K", ((TextView) header.findViewById(R.id.txv_item_group_ltv_contacts__header)).getText().toString());
        // While no name has been saved, the own card shows "My Name" with its initial "M".
        assertEquals("My Name", text(activity, R.id.txv_item_header_ltv_name));
        assertEquals("M", text(activity, R.id.txv_item_ltv_favorite__title));
        assertEquals(View.GONE, activity.findViewById(R.id.dialog).getVisibility());
        // Loading the list must leave no cursor open.
        assertEquals(0, openCursors());
    }

    @Test
    public void searchFiltersByNameAndClearingBringsAllBack() {
        PhoneHost.addContact(phone, "Joanna Smith", "555-1");
        PhoneHost.addContact(phone, "Anna Haro", "555-2");
        PhoneHost.addContact(phone, "Kate Bell", "555-3");
        MainActivity activity = startMain();

        // Matching ignores case and looks anywhere in the name: "ANN" finds "Anna Haro" and
        // "Joanna Smith" but not "Kate Bell".
        type(activity, R.id.edt_fragment_contacts__search, "ANN");
        assertEquals(java.util.Arrays.asList("Anna Haro", "Joanna Smith"), names(activity));
        openInfo(activity, "Joanna Smith");
        assertEquals("Joanna Smith", text(activity, R.id.txv_fragment_info__name));
        // Going back from Info must keep both the typed search text and the filtered list, rather
        // than reloading every contact.
        click(activity, R.id.btn_fragment_info__all_contact);

        ClearEditText search = (ClearEditText) activity.findViewById(R.id.edt_fragment_contacts__search);
        assertEquals("ANN", search.getText().toString());
        assertEquals(java.util.Arrays.asList("Anna Haro", "Joanna Smith"), names(activity));
        // setText alone re-filters the list; "bell" leaves only Kate Bell.
        search.setText("bell");
        idle();
        assertEquals(java.util.Arrays.asList("Kate Bell"), names(activity));
        // An ACTION_UP two pixels from the field's right edge lands on the clear icon. The text is
        // emptied, all three contacts come back, and the right compound drawable is removed
        // because the field is now empty.
        search.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, search.getWidth() - 2, 5, 0));
        idle();
        assertEquals("", search.getText().toString());
        assertEquals(3, names(activity).size());
        assertNull(search.getCompoundDrawables()[2]);
    }

    @Test
    public void letterIndexJumpsToTheFirstContactWithThatLetter() {
        // Two contacts per letter, 52 in all, with the "lpha" name sorting before the "mega" name
        // under each letter.
        for (char letter = 'A'; letter <= 'Z'; letter++) {
            PhoneHost.addContact(phone, letter + "lpha", "555-" + (int) letter);
            PhoneHost.addContact(phone, letter + "mega", "556-" + (int) letter);
        }
        MainActivity activity = startMain();
        SideBar sideBar = (SideBar) activity.findViewById(R.id.sbr_fragment_contacts___index_name);
        // The sidebar's height is split equally among LETTERS, so y = 10.5 letter heights is the
        // middle of slot index 10. The assertion below expects that slot to be K.
        float letterHeight = (float) sideBar.getHeight() / SideBar.LETTERS.length;
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, letterHeight * 10.5f, 0));
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, letterHeight * 10.5f, 0));
        idle();
        ListView rows = list(activity).getWrappedList();
        // Subtracting the header count turns the first visible ListView position into an adapter
        // index.
        int top = rows.getFirstVisiblePosition() - rows.getHeaderViewsCount();
        assertEquals("Klpha", names(activity).get(top));

        // '#' has no contact: the list stays where it is.
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, sideBar.getHeight() - 1, 0));
        idle();
        assertEquals(top + rows.getHeaderViewsCount(), rows.getFirstVisiblePosition());
    }

    @Test
    public void infoShowsTheContactAndBackReturnsToAllContacts() {
        PhoneHost.addContact(phone, "anna Haro", "555-522-8243");
        MainActivity activity = startMain();
        openInfo(activity, "anna Haro");
        assertTrue(shown(activity) instanceof InfoFragment);
        assertEquals("anna Haro", text(activity, R.id.txv_fragment_info__name));
        // The title shows the initial upper-cased, "A" for "anna Haro".
        assertEquals("A", text(activity, R.id.txv_fragment_info__title));
        assertEquals("555-522-8243", text(activity, R.id.txv_fragment_info__phone_number));
        // The back button names the screen Info was opened from: "All Contacts" here, and
        // "Favorites" and "Recents" in the other tests.
        assertEquals("All Contacts", text(activity, R.id.btn_fragment_info__all_contact));
        click(activity, R.id.btn_fragment_info__all_contact);
        assertTrue(shown(activity) instanceof ContactsFragment);

        openOwnCard(activity);
        // The own card opens in the same Info screen.
        assertEquals("My Name", text(activity, R.id.txv_fragment_info__name));
    }

    @Test
    public void infoCallsTextsAndAddsAFavouriteOnce() {
        PhoneHost.addContact(phone, "Anna Haro", "555-522-8243");
        MainActivity activity = startMain();
        openInfo(activity, "Anna Haro");

        click(activity, R.id.rll_fragment_info_call);
        Intent call = nextActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call goes straight to the number with ACTION_CALL.
        assertEquals("tel:555-522-8243", call.getDataString());

        click(activity, R.id.rll_fragment_info__send_sms);
        Intent chooser = nextActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The SMS intent is wrapped in a chooser, and the number travels in its "address" extra.
        Intent sms = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("555-522-8243", sms.getStringExtra("address"));

        click(activity, R.id.rll_fragment_info__add_favourites);
        assertEquals("successful!", toast());
        click(activity, R.id.rll_fragment_info__add_favourites);
        // A second add of the same number is refused with "exist!", and only one entry is stored.
        assertEquals("exist!", toast());
        assertEquals(1, SharedPreferencesUtil.getListFavorites(app).size());

        // The own card has no number yet.
        click(activity, R.id.btn_fragment_info__all_contact);
        openOwnCard(activity);
        click(activity, R.id.rll_fragment_info__add_favourites);
        assertEquals("Can't add to favorite with this contact!", toast());
    }

    @Test
    public void addContactRefusesAnEmptyNameOrPhoneAndElseSavesIt() {
        MainActivity activity = startMain();
        click(activity, R.id.btn_fragment_contacts__add);
        assertTrue(shown(activity) instanceof AddContactFragment);
        // The name is checked before the phone, so an empty form reports the name first.
        click(activity, R.id.btn_fragment_add_contact__done);
        assertEquals("Can't add this name", toast());
        type(activity, R.id.edt_fragment_add_contact__first_name, "Kate Bell");
        click(activity, R.id.btn_fragment_add_contact__done);
        assertEquals("Can't add this phone number", toast());
        type(activity, R.id.edt_fragment_add_contact__phone, "555-564-8583");
        click(activity, R.id.btn_fragment_add_contact__done);
        assertTrue(shown(activity) instanceof ContactsFragment);
        // Done writes the contact to the provider, and the list shows it without a restart.
        assertEquals(java.util.Arrays.asList("Kate Bell 555-564-8583"), phoneNames());
        assertEquals(java.util.Arrays.asList("Kate Bell"), names(activity));

        click(activity, R.id.rdb_activity_main__keypad);
        click(activity, R.id.btn_fragment_key_pad_num5);
        click(activity, R.id.btn_fragment_key_pad_num1);
        click(activity, R.id.btn_fragment_key_pad__add);
        // The keypad's add button opens the add form with the dialed digits, "51", already in the
        // phone field.
        assertEquals("51", text(activity, R.id.edt_fragment_add_contact__phone));
        click(activity, R.id.btn_fragment_add_contact__cancel);
        // Cancel returns to the Keypad, the screen the form was opened from, not to Contacts.
        assertTrue(shown(activity) instanceof KeyPadFragment);
    }

    @Test
    public void editSavesTheNameAndNumberAndRefusesAnEmptyName() {
        PhoneHost.addContact(phone, "Anna Haro", "555-522-8243");
        PhoneHost.addContact(phone, "Greta Holm", "555-1");
        PhoneHost.addContact(phone, "Leona Brandt", "555-2");
        MainActivity activity = startMain();
        // "an" leaves only Anna Haro and Leona Brandt on screen; Greta Holm is filtered out.
        type(activity, R.id.edt_fragment_contacts__search, "an");
        openInfo(activity, "Leona Brandt");
        click(activity, R.id.btn_fragment_info__edit);
        assertTrue(shown(activity) instanceof UpdateContactFragment);
        type(activity, R.id.edt_fragment_update_contact__first_name, "");
        click(activity, R.id.btn_fragment_update_contact__done);
        // An emptied name is refused with the same message the add form uses.
        assertEquals("Can't add this name", toast());

        type(activity, R.id.edt_fragment_update_contact__first_name, "Leona Shaw");
        type(activity, R.id.edt_fragment_update_contact__phone, "555-000");
        click(activity, R.id.btn_fragment_update_contact__done);
        assertEquals("Successful!", toast());
        assertTrue(shown(activity) instanceof InfoFragment);
        // The provider holds the new name and number, still in sort_key order.
        assertEquals(java.util.Arrays.asList("Anna Haro 555-522-8243", "Greta Holm 555-1", "Leona Shaw 555-000"), phoneNames());
        List<String> listed = new ArrayList<>();
        // The shared Var.mListContacts still holds all three contacts, so an edit made from a
        // filtered view updates the full list too.
        for (ContactModel contact : Var.mListContacts) {
            listed.add(contact.getName());
        }
        assertEquals(java.util.Arrays.asList("Anna Haro", "Greta Holm", "Leona Shaw"), listed);
    }

    @Test
    public void editOfTheOwnCardIsSavedInPreferences() {
        MainActivity activity = startMain();
        openOwnCard(activity);
        click(activity, R.id.btn_fragment_info__edit);
        type(activity, R.id.edt_fragment_update_contact__first_name, "Me Myself");
        type(activity, R.id.edt_fragment_update_contact__phone, "555-777");
        click(activity, R.id.btn_fragment_update_contact__done);
        // The own card is saved to the preferences, name and number alike.
        assertEquals("Me Myself", SharedPreferencesUtil.getMyInfo(app).getName());
        assertEquals("555-777", SharedPreferencesUtil.getMyInfo(app).getPhoneNumber());
        // No contact is created in the provider for it.
        assertTrue(phoneNames().isEmpty());
    }

    private Uri pictureFile() throws Exception {
        // Writes a 30x20 PNG to a temp file and returns its file Uri, which the tests hand back as
        // the picked image.
        File file = File.createTempFile("picked", ".png");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return Uri.fromFile(file);
    }

    private void chooseAvatarAction(MainActivity activity, String action) {
        // Tapping the photo area of the edit screen opens a dialog listing the avatar actions.
        click(activity, R.id.frl_fragment_update__title);
        ViewGroup sheet = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        List<View> found = new ArrayList<>();
        // findViewsWithText with FIND_VIEWS_WITH_TEXT matches views whose text contains the
        // action, ignoring case, and the first match is clicked. The cast is needed because the
        // method takes an ArrayList.
        sheet.findViewsWithText((java.util.ArrayList<View>) found, action, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        idle();
    }

    @Test
    public void aPickedPhotoIsSavedOnDoneAndDeleteRemovesIt() throws Exception {
        PhoneHost.addContact(phone, "Anna Haro", "555-522-8243");
        MainActivity activity = startMain();
        openInfo(activity, "Anna Haro");
        click(activity, R.id.btn_fragment_info__edit);

        chooseAvatarAction(activity, "Pick Photo From Gallery");
        // The gallery pick is started for a result. receiveResult then returns the temp file's Uri
        // as if the user had chosen it.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(pictureFile()));
        idle();
        // Once a photo is set, the initial letter is blanked: here in the edit screen, and on Info
        // after saving.
        assertEquals("", text(activity, R.id.txv_item_update_contact__title));
        click(activity, R.id.btn_fragment_update_contact__done);
        assertEquals("Successful!", toast());
        // After Done, the provider's contact for this number has an avatar.
        assertNotNull(MyDataModels.getContactInfo(app, "555-522-8243").getAvatar());
        assertEquals("", text(activity, R.id.txv_fragment_info__title));

        click(activity, R.id.btn_fragment_info__edit);
        chooseAvatarAction(activity, "Delete");
        // Delete brings the initial "A" back before anything is saved.
        assertEquals("A", text(activity, R.id.txv_item_update_contact__title));
        click(activity, R.id.btn_fragment_update_contact__done);
        assertEquals("Successful!", toast());
        // After Done the avatar is gone from the provider.
        assertNull(MyDataModels.getContactInfo(app, "555-522-8243").getAvatar());

        // The own card keeps its photo as a path in the preferences.
        click(activity, R.id.btn_fragment_info__all_contact);
        openOwnCard(activity);
        click(activity, R.id.btn_fragment_info__edit);
        chooseAvatarAction(activity, "Pick Photo From Gallery");
        Intent ownPick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(ownPick, Activity.RESULT_OK, new Intent().setData(pictureFile()));
        idle();
        // A number is typed for the own card before saving it.
        type(activity, R.id.edt_fragment_update_contact__phone, "555-777");
        click(activity, R.id.btn_fragment_update_contact__done);
        assertNotNull(SharedPreferencesUtil.getMyInfo(app).getAvatarPath());
        assertEquals("", text(activity, R.id.txv_fragment_info__title));
        click(activity, R.id.btn_fragment_info__edit);
        chooseAvatarAction(activity, "Delete");
        click(activity, R.id.btn_fragment_update_contact__done);
        assertNull(SharedPreferencesUtil.getMyInfo(app).getAvatarPath());
        // Without a photo, the own card shows its initial "M" again.
        assertEquals("M", text(activity, R.id.txv_fragment_info__title));
    }

    private void deleteFromEdit(MainActivity activity) {
        click(activity, R.id.btn_fragment_info__edit);
        // Delete lives in the edit screen and asks for confirmation first.
        click(activity, R.id.btn_fragment_update_delete);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button of the most recent AlertDialog confirms the delete.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void deleteRemovesTheContactFromThePhoneAndTheList() {
        PhoneHost.addContact(phone, "Anna Haro", "555-522-8243");
        PhoneHost.addContact(phone, "Kate Bell", "555-564-8583");
        MainActivity activity = startMain();
        openInfo(activity, "Kate Bell");
        deleteFromEdit(activity);
        assertEquals("Successful!", toast());
        // After a delete the app returns to Contacts, not to Info.
        assertTrue(shown(activity) instanceof ContactsFragment);
        assertEquals(java.util.Arrays.asList("Anna Haro 555-522-8243"), phoneNames());
        // The contact is gone from both the provider and the list.
        assertEquals(java.util.Arrays.asList("Anna Haro"), names(activity));
    }

    @Test
    public void theContactOfTheFirstRecentsRowCanBeEditedAndDeleted() {
        PhoneHost.addContact(phone, "Anna Haro", "555-522-8243");
        PhoneHost.addCall(phone, "555-522-8243", 1, System.currentTimeMillis() - 60000, 30);
        MainActivity activity = startMain();
        click(activity, R.id.rdb_activity_main__recents);
        ListView recents = (ListView) activity.findViewById(R.id.ltv_fragment_recents__call);
        // The info icon on the first recents row opens Info for the caller's contact, with
        // "Recents" as the back label.
        recents.getChildAt(0).findViewById(R.id.imv_item_ltv_recents__info).performClick();
        idle();
        assertEquals("Recents", text(activity, R.id.btn_fragment_info__all_contact));
        click(activity, R.id.btn_fragment_info__edit);
        type(activity, R.id.edt_fragment_update_contact__first_name, "Anna Bell");
        click(activity, R.id.btn_fragment_update_contact__done);
        assertEquals(java.util.Arrays.asList("Anna Bell 555-522-8243"), phoneNames());
        // The Contacts list, loaded at the start, shows the contact as it is now.
        click(activity, R.id.rdb_activity_main__contacts);
        assertEquals(java.util.Arrays.asList("Anna Bell"), names(activity));

        click(activity, R.id.rdb_activity_main__recents);
        recents = (ListView) activity.findViewById(R.id.ltv_fragment_recents__call);
        recents.getChildAt(0).findViewById(R.id.imv_item_ltv_recents__info).performClick();
        idle();
        deleteFromEdit(activity);
        assertEquals("Successful!", toast());
        assertTrue(phoneNames().isEmpty());
        // The recent call stays in the list, but its cached name is now empty.
        assertEquals("", Var.mListRecent.get(0).getName());
        click(activity, R.id.rdb_activity_main__contacts);
        // The Contacts tab shows the delete as well.
        assertTrue(names(activity).isEmpty());
    }
}
