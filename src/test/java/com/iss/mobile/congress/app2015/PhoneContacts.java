/*
 * A fake contacts provider for tests. It keeps inserted data rows in memory, hands out increasing
 * ids and answers queries with the raw contact ids whose structured name matches. Raw contacts and
 * data rows have separate counters; update and delete change nothing and return 0.
 */
package com.iss.mobile.congress.app2015;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's contacts for the tests: keeps the raw contacts and data rows that are inserted and
 * finds contacts by their display name ("Given Family").
 */
public class PhoneContacts extends ContentProvider {

    /**
     * Public so tests can read the inserted data rows directly; raw contact inserts are not added
     * here.
     */
    public final List<ContentValues> data = new ArrayList<ContentValues>();
    private long rawContacts;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Raw contacts get ids 1, 2, 3 in insertion order and store nothing else.
        if (uri.equals(ContactsContract.RawContacts.CONTENT_URI)) {
            return ContentUris.withAppendedId(uri, ++rawContacts);
        }
        data.add(values);
        // Data rows get their list position, counted from 1, as id; the third data insert returns
        // id 3.
        return ContentUris.withAppendedId(uri, data.size());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // The cursor takes the caller's projection as its columns, so the projection must have
        // exactly one column for the rows added below.
        MatrixCursor contacts = new MatrixCursor(projection);
        for (ContentValues row : data) {
            // Only structured-name rows match, and the selection text is ignored; args[0] must be
            // the full name, so given A and family B match "A B". A missing part becomes the word
            // "null" in the joined string.
            if (StructuredName.CONTENT_ITEM_TYPE.equals(row.getAsString(Data.MIMETYPE))
                    && (row.getAsString(StructuredName.GIVEN_NAME) + " " + row.getAsString(StructuredName.FAMILY_NAME))
                    .equals(args[0])) {
                // Each matching data row adds one row with its raw contact id, so a name stored
                // twice gives two rows.
                contacts.addRow(new Object[]{row.getAsLong(Data.RAW_CONTACT_ID)});
            }
        }
        return contacts;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
