/*
 * Drives a passenger picker in which each row shows a contact's name, formatted certificate number
 * and type, phone, ticket type and an SMS switch. A tap on a row's checkbox frame toggles its
 * selection, up to maxCount rows. Selection lives in checkedMap, keyed by list position.
 * restoreSelection must fill that map for every position before rows are drawn, because getView
 * unboxes the stored value. Each toggle redraws the list and recomputes the count text and the
 * confirm button, and getSelectedContacts maps the true entries back to contacts. Edit requests
 * and ticket-type taps are passed to the two listeners.
 */
package com.rm.bus100.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ecx.bus.R;
import com.rm.bus100.app.AppEnvironment;
import com.rm.bus100.entity.ContactInfo;
import com.rm.bus100.entity.PriceInfo;
import com.rm.bus100.utils.DialogCallbacks;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtils;
import com.rm.bus100.view.SwitchButton;

import com.rm.bus100.listener.ContactActionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PassengerSelectAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	/**
	 * Upper bound on how many positions may be true in checkedMap at once; it is also shown in the
	 * count text.
	 */
	public int maxCount;
	/**
	 * Set by restoreSelection to the given remaining number minus the size of the passed
	 * selection; for example, 5 with two selected contacts gives 3.
	 */
	public int remainingCount;

	private String limitMessage;

	private Context context;
	public List<ContactInfo> contacts;
	private List<ContactInfo> selectedContacts;
	private List<PriceInfo> priceInfos;
	// 每个位置是否被选中
	public Map<Integer, Boolean> checkedMap;

	private TextView countText;
	private Button confirmButton;

	private ContactActionListener selectListener;

	private DialogCallbacks.InsureListener ticketTypeListener;

	public PassengerSelectAdapter(List<ContactInfo> contacts,
			List<ContactInfo> selectedContacts, Context context, int max,
			String limitMessage, TextView countText, Button confirmButton,
			DialogCallbacks.InsureListener ticketTypeListener,
			List<PriceInfo> priceInfos, ContactActionListener selectListener) {
		this.selectListener = selectListener;
		this.maxCount = max;
		this.countText = countText;
		this.confirmButton = confirmButton;
		this.limitMessage = limitMessage;
		this.context = context;
		this.contacts = contacts;
		this.selectedContacts = selectedContacts;
		this.priceInfos = priceInfos;
		this.ticketTypeListener = ticketTypeListener;
		inflater = LayoutInflater.from(context);
		checkedMap = new HashMap<Integer, Boolean>();
		// The map is still empty here, so the text starts at zero selected until restoreSelection
		// recounts.
		countText.setText("已选择" + checkedMap.size() + "位乘车人，最多" + max + "人");
	}

	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the ContactInfo; use contacts or getSelectedContacts for the
		// data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final ContactInfo c = contacts.get(position);

		final PassengerViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_rider, null);
			holder = new PassengerViewHolder(convertView);

			convertView.setTag(holder);
		} else {

			holder = (PassengerViewHolder) convertView.getTag();
		}

		// A ticket-type choice is offered only when more than one price exists.
		// AppEnvironment.cache is read as contact id to index into priceInfos, so each shown
		// contact's id needs an entry there.
		if(priceInfos.size()>1){
			holder.ticketTypeText.setText(priceInfos.get(AppEnvironment.cache.get(c.getId())).getTckTypeName());
			holder.arrowIcon.setVisibility(View.VISIBLE);
			holder.arrowLayout.setClickable(true);
			holder.arrowLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ticketTypeListener.onTicketTypeClick(position,holder.ticketTypeText);
				}
			});
		}else{
			holder.arrowIcon.setVisibility(View.INVISIBLE);
			holder.arrowLayout.setClickable(false);
		}

		holder.nameText.setText(c.getTckName());

		holder.idCardText.setText(StringUtils.formatCertNo(c.getCertNO())+certTypeName(c.getCertType()));
        // Detached before any setChecked so that programmatic changes on a recycled row do not
        // fire the listener bound for its previous contact.
        holder.sendMessageSwitch.setOnCheckedChangeListener(null);
		if (c.isSendMsg) {
			holder.sendMessageSwitch.setChecked(false);
		}

		holder.infoLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		// Needs a value in checkedMap for this position, and restoreSelection puts one for every
		// index.
		if (checkedMap.get(position)) {
			convertView.setBackgroundDrawable(null);
			// The switch is checked when isSendMsg is false and unchecked when it is true; the
			// switch listener below keeps the same inverse mapping.
			if (c.isSendMsg) {
				holder.sendMessageSwitch.setChecked(false);
			} else {
				holder.sendMessageSwitch.setChecked(true);
			}
            holder.sendMessageSwitch.setEnabled(true);
			if(priceInfos.size()>1){
				holder.ticketTypeText.setText(priceInfos.get(AppEnvironment.cache.get(c.getId())).getTckTypeName());
				holder.arrowIcon.setVisibility(View.VISIBLE);
				holder.arrowLayout.setClickable(true);
				holder.arrowLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ticketTypeListener.onTicketTypeClick(position,holder.ticketTypeText);
					}
				});
			}else{
				holder.arrowIcon.setVisibility(View.INVISIBLE);
				holder.arrowLayout.setClickable(false);
			}
			holder.setTextActive(true);
			// A contact with no mobile cannot receive messages, so isSendMsg is cleared and the
			// phone field is blanked in grey.
			if (StringUtils.isEmpty(c.getTckMobile())) {
				c.isSendMsg = false;
				holder.phoneText.setText("");
				holder.phoneText.setTextColor(0xff838383);
			} else {
				holder.phoneText.setText(StringUtils.formatPhone(c.getTckMobile()));
				holder.phoneText.setTextColor(Color.BLACK);
			}

		} else {
			// 未选中的乘客，文字呈灰色且不可切换短信开关
			if (StringUtils.isEmpty(c.getTckMobile())) {
				c.isSendMsg = false;
				holder.phoneText.setText("");
				holder.phoneText.setTextColor(0xff838383);

			} else {
				holder.phoneText.setText(StringUtils.formatPhone(c.getTckMobile()));
				holder.phoneText.setTextColor(Color.BLACK);
			}
			// Unselected rows may still show the arrow, but it does not respond, and the switch is
			// forced checked and disabled.
			holder.arrowLayout.setClickable(false);

			if(priceInfos.size()>1){
				holder.arrowIcon.setVisibility(View.VISIBLE);
			}else{
				holder.arrowIcon.setVisibility(View.INVISIBLE);
			}
			holder.sendMessageSwitch.setChecked(true);
			holder.sendMessageSwitch.setEnabled(false);
			holder.setTextActive(false);
			convertView.setBackgroundResource(R.color.white);
		}

		// Detached for the same reason as the switch, so restoring the box from checkedMap does
		// not trigger a stale handler.
		holder.checkBox.setOnCheckedChangeListener(null);
		holder.checkBox.setChecked(checkedMap.get(position));

		holder.sendMessageSwitch
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(
							CompoundButton buttonView, boolean isChecked) {

						// Checking the switch clears isSendMsg. Unchecking sets it only when the
						// stored number passes isMobile; otherwise the switch is flipped back and
						// the edit listener is asked to open this contact.
						if (isChecked) {
							c.isSendMsg = false;
						} else {
							if (StringUtils.isMobile(c.getTckMobile())) {
								holder.sendMessageSwitch
										.setChecked(false);
								c.isSendMsg = !isChecked;
							} else {
								holder.sendMessageSwitch.setChecked(true);
								selectListener.onEdit(position);
							}
						}
					}
				});

		holder.updateIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectListener.onEdit(position);
			}
		});

		holder.checkboxFrame.setOnClickListener(new View.OnClickListener() {
			/**
			 * Count selected.
			 *
			 * @return the int
			 */
			private int countSelected() {
				// Counts true values rather than the map size, because deselected positions stay
				// in the map as false.
				int selected = 0;
				for (int i : checkedMap.keySet())
					if (checkedMap.get(i))
						selected += 1;
				return selected;
			}

			@Override
			public void onClick(View v) {
				Log.e("aaa","c.getCanSelected():"+c.getCanSelected());
				// Only contacts whose canSelected is "1" can be toggled; any other value shows a
				// toast and leaves the selection unchanged.
				if(c.getCanSelected().equals("1")){
				if (!checkedMap.get(position)) {
					// Selecting is refused once the count reaches maxCount. For example, with
					// maxCount 3 and three ticked rows, a fourth tap shows limitMessage and leaves
					// the box unticked.
					if (countSelected() < maxCount) {
						holder.checkBox.setChecked(true);
						checkedMap.put(position, true);
					} else {
						ToastUtils.showToast(context, limitMessage);
						holder.checkBox.setChecked(false);
						checkedMap.put(position, false);
					}
				} else {
					holder.checkBox.setChecked(false);
					checkedMap.put(position, false);
					c.isSendMsg =false;
				}
				// The redraw makes every row re-apply its active or grey styling, and then the
				// count text and confirm button are recomputed from the map.
				notifyDataSetChanged();

				countText.setText("已选择" + countSelected() + "位乘车人，最多" + maxCount
						+ "人");
				if (countSelected() > 0) {
					confirmButton.setEnabled(true);

				} else {
					confirmButton.setEnabled(false);
				}
				}else{
					ToastUtils.showToast(context, "暂不支持身份证以外证件购票");
					return;
				}
			}
		});

		return convertView;
	}

	private String certTypeName(String certType) {
		// Maps certificate codes "1" to "6" to their labels, with three leading spaces to set them
		// apart from the number; any other code gives an empty suffix. certType must not be null.
		if (certType.equals("1")) {
			return "   身份证";
		} else if (certType.equals("2")) {
			return "   港澳通行证";
		} else if (certType.equals("3")) {
			return "   台湾通行证";
		} else if (certType.equals("4")) {
			return "   护照";
		} else if (certType.equals("5")) {
			return "   港澳台居住证";
		} else if (certType.equals("6")) {
			return "   外国人永居证";
		}
		return "";
	}

	public List<ContactInfo> getSelectedContacts() {
		List<ContactInfo> list = new ArrayList<ContactInfo>();

		// Order follows HashMap iteration, which is not guaranteed to match list positions.
		Iterator it = checkedMap.entrySet().iterator();

		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			if ((Boolean) entry.getValue()) {
				list.add(contacts.get((Integer) entry.getKey()));
			}
		}

		return list;
	}

	static class PassengerViewHolder {
		CheckBox checkBox;
		TextView nameText;
		TextView phoneText;
		TextView idCardText;

		ViewGroup infoLayout;
		ViewGroup arrowLayout;
		TextView ticketTypeText;
		ImageView arrowIcon;

		ImageView updateIcon;
		ImageView checkboxFrame;

		SwitchButton sendMessageSwitch;

		boolean selected = false;

		PassengerViewHolder(View v) {
			arrowIcon = (ImageView) v.findViewById(R.id.iv_xialajiantou);
			infoLayout = (ViewGroup) v.findViewById(R.id.ll_info);

			arrowLayout = (ViewGroup) v.findViewById(R.id.ll_ticket_arrow_down_center);
			ticketTypeText = (TextView) v.findViewById(R.id.tv_ticket_type);
			checkBox = (CheckBox) v.findViewById(R.id.checkbox);
			nameText = (TextView) v.findViewById(R.id.tv_name);
			phoneText = (TextView) v.findViewById(R.id.tv_phone);
			idCardText = (TextView) v.findViewById(R.id.tv_idcard);
			sendMessageSwitch = (SwitchButton) v
					.findViewById(R.id.sb_send_message);

			updateIcon = (ImageView) v.findViewById(R.id.contact_update);
			checkboxFrame = (ImageView) v.findViewById(R.id.fragme_checkbox);
		}

		/**
		 * Sets the text active.
		 *
		 * @param isActive
		 *            the new text active
		 */
		public void setTextActive(boolean isActive) {
			// The inactive branch also greys the phone text. The active branch leaves the phone
			// colour to getView, which picks black or grey depending on whether a number exists.
			if (isActive) {
				nameText
						.setTextColor(Color.BLACK);
				idCardText
						.setTextColor(Color.BLACK);
				ticketTypeText.setTextColor(Color.BLACK);
			} else {
				nameText
						.setTextColor(0xff838383);
				idCardText
						.setTextColor(0xff838383);
				ticketTypeText.setTextColor(0xff838383);
				phoneText.setTextColor(0xff838383);
			}

		}
	}

	public void restoreSelection(int remaining, List<ContactInfo> selected) {
		// Copies the passed list so the removals below do not touch the caller's list.
		selectedContacts = new ArrayList<ContactInfo>(selected);
		remainingCount = remaining - selected.size();

		checkedMap.clear();

		// Every position is reset to false first, which gives getView a value for each index.
		for (int i = 0; i < contacts.size(); i++) {
			checkedMap.put(i, false);
		}

		if (!StringUtils.isListEmpty(selectedContacts)
				&& !StringUtils.isListEmpty(contacts)) {
			ContactInfo matched = null;
			for (int i = 0; i < contacts.size(); i++) {
				ContactInfo contact = contacts.get(i);
				for (ContactInfo row : selectedContacts) {
					// Matching is by contact id. A match ticks the position and copies the passed
					// row's isSendMsg onto the list's contact.
					if (row.getId().equals(contact.getId())) {
						checkedMap.put(i, true);
						contact.isSendMsg = row.isSendMsg;
						matched = contact;
					}
				}
				if (matched != null) {
					selectedContacts.remove(matched);
				}
			}
		}
		// Confirm is enabled only when at least one position ended up selected, and the count text
		// is recounted the same way.
		if (getSelectedContacts().size() > 0) {
			confirmButton.setEnabled(true);
		} else {
			confirmButton.setEnabled(false);
		}
		countText.setText("已选择"+getSelectedContacts().size()+"位乘车人，最多"+maxCount+"人");
	}
}
