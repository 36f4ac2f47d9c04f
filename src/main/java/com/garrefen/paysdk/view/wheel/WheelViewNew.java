/*
 * Vertical picker built on ScrollView. setItems pads the list with offset blank rows at each end
 * and fills a LinearLayout with one TextView per row. onMeasure sizes the view to 2*offset+1 rows,
 * and each scroll change recolours the centred row and restarts a 50 ms timer. When the timer
 * fires, scrollerTask snaps to the nearest row; that scroll fires it again until the position is
 * aligned, and then the selection is reported.
 */
package com.garrefen.paysdk.view.wheel;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：选中项居中，上下各显示 offset 项，停止滚动时对齐到最近的一项并回调
 */
public class WheelViewNew extends ScrollView {

	public interface OnWheelViewListener {
		/**
		 * @param selectedIndex 选中项下标，含前面补的 offset 个空白项
		 */
		void onSelected(int selectedIndex, String item);
	}

	private LinearLayout views;
	private List<String> items = new ArrayList<String>();
	/**
	 * Read by setItems, onMeasure and the index maths. setOffset must come before setItems for the
	 * padding to use the new value.
	 */
	private int offset = 1;
	/**
	 * Measured once from the first row and never reset. While it is zero, snapping, highlighting
	 * and the fixed height are all skipped.
	 */
	private int itemHeight;
	private int selectedIndex = 1;
	private OnWheelViewListener onWheelViewListener;

	public WheelViewNew(Context context) {
		this(context, null);
	}

	public WheelViewNew(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVerticalScrollBarEnabled(false);
		views = new LinearLayout(context);
		views.setOrientation(LinearLayout.VERTICAL);
		addView(views);
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
		this.onWheelViewListener = onWheelViewListener;
	}

	/**
	 * 设置条目，前后各补 offset 个空白项
	 */
	public void setItems(List<String> list) {
		items = new ArrayList<String>();
		for (int i = 0; i < offset; i++) {
			items.add("");
		}
		items.addAll(list);
		for (int i = 0; i < offset; i++) {
			items.add("");
		}
		views.removeAllViews();
		int padding = (int) (10 * getResources().getDisplayMetrics().density);
		for (String item : items) {
			TextView tv = new TextView(getContext());
			tv.setText(item);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(padding, padding, padding, padding);
			views.addView(tv);
			if (itemHeight == 0) {
				tv.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				itemHeight = tv.getMeasuredHeight();
			}
		}
		// Keeps the index on a real item: with offset 1 and three items, items.size() is 5 and the
		// index is clamped to the range 1..3.
		selectedIndex = Math.min(Math.max(selectedIndex, offset), items.size() - offset - 1);
		refreshItemView(getScrollY());
		requestLayout();
	}

	// 高度固定为 offset*2+1 项
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (itemHeight > 0) {
			// Sets an exact height of 2*offset+1 rows; with offset 1 and itemHeight 60, that is
			// 180 px.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		refreshItemView(t);
		removeCallbacks(scrollerTask);
		postDelayed(scrollerTask, 50);
	}

	// 滚动停止后对齐到最近的一项，已对齐则回调选中项
	private final Runnable scrollerTask = new Runnable() {
		@Override
		public void run() {
			if (itemHeight == 0) {
				return;
			}
			int y = getScrollY();
			// With itemHeight 60, y 100 leaves remainder 40 > 30 and scrolls to 120, and y 125
			// leaves 5 and scrolls back to 120. At 120 with offset 1, the index is 120/60 + 1 = 3.
			int remainder = y % itemHeight;
			if (remainder == 0) {
				selectedIndex = Math.min(y / itemHeight + offset, items.size() - offset - 1);
				if (onWheelViewListener != null) {
					onWheelViewListener.onSelected(selectedIndex, items.get(selectedIndex));
				}
			} else if (remainder > itemHeight / 2) {
				scrollTo(0, y - remainder + itemHeight);
			} else {
				scrollTo(0, y - remainder);
			}
		}
	};

	// 居中的一项高亮
	private void refreshItemView(int y) {
		if (itemHeight == 0) {
			return;
		}
		int position = Math.round((float) y / itemHeight) + offset;
		for (int i = 0; i < views.getChildCount(); i++) {
			((TextView) views.getChildAt(i)).setTextColor(i == position ? Color.parseColor("#333333") : Color.parseColor("#BBBBBB"));
		}
	}
}
