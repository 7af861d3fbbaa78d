/*
 * Edits and uploads the images stored under one key of the application-wide submitOrderData.
 * initData turns the stored JSON entries into ImageItem objects, and the grid adapter shows them;
 * the picker and preview screens add or remove items through onActivityResult. Submitting starts
 * CreateUpTaskAsyncTask, which copies entries that already have a src straight into uploadPicList
 * and compresses and posts each image that was only picked locally. Upload responses reach the
 * main-thread handler, and uploadFinish writes the list back and closes the screen once the list
 * holds one entry per image.
 */
package com.garrotra.zzjr.risk.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltezo.constant.Constants;
import com.caltezo.luban.Luban;
import com.caltezo.luban.OnCompressListener;
import com.caltezo.util.BitmapUtil;
import com.caltezo.util.StringUtils;
import com.caltezo.util.Util;
import com.caltezo.view.ActionSheetDialog;
import com.caltezo.view.CustomDialog;
import com.caltezo.view.OnceRefreshGridview;
import com.garrotra.zzjr.risk.constant.Url;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.adapter.SubmitImgGridAdapter;
import com.garrotra.zzjr.risk.application.RiskApplication;
import com.garrotra.zzjr.risk.model.UploadPicResponseModel;
import com.garrotra.zzjr.risk.model.callback.UploadPicCallback;
import com.garrotra.zzjr.risk.utils.Utils;
import com.garrotra.zzjr.risk.view.ImagePreviewActivity;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okserver.task.XExecutor;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageModelActivity extends BaseActivity implements XExecutor.OnAllTaskEndListener {

    private LinearLayout btLeft;
    private TextView tvTitle;
    private TextView btRight;
    private LinearLayout rightLayout;

    /**
     * 多图上传
     */
    private SubmitImgGridAdapter adapter;
    /**
     * JSON entries read from submitOrderData in initData, each holding path, src and title
     * strings.
     */
    private JSONArray valueArray = new JSONArray();
    private OnceRefreshGridview gridView;
    /**
     * Cap handed to the grid adapter and used to size picker selections; it stays 200 unless the
     * screen is view-only, where it becomes the loaded image count.
     */
    private int upCount = 200;
    /**
     * Entries collected for the current submit and rebuilt by every uploadPictur call;
     * uploadFinish compares its length with images.size() to tell when all images are done.
     */
    private JSONArray uploadPicList = new JSONArray();
    private ArrayList<ImageItem> images = new ArrayList<>();
    private String column_k;
    /**
     * Number of images loaded in initData; checkBackStatus compares it with the current count to
     * detect added or removed images.
     */
    private int rawImgCount = 0;
    private String title = "";

    /**
     * Serves both as the picker request code and as the handler code for a successful upload,
     * while IMG_GROUP_FAIL marks a failed compression or upload.
     */
    private static final int IMG_GROUP = 17;
    private static final int IMG_GROUP_FAIL = 18;

    /**
     * "1" enables adding and deleting images. The screen is view-only when StringUtils.isNull
     * holds or the value is "2"; any other value keeps the submit button but the grid only
     * previews.
     */
    private String isEdit = "";

    @Override
    protected int getLayoutId() {
        return R.layout.image_model;
    }

    @Override
    protected void initView() {
        btLeft = findViewById(R.id.bt_left);
        tvTitle = findViewById(R.id.tv_title);
        rightLayout = findViewById(R.id.right_layout);
        btRight = findViewById(R.id.bt_right);
        gridView = findViewById(R.id.grid_view);
    }

    @Override
    protected void initData() {
        title = getIntent().getStringExtra("title");
        tvTitle.setText(title);
        btRight.setText("提交");
        column_k = getIntent().getStringExtra("column_k");
        isEdit = getIntent().getStringExtra("is_edit");
        // If the lookup or reading an element throws JSONException, it is only printed and images
        // keeps what was read before it, which is empty when the key lookup itself fails.
        try {
            valueArray = (JSONArray) RiskApplication.getInstance().submitOrderData.get(column_k);
            images = new ArrayList<>();
            for (int i = 0; i < valueArray.length(); i++) {
                JSONObject object = (JSONObject) valueArray.get(i);
                String path = object.optString("path");
                String src = object.optString("src");
                String title = object.optString("title");
                images.add(new ImageItem(path, src, title));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        rawImgCount = images.size();
        // In view-only mode the submit button is hidden and the cap equals the loaded count, so 3
        // stored images give upCount 3.
        if (StringUtils.isNull(isEdit) || isEdit.equals("2")) {

            btRight.setVisibility(View.INVISIBLE);
            upCount = images.size();
        }
        initImgGridLayout();
        ImagePicker.getInstance().setMultiMode(true);

    }


    @Override
    protected void initListener() {
        btLeft.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
    }

    @Override
    protected void onClick(int id) {
        switch (id) {
            case R.id.bt_left:// 返回
                checkBackStatus();
                break;
            case R.id.right_layout:
                uploadPictur();
                break;
            default:
                break;
        }
    }

    /**
     * The back key is debounced by Util.isFastClick and then runs the same unsaved-changes check
     * as the left button; false is returned for every key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!Util.isFastClick()) {
                checkBackStatus();
            }
        }
        return false;
    }

    /**
     * An image without a src was picked locally and not uploaded yet. The screen closes at once
     * only when the count is unchanged and no such image exists; otherwise a dialog offers to
     * submit or to leave. Example: opening with 3 stored images and deleting one gives 2 against
     * rawImgCount 3, so the dialog shows even though nothing new was picked.
     */
    private void checkBackStatus() {
        boolean imgsChange = false;
        for (int i = 0; i < images.size(); i++) {
            if (StringUtils.isNull(images.get(i).src)) {
                imgsChange = true;
            }
        }
        if (rawImgCount == images.size() && imgsChange == false) {
            finish();
        } else {
            final CustomDialog customDialogCancel = new CustomDialog(mContext);
            customDialogCancel.show();
            customDialogCancel.setCustomTitleText("")
                    .setCustomContentText("您还有图片未提交，确定退出？")
                    .setCustomOkBtnText("提交").setCustomCancleBtnText("退出");
            customDialogCancel
                    .setOnClickListener(
                            new CustomDialog.CustomDialogOnClickListener() {
                                @Override
                                public void okBtnOnClickLinster() {
                                    customDialogCancel.dismiss();
                                    uploadPictur();
                                }

                                @Override
                                public void cancelBtnOnClickLinster() {
                                    customDialogCancel.dismiss();
                                    finish();
                                }
                            }, null);
        }
    }

    /**
     * 多图
     */
    public void initImgGridLayout() {
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The adapter gets this same images list, so the additions and removals in
        // onActivityResult only need notifyDataSetChanged.
        adapter = new SubmitImgGridAdapter(mContext, images, upCount, isEdit);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!Util.isFastClick()) {
                    // A position equal to images.size() is the cell after the last image and opens
                    // the picker for the remaining slots; upCount 200 with 5 images allows 195.
                    // Other cells open an editable preview of the src, or of the path for a
                    // local-only image, so the preview can send back a delete.
                    if ("1".equals(isEdit)) {
                        if (position == images.size()) {
                            showImgPickDialog(upCount - images.size(), IMG_GROUP);
                        } else {
                            ImageItem imgModel = images.get(position);
                            String path = "";
                            if (StringUtils.isNull(imgModel.src)) {
                                path = imgModel.path;
                            } else {
                                path = imgModel.src;
                            }
                            Intent intent = new Intent(mContext,
                                    ImagePreviewActivity.class);
                            intent.putExtra("type", "");
                            intent.putExtra("uri", path);
                            intent.putExtra("isedit", true);
                            intent.putExtra("position", position);
                            intent.putExtra("src",
                                    StringUtils.notNull(imgModel.src));
                            startActivityForResult(intent, 0);
                        }
                    } else {
                        // In the other modes the preview always gets src, which is empty for an
                        // image that was only picked locally.
                        ImageItem imgModel = images.get(position);
                        String path = imgModel.src;
                        Intent intent = new Intent(mContext,
                                ImagePreviewActivity.class);
                        intent.putExtra("type", "");
                        intent.putExtra("uri", path);
                        intent.putExtra("isedit", false);
                        intent.putExtra("position", position);
                        intent.putExtra("src",
                                StringUtils.notNull(imgModel.src));
                        startActivityForResult(intent, 0);
                    }
                }
            }
        });
    }

    /**
     * 拍照框
     */
    private void showImgPickDialog(final int upCount, final int tag) {
        // The parameter upCount shadows the field and sets the selection limit only for the
        // gallery choice; both choices return to onActivityResult with tag as the request code.
        new ActionSheetDialog(mContext).builder()
                .setCancelable(true).setCanceledOnTouchOutside(true)
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Gray,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                ImagePicker.getInstance().setCrop(false);
                                Intent intent = new Intent(mContext,
                                        ImageGridActivity.class);
                                intent.putExtra("TAKE", true);
                                startActivityForResult(intent, tag);
                            }
                        })
                .addSheetItem("从相册中选取", ActionSheetDialog.SheetItemColor.Gray,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                ImagePicker.getInstance().setMultiMode(true);
                                ImagePicker.getInstance().setCrop(false);
                                ImagePicker.getInstance().setShowCamera(false);
                                ImagePicker.getInstance().setSelectLimit(upCount);
                                Intent intent = new Intent(mContext,
                                        ImageGridActivity.class);
                                intent.putExtra("TAKE", false);
                                startActivityForResult(intent, tag);

                            }
                        }).show();
    }

    /**
     * 拍照之后数据的处理
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker results for IMG_GROUP are appended to images. Result code -1001 comes back from
        // the preview with the position to delete, and a negative index from a missing extra is
        // ignored.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            ArrayList<ImageItem> items = (ArrayList<ImageItem>) data
                    .getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
            switch (requestCode) {
                case IMG_GROUP:
                    images.addAll(items);
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        } else if (resultCode == -1001) {
            int index = data.getIntExtra("position", -1);
            if (index >= 0) {
                images.remove(index);
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void uploadPictur() {
        // A fresh list keeps a repeated submit from carrying entries over from an earlier attempt.
        uploadPicList = new JSONArray();
        createUpTaskAsyncTask = new CreateUpTaskAsyncTask();
        createUpTaskAsyncTask.execute();
    }

    CreateUpTaskAsyncTask createUpTaskAsyncTask;

    /**
     * Shows the loading dialog and then walks images on a background thread. Entries that are
     * already uploaded join uploadPicList in loop order, while compressed images join only when
     * their upload response arrives.
     */
    public class CreateUpTaskAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected String doInBackground(String... strings) {
            for (int i = 0; i < images.size(); i++) {
                if (StringUtils.isNull(images.get(i).src)) {
                    // Compression and upload finish asynchronously, so this image has no entry in
                    // uploadPicList yet when the loop ends.
                    compressImgforPath(images.get(i).path, "images" + i);
                } else {
                    try {
                        JSONObject object = new JSONObject();
                        object.put("path", images.get(i).path);
                        object.put("src", images.get(i).src);
                        object.put("title", images.get(i).name);
                        uploadPicList.put(object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // This completes the submit at once only when every image already had a src, or there
            // are no images; otherwise the handler completes it after the last upload. Example:
            // with 4 images of which 2 are uploaded, 2 entries exist here, so uploadFinish returns
            // false.
            uploadFinish();
            return null;
        }

    }

    /**
     * 压缩图片
     *
     * @param imgPath
     */
    private void compressImgforPath(String imgPath, final String taskTag) {

        // Compression writes into the cache directory from getPath. On success the compressed file
        // is uploaded. On error the image is not uploaded and the submit ends as a failed upload.
        Luban.with(this).load(imgPath).setTargetDir(getPath())
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        uploadPicTask(file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        handler.sendEmptyMessage(IMG_GROUP_FAIL);
                    }
                }).launch();
    }

    private String getPath() {
        // The result of mkdirs is ignored, and the cache path is returned whether or not a
        // directory was created.
        String path = Constants.imgCache;
        File file = new File(path);
        if (file.mkdirs()) {
        }
        return path;
    }

    private void uploadPicTask(File file) {
        // Posts the compressed file as upfile, with the screen title as column_name and headers
        // built by Utils.userHeaders from the current time. Both outcomes are forwarded to the
        // handler rather than handled in the callback.
        OkGo.<UploadPicResponseModel>post(Url.UPLOAD_STATIC)
                .headers(Utils.userHeaders(System.currentTimeMillis()))
                .params("upfile", file)
                .params("column_name", title)
                .execute(new UploadPicCallback<UploadPicResponseModel>(mContext, UploadPicResponseModel.class) {
                    @Override
                    public void onSuccess(Response<UploadPicResponseModel> response) {
                        Message message = new Message();
                        message.what = IMG_GROUP;
                        message.obj = response.body();
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onError(Response<UploadPicResponseModel> response) {
                        Message message = new Message();
                        message.what = IMG_GROUP_FAIL;
                        message.obj = response.body();
                        handler.sendMessage(message);
                    }
                });

    }

    /**
     * The handler is created while the activity is constructed, so it is bound to that thread's
     * looper and its messages run there. A success adds one entry and calls uploadFinish again; a
     * response without src adds nothing, so that submit cannot reach the full count.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case IMG_GROUP:
                    UploadPicResponseModel model = (UploadPicResponseModel) msg.obj;
                    if (StringUtils.notNull(model.src)) {
                        try {
                            JSONObject object = new JSONObject();
                            object.put("path", model.path);
                            object.put("src", model.src);
                            object.put("title", model.title);
                            uploadPicList.put(object);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        uploadFinish();
                    }
                    break;
                case IMG_GROUP_FAIL:
                    // Any single failure dismisses the loading dialog, and the entries already
                    // collected stay in uploadPicList until the next uploadPictur.
                    showToast("图片上传失败！");
                    dismissDialog();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

        ;
    };

    @Override
    public void onAllTaskEnd() {
    }

    /**
     * Once uploadPicList holds one entry per image, this stores it under column_k, clears the
     * image cache and finishes the screen. It does the same at once when images is empty, which
     * stores an empty array, and it returns whether the write happened.
     */
    private boolean uploadFinish() {

        if (uploadPicList.length() == images.size() || images.size() == 0) {
            try {
                RiskApplication.getInstance().submitOrderData.put(column_k, uploadPicList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            BitmapUtil.clearCacheImg();
            finish();
            return true;
        } else {
            return false;
        }
    }

    public void clearData() {
        // Clears only when the cap is positive, and a view-only screen that loaded no images has
        // upCount 0.
        if (upCount > 0) {
            images.clear();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // uploadFinish may itself store the list and clear the cache, but only once an upload has
        // brought entries: leaving without a submit keeps the value stored before. Otherwise only
        // the cache is cleared here.
        if (uploadPicList.length() == 0 || !uploadFinish()) {
            BitmapUtil.clearCacheImg();
        }
        dismissDialog();
        if (createUpTaskAsyncTask != null) {
            createUpTaskAsyncTask.cancel(true);
        }
    }

}
