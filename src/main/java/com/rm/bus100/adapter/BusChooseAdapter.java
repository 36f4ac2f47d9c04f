/*
 * Adapts a list of TextInfo entries into rows of check boxes. Each box is labelled with the
 * entry's name and ticked from its selected flag. Rows are recycled through a holder kept in the
 * view tag, so getView only rewrites the text and checked state when it reuses a row.
 */
package com.rm.bus100.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.ecx.bus.R;
import com.rm.bus100.entity.TextInfo;

import java.util.List;

public class BusChooseAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<TextInfo> textInfos;

    public BusChooseAdapter(List<TextInfo> textInfos, Context context) {
        this.context = context;
        this.textInfos = textInfos;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return textInfos.size();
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

        BusChooseViewHolder holder;

        // A new row is inflated only when the list offers no recycled view, and the holder caches
        // the check box lookup.
        if (convertView == null) {
            holder = new BusChooseViewHolder();
            convertView = inflater.inflate(R.layout.item_bus_choose, null);

            holder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.cb);

            convertView.setTag(holder);
        } else {
            holder = (BusChooseViewHolder) convertView.getTag();
        }

        holder.checkBox.setText(textInfos.get(position).getName());
        // Checked state is set on every bind, so a recycled row never keeps the tick of the entry
        // it showed before.
        holder.checkBox.setChecked(textInfos.get(position).isSelected() ? true : false);

        return convertView;
    }

    static class BusChooseViewHolder {
        CheckBox checkBox;
    }

}
