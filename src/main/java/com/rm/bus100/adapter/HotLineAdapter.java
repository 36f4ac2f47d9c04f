/*
 * Lists hot routes, one row per HotLineInfo with its start name and end name in two TextViews of
 * the item_hot layout. The list is fixed at construction, and the inflater is created once there
 * and shared by all rows.
 */
package com.rm.bus100.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ecx.bus.R;
import com.rm.bus100.entity.HotLineInfo;

import java.util.List;

//展示热门路线的适配器
public class HotLineAdapter extends BaseAdapter{

    private List<HotLineInfo> list;
    private Context context;
    private LayoutInflater inflater;
    public HotLineAdapter(List<HotLineInfo> list, Context context) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        // The list must be non-null; unlike the grid adapters there is no null fallback here.
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, boxed as an Integer, not the HotLineInfo; row data is read
        // straight from list in getView.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        HotLineHolder holder;
        final HotLineInfo hli = list.get(i);
        View convertView = view;
        if (convertView==null){
            holder = new HotLineHolder();
            convertView = inflater.inflate(R.layout.item_hot,null);
            holder.portView = (TextView) convertView.findViewById(R.id.tv_portName);
            holder.cityView = (TextView) convertView.findViewById(R.id.tv_cityName);
            convertView.setTag(holder);
        }else{
            holder = (HotLineHolder) convertView.getTag();
        }


        // cityView shows the start of the route and portView shows its end.
        holder.cityView.setText(hli.getStartName());
        holder.portView.setText(hli.getEndName());

        return convertView;
    }

    static class HotLineHolder{
        TextView portView;
        TextView cityView;
    }
}
