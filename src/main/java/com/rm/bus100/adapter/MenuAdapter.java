/*
 * Fills a grid of menu cells from Menu9 entries, each with an icon loaded by Picasso and a text
 * label. Entries whose isCanClick is false are drawn as blank gray cells, and setMenus swaps the
 * list and redraws.
 */
package com.rm.bus100.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ecx.bus.R;
import com.rm.bus100.entity.Menu9;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MenuAdapter extends BaseAdapter {

    private Context context;
    private List<Menu9> menus;

    public MenuAdapter(Context context, List<Menu9> menus) {

        this.context = context;
        this.menus = menus;

    }

    public List<Menu9> getMenus() {
        return menus;
    }

    public void setMenus(List<Menu9> menus) {
        this.menus = menus;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null menu list counts as zero cells, and getItem returns null for it.
        return menus == null ? 0 : menus.size();
    }

    @Override
    public Object getItem(int i) {
        return menus == null ? null : menus.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        MenuHolder holder;
        if (view == null) {
            holder = new MenuHolder();

            view = LayoutInflater.from(context).inflate(R.layout.item_huodong, null);

            holder.textView = (TextView) view.findViewById(R.id.tv_name);
            holder.imageView = (ImageView) view.findViewById(R.id.iv_icon);

            view.setTag(holder);
        } else {
            holder = (MenuHolder) view.getTag();
        }

        Menu9 menu = menus.get(position);
        // Both branches set text, image and background, so a recycled cell never keeps the look of
        // the entry it showed before.
        if (menu.isCanClick) {
            Picasso.with(context).load(menu.path).into(holder.imageView);
            holder.textView.setText(menu.text);
            view.setBackgroundColor(context.getResources().getColor(R.color.white));
        } else {
            holder.textView.setText("");
            // Disabled cells load a fixed URL instead of menu.path, which replaces any icon
            // request a recycled cell was still carrying.
            Picasso.with(context).load("http://www").into(holder.imageView);
            view.setBackgroundColor(context.getResources().getColor(R.color.gray_bg));
        }

        return view;
    }

    static class MenuHolder {
        ImageView imageView;
        TextView  textView;
    }

}
