/*
 * Lists passengers with a 1-based sequence number, their name and a certificate number formatted
 * by StringUtils.formatCertNo. Rows are recycled through a PassengerHolder kept in the view tag.
 */
package com.rm.bus100.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ecx.bus.R;
import com.rm.bus100.entity.ContactInfo;
import com.rm.bus100.utils.StringUtils;

import java.util.List;

public class PassengerAdapter extends BaseAdapter {
	private List<ContactInfo> contacts;
	private LayoutInflater inflater;
	private Context context;
	
	public PassengerAdapter(List<ContactInfo> contacts, Context c) {
		this.context = c;
		this.contacts = contacts;
		inflater = LayoutInflater.from(c);
	}
	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the contact.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PassengerHolder holder = null;
		if (convertView == null) {
			holder = new PassengerHolder();
			convertView = inflater.inflate(R.layout.item_people_by_car, null);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
			holder.idText = (TextView) convertView.findViewById(R.id.tv_item_id);
			holder.indexText = (TextView) convertView.findViewById(R.id.tv_xuhao_red);
			convertView.setTag(holder);
		} else {
			holder = (PassengerHolder) convertView.getTag();
		}
		ContactInfo contact = contacts.get(position);
		holder.nameText.setText(contact.getTckName());
		holder.idText.setText(StringUtils.formatCertNo(contact.getCertNO()));
		// Numbers are position plus one, so the first row shows "1"; appending "" turns the int
		// into the string setText needs.
		holder.indexText.setText((position + 1) + "");
		return convertView;
	}
	
	static class PassengerHolder {
		TextView nameText;
		TextView idText;
		TextView indexText;
	}
}
