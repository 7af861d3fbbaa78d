/*
 * An ImageView that hands touch handling and matrix scaling to a PhotoViewAttacher created in its
 * constructor. It forwards the tap listeners to the attacher and refits the image whenever a new
 * drawable is set.
 */
package com.caltezo.photo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可缩放的 ImageView，手势交给 {@link PhotoViewAttacher}；换图时回到适合视图的大小。
 */
public class PhotoView extends ImageView {

    private PhotoViewAttacher attacher;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The attacher switches the view to matrix scale type and installs itself as the touch and
        // layout listener, so a touch listener set later would replace its gesture handling.
        attacher = new PhotoViewAttacher(this);
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        attacher.setOnPhotoTapListener(listener);
    }

    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
        attacher.setOnViewTapListener(listener);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView 的构造函数可能在 attacher 建好之前就设图
        if (attacher != null) {
            attacher.update();
        }
    }
}
