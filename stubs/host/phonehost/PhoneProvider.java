/*
 * Stand-in for the phone's own contacts and call-log providers (authorities
 * ContactsContract.AUTHORITY and CallLog.AUTHORITY), which Robolectric lacks. It keeps its rows in
 * memory and answers with MatrixCursor, doing the real work for what the app asks: the Phone list
 * (its selection and sort order), PhoneLookup by number with PHOTO_URI, RawContacts and Data
 * inserts, updates and deletes, deleting a contact, reading a contact's photo, and the call log's
 * query, insert and delete. Selections are "column = ?", "column = value" and "column IS NOT NULL"
 * joined by AND; a sort order is one column, ASC or DESC.
 */
package phonehost;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.telephony.PhoneNumberUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class PhoneProvider extends ContentProvider {
    private final List<ContentValues> rawContacts = new ArrayList<>();
    private final List<ContentValues> data = new ArrayList<>();
    private final List<ContentValues> calls = new ArrayList<>();
    private static final String[] CALL_COLUMNS = {"_id", "number", "date", "duration", "type", "name"};
    private long nextId = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // Always null here, whereas the platform's contacts and call-log providers report a MIME
        // type for the URIs they serve.
        return null;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                                     String sortOrder) {
        List<String> path = uri.getPathSegments();
        List<ContentValues> rows = new ArrayList<>();
        if (isCalls(uri)) {
            rows.addAll(calls);
        } else if (path.get(0).equals("raw_contacts")) {
            for (ContentValues rawContact : rawContacts) {
                ContentValues row = new ContentValues(rawContact);
                row.put("contact_id", rawContact.getAsLong("_id"));
                row.put("display_name", displayName(rawContact.getAsLong("_id")));
                rows.add(row);
            }
        } else if (path.get(0).equals("phone_lookup")) {
            for (ContentValues phone : path.size() < 2 ? new ArrayList<ContentValues>() : dataRows(Phone.CONTENT_ITEM_TYPE)) {
                if (PhoneNumberUtils.compare(phone.getAsString("data1"), path.get(1))) {
                    ContentValues row = dataView(phone);
                    row.put("_id", phone.getAsLong("raw_contact_id"));
                    row.put("number", phone.getAsString("data1"));
                    rows.add(row);
                }
            }
        } else if (path.get(0).equals("data")) {
            boolean phonesOnly = path.size() > 1 && path.get(1).equals("phones");
            for (ContentValues row : data) {
                if (!phonesOnly || Phone.CONTENT_ITEM_TYPE.equals(row.getAsString("mimetype"))) {
                    rows.add(dataView(row));
                }
            }
        } else {
            throw new IllegalArgumentException("Not served here: " + uri);
        }
        rows = select(rows, selection, selectionArgs);
        sort(rows, sortOrder);
        // With no projection, call-log queries get this fixed column list and other tables get the
        // union of the keys in the matching rows. The platform provider instead returns its own
        // full column set.
        return cursor(rows, projection == null && isCalls(uri) ? CALL_COLUMNS : projection);
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        row.put("_id", nextId++);
        if (isCalls(uri)) {
            calls.add(row);
        } else if (uri.getPathSegments().get(0).equals("raw_contacts")) {
            rawContacts.add(row);
        } else if (uri.getPathSegments().get(0).equals("data")) {
            data.add(row);
        } else {
            throw new IllegalArgumentException("Not served here: " + uri);
        }
        return ContentUris.withAppendedId(uri, row.getAsLong("_id"));
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = 0;
        // Any URI outside the call log updates data rows whatever its path, so an update aimed at
        // raw_contacts lands on the data table, unlike in the platform provider.
        for (ContentValues row : isCalls(uri) ? calls : data) {
            if (matches(isCalls(uri) ? row : dataView(row), selection, selectionArgs)) {
                row.putAll(values);
                count++;
            }
        }
        return count;
    }

    /**
     * A contact (contacts/ID or raw_contacts/ID) goes with all its data rows.
     */
    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        String table = uri.getPathSegments().get(0);
        if (isCalls(uri)) {
            return remove(calls, false, selection, selectionArgs);
        } else if (table.equals("data")) {
            return remove(data, true, selection, selectionArgs);
        } else if (table.equals("contacts") || table.equals("raw_contacts")) {
            long id = ContentUris.parseId(uri);
            for (Iterator<ContentValues> it = data.iterator(); it.hasNext(); ) {
                if (it.next().getAsLong("raw_contact_id") == id) {
                    it.remove();
                }
            }
            return remove(rawContacts, false, "_id = ?", new String[]{String.valueOf(id)});
        }
        throw new IllegalArgumentException("Not served here: " + uri);
    }

    /**
     * contacts/ID/photo, the PHOTO_URI a lookup gives: the photo's bytes.
     */
    @Override
    public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        long contactId = Long.parseLong(uri.getPathSegments().get(1));
        byte[] photo = photo(contactId);
        if (photo == null) {
            throw new FileNotFoundException("No photo: " + uri);
        }
        try {
            File file = File.createTempFile("photo", ".png");
            file.deleteOnExit();
            FileOutputStream out = new FileOutputStream(file);
            out.write(photo);
            out.close();
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (IOException e) {
            throw new FileNotFoundException(e.toString());
        }
    }

    private static boolean isCalls(Uri uri) {
        return CallLog.AUTHORITY.equals(uri.getAuthority());
    }

    private List<ContentValues> dataRows(String mimetype) {
        List<ContentValues> rows = new ArrayList<>();
        for (ContentValues row : data) {
            if (mimetype.equals(row.getAsString("mimetype"))) {
                rows.add(row);
            }
        }
        return rows;
    }

    private String displayName(long contactId) {
        for (ContentValues name : dataRows(StructuredName.CONTENT_ITEM_TYPE)) {
            if (name.getAsLong("raw_contact_id") == contactId) {
                return name.getAsString("data1");
            }
        }
        return null;
    }

    private byte[] photo(long contactId) {
        for (ContentValues photo : dataRows(Photo.CONTENT_ITEM_TYPE)) {
            if (photo.getAsLong("raw_contact_id") == contactId) {
                return photo.getAsByteArray("data15");
            }
        }
        return null;
    }

    /**
     * A data row joined with its contact's columns, one contact to each raw contact.
     */
    private ContentValues dataView(ContentValues row) {
        ContentValues view = new ContentValues(row);
        long contactId = row.getAsLong("raw_contact_id");
        String name = displayName(contactId);
        view.put("contact_id", contactId);
        view.put("display_name", name);
        view.put("sort_key", name);
        // A fixed value: every row is reported as in a visible group, whereas the platform's value
        // depends on the contact's group memberships.
        view.put("in_visible_group", 1);
        boolean hasPhone = false;
        for (ContentValues phone : dataRows(Phone.CONTENT_ITEM_TYPE)) {
            hasPhone |= phone.getAsLong("raw_contact_id") == contactId;
        }
        view.put("has_phone_number", hasPhone ? 1 : 0);
        view.put("type", row.getAsString("data2"));
        view.put("label", row.getAsString("data3"));
        view.put("photo_uri", photo(contactId) == null ? null
                : "content://com.android.contacts/contacts/" + contactId + "/photo");
        return view;
    }

    private int remove(List<ContentValues> table, boolean viewOfData, String selection, String[] args) {
        int count = 0;
        for (Iterator<ContentValues> it = table.iterator(); it.hasNext(); ) {
            ContentValues row = it.next();
            if (matches(viewOfData ? dataView(row) : row, selection, args)) {
                it.remove();
                count++;
            }
        }
        return count;
    }

    private static List<ContentValues> select(List<ContentValues> rows, String selection, String[] args) {
        List<ContentValues> selected = new ArrayList<>();
        for (ContentValues row : rows) {
            if (matches(row, selection, args)) {
                selected.add(row);
            }
        }
        return selected;
    }

    static boolean matches(ContentValues row, String selection, String[] args) {
        if (selection == null || selection.trim().isEmpty()) {
            return true;
        }
        int arg = 0;
        for (String clause : selection.trim().split("(?i)\\s+and\\s+")) {
            String lower = clause.trim().toLowerCase(Locale.ROOT);
            if (lower.endsWith(" is not null")) {
                if (row.get(clause.trim().split("\\s+")[0]) == null) {
                    return false;
                }
                continue;
            }
            String[] sides = clause.split("=", 2);
            String wanted = sides[1].trim().equals("?") ? args[arg++] : sides[1].trim().replace("'", "");
            Object value = row.get(sides[0].trim());
            // Values compare as their string forms, so the number 1 matches "1", with none of the
            // SQL type rules the platform's SQLite-backed provider applies.
            if (value == null || !String.valueOf(value).equals(wanted)) {
                return false;
            }
        }
        return true;
    }

    static void sort(List<ContentValues> rows, String sortOrder) {
        if (sortOrder == null || sortOrder.trim().isEmpty()) {
            return;
        }
        final String[] parts = sortOrder.trim().split("\\s+");
        Comparator<ContentValues> byColumn = new Comparator<ContentValues>() {
            @Override
            public int compare(ContentValues a, ContentValues b) {
                Object x = a.get(parts[0]), y = b.get(parts[0]);
                if (x == null || y == null) {
                    return x == null ? (y == null ? 0 : -1) : 1;
                }
                try {
                    return Long.compare(Long.parseLong(x.toString()), Long.parseLong(y.toString()));
                } catch (NumberFormatException e) {
                    return x.toString().compareToIgnoreCase(y.toString());
                }
            }
        };
        boolean descending = parts.length > 1 && parts[1].equalsIgnoreCase("DESC");
        Collections.sort(rows, descending ? Collections.reverseOrder(byColumn) : byColumn);
    }

    private static Cursor cursor(List<ContentValues> rows, String[] projection) {
        if (projection == null) {
            List<String> columns = new ArrayList<>();
            for (ContentValues row : rows) {
                for (String key : row.keySet()) {
                    if (!columns.contains(key)) {
                        columns.add(key);
                    }
                }
            }
            projection = columns.toArray(new String[0]);
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : rows) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }
}
