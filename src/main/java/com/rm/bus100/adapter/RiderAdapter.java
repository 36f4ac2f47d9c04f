/*
 * Lists saved riders with a checkbox each and limits how many can be checked through the remaining
 * counter. updateSelection sets the limit and resets checkedMap. getView then marks rows that
 * match the preselected contacts and removes those contacts from the list, so each one is applied
 * once and later state lives only in checkedMap. Toggling a box adjusts remaining, refuses a check
 * when no checks remain, and redraws so that the row background follows its state.
 */
package com.rm.bus100.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ecx.bus.R;
import com.rm.bus100.entity.ContactInfo;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RiderAdapter extends BaseAdapter {
    private List<ContactInfo> contacts;
    private List<ContactInfo> selectedContacts;
    private LayoutInflater inflater;
    private Context context;
    private String tipMessage;
    /**
     * Number of further checks allowed; it is decremented on each check and incremented on each
     * uncheck.
     */
    public int remaining;
    /**
     * Maps row position to checked state; getView unboxes its values, so updateSelection must have
     * filled it before any row is drawn.
     */
    public Map<Integer, Boolean> checkedMap;

    public RiderAdapter(List<ContactInfo> contacts,
                        List<ContactInfo> selectedContacts, Context context, int max,
                        String message) {
        this.remaining = max;
        this.tipMessage = message;
        this.context = context;
        this.contacts = contacts;
        this.selectedContacts = selectedContacts;
        inflater = LayoutInflater.from(context);
        checkedMap = new HashMap<Integer, Boolean>();
    }
    
    /**
	 * 获取证件名字，类型为空或超出范围时取第一项
	 */
	private String getCertTypeName(String cardType) {
		// cardType is a 1-based index into the papers array, so "3" selects element 2; an empty or
		// out-of-range value falls back to element 0.
		String[] certArray = context.getResources().getStringArray(
				R.array.arr_papers);
		if (StringUtils.isEmpty(cardType)) {
			return certArray[0];
		} else {
			Integer position = Integer.parseInt(cardType);
			position = position - 1;
			if (position >= 0 && position < certArray.length) {
				return certArray[position];
			} else {
				return certArray[0];
			}

		}
	}

    public void updateSelection(int max,
                                List<ContactInfo> selectedContacts) {
        this.selectedContacts = selectedContacts;
        // Example: max 5 with 2 preselected contacts leaves 3 more checks.
        this.remaining = max - selectedContacts.size();
        checkedMap = null;
        checkedMap = new HashMap<Integer, Boolean>();
        for (int i = 0; i < contacts.size(); i++) {
            checkedMap.put(i, false);
        }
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
    public View getView(final int position, View convertView, ViewGroup container) {
        final View view;
        final RiderHolder holder;
        final ContactInfo contact = contacts.get(position);
        // A fresh row is inflated on every call, so no reused checkbox carries a listener from an
        // earlier bind into this one.
        holder = new RiderHolder();
        view = inflater.inflate(R.layout.item_rider, null);

        holder.nameText = (TextView) view.findViewById(R.id.tv_name);
        holder.idText = (TextView) view.findViewById(R.id.tv_idcard);
        holder.checkBox = (CheckBox) view.findViewById(R.id.checkbox);

        holder.nameText.setText(contact.getTckName());
       String certName= this.getCertTypeName(contact.getCertType());
        holder.idText.setText(certName+":"+StringUtils.formatCertNo(contact.getCertNO()));
        if (null != selectedContacts && selectedContacts.size() > 0) {
            ContactInfo temp = null;
            for (ContactInfo contactInfo : selectedContacts) {
                // Matching is by id. The matched contact is then removed, so unchecking this row
                // later is not undone by the next redraw.
                if (contact.getId().equals(contactInfo.getId())) {
                    checkedMap.put(position, true);
                    temp = contactInfo;
                }
            }
            if (null != temp) {
                selectedContacts.remove(temp);
            }
        }
        // Checked rows drop their background and unchecked rows get white.
        if (checkedMap.get(position)) {
            view.setBackgroundDrawable(null);
        } else {
            view.setBackgroundResource(R.color.white);
        }

        holder.checkBox.setChecked(checkedMap.get(position));
        holder.checkBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            // When remaining is 0, the check is undone with the listener detached,
                            // so the undo does not run this handler again and increment remaining;
                            // a toast then shows the tip message.
                            if (remaining < 1) {
                                buttonView.setOnCheckedChangeListener(null);
                                buttonView.setChecked(false);
                                buttonView.setOnCheckedChangeListener(this);
                                ToastUtils.showToast(context,
                                        tipMessage);
                                return;
                            } else {
                                remaining--;
                            }
                        } else {
                            remaining++;
                        }
                        checkedMap.put(position, isChecked);
                        // The redraw rebuilds every row from checkedMap, updating both backgrounds
                        // and checkboxes.
                        notifyDataSetChanged();
                    }
                });
        return view;
    }

    static class RiderHolder {
        TextView nameText;
        TextView idText;
        CheckBox checkBox;
    }
}
