/*
 * Edits rows in the Data table of the contacts provider using two selections, one by aggregate
 * contact id and one by raw contact id, each paired with a MIME type. Names and numbers are
 * changed across the whole contact. Photos are written against the raw contact that
 * findRawContactId returns for the contact id. Deletion looks contacts up by number and removes
 * only those whose display name also matches.
 */
package com.welvobex.phonebookios9.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.ContactsContract.RawContacts;

import com.welvobex.phonebookios9.models.BaseContactModel;

import java.io.ByteArrayOutputStream;

/**
 * Changes to the phone's contacts. Each method returns true only when it did its work.
 */
public class ContactUtil {
    /**
     * Matches one kind of data row, such as name, phone or photo, across all raw contacts of an
     * aggregate contact.
     */
    private static final String WHERE_CONTACT_KIND = Data.CONTACT_ID + " = ? AND " + Data.MIMETYPE + " = ?";
    /**
     * The same match narrowed to a single raw contact, used for photo rows.
     */
    private static final String WHERE_RAW_CONTACT_KIND = Data.RAW_CONTACT_ID + " = ? AND " + Data.MIMETYPE + " = ?";

    /**
     * Writes the model's name and number to the contact with its id.
     */
    public static boolean updateContact(Context context, BaseContactModel contactModel) {
        String contactId = contactModel.getContactId();
        if (contactId == null) {
            return false;
        }
        ContentResolver resolver = context.getContentResolver();
        ContentValues name = new ContentValues();
        name.put(StructuredName.DISPLAY_NAME, contactModel.getName());
        ContentValues phone = new ContentValues();
        phone.put(Phone.NUMBER, contactModel.getPhoneNumber());
        // Every name row and every phone row of the contact is overwritten, so a contact with two
        // phone rows ends up with both set to the model's number.
        int names = resolver.update(Data.CONTENT_URI, name, WHERE_CONTACT_KIND,
                new String[]{contactId, StructuredName.CONTENT_ITEM_TYPE});
        int phones = resolver.update(Data.CONTENT_URI, phone, WHERE_CONTACT_KIND,
                new String[]{contactId, Phone.CONTENT_ITEM_TYPE});
        // Both updates must touch at least one row. For example, a contact with a name but no
        // phone row has its name written, yet the method returns false.
        return names > 0 && phones > 0;
    }

    public static boolean addContactPhoto(Context context, Bitmap bitmap, String contactId) {
        String rawContactId = findRawContactId(context, contactId);
        if (rawContactId == null) {
            return false;
        }
        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality argument, so the 100 has no effect on the stored
        // bytes.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, photo);
        ContentValues values = new ContentValues();
        values.put(Photo.PHOTO, photo.toByteArray());
        ContentResolver resolver = context.getContentResolver();
        // An existing photo row is updated first. Only when none matched is a new row inserted,
        // and that insert must itself carry the raw contact id and MIME type that the update's
        // selection supplied.
        if (resolver.update(Data.CONTENT_URI, values, WHERE_RAW_CONTACT_KIND,
                new String[]{rawContactId, Photo.CONTENT_ITEM_TYPE}) > 0) {
            return true;
        }
        values.put(Data.RAW_CONTACT_ID, rawContactId);
        values.put(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
        return resolver.insert(Data.CONTENT_URI, values) != null;
    }

    /**
     * Removes the contact's photo. True while the contact exists: it then holds no photo, whether
     * it had one before or not, so editing a contact without a photo is no error.
     */
    public static boolean deleteContactPhoto(Context context, String contactId) {
        String rawContactId = findRawContactId(context, contactId);
        if (rawContactId == null) {
            return false;
        }
        context.getContentResolver().delete(Data.CONTENT_URI, WHERE_RAW_CONTACT_KIND,
                new String[]{rawContactId, Photo.CONTENT_ITEM_TYPE});
        return true;
    }

    /**
     * Deletes the contacts that have this number and this name.
     */
    public static boolean deleteContact(Context context, String phone, String name) {
        ContentResolver resolver = context.getContentResolver();
        // PhoneLookup matches numbers loosely, so the same number stored with different formatting
        // is still found. The name then has to be equal exactly, case included.
        Uri lookupUri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone));
        Cursor cursor = resolver.query(lookupUri, new String[]{PhoneLookup._ID, PhoneLookup.DISPLAY_NAME},
                null, null, null);
        int deleted = 0;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                if (cursor.getString(1) != null && cursor.getString(1).equals(name)) {
                    // Each matching contact is deleted by its aggregate id, which removes its raw
                    // contacts too. Any positive total makes the method return true.
                    deleted += resolver.delete(ContentUris.withAppendedId(
                            ContactsContract.Contacts.CONTENT_URI, cursor.getLong(0)), null, null);
                }
            }
            // The cursor is closed after the loop. A null cursor skips everything and returns
            // false.
            cursor.close();
        }
        return deleted > 0;
    }

    /**
     * Returns whichever raw contact row the provider yields first for the aggregate, or null for a
     * null id, a null cursor or no rows. The finally block closes the cursor on both outcomes.
     */
    private static String findRawContactId(Context context, String contactId) {
        if (contactId == null) {
            return null;
        }
        Cursor cursor = context.getContentResolver().query(RawContacts.CONTENT_URI,
                new String[]{RawContacts._ID}, RawContacts.CONTACT_ID + " = ?", new String[]{contactId}, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
