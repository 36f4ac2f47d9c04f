/*
 * Lists the ticket lines of an order from UpMoreInfo entries, each row showing a price with a ¥
 * sign, a count such as x2张 and a ticket type label. The mode chosen in the constructor picks
 * between two row layouts and, for mode 1, wraps the type label in parentheses. formatTicketType
 * turns the raw type into a display label.
 */
package com.rm.bus100.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ecx.bus.R;
import com.rm.bus100.entity.UpMoreInfo;
import com.rm.bus100.utils.PriceUtils;

import java.util.List;

public class TicketDetailAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<UpMoreInfo> tickets;
	private Context context;

    /**
     * 0 uses item_ticket_details_list and 1 uses item_ticket_details_list2; any other value
     * behaves like 0.
     */
    private int mode = 0;

	public TicketDetailAdapter(Context context, List<UpMoreInfo> tickets) {

		this.context = context;
		this.tickets = tickets;
		this.inflater = LayoutInflater.from(this.context);

	}

    public TicketDetailAdapter(Context context, List<UpMoreInfo> tickets, int unfold) {

        this.context = context;
        this.tickets = tickets;
        this.inflater = LayoutInflater.from(this.context);

        this.mode = unfold;

    }

    /**
     * The type must be non-null and non-empty, since its last character is read first. Examples:
     * 成人票 is kept, 保险 is kept, 学 becomes 学生票, 服务费 becomes 服务费(合), and 成人 becomes 成人票.
     */
    private String formatTicketType(String type) {

        String fo;
        if (type.substring(type.length() - 1).equals("票")) {
            fo = type;
        } else if (type.equals("保险")) {
            fo = type;
        } else if (type.equals("学")) {
            fo = type + "生票";
        } else if (type.equals("服务费")) {
            fo = type +"(合)";
        } else {
            fo = type + "票";
        }

        return fo;
    }

	@Override
	public int getCount() {

		return this.tickets.size();
	}

	@Override
	public Object getItem(int position) {

		return this.tickets.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A count of 0 leaves the count column blank and 3 shows x3张; in mode 1 a type 学 is shown
		// as (学生票).
		TicketDetailHolder holder;
		View currentView = convertView;
		if (currentView == null) {
			holder = new TicketDetailHolder();

            // The layout is fixed when a row is first inflated and recycled rows keep it, which
            // holds because mode cannot change after construction.
            if (mode == 1) {
                currentView = inflater.inflate(R.layout.item_ticket_details_list2, null);
            } else {
                currentView = inflater.inflate(R.layout.item_ticket_details_list, null);
            }
			holder.priceView = (TextView) currentView.findViewById(R.id.tv_tprice);
			holder.countView = (TextView) currentView.findViewById(R.id.tv_tcount);
			holder.typeView = (TextView) currentView.findViewById(R.id.tv_ttype);

			currentView.setTag(holder);

		} else {
			holder = (TicketDetailHolder) currentView.getTag();
		}

        // 价格
		holder.priceView.setText(String.format("¥%s", PriceUtils.formatPrice(this.tickets.get(position).getPrice())));

        // 数量
        holder.countView.setText(
                this.tickets.get(position).getCount() != 0 ? String.format("x%d张", this.tickets.get(position).getCount()) : "");

        // 票种名称
        holder.typeView.setText(mode == 1 ? String.format("(%s)", formatTicketType(this.tickets.get(position).getType())) : formatTicketType(this.tickets.get(position).getType()));

		return currentView;
	}

	static class TicketDetailHolder {
		TextView priceView; // 价格
		TextView countView; // 数量
		TextView typeView; // 票种
	}
}
