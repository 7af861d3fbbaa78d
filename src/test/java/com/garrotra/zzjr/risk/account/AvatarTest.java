/*
 * Checks that a new avatar for one's own profile reaches the backend. A tap on the avatar opens a
 * dialog whose gallery choice starts the image picker. The picker's gallery request is answered
 * with a PNG copied onto external storage. The picker's result is then handed back to the profile,
 * which uploads and saves the image.
 */
package com.garrotra.zzjr.risk.account;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.activity.UserInfoActivity;
import com.lzy.imagepicker.ui.ImageGridActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 3: one's own profile, a new avatar from the gallery, uploaded and saved (issue 6). */
public class AvatarTest extends AccountTest {

    /** Runs in the start command's graphics mode, where decoding the picked file needs java.io opened. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPickedImageBecomesTheAvatar() throws Exception {
        signIn();
        UserInfoActivity info = profile("1001", "SH01");
        // The bottom bar is gone on one's own profile: 1001 is the signed-in user.
        assertEquals(View.GONE, info.findViewById(R.id.user_bottom).getVisibility());
        try {
            info.findViewById(R.id.iv_avatar).performClick();
            tapInDialog("从相册中选取");
            Intent toPicker = Shadows.shadowOf(info).getNextStartedActivityForResult().intent;
            ImageGridActivity picker = launch(ImageGridActivity.class, toPicker);

            // the gallery is the phone's: it answers with an image
            Intent toGallery = Shadows.shadowOf(picker).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_GET_CONTENT, toGallery.getAction());
            File png = new File(Environment.getExternalStorageDirectory(), "DCIM/me.png");
            png.getParentFile().mkdirs();
            // Copies user 1002's avatar from the backend's data folder, so the picked file is a
            // real image that can be decoded.
            Files.copy(Paths.get("stubs/backend/data/files/avatar/1002.png"), png.toPath());
            Shadows.shadowOf(picker).receiveResult(toGallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
            ShadowActivity picked = Shadows.shadowOf(picker);
            assertTrue(picker.isFinishing());

            // Robolectric does not pass results between activities, so the picker's recorded
            // result code and intent are handed to the profile by hand.
            Shadows.shadowOf(info).receiveResult(toPicker, picked.getResultCode(), picked.getResultIntent());
            waitUntil("the avatar saved", () -> "头像更换成功！".equals(ShadowToast.getTextOfLatestToast()));
            // An avatar path under /files/upload/ shows that the backend stored the new upload
            // rather than keeping the old file.
            assertTrue(Backend.str(Backend.user("1001"), "avatar").startsWith("/files/upload/"));
        } finally {
            // Puts back 1001's avatar path even when an assertion above failed.
            Backend.user("1001").addProperty("avatar", "/files/avatar/1001.png");
        }
    }
}
