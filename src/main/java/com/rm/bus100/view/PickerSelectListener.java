/*
 * Applies a paper-type choice: the shared DialogFactory.certTypeCode becomes the one-based index
 * and the text view shows options at that index, e.g. index 2 gives code "3".
 */
package com.rm.bus100.view;

import com.rm.bus100.utils.DialogCallbacks;

class PickerSelectListener implements DialogCallbacks.OnSelectListener {
    final PickerClickListener parent;

    PickerSelectListener(PickerClickListener pickerClickListener) {
        this.parent = pickerClickListener;
    }

    @Override
    public void onSelected(int i) {
        DialogFactory.certTypeCode = (i + 1) + "";
        this.parent.textView.setText(this.parent.options[i]);
    }
}
