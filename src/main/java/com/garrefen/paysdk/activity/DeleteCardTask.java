/*
 * Removes a bound bank card in the background for MyBankCardDetailsActivity, using that activity's
 * shared loading dialog, which is created on first use, shown before the request and dismissed
 * afterwards. On success it hands the card's position and isAorB back with result code 2 and
 * closes the activity; on failure it shows a retry toast and leaves the screen open.
 */
package com.garrefen.paysdk.activity;

import android.content.Intent;
import android.widget.Toast;

import com.garrefen.paysdk.listener.RequestHandler;
import com.garrefen.paysdk.parser.PayCodeParser;
import com.garrefen.paysdk.fragment.MyBankCardFragment;
import com.garrefen.paysdk.view.dialog.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

class DeleteCardTask extends BaseActivity.BaseAsyncTask<String> {
	final MyBankCardDetailsActivity activity;

	DeleteCardTask(MyBankCardDetailsActivity activity) {
		// A qualified super call is required because BaseAsyncTask is an inner class of
		// BaseActivity and needs an enclosing instance.
		activity.super();
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (activity.loadingDialog == null) {
			activity.loadingDialog = new LoadingDialog(activity);
		}
		activity.loadingDialog.show();
	}
	@Override
	protected Object doInBackground(String... params) {
		RequestHandler handler = new PayCodeParser();
		Map<String, String> maps = new HashMap<String, String>();
		// params must hold the URL, user identifier and binding card id in that order; fewer than
		// three entries throws.
		maps.put("userIdentifier", params[1]);
		maps.put("bindingCardId", params[2]);
		Object object = handler.request(params[0], maps,
				activity);
		return object;
	}
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		if (result == null || result.equals("1")) {
			activity.loadingDialog.dismiss();
			Toast.makeText(activity.getApplicationContext(), "删除银行卡失败，请重试", Toast.LENGTH_SHORT).show();
		}else{
			Intent intent = new Intent(activity,MyBankCardFragment.class);
			intent.putExtra("position", activity.position);
			intent.putExtra("isAorB", activity.isAorB);
			activity.setResult(2, intent);
			activity.finish();
			activity.loadingDialog.dismiss();
		}
	}
}
