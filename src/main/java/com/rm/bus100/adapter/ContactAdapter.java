/*
 * Shows each passenger of an order as a row with seat, name, formatted certificate number and
 * ticket type. It also shows a refunded marker or the date a ticket was changed to. Rows are
 * recycled through a ContactHolder stored in the view tag. The divider under the last row is
 * hidden.
 */
package com.rm.bus100.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ecx.bus.R;
import com.rm.bus100.entity.ContactInfo;
import com.rm.bus100.entity.response.OrderInfoResponseBean;
import com.rm.bus100.utils.StringUtils;

import java.util.List;

public class ContactAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private List<ContactInfo> contacts;
	private OrderInfoResponseBean orderInfo;
	
	public ContactAdapter(List<ContactInfo> contacts, Context context, OrderInfoResponseBean orderInfo) {
		this.orderInfo = orderInfo;
		this.context = context;
		this.contacts = contacts;
		inflater = LayoutInflater.from(context);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		final ContactInfo contact = contacts.get(position);
		ContactHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_orderinfo_contact, null);
			holder = new ContactHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ContactHolder) convertView.getTag();
		}
		// Only the last position hides the divider; VISIBLE is set again for other rows because
		// recycled views may have had it hidden.
		if (position == contacts.size() - 1) {
			holder.dividerLine.setVisibility(View.GONE);
		} else {
			holder.dividerLine.setVisibility(View.VISIBLE);
		}
		
		// When the seat number is empty the seat text is not set on this pass.
		if (!StringUtils.isEmpty(contact.getSeatNO())) {
			holder.seatNumText.setText(contact.getSeatNO() + "号");
		}
		holder.nameSeatText.setText(contact.getTckName());
		holder.idNumberText.setText(StringUtils.formatCertNo(contact.getCertNO()));
		holder.ticketTypeText.setText(contact.getTckType());
		//改签信息
		if (contacts.get(position).getIsRefund().equals("1")) {
			holder.refundLayout.setVisibility(View.VISIBLE);
			holder.changedLayout.setVisibility(View.GONE);
		} else {
			holder.refundLayout.setVisibility(View.GONE);
			if (contacts.get(position).getOrderChangeTicket() != null) {
				holder.changedLayout.setVisibility(View.VISIBLE);
				holder.changedTimeText.setText(contacts.get(position).getOrderChangeTicket().getSendDate());
			} else {
				holder.changedLayout.setVisibility(View.INVISIBLE);
			}
		}
		
		if("4".equals(orderInfo.getOrderState()) && "2".equals(contact.getStatus())){
			holder.nameSeatText.setText(contact.getTckName());
		}
		return convertView;
	}
	
	static class ContactHolder {
		TextView seatNumText;
		TextView ticketTypeText;
		TextView nameSeatText;
		TextView idNumberText;
		LinearLayout changedLayout;
		LinearLayout refundLayout;
		TextView refundText;
		TextView changedTimeText;
		View dividerLine;
		
		public ContactHolder(View v) {
			dividerLine = v.findViewById(R.id.v_line);
			idNumberText = (TextView) v.findViewById(R.id.tv_idnumber);
			ticketTypeText = (TextView) v.findViewById(R.id.tv_ticket_type);
			seatNumText = (TextView) v.findViewById(R.id.tv_seat_num);
			nameSeatText = (TextView) v.findViewById(R.id.tv_name_seat_num);
			changedLayout = (LinearLayout) v.findViewById(R.id.ll_already_changed);
			refundLayout = (LinearLayout) v.findViewById(R.id.ll_already_refund);
			refundText = (TextView) v.findViewById(R.id.tv_already_refund);
			changedTimeText = (TextView) v.findViewById(R.id.tv_already_changed_time);
		}
	}
}
