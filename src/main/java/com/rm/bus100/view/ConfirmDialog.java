/*
 * Shows a two-button confirmation dialog from the dialog_commom layout and reports the choice to
 * an optional ConfirmListener. The title, submit and cancel texts are stored by chained setters
 * and copied into the views only when onCreate runs initViews, so the setters must be called
 * before the dialog is first shown. A cancel tap calls the listener with false and then always
 * dismisses. A submit tap calls it with true and leaves dismissing to the listener, dismissing on
 * its own only when there is no listener.
 */
package com.rm.bus100.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ecx.bus.R;

/**
 * Basic confirmation dialog based on dialog_commom.xml,
 * you can override title, content, submit, cancel
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {
    private Context context;

    private String titleLabel;
    private String contentText;
    private String submitLabel;
    private String cancelLabel;


    private TextView contentView;
    private TextView titleView;
    private TextView submitView;
    private TextView cancelView;

    private ConfirmListener listener;

    public ConfirmDialog(Context context) {
        super(context);
        this.context = context;

    }

    public ConfirmDialog(Context context, int themeResId, String text) {
        super(context, themeResId);
        this.context = context;
        contentText = text;
    }

    /**
     * This is the only constructor that stores a listener; with the others the listener stays
     * null, so submit just dismisses.
     */
    public ConfirmDialog(Context context, int themeResId, String text, ConfirmListener listener) {
        super(context, themeResId);
        this.context = context;
        this.contentText = text;
        this.listener = listener;
    }

    /**
     * Applies the BaseDialogTheme_Basic style instead of the default dialog theme.
     */
    public ConfirmDialog(Context context, String text) {
        super(context, R.style.BaseDialogTheme_Basic);
        this.context = context;
        contentText = text;
    }

    protected ConfirmDialog(Context context, boolean flag, DialogInterface.OnCancelListener cancelListener) {
        super(context, flag, cancelListener);
        this.context = context;
    }

    /**
     * view initialization
     */
    private void initViews() {
        contentView = (TextView) findViewById(R.id.content);
        titleView = (TextView) findViewById(R.id.title);
        submitView = (TextView) findViewById(R.id.submit);
        submitView.setOnClickListener(this);
        cancelView = (TextView) findViewById(R.id.cancel);
        cancelView.setOnClickListener(this);

        // Content is set even when null, and the constructors without a text argument leave
        // contentText null.
        contentView.setText(contentText);

        // A null or empty label keeps whatever text the layout gives that view.
        if (!TextUtils.isEmpty(submitLabel)) {
            submitView.setText(submitLabel);
        }
        if (!TextUtils.isEmpty(cancelLabel)) {
            cancelView.setText(cancelLabel);
        }

        if (!TextUtils.isEmpty(titleLabel)) {
            titleView.setText(titleLabel);
        }
    }

    // Setters

    public ConfirmDialog setCancelText(String cancelText) {
        this.cancelLabel = cancelText;
        return this;
    }

    public ConfirmDialog setSubmitText(String submitText) {
        this.submitLabel = submitText;
        return this;
    }

    public ConfirmDialog setTitleText(String titleText) {
        this.titleLabel = titleText;
        return this;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.cancel) {
            if (listener != null)
                listener.onResult(this, false);
            dismiss();
        } else if (view.getId() == R.id.submit){
            if (listener != null)
                listener.onResult(this, true);
            else
                dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_commom);
        // Touches outside the window never close this dialog.
        setCanceledOnTouchOutside(false);
        initViews();
    }

    public interface ConfirmListener {
        void onResult(Dialog dialog, boolean confirm);
    }
}
