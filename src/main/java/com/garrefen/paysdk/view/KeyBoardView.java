/*
 * Custom keypad panel that inflates its key layout into itself, routes each key tap to a
 * ViewResettable listener, and slides itself in and out with translationY animations. moveLength
 * holds the panel's own measured height and is measured lazily on the first show or hide.
 * isExpanded records whether the panel was last moved into view, so showKeyBoard runs only when it
 * is not.
 */
package com.garrefen.paysdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garrefen.paysdk.ResourceIds;
import com.garrefen.paysdk.listener.ViewResettable;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * 支付数字键盘
 */
public class KeyBoardView extends LinearLayout implements View.OnClickListener {


	private ImageView cancelButton;
	private RelativeLayout clearKey;
	private RelativeLayout key0;
	private RelativeLayout key1;
	private RelativeLayout key2;
	private RelativeLayout key3;
	private RelativeLayout key4;
	private RelativeLayout key5;
	private RelativeLayout key6;
	private RelativeLayout key7;
	private RelativeLayout key8;
	private RelativeLayout key9;
	private RelativeLayout deleteKey;

	/**
	 * Receives key events; onClick dereferences it without a null check, so it must be set before
	 * any key other than cancel is tapped.
	 */
	private ViewResettable keyBoardListener;

	/**
	 * Distance in pixels to slide the panel out of view; 0 means not measured yet, which triggers
	 * getMoveLength in every show and hide path.
	 */
	private int moveLength = 0;

	/**
	 * Set by showKeyBoard and cleared by every hide path, so the next showKeyBoard animates again.
	 */
	private boolean isExpanded = false;

	public KeyBoardView(Context context) {
		this(context, null);
	}

	public KeyBoardView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@SuppressLint("NewApi")
	public KeyBoardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Views are inflated and listeners attached here, so the keys work as soon as the
		// constructor returns.
		initViews(context);
	}
	/**
	 * 不带动画地把键盘移出可见区域
	 */
	public void hideKeyBoardInstantly() {
		// The height is measured only when the first slide needs it.
		if (moveLength == 0) {
			getMoveLength();
		}
		ObjectAnimator animator = ObjectAnimator.ofFloat(KeyBoardView.this,
				"translationY", new float[] { 0F, moveLength });
		// A zero duration applies the end value at once, placing the panel moveLength pixels below
		// its laid-out position, e.g. a 300 px tall panel ends at translationY 300.
		animator.setDuration(0);
		animator.start();
		isExpanded = false;
	}
	/**
	 * 加载布局并为各按键设置点击事件
	 */
	public void initViews(Context context) {
		// Inflates into this layout itself, so the key views become children of the panel and
		// findViewById below can resolve them.
		View.inflate(context, ResourceIds.layout.dialog_paykeyboard, KeyBoardView.this);
		cancelButton = (ImageView) findViewById(ResourceIds.id.canclebtn);
		clearKey = (RelativeLayout) findViewById(ResourceIds.id.keyboardnum_clear);
		key0 = (RelativeLayout) findViewById(ResourceIds.id.keyboardnum_0);
		key1 = (RelativeLayout) findViewById(ResourceIds.id.keyboardnum_1);
		key2 = (RelativeLayout) findViewById(ResourceIds.id.keyboardnum_2);
		key3 = (RelativeLayout) findViewById(ResourceIds.id.keyboardnum_3);
		key4 = (RelativeLayout) findViewById(ResourceIds.id.keyboardnum_4);
		key5 = (RelativeLayout) findViewById(ResourceIds.id.keyboardnum_5);
		key6 = (RelativeLayout) findViewById(ResourceIds.id.keyboardnum_6);
		key7 = (RelativeLayout) findViewById(ResourceIds.id.keyboardnum_7);
		key8 = (RelativeLayout) findViewById(ResourceIds.id.keyboardnum_8);
		key9 = (RelativeLayout) findViewById(ResourceIds.id.keyboardnum_9);
		deleteKey = (RelativeLayout) findViewById(ResourceIds.id.keyboardnum_delete);

		// All keys share this one listener; onClick tells them apart by view id.
		cancelButton.setOnClickListener(KeyBoardView.this);
		key0.setOnClickListener(KeyBoardView.this);
		key1.setOnClickListener(KeyBoardView.this);
		key2.setOnClickListener(KeyBoardView.this);
		key3.setOnClickListener(KeyBoardView.this);
		key4.setOnClickListener(KeyBoardView.this);
		key5.setOnClickListener(KeyBoardView.this);
		key6.setOnClickListener(KeyBoardView.this);
		key7.setOnClickListener(KeyBoardView.this);
		key8.setOnClickListener(KeyBoardView.this);
		key9.setOnClickListener(KeyBoardView.this);
		deleteKey.setOnClickListener(KeyBoardView.this);
		clearKey.setOnClickListener(KeyBoardView.this);
	}
	/**
	 * 以动画把键盘移出可见区域
	 */
	public void hideKeyBoard() {
		// Unlike showKeyBoard, this runs even when the panel is already hidden, replaying the
		// slide from 0 to moveLength.
		if (moveLength == 0) {
			getMoveLength();
		}
		ObjectAnimator animator = ObjectAnimator.ofFloat(KeyBoardView.this,
				"translationY", new float[] { 0F, moveLength });
		animator.setDuration(400);
		animator.start();
		isExpanded = false;
	}

	/**
	 * 以动画显示键盘，已展开时不再执行
	 */
	public void showKeyBoard() {
		if (moveLength == 0) {
			getMoveLength();
		}
		// The guard stops a repeated call from restarting the slide from moveLength while the
		// panel is already shown.
		if (!isExpanded) {
			ObjectAnimator animator = ObjectAnimator.ofFloat(KeyBoardView.this,
					"translationY", new float[] { moveLength, 0F });
			animator.setDuration(400);
			animator.start();
			isExpanded = true;
		}

	}

	/**
	 * 测量键盘高度，作为移动的距离
	 */
	public int getMoveLength() {
		// Both specs are UNSPECIFIED, so the layout reports the height its content needs
		// regardless of parent constraints; the result is cached in moveLength.
		measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		moveLength = getMeasuredHeight();
		return moveLength;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceIds.id.canclebtn) {// 关闭按钮
			if (moveLength == 0) {
				getMoveLength();
			}
			// The cancel button repeats the hideKeyBoard slide inline, including resetting
			// isExpanded.
			ObjectAnimator animator =ObjectAnimator.ofFloat(KeyBoardView.this,
							"translationY", new float[] { 0F, moveLength });
			animator.setDuration(400);
			animator.start();
			isExpanded = false;
		} else if (v.getId() == ResourceIds.id.keyboardnum_0) {
			// Each digit key forwards its digit as a one-character string through showMessage.
			keyBoardListener.showMessage("0");
		} else if (v.getId() == ResourceIds.id.keyboardnum_1) {
			keyBoardListener.showMessage("1");
		} else if (v.getId() == ResourceIds.id.keyboardnum_2) {
			keyBoardListener.showMessage("2");
		} else if (v.getId() == ResourceIds.id.keyboardnum_3) {
			keyBoardListener.showMessage("3");
		} else if (v.getId() == ResourceIds.id.keyboardnum_4) {
			keyBoardListener.showMessage("4");
		} else if (v.getId() == ResourceIds.id.keyboardnum_5) {
			keyBoardListener.showMessage("5");
		} else if (v.getId() == ResourceIds.id.keyboardnum_6) {
			keyBoardListener.showMessage("6");
		} else if (v.getId() == ResourceIds.id.keyboardnum_7) {
			keyBoardListener.showMessage("7");
		} else if (v.getId() == ResourceIds.id.keyboardnum_8) {
			keyBoardListener.showMessage("8");
		} else if (v.getId() == ResourceIds.id.keyboardnum_9) {
			keyBoardListener.showMessage("9");
		} else if (v.getId() == ResourceIds.id.keyboardnum_delete) {
			// The delete key calls hideProgress on the listener and the clear key calls clear.
			keyBoardListener.hideProgress();
		} else if (v.getId() == ResourceIds.id.keyboardnum_clear) {
			keyBoardListener.clear();
		}	
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setOnKeyBoardClickListener(ViewResettable keyBoardListener) {
		// Replaces any previous listener; passing null makes digit, delete and clear taps throw a
		// NullPointerException.
		this.keyBoardListener = keyBoardListener;
	}

	
}
