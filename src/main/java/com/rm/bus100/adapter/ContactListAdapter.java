/*
 * Lists an order's tickets with name, certificate number, ticket type and price, and allows at
 * most one ticket to be selected. Only tickets whose status is "0" show a checkbox and can be
 * selected; any other status shows a text label in its place. togglePosition changes the
 * selection, and getView checks only the row at selectedPosition.
 */
package com.rm.bus100.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ecx.bus.R;
import com.rm.bus100.entity.ContactInfo;
import com.rm.bus100.utils.PriceUtils;

import java.util.List;

public class ContactListAdapter extends BaseAdapter {
    private List<ContactInfo> contacts;
    private LayoutInflater inflater;
    private Context context;
    /**
     * -1 means nothing is selected; otherwise it is the position of the single selected row.
     */
    private int selectedPosition = -1;
    public ContactListAdapter(List<ContactInfo> contacts,
                              Context context) {
        this.context = context;
        this.contacts = contacts;
        inflater = LayoutInflater.from(context);
    }

    /**
     * 获取选中的位置
     * 
     * @return the selectedPosition
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Tapping the selected row again clears it: with 3 selected, togglePosition(3) gives -1, while
     * togglePosition(5) moves the selection to 5. Rows whose status is not "0" are ignored and
     * cause no redraw.
     */
    public void togglePosition(int position) {
        if ("0".equals(contacts.get(position).getStatus())) {
            if (position == selectedPosition) {
                selectedPosition = -1;
            } else {
                selectedPosition = position;
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the ContactInfo at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup container) {
        final View view;
        final ContactListHolder holder;
        final ContactInfo contact=contacts.get(position);
        if (null == convertView) {
            holder = new ContactListHolder();
            view = inflater.inflate(R.layout.item_contact_list, null);
            holder.nameText = (TextView) view.findViewById(R.id.tv_name);
            holder.idNumberText = (TextView) view.findViewById(R.id.tv_idnumber);
            holder.ticketTypeText = (TextView) view.findViewById(R.id.tv_ticket_type);
            holder.priceText = (TextView) view.findViewById(R.id.tv_price);
            holder.stateText = (TextView) view.findViewById(R.id.tv_ticket_state);
            holder.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            view.setTag(holder);
        } else {
            holder = (ContactListHolder) convertView.getTag();
            view = convertView;
        }
        holder.nameText.setText(contact.getTckName());
        holder.idNumberText.setText(contact.getCertNO());
        holder.ticketTypeText.setText(contact.getTckType());
        // The price is formatted by PriceUtils and prefixed with the yuan sign.
        holder.priceText.setText("¥"+ PriceUtils.formatPrice(contact.getPrice()));
        if("0".equals(contacts.get(position).getStatus())){
            holder.stateText.setVisibility(View.INVISIBLE);
            holder.checkBox.setVisibility(View.VISIBLE);
        }else {
            // Status "2" shows the refunded label; any other status besides "0" shows the
            // not-refundable label.
            if ("2".equals(contacts.get(position).getStatus())) {
                holder.stateText.setText("已退票");
            } else {
                holder.stateText.setText("不可退");
            }
            holder.stateText.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.INVISIBLE);
        }
        // The checkbox is set on every bind so that recycled rows drop a stale check; its state
        // reflects only selectedPosition.
        if(selectedPosition ==position){
            holder.checkBox.setChecked(true);
        }else{
            holder.checkBox.setChecked(false);
        }
        return view;
    }

    static class ContactListHolder {
        TextView nameText;
        TextView idNumberText;
        TextView ticketTypeText;
        TextView priceText;
        TextView stateText;
        CheckBox checkBox;
    }
}
