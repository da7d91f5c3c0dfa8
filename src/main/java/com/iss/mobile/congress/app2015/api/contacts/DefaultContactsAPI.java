/*
 * Looks up contacts by display name and adds a participant as a new contact in one batch of
 * ContentProviderOperations. The batch starts with a raw contact insert. Every later row is a Data
 * insert that points back to the result of that first operation, so all the rows land on the new
 * contact. A failed batch is logged, not reported to the caller.
 */
package com.iss.mobile.congress.app2015.api.contacts;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.util.Log;

import com.iss.mobile.congress.app2015.parser.entities.People;

import java.util.ArrayList;

/**
 * The phone's contacts, through ContactsContract.
 */
public class DefaultContactsAPI implements ContactsAPI {

    private static final String TAG = "DefaultContactsAPI";

    private final Context context;

    public DefaultContactsAPI(Context context) {
        this.context = context;
    }

    @Override
    public boolean doesContactExist(String displayName) {
        // The whole display name must match exactly, with the comparison done by the provider. A
        // null cursor counts as no match.
        Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts._ID}, ContactsContract.Contacts.DISPLAY_NAME + "=?",
                new String[]{displayName}, null);
        if (cursor == null) {
            return false;
        }
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Adds one raw contact with the person's name, institution, e-mail, phone, web addresses and
     * details; empty fields are left out.
     */
    @Override
    public void addParticipantToContacts(People user) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        // A null account type and name make a local contact on the device that is not tied to any
        // account. This insert must stay at index 0, because row() refers back to it.
        ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                .withValue(RawContacts.ACCOUNT_TYPE, null).withValue(RawContacts.ACCOUNT_NAME, null).build());
        // The name row is always added, even when both names are null, unlike the optional rows
        // below it.
        ops.add(row(CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(CommonDataKinds.StructuredName.GIVEN_NAME, user.getFirstName())
                .withValue(CommonDataKinds.StructuredName.FAMILY_NAME, user.getLastName()).build());
        add(ops, CommonDataKinds.Organization.CONTENT_ITEM_TYPE, CommonDataKinds.Organization.COMPANY, user.getCompany());
        add(ops, CommonDataKinds.Email.CONTENT_ITEM_TYPE, CommonDataKinds.Email.ADDRESS, user.getEmail());
        add(ops, CommonDataKinds.Phone.CONTENT_ITEM_TYPE, CommonDataKinds.Phone.NUMBER, user.getPhone());
        // Each of the five addresses becomes its own Website row; add skips the blank ones.
        for (String site : new String[]{user.getWebsite(), user.getTwitter(), user.getFacebook(),
                user.getLinkedIn(), user.getBlog()}) {
            add(ops, CommonDataKinds.Website.CONTENT_ITEM_TYPE, CommonDataKinds.Website.URL, site);
        }
        add(ops, CommonDataKinds.Note.CONTENT_ITEM_TYPE, CommonDataKinds.Note.NOTE, user.getDetails());
        // applyBatch can throw RemoteException or OperationApplicationException. Both are caught
        // here along with any runtime error, so a failed insert shows only in the log.
        try {
            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
        } catch (Exception e) {
            Log.e(TAG, "Contact not added", e);
        }
    }

    private static ContentProviderOperation.Builder row(String mimeType) {
        // withValueBackReference(RAW_CONTACT_ID, 0) fills the raw contact id from the result of
        // operation 0 in the same batch, which is why the raw contact insert must be added first.
        return ContentProviderOperation.newInsert(Data.CONTENT_URI)
                .withValueBackReference(Data.RAW_CONTACT_ID, 0).withValue(Data.MIMETYPE, mimeType);
    }

    private static void add(ArrayList<ContentProviderOperation> ops, String mimeType, String column, String value) {
        // Skips null and whitespace-only values: "  " trims to length 0 and adds no row, while " a
        // " is stored untrimmed.
        if (value != null && value.trim().length() > 0) {
            ops.add(row(mimeType).withValue(column, value).build());
        }
    }
}
