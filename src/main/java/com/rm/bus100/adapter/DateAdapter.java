/*
 * Supplies a grid or list with one cell per DateInfo, showing the day number and weekday name.
 * Each cell is coloured by whether its millis falls inside the bookable window given by startDate
 * and endDate. Drawing a cell also records which position holds the sameDay date, and
 * getSelectedDate reads that recorded index, so the selection is only as current as the last
 * getView pass.
 */
package com.rm.bus100.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ecx.bus.R;
import com.rm.bus100.entity.DateInfo;

import java.util.ArrayList;
import java.util.List;

public class DateAdapter extends BaseAdapter {

	/**
	 * Starts empty and the constructor copies the caller's list into it; setDates later swaps in
	 * the caller's list itself instead of copying.
	 */
	private List<DateInfo> dates = new ArrayList<>();
	private Context context;
	/**
	 * Defaults to 0, so getSelectedDate returns the first date until a sameDay row has been drawn;
	 * with an empty list that call throws IndexOutOfBoundsException.
	 */
	private int selectedIndex = 0;

    private DateInfo startDate; // 可预订起始日期
    private DateInfo endDate;   // 可预订结束日期

	public DateAdapter(Context context, List<DateInfo> dates, DateInfo startDate, DateInfo endDate) {

		this.context = context;
		this.dates.addAll(dates);

        this.startDate = startDate;
        this.endDate = endDate;

	}

	public DateInfo getSelectedDate() {
		return dates.get(selectedIndex);
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public List<DateInfo> getDates() {
		return dates;
	}

	public void setDates(List<DateInfo> dates) {
		this.dates = dates;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dates == null ? 0 : dates.size();
	}

	@Override
	public Object getItem(int position) {
		return dates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		DateHolder dateHolder;
		if (view == null) {
			dateHolder = new DateHolder();

			view = LayoutInflater.from(context).inflate(R.layout.date_item, null);

			dateHolder.dateView = (TextView) view.findViewById(R.id.tv_date);
			dateHolder.weekView = (TextView) view.findViewById(R.id.tv_week);

			view.setTag(dateHolder);

		} else {
			dateHolder = (DateHolder) view.getTag();
		}

		DateInfo date = dates.get(position);

        // The window is inclusive at both ends: with startDate.millis = 100 and endDate.millis =
        // 200, dates at 100 and 200 are in range and one at 201 takes the gray branch.
        if (date.millis>= startDate.millis && date.millis <= endDate.millis) {
            if (date.sameDay) {
                dateHolder.dateView.setTextColor(context.getResources().getColor(R.color.black));
                dateHolder.dateView.setBackgroundColor(Color.TRANSPARENT);
                // Side effect of drawing: the position of the sameDay cell becomes the selection
                // read by getSelectedDate and getSelectedIndex.
                selectedIndex = position;
            } else {
                // Among the other in-range days, the one whose dateText matches the window's start
                // gets the price colour; the rest get white text.
                if (date.dateText.equals(startDate.dateText)) {
                    dateHolder.dateView.setBackgroundColor(context.getResources().getColor(R.color.c_date_bg));
                    dateHolder.dateView.setTextColor(context.getResources().getColor(R.color.bus_shift_price_color));

                } else {
                    dateHolder.dateView.setBackgroundColor(context.getResources().getColor(R.color.c_date_bg));
                    dateHolder.dateView.setTextColor(context.getResources().getColor(R.color.white));

                }
            }


        } else {
            dateHolder.dateView.setTextColor(context.getResources().getColor(R.color.gray));
            dateHolder.dateView.setBackgroundColor(context.getResources().getColor(R.color.c_date_bg));


        }


		dateHolder.dateView.setText(date.day+"");
		dateHolder.weekView.setText(date.weekdayName);

		return view;
	}

	static class DateHolder {
		TextView dateView; // 阳历日期
		TextView weekView; // 星期
	}

}
