// Stand-in for the in-house fork of the lzy image picker (com.lzy.imagepicker), which can't be had:
// only the members the app calls. ImageGridActivity hands on to the system's picker or camera.
package com.lzy.imagepicker;

/**
 * The picker's settings, shared by every screen that opens ImageGridActivity (they persist until
 * set again).
 */
public class ImagePicker {

    /** Result code of ImageGridActivity when it returns images. */
    public static final int RESULT_CODE_ITEMS = 1004;
    /** Extra of the result: ArrayList&lt;ImageItem&gt;. */
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";

    private static ImagePicker instance;

    private boolean multiMode = true;
    private boolean crop = false;
    private boolean showCamera = true;
    private int selectLimit = 9;

    public static synchronized ImagePicker getInstance() {
        if (instance == null) {
            instance = new ImagePicker();
        }
        return instance;
    }

    public void setMultiMode(boolean multiMode) {
        this.multiMode = multiMode;
    }

    public boolean isMultiMode() {
        return multiMode;
    }

    public void setCrop(boolean crop) {
        this.crop = crop;
    }

    public boolean isCrop() {
        return crop;
    }

    /** The system's pickers offer their own camera; kept for the callers. */
    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    public int getSelectLimit() {
        return selectLimit;
    }
}
