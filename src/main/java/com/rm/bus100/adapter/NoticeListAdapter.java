package com.rm.bus100.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ecx.bus.R;
import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.entity.response.NoticeMsgResponseBean;
import com.rm.bus100.utils.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NoticeListAdapter extends BaseAdapter {

	private List<NoticeMsgResponseBean> notices;
	private Context context;
	private LayoutInflater inflater;

	public NoticeListAdapter(List<NoticeMsgResponseBean> notices, Context context) {
		this.context = context;
		this.notices = notices;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * True only when date1 is strictly later than date2 as yyyy-MM-dd dates; the same day counts
	 * as not after.
	 */
	private boolean isDateAfter(String date1, String date2) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date datel1 = null;
		Date datel2 = null;
		try {
			datel1 = sdf.parse(date1);
			datel2 = sdf.parse(date2);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		int result = datel1.compareTo(datel2);
		if (result == 0) {
			return false;
		} else if (result < 0) {
			return false;
		} else if (result > 0) {
			return true;
		}
		return false;
	}

	@Override
	public int getCount() {
		return notices.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the notice.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NoticeViewHolder viewHolder = null;
		// Child views are looked up once and cached in the tag, because rows are recycled.
		if (convertView == null) {
			viewHolder = new NoticeViewHolder();
			convertView = inflater.inflate(R.layout.item_notice_time, null);
			viewHolder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.timeText = (TextView) convertView.findViewById(R.id.tv_sendTime);
			viewHolder.redDot = (ImageView) convertView.findViewById(R.id.iv_redpoint_item);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (NoticeViewHolder) convertView.getTag();
		}
		NoticeMsgResponseBean notice = notices.get(position);
		if (StringUtils.isEmpty(notice.brandName)) {
			viewHolder.titleText.setText(Html.fromHtml(notice.title));
		} else {
			viewHolder.titleText.setText("【" + notice.brandName + "】" + Html.fromHtml(notice.title));
		}
		// lastReadTime is cut at its first space to keep only the date part. The dot is hidden if
		// the notice was sent on a day before that date, or if a non-empty read marker is stored
		// for this msgId.
		if (isDateAfter(notice.lastReadTime.split(" ")[0], notice.sendTime) || !AppPreferences.getInstance().getNewsReadItem(notice.msgId).equals("")) {
			viewHolder.redDot.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.redDot.setVisibility(View.VISIBLE);
		}
		viewHolder.timeText.setText(notice.sendTime);
		return convertView;
	}

	static class NoticeViewHolder {
		ImageView redDot;
		TextView titleText;
		TextView timeText;
	}
}
