/*
 * Shows a string array as a single-choice list, each row a label with a checkbox ticked only at
 * selectedIndex. Selection starts at the first item. Setting a new index triggers a redraw, which
 * unticks the old row and ticks the new one.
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

public class SingleChoiceAdapter extends BaseAdapter{
	/**
	 * Defaults to 0, so the first item is ticked before any selection is made, provided the array
	 * is not empty.
	 */
	private int selectedIndex = 0;
	private LayoutInflater inflater;
	private String[] items;
	private Context context;
	
	public SingleChoiceAdapter(Context c, String[] items) {
		this.context = c;
		this.items = items;
		inflater = LayoutInflater.from(c);
	}
	
	public int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * The index is not range-checked; a value outside the array ticks no row.
	 */
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		// Unlike the other adapters here, returns the item text itself.
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SingleChoiceHolder holder = null;
		if (convertView == null) {
			holder = new SingleChoiceHolder();
			convertView = inflater.inflate(R.layout.item_spinner_list, null);
			holder.label = (TextView) convertView.findViewById(R.id.tv_text);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
			convertView.setTag(holder);
		} else {
			holder = (SingleChoiceHolder) convertView.getTag();
		}
		holder.label.setText(items[position]);
		// Set on every bind, including recycled rows, so at most one box is ticked at a time.
		holder.checkBox.setChecked(selectedIndex == position);
		return convertView;
	}
	
	static class SingleChoiceHolder {
		TextView label;
		CheckBox checkBox;
	}
}
