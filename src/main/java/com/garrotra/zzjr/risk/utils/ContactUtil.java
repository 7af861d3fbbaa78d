/*
 * Writes contacts into the device's phone book in a single ContentResolver batch. For each model
 * it queues four inserts: a raw contact, then a structured name row, a mobile number row and a
 * work organization row that point back to it. The whole list, 4×n operations for n models, goes
 * out in one applyBatch call at the end, so nothing is written until every operation is queued.
 */
package com.garrotra.zzjr.risk.utils;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.provider.ContactsContract;

import com.garrotra.zzjr.risk.model.SyncContactModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 写入手机通讯录
 */
public class ContactUtil {

    /**
     * Adds one raw contact per model (name, mobile number, company, department and title) to the
     * phone book in one batch. Needs WRITE_CONTACTS.
     */
    public static void BatchAddContact(Context context, List<SyncContactModel> list) throws RemoteException, OperationApplicationException {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        for (SyncContactModel model : list) {
            // This is the index the model's raw contact insert will have in ops. The three data
            // rows use it as a back reference, so each gets the id that insert produces. The first
            // model's rows refer to 0 and the second's to 4.
            int back = ops.size();
            // A null account type and name make a local contact that is not tied to any sync
            // account.
            ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                    .build());
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, back)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, model.name)
                    .build());
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, back)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, model.number)
                    .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                    .build());
            // Company, department and title share one Organization row, marked as work.
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, back)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Organization.COMPANY, model.company)
                    .withValue(ContactsContract.CommonDataKinds.Organization.DEPARTMENT, model.department)
                    .withValue(ContactsContract.CommonDataKinds.Organization.TITLE, model.title)
                    .withValue(ContactsContract.CommonDataKinds.Organization.TYPE, ContactsContract.CommonDataKinds.Organization.TYPE_WORK)
                    .build());
        }
        // The operations run in list order, and a failure is thrown to the caller as
        // RemoteException or OperationApplicationException. An empty list sends an empty batch.
        context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
    }
}
