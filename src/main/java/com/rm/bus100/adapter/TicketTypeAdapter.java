/*
 * Lists selectable ticket types from PriceInfo entries for a dropdown, each row showing a display
 * form of the type name. The selected row also gets a check mark, green text and a gray
 * background. selectedPosition starts at 0, and setSelectedPosition moves it and redraws, so only
 * the row at that position is highlighted.
 */
package com.rm.bus100.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ecx.bus.R;
import com.rm.bus100.entity.PriceInfo;

import java.util.List;

public class TicketTypeAdapter extends BaseAdapter {

	private Context context;
	private List<PriceInfo> tickets;
	private LayoutInflater inflater;

    private int selectedPosition = 0;

	public TicketTypeAdapter(Context context, List<PriceInfo> tickets) {

		this.context = context;
		this.tickets = tickets;
		this.inflater = LayoutInflater.from(this.context);

	}

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

	@Override
	public int getCount() {

		return this.tickets.size();
	}

	@Override
	public Object getItem(int i) {

		return this.tickets.get(i);
	}

	@Override
	public long getItemId(int i) {

		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		TicketTypeHolder holder;
		View view = convertView;
		if (view == null) {
			holder = new TicketTypeHolder();

			view = inflater.inflate(R.layout.item_spinner_list, null);

			holder.nameView = (TextView) view.findViewById(R.id.tv_text);
            holder.checkView = (ImageView) view.findViewById(R.id.iv_blue_duigou);

			view.setTag(holder);
		} else {
			holder = (TicketTypeHolder) view.getTag();
		}

        String name = tickets.get(position).getTckTypeName();
		// The name must be non-empty. Names already ending in 票 are kept, 学 becomes 学生票, and any
		// other name gets 票 appended, so 儿童 becomes 儿童票; unlike the ticket detail labels there is
		// no case for 保险 or 服务费.
		if (name.substring(name.length() - 1).equals("票")) {
            holder.nameView.setText(name);
        } else if (name.equals("学")) {
            holder.nameView.setText(name + "生票");
        } else {
            holder.nameView.setText(name + "票");
        }

        // Every branch sets text colour, background and check visibility, so a recycled row drops
        // the highlight of the row it showed before.
        if (this.selectedPosition == position) {
            holder.nameView.setTextColor(Color.parseColor("#35AC3E"));
            holder.checkView.setVisibility(View.VISIBLE);
            view.setBackgroundColor(0xfff0f0f0);
        } else {
            holder.nameView.setTextColor(0xff4b4b4b);
            view.setBackgroundColor(0xffffffff);
            holder.checkView.setVisibility(View.GONE);

        }

		return view;
	}

	static class TicketTypeHolder {
		TextView nameView;
        ImageView checkView;
	}

}
