/*
 * Lists departure times as tappable labels and tracks one selected time, starting from the entry
 * whose shift id matches the given shift. Tapping a label replaces the selection and redraws every
 * row, so only the chosen label is filled red with white text while the others show a red outline.
 */
package com.rm.bus100.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ecx.bus.R;
import com.rm.bus100.entity.BusShiftInfo;
import com.rm.bus100.entity.ChangeTimeInfo;

import java.util.List;

/**
 * 班次列表
 *
 */
public class ChangeTimeAdapter extends BaseAdapter implements View.OnClickListener {
    List<ChangeTimeInfo> timeList;
    private int selectedIndex = -1;
    Context context;
    ChangeTimeInfo selectedTime;
    LayoutInflater inflater;

    public ChangeTimeInfo getSelectedTime() {
        return selectedTime;
    }

    /**
     * Scans for the first entry with the same shift id as the given shift; if none matches,
     * selectedIndex stays -1 and getSelectedTime returns null until a label is tapped.
     */
    public ChangeTimeAdapter(Context context, BusShiftInfo shift, List<ChangeTimeInfo> timeList) {
        this.timeList = timeList;
        this.context = context;
        inflater = LayoutInflater.from(context);
        
        for (int i = 0; i < timeList.size(); i++) {
	        if(timeList.get(i).getShiftId().equals(shift.getShiftId())) {
	        	selectedIndex = i;
	        	break;
	        }
        }
        if(selectedIndex != -1) {
        	selectedTime = timeList.get(selectedIndex);
        }
    }

    @Override
    public int getCount() {
        return timeList.size();
    }

    @Override
    public Object getItem(int position) {
        return timeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChangeTimeHolder holder = null;
        View view = null;
        if (convertView == null) {
            view = inflater.inflate(R.layout.item_change_time, null);
            holder = new ChangeTimeHolder();
            holder.timeText = (TextView) view.findViewById(R.id.tv_change_time);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ChangeTimeHolder) view.getTag();
        }

        // Styling is reapplied on every bind because rows are recycled and would otherwise keep
        // the highlight of the row that used the view before.
        if(selectedIndex == position) {
            holder.timeText.setTextColor(0xFFFFFFFF);
            holder.timeText.setBackgroundResource(R.drawable.btn_red_bg);
		} else {
            holder.timeText.setTextColor(0xFFFF5959);
            holder.timeText.setBackgroundResource(R.drawable.btn_red_stroke);
		}
        
        holder.timeText.setText(timeList.get(position).getmTime());
        // The tag holds the row position, which onClick reads to find the tapped entry.
        holder.timeText.setOnClickListener(this);
        holder.timeText.setTag(position);

        return view;
    }

    @Override
    public void onClick(View v) {
        // Both the entry and its index are updated before the redraw, so getView and
        // getSelectedTime agree on the selection.
        selectedTime = timeList.get((int)v.getTag());
        selectedIndex = (int)v.getTag();
        notifyDataSetChanged();

        ((TextView)v).setTextColor(0xFFFFFFFF);
        ((TextView)v).setBackgroundResource(R.drawable.btn_red_bg);
	}

    static class ChangeTimeHolder {
		TextView timeText;
	}
}
