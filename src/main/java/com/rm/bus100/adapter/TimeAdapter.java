/*
 * Shows departure times from TodayTravelTimeList entries, one row per sendTime, with one row
 * marked as selected. The list starts empty and nothing is selected. setTimes replaces the list
 * and selects the first row, setSelectedIndex moves the mark, and each is followed by a redraw.
 */
package com.rm.bus100.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ecx.bus.R;
import com.rm.bus100.entity.TodayTravelTimeList;

import java.util.ArrayList;
import java.util.List;

public class TimeAdapter extends BaseAdapter {

    private List<TodayTravelTimeList> times = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;

    /**
     * -1 matches no position, so no row is marked until setTimes or setSelectedIndex runs.
     */
    private int selectedIndex = -1;

    public TimeAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);

    }

    @Override
    public TodayTravelTimeList getItem(int position) {
        return times.get(position);
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        notifyDataSetChanged();

    }

    public void setTimes(List<TodayTravelTimeList> times) {
        // times must be non-null, since getCount reads its size without a check.
        this.times = times;
        selectedIndex = 0;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return times.size();
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int index, View view, ViewGroup viewGroup) {

        TimeHolder holder;

        View currentView = view;
        if (currentView == null) {
            holder = new TimeHolder();

            currentView = inflater.inflate(R.layout.item_time, null);

            holder.timeView = (TextView) currentView.findViewById(R.id.tv_time);

            currentView.setTag(holder);
        } else {
            holder = (TimeHolder) currentView.getTag();
        }

        if (selectedIndex == index) {
            // Each branch sets both the view's selected state and its text colour, so a recycled
            // row does not carry the mark of its earlier position.
            holder.timeView.setSelected(true);
            holder.timeView.setTextColor(context.getResources().getColor(R.color.black));
        } else {
            holder.timeView.setSelected(false);
            holder.timeView.setTextColor(context.getResources().getColor(R.color.white));
        }

        holder.timeView.setText(times.get(index).sendTime);

        return currentView;
    }

    static class TimeHolder {
        TextView timeView;
    }

}
