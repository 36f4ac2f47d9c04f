/*
 * Lists a member's bound bank cards in a credit section and a debit section, using card data held
 * by the host MyBankCardActivity. newInstance puts the member id in the arguments and onCreate
 * reads it back. onCreateView inflates the shared view once and calls initViews, which builds one
 * row per card through bindCards. Tapping a row opens MyBankCardDetailsActivity for a result.
 * Result code 2 removes that card, and this fragment is then replaced by a fresh instance, or by
 * NoneMyBankCardFragment once no cards remain.
 */
package com.garrefen.paysdk.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrefen.paysdk.ResourceIds;
import com.garrefen.paysdk.activity.MyBankCardActivity;
import com.garrefen.paysdk.activity.MyBankCardDetailsActivity;
import com.garrefen.paysdk.bean.MyBankCardInfo;
import com.garrefen.paysdk.bean.MyBankCardItemInfo;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class MyBankCardFragment extends BaseFragment {

	private LinearLayout debitCardLayout;
	private LinearLayout creditCardLayout;
	private LinearLayout creditCardsList;
	private LinearLayout debitCardsList;
	private View creditLine1;
	private View debitLine1;
	private View creditLine2;
	private View debitLine2;
	private MyBankCardInfo cardInfo;

	private String memberId;

	/**
	 * Tag stored on each card row: "A" marks the credit list and "B" the debit list. position is
	 * the index in that list, which onActivityResult uses to remove the card.
	 */
	class CardTag {

		private String cardType;
		private int position;
		private MyBankCardItemInfo cardItem;

		public CardTag(String cardType, int position, MyBankCardItemInfo cardItem) {
			this.cardType = cardType;
			this.position = position;
			this.cardItem = cardItem;
		}

		public MyBankCardItemInfo getCardItem() {
			return cardItem;
		}

		public String getCardType() {
			return cardType;
		}

		public int getPosition() {
			return position;
		}

		public void setCardItem(MyBankCardItemInfo cardItem) {
			this.cardItem = cardItem;
		}

		public void setCardType(String cardType) {
			this.cardType = cardType;
		}

		public void setPosition(int position) {
			this.position = position;
		}

	}

	/**
	 * Overwritten for every row in bindCards, so afterwards it holds the last row's tag; onClick
	 * reads tags from the clicked views instead.
	 */
	private CardTag selectedCardTag;

	@Override
	public void onClick(View view) {

		Intent intent = new Intent(getActivity(), MyBankCardDetailsActivity.class);// 跳转到详情界面
		CardTag cardTag = (CardTag) view.getTag();
		MyBankCardItemInfo myBankCardItemInfo = cardTag.getCardItem();
		intent.putExtra("cardName", myBankCardItemInfo.getCardName());// 卡的品牌
		intent.putExtra("cardType", myBankCardItemInfo.getCardType());// 卡的类型
		intent.putExtra("cardNo", myBankCardItemInfo.getCardNo());// 卡号

		intent.putExtra("bindChannel", myBankCardItemInfo.getBindChannel());

		intent.putExtra("bingdingCardId", myBankCardItemInfo.getBindingCardId());

		intent.putExtra("mId", memberId);// 会员id
		// isAorB and position are sent so the details screen can return them; onActivityResult
		// needs both to find the card to remove.
		intent.putExtra("isAorB", cardTag.getCardType());// 用来判断是信用卡还是银行卡
		intent.putExtra("position", cardTag.getPosition());// 接收到Tag的位置
		startActivityForResult(intent, 1);// 跳转到详情界面

	}

	private void initViews() {

		creditCardLayout = (LinearLayout) fragmentView
				.findViewById(ResourceIds.Ids.ll_xinyongka);

		creditCardsList = (LinearLayout) fragmentView
				.findViewById(ResourceIds.Ids.ll_mycardslist1);

		debitCardLayout = (LinearLayout) fragmentView
				.findViewById(ResourceIds.Ids.ll_chuxuka);

		debitCardsList = (LinearLayout) fragmentView
				.findViewById(ResourceIds.Ids.ll_mycardslist2);

		creditLine1 = (View) fragmentView.findViewById(ResourceIds.Ids.view_line1);
		creditLine2 = (View) fragmentView.findViewById(ResourceIds.Ids.view_line2);
		debitLine1 = (View) fragmentView.findViewById(ResourceIds.Ids.view_line3);
		debitLine2 = (View) fragmentView.findViewById(ResourceIds.Ids.view_line4);
		// The host must be MyBankCardActivity or this cast throws; fragmentView is already
		// inflated because onCreateView calls here only after inflating it.
		cardInfo = ((MyBankCardActivity) getActivity()).getCardInfo();
		bindCards();
	}

	/**
	 * The member id goes in the arguments Bundle, which survives fragment recreation; onCreate
	 * reads it back under the same "mId" key.
	 */
	public static MyBankCardFragment newInstance(String mId) {
		MyBankCardFragment f = new MyBankCardFragment();
		Bundle args = new Bundle();
		args.putString("mId", mId);// 会员id
		f.setArguments(args);
		return f;
	}

	/**
	 * setBackground needs API 16, which this annotation declares to lint.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void bindCards() {

		// An empty list hides the whole section; otherwise the divider lines are shown and one
		// item_card row is inflated per card.
		if (cardInfo.getCredits().size() == 0) {
			creditCardLayout.setVisibility(View.GONE);
		} else {
			creditLine1.setVisibility(View.VISIBLE);
			creditLine2.setVisibility(View.VISIBLE);
			for (int i = 0; i < cardInfo.getCredits().size(); i++) {
				View view = LayoutInflater.from(getActivity()).inflate(
						ResourceIds.Layouts.item_card, null);

				view.setOnClickListener(this);
				// Writes the label into the card object shared with the activity's card info, so
				// onClick later passes this label as the cardType extra.
				cardInfo.getCredits().get(i).setCardType("信用卡");

				selectedCardTag = new CardTag("A", i, cardInfo.getCredits()
						.get(i));
				view.setTag(selectedCardTag);

				ImageView iv_bankico = (ImageView) view
						.findViewById(ResourceIds.Ids.iv_bankicoitem);
				TextView tv_bankname = (TextView) view
						.findViewById(ResourceIds.Ids.tv_bankname);

				// The icon is chosen by bind channel: "1" gives bank_gonghang, "3" gives
				// bank_jianhang, and any other value gives bank_yinlian; a null channel throws
				// here.
				if ((cardInfo.getCredits().get(i).getBindChannel())
						.equals("1")) {
					iv_bankico.setBackground(getResources().getDrawable(
							ResourceIds.ButtonDrawables.bank_gonghang));
				} else if ((cardInfo.getCredits().get(i).getBindChannel())
						.equals("3")) {
					iv_bankico.setBackground(getResources().getDrawable(
							ResourceIds.ButtonDrawables.bank_jianhang));

				} else {
					iv_bankico.setBackground(getResources().getDrawable(
							ResourceIds.ButtonDrawables.bank_yinlian));

				}

				tv_bankname.setText(cardInfo.getCredits().get(i).getCardName()
						+ cardInfo.getCredits().get(i).getCardNo());

				creditCardsList.addView(view);

				// The last row hides its own divider so none trails the list; with 3 cards, rows 0
				// and 1 keep it and row 2 hides it.
				if (i == cardInfo.getCredits().size() - 1) {
					View line = (View) view.findViewById(ResourceIds.Ids.view_line);
					line.setVisibility(View.GONE);
				}
			}
		}
		if (cardInfo.getDebits().size() == 0) {
			debitCardLayout.setVisibility(View.GONE);
		} else {
			debitLine1.setVisibility(View.VISIBLE);
			debitLine2.setVisibility(View.VISIBLE);
			for (int i = 0; i < cardInfo.getDebits().size(); i++) {
				View view = LayoutInflater.from(getActivity()).inflate(
						ResourceIds.Layouts.item_card, null);
				view.setOnClickListener(this);
				cardInfo.getDebits().get(i).setCardType("储蓄卡");
				selectedCardTag = new CardTag("B", i, cardInfo.getDebits().get(
						i));
				view.setTag(selectedCardTag);

				ImageView iv_bankico = (ImageView) view
						.findViewById(ResourceIds.Ids.iv_bankicoitem);
				TextView tv_bankname = (TextView) view
						.findViewById(ResourceIds.Ids.tv_bankname);

				if ((cardInfo.getDebits().get(i).getBindChannel())
						.equals("1")) {
					iv_bankico.setBackground(getResources().getDrawable(
							ResourceIds.ButtonDrawables.bank_gonghang));
				} else if ((cardInfo.getDebits().get(i).getBindChannel())
						.equals("3")) {
					iv_bankico.setBackground(getResources().getDrawable(
							ResourceIds.ButtonDrawables.bank_jianhang));

				} else {
					iv_bankico.setBackground(getResources().getDrawable(
							ResourceIds.ButtonDrawables.bank_yinlian));

				}

				tv_bankname.setText(cardInfo.getDebits().get(i).getCardName()
						+ cardInfo.getDebits().get(i).getCardNo());

				debitCardsList.addView(view);
				if (i == cardInfo.getDebits().size() - 1) {
					View line = (View) view.findViewById(ResourceIds.Ids.view_line);
					line.setVisibility(View.GONE);
				}
			}

		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (null != args)
			memberId = args.getString("mId");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A view left by another instance is reused, but it is first detached from its old parent,
		// because a view that has a parent cannot be added again. On reuse, initViews is not run,
		// so the rows built earlier stay.
		if (fragmentView != null) {
			ViewGroup parent = (ViewGroup) fragmentView.getParent();
			if (parent != null)
				parent.removeView(fragmentView);
		} else {
			fragmentView = (View) inflater.inflate(
					ResourceIds.Layouts.fragment_mybankcard, null);// 绑卡页面
			initViews();

		}

		return fragmentView;
	}

	@Override
	public void showError(String error) {
		// The error text is ignored; a fixed message asking the user to check the network is
		// shown.
		showDialogMessage("请检查网络");

	}

	@Override
	public void showDialog(String msg, String errorCode) {
		showDialogMessage(msg);

	}

	@Override
	public void onPaySuccess(Object result, String desc) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 2 leads to removing the card; data must then carry the isAorB and position
		// extras.
		if (2 == resultCode) {
			String isAorB = data.getExtras().getString("isAorB");
			int position = data.getExtras().getInt("position");
			List<MyBankCardItemInfo> list = null;

			if (isAorB.equals("A")) {
				list = cardInfo.getCredits();
				// remove(int) drops by index, so position 1 of [c0, c1, c2] leaves [c0, c2]; a tag
				// other than "A" or "B" changes nothing.
				list.remove(position);
			} else if (isAorB.equals("B")) {
				list = cardInfo.getDebits();
				list.remove(position);
			}

			// The updated info is written back to the activity, where a new MyBankCardFragment
			// reads it in initViews. With one credit card and no debit cards, removing that card
			// empties both lists, so NoneMyBankCardFragment is added instead.
			if (cardInfo.getCredits().size() == 0 && cardInfo.getDebits().size() == 0) {
				((MyBankCardActivity) getActivity()).setCardInfo(cardInfo);
				FragmentTransaction fragmentTransaction = this.getActivity().getSupportFragmentManager().beginTransaction();
				fragmentTransaction.add(ResourceIds.Ids.fragment_mybankcard, new NoneMyBankCardFragment());
				fragmentTransaction.remove(this);
				fragmentTransaction.commit();
			} else {
				((MyBankCardActivity) getActivity()).setCardInfo(cardInfo);
				FragmentTransaction fragmentTransaction = this.getActivity().getSupportFragmentManager().beginTransaction();
				// The fragment now in the container is removed along with this one. A new instance
				// with the same member id is then added, and it rebuilds the rows from the
				// shortened lists.
				Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(ResourceIds.Ids.fragment_mybankcard);
				fragmentTransaction.remove(fragment);
				fragmentTransaction.add(ResourceIds.Ids.fragment_mybankcard, MyBankCardFragment.newInstance(memberId));
				fragmentTransaction.remove(this);
				fragmentTransaction.commit();
			}
		}
	}
}
