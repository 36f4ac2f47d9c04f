/*
 * Feeds a pinned-section list of end ports where each EndPort is either a section header (type 1)
 * or a port row (type 0). The type field drives the view type, the pinning done by
 * PinnedSectionListView and which parts of the shared row layout are visible.
 */
package com.rm.bus100.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ecx.bus.R;
import com.rm.bus100.entity.EndPort;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.view.PinnedSectionListView;

import java.util.List;

public class EndPortAdapter extends BaseAdapter implements PinnedSectionListView.PinnedItemTypeProvider {

	private Context context;
	private List<EndPort> ports = null;

	public EndPortAdapter(Context context, List<EndPort> ports) {
		super();
		this.context = context;
		this.ports = ports;
	}
	
	@Override
	public boolean isPinnedViewType(int viewType) {
		// Only header rows (type 1) stick to the top while scrolling.
		return viewType == 1;
	}

	@Override
	public EndPort getItem(int position) {
		if (ports == null) 
			return null;
		return ports.get(position);
	}

	public List<EndPort> getPorts() {
		return ports;
	}

	public void setPorts(List<EndPort> ports) {
		this.ports = ports;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null or empty list gives zero rows, so no row view is built in that case.
		return StringUtils.isListEmpty(ports) ? 0 : ports.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		// The value is used directly as a view type index, so each EndPort.type must be 0 or 1 to
		// fit within getViewTypeCount.
		return getItem(position).type;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EndPort info = ports.get(position);
		PortViewHolder holder = null;
		if (convertView == null) {
			holder = new PortViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_sort_listview, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.title);
			holder.catalogView = (TextView) convertView
					.findViewById(R.id.catalog);
			holder.pinyinView = (TextView) convertView.findViewById(R.id.tv_py);
			holder.contentLayout = (ViewGroup) convertView.findViewById(R.id.rl_content);
			// The pinyin label is hidden once at inflation and is not shown again by this adapter.
			holder.pinyinView.setVisibility(View.INVISIBLE);
			convertView.setTag(holder);
		} else {
			holder = (PortViewHolder) convertView.getTag();
		}
		// type 1 is a section header row
		if (getItem(position).type == 1) {
			// Headers show only the catalog text with the pinyin prefix, while port rows show only
			// the content block with the port name. Both visibilities are set every time because a
			// recycled view keeps whatever state it last had.
			holder.catalogView.setVisibility(View.VISIBLE);
			holder.contentLayout.setVisibility(View.GONE);
			holder.catalogView.setText(info.pinyinPrefix);
		} else {
			holder.contentLayout.setVisibility(View.VISIBLE);
			holder.catalogView.setVisibility(View.GONE);
			holder.titleView.setText(info.portName);
		}
		holder.titleView.setText(info.portName);
		return convertView;
	}

	static final class PortViewHolder {
		TextView catalogView;
		TextView titleView;
		TextView pinyinView;
		ViewGroup contentLayout;
	}

}
