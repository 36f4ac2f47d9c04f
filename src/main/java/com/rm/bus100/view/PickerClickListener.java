/*
 * Opens the paper-type picker seeded with the text view's current text, and passes a
 * PickerSelectListener that writes the chosen entry of options back into that text view.
 */
package com.rm.bus100.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

final class PickerClickListener implements View.OnClickListener {
    final Context context;
    final TextView textView;
    final String[] options;

    PickerClickListener(Context context, TextView textView, String[] strArr) {
        this.context = context;
        this.textView = textView;
        this.options = strArr;
    }

    @Override
    public void onClick(View view) {
        DialogFactory.showPaperTypeDialog(this.context, this.textView.getText().toString(), new PickerSelectListener(this));
    }
}
