/*
 * Applies a ticket-type choice: the index goes into the shared
 * DialogFactory.selectedTicketTypeIndex and the text view shows that PriceInfo's type name; every
 * entry of priceList must be a PriceInfo or the cast throws.
 */
package com.rm.bus100.view;

import com.rm.bus100.entity.PriceInfo;
import com.rm.bus100.utils.DialogCallbacks;

class PriceSelectListener implements DialogCallbacks.OnSelectListener {
    final PriceListClickListener parent;

    PriceSelectListener(PriceListClickListener priceListClickListener) {
        this.parent = priceListClickListener;
    }

    @Override
    public void onSelected(int i) {
        DialogFactory.selectedTicketTypeIndex = i;
        this.parent.textView.setText(((PriceInfo) this.parent.priceList.get(i)).getTckTypeName());
    }
}
