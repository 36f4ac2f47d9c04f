/*
 * Shows end ports as grid cells that each hold only the port name, from a list that may be null.
 * setPorts replaces the list and triggers a redraw. getView inflates a cell only when no recycled
 * view is given and keeps its TextView in a holder in the tag.
 */
package com.rm.bus100.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ecx.bus.R;
import com.rm.bus100.entity.EndPort;

import java.util.List;

public class HotEndPortAdapter extends BaseAdapter {

    private Context context;
    private List<EndPort> ports;

    public HotEndPortAdapter(Context context, List<EndPort> ports) {

        this.context = context;
        this.ports = ports;

    }

    public List<EndPort> getPorts() {
        return ports;
    }

    public void setPorts(List<EndPort> ports) {
        this.ports = ports;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows no cells before data arrives.
        return ports == null ? 0 : ports.size();
    }

    @Override
    public Object getItem(int i) {
        return ports == null ? null : ports.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        EndPortHolder holder;
        if (view == null) {
            holder = new EndPortHolder();

            view = LayoutInflater.from(context).inflate(R.layout.item_grid_city, null);

            holder.nameView = (TextView) view.findViewById(R.id.tv_name);

            view.setTag(holder);
        } else {
            holder = (EndPortHolder) view.getTag();
        }

        // No null check here: getView is only called for positions below getCount, and a count
        // above zero implies a non-null list.
        EndPort port = ports.get(position);
        holder.nameView.setText(port.portName);

        return view;
    }

    static class EndPortHolder {
        TextView  nameView; // 名字
    }

}
