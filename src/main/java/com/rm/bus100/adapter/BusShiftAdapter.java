/*
 * Feeds bus shifts to a list view, reusing each inflated row through a ShiftViewHolder stored in
 * the row's tag. getView chooses one of two binders. When a start station was given to the
 * five-argument constructor, bindShiftWithStops shows that fixed station pair and skips the price.
 * Otherwise bindShift shows each shift's own station and port and wires the start-station text to
 * the ShiftSelectListener. A tap on any row goes to the ShiftClickListener given at construction.
 * After binding, rows for one city and two named stations get a tag telling whether the port is
 * the end of the line.
 */
package com.rm.bus100.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ecx.bus.R;
import com.rm.bus100.entity.BusShiftInfo;
import com.rm.bus100.utils.PriceUtils;

import java.util.List;

public class BusShiftAdapter extends BaseAdapter{
	private List<BusShiftInfo> shifts;
	private Context context;
	private LayoutInflater inflater;
	private ShiftClickListener clickListener;
	/**
	 * Null until setItemListener is called; bindShift's start-station tap calls it directly, so it
	 * must be set before rows can be tapped.
	 */
	private ShiftSelectListener itemListener;
	/**
	 * Null when the three-argument constructor is used; getView tests only this field to pick the
	 * binder, so a null endStation with a non-null startStation still takes the fixed-station
	 * path.
	 */
	private String startStation;
	private String endStation;
	public interface ShiftClickListener {
		public void onShiftClicked(View v, BusShiftInfo info);
	}
	public interface ShiftSelectListener {
		public void onShiftSelected(BusShiftInfo info);
	}
	
	/**
	 * Leaves both station fields null, so every row is bound by bindShift with the shift's own
	 * stations.
	 */
	public BusShiftAdapter(List<BusShiftInfo> shifts, Context c, ShiftClickListener l) {
		this.context = c;
		this.shifts = shifts;
		this.clickListener = l;
		inflater = LayoutInflater.from(c);
	}
	
	/**
	 * With a non-null startStation every row shows these two names instead of each shift's own
	 * stations.
	 */
	public BusShiftAdapter(List<BusShiftInfo> shifts, String startStation, String endStation, Context c, ShiftClickListener l) {
		this.context = c;
		this.shifts = shifts;
		this.clickListener = l;
		inflater = LayoutInflater.from(c);
		this.startStation = startStation;
		this.endStation = endStation;
	}
	
	public void setItemListener(ShiftSelectListener l) {
		this.itemListener = l;
	}
	@Override
	public int getCount() {
		return shifts.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the shift; a caller that needs the BusShiftInfo must
		// index its own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The shift is captured as final so the click listener below reports this row's shift.
		final BusShiftInfo shift = shifts.get(position);
		ShiftViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_bus_shift, null);
			holder = new ShiftViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ShiftViewHolder) convertView.getTag();
		}
		// The listener is replaced on every bind because a recycled view would otherwise still
		// report the shift it showed before.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickListener.onShiftClicked(v, shift);
			}
		});
		// getView always passes true as the last argument, so the price formatting inside
		// bindShiftWithStops is skipped on this path.
		if (startStation != null) {
			holder.bindShiftWithStops(shift, context, itemListener, startStation, endStation, true);
		} else {
			holder.bindShift(shift, context, itemListener);
		}
		// getCityName and getStationName must be non-null here, since equals is called on them.
		if (shift.getCityName().equals("临沂市") || shift.getStationName().equals("东营汽车总站") || shift.getStationName().equals("黄岛汽车总站")) {
			holder.transferText.setVisibility(View.VISIBLE);
			// 到站即终点站时显示终到，否则显示过路
			if (shift.getEndPortName().equals(shift.getPortName())) {
				holder.transferText.setText("终到");
				holder.transferText.setTextColor(context.getResources().getColor(R.color.red));
				holder.transferText.setBackgroundResource(R.drawable.guo_border);
			} else {
				holder.transferText.setText("过路");
				holder.transferText.setTextColor(context.getResources().getColor(R.color.blue));
				holder.transferText.setBackgroundResource(R.drawable.guo_dao_border);
			}
		} else {
			// Hidden explicitly because a recycled row may have shown the tag for an earlier
			// shift.
			holder.transferText.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * Looks up every child view once per inflated row, so later binds only set text and
	 * visibility.
	 */
	static class ShiftViewHolder {
		View itemView;
		TextView arriveTime;
		//发车时间
		TextView sendTime;
		TextView timeBefore;
		TextView soldText;
		TextView groupText;
		TextView remainText;
		TextView secondText;
		TextView dayText;
		TextView jianText;
		//新价格
		TextView newPrice;
		TextView shiftNumText;
		//起始站
		TextView startText;
		//终点站
		TextView endText;
		
		// 留水
		TextView flowText;
		// 购票备注
		TextView memoText;
		// 留水提示
		ViewGroup flowTipContainer;
		ViewGroup bottomContainer;
		
		ViewGroup shiftContainer;
		
		ImageView noTicketIcon;
		
		TextView addText;
		
		TextView transferText;
		
		
		public ShiftViewHolder(View v) {
			this.itemView = v;
			noTicketIcon = (ImageView) itemView.findViewById(R.id.iv_noTicket);
			arriveTime = (TextView) itemView.findViewById(R.id.tv_banci);
			sendTime = (TextView) itemView.findViewById(R.id.tv_time);
			timeBefore = (TextView) itemView.findViewById(R.id.tv_time_qian);
			soldText = (TextView) itemView.findViewById(R.id.tv_shou);
			groupText = (TextView) itemView.findViewById(R.id.tv_tuan);
			remainText = (TextView) itemView.findViewById(R.id.tv_yu);
			secondText = (TextView) itemView.findViewById(R.id.tv_miao);
			dayText = (TextView) itemView.findViewById(R.id.tv_di);
			jianText = (TextView) itemView.findViewById(R.id.tv_jian);
			newPrice = (TextView) itemView.findViewById(R.id.tv_new_price);
			// The shift number is written into the view whose id is tv_old_price.
			shiftNumText = (TextView) itemView.findViewById(R.id.tv_old_price);
			startText = (TextView) itemView.findViewById(R.id.tv_start_station);
			endText = (TextView) itemView.findViewById(R.id.tv_end_station);
			flowText = (TextView) itemView.findViewById(R.id.tv_liushui);
			bottomContainer = (ViewGroup) itemView.findViewById(R.id.ll_bottom_container);
			shiftContainer = (ViewGroup) itemView.findViewById(R.id.ll_banci);
			flowTipContainer = (ViewGroup) itemView.findViewById(R.id.ll_liushui_tip);
			memoText = (TextView) itemView.findViewById(R.id.tv_memo_remark);
			addText = (TextView)itemView.findViewById(R.id.tv_add1);
			transferText = (TextView)itemView.findViewById(R.id.guodao);
		}
		
		/**
		 * The listener argument is not used here; startStation and endStation replace the shift's
		 * own stations.
		 */
		public void bindShiftWithStops(final BusShiftInfo shift, final Context context, ShiftSelectListener listener, String startStation, String endStation, boolean isJustStation) {
			sendTime.setText(shift.getSendTime());
			// Cleared first so a recycled row does not keep a "+1" from an earlier shift.
			addText.setText("");
			arriveTime.setVisibility(View.VISIBLE);
			String shiftNum = shift.getShiftNum();
			// Long numbers keep the first two and last three characters; for example "AB12345678"
			// is shown as "AB...678次".
			if (shiftNum.length() > 6) {
				//设置成xx...xxx次
				shiftNum = shiftNum.substring(0, 2) + "..."
						+ shiftNum.substring(shiftNum.length() - 3, shiftNum.length());
			}
			shiftNumText.setText(shiftNum + "次");
			if (shift.getExpectArriveTime() != null) {
				// subSequence(0, 2) needs at least two characters and throws on a shorter string.
				// For "次日06:30" the row shows "06:30", and "+1" is added unless the send time
				// equals the whole arrival string.
				if (shift.getExpectArriveTime().subSequence(0, 2).equals("次日")) {
					arriveTime.setText(shift.getExpectArriveTime().substring(2));
					if (!shift.getSendTime().equals(shift.getExpectArriveTime())) {
						addText.setText("+1");
					}
				} else {
					arriveTime.setText(shift.getExpectArriveTime());
				}
			} else {
				// INVISIBLE rather than GONE keeps the arrival slot's space so the row layout does
				// not shift.
				arriveTime.setVisibility(View.INVISIBLE);
			}
			startText.setText(startStation);
			endText.setText(endStation);
			
			String newPriceText = "";
			String price = PriceUtils.formatPrice(shift.getPrice());
			String fmt = null;
			// The seat count is compared as text; null or any value other than "0" counts as seats
			// left and uses the other format.
			if ("0".equals(shift.getLeftSeatNum())) {
				fmt = context.getString(R.string.fmt_price6);
				noTicketIcon.setVisibility(View.VISIBLE);
			} else {
				noTicketIcon.setVisibility(View.GONE);
				fmt = context.getString(R.string.fmt_price5);
			}
			
			if (!isJustStation) {
				// Splits the formatted price at three characters from the end; if formatPrice
				// returned "45.00", the arguments would be "45" and ".00". A result shorter than
				// three characters throws.
				newPriceText = String.format(fmt, price.substring(0, price.length() - 3), price.substring(
						price.length() - 3, price.length()));
				newPrice.setText(Html.fromHtml(newPriceText));
			}
			
			// Only flow shifts show the bottom block here; a memo send time then replaces the
			// plain send time and may wrap over several lines.
			if (shift.isFlow()) {
				bottomContainer.setVisibility(View.VISIBLE);
				// Any exception while reading the memo is printed, and the views keep whatever was
				// set before it.
				try {
					if (shift.getMemo() == null || TextUtils.isEmpty(shift.getMemo().getSendTime())) {
						// 没有备注信息
						sendTime.setSingleLine(true);
						sendTime.setText(shift.getSendTime());
						timeBefore.setVisibility(View.VISIBLE);
					} else {
						sendTime.setSingleLine(false);
						sendTime.setText(shift.getMemo().getSendTime());
						timeBefore.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				bottomContainer.setVisibility(View.GONE);
			}
		
		}
		
		/**
		 * Binds a row from the shift's own station and port and makes the start-station text a
		 * second tap target for the ShiftSelectListener.
		 */
		public void bindShift(final BusShiftInfo shift, final Context context, ShiftSelectListener listener) {
			addText.setText("");
			arriveTime.setVisibility(View.VISIBLE);
			String shiftNum = shift.getShiftNum();
			if (shiftNum.length() > 6) {
				//设置成xx...xxx次
				shiftNum = shiftNum.substring(0, 2) + "..."
						+ shiftNum.substring(shiftNum.length() - 3, shiftNum.length());
			}
			shiftNumText.setText(shiftNum + "次");
			if (shift.getExpectArriveTime() != null) {
				if (shift.getExpectArriveTime().subSequence(0, 2).equals("次日")) {
					arriveTime.setText(shift.getExpectArriveTime().substring(2));
					if (!shift.getSendTime().equals(shift.getExpectArriveTime())) {
						addText.setText("+1");
					}
				} else {
					arriveTime.setText(shift.getExpectArriveTime());
				}
			} else {
				arriveTime.setVisibility(View.INVISIBLE);
			}
			// Unlike the fixed-station binder, the name comes from getStationName(true).
			startText.setText(shift.getStationName(true));
			// A new listener is set on each bind so a recycled row selects its current shift.
			startText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onShiftSelected(shift);
				}
			});
			endText.setText(shift.getPortName());
			
			String newPriceText = "";
			String price = PriceUtils.formatPrice(shift.getPrice());
			String fmt = null;
			if ("0".equals(shift.getLeftSeatNum())) {
				fmt = context.getString(R.string.fmt_price6);
				noTicketIcon.setVisibility(View.VISIBLE);
			} else {
				noTicketIcon.setVisibility(View.GONE);
				fmt = context.getString(R.string.fmt_price5);
			}
			newPriceText = String.format(fmt, price.substring(0, price.length() - 3), price.substring(
					price.length() - 3, price.length()));
			newPrice.setText(Html.fromHtml(newPriceText));
			// Set before the flow check so non-flow rows also show the plain send time.
			sendTime.setText(shift.getSendTime());
			// Flow rows always show the flow tip and flow text and hide the memo remark.
			if (shift.isFlow()) {
				// 显示留水提示
				bottomContainer.setVisibility(View.VISIBLE);
				flowTipContainer.setVisibility(View.VISIBLE);
				timeBefore.setVisibility(View.VISIBLE);
				memoText.setVisibility(View.GONE);
				flowText.setVisibility(View.VISIBLE);
				try {
					if (shift.getMemo() == null || TextUtils.isEmpty(shift.getMemo().getSendTime())) {
						// 没有备注信息
						sendTime.setSingleLine(true);
						sendTime.setText(shift.getSendTime());
						timeBefore.setVisibility(View.VISIBLE);
					} else {
						sendTime.setSingleLine(false);
						sendTime.setText(shift.getMemo().getSendTime());
						timeBefore.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// For non-flow shifts the tip area stays INVISIBLE, keeping its space, and the
				// bottom block reappears only when the memo has a remark.
				flowTipContainer.setVisibility(View.INVISIBLE);
				bottomContainer.setVisibility(View.GONE);
				timeBefore.setVisibility(View.GONE);
				try {
					if (shift.getMemo() == null || TextUtils.isEmpty(shift.getMemo().getRemark())) {
						bottomContainer.setVisibility(View.GONE);
						memoText.setVisibility(View.GONE);
						flowText.setVisibility(View.VISIBLE);
					} else {
						final String remark = shift.getMemo().getRemark();
						// 将备注作为留水说明显示
						bottomContainer.setVisibility(View.VISIBLE);
						memoText.setVisibility(View.VISIBLE);
						memoText.setText(remark);
						flowText.setVisibility(View.GONE);
						// A tap opens a dialog with the full remark; the confirm button has no
						// handler, so it only closes the dialog.
						memoText.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								new AlertDialog.Builder(context).setTitle("温馨提示").setMessage(remark)
										.setPositiveButton("确定", null).show();
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
	}
}
