/*
 * Base fragment holding one LoadingDialog, created on first show and released on dismiss.
 */
package com.rm.bus100.fragment;

import android.support.v4.app.Fragment;

import com.rm.bus100.view.LoadingDialog;

public class BaseFragment extends Fragment{
    protected LoadingDialog loadingDialog = null;

    protected void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Nulling it makes the next show build a new dialog.
            loadingDialog = null;
        }
    }

    protected void showLoading() {
        showLoadingWithMessage("");
    }

    protected void showLoadingWithMessage(String message) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.show(getActivity(), false);
        }
        loadingDialog.setTitle("");
        loadingDialog.setMessage(message);
        // Skipped when already visible, so repeated calls only update the message.
        if (!loadingDialog.isShowing())
            loadingDialog.show();
    }
}
