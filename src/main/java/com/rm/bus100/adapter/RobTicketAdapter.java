/*
 * Shows orders as cards with start city, end station, departure date and a state message, styled
 * red, yellow or gray according to the order state. getView recycles rows through RobTicketHolder,
 * which looks up its views once, and whose bind maps the state to a style and a string resource.
 * setOrders swaps the list and redraws it.
 */
package com.rm.bus100.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ecx.bus.R;
import com.rm.bus100.entity.response.OrderInfoResponseBean;
import com.rm.bus100.utils.StringUtils;

import java.util.List;

public class RobTicketAdapter extends BaseAdapter {
     /**
      * Replaced by setOrders; every position in this adapter indexes into it.
      */
     private List<OrderInfoResponseBean> orders;
     private LayoutInflater inflater;
     private Context context;
     public RobTicketAdapter(List<OrderInfoResponseBean> orders, Context context) {
         this.context = context;
         this.orders = orders;
         inflater = LayoutInflater.from(context);
     }

     public void setOrders(List<OrderInfoResponseBean> orders) {
         this.orders = orders;
         notifyDataSetChanged();
     }

     @Override
     public int getCount() {
         return orders.size();
     }

     @Override
     public Object getItem(int position) {
         // Returns the position itself rather than the order.
         return position;
     }

     @Override
     public long getItemId(int position) {
         return position;
     }

     @Override
     public View getView(final int position, View convertView, ViewGroup group) {
         final OrderInfoResponseBean order = orders.get(position);
         View view;
         final RobTicketHolder holder;
         if (null == convertView) {
             view = inflater.inflate(R.layout.item_rob_ticket, null);
             // The holder finds its child views once per inflated row and is then reused through
             // the view tag.
             holder = new RobTicketHolder(view, context);
             view.setTag(holder);
         } else {
        	 view = convertView;
             holder = (RobTicketHolder) convertView.getTag();
         }

         holder.bind(order);

         return view;
     }

     static class RobTicketHolder {
         View container;
         TextView endText;
         TextView startText;
         TextView tipText;
         TextView timeText;
         TextView dateText;
         TextView viewText;
         Context context;
         
         /**
          * Keeps the context so that bind and applyStateStyle can load strings and colors.
          */
         public RobTicketHolder(View convertView, Context context){
        	 this.context = context;
        	 container = convertView.findViewById(R.id.ll_container);
             endText = (TextView) convertView.findViewById(R.id.tv_end);
             startText = (TextView) convertView.findViewById(R.id.tv_start);
             tipText = (TextView) convertView.findViewById(R.id.tv_tip);
             dateText = (TextView) convertView.findViewById(R.id.tv_date);
             timeText = (TextView) convertView.findViewById(R.id.tv_time);
             viewText = (TextView) convertView.findViewById(R.id.tv_view);
         }
         
         public void bind(OrderInfoResponseBean order) {
        	startText.setText(order.getSendCityName());
 			endText.setText(order.getEndPortName());
 			// Splits the date on "-" and takes the second and third parts as month and day, so
 			// "yyyy-MM-dd" becomes "MM月dd日". An empty date hides the view but keeps its space.
 			if(!StringUtils.isEmpty(order.getSendDate())){
 				dateText.setVisibility(View.VISIBLE);
 				String[] dateSplit =order.getSendDate().split("-");
 				dateText.setText(dateSplit[1]+"月"+dateSplit[2]+"日");
 			}else{
 				dateText.setVisibility(View.INVISIBLE);
 			}
 			// Time is hidden by default and shown only for P3, P5 and P8 orders that have a send
 			// time.
 			timeText.setVisibility(View.INVISIBLE);
 			// P1 and P2 use style 2 with different messages. P3 uses style 1. P4, P5 and P8 use
 			// style 3, with P4 and P8 sharing one message.
 			if("P1".equals(order.getOrderState())){
 				applyStateStyle(2, context);
 				tipText.setText(context
 						.getString(R.string.tip_pay_state));
 			}else if("P2".equals(order.getOrderState())){
 				applyStateStyle(2, context);
 				tipText.setText(context
 						.getString(R.string.status_daichupiao));
 			}else if("P3".equals(order.getOrderState())){
 				applyStateStyle(1, context);
 				if(!StringUtils.isEmpty(order.getSendTime())){
 					timeText.setVisibility(View.VISIBLE);
 					timeText.setText(order.getSendTime());
 				}else{
 					timeText.setVisibility(View.INVISIBLE);
 				}
 				tipText.setText(context
 						.getString(R.string.get_tiket_sucess));
 			}else if("P4".equals(order.getOrderState())){
 				applyStateStyle(3, context);
 				tipText.setText(context
 						.getString(R.string.status_yituikuan));
 			}else if("P5".equals(order.getOrderState())){
 				applyStateStyle(3, context);
 				if(!StringUtils.isEmpty(order.getSendTime())){
 					timeText.setVisibility(View.VISIBLE);
 					timeText.setText(order.getSendTime());
 				}else{
 					timeText.setVisibility(View.INVISIBLE);
 				}
 				tipText.setText(context
 						.getString(R.string.status_fail_chupiao));
 			}else if("P8".equals(order.getOrderState())){
 				applyStateStyle(3, context);
 				if(!StringUtils.isEmpty(order.getSendTime())){
 					timeText.setVisibility(View.VISIBLE);
 					timeText.setText(order.getSendTime());
 				}else{
 					timeText.setVisibility(View.INVISIBLE);
 				}
 				tipText.setText(context
 						.getString(R.string.status_yituikuan));
 			}
        	 
         }
         
         /**
          * Types 1 and 2 set the container background and the tip, button, date and time colors;
          * type 3 also recolors the start and end text. Any other value changes nothing.
          */
         public void applyStateStyle(int type, Context context) {
         	//抢单成功
         	if(type == 1) {
         		container.setBackgroundResource(R.drawable.item_bg_rob_red);
                 tipText.setTextColor(context.getResources().getColor(R.color.red_light));
                 viewText.setTextColor(context.getResources().getColor(R.color.white));
                 viewText.setBackgroundResource(R.drawable.icon_btn_red);
                 dateText.setTextColor(context.getResources().getColor(R.color.red_light));
                 timeText.setTextColor(context.getResources().getColor(R.color.red_light));
         	} else if(type == 2) {
         		container.setBackgroundResource(R.drawable.item_bg_rob_yellow);
                 viewText.setTextColor(context.getResources().getColor(R.color.white));
                 tipText.setTextColor(context.getResources().getColor(R.color.yellow_ffbf00));
                 viewText.setBackgroundResource(R.drawable.icon_btn_yellow);
                 dateText.setTextColor(context.getResources().getColor(R.color.yellow_ffbf00));
                 timeText.setTextColor(context.getResources().getColor(R.color.yellow_ffbf00));
         	} else if(type == 3) {
         		container.setBackgroundResource(R.drawable.icon_bg_rob_gray);
                 viewText.setTextColor(context.getResources().getColor(R.color.gray_666666));
                 
                 startText.setTextColor(context.getResources().getColor(R.color.c_gray_737373));
                 endText.setTextColor(context.getResources().getColor(R.color.c_gray_737373));
                 tipText.setTextColor(context.getResources().getColor(R.color.c_gray_4d4d4d));
                 viewText.setBackgroundResource(R.drawable.item_btn_bai);
                 dateText.setTextColor(context.getResources().getColor(R.color.c_gray_999));
                 timeText.setTextColor(context.getResources().getColor(R.color.c_gray_999));
         	}
         }
     }
 }
