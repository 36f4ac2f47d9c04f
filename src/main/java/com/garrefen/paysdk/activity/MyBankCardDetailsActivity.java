/*
 * Shows one bound bank card, built from intent extras, and lets the user unbind it. Tapping remove
 * opens a RemoveCardDialog that receives this activity as its Refreshable. Its refresh() callback
 * starts DeleteCardTask with the S035 URL, mId and the binding card id. That task reads the
 * package-private loadingDialog, position and isAorB fields to show progress and to return the
 * card's position through setResult.
 */
package com.garrefen.paysdk.activity;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrefen.paysdk.PayConfig;
import com.garrefen.paysdk.ResourceIds;
import com.garrefen.paysdk.bean.MyBankCardInfo;
import com.garrefen.paysdk.bean.PayHome;
import com.garrefen.paysdk.listener.Refreshable;
import com.garrefen.paysdk.view.dialog.RemoveCardDialog;

@SuppressLint("NewApi")
public class MyBankCardDetailsActivity extends BaseActivity implements Refreshable{
	
	private ImageView bankIcon;
	private RelativeLayout warningLayout;
	private TextView titleView,bankNameView,bankNameAndNoView,removeCardView;
	private ImageView backButton;
	private PayHome payHome;
	private String cardName, cardType, cardNo,mId,bindChannel,bindingCardId;
	/**
	 * Package-private so that DeleteCardTask can return these values in its result intent.
	 */
	String isAorB;
	int position;
	@Override
	public void initViews() {
		// Every extra below is read without a null check, so the starting intent must carry
		// extras. cardNo and bindChannel must also be present, because they are dereferenced
		// further down.
		cardName = getIntent().getExtras().getString("cardName");
		cardType = getIntent().getExtras().getString("cardType");
		cardNo = getIntent().getExtras().getString("cardNo");
		mId = getIntent().getExtras().getString("mId");
		position = getIntent().getExtras().getInt("position");
		isAorB = getIntent().getExtras().getString("isAorB");
		bindChannel = getIntent().getExtras().getString("bindChannel");
		// The binding card id is read under the key "bingdingCardId", so callers must use that
		// exact key.
		bindingCardId = getIntent().getExtras().getString("bingdingCardId");
		warningLayout = (RelativeLayout) findViewById(ResourceIds.id.paywarning);
		warningLayout.setVisibility(View.GONE);
		backButton = (ImageView) findViewById(ResourceIds.id.paytitleback);
		bankIcon = (ImageView) findViewById(ResourceIds.id.iv_bankico);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(ResourceIds.id.paytitletext);
		titleView.setText("银行卡详情");
		bankNameView = (TextView) findViewById(ResourceIds.id.tv_bankname);
		bankNameAndNoView = (TextView) findViewById(ResourceIds.id.tv_banknameandno);
		removeCardView = (TextView)findViewById(ResourceIds.id.removecard);
		removeCardView.setOnClickListener(this);
		bankNameView.setText(cardName);
		//截取尾号
		cardNo = cardNo.substring(1,5);
		// The substring above needs a cardNo of at least five characters and keeps indexes 1 to 4.
		// For example, "61234..." gives "1234", which is displayed after cardType as "  尾号1234".
		cardNo = "  尾号"+cardNo;
		bankNameAndNoView.setText(cardType+cardNo);
		bankIcon = (ImageView) findViewById(ResourceIds.id.iv_bankico);
		// A bindChannel other than "1", "2" or "3" sets no background, leaving the layout's
		// default.
		Log.e("PAYSDK","bindChannel = "+bindChannel);
		//1工行2银联3建行
		if (bindChannel.equals("1")) {
			bankIcon.setBackground(getResources().getDrawable(
					ResourceIds.ButtonDrawables.bank_gonghang));
		}else if (bindChannel.equals("2")) {
			bankIcon.setBackground(getResources().getDrawable(
					ResourceIds.ButtonDrawables.bank_yinlian));
		}
		else if (bindChannel.equals("3")) {
			bankIcon.setBackground(getResources().getDrawable(
					ResourceIds.ButtonDrawables.bank_jianhang));
		}
	}
	
	@Override
	public void bindLayout() {
		setContentView(ResourceIds.layout.activity_mybankcarddetails);
	}
	public MyBankCardInfo getCardInfo(){
		
		return cardInfo;
	}
	
	private MyBankCardInfo cardInfo;
	@Override
	public void refresh() {
		new DeleteCardTask(this).execute(PayConfig.PAYMENT_S035_URL,mId,bindingCardId);
	}
	
	
	@Override
	public void onClickEvent(View v) {
		if (v.getId() == ResourceIds.id.removecard) {
			RemoveCardDialog removeCardDialog = new RemoveCardDialog(MyBankCardDetailsActivity.this, "确定解除绑定该银行卡吗？", false,this);
			removeCardDialog.show();
		}
		if (v.getId() == ResourceIds.id.paytitleback) {
			finish();
		}
	}

}
