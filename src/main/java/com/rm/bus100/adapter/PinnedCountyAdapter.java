/*
 * Feeds a PinnedSectionListView with a flat county list in which entries of type 1 are section
 * headers showing a pinyin prefix and all other entries are county rows. Both types use the same
 * layout: getView shows either the catalog label or the content block and hides the other.
 * isPinnedViewType tells the list view which type to keep pinned at the top while scrolling.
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
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.view.PinnedSectionListView;

import java.util.List;

public class PinnedCountyAdapter extends BaseAdapter implements PinnedSectionListView.PinnedItemTypeProvider {
	private Context context;
	private List<CountyInfo> counties = null;

	public PinnedCountyAdapter(Context context, List<CountyInfo> countys) {
		this.context = context;
		this.counties = countys;
	}

	@Override
	public boolean isPinnedViewType(int viewType) {
		return viewType == 1;
	}

	@Override
	public CountyInfo getItem(int position) {
		// A null list gives null here, while getCount reports zero for it, so no rows are
		// requested.
		if (counties == null) {
			return null;
		} else {
			return counties.get(position);
		}
	}

	public List<CountyInfo> getCounties() {
		return counties;
	}

	public void setCounties(List<CountyInfo> countys) {
		this.counties = countys;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return StringUtils.isListEmpty(counties) ? 0 : counties.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// With two view types, each CountyInfo.type must be 0 or 1 for view recycling to work.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).type;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CountyInfo city = counties.get(position);
		PinnedCountyViewHolder holder = null;
		if (convertView == null) {
			holder = new PinnedCountyViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_sort_listview, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.title);
			holder.contentLayout = (ViewGroup) convertView.findViewById(R.id.rl_content);
			holder.catalogView = (TextView) convertView.findViewById(R.id.catalog);
			holder.pinyinView = (TextView) convertView.findViewById(R.id.tv_py);
			// The pinyin label is hidden once at inflation and never shown again, so recycled rows
			// keep it hidden.
			holder.pinyinView.setVisibility(View.INVISIBLE);
			convertView.setTag(holder);
		} else {
			holder = (PinnedCountyViewHolder) convertView.getTag();
		}
		// Both branches set the visibility of both views because a recycled row may last have
		// shown the other type.
		if (getItem(position).type == 1) {// type==1 则为标题文本。
			holder.catalogView.setVisibility(View.VISIBLE);
			holder.contentLayout.setVisibility(View.GONE);
			holder.catalogView.setText(city.getPinyinPrefix());
		} else {
			holder.contentLayout.setVisibility(View.VISIBLE);
			holder.catalogView.setVisibility(View.GONE);
			holder.titleView.setText(city.getCountyName());
		}
		return convertView;
	}

	static final class PinnedCountyViewHolder {
		ViewGroup contentLayout;
		TextView catalogView;
		TextView titleView;
		TextView pinyinView;
	}
}
