/*
 * Checks the contact search against the downloaded staff database: matching by name, full pinyin
 * and initials, and the empty-result panel. It checks that a database downloaded again while the
 * screen is open is what the next search reads. It also checks that a row reused for a person
 * without an avatar drops the previous image. Results are read right after setText, with no wait,
 * so the search runs as the text changes.
 */
package com.garrotra.zzjr.risk.contacts;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.activity.UserInfoActivity;
import com.garrotra.zzjr.risk.activity.contact.ContactActivity;
import com.garrotra.zzjr.risk.activity.contact.ContactSearchActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.Collections;

import backend.Backend;

import static org.junit.Assert.assertEquals;

/** Contact search (issue 7, job 5). */
public class SearchTest extends ContactsTestBase {

    @Test
    public void typingANameFindsThePersonAndATapOpensTheProfile() {
        signIn();
        ContactActivity contacts = openContacts();
        contacts.findViewById(R.id.ll_search_btn).performClick();
        ContactSearchActivity search = follow(contacts, ContactSearchActivity.class);
        ((EditText) search.findViewById(R.id.et_search_content)).setText("陈");
        ListView list = search.findViewById(R.id.swipe_target);
        assertEquals(Collections.singletonList("陈静 风控专员"), rows(list));
        Intent profile = tapRow(search, list, 0);
        assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("2001", profile.getStringExtra("userid"));
        assertEquals("SH01", profile.getStringExtra("company_k"));
    }

    /** Name and full pinyin match anywhere; initials match whole; nothing typed shows nothing. */
    @Test
    public void searchByNameFullPinyinAndInitials() throws Exception {
        signIn();
        downloadDatabase();
        // Created directly once the test has downloaded the database, without going through the
        // tab host.
        ContactSearchActivity search = Robolectric.buildActivity(ContactSearchActivity.class).setup().get();
        EditText box = search.findViewById(R.id.et_search_content);
        ListView list = search.findViewById(R.id.swipe_target);
        View none = search.findViewById(R.id.none_layout);
        box.setText("张伟");
        // Two people share the typed name and differ only by title; the longer name also matches
        // because a name may match anywhere.
        assertEquals(Arrays.asList("张伟 风控专员", "张伟 风控主管", "张伟明 客户经理"), rows(list));
        // A fragment from the middle of a full pinyin matches, here only the three-character name.
        box.setText("weimi");
        assertEquals(Collections.singletonList("张伟明 客户经理"), rows(list));
        // Initials must match whole: zw returns only the two people whose initials are exactly zw,
        // not the one whose initials merely start with it.
        box.setText("zw");
        assertEquals(Arrays.asList("张伟 风控专员", "张伟 风控主管"), rows(list));
        box.setText("zwm");
        assertEquals(Collections.singletonList("张伟明 客户经理"), rows(list));
        box.setText("ouyang");
        assertEquals(Collections.singletonList("欧阳晨 风控专员"), rows(list));
        assertEquals(View.INVISIBLE, none.getVisibility());
        // Blanks count as nothing typed: the empty panel appears and the list is hidden.
        box.setText("  ");
        assertEquals(View.VISIBLE, none.getVisibility());
        assertEquals(View.INVISIBLE, list.getVisibility());
        // A text with no match shows the empty panel as well.
        box.setText("xyz");
        assertEquals(View.VISIBLE, none.getVisibility());
    }

    /** A newer file, downloaded while the database is open, is what the screens read next. */
    @Test
    public void aNewerDownloadIsReadWithoutLoggingOut() throws Exception {
        signIn();
        downloadDatabase();
        ContactSearchActivity search = Robolectric.buildActivity(ContactSearchActivity.class).setup().get();
        EditText box = search.findViewById(R.id.et_search_content);
        box.setText("xintongshi");
        // Before the newer download the new person is not in the file the screen reads.
        assertEquals(Collections.emptyList(), rows(search.findViewById(R.id.swipe_target)));
        JsonArray staff = Backend.seed("contacts.json").getAsJsonObject().getAsJsonArray("staff");
        // The person is added to the seed only for the next download and removed in finally, so
        // other tests keep the original data.
        staff.add(JsonParser.parseString("{userid: '2098', user_code: 'A0198', realname: '新同事', quanpin: 'xintongshi',"
                + " jianpin: 'xts', letter: 'X', companies: [{company_k: 'SH01', org_k: 'SH01-RISK', jobname: '实习生'}]}"));
        try {
            downloadDatabase();
        } finally {
            staff.remove(staff.size() - 1);
        }
        // The new person is now found, while the screen stays open and the user stays signed in; a
        // trailing blank does not stop the match.
        box.setText("xintongshi ");
        assertEquals(Collections.singletonList("新同事 实习生"), rows(search.findViewById(R.id.swipe_target)));
    }

    /** A row reused for someone without an avatar shows the default one, not the last person's. */
    @Test
    public void aReusedRowDropsTheLastPersonsAvatar() throws Exception {
        // A fresh Glide, so this image waits behind no earlier test's loads.
        Glide.tearDown();
        signIn();
        downloadDatabase();
        ContactSearchActivity search = Robolectric.buildActivity(ContactSearchActivity.class).setup().get();
        EditText box = search.findViewById(R.id.et_search_content);
        ListView list = search.findViewById(R.id.swipe_target);
        box.setText("张伟");
        // rows forces a layout so the list has child views, and the first avatar can then be
        // watched.
        rows(list);
        ImageView first = list.getChildAt(0).findViewById(R.id.iv_avatar);
        waitUntil("张伟's avatar", () -> first.getDrawable() != null);
        // Kept so the reused row's image can be told apart from this person's.
        Drawable avatar = first.getDrawable();
        // zwm leaves one result, so the list's first child view is reused for a person without an
        // avatar.
        box.setText("zwm");
        assertEquals(Collections.singletonList("张伟明 客户经理"), rows(list));
        ImageView reused = list.getChildAt(0).findViewById(R.id.iv_avatar);
        // Requires a new, non-null drawable, meaning the default image rather than the previous
        // person's.
        waitUntil("the default avatar", () -> reused.getDrawable() != null && reused.getDrawable() != avatar);
    }
}
