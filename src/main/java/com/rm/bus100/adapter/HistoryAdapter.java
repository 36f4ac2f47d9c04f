/*
 * Feeds a city grid from a list of HistoryInfo, showing in each cell either the start city name or
 * the end port name, chosen once at construction by the startCity flag. setHistories swaps the
 * list and asks the view to redraw, and a null list yields zero cells.
 */
package com.rm.bus100.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ecx.bus.R;
import com.rm.bus100.entity.HistoryInfo;

import java.util.List;

public class HistoryAdapter extends BaseAdapter {

    private Context context;
    private List<HistoryInfo> histories;
    /**
     * True shows getStartCityName() and false shows the endPortName field, for every row alike.
     */
    private boolean startMode;

    public HistoryAdapter(Context context, List<HistoryInfo> histories, boolean startCity) {

        this.context = context;
        this.histories = histories;
        this.startMode = startCity;

    }

    public List<HistoryInfo> getHistories() {
        return histories;
    }

    public void setHistories(List<HistoryInfo> histories) {
        this.histories = histories;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return histories == null ? 0 : histories.size();
    }

    @Override
    public Object getItem(int i) {
        return histories == null ? null : histories.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        HistoryHolder holder;
        // Rows are inflated once and their TextView is kept in a HistoryHolder tag, so recycled
        // rows skip findViewById.
        if (view == null) {
            holder = new HistoryHolder();

            view = LayoutInflater.from(context).inflate(R.layout.item_grid_city, null);

            holder.nameView = (TextView) view.findViewById(R.id.tv_name);

            view.setTag(holder);
        } else {
            holder = (HistoryHolder) view.getTag();
        }

        HistoryInfo history = histories.get(position);
        holder.nameView.setText(startMode ? history.getStartCityName() : history.endPortName);

        return view;
    }

    static class HistoryHolder {
        TextView  nameView; // 名字
    }

}
