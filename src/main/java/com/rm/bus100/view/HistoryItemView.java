/*
 * Builds one list row for a HistoryInfo, showing its start city name and end port name. The row
 * view is tagged with the HistoryInfo itself, so the click callback can read it back through
 * view.getTag(). Clicks are forwarded to the callback set by setOnItemClickListener and ignored
 * before one is set.
 */
package com.rm.bus100.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ecx.bus.R;
import com.rm.bus100.entity.HistoryInfo;

public class HistoryItemView {
    private View itemView;
    private ItemClickCallback listener;

    public HistoryItemView(LayoutInflater inflater, HistoryInfo history) {
        this.itemView = inflater.inflate(R.layout.item_history, null);
        TextView tv_cityName = (TextView) this.itemView.findViewById(R.id.tv_cityName);
        TextView tv_portName = (TextView) this.itemView.findViewById(R.id.tv_portName);
        tv_cityName.setText(history.getStartCityName());
        tv_portName.setText(history.endPortName);
        this.itemView.setTag(history);
        this.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be set or replaced after construction, because each click reads
                // the field afresh.
                if (HistoryItemView.this.listener != null) {
                    HistoryItemView.this.listener.onItemClick(v);
                }
            }
        });
    }

    public View getItemView() {
        return this.itemView;
    }

    public void setOnItemClickListener(ItemClickCallback itemClickCallback) {
        this.listener = itemClickCallback;
    }

    public interface ItemClickCallback {
        void onItemClick(View view);
    }
}
