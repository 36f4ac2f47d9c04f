/*
 * Lists provinces by name and marks the one whose provinceId equals the chosen province with a
 * check icon. setSelectedProvince stores the choice and redraws the list, so every row
 * re-evaluates the icon when it is bound.
 */
package com.rm.bus100.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ecx.bus.R;
import com.rm.bus100.entity.ProvinceInfo;

import java.util.List;

public class ProvinceFilterAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private List<ProvinceInfo> provinces;

	/**
	 * Null means no province is chosen, so no row shows the check icon.
	 */
	private ProvinceInfo selectedProvince;

	public ProvinceFilterAdapter(List<ProvinceInfo> list, Context context) {
		this.context = context;
		provinces = list;
		inflater = LayoutInflater.from(context);
	}

	public List<ProvinceInfo> getProvinces() {
		return provinces;
	}

	/**
	 * Sets the selected province and refreshes the list.
	 */
	public void setSelectedProvince(ProvinceInfo selectedProvince) {
		this.selectedProvince = selectedProvince;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return provinces.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the ProvinceInfo; getProvinces gives the backing list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProvinceViewHolder holder;

		if (convertView == null) {
			holder = new ProvinceViewHolder();
			convertView = inflater.inflate(R.layout.item_province_filter, null);
			holder.textView = (TextView) convertView.findViewById(R.id.tv_text);
			holder.checkedIcon = (ImageView) convertView
					.findViewById(R.id.iv_checked);
			convertView.setTag(holder);
		} else {
			holder = (ProvinceViewHolder) convertView.getTag();
		}

		ProvinceInfo pro = provinces.get(position);

		// Compares by provinceId, not by reference. INVISIBLE rather than GONE keeps the icon's
		// space reserved whether or not it shows.
		holder.checkedIcon
				.setVisibility((selectedProvince != null && selectedProvince
						.getProvinceId().equals(pro.getProvinceId())) ? View.VISIBLE
						: View.INVISIBLE);

		if (position % 2 == 0) {
			convertView
					.setBackgroundColor(android.graphics.Color.WHITE);
		} else {
			convertView
					.setBackgroundColor(android.graphics.Color.WHITE);
		}

		// The name is set on every bind, so a recycled row never shows the previous province.
		holder.textView.setText(provinces.get(position).getProvinceName());
		return convertView;
	}

	static class ProvinceViewHolder {
		TextView textView;
		ImageView checkedIcon;
	}
}
