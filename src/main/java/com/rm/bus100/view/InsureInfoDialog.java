/*
 * Shows a small dialog with the insured passenger's name, the insuring company and the policy
 * number, all read from a ContactInfo, plus a back label that dismisses it. The content is built
 * in onCreate, which runs when the dialog is first shown. The window is then fixed at 250 by 165
 * dp.
 */
package com.rm.bus100.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.garrefen.paysdk.util.DensityUtils;
import com.ecx.bus.R;
import com.rm.bus100.entity.ContactInfo;
import com.rm.bus100.entity.response.OrderInfoResponseBean;
import com.rm.bus100.utils.StringUtils;

/**
 * 承保公司等对话框
 */
public class InsureInfoDialog extends Dialog {

    private Context context;
    private TextView passengerText;
    private TextView companyText;
    private TextView flightNumberText;
    private TextView backText;

    /**
     * onCreate reads this field with no null check, and only the four-argument constructor sets
     * it, so that constructor must be used before the dialog is shown.
     */
    private ContactInfo contact;
    private OrderInfoResponseBean orderInfo;
    private View contentView;

    public InsureInfoDialog(Context context) {
        super(context);
        this.context = context;
    }

    public InsureInfoDialog(Context context, int theme, ContactInfo info,
                            OrderInfoResponseBean orderInfo) {
        super(context, theme);
        this.context = context;
        this.contact = info;
        this.orderInfo = orderInfo;
    }

    public InsureInfoDialog(Context context, boolean cancelable,
                            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = LayoutInflater.from(context).inflate(
                R.layout.dialog_insure_info, null);

        passengerText = (TextView) contentView.findViewById(R.id.dialog_insure_passenger);
        companyText = (TextView) contentView.findViewById(R.id.dialog_insure_company);
        flightNumberText = (TextView) contentView.findViewById(R.id.dialog_insure_insure_flownumber);
        backText = (TextView) contentView.findViewById(R.id.dialog_insure_back);

        // 被保险人
        passengerText.setText("被保人：" + contact.getTckName());

        // 承保单位
        if (StringUtils.isEmpty(contact.getInsurCompany())) {
            companyText.setText("承保单位：暂无");

        } else {
            companyText.setText("承保单位：" + contact.getInsurCompany());

        }

        // 保单号
        if (StringUtils.isEmpty(contact.getInsurId())) {
            flightNumberText.setText("保单号：暂无");
        } else {
            flightNumberText.setText("保单号：" + contact.getInsurId());
        }
        backText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dismiss();
            }
        });

        setContentView(contentView);

        Window dialogWindow = getWindow();
        // lp is the window's attribute object; setAttributes pushes the new width and height back
        // so the window resizes.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        // Sizes are given in dp and converted to pixels for the current screen, so the dialog
        // keeps the same physical size across screen densities.
        lp.width = DensityUtils.dpToPx(context, 250.0F);

        lp.height = DensityUtils.dpToPx(context, 165.0F);
        dialogWindow.setAttributes(lp);
    }
}
