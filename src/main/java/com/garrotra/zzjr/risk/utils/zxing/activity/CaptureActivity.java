/*
 * Opens the back camera onto a preview surface and decodes each preview frame with ZXing's
 * QRCodeReader until a frame holds a QR code. It then posts the code with a timestamp to the
 * backend and opens QrcodeConfirmActivity with the reply. The camera is opened from
 * surfaceCreated, or from onResume when the surface already exists, and released on pause or when
 * the surface goes away. The scanning flag stops frame decoding while a request is in flight; an
 * error turns it back on so scanning resumes.
 */
package com.garrotra.zzjr.risk.utils.zxing.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.activity.BaseActivity;
import com.garrotra.zzjr.risk.activity.QrcodeConfirmActivity;
import com.garrotra.zzjr.risk.constant.Url;
import com.garrotra.zzjr.risk.model.QrCodeInfoModel;
import com.garrotra.zzjr.risk.model.callback.DecryptModelCallback;
import com.garrotra.zzjr.risk.security.SecurityUtils;
import com.garrotra.zzjr.risk.utils.Utils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫一扫：reads a QR code from the camera's preview frames, asks the backend what it is and opens
 * the login confirmation for it.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private LinearLayout btnLeft;
    private TextView tvTitle;
    private SurfaceView previewView;

    private Camera camera;
    /**
     * Set only by the surface callbacks. onResume opens the camera only when this is true, because
     * setPreviewDisplay needs a live surface.
     */
    private boolean hasSurface;
    /** False while a code found is being asked about. */
    private boolean scanning = true;
    /**
     * One reader is reused for every frame; onPreviewFrame resets it after each attempt.
     */
    private final QRCodeReader reader = new QRCodeReader();

    @Override
    protected int getLayoutId() {
        return R.layout.capture;
    }

    @Override
    protected void initView() {
        btnLeft = (LinearLayout) findViewById(R.id.bt_left);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        previewView = (SurfaceView) findViewById(R.id.preview_view);
    }

    @Override
    protected void initData() {
        tvTitle.setText("扫一扫");
    }

    @Override
    protected void initListener() {
        btnLeft.setOnClickListener(this);
        previewView.getHolder().addCallback(this);
    }

    @Override
    protected void onClick(int id) {
        if (id == R.id.bt_left) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hasSurface) {
            openCamera(previewView.getHolder());
        }
    }

    @Override
    protected void onPause() {
        closeCamera();
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        openCamera(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
        closeCamera();
    }

    private void openCamera(SurfaceHolder holder) {
        // surfaceCreated and onResume can both call this, so an already open camera is kept rather
        // than opened twice.
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            // This rotates only the on-screen preview. The frame bytes passed to onPreviewFrame
            // stay in the sensor's orientation.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            // Releases a camera that opened but failed in a later step, such as setPreviewDisplay.
            // If Camera.open itself failed, camera is still null and this does nothing.
            closeCamera();
            showToast("无法打开相机");
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // The callback is cleared before stopping and releasing, so no frame is delivered for
            // a released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Each preview frame (NV21: its first width×height bytes are the luminance) is searched for a
     * QR code; the first one found is asked about.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!scanning || data == null) {
            return;
        }
        // The source covers the whole frame, with no crop, and the last argument leaves it
        // unflipped.
        Camera.Size size = camera.getParameters().getPreviewSize();
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                    0, 0, size.width, size.height, false);
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            // Cleared before the request, so frames that arrive meanwhile return at once while the
            // preview keeps running.
            scanning = false;
            getQrcodeInfo(result.getText());
        } catch (ReaderException e) {
            // no code in this frame
        } finally {
            // Runs after both a decode and a miss.
            reader.reset();
        }
    }

    /**
     * 获取二维码信息
     */
    private void getQrcodeInfo(String qrcode) {
        showLoadingDialog();
        JSONObject data = new JSONObject();
        // The same timestamp goes into the body's __time__ field and into Utils.userHeaders, so
        // both carry one value.
        long requestTime = System.currentTimeMillis();
        try {
            data.put("__time__", requestTime);
            data.put("qrcode", qrcode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkGo.<QrCodeInfoModel>post(Url.GET_QRCODE_INFO)
                .headers(Utils.userHeaders(requestTime))
                .upJson(SecurityUtils.requestJson(data))
                .execute(new DecryptModelCallback<QrCodeInfoModel>(this, QrCodeInfoModel.class) {
                    @Override
                    public void onSuccess(Response<QrCodeInfoModel> response) {
                        dismissDialog();
                        QrCodeInfoModel model = response.body();
                        Intent intent = new Intent(mContext, QrcodeConfirmActivity.class);
                        intent.putExtra("title", model.title);
                        intent.putExtra("content", model.content);
                        // A reply without value sends empty strings for token and scan_time
                        // instead of null extras.
                        intent.putExtra("token", model.value == null ? "" : model.value.token);
                        intent.putExtra("scan_time", model.value == null ? "" : model.value.scan_time);
                        startActivity(intent);
                        // Closing the scanner means Back from the confirmation screen does not
                        // return to it.
                        finish();
                    }

                    @Override
                    public void onError(Response<QrCodeInfoModel> response) {
                        // super.onError runs first. scanning is then turned back on, so the next
                        // frame that holds a code sends a new request.
                        super.onError(response);
                        dismissDialog();
                        // the reason was shown: scan again
                        scanning = true;
                    }
                });
    }
}
