/*
 * Checks the Favorites tab. Favourites are stored through SharedPreferencesUtil, either by picking
 * a contact in the add screen or by saving them directly before the activity starts. The tests
 * assert on the row views of the favourites ListView, on the intents a tap starts, and on what a
 * swipe-delete leaves in the adapter and in the preferences. The second test ends by holding back
 * AsyncTask work, to check that a recycled row does not keep a photo loaded for the contact it
 * showed before.
 */
package com.welvobex.phonebookios9;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvobex.phonebookios9.fragments.AddFavoriteFragment;
import com.welvobex.phonebookios9.fragments.FavoritesFragment;
import com.welvobex.phonebookios9.fragments.InfoFragment;
import com.welvobex.phonebookios9.models.ContactModel;
import com.welvobex.phonebookios9.screens.MainActivity;
import com.welvobex.phonebookios9.utils.ContactUtil;
import com.welvobex.phonebookios9.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import phonehost.PhoneHost;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The Favorites tab and adding a favourite. */
public class FavoritesTest extends AppTestBase {

    private static String rowText(ListView list, int position, int id) {
        // Reads a TextView from the child at the given position. This assumes the list is scrolled
        // to the top, so child index equals position.
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    private ListView favorites(MainActivity activity) {
        return (ListView) activity.findViewById(R.id.ltv_fragment_favorites__call);
    }

    @Test
    public void aFavouriteIsPickedFromTheContactsAndListed() {
        PhoneHost.addContact(phone, "Anna Haro", "555-522-8243");
        PhoneHost.addContact(phone, "Kate Bell", "555-564-8583");
        MainActivity activity = startMain();
        click(activity, R.id.rdb_activity_main__favorite);
        // No favourites are stored at the start.
        assertEquals(0, favorites(activity).getAdapter().getCount());

        click(activity, R.id.btn_fragment_favorites__add);
        assertTrue(shown(activity) instanceof AddFavoriteFragment);
        click(activity, R.id.btn_fragment_add_favorite__cancel);
        assertTrue(shown(activity) instanceof FavoritesFragment);

        click(activity, R.id.btn_fragment_favorites__add);
        type(activity, R.id.edt_fragment_add_favorites__search, "bel");
        StickyListHeadersListView picker = (StickyListHeadersListView) activity.findViewById(R.id.ltv_fragment_add_favorites__name);
        // "bel" leaves only Kate Bell in the picker, matched regardless of case.
        assertEquals(1, picker.getAdapter().getCount());
        picker.getWrappedList().performItemClick(picker.getWrappedList().getChildAt(0), 0, 0);
        idle();
        // Picking a row saves the favourite, returns to Favorites, and lists it with its name and
        // initial.
        assertEquals("successful!", toast());
        assertTrue(shown(activity) instanceof FavoritesFragment);
        ListView list = favorites(activity);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Kate Bell", rowText(list, 0, R.id.txv_item_ltv_favorite__name));
        assertEquals("K", rowText(list, 0, R.id.txv_item_ltv_favorite__title));
    }

    @Test
    public void aTapCallsInfoOpensAndSwipeDeleteRemovesAndSaves() {
        // Saved in the order Pizza, Anna, Zoe, which is also the row order. Only Anna has a
        // contact in the phone, and only hers gets a photo.
        ContactModel stranger = new ContactModel();
        stranger.setName("Pizza");
        stranger.setPhoneNumber("555-0199");
        SharedPreferencesUtil.saveFavorites(app, stranger);
        long annaId = PhoneHost.addContact(phone, "Anna Haro", "555-522-8243");
        // The photo is stored on Anna's contact, keyed by the id that addContact returned.
        ContactUtil.addContactPhoto(app, Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), String.valueOf(annaId));
        ContactModel anna = new ContactModel();
        anna.setName("Anna Haro");
        anna.setPhoneNumber("555-522-8243");
        anna.setTypePhone("Mobile");
        SharedPreferencesUtil.saveFavorites(app, anna);
        ContactModel zoe = new ContactModel();
        zoe.setName("Zoe Tanaka");
        zoe.setPhoneNumber("555-0300");
        SharedPreferencesUtil.saveFavorites(app, zoe);
        MainActivity activity = startMain();
        click(activity, R.id.rdb_activity_main__favorite);
        ListView list = favorites(activity);
        assertEquals("P", rowText(list, 0, R.id.txv_item_ltv_favorite__title));
        // The type label comes from the saved model.
        assertEquals("Mobile", rowText(list, 1, R.id.txv_item_ltv_favorite__typephone));
        // A row whose contact has a photo hides the initial as INVISIBLE; a row without one, like
        // Pizza's, shows it.
        assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.txv_item_ltv_favorite__title).getVisibility());

        tapRow(list, 1);
        // Tapping a row calls its number.
        assertEquals("tel:555-522-8243", nextActivity().getDataString());

        list.getChildAt(1).findViewById(R.id.imv_item_ltv_favorite__info).performClick();
        idle();
        assertTrue(shown(activity) instanceof InfoFragment);
        // The info icon opens Info, whose back label names Favorites.
        assertEquals("Favorites", text(activity, R.id.btn_fragment_info__all_contact));
        click(activity, R.id.btn_fragment_info__all_contact);
        assertTrue(shown(activity) instanceof FavoritesFragment);

        list = favorites(activity);
        // Swiping row 0 left reveals its delete button; deleting Pizza leaves two rows and two
        // stored entries.
        swipeLeft(list, 0);
        list.getChildAt(0).findViewById(R.id.btn_item_ltv_favorite__delete).performClick();
        idle();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(2, SharedPreferencesUtil.getListFavorites(app).size());
        // Zoe's row, which showed Anna's photo before, has the plain avatar and her initial.
        assertTrue(((ImageView) list.getChildAt(1).findViewById(R.id.civ_item_ltv_favorite__avatar)).getDrawable() instanceof ColorDrawable);
        assertEquals("Z", rowText(list, 1, R.id.txv_item_ltv_favorite__title));
        click(activity, R.id.rdb_activity_main__recents);
        // Switching tabs away and back reloads the list from the preferences: still two entries,
        // with Anna first.
        click(activity, R.id.rdb_activity_main__favorite);
        list = favorites(activity);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Anna Haro", rowText(list, 0, R.id.txv_item_ltv_favorite__name));

        // A row scrolled from Anna to Zoe before Anna's photo has loaded keeps Zoe's plain avatar.
        List<Runnable> loads = new ArrayList<>();
        // AsyncTask work is collected instead of run, so the loads started for one row can be
        // finished in any order.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        View row = list.getChildAt(0);
        // The same row view is bound first to Anna at position 0 and then to Zoe at position 1,
        // the way scrolling recycles it.
        list.getAdapter().getView(0, row, list);
        list.getAdapter().getView(1, row, list);
        // Reversing the list runs Anna's load after Zoe's, the order in which a late result for
        // Anna would land on Zoe's row.
        Collections.reverse(loads);
        for (Runnable load : loads) {
            load.run();
        }
        // Lets any posted results reach the row before it is checked.
        idle();
        assertTrue(((ImageView) row.findViewById(R.id.civ_item_ltv_favorite__avatar)).getDrawable() instanceof ColorDrawable);
        assertEquals("Z", ((TextView) row.findViewById(R.id.txv_item_ltv_favorite__title)).getText().toString());
    }

    @Test
    public void aNumberIsAFavouriteOnlyOnce() {
        ContactModel first = new ContactModel();
        first.setPhoneNumber("555-1");
        ContactModel sameNumber = new ContactModel();
        sameNumber.setName("Other name");
        sameNumber.setPhoneNumber("555-1");
        assertTrue(SharedPreferencesUtil.saveFavorites(app, first));
        // Duplicates are judged by number alone: a different name with the same number is refused,
        // and saveFavorites returns false.
        assertFalse(SharedPreferencesUtil.saveFavorites(app, sameNumber));
        assertEquals(1, SharedPreferencesUtil.getListFavorites(app).size());
    }
}
