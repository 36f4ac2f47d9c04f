/*
 * Static helpers that show popups over an Activity. Each dims the whole activity window to alpha
 * 0.5 while its popup is shown; on dismiss it restores alpha 1.0 and calls the given
 * PopupDismissListener, which must not be null. showOrderDetails fills an order summary and a
 * grouped list of full-price tickets, and showDiscountDetails shows one discount row and a ticket
 * list. Both return null, so the popup is reached only through its own dismiss handling.
 */
package com.rm.bus100.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ecx.bus.R;
import com.rm.bus100.adapter.TicketDetailAdapter;
import com.rm.bus100.entity.ContactInfo;
import com.rm.bus100.entity.Discount;
import com.rm.bus100.entity.UpMoreInfo;
import com.rm.bus100.entity.response.OrderInfoResponseBean;
import com.rm.bus100.utils.PayTextUtils;
import com.rm.bus100.utils.PriceUtils;

import com.rm.bus100.listener.PopupDismissListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PopupHelper {
    /**
     * The context is cast to Activity, so any other context throws ClassCastException; the alpha
     * applies to the whole window, not to the view passed in.
     */
    public static void setWindowAlpha(final Context context, final View view, final float alpha) {
        Activity activity = (Activity) context;
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        layoutParams.alpha = alpha;
        activity.getWindow().setAttributes(layoutParams);
    }

    public static PopupWindow showOrderDetails(final Context context, final View anchor, OrderInfoResponseBean orderInfoResponseBean, final PopupDismissListener listener) {
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height; true makes the popup
        // focusable.
        final PopupWindow popupWindow = new PopupWindow(LayoutInflater.from(context).inflate(R.layout.pop_order_details, null, false), -1, -2, true);
        RelativeLayout hongbaoLayout = (RelativeLayout) popupWindow.getContentView().findViewById(R.id.rl_hongbao);
        RelativeLayout passwordLayout = (RelativeLayout) popupWindow.getContentView().findViewById(R.id.rl_collect_tickets_password);
        TextView jianmoneyText = (TextView) popupWindow.getContentView().findViewById(R.id.tv_jian_money);
        TextView orderNumText = (TextView) popupWindow.getContentView().findViewById(R.id.tv_order_num);
        TextView payTypeText = (TextView) popupWindow.getContentView().findViewById(R.id.tv_pay_type);
        TextView passwordText = (TextView) popupWindow.getContentView().findViewById(R.id.tv_collect_tickets_password);
        TextView tipText = (TextView) popupWindow.getContentView().findViewById(R.id.tv_wenxintishi);
        ImageButton shouqiButton = (ImageButton) popupWindow.getContentView().findViewById(R.id.ib_shouqi_jiantou);
        PayTextUtils.setOrderNoText(context, orderInfoResponseBean.getOrderId(), orderInfoResponseBean.getSubOrderId(), orderNumText);
        PayTextUtils.setPayChannelText(orderInfoResponseBean.getPayType(), payTypeText);
        // The pickup password row is hidden when the password is null or empty.
        if (orderInfoResponseBean.getTckPassword() == null || orderInfoResponseBean.getTckPassword().equals("")) {
            passwordLayout.setVisibility(View.GONE);
        } else {
            passwordText.setText(orderInfoResponseBean.getTckPassword());
        }
        // The discount row is hidden only for null or the exact string "0"; any other text, such
        // as "0.00", is shown with a minus sign.
        if (orderInfoResponseBean.getDiscountAmount() == null || orderInfoResponseBean.getDiscountAmount().equals("0")) {
            hongbaoLayout.setVisibility(View.GONE);
        } else {
            jianmoneyText.setText("-¥" + PriceUtils.formatPrice(orderInfoResponseBean.getDiscountAmount()));
        }
        // Highlights the first line of the SMS reminder, which must not be null: newlines become
        // <br>, and the text up to the first <br> (the whole text if there is none) is wrapped in
        // a font tag. E.g. "Line A\nLine B" gives tipEnd 6 and "<font color = '#ff5200'>Line
        // A</font><br>Line B". replaceAll reads that first line as a regular expression, so the
        // result assumes it holds no regex metacharacters.
        String tip = orderInfoResponseBean.getSmsRemind().replaceAll("\n", "<br>");
        int tipEnd = tip.indexOf("<br>") < 0 ? tip.length() : tip.indexOf("<br>");
        tipText.setText(Html.fromHtml(tip.replaceAll(tip.substring(0, tipEnd), "<font color = '#ff5200'>" + tip.substring(0, tipEnd) + "</font>")));
        shouqiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // 1 is INPUT_METHOD_NEEDED and 16 is SOFT_INPUT_ADJUST_RESIZE, so the window resizes when
        // the keyboard opens.
        popupWindow.setInputMethodMode(1);
        popupWindow.setSoftInputMode(16);
        popupWindow.setFocusable(true);
        // A non-null background lets outside touches and the back key dismiss a PopupWindow on
        // older platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Dimming happens before the popup is shown and is undone only in the dismiss listener
        // below.
        setWindowAlpha(context, anchor, 0.5f);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                PopupHelper.setWindowAlpha(context, anchor, 1.0f);
                listener.onPopupDismissed();
            }
        });
        ListView lvDetails = (NoScorllListView) popupWindow.getContentView().findViewById(R.id.lv_ticket_details);
        List<ContactInfo> detailList = orderInfoResponseBean.getDetailList();
        List<String> detailTypeList = new ArrayList();
        Map<String, UpMoreInfo> detailMap = new HashMap();
        List<UpMoreInfo> upMoreInfoList = new ArrayList();
        // Groups tickets by type: the first ticket of a type creates an entry with its price and
        // count 1, and later tickets of that type only raise the count, keeping the first price.
        // detailTypeList records the types already seen. E.g. types A, A, B give A count 2 and B
        // count 1.
        for (ContactInfo info : detailList) {
            UpMoreInfo upMoreInfo;
            if (!detailTypeList.contains(info.getTckType())) {
                detailTypeList.add(info.getTckType());
                upMoreInfo = new UpMoreInfo();
                upMoreInfo.setType(info.getTckType());
                upMoreInfo.setPrice(info.getPrice());
                upMoreInfo.setCount(1);
            } else {
                upMoreInfo = (UpMoreInfo) detailMap.get(info.getTckType());
                upMoreInfo.setCount(upMoreInfo.getCount() + 1);
            }
            detailMap.put(info.getTckType(), upMoreInfo);
        }
        // Only types whose name contains "全" are listed, in HashMap iteration order rather than
        // ticket order; other types are counted but not shown.
        for (Object key : detailMap.keySet()) {
            String tickType = (String) key;
            if (tickType.contains("全")) {
                upMoreInfoList.add(detailMap.get(tickType));
            }
        }
        lvDetails.setAdapter(new TicketDetailAdapter(context, upMoreInfoList, 1));
        popupWindow.showAsDropDown(anchor);
        return null;
    }

    /**
     * Shows one discount row: aid "2" makes ll_yhq_shoudan visible, and any other aid makes
     * ll_yhq_yhq visible with the formatted money. A null discount leaves both rows as the layout
     * defines them; a non-null discount needs a non-null aid.
     */
    public static PopupWindow showDiscountDetails(final Context context, final View anchor, Discount younghdDiscount, List<UpMoreInfo> upMoreInfoList, final PopupDismissListener listener) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.dialog_ticket_details, null, false);
        RelativeLayout ll_shoudang = (RelativeLayout) convertView.findViewById(R.id.ll_yhq_shoudan);
        RelativeLayout ll_yhq = (RelativeLayout) convertView.findViewById(R.id.ll_yhq_yhq);
        TextView tv_yhq_price_2 = (TextView) convertView.findViewById(R.id.tv_yhq_price_2);
        if (younghdDiscount != null) {
            if (younghdDiscount.aid.equals("2")) {
                ll_shoudang.setVisibility(View.VISIBLE);
            } else {
                ll_yhq.setVisibility(View.VISIBLE);
                tv_yhq_price_2.setText(PriceUtils.formatAmount(younghdDiscount.money));
            }
        }
        final PopupWindow popupWindow = new PopupWindow(convertView, -1, -2, true);
        popupWindow.setInputMethodMode(1);
        popupWindow.setSoftInputMode(16);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        setWindowAlpha(context, anchor, 0.5f);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                PopupHelper.setWindowAlpha(context, anchor, 1.0f);
                listener.onPopupDismissed();
            }
        });
        ((NoScorllListView) convertView.findViewById(R.id.lv_ticket_details)).setAdapter(new TicketDetailAdapter(context, upMoreInfoList));
        // Shown at the bottom of the window holding the anchor, raised by the anchor's height.
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, anchor.getHeight());
        return null;
    }
}
