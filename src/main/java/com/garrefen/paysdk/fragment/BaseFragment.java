/*
 * Gives the SDK's pay fragments a shared message path and a shared content view. Subclasses pass
 * text to showDialogMessage, whose handler dismisses any loading dialog and, unless dialogBlocked
 * is set, shows the text in a confirm dialog. One inflated view is kept in a static field for
 * reuse and cleared in onDestroy.
 */
package com.garrefen.paysdk.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;

import com.garrefen.paysdk.listener.PayCallback;
import com.garrefen.paysdk.view.dialog.ConfirmDialog;
import com.garrefen.paysdk.view.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFragment extends Fragment implements
        View.OnClickListener, PayCallback {

    /**
     * Static, so one view serves all instances; subclasses return it instead of inflating again
     * until onDestroy resets it to null.
     */
    public static View fragmentView = null;

    public static List<Activity> activityStack = new ArrayList<Activity>();

    public LoadingDialog loadingDialog;
    public ConfirmDialog currentDialog;

    public boolean isLoaded;

    public static final int MSG_HIDE_DIALOG = 0x111110;
    public static final int MSG_SHOW_DIALOG = 0x111111;

    public static boolean dialogBlocked = false; // when set, messages are not shown in a dialog

    /**
     * A Handler made without a Looper runs its messages on the thread that created the fragment.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (loadingDialog != null)
                loadingDialog.dismiss();
            if (!dialogBlocked) {
                // A dialog still on screen is kept and shown again, so text from a newer message
                // does not replace it.
                if (currentDialog == null)
                    currentDialog = new ConfirmDialog(getActivity(),
                            (String) msg.obj, true);
                else if (!currentDialog.isShowing())
                    currentDialog = new ConfirmDialog(getActivity(),
                            (String) msg.obj, true);
                currentDialog.show();
            }
        }
    };

    public void showDialogMessage(String message) {
        // The handler reads only obj; arg1 is not checked.
        Message msg = Message.obtain();
        msg.arg1 = MSG_SHOW_DIALOG;
        msg.obj = message;
        handler.sendMessage(msg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        fragmentView = null;
    }

    protected abstract class BackgroundTask<Params> extends
            AsyncTask<Params, Void, Object> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        public final AsyncTask<Params, Void, Object> startTask(Params... params) {
            return null;

        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);

        }
    }

}
