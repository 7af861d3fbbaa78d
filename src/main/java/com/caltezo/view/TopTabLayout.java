/*
 * Builds a row of equally weighted text tabs, separated by one-pixel vertical lines, from up to
 * three XML attribute titles or from setTitles. Each tab keeps its index in a click listener that
 * restyles every tab through setSelectColor and then notifies an optional OnSelectListener.
 * setTabSelection only notifies the listener and does not restyle. tvList holds only the tab
 * TextViews, so its positions match tab indexes, while child view positions also count the
 * separator lines.
 */
package com.caltezo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltezo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 描 述: 自定义顶部Tab选项布局
 * <p>
 */

public class TopTabLayout extends LinearLayout {
	private Context context;

	/**
	 * Tabs in display order, excluding the separator views added by addLine.
	 */
	private List<TextView> tvList;
	OnSelectListener onSelectListener;

	public TopTabLayout(Context context) {
		super(context);
		this.context = context;
		// The single-argument constructor creates no tabs; setTitles must be called afterwards.
		init(context);
	}

	public TopTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init(context, attrs);
	}

	public TopTabLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init(context, attrs);
	}

	public void init(Context context) {
		setBackgroundResource(R.drawable.all_bg_white_transparent);
		tvList = new ArrayList<TextView>();
	}

	public void init(Context context, AttributeSet attrs) {
		setBackgroundResource(R.drawable.all_bg_white_transparent);
		tvList = new ArrayList<TextView>();
		TypedArray attributes = context.obtainStyledAttributes(attrs,
				R.styleable.TopTabLayout);
		String name1 = attributes.getString(R.styleable.TopTabLayout_topNameOne);
		String name2 = attributes.getString(R.styleable.TopTabLayout_topNameTwo);
		String name3 = attributes.getString(R.styleable.TopTabLayout_topNameThree);
		attributes.recycle();
		// Missing attributes come back null. Because setTitles stops at the first null, setting
		// only topNameOne and topNameTwo gives two tabs.
		setTitles(name1, name2, name3);
	}

	/**
	 * 设置Tab标题，遇到空标题即停止
	 * 
	 * @param title
	 */
	public void setTitles(String... title) {
		if (title != null) {
			// 将Tab标题赋值给Tab选项
			for (int i = 0; i < title.length && title[i] != null && !"".equals(title[i]); i++) {
				final int index = i;
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
						
				// Every tab gets the same weight, so the tabs share the row's width evenly.
				params.weight = 1;

				TextView tv = new TextView(context);
				tv.setLayoutParams(params);
				tv.setGravity(Gravity.CENTER);
				
				tv.setText(title[i]);
				// 设置Tab选项第一项点击文字背景图
				if (i == 0) {
					tv.setBackgroundResource(R.drawable.left_circle_bg_white);
					tv.setTextColor(Color.parseColor("#FFFFFF"));
				} else if (i == title.length - 1) {
					addLine();
					tv.setTextColor(getResources().getColor(R.color.ct0_blue));
				} else {
					// Tab选项中间的分割线
					addLine();
					tv.setTextColor(getResources().getColor(R.color.ct0_blue));
				}
				// 设置点击更改文字颜色和图片及点击事件
				tv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						// index is a final copy of i, so each listener reports its own tab's
						// position.
						setSelectColor(index);
						if (onSelectListener != null) {
							onSelectListener.onSelect(index);
						}
					}
				});
				tvList.add(tv);
				addView(tv);
			}
		}
	}

	/**
	 * 更改TopTabLayout字体颜色与背景
	 * 当做Fragment切换标题时使用
	 * @param index
	 */
	public void setSelectColor(int index) {
		// The selected tab gets white text and a background chosen by position: the left rounded
		// shape for the first tab, the right rounded shape for the last, and solid blue for middle
		// tabs. All others get blue text on a transparent background. With one tab, index 0 takes
		// the first branch.
		for (int i = 0; i < tvList.size(); i++) {
			if (i == index) {
				tvList.get(i).setTextColor(Color.parseColor("#FFFFFF"));
				if (i == 0) {
					tvList.get(i).setBackgroundResource(R.drawable.left_circle_bg_white);
				} else if (i == tvList.size() - 1) {
					tvList.get(i).setBackgroundResource(R.drawable.right_circle_bg_white);
				} else {
					tvList.get(i).setBackgroundColor(getResources().getColor(R.color.ct0_blue));
				}
			} else {
				tvList.get(i).setTextColor(getResources().getColor(R.color.ct0_blue));
				tvList.get(i).setBackgroundColor(Color.parseColor("#00000000"));
			}
		}		
	}

	/**
	 * 添加Tab选项之间的竖线
	 */
	public void addLine() {
		View lineView = new View(context);

		LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// The width is overridden to 1 px while the height still fills the row, which gives a thin
		// vertical divider.
		lineParams.width = 1;
		lineView.setLayoutParams(lineParams);
		lineView.setBackgroundColor(getResources().getColor(R.color.ct0_blue));
		addView(lineView);
	}

	public interface OnSelectListener {
		public void onSelect(int index);
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}

	/**
	 * 以下方法提供给Activity切换Fragment时使用
	 * @param index
	 */
	public void setTabSelection(int index) {
		if (onSelectListener != null) {
			onSelectListener.onSelect(index);
		}
	}
}
