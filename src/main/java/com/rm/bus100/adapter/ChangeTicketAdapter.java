/*
 * Lists an order's passengers with a checkbox each, for choosing which tickets to change. Each
 * checkbox's tag holds its row position, so the one shared onCheckedChanged handler can find the
 * contact it belongs to. Checked contacts are collected in selectedContacts, which callers read
 * through getSelectedContacts. The confirm button passed to the constructor is enabled, and
 * recoloured, only while at least one contact is checked.
 */
package com.rm.bus100.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ecx.bus.R;
import com.rm.bus100.entity.ChangeTimeInfo;
import com.rm.bus100.entity.ContactInfo;
import com.rm.bus100.entity.response.OrderInfoResponseBean;
import com.rm.bus100.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ChangeTicketAdapter extends BaseAdapter implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	LayoutInflater inflater;
	List<ContactInfo> contacts;
	Context context;
	TextView confirmButton;
	
	private int selectedPosition = -1;
	
	List<ContactInfo> selectedContacts;
	/**
	 * 改签信息
	 */
	ChangeTimeInfo changeTime;
	
	/**
	 * Passengers come from the order's detail list. The selection starts empty, and the confirm
	 * button's state is untouched until the first checkbox change.
	 */
	public ChangeTicketAdapter(Context context, OrderInfoResponseBean info, TextView confirmButton) {
		this.contacts = info.getDetailList();
		this.context = context;
		this.confirmButton = confirmButton;
		this.selectedContacts = new ArrayList<ContactInfo>();
		inflater = LayoutInflater.from(context);
	}
	
	public ChangeTimeInfo getChangeTimeInfo() {
		return this.changeTime;
	}
	
	public List<ContactInfo> getSelectedContacts() {
		return selectedContacts;
	}
	
	/**
	 * getView checks membership against the new list on the next redraw, but the confirm button is
	 * only updated on the next checkbox change.
	 */
	public void setSelectedContacts(List<ContactInfo> list) {
		this.selectedContacts = list;
	}
	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChangeTicketHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_change_shift, null);
			holder = new ChangeTicketHolder();
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.tv_change_shift_ck);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_change_shift_name);
			holder.seatText = (TextView) convertView.findViewById(R.id.tv_change_shift_seat);
			holder.idText = (TextView) convertView.findViewById(R.id.tv_change_shift_id);
			convertView.setTag(holder);
		} else {
			holder = (ChangeTicketHolder) convertView.getTag();
		}
		// The listener is detached before restoring the checked state; otherwise setChecked on a
		// recycled row would add or remove contacts as if the user had tapped.
		holder.checkBox.setOnCheckedChangeListener(null);
		holder.checkBox.setTag(position);
		// contains relies on ContactInfo's equals to match selected contacts against the list.
		holder.checkBox.setChecked(selectedContacts.contains(contacts.get(position)));
		holder.checkBox.setOnCheckedChangeListener(this);
		holder.nameText.setText(contacts.get(position).getTckName());
		holder.seatText.setText(contacts.get(position).getSeatNO() + "号座");
		holder.idText.setText(StringUtils.formatCertNo(contacts.get(position).getCertNO()));
		return convertView;
	}
	
	@Override
	public void onClick(View v) {
		// Expects a view whose tag is an Integer position and which is a TextView; other views
		// make the casts throw.
		selectedPosition = (Integer) v.getTag();
		notifyDataSetChanged();
		TextView tv_ticket = (TextView) v;
        tv_ticket.setTextColor(Color.WHITE);
        tv_ticket.setBackground(context.getResources().getDrawable(R.drawable.btn_red_bg));
	}
	
	static class ChangeTicketHolder {
		TextView nameText;
		TextView idText;
		TextView seatText;
		CheckBox checkBox;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The tag set in getView maps the checkbox back to its contact.
		int position = (Integer) buttonView.getTag();
		if (isChecked) {
			selectedContacts.add(contacts.get(position));
		} else {
			selectedContacts.remove(contacts.get(position));
		}
		// Example: checking two passengers and unchecking one leaves size 1, so the button stays
		// enabled; unchecking the last disables it and turns it gray.
		if (selectedContacts.size() > 0) {
			confirmButton.setEnabled(true);
			confirmButton.setBackground(context.getResources().getDrawable(R.color.bus_shift_price_color));
		} else {
			confirmButton.setEnabled(false);
			confirmButton.setBackground(context.getResources().getDrawable(R.color.gray));
		}
	}
}
