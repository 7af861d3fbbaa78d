/*
 * Builds a row or column of clickable units, each an ImageView beside a TextView, inside a
 * container inflated from a layout, and keeps exactly one unit looking selected. The constructor
 * reads only the styled attributes that are actually set into fields. initView then builds the
 * units from mTexts and mNum. refreshView swaps each unit's image background and text colour
 * between the normal and selected values. A click goes to onClick, which reads the unit's integer
 * tag, refreshes the units and then notifies the OnItemClick listener; setTexts is the only public
 * setter that rebuilds the units.
 */
package com.garrotra.zzjr.risk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.utils.DisplayUtil;

import java.util.ArrayList;

/**
 * The view registers itself as the click listener of every unit it builds, so onClick has to
 * recover the position from the clicked unit's tag.
 */
public class VariedRadioButton extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "VariedRadioButton";
    /**
     * The default equals ORDER_IMAGE_FIRST, so the image comes before the text unless the order
     * attribute is set.
     */
    private static final int DEFAULT_ORDER = 0;
    private static final int DEFAULT_ORIENTATION = LinearLayout.HORIZONTAL;

    /**
     * This many units are built when the count attribute is absent; units past the end of the text
     * array get no text.
     */
    private static final int DEFAULT_NUM = 2;

    private static final int ORDER_IMAGE_FIRST = 0;
    /**
     * Any order value other than ORDER_IMAGE_FIRST, not just this one, puts the text first,
     * because initView tests only for image-first.
     */
    private static final int ORDER_TEXT_FIRST = 1;

    private static final int DEFAULT_TEXT_COLOR = Color.BLACK;

    private static final float DEFAULT_MARGIN = 0F;
    /**
     * The size is in sp, because initView passes mTextSize to TextView.setTextSize(float), which
     * reads its argument as sp.
     */
    private static final float DEFAULT_TEXT_VIEW_TEXT_SIZE_SP = 16;
    private static final int DEFAULT_SELECTED_INDEX = 0;
    private static final int DEFAULT_TEXTS_RES = 0;
    /**
     * A resource id of 0 passed to setBackgroundResource removes the background, so an unset radio
     * drawable leaves the image blank.
     */
    private static final int DEFAULT_IMAGE_RES = 0;

    /**
     * Text的边距
     */
    private float mTextMarginLeft = DEFAULT_MARGIN;
    /**
     * All margin fields hold pixel values from getDimension and are truncated to int when initView
     * copies them into layout params.
     */
    private float mTextMarginRight = DEFAULT_MARGIN;
    private float mTextMarginTop = DEFAULT_MARGIN;
    private float mTextMarginBottom = DEFAULT_MARGIN;

    /**
     * Image的边距
     */
    private float mImageMarginLeft = DEFAULT_MARGIN;
    private float mImageMarginRight = DEFAULT_MARGIN;
    private float mImageMarginTop = DEFAULT_MARGIN;
    private float mImageMarginBottom = DEFAULT_MARGIN;

    /**
     * 每一个RadioButton的边距
     */
    private float mUnitMarginLeft = DEFAULT_MARGIN;
    /**
     * Unit margins go into a single params object that initView shares across all units, so every
     * unit gets the same spacing.
     */
    private float mUnitMarginRight = DEFAULT_MARGIN;
    private float mUnitMarginTop = DEFAULT_MARGIN;
    private float mUnitMarginBottom = DEFAULT_MARGIN;

    // 图片和文本的排列顺序
    private int mOrder = DEFAULT_ORDER;

    // 横排竖排
    private int mOrientation = DEFAULT_ORIENTATION;

    // 未选中时Radio图片
    private int mDrawableBackgroundRadio;
    // 选中时Radio图片
    private int mDrawableBackgroundRadioSelected;

    // 图片和文本之间的背景
    private Drawable mDrawableBackgroundText;

    // RadioButton的数量
    private int mNum = DEFAULT_NUM;

    // 上下文
    private Context mContext;

    // 字体颜色
    private int mTextColor = DEFAULT_TEXT_COLOR;

    // 选中时字体颜色
    private int mTextColorSelected = DEFAULT_TEXT_COLOR;

    // 字体大小
    private float mTextSize = DEFAULT_TEXT_VIEW_TEXT_SIZE_SP;
    /**
     * The id is resolved into mTexts as soon as it is set, in both the constructor and
     * setTextsRes.
     */
    private int mTextsRes = DEFAULT_TEXTS_RES;
    /**
     * While this is null, initView builds no units and selection calls have nothing to update.
     */
    private String[] mTexts;
    /**
     * The width and height are pixel sizes written directly into the image params, and they
     * replace WRAP_CONTENT; 75 applies only when the attributes are absent.
     */
    private int mImageWidth = 75;
    private int mImageHeight = 75;

    // 图片列表
    private ArrayList<ImageView> mImageViews = new ArrayList<>();
    /**
     * initView fills both lists in step and setTexts clears them; refreshView does not read them
     * and finds views by tag instead.
     */
    private ArrayList<TextView> mTextViews = new ArrayList<>();

    private View mContentView = null;
    private LinearLayout mContainer = null;

    private OnItemClick itemClick;

    /**
     * Each tag is a fresh Object, and findViewWithTag compares tags with equals, so only views
     * built by this instance match.
     */
    private Object mTagTextView = new Object();
    private Object mTagImageView = new Object();

    /**
     * A negative value leaves every unit unselected after initView. A value of mNum or more is
     * ignored by setSelectedIndex.
     */
    private int mSelectedIndex = DEFAULT_SELECTED_INDEX;

    public VariedRadioButton(Context context) {
        this(context, null);
    }

    public VariedRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VariedRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Passing this as root attaches the inflated layout to this view, and the layout must
        // contain the container id or mContainer is null.
        mContentView = inflate(context, R.layout.view_varied_radio_button, this);
        mContainer = mContentView.findViewById(R.id.container);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.variedRadioButton);
        // getIndexCount covers only attributes present in the XML, so every other field keeps its
        // initializer value.
        int count = typedArray.getIndexCount();
        int attr = 0;
        for (int i = 0; i < count; i++) {
            attr = typedArray.getIndex(i);
            switch (attr) {
                case R.styleable.variedRadioButton_drawableBackgroundRadio:
                    mDrawableBackgroundRadio = typedArray.getResourceId(attr, DEFAULT_IMAGE_RES);
                    break;

                case R.styleable.variedRadioButton_drawableBackgroundRadioSelected:
                    mDrawableBackgroundRadioSelected = typedArray.getResourceId(attr, DEFAULT_IMAGE_RES);
                    break;

                case R.styleable.variedRadioButton_drawableBackgroundText:
                    mDrawableBackgroundText = typedArray.getDrawable(attr);
                    break;

                case R.styleable.variedRadioButton_textColor:
                    mTextColor = typedArray.getColor(attr, DEFAULT_TEXT_COLOR);
                    break;

                case R.styleable.variedRadioButton_textColorSelected:
                    mTextColorSelected = typedArray.getColor(attr, DEFAULT_TEXT_COLOR);
                    break;

                case R.styleable.variedRadioButton_imageMarginLeft:
                    mImageMarginLeft = typedArray.getDimension(attr, DEFAULT_MARGIN);
                    break;

                case R.styleable.variedRadioButton_imageMarginTop:
                    mImageMarginTop = typedArray.getDimension(attr, DEFAULT_MARGIN);
                    break;

                case R.styleable.variedRadioButton_imageMarginRight:
                    mImageMarginRight = typedArray.getDimension(attr, DEFAULT_MARGIN);
                    break;

                case R.styleable.variedRadioButton_imageMarginBottom:
                    mImageMarginBottom = typedArray.getDimension(attr, DEFAULT_MARGIN);
                    break;

                case R.styleable.variedRadioButton_textMarginLeft:
                    mTextMarginLeft = typedArray.getDimension(attr, DEFAULT_MARGIN);
                    break;

                case R.styleable.variedRadioButton_textMarginTop:
                    mTextMarginTop = typedArray.getDimension(attr, DEFAULT_MARGIN);
                    break;

                case R.styleable.variedRadioButton_textMarginRight:
                    mTextMarginRight = typedArray.getDimension(attr, DEFAULT_MARGIN);
                    break;

                case R.styleable.variedRadioButton_textMarginBottom:
                    mTextMarginBottom = typedArray.getDimension(attr, DEFAULT_MARGIN);
                    break;

                case R.styleable.variedRadioButton_radioButtonNum:
                    mNum = typedArray.getInt(attr, DEFAULT_NUM);
                    break;

                case R.styleable.variedRadioButton_textArrayRes:
                    mTextsRes = typedArray.getResourceId(attr, DEFAULT_TEXTS_RES);

                    // The texts are loaded inside the loop, but mNum is not tied to their length,
                    // unlike in setTexts.
                    mTexts = mContext.getResources().getStringArray(mTextsRes);
                    break;

                case R.styleable.variedRadioButton_textSize:
                    // The dimension arrives in pixels and is converted through DisplayUtil.px2sp,
                    // because mTextSize is later handed to setTextSize, which expects sp.
                    mTextSize = DisplayUtil.px2sp(mContext,
                            typedArray.getDimensionPixelSize(attr, DisplayUtil.sp2px(mContext, DEFAULT_TEXT_VIEW_TEXT_SIZE_SP)));
                    break;

                case R.styleable.variedRadioButton_imageWidth:
                    mImageWidth = typedArray.getDimensionPixelSize(attr, 15);
                    break;

                case R.styleable.variedRadioButton_imageHeight:
                    mImageHeight = typedArray.getDimensionPixelSize(attr, 15);
                    break;

                case R.styleable.variedRadioButton_selected:
                    mSelectedIndex = typedArray.getInt(attr, DEFAULT_SELECTED_INDEX);
                    break;

                case R.styleable.variedRadioButton_order:
                    mOrder = typedArray.getInt(attr, DEFAULT_ORDER);
                    break;

                case R.styleable.variedRadioButton_orientation:
                    mOrientation = typedArray.getInt(attr, DEFAULT_ORIENTATION);
                    break;

                case R.styleable.variedRadioButton_unitMarginLeft:
                    mUnitMarginLeft = typedArray.getDimension(attr, DEFAULT_MARGIN);
                    break;

                case R.styleable.variedRadioButton_unitMarginRight:
                    mUnitMarginRight = typedArray.getDimension(attr, DEFAULT_MARGIN);
                    break;

                case R.styleable.variedRadioButton_unitMarginBottom:
                    mUnitMarginBottom = typedArray.getDimension(attr, DEFAULT_MARGIN);
                    break;

                case R.styleable.variedRadioButton_unitMarginTop:
                    mUnitMarginTop = typedArray.getDimension(attr, DEFAULT_MARGIN);
                    break;
            }
        }
        // All attributes are read and the array is released before initView, which depends on
        // every field set above.
        typedArray.recycle();

        // 刷新view
        initView();
    }

    private void initView() {
        // 没有文本时不创建RadioButton
        if (mTexts == null) {
            return;
        }
        // The container's orientation decides whether the units form a row or a column.
        mContainer.setOrientation(mOrientation);

        // LinearLayout中的每一个元素就是一个ImageView和一个TextView组成
        LinearLayout.LayoutParams paramsUnit = mOrientation == LinearLayout.HORIZONTAL
                ? new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                : new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 0, 1);
        // Horizontally each unit wraps its content. Vertically each unit gets height 0 and weight
        // 1, so with the weight sum set at the end, three units each take a third of the height.
        paramsUnit.leftMargin = (int) mUnitMarginLeft;
        paramsUnit.rightMargin = (int) mUnitMarginRight;
        paramsUnit.topMargin = (int) mUnitMarginTop;
        paramsUnit.bottomMargin = (int) mUnitMarginBottom;
        paramsUnit.gravity = Gravity.RIGHT;

        // 设置imageView的布局
        LinearLayout.LayoutParams paramsImageView = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsImageView.leftMargin = (int) mImageMarginLeft;
        paramsImageView.rightMargin = (int) mImageMarginRight;
        paramsImageView.topMargin = (int) mImageMarginTop;
        paramsImageView.bottomMargin = (int) mImageMarginBottom;
        // An explicit pixel size here overrides the WRAP_CONTENT given in the constructor call
        // above.
        paramsImageView.width = mImageWidth;
        paramsImageView.height = mImageHeight;

        // 设置textView的布局
        LinearLayout.LayoutParams paramsTextView = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsTextView.leftMargin = (int) mTextMarginLeft;
        paramsTextView.rightMargin = (int) mTextMarginRight;
        paramsTextView.topMargin = (int) mTextMarginTop;
        paramsTextView.bottomMargin = (int) mTextMarginBottom;

        // The loop runs mNum times, not once per text. For example, mNum 3 with two texts gives a
        // third unit that has an image but no text.
        for (int i = 0; i < mNum; i++) {
            LinearLayout unit = new LinearLayout(mContext);
            unit.setOrientation(LinearLayout.HORIZONTAL);
            unit.setGravity(Gravity.CENTER);

            ImageView image = new ImageView(mContext);
            image.setBackgroundResource(mDrawableBackgroundRadio);
            image.setLayoutParams(paramsImageView);
            // The image tag lets refreshView find this image inside its unit without keeping an
            // index.
            image.setTag(mTagImageView);

            TextView text = new TextView(mContext);
            text.setGravity(Gravity.CENTER);
            if (i < mTexts.length) {
                text.setText(mTexts[i]);
            }
            text.setLayoutParams(paramsTextView);
            text.setTag(mTagTextView);
            text.setTextSize(mTextSize);
            text.setTextColor(mTextColor);

            // The order decides only the child sequence inside the horizontal unit.
            if (mOrder == ORDER_IMAGE_FIRST) { // 获得图片文字的顺序
                unit.addView(image);
                unit.addView(text);
            } else {
                unit.addView(text);
                unit.addView(image);
            }
            // The integer position tag is what onClick reads and what refreshView looks up with
            // findViewWithTag.
            unit.setTag(i);
            unit.setOnClickListener(this);

            mImageViews.add(image);
            mTextViews.add(text);
            // 将每一个LinearLayout添加到外层的LinearLayout中 并设置每一个元素的布局
            mContainer.setGravity(Gravity.RIGHT);
            // Units are added with the shared paramsUnit, so a later change to it would affect all
            // of them.
            mContainer.addView(unit, paramsUnit);
        }
        // The weight sum matches the unit count, so vertical units with weight 1 fill the
        // container evenly.
        mContainer.setWeightSum(mNum);
        // 选中初始化图片

        if (mSelectedIndex >= 0) {
            // This applies the selected drawable and colour to the initial unit after all units
            // exist.
            setSelectedIndex(mSelectedIndex);
        }
    }

    /**
     * Units are not rebuilt here. The new count only bounds setSelectedIndex, and setTexts
     * replaces it with the array length.
     */
    public void setRadioButtonNum(int num) {
        mNum = num;
    }

    /**
     * This only reloads mTexts; the units already shown are not rebuilt and mNum is unchanged.
     */
    public void setTextsRes(int texts) {
        mTextsRes = texts;

        mTexts = mContext.getResources().getStringArray(mTextsRes);
    }

    /**
     * The array must be non-null. The unit count always follows its length, and the units built
     * before are replaced.
     */
    public void setTexts(String[] texts) {
        mTexts = texts;
        mNum = texts.length;
        // Old units must go before initView runs again; otherwise children would pile up and
        // refreshView would walk stale units.
        mContainer.removeAllViews();
        mImageViews.clear();
        mTextViews.clear();
        initView();
    }

    /**
     * The values are only stored. The colour reaches unselected units on the next refresh, and the
     * size reaches units only when they are built again.
     */
    public void setTextParams(int textsize, int textcolor) {
        mTextSize = textsize;
        mTextColor = textcolor;
    }

    public void setSelectedIndex(int selectedIndex) {
        // The bounds use mNum. For example, with mNum 3, an index of 3 or -1 returns early and
        // mSelectedIndex keeps its old value.
        if (selectedIndex < 0 || selectedIndex >= mNum) {
            return;
        }
        refreshView(selectedIndex);
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    @Override
    public void onClick(View v) {
        // The tag is the Integer set on each unit in initView; a null tag means the view is not
        // one of those units.
        Integer index = (Integer) v.getTag();
        if (index == null) {
            throw new IllegalArgumentException("need to set a tag to LinearLayout element");
        }
        // The refresh runs before the listener, so getSelectedIndex called inside the callback
        // already returns the clicked index.
        refreshView(index);
        if (itemClick != null) {
            itemClick.OnItemClick(index);
        }
    }

    private void refreshView(int selectedIndex) {
        ImageView image;
        TextView textView;
        // The index is stored before the loop, so getSelectedIndex reflects it even when no units
        // exist.
        mSelectedIndex = selectedIndex;
        // The loop covers the built children, which are the units at positions 0 to childCount-1.
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            // The search covers this view's whole subtree; only the units built are visited, each
            // carrying its index as the tag.
            LinearLayout unit = findViewWithTag(i);
            image = unit.findViewWithTag(mTagImageView);
            textView = unit.findViewWithTag(mTagTextView);

            // Only the unit whose position equals the index gets the selected drawable and colour;
            // every other unit is reset to the normal values.
            if (i == selectedIndex) {
                image.setBackgroundResource(mDrawableBackgroundRadioSelected);
                textView.setTextColor(mTextColorSelected);
            } else {
                image.setBackgroundResource(mDrawableBackgroundRadio);
                textView.setTextColor(mTextColor);
            }
        }
    }

    /**
     * The callback receives the position of the clicked unit after the selection has been updated.
     */
    public interface OnItemClick {
        void OnItemClick(int position);
    }

    /**
     * A later call replaces the earlier listener; null stops the notifications.
     */
    public void setLinster(OnItemClick linster) {
        itemClick = linster;
    }
}
