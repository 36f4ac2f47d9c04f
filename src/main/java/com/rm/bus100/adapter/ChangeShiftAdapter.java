/*
 * Shows each passenger of an order as a row with a checkbox, name, seat and formatted certificate
 * number, and keeps the checked passengers in selectedContacts. Checking or unchecking a row
 * updates that list. The list is then passed, with the total, insurance and shift views, to the
 * contact callback, and the pay button is enabled only while at least one passenger is checked.
 * Rows are recycled through a holder, and each checkbox tag carries its row position, which the
 * change handler reads back to find the passenger.
 */
package com.rm.bus100.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ecx.bus.R;
import com.rm.bus100.entity.ChangeTimeInfo;
import com.rm.bus100.entity.ContactInfo;
import com.rm.bus100.entity.response.OrderInfoResponseBean;
import com.rm.bus100.utils.DialogCallbacks;
import com.rm.bus100.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 换班改签list
 *
 */
@SuppressLint("NewApi")
public class ChangeShiftAdapter extends BaseAdapter implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Passenger rows come straight from the order's detail list, and every position in this
     * adapter indexes into it.
     */
    List<ContactInfo> contacts;
    /**
     * Holds the checked passengers in the order they were checked; setSelectedContacts replaces
     * it, after which the adapter reads and changes the list it was given.
     */
    List<ContactInfo> selectedContacts;
    private int selectedIndex = -1;
    Context context;
    ChangeTimeInfo selectedShift;
    LayoutInflater inflater;
    DialogCallbacks.ContactCallback callback;
    TextView totalView;
    LinearLayout insureLayout;
    LinearLayout shiftLayout;
    TextView payButton;

    public ChangeTimeInfo getSelectedTime() {
        return selectedShift;
    }

    public List<ContactInfo> getSelectedContacts() {
        return selectedContacts;
    }

    public void setSelectedContacts(List<ContactInfo> list) {
        this.selectedContacts = list;
    }

    public ChangeShiftAdapter(Context context, OrderInfoResponseBean orderInfo, DialogCallbacks.ContactCallback callback, TextView totalView, LinearLayout insureLayout, LinearLayout shiftLayout, TextView payButton) {
        this.contacts = orderInfo.getDetailList();
        this.context = context;
        selectedContacts = new ArrayList<ContactInfo>();

        inflater = LayoutInflater.from(context);

        this.callback = callback;
        this.totalView = totalView;
        this.insureLayout = insureLayout;
        this.shiftLayout = shiftLayout;

        this.payButton = payButton;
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
        ChangeShiftHolder holder = null;
        View view = null;
        if (convertView == null) {
            view = inflater.inflate(R.layout.item_change_shift, null);
            holder = new ChangeShiftHolder();
            holder.checkBox = (CheckBox) view.findViewById(R.id.tv_change_shift_ck);
            holder.nameText = (TextView) view.findViewById(R.id.tv_change_shift_name);
            holder.seatText = (TextView) view.findViewById(R.id.tv_change_shift_seat);
            holder.idText = (TextView) view.findViewById(R.id.tv_change_shift_id);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ChangeShiftHolder) view.getTag();
        }

        // The listener is cleared before setChecked so that rebinding a recycled checkbox does not
        // fire onCheckedChanged and add or remove the passenger of the row that used this view
        // before.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setTag(position);
        // Checked state is derived from selectedContacts on every bind rather than kept in the
        // view, so scrolling a row away and back restores it.
        holder.checkBox.setChecked(selectedContacts.contains(contacts.get(position)));
        holder.checkBox.setOnCheckedChangeListener(this);

        holder.nameText.setText(contacts.get(position).getTckName());
        holder.seatText.setText(String.format("%s号座", contacts.get(position).getSeatNO()));
        holder.idText.setText(StringUtils.formatCertNo(contacts.get(position).getCertNO()));

        return view;
    }

    @Override
    public void onCheckedChanged(CompoundButton bs, boolean b) {
        // getView set this tag to the row position, so it names the passenger whose box changed.
        int index = (int) bs.getTag();
        if(b) {
            selectedContacts.add(contacts.get(index));
        } else {
            selectedContacts.remove(contacts.get(index));
        }

        // The callback runs after the list is updated, so it receives the selection including this
        // change.
        callback.onContactsChanged(selectedContacts, totalView, insureLayout, shiftLayout);

        // Example: unchecking the only checked passenger leaves size 0, so the button is disabled
        // and given the gray background; checking any box brings back the price color.
        if(selectedContacts.size() > 0) {
            payButton.setEnabled(true);
            payButton.setBackground(context.getResources().getDrawable(R.color.bus_shift_price_color));
        } else {
            payButton.setEnabled(false);
            payButton.setBackground(context.getResources().getDrawable(R.color.gray));
        }
    }

    @Override
    public void onClick(View v) {
        // Records the tapped position from its tag and redraws the list, then styles the tapped
        // view directly with white text on the red background.
        selectedIndex = (int)v.getTag();
        notifyDataSetChanged();

        ((TextView)v).setTextColor(0xFFFFFFFF);
        ((TextView)v).setBackground(context.getResources().getDrawable(R.drawable.btn_red_bg));
    }

    static class ChangeShiftHolder {
        CheckBox checkBox;
        TextView nameText;
        TextView seatText;
        TextView idText;

    }
}
