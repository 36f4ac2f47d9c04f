/*
 * Collects a bank card number through an on-screen KeyBoardView instead of the system keyboard,
 * then asks the server to classify the card. Key presses arrive as showMessage, which inserts at
 * the cursor, and hideProgress, which deletes before the cursor. onTextChanged enables the next
 * button once the field holds at least 19 characters. The next button strips spaces and runs
 * JudgeCardTask, which fills cardInfo and cardType and opens the content screen using orderNo, hid
 * and produceType read from the starting intent.
 */
package com.garrefen.paysdk.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrefen.paysdk.PayConfig;
import com.garrefen.paysdk.ResourceIds;
import com.garrefen.paysdk.bean.JudgeBankCardInfo;
import com.garrefen.paysdk.listener.ViewResettable;
import com.garrefen.paysdk.view.KeyBoardView;
import com.garrefen.paysdk.view.watcher.CardNumberWatcher;

import java.lang.reflect.Method;

/**
 * 添加银行卡方法的界面，内部有添加信用卡/借记卡的功能。
 */
public class PayAddBankCardActivity extends BaseActivity implements
ViewResettable, TextWatcher {

	private TextView titleView, nextButton;
	/**
	 * 所传的订单号
	 */
	String orderNo;
	/**
	 * Package-private fields here are written or read by JudgeCardTask.
	 */
	JudgeBankCardInfo cardInfo;
	/**
	 * 判断卡类型
	 */
	public String cardType;
	String produceType;
	String hid;
	EditText cardNoInput;
	private KeyBoardView keyBoardView;
	private ImageView clearArrow;

	private String cardNoText = "";
	//借记卡
	public static final String CARD_TYPE_DEBIT = "0";
	//信用卡
	public static final String CARD_TYPE_CREDIT = "1";

	@Override
	public void showMessage(String number) {
		// Inserts the keyed text at the cursor rather than appending it, so edits in the middle of
		// the number work.
		int index = cardNoInput.getSelectionStart();
		Editable editable = cardNoInput.getText();
		editable.insert(index, number);
	}
	@Override
	public void hideProgress() {
		int index = cardNoInput.getSelectionStart();
		Editable editable = cardNoInput.getText();
		// At index 0 there is nothing before the cursor, so the delete is skipped.
		if (index != 0) {
			editable.delete(index - 1, index);
		}
	}
	@Override
	public void initViews() {
		hid = getIntent().getExtras().getString("hid");
		produceType = getIntent().getExtras().getString("produceType");
		orderNo = getIntent().getExtras().getString("orderNo");
		titleView = (TextView) findViewById(ResourceIds.id.paytitletext);
		titleView.setText(getResources()
				.getString(ResourceIds.string.addbankcard));
		findViewById(ResourceIds.id.paytitleback).setOnClickListener(this);
		nextButton = (TextView) findViewById(ResourceIds.id.payaddcardnext);
		nextButton.setOnClickListener(this);
		cardNoInput = (EditText) findViewById(ResourceIds.id.et_addbankcard);
		clearArrow = (ImageView) findViewById(ResourceIds.id.addbankcardarrow);
		clearArrow.setOnClickListener(this);
		// Registered before this activity's own watcher, so it sees each change first.
		cardNoInput.addTextChangedListener(new CardNumberWatcher(cardNoInput,
				clearArrow));
		keyBoardView = (KeyBoardView) findViewById(ResourceIds.id.addbankcardkeyboardview);
		keyBoardView.setOnKeyBoardClickListener(this);
		// The system keyboard is suppressed so that only KeyBoardView edits the field.
		disableSoftInput(cardNoInput);
		nextButton.setEnabled(false);
		cardNoInput.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				keyBoardView.showKeyBoard();
				// Returning false lets the EditText still handle the touch, for example to place
				// the cursor.
				return false;
			}
		});
		cardNoInput.addTextChangedListener(this);
		keyBoardView.hideKeyBoardInstantly();
	}

	@Override
	public void bindLayout() {
		setContentView(ResourceIds.layout.activity_payaddcard);
	}

	@Override
	public void afterTextChanged(Editable arg0) {

	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {

	}

	@Override
	public void clear() {
		cardNoInput.setText("");
	}

	@SuppressWarnings("rawtypes")
	public void disableSoftInput(EditText editText) {
		// API 10 and below fall back to TYPE_NULL. Newer versions call
		// setShowSoftInputOnFocus(false) by reflection, and any failure is ignored, which leaves
		// the system keyboard able to appear.
		if (Build.VERSION.SDK_INT <= 10) {
			editText.setInputType(InputType.TYPE_NULL);
		} else {
			Class<EditText> aclass = EditText.class;
			try {
				Method method = aclass.getMethod("setShowSoftInputOnFocus",
						new Class[] { Boolean.TYPE });
				method.setAccessible(true);
				method.invoke(editText, new Object[] { Boolean.valueOf(false) });
			} catch (Exception e) {
			}
		}
	}

	@SuppressLint("NewApi")
	public void judgeBankCard(String orderNo,String cardNo) {
		new JudgeCardTask(this).execute(PayConfig.PAYMENT_S031_URL,
				orderNo,cardNo);
	}
	@Override
    public void onClickEvent(View id) {
        if (id.getId() == ResourceIds.id.payaddcardnext) {
            // Spaces are removed before sending, so "1234 5678 9012 3456" is sent as
            // "1234567890123456".
            judgeBankCard(orderNo,cardNoInput.getText().toString().trim().replace(" ", ""));
        } else if (id.getId() == ResourceIds.id.paytitleback) {
            finish();

        } else if (id.getId() == ResourceIds.id.addbankcardarrow) {
            clear();
        }
    }

	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The length counts every character in the field, spaces included, so 19 characters enable
		// the button and 18 disable it again.
		if (cardNoInput.getText().toString().length() >= 19) {
			nextButton.setBackgroundResource(ResourceIds.ButtonDrawables.btn_payresult_red_selector);
			nextButton.setEnabled(true);
		} else {
			nextButton.setBackgroundResource(ResourceIds.ButtonDrawables.btn_grey_shape);
			nextButton.setEnabled(false);

		}
	}


}
