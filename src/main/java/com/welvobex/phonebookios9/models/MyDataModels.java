/*
 * Reads and changes the device's call log and contacts through the ContentResolver, and turns the
 * rows into ContactModel and RecentModel lists. getAllCallLogDetails walks the call log newest
 * first and uses checkDuplicate to fold calls with the same number, call type and calendar day
 * into one RecentModel. For each new group it calls getContactName to add the contact's name,
 * label and photo, and getContactInfo does the same lookup for a single number. Every method is
 * static and keeps no state between calls.
 */
package com.welvobex.phonebookios9.models;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Log;

import com.welvobex.phonebookios9.utils.ConvertUtils;
import com.welvobex.phonebookios9.utils.NumericUtil;
import com.welvobex.phonebookios9.utils.SharedPreferencesUtil;
import com.welvobex.phonebookios9.utils.ViLanguageUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class MyDataModels {

    /**
     * Deletes only the newest entry for the number, since the query sorts by DATE descending and
     * the first row is the latest call. It returns delete's row count, or -1 when nothing matches
     * or any step throws. A null cursor makes moveToFirst throw and so also ends in -1. The number
     * must equal the stored NUMBER string exactly.
     */
    public static int deleteLastCallLog(Context context, String phoneNumber) {
        Cursor cursor = null;
        try {
            String[] selectionArgs = {phoneNumber};
            cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, CallLog.Calls.NUMBER + " = ? ", selectionArgs, CallLog.Calls.DATE + " DESC");
            if (cursor.moveToFirst()) {
                int idOfRowToDelete = cursor.getInt(cursor.getColumnIndex(CallLog.Calls._ID));
                return context.getContentResolver().delete(CallLog.Calls.CONTENT_URI, CallLog.Calls._ID + " = ? ", new String[]{String.valueOf(idOfRowToDelete)});
            }
        } catch (Exception ex) {
            Log.v("deleteNumber", "Exception, unable to remove # from call log: " + ex.toString());
        } finally {
            if (cursor != null) cursor.close();
        }
        return -1;

    }

    /**
     * Deletes every entry for the number one row at a time, oldest first. It returns 1 on success
     * and also when no row matches. It returns -1 on an exception or as soon as a delete removes
     * nothing, and the rows deleted before that stay deleted.
     */
    public static int deleteAllCallLogFromPhoneNumber(Context context, String phoneNumber) {
        Cursor cursor = null;
        try {
            String[] selectionArgs = {phoneNumber};
            cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, CallLog.Calls.NUMBER + " = ? ", selectionArgs, CallLog.Calls.DATE + " ASC");
            if (cursor.moveToFirst()) {
                do {
                    int idOfRowToDelete = cursor.getInt(cursor.getColumnIndex(CallLog.Calls._ID));
                    int deletedRows = context.getContentResolver().delete(CallLog.Calls.CONTENT_URI, CallLog.Calls._ID + " = ? ", new String[]{String.valueOf(idOfRowToDelete)});
                    if (deletedRows <= 0) {
                        return -1;
                    }
                } while (cursor.moveToNext());
            }
            return 1;

        } catch (Exception ex) {
            Log.v("deleteNumber", "Exception, unable to remove # from call log: " + ex.toString());
            return -1;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * Reads phone data rows, so a contact with several numbers has several rows. Only the first
     * row seen for each contact_id is kept, and its number is whichever of that contact's rows the
     * cursor returns first. Avatar and type label are not set here.
     */
    public static List<ContactModel> getAllContactsDetail(Context context) {

        List<ContactModel> listContacts = new ArrayList<>();
        Cursor cur = null;
        ContentResolver cr = context.getContentResolver();
        // Raw column names; in a Phone row, data1 holds the number.
        String[] projection = {"contact_id", "display_name", "data1", "sort_key"};
        String selection = "in_visible_group=1 and has_phone_number=1 and display_name IS NOT NULL";
        cur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, selection, null, "sort_key");
        if (cur != null) {
            try {
                if (cur.getCount() > 0) {
                    final HashSet<String> idset = new HashSet<String>();
                    while (cur.moveToNext()) {
                        try {
                            String id = cur.getString(cur.getColumnIndex("contact_id"));
                            if (!idset.contains(id)) {
                                String name = cur.getString(cur.getColumnIndex("display_name"));
                                String phoneNo = cur.getString(cur.getColumnIndex("data1"));
                                ContactModel contactModel = new ContactModel();
                                contactModel.setContactId(id);
                                contactModel.setName(name);
                                contactModel.setPhoneNumber(phoneNo);
                                listContacts.add(contactModel);
                                idset.add(id);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Re-sorts by first character only. A name whose first character, after
                // ViLanguageUtil.getStrNotVi, passes NumericUtil.isStr comes before one whose
                // character does not; otherwise the two compare ignoring case. Names with the same
                // first letter compare as equal, and because Collections.sort is stable they keep
                // the sort_key order from the query.
                Collections.sort(listContacts, new Comparator<ContactModel>() {
                    @Override
                    public int compare(ContactModel s1, ContactModel s2) {
                        String str1 = ViLanguageUtil.getStrNotVi(s1.getName().charAt(0));
                        String str2 = ViLanguageUtil.getStrNotVi(s2.getName().charAt(0));
                        if (NumericUtil.isStr(str1) && !NumericUtil.isStr(str2)) {
                            return -1;
                        } else if (!NumericUtil.isStr(str1) && NumericUtil.isStr(str2)) {
                            return 1;
                        } else {
                            return str1.compareToIgnoreCase(str2);
                        }
                    }
                });

            } catch (Exception e) {
                // An exception here, such as one from the comparator, is only printed, and the
                // list is still returned, though it may not be in comparator order.
                e.printStackTrace();
            } finally {
                cur.close();
            }
        }
        return listContacts;
    }

    /**
     * Because rows arrive newest first, each group's first TimeCallModel is its newest call, and
     * checkDuplicate compares against that call. Example for one number on one day: missed at
     * 10:00, outgoing at 09:30, missed at 09:00 gives two groups, missed with 10:00 and 09:00, and
     * outgoing with 09:30. This happens because the check scans every group, not only the last
     * one.
     */
    public static List<RecentModel> getAllCallLogDetails(Context context) {

        List<RecentModel> listRecentModel = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;

        cursor = resolver.query(CallLog.Calls.CONTENT_URI, null, null,
                null, CallLog.Calls.DATE + " DESC");

        try {
            if (cursor != null) {
                // Column positions are looked up once and reused for every row.
                int number = cursor.getColumnIndex(CallLog.Calls.NUMBER);
                int type = cursor.getColumnIndex(CallLog.Calls.TYPE);
                int date = cursor.getColumnIndex(CallLog.Calls.DATE);
                int duration = cursor.getColumnIndex(CallLog.Calls.DURATION);
                int name = cursor.getColumnIndex(CallLog.Calls.CACHED_NAME);


                if (cursor.moveToFirst()) {
                    do {
                        try {
                            String phNumber = cursor.getString(number);
                            // Replaces the first three characters of a "+" number with "0":
                            // "+84912345678" becomes "0912345678". An empty number, as a private
                            // caller's, stays as it is.
                            if (phNumber.startsWith("+")) {
                                phNumber = "0" + phNumber.substring(3, phNumber.length());
                            }
                            String callType = cursor.getString(type);
                            String callDate = cursor.getString(date);
                            // DATE is epoch milliseconds stored as text. The Calendar uses the
                            // device's default time zone, which decides the day used for grouping.
                            Date callDayTime = new Date(Long.valueOf(callDate));
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTimeInMillis(Long.valueOf(callDate));

                            String callDuration = cursor.getString(duration);
                            String nameUser = cursor.getString(name);

                            int dircode = Integer.parseInt(callType);
                            int posCheck = checkDuplicate(phNumber, dircode, listRecentModel, calendar);
                            // The call joins that group, and the group's number, name and photo
                            // stay as first set.
                            if (posCheck >= 0) {
                                TimeCallModel timeCallModel = new TimeCallModel();
                                timeCallModel.setCallDate(callDate);
                                timeCallModel.setCallDayTime(callDayTime);
                                timeCallModel.setCallDuration(callDuration);
                                timeCallModel.setCallType(dircode);
                                timeCallModel.setCalendarCall(calendar);
                                listRecentModel.get(posCheck).getListTimeCall().add(timeCallModel);

                            } else {

                                RecentModel recentModel = new RecentModel();
                                recentModel.setPhoneNumber(phNumber);
                                // The call log's cached name is kept only when it is non-empty,
                                // and getContactName below replaces it if the number is found in
                                // contacts.
                                if (nameUser != null && !nameUser.equalsIgnoreCase("")) {
                                    recentModel.setName(nameUser);
                                }

                                TimeCallModel timeCallModel = new TimeCallModel();
                                timeCallModel.setCallType(dircode);
                                timeCallModel.setCallDate(callDate);
                                timeCallModel.setCallDayTime(callDayTime);
                                timeCallModel.setCallDuration(callDuration);
                                timeCallModel.setCalendarCall(calendar);

                                recentModel.getListTimeCall().add(timeCallModel);
                                // Runs a contacts lookup once per new group rather than once per
                                // call. If the lookup throws anything other than
                                // NumberFormatException, the per-row catch drops this call and no
                                // group is added.
                                getContactName(context, recentModel);
                                listRecentModel.add(recentModel);

                            }
                        } catch (Exception e) {
                            // A row that can't be read is left out, and the older calls still come.
                            e.printStackTrace();
                        }
                    } while (cursor.moveToNext());

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return listRecentModel;
    }


    /**
     * Returns the index of the first group with the same number, call type, day of year and year,
     * or -1 if there is none. Each group is compared through its first TimeCallModel, so every
     * group must hold at least one call with a Calendar set, as getAllCallLogDetails does when it
     * creates a group. Checking YEAR keeps day 45 of two different years apart.
     */
    public static int checkDuplicate(String phoneNumber, int dircode, List<RecentModel> listRecentModel, Calendar calendar) {
        int i = 0;
        for (RecentModel recentModel :
                listRecentModel) {

            boolean checkDayOfYear = false;
            boolean checkYear = false;

            if (calendar.get(Calendar.DAY_OF_YEAR) == recentModel.getListTimeCall().get(0).getCalendarCall().get(Calendar.DAY_OF_YEAR)) {
                checkDayOfYear = true;
            }

            if (calendar.get(Calendar.YEAR) == recentModel.getListTimeCall().get(0).getCalendarCall().get(Calendar.YEAR)) {
                checkYear = true;
            }

            // Numbers are compared as exact strings after the "+" rewrite, so one number logged in
            // two forms ends up in two groups.
            if (phoneNumber.equals(recentModel.getPhoneNumber()) && dircode == recentModel.getListTimeCall().get(0).getCallType()
                    && checkDayOfYear && checkYear) {
                return i;
            }
            i++;
        }
        return -1;
    }

    /**
     * Returns a ContactModel built from the first PhoneLookup match, carrying the given number
     * rather than the contact's stored form. It returns null when there is no match or no cursor.
     * Unlike getContactName, it loads the photo through MediaStore and sets no "Mobile" label when
     * nothing matches.
     */
    public static ContactModel getContactInfo(Context context, String phoneNumber) {

        ContactModel callDetail = null;

        Uri contactUri;

        String[] projection = {ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup._ID, ContactsContract.CommonDataKinds.Phone.LABEL, ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.Contacts.PHOTO_URI};

        // Encoding the number keeps characters such as '+' or '#' intact in the lookup path.
        contactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));

        Cursor cursor = context.getContentResolver().query(contactUri, projection, null, null, null);
        if (cursor != null) {

            if (cursor.moveToFirst()) {
                String contactId = "";
                String name = "";
                String label = "";
                String image_uri = "";
                Bitmap bp = null;
                int colIndex = 0;
                int lblIndex = 0;

                contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup._ID));// getting contact ID

                name = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));

                colIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
                lblIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL);

                image_uri = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_URI));

                // A contact with no photo has a null PHOTO_URI and keeps a null avatar, and a
                // failed load also leaves the avatar null.
                if (image_uri != null) {
                    try {
                        bp = MediaStore.Images.Media
                                .getBitmap(context.getContentResolver(),
                                        Uri.parse(image_uri));
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }


                }

                // A custom type has its text in LABEL. Other types are turned into the platform's
                // localized label.
                int labelType = cursor.getInt(colIndex);

                if (labelType == ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM) {
                    label = cursor.getString(lblIndex);
                } else {
                    label = ContactsContract.CommonDataKinds.Phone.getTypeLabel(context.getResources(), labelType, "Mobile").toString();
                }
                callDetail = new ContactModel();
                callDetail.setContactId(contactId);
                callDetail.setName(name);
                callDetail.setTypePhone(label);
                callDetail.setPhoneNumber(phoneNumber);
                callDetail.setAvatar(bp);

            }
            cursor.close();
        }
        return callDetail;
    }

    /**
     * Fills recentModel in place from the first contact matching its number. If nothing matches,
     * only the type label is set, to "Mobile", and any cached name stays. Only
     * NumberFormatException is caught here, so other exceptions reach the caller.
     */
    private static void getContactName(Context context, RecentModel recentModel) {

        Cursor cursor = null;
        Uri contactUri = null;

        String contactId = "";
        String name = "";
        String label = "";
        String image_uri = "";
        Bitmap bp = null;
        int colIndex = 0;
        int lblIndex = 0;

        try {
            String[] projection = {ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup._ID, ContactsContract.CommonDataKinds.Phone.LABEL, ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.Contacts.PHOTO_URI};
            contactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(recentModel.getPhoneNumber()));
            if (contactUri != null) {
                cursor = context.getContentResolver().query(contactUri, projection, null, null, null);
            }
            if (cursor != null) {

                if (cursor.moveToFirst()) {

                    contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup._ID));// getting contact ID

                    name = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));

                    colIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
                    lblIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL);

                    image_uri = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_URI));

                    if (image_uri != null) {
                        bp = ConvertUtils.loadBitmapFromUri(context, Uri.parse(image_uri), null);

                    }

                    int labelType = cursor.getInt(colIndex);

                    if (labelType == ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM) {
                        label = cursor.getString(lblIndex);
                    } else {
                        label = ContactsContract.CommonDataKinds.Phone.getTypeLabel(context.getResources(), labelType, "Mobile").toString();
                    }
                    recentModel.setContactId(contactId);
                    recentModel.setName(name);
                    recentModel.setTypePhone(label);
                    recentModel.setAvatar(bp);

                } else {
                    recentModel.setTypePhone("Mobile");
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }

    }

    /**
     * Favorites come from SharedPreferencesUtil rather than from the contacts provider.
     */
    public static List<ContactModel> getAllFavoriteContact(Context context) {
        return SharedPreferencesUtil.getListFavorites(context);
    }


}
