/*
 * Renders each passenger of a booking with name, formatted certificate number, ticket type and an
 * optional insurance row, and forwards every user action to the InsureListener by row position.
 * The insurance checkbox, the protocol arrow, the delete icon and, when more than one price
 * exists, the ticket-type area each call a different listener method. The adapter holds no
 * selection of its own. Checked state is read from each contact's checkbox flag on every bind, so
 * a change survives a redraw only if that flag was updated.
 */
package com.rm.bus100.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ecx.bus.R;
import com.rm.bus100.entity.ContactInfo;
import com.rm.bus100.entity.PriceInfo;
import com.rm.bus100.utils.DialogCallbacks;
import com.rm.bus100.utils.PriceUtils;
import com.rm.bus100.utils.StringUtils;

import java.util.List;

public class InsuranceContactAdapter extends BaseAdapter {
    private List<ContactInfo> contacts;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Starts as true, so the insurance row stays hidden until setHideInsureLayout(false) is called
     * and the list is redrawn.
     */
    private boolean hideInsureLayout=true;
    private DialogCallbacks.InsureListener listener;
    private List<PriceInfo> priceList;
    private boolean insureEnabled;

    public InsuranceContactAdapter(List<ContactInfo> contacts,
                                   Context context, DialogCallbacks.InsureListener listener,List<PriceInfo> priceList) {
        this.priceList=priceList;
        this.context = context;
        this.listener = listener;
        this.contacts = contacts;
        inflater = LayoutInflater.from(context);
    }
    public void setHideInsureLayout(boolean hideInsureLayout) {
        this.hideInsureLayout=hideInsureLayout;
    }

    /**
     * Neither setter here calls notifyDataSetChanged, so the new price count only affects rows
     * bound after the next redraw.
     */
    public void setPriceList(List<PriceInfo> priceList) {
        this.priceList=priceList;
    }

    @Override
    public int getCount() {
        return contacts.size();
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
    public View getView(final int position, View convertView, ViewGroup container) {
        final View view;
        final InsuranceHolder holder;
        final ContactInfo info=contacts.get(position);
        if (null == convertView) {
            holder = new InsuranceHolder();
            view = inflater.inflate(R.layout.item_contact, null);
            holder.nameText = (TextView) view.findViewById(R.id.tv_name);
            holder.idCardText = (TextView) view.findViewById(R.id.tv_idcard);
            holder.arrowDown = (ImageView) view.findViewById(R.id.iv_xialajiantou);
            holder.copyText = (TextView) view.findViewById(R.id.tv_copy);
            holder.typeText = (TextView) view.findViewById(R.id.tv_ticket_type);
            holder.deleteIcon = (ImageView) view.findViewById(R.id.iv_delete);
            holder.ticketArrowLayout = (LinearLayout) view.findViewById(R.id.ll_ticket_arrow_down_center);
            holder.insureCheck = (CheckBox) view.findViewById(R.id.insure_tv_name);
            holder.insureArrow = (ImageView) view.findViewById(R.id.insure_iv_xialajiantou);
            holder.insurePrice = (TextView) view.findViewById(R.id.insure_price);
            holder.insureLayout = (RelativeLayout) view.findViewById(R.id.rl_insure);
            view.setTag(holder);

        } else {
            holder = (InsuranceHolder) convertView.getTag();
            view = convertView;
        }
        // Visibility is set on every bind so that recycled rows follow the current flag.
        if(hideInsureLayout) {
            holder.insureLayout.setVisibility(View.GONE);
        } else {
            holder.insureLayout.setVisibility(View.VISIBLE);
        }
        holder.nameText.setText(info.getTckName());
        holder.idCardText.setText(StringUtils.formatCertNo(info.getCertNO()));
        // The fee is formatted by PriceUtils, passed through Html.fromHtml and appended as text
        // after the insurance label.
        holder.insurePrice.setText("交通意外险  ¥" +
                Html.fromHtml(PriceUtils.formatPrice(info.getInsurFee())));
        if(info.isCheckbox()) {
            holder.insureCheck.setChecked(true);
        } else {
            holder.insureCheck.setChecked(false);
        }
        // A new listener is attached on each bind so that it captures this row's position.
        holder.insureCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only presses by the user reach the listener; the setChecked call during binding
                // can fire the listener left on a recycled view by an earlier row, and this check
                // stops it.
                if(!buttonView.isPressed()) {
                    return;
                }
                listener.onCheckChanged(
                        position, isChecked);
            }
        });
        holder.insureArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.showInsureProtocol();
            }
        });

        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.removeContact(
                        position);
            }
        });

        //票型多于一种时才可选择
        if(priceList.size() > 1) {
            // With one price or fewer, the arrow is hidden and the area is made unclickable, so
            // any click listener left from an earlier bind cannot fire.
            holder.arrowDown.setVisibility(View.VISIBLE);
            holder.ticketArrowLayout.setClickable(true);

            holder.ticketArrowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // typeText is passed so that the listener can write the chosen type straight
                    // into this row.
                    listener.onTicketTypeClick(position,
                            holder.typeText);
                }
            });
        } else {
            holder.arrowDown.setVisibility(View.INVISIBLE);
            holder.ticketArrowLayout.setClickable(false);
        }
        // Normalizes the label from its last character: a type already ending in "票" is shown as
        // it is, "学" becomes "学生票", and anything else gets "票" appended, so "成人" becomes "成人票".
        String ticketTypeString = contacts.get(position).getTckType();
        if (ticketTypeString.substring(ticketTypeString.length() - 1).equals("票")) {

            holder.typeText.setText(contacts.get(position).getTckType());
        } else {
            if(ticketTypeString.equals("学")) {
                holder.typeText.setText(contacts.get(position).getTckType() + "生票");
            } else {
                holder.typeText.setText(contacts.get(position).getTckType() + "票");
            }
        }
        return view;
    }

    static class InsuranceHolder {
        TextView nameText;
        TextView idCardText;
        ImageView arrowDown ;
        TextView copyText;
        LinearLayout ticketArrowLayout;
        TextView typeText;
        ImageView deleteIcon;
        CheckBox insureCheck;
        ImageView insureArrow;
        TextView insurePrice;
        RelativeLayout insureLayout;

    }
}
