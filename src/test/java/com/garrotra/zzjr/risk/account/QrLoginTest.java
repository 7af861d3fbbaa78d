/*
 * Creates a QR login that waits on the backend, feeds the capture activity a camera frame carrying
 * that code, and confirms the login on the screen that follows. The frame helper renders the code
 * with ZXing into an NV21 buffer sized from the camera's preview size, so the decoder gets it as
 * an ordinary preview frame. After the confirm tap, the waiting record is read back for its status
 * and the signed-in user's id.
 */
package com.garrotra.zzjr.risk.account;

import android.hardware.Camera;

import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.activity.QrcodeConfirmActivity;
import com.garrotra.zzjr.risk.utils.zxing.activity.CaptureActivity;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import backend.AccountApi;
import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 7: scan the code of a login waiting on another device and confirm it (issue 6). */
public class QrLoginTest extends AccountTest {

    @Test
    public void aScannedLoginCodeIsConfirmed() throws Exception {
        signIn();
        JsonObject waiting = AccountApi.newQrLogin("电脑网页版");
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();

        // the camera is the phone's: hand the preview callback a frame that shows the code
        Camera camera = Camera.open();
        Camera.Size size = camera.getParameters().getPreviewSize();
        capture.onPreviewFrame(frame(Backend.str(waiting, "qrcode"), size.width, size.height), camera);
        waitUntil("the confirmation", capture::isFinishing);

        QrcodeConfirmActivity confirm = follow(capture, QrcodeConfirmActivity.class);
        assertEquals("电脑网页版登录确认", text(confirm, R.id.tv_content_title));
        assertTrue(text(confirm, R.id.tv_content).contains("张伟"));
        confirm.findViewById(R.id.btn_ok).performClick();
        waitUntil("the login confirmed", confirm::isFinishing);
        assertEquals("confirmed", Backend.str(waiting, "status"));
        assertEquals("1001", Backend.str(waiting, "userid"));
    }

    /** An NV21 preview frame whose luminance shows {@code text} as a QR code. */
    static byte[] frame(String text, int width, int height) throws Exception {
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        // NV21 is a full-size luminance plane followed by a half-height chroma plane, so it takes
        // width*height*3/2 bytes; 640x480, for example, gives 460800.
        byte[] nv21 = new byte[width * height * 3 / 2];
        // 128 is the neutral chroma value, so the image is grey-scale; the loop below overwrites
        // only the luminance plane.
        Arrays.fill(nv21, (byte) 128);
        // Centres the 300x300 code; for a 640x480 preview, left is 170 and top is 90.
        int left = (width - 300) / 2, top = (height - 300) / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                boolean dark = x >= left && x < left + 300 && y >= top && y < top + 300 && code.get(x - left, y - top);
                nv21[y * width + x] = (byte) (dark ? 20 : 235);
            }
        }
        return nv21;
    }
}
