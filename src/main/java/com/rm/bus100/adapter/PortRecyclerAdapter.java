/*
 * Binds a list of PortInfo to a RecyclerView as a route of stops, each row showing a stop name and
 * a connector line to the next stop. onCreateViewHolder inflates a row, PortHolder caches its two
 * views, and onBindViewHolder fills them by position.
 */
package com.rm.bus100.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ecx.bus.R;
import com.rm.bus100.entity.PortInfo;

import java.util.List;

public class PortRecyclerAdapter extends RecyclerView.Adapter<PortRecyclerAdapter.PortHolder> {

    private Context context;
    private List<PortInfo> ports;

    public PortRecyclerAdapter(Context context, List<PortInfo> ports) {
        this.context = context;
        this.ports = ports;
    }

    @Override
    public void onBindViewHolder(PortHolder holder, int position) {

        // Prefers the port name and falls back to getName() when it is null.
        if (ports.get(position).getPortName() != null) {
            holder.cityNameView.setText(ports.get(position).getPortName());
        } else {
            holder.cityNameView.setText(ports.get(position).getName());
        }

        // The last stop has no next stop, so its connector is hidden: with 4 ports only position 3
        // gets GONE.
        holder.lineLayout.setVisibility(ports.size()-1 == position ? View.GONE : View.VISIBLE);
    }

    @Override
    public PortHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating with the parent and attachToRoot false lets the row take its layout params
        // from the RecyclerView without being attached twice.
        return new PortHolder(LayoutInflater.from(context).inflate(R.layout.activity_line_map_roadline_item, parent, false));
    }

    @Override
    public int getItemCount() {
        return ports.size();
    }

    class PortHolder extends RecyclerView.ViewHolder {

        TextView cityNameView;
        LinearLayout lineLayout;

        public PortHolder(View itemView) {
            super(itemView);

            cityNameView = (TextView) itemView.findViewById(R.id.activity_line_map_roadline_item_line_time);
            lineLayout = (LinearLayout) itemView.findViewById(R.id.activity_line_map_roadline_item_liner);
        }
    }
}
