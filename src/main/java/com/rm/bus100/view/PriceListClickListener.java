/*
 * Opens the titled ticket-type picker over priceList, seeded with the text view's current text,
 * and passes a PriceSelectListener that shows the chosen entry's ticket type name in that text
 * view.
 */
package com.rm.bus100.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.List;

final class PriceListClickListener implements View.OnClickListener {
    final Context context;
    final TextView textView;
    final List priceList;

    PriceListClickListener(Context context, TextView textView, List list) {
        this.context = context;
        this.textView = textView;
        this.priceList = list;
    }

    @Override
    public void onClick(View view) {
        DialogFactory.showTitledTicketTypeDialog(this.context, this.textView.getText().toString(), this.priceList, new PriceSelectListener(this));
    }
}
