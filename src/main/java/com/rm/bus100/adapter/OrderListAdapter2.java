/*
 * Builds the rows of an order list, each with a status line and action buttons. getView reads the
 * order at the position and shows its ids, times, route and counts. It then tallies the order's
 * rider details to choose the status text and whether the refund and change buttons appear. The
 * order's state code selects, through OrderViewHolder.setActionState, whether the refund/change
 * group, the cancel/pay group or neither is shown. Button clicks go to OrderActionListener with
 * the order or its row index, and setOrders swaps the list and triggers a redraw.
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

/**
 * 我的订单列表适配器
 *
 */
public class OrderListAdapter2 extends BaseAdapter {

	private List<OrderInfoResponseBean> orders;
	private Context context;
	private LayoutInflater inflater;
	private OrderActionListener listener;

	public OrderListAdapter2(List<OrderInfoResponseBean> riders, Context context, OrderActionListener listener) {
		super();
		this.context = context;
		this.listener = listener;
		orders = riders;
		inflater = LayoutInflater.from(context);
	}

	public List<OrderInfoResponseBean> getOrders() {
		return orders;
	}

	/**
	 * Replaces the backing list by reference and calls notifyDataSetChanged so the list view reads
	 * the counts and rows again.
	 */
	public void setOrders(List<OrderInfoResponseBean> orders) {
		this.orders = orders;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderViewHolder vh = null;
		// Final so the click listeners created below can capture it.
		final OrderInfoResponseBean order = orders.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_my_order3, null);
			vh = new OrderViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh = (OrderViewHolder) convertView.getTag();
		}

		// Final copy of the position for the change listener, which reports the row index rather
		// than the order.
		final int position2 = position;

		String orderIdStr="";
		// A sub-order id takes precedence; the order id is shown only when the sub-order id is
		// empty, and either one goes through the fmt_string resource format.
		if (StringUtils.isEmpty(order.getSubOrderId())) {
			orderIdStr=String.format(context.getResources().getString(R.string.fmt_string),order.getOrderId());
		} else {
			orderIdStr=String.format(context.getResources().getString(R.string.fmt_string),order.getSubOrderId());
		}
		vh.orderIdText.setText(orderIdStr);

		// Default status color; each recognized state below sets its own color afterwards.
		vh.statusText.setTextColor(0xffff7575);
		vh.orderTimeText.setText("下单时间:" + order.getOrderTime());
		vh.travelTimeText.setText(order.getSendDate() + " " + order.getSendTime());
		vh.stationText.setText(order.getSendCityName() + "--" + order.getEndPortName());
		vh.peopleNumberText.setText(order.getBillNum());
		vh.startStationText.setText(order.getSendStationName());

		// One pass over the rider details. A non-null change-ticket record counts as changed, and
		// isRefund counts as refunded. An allowed refund on a rider still in its original status
		// enables the refund button, and any allowed change enables the change button.
		int refundTicketNum = 0;
		int changeTicketNum = 0;
		boolean isHasRefund = false;
		boolean isHasCanChange = false;
		for (ContactInfo ride :order.getDetailList()) {
			if (ride.getOrderChangeTicket() != null) {
				changeTicketNum++;
			}
			if (ride.isRefund()) {
				refundTicketNum++;
			}
			if (ride.isAllowRefund()) {
				if (ride.isOriginalStatus()) {
					isHasRefund = true;
				}
			}
			if (ride.isAllowChange()) {
				isHasCanChange = true;
			}
		}

		// State "4" shows the refund/change group and hides each of the two buttons when no rider
		// qualifies for it.
		if ("4".equals(order.getOrderStateNew())) {
			vh.setActionState(1);
			vh.statusText.setText("购票成功");
			vh.statusText.setTextColor(Color.parseColor("#808080"));

			if (isHasRefund) {
				vh.refundButton.setVisibility(View.VISIBLE);
				vh.refundButton.setEnabled(true);
			}else{
				vh.refundButton.setVisibility(View.GONE);
			}

			if (isHasCanChange) {
				vh.changeButton.setVisibility(View.VISIBLE);
				vh.changeButton.setEnabled(true);
			} else {
				vh.changeButton.setVisibility(View.GONE);
			}

			// Refund and change counts replace the success text: for example, two refunded riders
			// and one changed rider give "已退票2张 已改签1张", while a single changed rider gives
			// "已改签1张".
			if (changeTicketNum > 0 || refundTicketNum > 0) {
				vh.statusText.setTextColor(0xff808080);
				if (changeTicketNum > 0) {
					if (refundTicketNum > 0) {
						vh.statusText.setText(
								"已退票" + refundTicketNum + "张 已改签" + changeTicketNum + "张");
					} else {
						vh.statusText.setText("已改签" + changeTicketNum + "张");
					}
				} else if (refundTicketNum > 0) {
					vh.statusText.setText("已退票" + refundTicketNum + "张");
				}

			}

		} else if ("1".equals(order.getOrderStateNew())) {
			// States "1", "2" and "3" hide both groups, while "0" shows the cancel/pay group.
			vh.setActionState(3);
			vh.statusText.setText("正在出票...");
			vh.statusText.setTextColor(Color.parseColor("#35AC3E"));
		} else if ("2".equals(order.getOrderStateNew())) {
			vh.statusText.setText("出票失败");
			vh.statusText.setTextColor(Color.parseColor("#35AC3E"));
			vh.setActionState(3);
		} else if ("0".equals(order.getOrderStateNew())) {
			vh.statusText.setText("等待支付");
			vh.statusText.setTextColor(Color.parseColor("#35AC3E"));
			vh.setActionState(2);
		} else if ("3".equals(order.getOrderStateNew())) {
			vh.statusText.setText("出票失败");
			vh.statusText.setTextColor(Color.parseColor("#35AC3E"));
			vh.setActionState(3);
		}

		// Listeners are attached again on every call, even for hidden buttons, so a reused row
		// always acts on the order now bound to it.
		vh.refundButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The refund callback receives the order id, an empty second argument and the
				// whole order.
				listener.onRefund(order.getOrderId(), "", order);
			}
		});

		vh.changeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onChangeTicket(position2);
			}
		});

		vh.cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onCancel(order.getOrderId());
			}
		});
		vh.payButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onPay(order);
			}
		});

		return convertView;
	}

	/**
	 * Holds one row's views; the two containers group the refund/change buttons and the cancel/pay
	 * buttons that setActionState toggles.
	 */
	static class OrderViewHolder {
		public TextView statusText;
		public TextView orderIdText;
		public TextView orderTimeText;
		public TextView travelTimeText;
		public TextView stationText;
		public ViewGroup changeContainer;
		public ViewGroup cancelPayContainer;
		public TextView refundButton;
		public TextView changeButton;
		public TextView cancelButton;
		public TextView payButton;
		public TextView peopleNumberText;
		public TextView startStationText;


		public OrderViewHolder(View convertView) {
			changeContainer = (ViewGroup) convertView.findViewById(R.id.rl_tuipiao_change_container);
			cancelPayContainer = (ViewGroup) convertView.findViewById(R.id.rl_cancel_pay_container);
			peopleNumberText = (TextView) convertView.findViewById(R.id.tv_people_number);
			travelTimeText =  (TextView) convertView.findViewById(R.id.tv_chuxing_time);
			orderIdText =  (TextView) convertView.findViewById(R.id.tv_orer_id);
			orderTimeText =  (TextView) convertView.findViewById(R.id.tv_xiadan_time);
			stationText = (TextView) convertView.findViewById(R.id.tv_station);

			startStationText = (TextView) convertView.findViewById(R.id.tv_start_station);
			statusText = (TextView) convertView.findViewById(R.id.tv_order_status_tip);
			changeButton =  (TextView) convertView.findViewById(R.id.tv_btn_change);
			refundButton =  (TextView) convertView.findViewById(R.id.tv_btn_refund);
			payButton =  (TextView) convertView.findViewById(R.id.tv_btn_pay);
			cancelButton =  (TextView) convertView.findViewById(R.id.tv_btn_cancel);
		}

		/**
		 * 1-可退票改签（已出票） 2-可取消可支付（未出票未支付） 3-都不可用
		 */
		public void setActionState(int state) {
			if (state == 1) {
				changeContainer.setVisibility(View.VISIBLE);
				cancelPayContainer.setVisibility(View.GONE);
			} else if (state == 2) {
				cancelPayContainer.setVisibility(View.VISIBLE);
				changeContainer.setVisibility(View.GONE);
			} else {
				changeContainer.setVisibility(View.GONE);
				cancelPayContainer.setVisibility(View.GONE);
			}
		}
	}


}
