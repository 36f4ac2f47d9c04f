/*
 * Shows send-time options as rows of text with a radio icon for the selected entry and a
 * transparent image for the others. When showPeriod is set, positions 1 to 3 get a fixed period
 * prefix before the entry's name, while position 0 shows its name alone.
 */
package com.rm.bus100.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ecx.bus.R;
import com.rm.bus100.entity.TextInfo;

import java.util.List;

public class SendTimeAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private List<TextInfo> textInfos;

	/**
	 * Turns on the period prefixes for rows 1 to 3.
	 */
	private boolean showPeriod;

	public SendTimeAdapter(List<TextInfo> textInfos, Context context,
						   boolean showPeriod) {
		this.context = context;
		this.textInfos = textInfos;
		inflater = LayoutInflater.from(context);
		this.showPeriod = showPeriod;
	}

	@Override
	public int getCount() {
		return textInfos.size();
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

		SendTimeViewHolder holder;

		if (convertView == null) {
			holder = new SendTimeViewHolder();
			convertView = inflater.inflate(R.layout.item_send_time, null);

			holder.timeView = (TextView) convertView
					.findViewById(R.id.tv_sendTime);
			holder.selectIcon = (ImageView) convertView
					.findViewById(R.id.iv_select);

			convertView.setTag(holder);
		} else {
			holder = (SendTimeViewHolder) convertView.getTag();
		}

		// The prefix depends on the position, not on the entry: 1 adds 上午, 2 adds 下午 and 3 adds
		// 晚上. For example, an entry named X at position 2 reads "下午 (X)".
		if (showPeriod && position != 0) {
			switch (position) {
				case 1:
					holder.timeView.setText("上午 ("
							+ textInfos.get(position).getName() + ")");
					break;
				case 2:
					holder.timeView.setText("下午 ("
							+ textInfos.get(position).getName() + ")");
					break;
				case 3:
					holder.timeView.setText("晚上 ("
							+ textInfos.get(position).getName() + ")");
					break;
			}
		} else {
			holder.timeView.setText(textInfos.get(position).getName());
		}
		// Set on every bind so that a recycled row drops the icon of the entry it showed before.
		holder.selectIcon
				.setImageResource(textInfos.get(position).isSelected() ? R.drawable.icon_radio_button_on
						: R.drawable.icon_transparent);

		return convertView;
	}

	static class SendTimeViewHolder {
		TextView timeView;

		ImageView selectIcon;
	}

}
