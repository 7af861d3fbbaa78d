/*
 * Shared base of the account tests. It signs in and then empties the record of started activities.
 * It opens a user's profile by intent and waits until the name is shown. It can also find and tap
 * a view by its exact label in the latest dialog by walking the view tree depth first.
 */
package com.garrotra.zzjr.risk.account;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garrotra.zzjr.risk.AppTest;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.activity.UserInfoActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.fail;

/** Helpers of the account tests. */
abstract class AccountTest extends AppTest {

    /** Signs in as 张伟 and forgets the screens the login started, so follow() sees the next ones. */
    public static void signIn() {
        signIn("SH01", "A0001", "risk1234");
    }

    public static void signIn(String store, String staff, String password) {
        AppTest.signIn(store, staff, password);
        // Each getNextStartedActivity call removes one recorded start, so the loop ends when
        // everything the login started is used up and follow() sees only later screens.
        while (Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drained
        }
    }

    /** Opens a profile as the personal centre and the contact screens do. */
    static UserInfoActivity profile(String userid, String companyK) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class)
                .putExtra("userid", userid).putExtra("company_k", companyK);
        UserInfoActivity info = launch(UserInfoActivity.class, intent);
        // The name field fills only after the profile request answers, so a non-empty name marks
        // the screen as loaded.
        waitUntil("the profile", () -> text(info, R.id.tv_name).length() > 0);
        return info;
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the view showing {@code label} in the latest dialog. */
    static void tapInDialog(String label) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The whole text must equal the label; a partial match is not found.
        View v = find(dialog.getWindow().getDecorView(), label);
        if (v == null) {
            fail("no " + label + " in the dialog");
        }
        v.performClick();
    }

    /**
     * Depth first, children in index order, and the first match wins. When two views show the same
     * label, the earlier one in the tree is returned.
     */
    private static View find(View v, String label) {
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) v).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
