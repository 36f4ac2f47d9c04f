/*
 * Lists bound payment cards in a dialog three quarters of the screen wide and reports the user's
 * choice through a ProgressCallback. Each constructor sets the layout, sizes the window and
 * attaches a CardListAdapter over the shared cards list. With five or more cards, it also fixes
 * the list height at five rows. The mode field decides how the adapter draws and handles each row:
 * select mode marks the chosen card and reports taps, while other modes show a plain list whose
 * rows only close the dialog. The add-card row reports through onFinish2.
 */
package com.garrefen.paysdk.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrefen.paysdk.R;
import com.garrefen.paysdk.bean.CardBindInfo;
import com.garrefen.paysdk.listener.ProgressCallback;
import com.garrefen.paysdk.util.BankUtils;
import com.garrefen.paysdk.util.ScreenUtils;

import java.util.List;

public class SelectBankCardDialog extends Dialog implements android.view.View.OnClickListener {
	/**
	 * 选择银行卡的模式
	 */
	public static int MODE_SELECT;
	/**
	 * MODE_SELECT has no initializer, so it is 0, which keeps it distinct from MODE_ADD (1) and
	 * MODE_OTHER (2).
	 */
	public static int   MODE_ADD    = 1;
	public static int   MODE_OTHER  = 2;
	private int         mode;

	private Activity    activity;

	private ListView    cardList;
	private List<CardBindInfo> cards;
	/**
	 * Set only by the five-argument constructor; select mode compares each row's binding card id
	 * against it.
	 */
	private CardBindInfo selectedCard;

	private RelativeLayout  addCardButton;
	private ProgressCallback callback;

	/**
	 * These row views are reassigned on every getView call, so they always point at the views of
	 * the most recently built row.
	 */
	private ImageView checkIcon;
	private TextView  cardNameView;
	private TextView titleView;



	private ImageView bankIcon;
	private TextView  closeOtherButton;

	/**
	 * The four-argument variant titles the dialog "其他支付方式", hides the add-card row and shows a
	 * close button.
	 */
	public SelectBankCardDialog(Activity context, final ProgressCallback callback, List<CardBindInfo> cards, int mode) {
		super(context, R.style.selectTimeDialog);
		this.activity = context;
		this.callback = callback;
		this.mode = mode;
		this.cards = cards;
		setContentView(R.layout.dialog_selectbankcard);

		Window dialogWindow = getWindow();
		WindowManager m = context.getWindowManager();
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		p.width = (int) ScreenUtils.getScreenWidth(context) * 3 / 4; // 宽度为屏幕宽的3/4
		dialogWindow.setAttributes(p);
		cardList = (ListView) findViewById(R.id.lv_selectcard);
		cardList.setAdapter(new CardListAdapter());
		// Below five cards the list keeps its layout height; from five up it is limited to five
		// rows.
		if (this.cards.size() >= 5) {
			limitListHeight(cardList, 5);
		}
		addCardButton = (RelativeLayout) findViewById(R.id.addnewbankcard);
		addCardButton.setOnClickListener(this);
		addCardButton.setVisibility(View.GONE);
		closeOtherButton = (TextView) findViewById(R.id.btn_closeotherpay);
		titleView = (TextView) findViewById(R.id.selectcardtitle);
		titleView.setText("其他支付方式");
		closeOtherButton.setVisibility(View.VISIBLE);
		addCardButton.setVisibility(View.GONE);
		// The close button only dismisses; it calls nothing on the callback.
		closeOtherButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * The five-argument variant also takes the currently selected card and leaves the add-card
	 * row's visibility as the layout defines it.
	 */
	public SelectBankCardDialog(Activity context, final ProgressCallback callback, List<CardBindInfo> cards, CardBindInfo selectedCard, int mode) {
		super(context, R.style.selectTimeDialog);
		this.activity = context;
		this.callback = callback;
		this.cards = cards;
		this.selectedCard = selectedCard;
		this.mode = mode;
		setContentView(R.layout.dialog_selectbankcard);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		p.width = (int) ScreenUtils.getScreenWidth(context) * 3 / 4; // 宽度为屏幕宽的3/4
		dialogWindow.setAttributes(p);

		cardList = (ListView) findViewById(R.id.lv_selectcard);
		cardList.setAdapter(new CardListAdapter());
		if (cards.size() >= 5) {
			limitListHeight(cardList, 5);
		}
		addCardButton = (RelativeLayout) findViewById(R.id.addnewbankcard);
		addCardButton.setOnClickListener(this);
	}

	private void setTitle(String string){
		titleView.setText(string);
	}
	


	/**
	 * Fixes the list's height from the first row's measured height, so it assumes all rows are the
	 * same height.
	 */
	public void limitListHeight(ListView listView, int maxItems) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		// Building row 0 needs at least one item; both callers only reach here with five or more
		// cards.
		View listItem = listAdapter.getView(0, null, listView);
		listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));// 计算子项View
																																			// 的宽高
		totalHeight += listItem.getMeasuredHeight() * maxItems; // 按第一项的高度计算 maxItems 项的总高度

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// The divider count comes from the total item count, not from maxItems: rows of 40 px,
		// maxItems 5, 7 cards and a 2 px divider give 200 + 2 × 6 = 212 px.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		listView.setLayoutParams(params);
		listView.requestLayout();
	}

	@Override
	public void onClick(View v) {
		// Only the add-card row registers this listener, so onFinish2 is called first and the
		// dialog is dismissed after it.
		callback.onFinish2();
		this.dismiss();
	}

	public class CardListAdapter extends BaseAdapter {

		public int getCount() {
			return cards.size();
		}

		@Override
		public Object getItem(int position) {
			return cards.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View arg1, ViewGroup arg2) {
			// Every call inflates a fresh row and ignores the recycled view, so no state carries
			// over between rows.
			View item = View.inflate(activity, R.layout.item_selectcard, null);
			checkIcon = (ImageView) item.findViewById(R.id.bankcardselectok);
			cardNameView = (TextView) item.findViewById(R.id.selectbankcardname);
			cardNameView.setText(cards.get(position).getCardName() + " " + cards.get(position).getCardNo());
			bankIcon = (ImageView) item.findViewById(R.id.selectbankcardicon);
			if (mode == SelectBankCardDialog.MODE_SELECT) {
				bankIcon.setImageResource(BankUtils.getBankIconRes(cards.get(position).getBindChannel()));
				// The check mark shows only on the row whose binding card id equals the selected
				// card's; TextUtils.equals also treats two null ids as equal.
				if (TextUtils.equals(selectedCard.getBindingCardId(), cards.get(position).getBindingCardId())) {
					checkIcon.setVisibility(View.VISIBLE);
				} else {
					checkIcon.setVisibility(View.GONE);
				}
				item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						checkIcon.setVisibility(View.VISIBLE);
						// Reports the tapped row's index and the current mode, then closes the
						// dialog.
						callback.onProgress(position, mode);
						SelectBankCardDialog.this.dismiss();
					}
				});
			} else {
				checkIcon.setImageResource(R.drawable.skiparrow);
				checkIcon.setVisibility(View.GONE);
				// A bind channel of "0" gets the alipay_icon drawable; any other channel gets a
				// different icon, and that icon is then hidden.
				if (TextUtils.equals("0", cards.get(position).getBindChannel())) {
					bankIcon.setImageResource(R.drawable.alipay_icon);
				}else {
					bankIcon.setImageResource(R.drawable.unionpay_icon);
					bankIcon.setVisibility(View.GONE);
				}
				cardNameView.setText(cards.get(position).getCardName());
				// The last row hides its bottom line; with 3 cards, that is the row at position 2.
				if (this.getCount() == position+1) {
					item.findViewById(R.id.selectcardbottomline).setVisibility(View.GONE);
				}
				item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SelectBankCardDialog.this.dismiss();
					}
				});
			}
			return item;
		}

	}

}
