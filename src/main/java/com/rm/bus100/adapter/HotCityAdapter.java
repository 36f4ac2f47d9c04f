/*
 * Feeds a city grid from a list of HotCity, one cell per entry showing its countyName, using the
 * same item_grid_city layout and holder-recycling pattern as the history grid. setCities replaces
 * the list and triggers a redraw.
 */
package com.rm.bus100.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ecx.bus.R;
import com.rm.bus100.entity.HotCity;

import java.util.List;

public class HotCityAdapter extends BaseAdapter {

    private Context context;
    private List<HotCity> cities;

    public HotCityAdapter(Context context, List<HotCity> cities) {

        this.context = context;
        this.cities = cities;

    }

    public List<HotCity> getCities() {
        return cities;
    }

    public void setCities(List<HotCity> cities) {
        this.cities = cities;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list is shown as an empty grid rather than failing, and getItem likewise returns
        // null for it.
        return cities == null ? 0 : cities.size();
    }

    @Override
    public Object getItem(int i) {
        return cities == null ? null : cities.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        CityHolder holder;
        // A new row is inflated only when the view passes no recycled one; otherwise the cached
        // CityHolder from the tag is reused.
        if (view == null) {
            holder = new CityHolder();

            view = LayoutInflater.from(context).inflate(R.layout.item_grid_city, null);

            holder.nameView = (TextView) view.findViewById(R.id.tv_name);

            view.setTag(holder);
        } else {
            holder = (CityHolder) view.getTag();
        }

        HotCity city = cities.get(position);
        holder.nameView.setText(city.countyName);

        return view;
    }

    static class CityHolder {
        TextView  nameView; // 名字
    }

}
