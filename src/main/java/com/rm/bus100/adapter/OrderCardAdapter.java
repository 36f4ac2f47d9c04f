/*
 * Fills a list of order cards, one row per OrderInfoResponseBean. getView reuses or inflates the
 * row and looks up the previous order when the row is not first. It then hands both orders to
 * OrderCardViewHolder.bind, which sets the texts and picks a highlighted or gray look. The
 * previous order is used only to hide the date on consecutive rows of the same day. Only
 * highlighted cards pass a click on the station area to OrderCardClickListener.onItemClick2 with
 * that row's order.
 */
package com.rm.bus100.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ecx.bus.R;
import com.rm.bus100.entity.ContactInfo;
import com.rm.bus100.entity.response.OrderInfoResponseBean;
import com.rm.bus100.utils.StringUtils;

import java.util.List;

/**
 * 我的订单列表适配器
 * 
 */
public class OrderCardAdapter extends BaseAdapter {

	/**
	 * Read by index on every getView, so changes to this list show only after the list view is
	 * told to redraw.
	 */
	private List<OrderInfoResponseBean> orders;
	private Context context;
	private LayoutInflater inflater;
	private OrderCardClickListener listener;

	public OrderCardAdapter(List<OrderInfoResponseBean> orders, Context context, OrderCardClickListener listener) {
		super();
		this.context = context;
		this.listener = listener;
		this.orders = orders;
		inflater = LayoutInflater.from(context);
	}

	public interface OrderCardClickListener {

		void onItemClick2(OrderInfoResponseBean order);
	}

	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the order; callers that want the bean must index the
		// list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderCardViewHolder vh = null;
		OrderInfoResponseBean order = orders.get(position);
		OrderInfoResponseBean prevOrder = null;
		// A null convertView means there is no row to reuse: inflate one and store its holder as
		// the tag so later reuse skips the findViewById lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_my_order2, null);
			vh = new OrderCardViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh = (OrderCardViewHolder) convertView.getTag();
		}

		// The first row has no predecessor, so prevOrder stays null and bind always shows its
		// date.
		if (position != 0) {
			prevOrder = orders.get(position - 1);
		}

		vh.bind(context, prevOrder, order, listener);
		return convertView;
	}

	/**
	 * Caches one row's child views; bind sets every property it changes in both of its branches,
	 * so a reused row keeps nothing from its previous order.
	 */
	static class OrderCardViewHolder {
		public TextView peopleNumberText;
		public TextView stationAddressText;
		public ViewGroup stationLayout;
		public TextView timeText;
		public TextView dateText;
		public TextView endStationText;
		public TextView startStationText;
		public ImageView timeIcon;
		public ImageView lineIcon;
		public ImageView locationIcon;

		public OrderCardViewHolder(View convertView) {
			startStationText = (TextView) convertView.findViewById(R.id.tv_start_station);
			endStationText = (TextView) convertView.findViewById(R.id.tv_end_station);
			stationAddressText = (TextView) convertView.findViewById(R.id.tv_station_address);
			peopleNumberText = (TextView) convertView.findViewById(R.id.tv_people_number);
			timeText = (TextView) convertView.findViewById(R.id.tv_time);
			dateText = (TextView) convertView.findViewById(R.id.tv_date);

			timeIcon = (ImageView) convertView.findViewById(R.id.iv_time);
			lineIcon = (ImageView) convertView.findViewById(R.id.iv_line);
			locationIcon = (ImageView) convertView.findViewById(R.id.iv_location);
			stationLayout = (ViewGroup) convertView.findViewById(R.id.ll_station);
		}
		
		@SuppressWarnings("deprecation")
		public void bind(final Context context, OrderInfoResponseBean prevOrder, final OrderInfoResponseBean order,
				final OrderCardClickListener listener) {
			dateText.setText(StringUtils.formatDate(order.getSendDate()));
			timeText.setText(order.getSendTime());
			stationAddressText.setText(order.getSendStationName());
			// The people count is the number of rider details, so a null detail list would throw
			// here.
			peopleNumberText.setText(order.getDetailList().size() + "");
			endStationText.setText(order.getEndPortName());
			startStationText.setText(order.getSendCityName());

			// True when StringUtils.isAfterNow reports the departure, built as send date, a space
			// and send time, as later than now.
			boolean isExseid = StringUtils.isAfterNow(order.getSendDate() + " " + order.getSendTime());
			// 与上一条同一天时隐藏日期
			if( prevOrder!=null&&prevOrder.getSendDate().equals(order.getSendDate())){
				dateText.setVisibility(View.INVISIBLE);
			}else{
				dateText.setVisibility(View.VISIBLE);
			}
			
			// Today's date gets an orange background; other dates go back to gray so a reused row
			// does not keep the orange.
			if (StringUtils.isToday(order.getSendDate())) {
				dateText.setBackgroundColor(Color.parseColor("#FF9933"));
				timeText.setTextColor(Color.parseColor("#FF9933"));
			}else{
				dateText.setBackgroundColor(context.getResources().getColor(R.color.gray_cccccc));
			}

			// Set when any rider detail has statusNew "1"; the loop stops at the first match.
			boolean isHaveTicket = false;
			for (ContactInfo ride :order.getDetailList()) {
				if ("1".equals(ride.getStatusNew())) {
					isHaveTicket = true;
					break;
				}
			}
			// Gray look when the departure is not ahead or some rider has status "1"; for example,
			// a future trip with riders of status "0" and "1" still turns gray.
			if (!isExseid ||isHaveTicket) {
				lineIcon.setImageResource(R.drawable.huiline);
				peopleNumberText.setBackgroundResource(R.drawable.huiren);
				timeText.setBackgroundResource(R.drawable.huijuxing);
				timeIcon.setImageResource(R.drawable.huiyuan);
				timeText.setTextColor(context.getResources().getColor(R.color.gray_666666));
				locationIcon.setImageResource(R.drawable.gray_location);
			} else {
				peopleNumberText.setBackgroundResource(R.drawable.renshu);
				timeIcon.setImageResource(R.drawable.djs);
				timeText.setBackgroundResource(R.drawable.yel);
				timeText.setTextColor(context.getResources().getColor(R.color.black));
				lineIcon.setImageResource(R.drawable.lianjiexian);
				locationIcon.setImageResource(R.drawable.map_icon);
			}

			// 仅在上面高亮显示的情况下车站区域可点击
			if (isExseid && !isHaveTicket ) {
				stationLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						listener.onItemClick2(order);
					}
				});
			} else {
				// Clearing the listener matters because the row may be reused from a clickable
				// card.
				stationLayout.setOnClickListener(null);
			}
		}
	}

}
