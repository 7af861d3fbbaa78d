/*
 * Checks that tapping the contacts screen's title exports the top contacts into the phone's
 * contacts provider. A minimal provider registered under the contacts authority records every
 * inserted ContentValues. The test adds a staff member who is absent from the database downloaded
 * at start, and points a top contact at them. It then regroups the recorded rows by person, in
 * insert order, to compare names, phone numbers and organisation lines.
 */
package com.garrotra.zzjr.risk.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.widget.ListView;

import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.activity.HomeActivity;
import com.garrotra.zzjr.risk.activity.contact.ContactActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.Backend;

import static org.junit.Assert.assertEquals;

/** Export of the top contacts to the phone book (issue 7, job 2). */
public class ExportTest extends ContactsTestBase {

    /** The phone's contacts provider, as far as the export uses it: it keeps what is inserted. */
    public static class PhoneBook extends ContentProvider {
        /**
         * Static, so it outlives a single test; the test clears it before registering the
         * provider, and each insert appends one entry.
         */
        static final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(new ContentValues(values));
            // The returned id is the row's 1-based position; for example the third insert yields
            // the uri with /3 appended, so every insert reports success to the caller.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /**
     * A top contact newer than the downloaded database is skipped, and the export goes on with
     * the next ones.
     */
    @Test
    public void tappingTheTitleWritesTheTopContactsIntoThePhoneBook() throws Exception {
        PhoneBook.rows.clear();
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        signIn("SH01", "A0002", "risk1234");
        HomeActivity home = openHome();
        // The seed and the user's topcontacts are edited in place here, which changes what the
        // backend serves until the finally block puts them back.
        JsonArray staff = Backend.seed("contacts.json").getAsJsonObject().getAsJsonArray("staff");
        JsonArray tops = Backend.user("1002").getAsJsonArray("topcontacts");
        // The deep copy keeps the original second entry intact after set replaces it, so it can be
        // appended now and restored later.
        JsonArray savedTops = tops.deepCopy();
        staff.add(JsonParser.parseString("{userid: '2099', user_code: 'A0199', realname: '新同事', quanpin: 'xintongshi',"
                + " jianpin: 'xts', letter: 'X', companies: [{company_k: 'SH01', org_k: 'SH01-RISK', jobname: '实习生'}]}"));
        // With the original order first, second, third, the list becomes first, new person, third,
        // second: four entries, which is why the wait below expects four rows.
        tops.set(1, JsonParser.parseString("{collect_userid: '2099', collect_company_k: 'SH01'}"));
        tops.add(savedTops.get(1));
        try {
            ContactActivity contacts = openContacts(home);
            ListView list = contacts.findViewById(R.id.lv_common);
            waitUntil("the top contacts", () -> list.getAdapter().getCount() == 4);
            contacts.findViewById(R.id.tv_title).performClick();
            // Twelve recorded inserts are what the three exported people produce; the person
            // missing from the database adds none, and the export still reaches the entries after
            // them.
            waitUntil("the export", () -> PhoneBook.rows.size() == 12);
        } finally {
            // The edits are undone in reverse order even when a wait fails, so later tests see the
            // original seed and top contacts.
            staff.remove(staff.size() - 1);
            tops.remove(tops.size() - 1);
            tops.set(1, savedTops.get(1));
        }
        // LinkedHashMap keeps people in the order their name rows were inserted, which is the
        // export order asserted below.
        Map<String, String> people = new LinkedHashMap<>();
        for (ContentValues v : PhoneBook.rows) {
            String kind = v.getAsString(ContactsContract.Data.MIMETYPE);
            if (StructuredName.CONTENT_ITEM_TYPE.equals(kind)) {
                people.put(v.getAsString(StructuredName.DISPLAY_NAME), "");
            } else if (Phone.CONTENT_ITEM_TYPE.equals(kind) || Organization.CONTENT_ITEM_TYPE.equals(kind)) {
                // A phone or organisation row is credited to the most recently inserted name, so
                // this relies on each person's name row preceding their other rows.
                String name = new ArrayList<>(people.keySet()).get(people.size() - 1);
                // Parts accumulate space-separated and trimmed; a phone row followed by an
                // organisation row gives "number company/department/title".
                people.put(name, (people.get(name) + " " + (kind.equals(Phone.CONTENT_ITEM_TYPE) ? v.getAsString(Phone.NUMBER)
                        : v.getAsString(Organization.COMPANY) + "/" + v.getAsString(Organization.DEPARTMENT) + "/"
                        + v.getAsString(Organization.TITLE))).trim());
            }
        }
        // The new person is absent and the former second contact comes last, matching the edited
        // top-contact order with the unknown entry skipped.
        assertEquals(Arrays.asList("张伟", "王强", "陈静"), new ArrayList<>(people.keySet()));
        assertEquals("13800001001 上海徐汇门店/A0001/风控专员", people.get("张伟"));
        assertEquals("13800001003 北京朝阳门店/B0001/门店经理", people.get("王强"));
        assertEquals("13800002001 上海徐汇门店/A0101/风控专员", people.get("陈静"));
    }
}
