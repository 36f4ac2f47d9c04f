/*
 * Binds CountyInfo entries to simple rows that show only the county name and always hide the
 * pinyin label. setCounties swaps the backing list and triggers a redraw, and getView reuses rows
 * through a holder stored in the view tag.
 */
package com.rm.bus100.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ecx.bus.R;
import com.rm.bus100.entity.CountyInfo;

import java.util.List;

public class CountyAdapter extends BaseAdapter {
	private Context context;
	private List<CountyInfo> counties = null;

	public CountyAdapter(Context context, List<CountyInfo> counties) {
		this.context = context;
		this.counties = counties;
	}

	/**
	 * Replaces the list reference and then notifies, so the attached list view queries getCount
	 * and getView again against the new data.
	 */
	public void setCounties(List<CountyInfo> counties) {
		this.counties = counties;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return counties.size();
	}

	@Override
	public Object getItem(int position) {
		return counties.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Row data is read first, so position must be a valid index into counties.
		CountyInfo city = counties.get(position);
		CountyViewHolder holder = null;
		if (convertView == null) {
			holder = new CountyViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_start_city, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.title);
			holder.pinyinView = (TextView) convertView.findViewById(R.id.tv_py);
			convertView.setTag(holder);
		} else {
			holder = (CountyViewHolder) convertView.getTag();
		}
		holder.titleView.setText(city.getCountyName());
		// Hidden on each bind because the shared item layout carries a pinyin label this list does
		// not use; GONE also drops the space it would take.
		holder.pinyinView.setVisibility(View.GONE);
		return convertView;
	}

	static final class CountyViewHolder {
		TextView placeholderView;
		TextView titleView;
		TextView pinyinView;
	}
}
