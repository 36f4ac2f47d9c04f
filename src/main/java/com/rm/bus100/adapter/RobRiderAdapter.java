/*
 * Lets the user pick passengers from a contact list with check boxes, up to a maximum count.
 * Selection lives in checkedStates, keyed by row position, and remainingCount tracks how many more
 * rows may be checked. restoreSelection must run before the list is shown, because it fills
 * checkedStates for every row and sets remainingCount, and getView unboxes those entries. Each
 * checkbox change updates the map and the count, redraws the rows, rewrites the summary text and
 * enables the confirm button only while at least one row is checked. Taps on the info area go to
 * the RiderItemListener with the row position.
 */
package com.rm.bus100.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import com.rm.bus100.entity.ContactInfo;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtils;
import com.ecx.bus.R;

import com.rm.bus100.listener.RiderItemListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class RobRiderAdapter extends BaseAdapter {
	private Context context;
	public List<ContactInfo> contacts;
	private LayoutInflater inflater;
	private List<ContactInfo> selectedContacts;
	// 最多选择乘车人数
	public int maxCount;
	/**
	 * Slots still free: maxCount minus the checked rows, lowered on each accepted check and raised
	 * on each uncheck.
	 */
	public int remainingCount;
	private String overLimitMessage;
	private RiderItemListener listener;
	private TextView summaryView;
	private Button confirmButton;
	/**
	 * Maps row position to a checked flag; unchecked rows keep a false entry rather than being
	 * removed.
	 */
	public Map<Integer, Boolean> checkedStates;

	public RobRiderAdapter(List<ContactInfo> contacts,
			List<ContactInfo> selectedContacts, Context context, int maxCount,
			String overLimitMessage, TextView summaryView,
			Button buy, RiderItemListener listener) {
		super();
		this.listener = listener;
		this.maxCount = maxCount;
		this.summaryView = summaryView;
		this.confirmButton = buy;
		this.overLimitMessage = overLimitMessage;
		this.context = context;
		this.contacts = contacts;
		this.selectedContacts = selectedContacts;
		inflater = LayoutInflater.from(context);
		checkedStates = new HashMap<Integer, Boolean>();
		// The map is still empty here, so the summary starts at zero until restoreSelection runs.
		summaryView.setText("已选择" + checkedStates.size() + "位乘车人，最多" + maxCount
				+ "人");
	}

	public List<ContactInfo> getSelectedContacts() {
		// Collects the contacts whose position maps to true; the order follows HashMap iteration,
		// not necessarily list order.
		List<ContactInfo> data = new ArrayList<ContactInfo>();
		Set<Entry<Integer, Boolean>> sets = checkedStates.entrySet();
		for (Entry<Integer, Boolean> entry : sets) {
			if (entry.getValue())
				data.add(contacts.get(entry.getKey()));
		}
		return data;
	}

	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ContactInfo contact = contacts.get(position);
		RiderViewHolder holder = null;
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.item_rob_rider, null);
			holder = new RiderViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (RiderViewHolder) convertView.getTag();
		}
		holder.nameText.setText(contact.getTckName());
		holder.idCardText.setText(StringUtils.formatCertNo(contact
				.getCertNO()));
		holder.itemLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onContactSelected(position);
			}
		});
		// Checked rows get black name, ID and phone text, and unchecked rows get gray. A missing
		// phone number shows the input prompt in gray in both cases.
		if (checkedStates.get(position)) {
			convertView.setBackgroundDrawable(null);
			holder.setHighlighted(true);
			if (StringUtils.isEmpty(contact
					.getTckMobile())) {
				holder.phoneText.setText("请输入手机号");
				holder.phoneText.setTextColor(0xFF838383);
			} else {
				holder.phoneText.setTextColor(Color.BLACK);
				holder.phoneText.setText(StringUtils.formatPhone(contact
						.getTckMobile()));
			}
		} else {
			if (StringUtils.isEmpty(contact
					.getTckMobile())) {
				holder.phoneText.setText("请输入手机号");
				holder.phoneText.setTextColor(0xFF838383);
			} else {
				holder.phoneText.setTextColor(0xFF838383);
				holder.phoneText.setText(StringUtils.formatPhone(contact
						.getTckMobile()));
			}
			holder.setHighlighted(false);
			convertView.setBackgroundResource(R.color.white);
		}
		// The old listener is detached first, so setting the state of a recycled box does not fire
		// a change for the previous row's position.
		holder.checkBox.setOnCheckedChangeListener(null);
		holder.checkBox.setChecked(checkedStates.get(position));
		holder.checkBox
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					/**
					 * 统计已选择的数量
					 */
					private int countSelected() {
						// Counts true entries rather than the map size, because unchecked rows
						// stay in the map as false.
						int c = 0;
						for (Integer pos : checkedStates.keySet()) {
							if (checkedStates.get(pos)) {
								c++;
							}
						}
						return c;
					}

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// 选中时
						if (isChecked) {
							// Example: maxCount 3 with one contact restored gives remainingCount
							// 2; two more checks bring it to 0, and any further check is undone
							// with the over-limit toast.
							if (remainingCount >= 1) {
								checkedStates.put(position, true);
								remainingCount--;
							} else {
								// Detaching the listener while reverting keeps the revert from
								// running the uncheck branch and raising remainingCount.
								buttonView.setOnCheckedChangeListener(null);
								buttonView.setChecked(false);
								buttonView.setOnCheckedChangeListener(this);
								checkedStates.put(position, false);
								ToastUtils.showToast(context,
										overLimitMessage);
								return;
							}
						} else {// 取消选中
							contact.isSendMsg = false;
							checkedStates.put(position, false);
							remainingCount++;
						}
						// Redraws all rows so the highlight and phone colours follow the new
						// state.
						notifyDataSetChanged();
						summaryView.setText("已选择" + countSelected()
								+ "位乘车人，最多" + maxCount + "人");
						if (countSelected() > 0) {
							confirmButton.setEnabled(true);
						} else {
							confirmButton.setEnabled(false);
						}
					}
				});
		return convertView;
	}

	static class RiderViewHolder {
		ViewGroup itemLayout;
		CheckBox checkBox;
		TextView nameText;
		TextView idCardText;
		TextView phoneText;

		RiderViewHolder(View view) {
			itemLayout = (ViewGroup) view.findViewById(R.id.ll_info);
			checkBox = (CheckBox) view.findViewById(R.id.checkbox);
			nameText = (TextView) view.findViewById(R.id.tv_name);
			phoneText = (TextView) view.findViewById(R.id.tv_phone);
			idCardText = (TextView) view.findViewById(R.id.tv_idcard);
		}

		public void setHighlighted(boolean highlighted) {
			int color = 0xFF838383;
			if (highlighted) {
				color = Color.BLACK;
			}
			nameText.setTextColor(color);
			idCardText.setTextColor(color);
		}

	}

	// 恢复已选
	public void restoreSelection(int maxCount,
			List<ContactInfo> selectedContacts) {
		this.selectedContacts = selectedContacts;
		// Computed from the list size before matching, so a selected contact that is not found in
		// contacts still uses up a slot. The maxCount argument is used only here, and the summary
		// keeps this.maxCount.
		this.remainingCount = maxCount - selectedContacts.size();
		checkedStates.clear();
		// 默认全为false
		for (int i = 0; i < contacts.size(); i++) {
			checkedStates.put(i, false);
		}
		if (!StringUtils.isListEmpty(this.selectedContacts)
				&& !StringUtils.isListEmpty(this.contacts)) {
			// 匹配已选人
			ContactInfo removeInfo = null;
			for (int i = 0; i < contacts.size(); i++) {
				ContactInfo info = contacts.get(i);
				for (ContactInfo selInfo : this.selectedContacts) {
					// Matching is by getId, so each selected contact needs a non-null id. The
					// matched row also takes over the selected contact's isSendMsg flag.
					if (selInfo.getId().equals(info
							.getId())) {
						checkedStates.put(i, true);
						info.isSendMsg = selInfo.isSendMsg;
						removeInfo = info;
					}
				}
				if (removeInfo != null) {
					this.selectedContacts.remove(removeInfo);
				}
			}
		}
		// The confirm button stays disabled when no selected contact matched a row.
		if (getSelectedContacts().size() > 0) {
			confirmButton.setEnabled(true);
		} else {
			confirmButton.setEnabled(false);
		}
		summaryView.setText("已选择" + getSelectedContacts().size()
				+ "位乘车人，最多" + this.maxCount + "人");
	}

}
