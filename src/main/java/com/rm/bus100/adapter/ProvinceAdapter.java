/*
 * Shows a list of ProvinceInfo, one address row per province showing its name.
 */
package com.rm.bus100.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ecx.bus.R;
import com.rm.bus100.entity.ProvinceInfo;

import java.util.List;

public class ProvinceAdapter extends BaseAdapter {

    private Context context;
    private List<ProvinceInfo> provinces;

    public ProvinceAdapter(Context context, List<ProvinceInfo> provinces) {

        this.context = context;
        this.provinces = provinces;

    }

    @Override
    public int getCount() {
        // The list must be non-null; there is no empty fallback.
        return provinces.size();
    }

    @Override
    public Object getItem(int i) {
        return provinces.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // A fresh row is inflated on every call and the passed-in recycled view is discarded, so
        // no holder is needed.
        view = LayoutInflater.from(context).inflate(R.layout.item_address, null);

        TextView tv = (TextView) view.findViewById(R.id.item_address_tv);

        tv.setText(provinces.get(position).getProvinceName());

        return view;
    }
}
