/*
 * The host's part of a run under Robolectric, which plays the phone: it puts the stand-in contacts
 * and call-log provider in place, optionally filled from a phone-book file, tells Robolectric's
 * MediaPlayer what the key sounds are, and runs the app's background tasks in order on the main
 * thread so that a run repeats. The start and the tests call it before the app starts.
 */
package phonehost;

import android.content.ContentValues;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class PhoneHost {
    /**
     * Names a phone-book file: lines "contact;Name;number" and "call;number;type;minutes ago;seconds".
     */
    public static final String PHONE_BOOK_PROPERTY = "phonebook";

    public static PhoneProvider install() throws IOException {
        // Created with its two authorities, the provider is registered under both, and the
        // platform lets it open the photos it serves.
        PhoneProvider provider = Robolectric.buildContentProvider(PhoneProvider.class)
                .create(ContactsContract.AUTHORITY + ";" + CallLog.AUTHORITY).get();
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        String phoneBook = System.getProperty(PHONE_BOOK_PROPERTY);
        if (phoneBook != null) {
            try (BufferedReader reader = new BufferedReader(new FileReader(phoneBook))) {
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    String[] fields = line.split(";");
                    if (fields[0].equals("contact")) {
                        addContact(provider, fields[1], fields[2]);
                    } else if (fields[0].equals("call")) {
                        addCall(provider, fields[1], Integer.parseInt(fields[2]),
                                System.currentTimeMillis() - Long.parseLong(fields[3]) * 60000, Integer.parseInt(fields[4]));
                    }
                }
            }
        }
        return provider;
    }

    public static long addContact(PhoneProvider provider, String name, String number) {
        ContentValues rawContact = new ContentValues();
        rawContact.putNull(RawContacts.ACCOUNT_NAME);
        long id = Long.parseLong(provider.insert(RawContacts.CONTENT_URI, rawContact).getLastPathSegment());
        ContentValues nameRow = new ContentValues();
        nameRow.put(Data.RAW_CONTACT_ID, id);
        nameRow.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        nameRow.put(StructuredName.DISPLAY_NAME, name);
        provider.insert(Data.CONTENT_URI, nameRow);
        ContentValues phoneRow = new ContentValues();
        phoneRow.put(Data.RAW_CONTACT_ID, id);
        phoneRow.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        phoneRow.put(Phone.NUMBER, number);
        phoneRow.put(Phone.TYPE, Phone.TYPE_MOBILE);
        provider.insert(Data.CONTENT_URI, phoneRow);
        return id;
    }

    public static void addCall(PhoneProvider provider, String number, int type, long date, int duration) {
        ContentValues call = new ContentValues();
        call.put(CallLog.Calls.NUMBER, number);
        call.put(CallLog.Calls.TYPE, type);
        call.put(CallLog.Calls.DATE, date);
        call.put(CallLog.Calls.DURATION, duration);
        provider.insert(CallLog.Calls.CONTENT_URI, call);
    }
}
