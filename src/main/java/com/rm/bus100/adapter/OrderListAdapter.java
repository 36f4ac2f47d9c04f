/*
 * Renders one row per order and routes the row buttons to an OrderActionListener. getView reuses
 * rows through an OrderViewHolder kept in the view tag, fills in the text fields, then tallies the
 * order's contacts to decide the status text and which buttons show. updateButtons switches
 * between the change/refund group, the cancel/pay group, or neither. Click listeners are set again
 * on every bind, so a recycled row acts on the order it currently shows.
 */
package com.rm.bus100.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rm.bus100.listener.OrderActionListener;

import com.ecx.bus.R;
import com.rm.bus100.entity.ContactInfo;
import com.rm.bus100.entity.response.OrderInfoResponseBean;
import com.rm.bus100.utils.StringUtils;

import java.util.List;

public class OrderListAdapter extends BaseAdapter {

	/**
	 * Held by reference; setOrders replaces it and triggers a redraw, and getCount reads its size.
	 */
	private List<OrderInfoResponseBean> orders;
	private Context context;
	private OrderActionListener actionListener;
	private LayoutInflater inflater;

	public OrderListAdapter(List<OrderInfoResponseBean> orders, Context context, OrderActionListener actionListener) {
		this.context = context;
		this.actionListener = actionListener;
		this.orders = orders;
		inflater = LayoutInflater.from(context);
	}

	public List<OrderInfoResponseBean> getOrders() {
		return orders;
	}

	public void setOrders(List<OrderInfoResponseBean> list) {
		orders = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return orders.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final OrderInfoResponseBean order = orders.get(position);
		OrderViewHolder viewHolder = null;
		if (convertView == null) {
			// The row is inflated without a parent, and the holder is stored as its tag so
			// recycled rows skip the findViewById lookups.
			convertView = inflater.inflate(R.layout.item_my_order3, null);
			viewHolder = new OrderViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (OrderViewHolder) convertView.getTag();
		}
		String tip = "";
		// Shows the sub-order id when there is one, otherwise the main order id, each formatted
		// through the fmt_string resource.
		if (StringUtils.isEmpty(order.getSubOrderId())) {
			tip = String.format(context.getResources().getString(R.string.fmt_string), order.getOrderId());
		} else {
			tip = String.format(context.getResources().getString(R.string.fmt_string), order.getSubOrderId());
		}
		viewHolder.orderIdText.setText(tip);
		// This is the default status colour; each state branch below sets its own colour.
		viewHolder.statusText.setTextColor(0xFFFF7575);
		viewHolder.orderTimeText.setText("下单时间:" + order.getOrderTime());
		viewHolder.departureTimeText.setText(order.getSendDate() + " " + order.getSendTime());
		viewHolder.stationText.setText(order.getSendCityName()
				+ "--" + order.getEndPortName());
		viewHolder.peopleNumberText.setText(order.getBillNum());
		viewHolder.startStationText.setText(order.getSendStationName());

		// One pass over the contacts counts those with a change-ticket record and those marked
		// refunded. It sets isRefund if any contact allows a refund while in original status, and
		// isChange if any contact allows a change. For example, three contacts with one changed
		// and one refunded give changeCount 1 and refundCount 1.
		int changeCount = 0;
		int refundCount = 0;
		boolean isRefund = false;
		boolean isChange = false;
		for (ContactInfo contact : order.getDetailList()) {
			if (contact.getOrderChangeTicket() != null) {
				changeCount++;
			}
			if (contact.isRefund()) {
				refundCount++;
			}
			if (contact.isAllowRefund() && contact.isOriginalStatus()) {
				isRefund = true;
			}
			if (contact.isAllowChange()) {
				isChange = true;
			}
		}
		// State "4" shows the change/refund group, and each button is visible only if at least one
		// contact allows that action.
		if ("4".equals(order.getOrderStateNew())) { // 购票成功.
			viewHolder.updateButtons(1);
			viewHolder.statusText.setText("购票成功");
			viewHolder.statusText.setTextColor(Color.parseColor("#808080"));

			if (isRefund) {
				viewHolder.refundButton.setVisibility(View.VISIBLE);
				viewHolder.refundButton.setEnabled(true);
			} else {
				viewHolder.refundButton.setVisibility(View.GONE);
			}
			if (isChange) {
				viewHolder.changeButton.setVisibility(View.VISIBLE);
				viewHolder.changeButton.setEnabled(true);
			} else {
				viewHolder.changeButton.setVisibility(View.GONE);
			}
			// Counts replace the success text. changeCount 2 with refundCount 0 reads 已改签2张, 1 and
			// 1 reads 已退票1张 已改签1张, and refunds alone give 已退票N张.
			if (changeCount > 0 || refundCount > 0) {
				viewHolder.statusText.setTextColor(0xFF808080);
				if (changeCount > 0) {
					if (refundCount <= 0) {
						viewHolder.statusText.setText("已改签" + changeCount + "张");
					} else {
						viewHolder.statusText.setText("已退票" + refundCount + "张 已改签" + changeCount + "张");
					}
				} else {
					if (refundCount > 0) {
						viewHolder.statusText.setText("已退票" + refundCount + "张");
					}
				}
			}
		} else if ("1".equals(order.getOrderStateNew())) {
			// States "1", "2" and "3" hide both button groups, while "0" shows the cancel/pay
			// group.
			viewHolder.updateButtons(3);
			viewHolder.statusText.setText("正在出票...");
			viewHolder.statusText.setTextColor(Color.parseColor("#FF9933"));
		} else if ("2".equals(order.getOrderStateNew())) {
			viewHolder.statusText.setText("出票失败");
			viewHolder.statusText.setTextColor(Color.parseColor("#FF9933"));
			viewHolder.updateButtons(3);
		} else if ("0".equals(order.getOrderStateNew())) {
			viewHolder.statusText.setText("等待支付");
			viewHolder.statusText.setTextColor(Color.parseColor("#FF9933"));
			viewHolder.updateButtons(2);
		} else if ("3".equals(order.getOrderStateNew())) {
			viewHolder.statusText.setText("出票失败");
			viewHolder.statusText.setTextColor(Color.parseColor("#FF9933"));
			viewHolder.updateButtons(3);
		}
		viewHolder.refundButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The refund callback receives the main order id even when the row shows a
				// sub-order id, along with an empty second argument and the order itself.
				actionListener.onRefund(order.getOrderId(), "", order);
			}
		});
		viewHolder.changeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the row position rather than the order, so the listener has to resolve it
				// against the current order list.
				actionListener.onChangeTicket(position);
			}
		});
		viewHolder.cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				actionListener.onCancel(order.getOrderId());
			}
		});
		viewHolder.payButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				actionListener.onPay(order);
			}
		});
		return convertView;
	}

	/**
	 * Caches the row's views so that rebinding does not search the layout again.
	 */
	static class OrderViewHolder {
		ViewGroup changeContainer;
		ViewGroup cancelPayContainer;
		TextView peopleNumberText;
		TextView departureTimeText;
		TextView orderIdText;
		TextView orderTimeText;
		TextView stationText;
		TextView startStationText;
		TextView statusText;
		TextView changeButton;
		TextView refundButton;
		TextView payButton;
		TextView cancelButton;

		/**
		 * A value of 1 shows the change/refund container, 2 shows the cancel/pay container, and
		 * any other value hides both, so the two containers are never visible together.
		 */
		public void updateButtons(int status) {
			if (status == 1) {// 完成
				changeContainer.setVisibility(View.VISIBLE);
				cancelPayContainer.setVisibility(View.GONE);
			} else if (status == 2) {// 待支付
				changeContainer.setVisibility(View.GONE);
				cancelPayContainer.setVisibility(View.VISIBLE);
			} else {
				changeContainer.setVisibility(View.GONE);
				cancelPayContainer.setVisibility(View.GONE);
			}
		}

		public OrderViewHolder(View convertView) {
			changeContainer = (ViewGroup) convertView.findViewById(R.id.rl_tuipiao_change_container);
			cancelPayContainer = (ViewGroup) convertView.findViewById(R.id.rl_cancel_pay_container);
			peopleNumberText = (TextView) convertView.findViewById(R.id.tv_people_number);
			departureTimeText = (TextView) convertView.findViewById(R.id.tv_chuxing_time);
			orderIdText = (TextView) convertView.findViewById(R.id.tv_orer_id);
			orderTimeText = (TextView) convertView.findViewById(R.id.tv_xiadan_time);
			stationText = (TextView) convertView.findViewById(R.id.tv_station);
			startStationText = (TextView) convertView.findViewById(R.id.tv_start_station);
			statusText = (TextView) convertView.findViewById(R.id.tv_order_status_tip);
			changeButton = (TextView) convertView.findViewById(R.id.tv_btn_change);
			refundButton = (TextView) convertView.findViewById(R.id.tv_btn_refund);
			payButton = (TextView) convertView.findViewById(R.id.tv_btn_pay);
			cancelButton = (TextView) convertView.findViewById(R.id.tv_btn_cancel);
		}
	}
}
