/*
 * Shows a list of coupons, one row per Discount, through a view holder kept on each recycled row.
 * getView takes the coupon at the row's position and passes it to the holder's bind, together with
 * the row index and the currently selected index. bind fills the texts and picks the background,
 * stamp and text colour from the coupon's validity flags. The selected index is adapter state set
 * from outside, and -1 means no row is selected.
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
import com.rm.bus100.entity.Discount;
import com.rm.bus100.utils.AppStateUtils;
import com.rm.bus100.utils.StringUtils;

import java.util.Date;
import java.util.List;

/**
 * 优惠券adapter
 * 
 */
public class DiscountAdapter extends BaseAdapter {
	private Context context;
	
	private List<Discount> discounts;
	
	private LayoutInflater inflater;
	
	/**
	 * -1 means no coupon is selected; any other value marks that row with the shiyong stamp while
	 * its coupon is valid.
	 */
	private int selectedPosition = -1;
	
	/**
	 * The list must not be null, because getCount reads its size directly.
	 */
	public DiscountAdapter(List<Discount> coupons, Context context) {
		this.context = context;
		this.discounts = coupons;
		inflater = LayoutInflater.from(context);
		this.discounts = coupons;
	}
	
	public List<Discount> getDiscounts() {
		return discounts;
	}

	/**
	 * A null or empty list is ignored and the old rows stay, so the list cannot be cleared through
	 * this method.
	 */
	public void setDiscounts(List<Discount> coupons) {
		if (coupons == null || coupons.isEmpty())
			return;
		this.discounts = coupons;
		notifyDataSetChanged();
	}
	
	/**
	 * Takes effect on the next getView; no redraw is requested here, so the caller must refresh
	 * the list itself.
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	@Override
	public int getCount() {
		return discounts.size();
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
		DiscountViewHolder holder = null;
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.item_discount, null);
			holder = new DiscountViewHolder((ViewGroup) convertView);
			convertView.setTag(holder);
		} else {
			holder = (DiscountViewHolder) convertView.getTag();
		}
		Discount coupon = discounts.get(position);
		holder.bind(coupon, position, selectedPosition);
		return convertView;
	}

	static class DiscountViewHolder {
		ImageView background;
		ImageView stamp;
		TextView contentText;
		TextView moneyText;
		TextView titleText;
		TextView validityText;

		public DiscountViewHolder(ViewGroup view) {
			background = (ImageView) view.findViewById(R.id.iv_bg);
			stamp = (ImageView) view.findViewById(R.id.iv_zhang);
			titleText = (TextView) view.findViewById(R.id.tv_name);
			contentText = (TextView) view.findViewById(R.id.tv_content);
			moneyText = (TextView) view.findViewById(R.id.tv_money);
			validityText = (TextView) view.findViewById(R.id.tv_validity);
		}

		public void bind(Discount coupon, int position, int selectedPosition) {
			// Validity text: both dates give "start - end", only an end date gives that date
			// alone, only a start date gives the long-term text, and neither gives an empty
			// string.
			String start = "";
			if (!StringUtils.isEmpty(coupon.starttime)) {
				start = AppStateUtils.formatDate(new Date(coupon.starttime));
			}
			String end = "";
			if (!StringUtils.isEmpty(coupon.endtime)) {
				end = AppStateUtils.formatDate(new Date(coupon.endtime));
			}
			if (StringUtils.isEmpty(start) || StringUtils.isEmpty(end)) {
				if (StringUtils.isEmpty(start) && !StringUtils.isEmpty(end)) {
					validityText.setText("有效期：" + end);
				} else if (!StringUtils.isEmpty(start) && StringUtils.isEmpty(end)) {
					validityText.setText("有效期：长期有效");
				} else {
					validityText.setText("");
				}
			} else {
				validityText.setText("有效期：" + start + " - " + end);
			}
			contentText.setText(coupon.text);
			titleText.setText(coupon.title);
			moneyText.setText(coupon.money);
			if (selectedPosition != -1 && selectedPosition == position) {
				stamp.setBackgroundResource(R.drawable.shiyong);
			}

			// Four states: valid and current gives a yellow card with orange text and no stamp, or
			// shiyong when selected; valid but overdue gives a gray card with the yiguoqi stamp;
			// invalid with the activity flag gives a yellow card with no stamp; any other invalid
			// coupon gets a gray card with the yishiyong stamp. Gray text ends the overdue and
			// plain invalid paths.
			if (coupon.isValid()) {
				background.setBackgroundResource(R.drawable.discount_yellow_bg);
				// Clearing the stamp matters because the holder is reused and may still show a
				// stamp left by another coupon.
				stamp.setBackgroundResource(0);
				validityText.setTextColor(Color.parseColor("#FFA722"));
				if (selectedPosition != -1 && selectedPosition == position) {
					stamp.setBackgroundResource(R.drawable.shiyong);
				}
				if (!coupon.isOverDue()) {
					return;
				}
				background.setBackgroundResource(R.drawable.discount_gray_bg);
				stamp.setBackgroundResource(R.drawable.yiguoqi);
			} else {
				if (coupon.isActivity()) {
					background
							.setBackgroundResource(R.drawable.discount_yellow_bg);
					validityText.setTextColor(Color.parseColor("#FFA722"));
					stamp.setBackgroundResource(0);
					return;
				}
				stamp.setBackgroundResource(R.drawable.yishiyong);
				background.setBackgroundResource(R.drawable.discount_gray_bg);
			}
			validityText.setTextColor(Color.GRAY);
		}
	}

}
