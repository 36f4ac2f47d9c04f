/*
 * Shows each station as a checkbox labelled with its start-station name and checked according to
 * its isSelected flag. The adapter only reads isSelected and never writes it, so the selection
 * must be changed in the list objects, followed by a refresh. Rows are recycled through a
 * RobStationHolder in the view tag.
 */
package com.rm.bus100.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.ecx.bus.R;
import com.rm.bus100.entity.RobStationInfo;

import java.util.List;

public class RobStationAdapter extends BaseAdapter{
	private List<RobStationInfo> stations;
	private Context context;
	private LayoutInflater inflater;
	
	public RobStationAdapter(List<RobStationInfo> stations, Context c) {
		this.context = c;
		this.stations = stations;
		inflater = LayoutInflater.from(c);
	}
	@Override
	public int getCount() {
		return stations.size();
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
		RobStationHolder holder = null;
		if (convertView == null) {
			holder = new RobStationHolder();
			convertView = inflater.inflate(R.layout.item_rob_changestation, null);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb);
			convertView.setTag(holder);
		} else {
			holder = (RobStationHolder) convertView.getTag();
		}
		holder.checkBox.setText(stations.get(position).startStationName);
		// The ternary yields the same value as isSelected; it is set on every bind so a recycled
		// box never keeps another station's state.
		holder.checkBox.setChecked(stations.get(position).isSelected ? true : false);
		return convertView;
	}
	

	static class RobStationHolder {
		CheckBox checkBox;
	}
}
