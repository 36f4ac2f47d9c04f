/*
 * Builds a full-width payment keypad that slides in at the bottom of the screen, with a close
 * button, ten digit keys and a delete key. The constructor sets the content view, sizes and
 * anchors the window, then looks up each key by id and registers this dialog as the click listener
 * for all twelve of them. Every tap therefore arrives at the single onClick method, which receives
 * the tapped view.
 */
package com.garrefen.paysdk.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garrefen.paysdk.R;
import com.garrefen.paysdk.listener.ViewResettable;
import com.garrefen.paysdk.util.ScreenUtils;

public class PayKeyboardDialog extends Dialog implements View.OnClickListener {
	private ImageView closeButton;
	/**
	 * Each digit key is a RelativeLayout found by the id keyboardnum_N, and the listener is set on
	 * that container, so a tap anywhere inside the key's layout counts as a press.
	 */
	private RelativeLayout digitKey0;
	private RelativeLayout digitKey1;
	private RelativeLayout digitKey2;
	private RelativeLayout digitKey3;
	private RelativeLayout digitKey4;
	private RelativeLayout digitKey5;
	private RelativeLayout digitKey6;
	private RelativeLayout digitKey7;
	private RelativeLayout digitKey8;
	private RelativeLayout digitKey9;
	private RelativeLayout deleteKey;
	/**
	 * The ViewResettable passed in by the caller; the constructor stores it here.
	 */
	private ViewResettable listener;

	public PayKeyboardDialog(Activity context,ViewResettable listener) {
		// PayDialog is the theme the dialog is built with.
		super(context, R.style.PayDialog);
		// The content view has to be set first, because every findViewById below searches this
		// layout and would return null without it.
		setContentView(R.layout.dialog_paykeyboard);
		this.listener = listener;
		Window dialogWindow = getWindow();
		WindowManager m = context.getWindowManager();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		// Uses the full screen width, unlike the other dialogs here, which take a fraction of it.
		p.width = ScreenUtils.getScreenWidth(context);
		dialogWindow.setAttributes(p);
		// Bottom gravity plus the BottomInAnim window animation makes the keypad rise from the
		// bottom edge.
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setWindowAnimations(R.style.BottomInAnim);
		
		this.closeButton = (ImageView)this.findViewById(R.id.canclebtn);
		this.digitKey0 = (RelativeLayout)this.findViewById(R.id.keyboardnum_0);
		this.digitKey1 = (RelativeLayout)this.findViewById(R.id.keyboardnum_1);
		this.digitKey2 = (RelativeLayout)this.findViewById(R.id.keyboardnum_2);
		this.digitKey3 = (RelativeLayout)this.findViewById(R.id.keyboardnum_3);
		this.digitKey4 = (RelativeLayout)this.findViewById(R.id.keyboardnum_4);
		this.digitKey5 = (RelativeLayout)this.findViewById(R.id.keyboardnum_5);
		this.digitKey6 = (RelativeLayout)this.findViewById(R.id.keyboardnum_6);
		this.digitKey7 = (RelativeLayout)this.findViewById(R.id.keyboardnum_7);
		this.digitKey8 = (RelativeLayout)this.findViewById(R.id.keyboardnum_8);
		this.digitKey9 = (RelativeLayout)this.findViewById(R.id.keyboardnum_9);
		this.deleteKey = (RelativeLayout)this.findViewById(R.id.keyboardnum_delete);
		// The close button and all eleven keys share this one listener, so onClick receives each
		// of them and can only tell them apart by the view it is given.
		this.closeButton.setOnClickListener(this);
		this.digitKey0.setOnClickListener(this);
		this.digitKey1.setOnClickListener(this);
		this.digitKey2.setOnClickListener(this);
		this.digitKey3.setOnClickListener(this);
		this.digitKey4.setOnClickListener(this);
		this.digitKey5.setOnClickListener(this);
		this.digitKey6.setOnClickListener(this);
		this.digitKey7.setOnClickListener(this);
		this.digitKey8.setOnClickListener(this);
		this.digitKey9.setOnClickListener(this);
		this.deleteKey.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
	}
}
