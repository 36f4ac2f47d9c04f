/*
 * Feeds a list view with end-port names from a list of EndPort, one row per entry. It reuses the
 * start-city row layout with its pinyin label hidden. setEndPorts swaps the whole list and asks
 * the view to redraw, and getView fills rows through a holder kept in each recycled view's tag.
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
import com.rm.bus100.entity.EndPort;

import java.util.List;

/**
 * 终点列表
 */
@SuppressLint("InflateParams")
public class EndPortSearchAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference, not copied; getCount and getView read it directly, so it must be non-null
	 * before the list draws.
	 */
	private List<EndPort> endPorts = null;

	public EndPortSearchAdapter(Context context, List<EndPort> endPorts) {
		this.context = context;
		this.endPorts = endPorts;
	}

	public List<EndPort> getEndPorts() {
		return endPorts;
	}

	public void setEndPorts(List<EndPort> endPortss) {
		this.endPorts = endPortss;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return endPorts.size();
	}

	@Override
	public Object getItem(int position) {
		return endPorts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EndPort city = endPorts.get(position);
		EndPortViewHolder holder = null;
		// Inflating only when no recycled row is given, and caching the TextViews in the tag,
		// avoids repeated findViewById calls while scrolling.
		if (convertView == null) {
			holder = new EndPortViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_start_city, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.title);
			holder.pinyinView = (TextView) convertView.findViewById(R.id.tv_py);
			convertView.setTag(holder);
		} else {
			holder = (EndPortViewHolder) convertView.getTag();
		}
		// Set on every bind, not only on inflate, so each row, new or recycled, keeps the pinyin
		// label hidden.
		holder.pinyinView.setVisibility(View.INVISIBLE);
		holder.titleView.setText(city.portName);
		return convertView;
	}

	static final class EndPortViewHolder {
		TextView placeholderView;
		TextView titleView;
		TextView pinyinView;
	}
}
