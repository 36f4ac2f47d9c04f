/*
 * Shows order filter names in a list and colours the one at selectedIndex orange, with all others
 * black. setFilters swaps the whole list and moves the highlight back to the first entry;
 * setSelectedIndex moves it elsewhere. Both redraw the list.
 */
package com.rm.bus100.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ecx.bus.R;
import com.rm.bus100.entity.OrderFilter;

import java.util.ArrayList;
import java.util.List;

public class OrderFilterAdapter extends BaseAdapter {
	/**
	 * Starts as an empty list, so the view shows no rows until setFilters is called.
	 */
	private List<OrderFilter> filters = new ArrayList<OrderFilter>();
	private LayoutInflater inflater;
	/**
	 * -1 means no row is highlighted; it only applies until the first setFilters call, which sets
	 * it to 0.
	 */
	private int selectedIndex = -1;
	private Context context;
	public OrderFilterAdapter(Context c) {
		this.context = c;
		inflater = LayoutInflater.from(c);
	}
	
	/**
	 * An index outside 0 to getCount() - 1 matches no position, so no row is highlighted.
	 */
	public void setSelectedIndex(int index) {
		this.selectedIndex = index;
		notifyDataSetChanged();
	}
	
	/**
	 * Resetting to 0 highlights the first new filter, even when the previously chosen one is still
	 * in the list.
	 */
	public void setFilters(List<OrderFilter> f) {
		this.filters = f;
		this.selectedIndex = 0;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return filters.size();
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
		FilterHolder holder = null;
		if(convertView == null){
			holder = new FilterHolder();
			convertView = inflater.inflate(R.layout.item_text, null);
			holder.nameText = (TextView)convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		}else{
			holder = (FilterHolder) convertView.getTag();
		}
		OrderFilter filter = filters.get(position);
		// Example: with selectedIndex 2, the row at position 2 is orange and positions 0, 1 and 3
		// are black.
		holder.nameText.setTextColor(position == selectedIndex ? Color.parseColor("#FF9933") : Color.BLACK);
		convertView.setBackgroundColor(Color.WHITE);
		holder.nameText.setText(filter.orderName);
		return convertView;
	}
	
	static class FilterHolder {
		TextView nameText;
	}
}
