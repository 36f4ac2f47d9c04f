/*
 * Lets the user pick riders for a ticket-grab order from their saved rider list and hands the
 * choice back to the caller. The launching intent supplies a selection limit, a prompt and the
 * riders already checked; onCreate wires the views, reads those extras, builds RobRiderAdapter and
 * requests the rider list, whose MyRiderResponseBean reply fills contacts and restores the checks.
 * A new rider passes duplicate checks on certificate and mobile before addRider, and an edited one
 * passes checkRepeatBeforeAdd and submitAddRider, after which the RefundResponseBean reply swaps
 * the edited row in place. Every reply handler drops beans whose currentClass is another activity.
 */
package com.rm.bus100.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rm.bus100.listener.ContactPicker;
import com.rm.bus100.listener.RiderItemListener;

import com.ecx.bus.R;
import com.rm.bus100.adapter.RobRiderAdapter;
import com.rm.bus100.app.AppEnvironment;
import com.rm.bus100.app.BusApiClient;
import com.rm.bus100.entity.ContactInfo;
import com.rm.bus100.entity.FriendInfo;
import com.rm.bus100.entity.request.AddRiderRequestBean;
import com.rm.bus100.entity.response.CancelOrderResponseBean;
import com.rm.bus100.entity.response.ModifyUserInfoResponseBean;
import com.rm.bus100.entity.response.MyRiderResponseBean;
import com.rm.bus100.entity.response.RefundResponseBean;
import com.rm.bus100.utils.ApiUrls;
import com.rm.bus100.utils.CommonUtils;
import com.rm.bus100.utils.DialogCallbacks;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtils;
import com.rm.bus100.utils.request.HttpRequestTask;
import com.rm.bus100.utils.request.RequestManager;
import com.rm.bus100.view.DialogFactory;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RobSelectContactActivity extends BaseActivity
		implements View.OnClickListener, RiderItemListener, ContactPicker {
	/**
	 * Edited rider built in submitAddRider and held until the RefundResponseBean reply, which puts
	 * it in place of selectedContact.
	 */
	private ContactInfo newContact;
	private TextView titleText;
	private ImageView rightImage;
	/**
	 * Riders shown in the list, refilled from each successful MyRiderResponseBean; the duplicate
	 * checks and the edit dialog read this list too.
	 */
	private List<ContactInfo> contacts = new ArrayList<ContactInfo>();
	/**
	 * Riders to show as checked: seeded from the intent, rebuilt from the adapter's checked flags
	 * after a CancelOrderResponseBean, and passed to restoreSelection after each reload.
	 */
	private List<ContactInfo> checkedContacts = new ArrayList<ContactInfo>();
	private LinearLayout backLayout;
	private RobRiderAdapter riderAdapter;
	private Button okButton;
	private Button addButton;
	/**
	 * Selection limit from LIMIT_NUMBER (0 when the extra is absent), passed to the adapter and to
	 * restoreSelection.
	 */
	private int limitNumber;
	private TextView alreadyPersonCountText;
	private String promptStr = "";
	private ViewGroup contentContainer;
	private ViewGroup emptyContainer;
	/**
	 * Rider whose edit dialog is open; the RefundResponseBean handler finds it by equality to
	 * replace it.
	 */
	private ContactInfo selectedContact;
	/**
	 * Edit dialog for an existing rider, dismissed only when checkRepeatBeforeAdd passes.
	 */
	private Dialog tipDialog;
	/**
	 * Despite the name, holds the add-rider dialog so checkRepeatBeforeSubmit can dismiss it once
	 * no duplicate is found.
	 */
	private Dialog loadingDialog;
	private FriendInfo selectedFriend;
	private ListView riderListView;

	/**
	 * Fields of the open rider dialog, captured in onPickContact so onActivityResult can fill them
	 * with the picked contact.
	 */
	private EditText nameEdit;
	private EditText phoneEdit;

	/**
	 * Shows the loading dialog and requests the user's riders;
	 * onEventMainThread(MyRiderResponseBean) dismisses the dialog when the reply comes.
	 */
	private void loadRiders() {
		clearSelectionState();
		showLoadingWithText(getString(R.string.data_loading));
		BusApiClient.getInstance().queryMyRiders(RobSelectContactActivity.this, "");
	}

	private void clearSelectionState() {
	}

	private void showEmptyView() {
		emptyContainer.setVisibility(View.VISIBLE);
		contentContainer.setVisibility(View.INVISIBLE);
	}

	private void showContentView() {
		emptyContainer.setVisibility(View.INVISIBLE);
		contentContainer.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initData() {
		// These extras must be read before initContent, which passes them to the adapter.
		limitNumber = getIntent().getIntExtra("LIMIT_NUMBER", 0);
		promptStr = getIntent().getStringExtra("promptStr");
		checkedContacts.clear();
		// addAll needs a non-null list, so the launching intent must carry mCheckedContactInfos.
		checkedContacts.addAll((List<ContactInfo>) getIntent().getSerializableExtra("mCheckedContactInfos"));
	}

	@Override
	protected void initEvent() {
		backLayout.setOnClickListener(this);
		okButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
		rightImage.setOnClickListener(this);
		riderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Flips the checked flag of the tapped row; the adapter redraws from checkedStates
				// after notifyDataSetChanged.
				riderAdapter.checkedStates.put(position, !riderAdapter.checkedStates.get(position));
				riderAdapter.notifyDataSetChanged();

			}
		});
	}

	@Override
	protected void initView() {

		backLayout = (LinearLayout) findViewById(R.id.ll_tab_back);
		titleText = (TextView) findViewById(R.id.tv_head_title);
		alreadyPersonCountText = (TextView) findViewById(R.id.tv_already_person_most);
		// Hides the text header action and shows the add-person icon instead; that icon opens the
		// same add dialog as addButton.
		findViewById(R.id.tv_head_right).setVisibility(View.GONE);
		rightImage = (ImageView) findViewById(R.id.iv_head_right2);
		rightImage.setVisibility(View.VISIBLE);
		rightImage.setBackgroundResource(R.drawable.people_add);
		riderListView = (ListView) findViewById(R.id.listview);
		addButton = (Button) findViewById(R.id.btn_add1);
		okButton = (Button) findViewById(R.id.btn_ok);

		emptyContainer = (ViewGroup) findViewById(R.id.rl_empty);
		contentContainer = (ViewGroup) findViewById(R.id.rl_content_container);
	}

	@Override
	protected void initContent() {
		titleText.setText(getString(R.string.choose_ride));
		// The adapter gets the contacts list while it is still empty; the MyRiderResponseBean
		// handler fills it later and notifies the adapter.
		riderAdapter = new RobRiderAdapter(contacts, checkedContacts,
				RobSelectContactActivity.this, limitNumber, promptStr, alreadyPersonCountText, okButton, this);
		riderListView.setAdapter(riderAdapter);
		loadRiders();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is not checked because the contact pick in onPickContact is the only request
		// started here. The returned array holds the name at index 0 and the phone at index 1.
		if (resultCode == RESULT_OK) {
			String[] contacts = CommonUtils.getContactFromIntent(RobSelectContactActivity.this, data);

			nameEdit.setText(contacts[0]);
			phoneEdit.setText(contacts[1]);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == backLayout) {
			finish();
		} else if (v == okButton) {
			Intent data = new Intent();
			// The selection goes back to the caller under mContacts; the cast requires the
			// adapter's list to be Serializable.
			data.putExtra("mContacts", (Serializable) riderAdapter.getSelectedContacts());
			setResult(RESULT_OK, data);
			finish();
		} else if (v == addButton || v == rightImage) {
			// A null friend opens an empty dialog for a new rider; confirming runs the duplicate
			// checks and, if they pass, addRider.
			loadingDialog = DialogFactory.showEditFriendDialog(this, null, this, new DialogCallbacks.FriendCallback() {
				@Override
				public void onConfirm(FriendInfo friend) {
					checkRepeatBeforeSubmit(friend);
				}
			}, true, true, true, true, true, true);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_contact);
		// Registered before initContent starts the rider request, so its reply has a subscriber.
		// initView runs first because the other steps use the views, and initData comes before
		// initContent because the adapter takes the extras.
		EventBus.getDefault().register(this);
		initView();
		initData();
		initContent();
		initEvent();
		setPageName(getString(R.string.user_ride));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops replies from reaching this finished activity.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onPickContact(EditText phoneEdit, EditText nameEdit) {

		this.phoneEdit = phoneEdit;
		this.nameEdit = nameEdit;
		// Opens the system contact picker with request code 0; onActivityResult handles the
		// result.
		Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
		startActivityForResult(intent, 0);
	}

	@Override
	public void onContactSelected(int position) {
		// The dialog edits a FriendInfo copy built from the row, and the original row stays in
		// selectedContact until the server confirms the change.
		selectedContact = contacts.get(position);
		selectedFriend = new FriendInfo(contacts.get(position));
		tipDialog = DialogFactory.showEditFriendDialog(this, selectedFriend, this, new DialogCallbacks.FriendCallback() {
			@Override
			public void onConfirm(FriendInfo friend) {
				// On a duplicate the dialog stays open so the user can correct the input.
				if (checkRepeatBeforeAdd(friend)) {
					tipDialog.dismiss();
				}
			}
		}, true, true, true, true, true, true);
	}

	public void onEventMainThread(MyRiderResponseBean res) {
		// The reply types are shared across screens, so replies for other activities are dropped
		// by comparing currentClass.
		if (res == null || RobSelectContactActivity.class != res.currentClass)
			return;
		dismissLoading();
		if (res.isSucess()) {
			if (!StringUtils.isListEmpty(res.friendList)) {
				contacts.clear();
				ContactInfo contactInfo = null;

				for (FriendInfo e : res.friendList) {
					contactInfo = new ContactInfo(e);
					contacts.add(contactInfo);
				}
				// Hands the limit and checkedContacts to the adapter so it can re-check the
				// matching rows after the reload.
				riderAdapter.restoreSelection(limitNumber, checkedContacts);
				riderAdapter.notifyDataSetChanged();
				showContentView();
			} else {
				showEmptyView();
			}

		} else {
			showEmptyView();

			if (!StringUtils.isEmpty(res.error)) {
				ToastUtils.showToast(RobSelectContactActivity.this, res.error);
			}
		}
	}

	public void onEventMainThread(RefundResponseBean res) {
		if (res == null || RobSelectContactActivity.class != res.currentClass)
			return;
		dismissLoading();
		if (res.isSucess()) {
			if (selectedContact == null || newContact == null) {
				return;
			}
			// contains and indexOf rely on ContactInfo equality; if the row is gone, nothing is
			// replaced.
			if (contacts.contains(selectedContact)) {
				// When the certificate number changed, the cache entry for the new id is set to 0.
				if (!selectedContact.getCertNO().equals(newContact.getCertNO())) {
					AppEnvironment.cache.put(newContact.getId(), 0);
				}
				// Replacing at the same index keeps the row's position: an edited rider at index 2
				// is removed and the new one is inserted at 2.
				int index = contacts.indexOf(selectedContact);
				contacts.remove(selectedContact);
				contacts.add(index, newContact);
				riderAdapter.notifyDataSetChanged();
			}
		} else {
			if (!StringUtils.isEmpty(res.error)) {
				ToastUtils.showToast(RobSelectContactActivity.this, res.error);
			}
		}
	}

	/**
	 * Used for new riders, so every existing row counts and a certificate or mobile already on the
	 * list blocks the add. The certificate check runs first, so a rider matching on both shows
	 * only the ID-card toast.
	 */
	protected void checkRepeatBeforeSubmit(FriendInfo info) {
		if (!StringUtils.isListEmpty(contacts)) {

			for (ContactInfo e1 : contacts) {
				if (e1.isSameCertNO(info.getMfCertNo(), info.getMfCertType())) {
					ToastUtils.showToast(RobSelectContactActivity.this, getString(R.string.tip_idcard_repeat));
					return;
				}

			}

		}

		// A null mobile skips the phone check.
		if (!StringUtils.isListEmpty(contacts) && null != info.getMfMobile()) {

			for (ContactInfo e1 : contacts) {
				if (info.getMfMobile().equals(e1.getTckMobile())) {
					ToastUtils.showToast(RobSelectContactActivity.this, getString(R.string.tip_phone_repeat));
					return;
				}
			}
		}
		// Dismissed only after both checks pass, so on a duplicate the user keeps the dialog and
		// its input.
		loadingDialog.dismiss();
		addRider(info);
	}

	public void onEventMainThread(CancelOrderResponseBean res) {
		if (res == null || RobSelectContactActivity.class != res.currentClass)
			return;
		dismissLoading();
		if (res.isSucess()) {
			// checkedContacts is rebuilt from the adapter's per-row flags before the reload, so
			// restoreSelection in the MyRiderResponseBean handler can re-check the same riders.
			// Flag i belongs to riderAdapter.contacts row i.
			checkedContacts.clear();
			for (int i = 0; i < riderAdapter.checkedStates.size(); i++) {
				if (riderAdapter.checkedStates.get(i)) {
					checkedContacts.add(riderAdapter.contacts.get(i));
				}
			}
			loadRiders();
		} else {
			if (!StringUtils.isEmpty(res.error)) {
				ToastUtils.showToast(RobSelectContactActivity.this, res.error);

			}
		}
	}

	public void onEventMainThread(ModifyUserInfoResponseBean res) {
		if (res == null || RobSelectContactActivity.class != res.currentClass)
			return;
		dismissLoading();
		if (res.isSucess()) {
			// Only success gives feedback, as a fixed toast.
			ToastUtils.showToast(RobSelectContactActivity.this, "修改乘车人信息成功");
		}
	}

	private void addRider(FriendInfo info) {
		showLoadingWithText(getString(R.string.data_loading));
		BusApiClient.getInstance().addRider(RobSelectContactActivity.this, info);
	}

	private void modifyRider(ContactInfo info) {
		showLoadingWithText("修改常用乘车人");
		BusApiClient.getInstance().modifyRider(RobSelectContactActivity.this, info);
	}

	/**
	 * Used for edits: the row whose id equals the friend's mfId is skipped, so a rider saved with
	 * its own certificate and mobile does not clash with itself. Returns true only after
	 * submitAddRider has sent the request, and false after a duplicate toast.
	 */
	protected boolean checkRepeatBeforeAdd(FriendInfo info) {

		if (!StringUtils.isListEmpty(contacts)) {

			for (ContactInfo e1 : contacts) {
				if (!e1.getId().equals(info.getMfId())) {

					if (e1.isSameCertNO(info.getMfCertNo(), info.getMfCertType())) {
						ToastUtils.showToast(RobSelectContactActivity.this, getString(R.string.tip_idcard_repeat));

						return false;
					}
				}

			}
		}

		if (!StringUtils.isListEmpty(contacts) && null != info.getMfMobile()) {

			for (ContactInfo e1 : contacts) {
				if (!e1.getId().equals(info.getMfId())) {
					if (info.getMfMobile().equals(e1.getTckMobile())) {
						ToastUtils.showToast(RobSelectContactActivity.this, getString(R.string.tip_phone_repeat));

						return false;
					}
				}

			}

		}
		submitAddRider(info);
		return true;

	}

	private void submitAddRider(FriendInfo friend) {
		// Kept for the RefundResponseBean handler, which swaps it in for selectedContact on
		// success.
		newContact = new ContactInfo(friend);
		showLoadingWithText("修改常用乘车人");
		AddRiderRequestBean requestBean = new AddRiderRequestBean();
		requestBean.mfName = friend.getMfName();
		requestBean.mfMobile = friend.getMfMobile();
		requestBean.mfCertType = friend.getMfCertType();
		requestBean.mfCertNo = friend.getMfCertNo();
		requestBean.mfId = friend.getMfId();
		requestBean.mfType = "0";
		// Posts to the modify-friend URL and expects a RefundResponseBean reply, handled in
		// onEventMainThread(RefundResponseBean).
		RequestManager.getInstance().sendRequest(HttpRequestTask.METHOD_POST, ApiUrls.getModifyFriendUrl(), requestBean, RefundResponseBean.class, this);
	}

}
