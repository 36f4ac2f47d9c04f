/*
 * Loads the card list in the background for MyBankCardActivity. onPreExecute shows the activity's
 * loading dialog and doInBackground sends userIdentifier to the URL through MyBankCardParser.
 * onPostExecute then adds NoneMyBankCardFragment when there are no credit or debit cards, and
 * MyBankCardFragment for the mobile number otherwise.
 */
package com.garrefen.paysdk.activity;

import com.garrefen.paysdk.R;
import com.garrefen.paysdk.bean.MyBankCardInfo;
import com.garrefen.paysdk.listener.RequestHandler;
import com.garrefen.paysdk.parser.MyBankCardParser;
import com.garrefen.paysdk.fragment.MyBankCardFragment;
import com.garrefen.paysdk.fragment.NoneMyBankCardFragment;
import com.garrefen.paysdk.view.dialog.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

class MyBankCardLoadTask extends BaseActivity.BaseAsyncTask<String> {

	final MyBankCardActivity activity;

	MyBankCardLoadTask(MyBankCardActivity myBankCardActivity) {
		// Qualified superclass call, needed because BaseAsyncTask is an inner class of
		// BaseActivity.
		myBankCardActivity.super();
		this.activity = myBankCardActivity;
	}

	@Override
	protected Object doInBackground(String... params) {

		RequestHandler handler = new MyBankCardParser();
		Map<String, String> map = new HashMap<String, String>();
		// params[1] is the mobile number and params[0] is the request URL.
		map.put("userIdentifier", params[1]);

		return handler.request(params[0], map, activity);
	}

	@Override
	protected void onPostExecute(Object obj) {
		super.onPostExecute(obj);
		// A null result returns before any fragment is added or the dialog is dismissed.
		if (obj == null)
			return;
		activity.setCardInfo((MyBankCardInfo) obj);
		// Both lists must be non-null. An empty credit list plus an empty debit list selects the
		// no-cards fragment.
		if (activity.getCardInfo().getCredits().size() == 0
				&& activity.getCardInfo().getDebits().size() == 0) {
			activity.getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_mybankcard, new NoneMyBankCardFragment())
					.commit();
		} else {
			activity.getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.fragment_mybankcard,
							MyBankCardFragment.newInstance(activity.getMobile()))
					.commit();
		}
		// Relies on onPreExecute having created loadingDialog, so it is never null here.
		activity.loadingDialog.dismiss();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (activity.loadingDialog == null) {
			activity.loadingDialog = new LoadingDialog(activity);
		}
		activity.loadingDialog.show();
	}
}
