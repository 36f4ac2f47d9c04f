/*
 * Builds and shows the app's pop-up dialogs for QR and barcode display, sharing, ticket and ID
 * type picking, refund and rebooking, passenger entry, shift filtering, grab-ticket station and
 * time choices, and generic prompts. Most show methods follow the same order: create a Dialog with
 * a style, inflate a layout into it, find its views, attach click, item or text listeners, size
 * and place the window, call show(), and return the dialog. User choices go back through the
 * callback or listener passed in, or are written straight into the lists and objects the caller
 * passed. A few static fields hold state for the dialog being built: the filter dialog's expanded
 * sections, the add-contact ticket index and certificate code, and the edit-friend certificate
 * selection. A second dialog of the same kind would share and overwrite those fields. Several
 * methods cast the Context to Activity to read display metrics, so they need an Activity context.
 */
package com.rm.bus100.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ecx.bus.R;
import com.rm.bus100.adapter.ChangeShiftAdapter;
import com.rm.bus100.adapter.ChangeTicketAdapter;
import com.rm.bus100.adapter.ChangeTimeAdapter;
import com.rm.bus100.adapter.ContactListAdapter;
import com.rm.bus100.adapter.PassengerAdapter;
import com.rm.bus100.adapter.RobStationAdapter;
import com.rm.bus100.adapter.SendTimeAdapter;
import com.rm.bus100.adapter.SingleChoiceAdapter;
import com.rm.bus100.adapter.TicketTypeAdapter;
import com.rm.bus100.app.AppEnvironment;
import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.entity.BusShiftInfo;
import com.rm.bus100.entity.ChangeTimeInfo;
import com.rm.bus100.entity.Company;
import com.rm.bus100.entity.ContactInfo;
import com.rm.bus100.entity.Discount;
import com.rm.bus100.entity.FilterInfo;
import com.rm.bus100.entity.FriendInfo;
import com.rm.bus100.entity.PriceInfo;
import com.rm.bus100.entity.RobStationInfo;
import com.rm.bus100.entity.StationInfo;
import com.rm.bus100.entity.TextInfo;
import com.rm.bus100.entity.TimeSlot;
import com.rm.bus100.entity.UpMoreInfo;
import com.rm.bus100.entity.response.OrderInfoResponseBean;
import com.rm.bus100.utils.BarcodeUtils;
import com.rm.bus100.utils.DialogCallbacks.ActionListener;
import com.rm.bus100.utils.DialogCallbacks.AddContactCallback;
import com.rm.bus100.utils.DialogCallbacks.ConfirmCallback;
import com.rm.bus100.utils.DialogCallbacks.ConfirmListener;
import com.rm.bus100.utils.DialogCallbacks.ContactCallback;
import com.rm.bus100.utils.DialogCallbacks.ContactListCallback;
import com.rm.bus100.utils.DialogCallbacks.ContactSelectCallback;
import com.rm.bus100.utils.DialogCallbacks.FilterCallback;
import com.rm.bus100.utils.DialogCallbacks.FriendCallback;
import com.rm.bus100.utils.DialogCallbacks.IndexCallback;
import com.rm.bus100.utils.DialogCallbacks.StationCallback;
import com.rm.bus100.utils.DialogCallbacks.TimeBucketCallback;
import com.rm.bus100.utils.DialogCallbacks.TimeCallback;
import com.rm.bus100.utils.DialogCallbacks.UnfocusCallback;
import com.rm.bus100.utils.IdCardUtils;
import com.rm.bus100.utils.IdCardUtils2;
import com.rm.bus100.utils.ScreenUtils;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtils;
import com.rm.bus100.listener.ContactPicker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Turns off lint's API-level check for the whole class, which covers calls such as
 * View.setBackground that need a newer platform level than the minimum.
 */
@SuppressLint("NewApi")
public class DialogFactory {

	/**
	 * Expansion flags for the three collapsible sections of the shift filter dialog: send time,
	 * station and company. Clicking a section header collapses the other two and toggles its own.
	 * Because they are static and not reset when a filter dialog is built, their values carry over
	 * from the previous dialog.
	 */
	static boolean sendTimeExpanded;
	static boolean stationExpanded;
	static boolean companyExpanded;

	/***
	 * 二维码显示
	 * 
	 * @param context
	 * @param code：二维码内容
	 * @return
	 */
	public static Dialog showQrCodeDialog(Context context, String code,
			boolean cancelable) {
		// Returns null instead of a dialog when the code is empty, so callers must check the
		// result before using it.
		if (StringUtils.isEmpty(code))
			return null;

		final Dialog dialog = new Dialog(context, R.style.buyTicketInform);
		View main = LayoutInflater.from(context).inflate(
				R.layout.dialog_qrcode, null);

		// A touch outside the window closes the dialog; the button below is the only other way to
		// close it.
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(main);
		TextView tvButton = (TextView) main.findViewById(R.id.btn_confirm);
		TextView tvContent = (TextView) main.findViewById(R.id.tv_content);
		RelativeLayout rl_container = (RelativeLayout) main
				.findViewById(R.id.rl_container);
		ImageView iv_bar = (ImageView) main.findViewById(R.id.iv_bar);
		ImageView iv_qr = (ImageView) main.findViewById(R.id.iv_qr);
		// Both code images are built inside one try block. If either fails, the exception is
		// ignored and the dialog still opens, with whatever steps finished before the failure
		// already applied.
		try {
			// Renders the QR code as a 300 dp square bitmap, with dp converted to pixels for the
			// current screen density.
			iv_qr.setImageBitmap(BarcodeUtils.createQrCode(code,
					ScreenUtils.dp2px(context, 300),
					ScreenUtils.dp2px(context, 300)));
			// Spaces out the code for display by putting a space before each element that
			// split("") returns, so "123" reads " 1 2 3".
			StringBuffer stringBuffer = new StringBuffer();
			String[] ss = code.split("");
			for (int i = 0; i < ss.length; i++) {
				stringBuffer.append(" " + ss[i]);
			}
			tvContent.setText(stringBuffer);
			// The barcode view is resized in code to 120 dp high and the full screen width in raw
			// pixels before its bitmap is set.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_bar
					.getLayoutParams();
			layoutParams.height = ScreenUtils
					.dp2px(context, 120);
			layoutParams.width = AppEnvironment.screenWidth;
			iv_bar.setLayoutParams(layoutParams);
			// The barcode bitmap width is the screen width minus 300 raw pixels (not dp), with a
			// height of 200 dp; the ImageView scales it into the 120 dp slot set above.
			iv_bar.setImageBitmap(BarcodeUtils.createBarcodeBitmap(context,
					code, AppEnvironment.screenWidth-300,
					ScreenUtils.dp2px(context, 200), false));
		} catch (Exception e) {
		}

		tvButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		Window window = dialog.getWindow();
		LayoutParams lp = window.getAttributes();
		// The factors 5/5 and 4/4 leave the dialog at the full screen width and height.
		// Multiplying before dividing keeps the integer result exact.
		lp.width = ScreenUtils.getScreenWidth(context) * 5 / 5;
		lp.height = ScreenUtils.getScreenHeight(context) * 4 / 4;
		window.setAttributes(lp);

		dialog.show();

		return dialog;
	}
	
	/**
	 * params[0] picks the look. Four fixed result strings each set a success or failure icon, a
	 * colour and the same text. "succOrFail" uses the success look with params[1] as its text, so
	 * it needs at least two arguments. Any other value leaves the layout's default icon and text.
	 * Calling with no arguments throws ArrayIndexOutOfBoundsException.
	 */
	public static Dialog showTicketResultDialog(final Context context,
			String... params) {
		final Dialog dialog = new Dialog(context, R.style.dialogTranslucent);
		View main = LayoutInflater.from(context).inflate(
				R.layout.dialog_little_toast, null);
		dialog.setContentView(main);
		ImageView iv_icon = (ImageView) main
				.findViewById(R.id.iv_icon_tuigai);
		TextView tv_content = (TextView) main.findViewById(R.id.tv_ituigai);
		// Compares refund success and failure first, then rebooking success and failure. Success
		// uses opaque yellow 0xFFFFCC00; failure uses opaque red 0xFFFF4545.
		if(params[0].equals("退票成功")){
			iv_icon.setBackground(context.getResources().getDrawable(
					R.drawable.tuigai_succ));
			tv_content.setTextColor(0xFFFFCC00);
			tv_content.setText("退票成功");
		}else if(params[0].equals("退票失败")){
			iv_icon.setBackground(context.getResources().getDrawable(
					R.drawable.tuigai_fail));
			tv_content.setTextColor(0xFFFF4545);
			tv_content.setText("退票失败");
		}else if(params[0].equals("改签成功")){
		
			iv_icon.setBackground(context.getResources().getDrawable(
					R.drawable.tuigai_succ));
			tv_content.setTextColor(0xFFFFCC00);
			tv_content.setText("改签成功");
		}else if(params[0].equals("改签失败")){
			
			iv_icon.setBackground(context.getResources().getDrawable(
					R.drawable.tuigai_fail));
			tv_content.setTextColor(0xFFFF4545);
			tv_content.setText("改签失败");
		}else if(params[0].equals("succOrFail")){
			
			iv_icon.setBackground(context.getResources().getDrawable(
					R.drawable.tuigai_succ));
			tv_content.setTextColor(0xFFFFCC00);
			tv_content.setText(params[1]);
		}
		
		// Closes the toast-like dialog after five seconds on a plain background thread.
		// Dialog.dismiss can be called off the UI thread because it hands the work to the dialog's
		// own handler, and it does nothing if the user has already closed the dialog.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				dialog.dismiss();
			}
		}).start();

		dialog.show();
		return dialog;

	}
	
	/**
	 * The cancelable argument is not read. Back cannot close the dialog, and tapping either share
	 * target reports to the listener but leaves the dialog open, so only the cancel button closes
	 * it.
	 */
	public static Dialog showWechatShareDialog(boolean cancelable,
			final Context context, final ActionListener listener) {
		final Dialog dialog = new Dialog(context, R.style.dialogHint);
		dialog.setCancelable(false);
		View main = LayoutInflater.from(context).inflate(
				R.layout.dialog_share_new, null);
		dialog.setContentView(main);

		ViewGroup ll_wx_friend = (ViewGroup) main
				.findViewById(R.id.ll_wx_friend);
		ViewGroup ll_wx_pyq = (ViewGroup) main.findViewById(R.id.ll_wx_pyq);

		Button btn_cancel = (Button) main.findViewById(R.id.btn_cancel);

		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		ll_wx_friend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null listener makes this tile do nothing instead of throwing.
				if (listener != null) {
					listener.onWeixin();
				}
			}
		});
		
		ll_wx_pyq.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onWeixinPyq();
				}
			}
		});

		Window window = dialog.getWindow();
		LayoutParams lp = window.getAttributes();
		// The width is three quarters of the screen; the height comes from the layout.
		lp.width = ScreenUtils.getScreenWidth(context) * 3 / 4;
		window.setAttributes(lp);

		dialog.show();
		return dialog;
	}

	/**
	 * Receives the view that was clicked, so one implementation can tell the close button from the
	 * "all" button by its id.
	 */
	public interface NoTicketListener {
		public void onAction(View v);
	}

	/**
	 * Back cannot close this dialog. Both buttons call listener.onAction and then dismiss, so the
	 * listener must not be null.
	 */
	public static Dialog showNoTicketDialog(Context context,
			final NoTicketListener listener) {
		final Dialog dialog = new Dialog(context, R.style.dialogHint);
		dialog.setCancelable(false);
		View main = LayoutInflater.from(context).inflate(
				R.layout.dialog_no_ticket, null);
		dialog.setContentView(main);

		Button btn_all = (Button) main.findViewById(R.id.btn_all);
		ImageButton ib_close = (ImageButton) main.findViewById(R.id.ib_close);

		ib_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onAction(v);
				dialog.dismiss();
			}
		});
 
		btn_all.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onAction(v);
				dialog.dismiss();
			}
		});

		Window window = dialog.getWindow();
		LayoutParams lp = window.getAttributes();
		lp.width = ScreenUtils.getScreenWidth(context) * 4 / 5;
		window.setAttributes(lp);

		dialog.show();
		return dialog;
	}

	/**
	 * Bottom-sheet form for adding a passenger, with name, certificate number, phone and ticket
	 * type. The confirm button is greyed and disabled until the field lengths pass the watchers'
	 * rule. Confirm then validates the fields, builds a ContactInfo with the chosen price and
	 * gives it to addContactCallback.onAdd without closing the dialog, so the caller decides when
	 * to close it through the returned reference.
	 */
	public static Dialog showAddContactDialog(final Context context,
			List<PriceInfo> priceList,
			AddContactCallback addContactCallback) {
		final Dialog dialog = new Dialog(context, R.style.DialogStyle);
		dialog.setCancelable(false);

		View main = LayoutInflater.from(context).inflate(
				R.layout.dialog_add_contact, null);
		dialog.setContentView(main);

		TextView tv_cancel = (TextView) main.findViewById(R.id.cancel);
		TextView tv_confirm = (TextView) main.findViewById(R.id.confirm);
		EditText edt_name = (EditText) main.findViewById(R.id.edt_name);
		EditText edt_idCard = (EditText) main.findViewById(R.id.edt_id_card);
		TextView tv_idCard = (TextView) main.findViewById(R.id.tv_id_card);
		TextView tv_ticket_type = (TextView) main
				.findViewById(R.id.tv_ticket_type);
		EditText edt_phone = (EditText) main.findViewById(R.id.edt_phone);
		LinearLayout ll_papers_arrow_down = (LinearLayout) main
				.findViewById(R.id.ll_papers_arrow_down);

		// Shows the first ticket type as the default, so priceList must hold at least one entry or
		// get(0) throws.
		tv_ticket_type.setText(priceList.get(0).getTckTypeName());
		// Resets the shared static state for this dialog: ticket index 0 and certificate code "1",
		// which maps to the first entry of arr_papers.
		selectedTicketTypeIndex = 0;
		certTypeCode = "1";

		String[] papers = context.getResources().getStringArray(
				R.array.arr_papers);
		// Certificate codes are 1-based indexes into arr_papers: code "1" shows papers[0].
		tv_idCard.setText(papers[Integer.parseInt(certTypeCode) - 1]);
		if (priceList != null) {
			if (priceList.size() < 2)
				tv_ticket_type.setClickable(false);
			tv_ticket_type.setClickable(true);
		}

		// Hands the certificate label and the papers array to PickerClickListener, which handles
		// taps on the certificate-type arrow.
		ll_papers_arrow_down.setOnClickListener(new PickerClickListener(
				context, tv_idCard, papers));
		// Strips characters that StringUtils.removeSpecialChars rejects. When the text changes it
		// rewrites the field and moves the cursor to the end. setText fires this watcher again,
		// but on that pass the cleaned text equals its own cleaned form, so the rewrite does not
		// repeat.
		edt_name.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String temp = edt_name.getText().toString();
				String tp = StringUtils.removeSpecialChars(temp.toString());
				if (!temp.equals(tp)) {
					edt_name.setText(tp);
					// 新字符串的长度
					int tempSelection = tp.length();
					edt_name.setSelection(tempSelection);
				}
				// The confirm button is enabled only if the name has more than one character, the
				// certificate number has 15 or 18 characters, and the phone has exactly 11. For
				// example, a 2-character name, an 18-digit number and an 11-digit phone turn it
				// red and enabled; a 17-digit number greys it out.
				if (edt_name.getText().length() > 1
						&& (edt_idCard.getText().length() == 15 || edt_idCard
								.getText().length() == 18)
						&& (edt_phone.getText().length() == 11)) {
					tv_confirm.setBackground(context.getResources()
							.getDrawable(R.drawable.btn_red_bg));
					tv_confirm.setEnabled(true);
				} else {
					tv_confirm.setBackground(context.getResources()
							.getDrawable(R.drawable.btn_grey_off_bg));
					tv_confirm.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Same enable rule as the name watcher, so an edit to any of the three fields re-checks
		// all three.
		edt_idCard.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				edt_name.getText().toString();

				if (edt_name.getText().length() > 1
						&& (edt_idCard.getText().length() == 15 || edt_idCard
								.getText().length() == 18)
						&& (edt_phone.getText().length() == 11)) {
					tv_confirm.setBackground(context.getResources()
							.getDrawable(R.drawable.btn_red_bg));
					tv_confirm.setEnabled(true);
				} else {
					tv_confirm.setBackground(context.getResources()
							.getDrawable(R.drawable.btn_grey_off_bg));
					tv_confirm.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Third copy of the enable rule, run on phone edits. Any change to the rule has to be made
		// in all three watchers.
		edt_phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (edt_name.getText().length() > 1
						&& (edt_idCard.getText().length() == 15 || edt_idCard
								.getText().length() == 18)
						&& (edt_phone.getText().length() == 11)) {
					tv_confirm.setBackground(context.getResources()
							.getDrawable(R.drawable.btn_red_bg));
					tv_confirm.setEnabled(true);
				} else {
					tv_confirm.setBackground(context.getResources()
							.getDrawable(R.drawable.btn_grey_off_bg));
					tv_confirm.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Hands the ticket-type label and the price list to PriceListClickListener, which handles
		// taps on the ticket type.
		tv_ticket_type.setOnClickListener(new PriceListClickListener(context,
				tv_ticket_type, priceList));
		tv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		// Checks the fields in this order: the name must be non-empty and all Chinese characters;
		// the certificate number must be non-empty and, for code "1", pass
		// IdCardUtils.isValidIdCard; the phone is optional but must pass isMobile when present.
		// The first failure shows a toast and returns without calling the callback.
		tv_confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ContactInfo contactInfo = new ContactInfo();

				String name = edt_name.getText().toString();
				if (!StringUtils.isEmpty(name)) {
					if (StringUtils.containsNonChinese(name)) {
						ToastUtils.showToast(context, "姓名只能为汉字！");
						return;
					}
					contactInfo.setTckName(name);
				} else {
					ToastUtils.showToast(context, "姓名不能为空");
					return;
				}
				String idCard = edt_idCard.getText().toString();// 身份证号码
				if (!StringUtils.isEmpty(idCard)) {
					
					if("1".equals(certTypeCode)){
						if(!IdCardUtils.isValidIdCard(idCard)){
							ToastUtils.showToast(context, "请输入有效的身份证号");
							return;
						}
					} 
					contactInfo.setCertNO(idCard);
				} else {
					// The empty-number message names the selected certificate type, using the same
					// 1-based lookup into papers, followed by the "cannot be empty" text.
					ToastUtils.showToast(context,
							papers[Integer.parseInt(certTypeCode) - 1] + "不能为空");
					return;
				}
				String phone = edt_phone.getText().toString();
				if (!StringUtils.isEmpty(phone)) {
					if (!StringUtils.isMobile(phone)) {
						ToastUtils.showToast(context, "手机号格式不正确");
						return;
					}
					contactInfo.setTckMobile(phone);
				}
				contactInfo.setCertType(certTypeCode);
				// Uses the static selectedTicketTypeIndex, set to 0 when the dialog opened, to
				// copy the ticket type name and price into the contact.
				setContactTicketPrice(priceList, contactInfo,
						selectedTicketTypeIndex);
				addContactCallback.onAdd(contactInfo);
			}
		});

		Window window = dialog.getWindow();
		LayoutParams layoutParams = window.getAttributes();
		// Reads display metrics from the Activity's window manager, so the cast fails with
		// ClassCastException if context is not an Activity. The sheet is full width, pinned to the
		// bottom and animated with dialogAnim.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		layoutParams.width = dm.widthPixels;
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialogAnim);
		window.setAttributes(layoutParams);

		dialog.show();
		return dialog;
	}
  
	/**
	 * Index into the add-contact dialog's priceList for the chosen ticket type. It is static, so
	 * it is shared with the confirm handler and reset to 0 each time that dialog opens.
	 */
	static int selectedTicketTypeIndex = 0;

	/**
	 * Certificate type code for the add-contact dialog, held as a 1-based string index into
	 * arr_papers. It is reset to "1" each time that dialog opens.
	 */
	static String certTypeCode;

	/**
	 * Reuses the ticket-type layout with a new title to list the entries of arr_papers. The entry
	 * whose text equals paperType starts highlighted; if none matches, nothing is highlighted.
	 * paperType must not be null. A tap reports the 0-based index.
	 */
	public static Dialog showPaperTypeDialog(final Context context,
			String paperType, final IndexCallback indexCallback) {
		final Dialog dialog = new Dialog(context, R.style.dialogHint);
		String[] papers = context.getResources().getStringArray(
				R.array.arr_papers);
		dialog.setCancelable(false);
		View main = LayoutInflater.from(context).inflate(
				R.layout.dialog_ticket_type, null);
		dialog.setContentView(main);

		TextView tv01 = (TextView) main.findViewById(R.id.tv_01);
		tv01.setText("请选择证件类型");

		NoScorllListView lv_ticket = (NoScorllListView) main
				.findViewById(R.id.lv_ticket);

		final SingleChoiceAdapter adapter = new SingleChoiceAdapter(context,
				papers);
		lv_ticket.setAdapter(adapter);
		// Stops at the first exact text match, so the first of any duplicate entries wins.
		for (int i = 0; i < papers.length; i++) {
			if (paperType.equals(papers[i])) {
				adapter.setSelectedIndex(i);
				adapter.notifyDataSetChanged();
				break;
			}
		}

		lv_ticket.setOnItemClickListener(new OnItemClickListener() { 
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Marks the tapped row and reports it right away, then closes the dialog after a
				// 100 ms delay on the UI thread's Handler, so the new highlight is visible briefly
				// before the dialog goes away.
				adapter.setSelectedIndex(position);
				indexCallback.onSelected(position);

				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
					}
				}, 100);
			}
		});

		Window window = dialog.getWindow();
		LayoutParams lp = window.getAttributes();
		lp.width = ScreenUtils.getScreenWidth(context) * 3 / 4;
		window.setAttributes(lp);
		dialog.show();

		return dialog;
	}

	/** 退票界面 */
	public static Dialog showRefundDialog(final Context context,
			OrderInfoResponseBean shiftInfo,
			final ContactCallback callback) {
		final Dialog dialog = new Dialog(context, R.style.DialogStyle);
		dialog.setCancelable(false);
		
		View main = LayoutInflater.from(context).inflate(
				R.layout.dialog_refund, null);
		dialog.setContentView(main);

		ListView lv_gq_ticket_details = (ListView) main
				.findViewById(R.id.lv_gq_ticket_details);
		TextView cancel = (TextView) main.findViewById(R.id.cancel);
		TextView confirm_time = (TextView) main.findViewById(R.id.confirm_time);
		TextView tv_tuipiaoshouxufei=(TextView) main.findViewById(R.id.tv_tuipiaoshouxufei);
		LinearLayout ll_tuipiaoshouxufei=(LinearLayout) main.findViewById(R.id.ll_tuipiaoshouxufei);
		LinearLayout ll_tuipiaoyouhuiquan=(LinearLayout) main.findViewById(R.id.ll_tuipiaoyouhuiquan);
		final ChangeShiftAdapter adapter = new ChangeShiftAdapter(context,
				shiftInfo, callback,tv_tuipiaoshouxufei,ll_tuipiaoshouxufei,ll_tuipiaoyouhuiquan,confirm_time);
		
		lv_gq_ticket_details.setAdapter(adapter);

		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// cancel() runs any OnCancelListener the caller attached before it dismisses the
				// dialog.
				dialog.cancel();
			}
		});

		confirm_time.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onRefundConfirmed(adapter.getSelectedContacts());
				dialog.cancel();
			}
		});

		Window window = dialog.getWindow();
		LayoutParams layoutParams = window.getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		layoutParams.width = dm.widthPixels;
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialogAnim);
		window.setAttributes(layoutParams);

		// Turning on outside-touch cancel also makes the dialog cancelable again, undoing the
		// earlier setCancelable(false), so Back closes it too.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		return dialog;
	}
	/**
	 * Full-screen refund-terms sheet. Close only dismisses. Confirm dismisses first and then calls
	 * callback.onConfirm if a callback was given, so a null callback is allowed.
	 */
	public static Dialog showRefundProtocolDialog(Context context,ConfirmCallback callback){
		final Dialog dialog = new Dialog(context, R.style.buyTicketInform);
		View main = LayoutInflater.from(context).inflate(
				R.layout.dialog_refund_protocol, null);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(main); 
		
		  
		TextView btn_close = (TextView) main.findViewById(R.id.btn_close);
		btn_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		TextView btn_confirm = (TextView) main.findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if(callback!=null){
					callback.onConfirm();
				}
			}
		});
		
		Window window = dialog.getWindow();
		LayoutParams lp = window.getAttributes();
		lp.width = ScreenUtils.getScreenWidth(context) * 5 / 5;
		lp.height = ScreenUtils.getScreenHeight(context) * 4 / 4;
		window.setAttributes(lp);

		dialog.show();

		return dialog;
	}

	/**
	 * Called only for the confirming button of the grab-ticket give-up and quit dialogs, with the
	 * clicked view.
	 */
	public interface RobGiveupListener {
		public void onConfirm(View v);
	}

	/**
	 * Of the three controls, only btn_all calls listener.onConfirm; btn_me and the close icon just
	 * dismiss. The listener is not null-checked.
	 */
	public static Dialog showRobTicketGiveupDialog(Context context,
			final RobGiveupListener listener) {
		final Dialog dialog = new Dialog(context, R.style.dialogHint);
		View main = LayoutInflater.from(context).inflate(
				R.layout.dialog_rob_ticket_giveup, null);
		dialog.setContentView(main);

		Button btn_me = (Button) main.findViewById(R.id.btn_me);
		Button btn_all = (Button) main.findViewById(R.id.btn_all);
		ImageButton ib_close = (ImageButton) main.findViewById(R.id.ib_close);

		ib_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		btn_all.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onConfirm(v);
				dialog.dismiss();
			}
		});

		btn_me.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		Window window = dialog.getWindow();
		LayoutParams lp = window.getAttributes();
		lp.width = ScreenUtils.getScreenWidth(context) * 4 / 5;
		window.setAttributes(lp);
		dialog.show();
		return dialog;
	}

	/**
	 * Same three-button shape and behaviour as the give-up dialog, built from the quit layout.
	 */
	public static Dialog showRobTicketQuitDialog(Context context,
			final RobGiveupListener listener) {
		final Dialog dialog = new Dialog(context, R.style.dialogHint);
		View main = LayoutInflater.from(context).inflate(
				R.layout.dialog_rob_ticket_quit, null);
		dialog.setContentView(main);

		Button btn_me = (Button) main.findViewById(R.id.btn_me);
		Button btn_all = (Button) main.findViewById(R.id.btn_all);
		ImageButton ib_close = (ImageButton) main.findViewById(R.id.ib_close);

		ib_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		btn_all.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onConfirm(v);
				dialog.dismiss();
			}
		});

		btn_me.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		Window window = dialog.getWindow();
		LayoutParams lp = window.getAttributes();
		lp.width = ScreenUtils.getScreenWidth(context) * 4 / 5;
		window.setAttributes(lp);
		dialog.show();
		return dialog;
	}

	/***
	 * 分享
	 * 
	 * @param needSMS
	 * @param context
	 * @param listener
	 * @return
	 */
	public static Dialog showShareDialog(boolean needSMS, Context context,
			final ActionListener listener) {
		final Dialog dialog = new Dialog(context, R.style.DialogStyle);
		dialog.setCancelable(false);
		View main = LayoutInflater.from(context).inflate(R.layout.dialog_share,
				null);
		dialog.setContentView(main);

		Button btn_cancel = (Button) main.findViewById(R.id.btn_cancel);
		ImageView iv_weixin = (ImageView) main.findViewById(R.id.iv_weixin);
		ImageView iv_weixin_pyq = (ImageView) main
				.findViewById(R.id.iv_weixin_pyq);
		ImageView iv_qqFriend = (ImageView) main.findViewById(R.id.iv_qqFriend);
		ImageView iv_qqZone = (ImageView) main.findViewById(R.id.iv_qqZone);

		ViewGroup ll_qqZone_container = (ViewGroup) main
				.findViewById(R.id.ll_qqZone_container);
		ViewGroup ll_qq_container = (ViewGroup) main
				.findViewById(R.id.ll_qq_container);

		if (needSMS) {
			ll_qqZone_container.setVisibility(View.INVISIBLE);
			ll_qq_container.setVisibility(View.INVISIBLE);
		} else {
			ll_qq_container.setVisibility(View.VISIBLE);
			ll_qqZone_container.setVisibility(View.VISIBLE);
		}

		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// Share-target taps call the listener without a null check and leave the sheet open; only
		// the cancel button or an outside tap closes it.
		iv_weixin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onWeixin();
			}
		});
		iv_weixin_pyq.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onWeixinPyq();
			}
		});
		iv_qqFriend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onQqFriend();
			}
		});
		iv_qqZone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onQqZone();
			}
		});

		Window window = dialog.getWindow();
		LayoutParams layoutParams = window.getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		layoutParams.width = dm.widthPixels;
		// The sheet takes the full width and one third of the screen height at the bottom.
		layoutParams.height = dm.heightPixels / 3;
		window.setGravity(Gravity.BOTTOM);// 此处可以设置dialog显示的位置
		window.setWindowAnimations(R.style.dialogAnim); // 添加动画
		window.setAttributes(layoutParams);

		// Back and outside taps close this dialog, overriding the setCancelable(false) set at the
		// top.
		dialog.setCancelable(true);

		dialog.show();
		return dialog;
	}

	/**
	 * Bottom sheet for filtering shifts. It has three multi-select lists (send time, station,
	 * company), each with an "any" row at index 0, plus remaining-seats and expressway switches.
	 * Every tap writes straight into the caller's filterInfo, so edits stay in that object even
	 * when the user cancels. Confirm only dismisses the sheet and calls onFilter with the same
	 * object.
	 */
	public static Dialog showShiftFilterDialog(final Context context,
			final FilterInfo filterInfo, final List<StationInfo> list2,
			final List<Company> companyList2, final FilterCallback callback) {
		// Send-time rows come from buildSendTimeItems, which already includes the "any" row and
		// marks rows against the comma-joined sendTime string.
		final List<TextInfo> list = buildSendTimeItems(context,
				filterInfo.getSendTime());
		final List<TextInfo> companyList = new ArrayList<TextInfo>();
		final List<TextInfo> list2Convent = new ArrayList<TextInfo>();
		final List<String> stationNameList = new ArrayList<String>();
		final List<String> companyListName = new ArrayList<String>();

		// stationNameList collects station ids in the same order as the rows. Once the "any" row
		// is inserted at index 0, row i maps to stationNameList.get(i - 1). A row starts selected
		// when its id appears as a substring of filterInfo's comma-joined station ids.
		for (int j = 0; j < list2.size(); j++) {
			String stationId = list2.get(j).getStationId();
			stationNameList.add(stationId);
			TextInfo info = new TextInfo();
			info.setName(list2.get(j).getStationName());
			if(filterInfo.getStationIds().contains(stationId)){
				info.setSelected(true);
			}else{
				info.setSelected(false);
			}
			list2Convent.add(info);
		}
		// Same mapping for companies: row i maps to companyListName.get(i - 1), and filterInfo
		// stores company names rather than ids.
		for (int k = 0; k < companyList2.size(); k++) {
			String companyName = companyList2.get(k).companyName;
			companyListName.add(companyName);
			TextInfo textInfo = new TextInfo();
			textInfo.setName(companyList2.get(k).companyName);
			if(filterInfo.getCompanyName().contains(companyList2.get(k).companyName)){
				textInfo.setSelected(true);
			}else{
				textInfo.setSelected(false);
			}
			companyList.add(textInfo);
		}
		
		// filterInfo keeps "1" for these flags, and the preferences store the opposite boolean:
		// "1" becomes false and anything else becomes true. This matches the switch listeners
		// below, which store "0" when the switch is on. The preferences are written before the
		// switches are inflated.
		if(filterInfo.getShowRemainOnly().equals("1")){
			AppPreferences.getInstance().setShowRemainOnly(false);
		}else{
			AppPreferences.getInstance().setShowRemainOnly(true);
		}
		if(filterInfo.getIsExpressway().equals("1")){
			AppPreferences.getInstance().setExpressway(false);
		}else{
			AppPreferences.getInstance().setExpressway(true);
		}
		
		final Dialog dialog = new Dialog(context, R.style.DialogStyle);
		dialog.setCancelable(false);
		View main = LayoutInflater.from(context).inflate(
				R.layout.dialog_shift_filter, null);
		dialog.setContentView(main);

		Button btn_cancel = (Button) main.findViewById(R.id.btn_cancel);
		TextView tv_rset = (TextView) main.findViewById(R.id.tv_rset);
		Button btn_confirm = (Button) main.findViewById(R.id.btn_confirm);
		final TicketSwitchButton switchButton = (TicketSwitchButton) main
				.findViewById(R.id.switchButton);
		final ExpresswaySwitchButton sb_highSpeed = (ExpresswaySwitchButton) main.findViewById(R.id.sb_highSpeed);
		final TextView tv_sendTime = (TextView) main
				.findViewById(R.id.tv_sendTime);
		final LinearLayout ll_time = (LinearLayout) main
				.findViewById(R.id.ll_time);
		final ListView lv_time = (NoScorllListView) main
				.findViewById(R.id.lv_time);

		RelativeLayout rl_sendTime = (RelativeLayout) main
				.findViewById(R.id.rl_sendTime);
		final TextView tv_stationName = (TextView) main
				.findViewById(R.id.tv_stationName);
		final LinearLayout ll_stationName = (LinearLayout) main
				.findViewById(R.id.ll_stationName);
		final ListView lv_stationName = (NoScorllListView) main
				.findViewById(R.id.lv_stationName);
		RelativeLayout rl_stationName = (RelativeLayout) main
				.findViewById(R.id.rl_stationName);

		
		final TextView tv_companyName = (TextView) main
				.findViewById(R.id.tv_companyName);
		final LinearLayout ll_companyName = (LinearLayout) main
				.findViewById(R.id.ll_companyName);
		final ListView lv_companyName = (NoScorllListView) main
				.findViewById(R.id.lv_companyName);
		RelativeLayout rl_companyName = (RelativeLayout) main
				.findViewById(R.id.rl_companyName);

		final SendTimeAdapter sendTimeAdapter = new SendTimeAdapter(list,
				context, true);
		lv_time.setAdapter(sendTimeAdapter);
		// The header shows "any" when nothing is chosen, otherwise "N selected", where N counts
		// the comma-separated parts. For example, "06:00,12:00" shows 2. String.split drops
		// trailing empty parts, so a trailing comma does not add to the count.
		if (StringUtils.isEmpty(filterInfo.getSendTime())) {
			tv_sendTime.setText("不限");
		} else {
			tv_sendTime.setText("已选择"
					+ filterInfo.getSendTime().split(",").length + "项");
		}
		
		//出发汽贸站
		TextInfo info = new TextInfo();
		info.setName("不限");
		// The station "any" row starts selected only when filterInfo holds no station ids.
		if(StringUtils.isEmpty(filterInfo.getStationIds())){
			info.setSelected(true);
			tv_stationName.setText("不限");
		}else{
			tv_stationName.setText("已选择"
					+ filterInfo.getStationIds().split(",").length + "项");
		}
		
		// Inserting the "any" row at index 0 shifts every station row down by one, which is why
		// the click handler reads stationNameList at i - 1.
		list2Convent.add(0, info);
		final SendTimeAdapter stationAdapter = new SendTimeAdapter(list2Convent,
				context, false);
		lv_stationName.setAdapter(stationAdapter);
		
		//运营商
		TextInfo companyInfo = new TextInfo();
		companyInfo.setName("不限");
		if(StringUtils.isEmpty(filterInfo.getCompanyName())){
			companyInfo.setSelected(true);
			tv_companyName.setText("不限");
		}else{
			tv_companyName.setText("已选择"
					+ filterInfo.getCompanyName().split(",").length + "项");
		}
		companyList.add(0, companyInfo);
		final SendTimeAdapter companyAdapter = new SendTimeAdapter(companyList,
				context, false);
		lv_companyName.setAdapter(companyAdapter);
		
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// Reset clears every filterInfo field to empty or "0", resets both switches, and then
		// selects the "any" row in all three lists and deselects the rest, refreshing each
		// adapter.
		tv_rset.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) { 
				sb_highSpeed.reset();
				switchButton.reset();
				filterInfo.setCompanyName("");
				filterInfo.setIsExpressway("0");
				filterInfo.setSendTime("");
				filterInfo.setShowRemainOnly("0");
				filterInfo.setStationIds("");
					//发车时间
					TextInfo timeInfo = list.get(0);
					timeInfo.setSelected(true);
					tv_sendTime.setText("不限");
					filterInfo.setSendTime("");
					for (int i = 1; i < list.size(); i++) {
						TextInfo timeInfo2 = list.get(i);
						timeInfo2.setSelected(false);
					}
					sendTimeAdapter.notifyDataSetChanged();

					//出发地
					TextInfo textInfo = list2Convent.get(0);
					textInfo.setSelected(true);
					tv_stationName.setText("不限");
					filterInfo.setStationIds("");
					for (int i = 1; i < list2Convent.size(); i++) {
						TextInfo info = list2Convent.get(i);
						info.setSelected(false);
					}
					stationAdapter.notifyDataSetChanged();
					
					
					// 运营商 
					TextInfo textInfoCompany = companyList.get(0);
					textInfoCompany.setSelected(true);
					tv_companyName.setText("不限");
					filterInfo.setCompanyName("");
					for (int i = 1; i < companyList.size(); i++) {
						TextInfo info = companyList.get(i);
						info.setSelected(false);
					}
					companyAdapter.notifyDataSetChanged();

			}
		});

		// Dismisses first and then passes the same filterInfo instance, already holding every
		// change made in the sheet.
		btn_confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				callback.onFilter(filterInfo);
			}
		});

		switchButton.setOnChangeListener(new TicketSwitchButton.OnChangeListener() {
			@Override
			public void onChange(TicketSwitchButton sb, boolean state) {
				// A switch that is on stores "0"; a switch that is off stores "1".
				filterInfo.setShowRemainOnly(state ? "0" : "1");
			}
		});

		sb_highSpeed.setOnChangeListener(new ExpresswaySwitchButton.OnChangeListener() {
			
			@Override
			public void onChange(ExpresswaySwitchButton sb, boolean state) {
				filterInfo.setIsExpressway(state?"0":"1");
			}
		});
		
		// Row 0 clears the send-time filter. Any other row clears row 0 and toggles itself. If
		// every real row ends up selected, or none, the list falls back to "any", collapses, and
		// stores "". Otherwise the header shows the count, and sendTime joins the selected names.
		lv_time.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (arg2 == 0) {
					
					//全部
					TextInfo timeInfo = list.get(0);
					timeInfo.setSelected(true);
					tv_sendTime.setText("不限");
					filterInfo.setSendTime("");
					for (int i = 1; i < list.size(); i++) {
						TextInfo timeInfo2 = list.get(i);
						timeInfo2.setSelected(false);
					}

				} else {
					TextInfo timeInfo = list.get(0);
					timeInfo.setSelected(false);
					TextInfo timeInfo2 = list.get(arg2);
					if (timeInfo2.isSelected()) {
						timeInfo2.setSelected(false);
					} else {
						timeInfo2.setSelected(true);
					}
					int selectedNum = 0;
					// Counts only real rows from 1 onward. selectedNum equal to size - 1 means
					// every real time is selected.
					for (int i = 1; i < list.size(); i++) {
						TextInfo info = list.get(i);
						if (info.isSelected()) {
							selectedNum++;
						}
					}
					if (selectedNum == list.size() - 1) {
						TextInfo timeInfo3 = list.get(0);
						timeInfo3.setSelected(true);
						sendTimeExpanded = false;
						ll_time.setVisibility(View.GONE);
						tv_sendTime.setText("不限");
						filterInfo.setSendTime("");
						for (int i = 1; i < list.size(); i++) {
							TextInfo timeInfo4 = list.get(i);
							timeInfo4.setSelected(false);
						}
					} else {
						// A comma follows each selected name except the last row's. With four
						// times, picking rows 1 and 3 gives "t1,t3,"; picking rows 2 and 4 gives
						// "t2,t4". Row 0 was deselected above, so the loop starting at 0 adds
						// nothing for it.
						StringBuffer buffer = new StringBuffer();
						if (selectedNum > 0) {
							tv_sendTime.setText("已选择" + selectedNum + "项");
							for (int i = 0; i < list.size(); i++) {
								TextInfo info = list.get(i);
								if (info.isSelected()) {
									buffer.append(info.getName());
									if (i < list.size() - 1) {
										buffer.append(",");
									}
								}
							}
						} else {
							TextInfo timeInfo5 = list.get(0);
							timeInfo5.setSelected(true);
							tv_sendTime.setText("不限");
							sendTimeExpanded = false;
							ll_time.setVisibility(View.GONE);
						}
						filterInfo.setSendTime(buffer.toString());
					}
				}
				sendTimeAdapter.notifyDataSetChanged();

			}
		});
		// Same toggle logic as send time, but stores station ids from stationNameList instead of
		// row names.
		lv_stationName.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (arg2 == 0) {
					
					TextInfo textInfo = list2Convent.get(0);
					textInfo.setSelected(true);
					tv_stationName.setText("不限");
					filterInfo.setStationIds("");
					for (int i = 1; i < list2Convent.size(); i++) {
						TextInfo info = list2Convent.get(i);
						info.setSelected(false);
					}

				} else {
					TextInfo textInfo = list2Convent.get(0);
					textInfo.setSelected(false);
					TextInfo info2 = list2Convent.get(arg2);
					if (info2.isSelected()) {
						info2.setSelected(false);
					} else {
						info2.setSelected(true);
					}
					int selectedNum = 0;
					for (int i = 1; i < list2Convent.size(); i++) {
						TextInfo info = list2Convent.get(i);
						if (info.isSelected()) {
							selectedNum++;
						}
					}
					// The "all selected means any" collapse applies only when there are at least
					// two real stations (size > 2). With a single station, selecting it stays an
					// explicit one-id filter.
					if (selectedNum == list2Convent.size() - 1&&list2Convent.size()>2) {
						stationExpanded = false;
						ll_stationName.setVisibility(View.GONE);
						TextInfo textInfo2 = list2Convent.get(0);
						textInfo2.setSelected(true);
						tv_stationName.setText("不限");
						filterInfo.setStationIds("");
						for (int i = 1; i < list2Convent.size(); i++) {
							TextInfo info = list2Convent.get(i);
							info.setSelected(false);
						}
					} else {
						// Row i maps to stationNameList.get(i - 1). This lookup is valid because
						// row 0 is never selected on this path. A comma follows every id except
						// the last row's, matching the send-time format.
						StringBuffer buffer = new StringBuffer();
						if (selectedNum > 0) {
							tv_stationName.setText("已选择" + selectedNum + "项");
							for (int i = 0; i < list2Convent.size(); i++) {
								TextInfo info = list2Convent.get(i);
								if (info.isSelected()) {
									buffer.append(stationNameList.get(i - 1));
									if (i < stationNameList.size()) {
										buffer.append(",");
									}
								}
							}
						} else {
							TextInfo textInfo2 = list2Convent.get(0);
							textInfo2.setSelected(true);
							tv_stationName.setText("不限");
							stationExpanded = false;
							ll_stationName.setVisibility(View.GONE);
							for (int i = 0; i < 1; i++) {
								TextInfo info = list2Convent.get(i);
								info.setSelected(true);
							}
						}
						filterInfo.setStationIds(buffer.toString());
					}
				}
				stationAdapter.notifyDataSetChanged();

			}
		});
		// Mirror of the station handler for operators. The joined values are company names, and
		// the collapse to "any" again needs at least two real companies.
		lv_companyName.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (arg2 == 0) {
					
					TextInfo textInfo = companyList.get(0);
					textInfo.setSelected(true); 
					tv_companyName.setText("不限");
					filterInfo.setCompanyName("");
					for (int i = 1; i < companyList.size(); i++) {
						TextInfo info = companyList.get(i);
						info.setSelected(false);
					}

				} else {
					TextInfo textInfo = companyList.get(0);
					textInfo.setSelected(false); 
					TextInfo info = companyList.get(arg2);
					if (info.isSelected()) {
						info.setSelected(false);
					} else {
						info.setSelected(true);
					}
					int selectedNum = 0;
					for (int i = 1; i < companyList.size(); i++) {
						TextInfo info2 = companyList.get(i);
						if (info2.isSelected()) {
							selectedNum++;
						}
					}
					if (selectedNum == companyList.size() - 1&&companyList.size()>2) {
						TextInfo textInfo2 = companyList.get(0);
						textInfo2.setSelected(true); 
						companyExpanded = false;
						ll_companyName.setVisibility(View.GONE);
						tv_companyName.setText("不限");
						filterInfo.setCompanyName("");
						for (int i = 1; i < companyList.size(); i++) {
							TextInfo info2 = companyList.get(i);
							info2.setSelected(false);
						}
					} else {
						StringBuffer buffer = new StringBuffer();
						if (selectedNum > 0) {
							tv_companyName.setText("已选择" + selectedNum + "项");
							for (int i = 0; i < companyList.size(); i++) {
								TextInfo info2 = companyList.get(i);
								if (info2.isSelected()) {
									buffer.append(companyListName.get(i - 1));
									if (i < companyListName.size()) {
										buffer.append(",");
									}
								}
							}
						} else {
							TextInfo textInfo2 = companyList.get(0);
							textInfo2.setSelected(true); 
							tv_companyName.setText("不限");
							companyExpanded = false;
							ll_companyName.setVisibility(View.GONE);
						}
						filterInfo.setCompanyName(buffer.toString());
					}
				}
				companyAdapter.notifyDataSetChanged();

			}
		});
		// The three section headers act as an accordion: each one collapses and clears the other
		// two sections' flags, then toggles its own list and flag.
		rl_sendTime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) { 
				ll_stationName.setVisibility(View.GONE);
				ll_companyName.setVisibility(View.GONE);
				stationExpanded = false;
				companyExpanded = false;
				if (sendTimeExpanded) {
					sendTimeExpanded = false;
					ll_time.setVisibility(View.GONE);
				} else {
					sendTimeExpanded = true;
					ll_time.setVisibility(View.VISIBLE);

				}

			}
		});
		rl_stationName.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ll_companyName.setVisibility(View.GONE);
				ll_time.setVisibility(View.GONE);
				sendTimeExpanded = false;
				companyExpanded = false; 
				if (stationExpanded) {
					stationExpanded = false;
					ll_stationName.setVisibility(View.GONE);
				} else {
					stationExpanded = true;
					ll_stationName.setVisibility(View.VISIBLE);

				}

			}
		});
		
		rl_companyName.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ll_time.setVisibility(View.GONE);
				ll_stationName.setVisibility(View.GONE); 
				sendTimeExpanded = false;
				stationExpanded = false;
				if (companyExpanded) {
					companyExpanded = false;
					ll_companyName.setVisibility(View.GONE);
				} else {
					companyExpanded = true;
					ll_companyName.setVisibility(View.VISIBLE);

				}

			}
		});

		Window window = dialog.getWindow();
		LayoutParams layoutParams = window.getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		layoutParams.width = dm.widthPixels;
		// The sheet takes the full width and half the screen height at the bottom.
		layoutParams.height = dm.heightPixels / 2;
		window.setGravity(Gravity.BOTTOM);// 此处可以设置dialog显示的位置
		window.setWindowAnimations(R.style.dialogAnim); // 添加动画
		window.setAttributes(layoutParams);
		dialog.setCancelable(true);
		dialog.show();
		return dialog;
	}

	/**
	 * Bottom, full-width ticket-type picker over priceInfos. The row whose type name equals
	 * defaultText starts highlighted; an empty defaultText highlights nothing. A tap reports the
	 * index and closes the dialog after 100 ms.
	 */
	public static Dialog showTicketTypeDialog(final Context context,
			String defaultText, List<PriceInfo> priceInfos,
			final IndexCallback callback) {
		final Dialog dialog = new Dialog(context, R.style.dialogHint);
		dialog.setCancelable(false);
		View main = LayoutInflater.from(context).inflate(
				R.layout.dialog_ticket_type, null);
		dialog.setContentView(main);

		NoScorllListView lv_ticket = (NoScorllListView) main
				.findViewById(R.id.lv_ticket);

		final TicketTypeAdapter adapter = new TicketTypeAdapter(context,
				priceInfos);
		lv_ticket.setAdapter(adapter);
		for (int i = 0; i < priceInfos.size(); i++) {
			if (!StringUtils.isEmpty(defaultText)
					&& defaultText.equals(priceInfos.get(i).getTckTypeName())) {
				adapter.setSelectedPosition(i);
				adapter.notifyDataSetChanged();
				break;
			}
		}

		lv_ticket.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				adapter.setSelectedPosition(position);
				callback.onSelected(position);

				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
					}
				}, 100);
			}
		});

		Window window = dialog.getWindow();

		window.setGravity(Gravity.BOTTOM);// 此处可以设置dialog显示的位置
		LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = ScreenUtils.getScreenWidth(context);
		window.setAttributes(layoutParams);

		// Also makes the dialog cancelable again, so Back and outside taps close it despite
		// setCancelable(false).
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		return dialog;
	}

	/**
	 * Shows the details layout as it is, at full width at the bottom. The dialog has no buttons
	 * wired up, so outside taps or Back are the only ways to close it; enabling outside-touch
	 * cancel turns cancelable back on.
	 */
	public static Dialog showTicketDetailsDialog(final Context context,
			Discount discount, Map<String, UpMoreInfo> upMap) {
		final Dialog dialog = new Dialog(context, R.style.dialogBottomHint);
		dialog.setCancelable(false);

		View main = LayoutInflater.from(context).inflate(
				R.layout.dialog_ticket_details, null);
		dialog.setContentView(main);

		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);// 此处可以设置dialog显示的位置

		LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = ScreenUtils.getScreenWidth(context);
		window.setAttributes(layoutParams);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		return dialog;
	}

	/**
	 * Centred, titled version of the ticket-type picker at three quarters of the screen width.
	 * Unlike showTicketTypeDialog it calls equals on defaultText directly, so defaultText must not
	 * be null.
	 */
	public static Dialog showTitledTicketTypeDialog(final Context context,
			String defaultText, List<PriceInfo> priceInfos,
			final IndexCallback callback) {
		final Dialog dialog = new Dialog(context, R.style.dialogHint);
		dialog.setCancelable(false);
		View main = LayoutInflater.from(context).inflate(
				R.layout.dialog_ticket_type, null);
		dialog.setContentView(main);

		TextView tv01 = (TextView) main.findViewById(R.id.tv_01);
		tv01.setText("请选择票种");

		NoScorllListView lv_ticket = (NoScorllListView) main
				.findViewById(R.id.lv_ticket);

		final TicketTypeAdapter adapter = new TicketTypeAdapter(context,
				priceInfos);
		lv_ticket.setAdapter(adapter);
		for (int i = 0; i < priceInfos.size(); i++) {
			if (defaultText.equals(priceInfos.get(i).getTckTypeName())) {
				adapter.setSelectedPosition(i);
				adapter.notifyDataSetChanged();
				break;
			}
		}

		lv_ticket.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				adapter.setSelectedPosition(position);
				callback.onSelected(position);

				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
					}
				}, 100);
			}
		});

		Window window = dialog.getWindow();
		LayoutParams lp = window.getAttributes();
		lp.width = ScreenUtils.getScreenWidth(context) * 3 / 4;
		window.setAttributes(lp);
		dialog.show();

		return dialog;
	}

	/***
	 * 自定义的提示框
	 */
	public interface CustomDialogListener {
		/**
		 * Called by the left button in two-button mode.
		 */
		public void onLeft(View v);

		/**
		 * Called by the right button in two-button mode and by the single button in one-button
		 * mode.
		 */
		public void onRight(View v);
	}

	/**
	 * Generic prompt. With singleBtn, only one button shows, labelled okText and wired to onRight.
	 * Otherwise cancelText goes on the left (onLeft) and okText on the right (onRight). Each
	 * button calls the callback before it dismisses. The close icon dismisses without calling
	 * back. An empty title or content hides its view.
	 */
	public static Dialog showCustomDialog(final Context context, String title,
			String content, String okText, String cancelText, boolean singleBtn,
			final CustomDialogListener callback) {
		final Dialog dialog = new Dialog(context, R.style.dialogTranslucent);

		View main = LayoutInflater.from(context).inflate(
				R.layout.dialog_custom, null);
		dialog.setContentView(main);

		TextView tv_left_btn = (TextView) main.findViewById(R.id.tv_left_btn);
		TextView tv_right_btn = (TextView) main.findViewById(R.id.tv_right_btn);
		TextView tv_content = (TextView) main.findViewById(R.id.tv_content);
		TextView tv_title = (TextView) main.findViewById(R.id.tv_title);
		TextView tv_single_btn = (TextView) main.findViewById(R.id.tv_single_btn);
		ImageView iv_close = (ImageView) main.findViewById(R.id.iv_close);
		ViewGroup ll_single_btn_container = (ViewGroup) main.findViewById(R.id.ll_single_btn_container);
		ViewGroup ll_double_btn_container = (ViewGroup) main.findViewById(R.id.ll_double_btn_container);
		
		iv_close.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		if(singleBtn){
			tv_single_btn.setText(okText);
			ll_double_btn_container.setVisibility(View.GONE);
			ll_single_btn_container.setVisibility(View.VISIBLE);
		}else{
			ll_double_btn_container.setVisibility(View.VISIBLE);
			ll_single_btn_container.setVisibility(View.GONE);
			tv_left_btn.setText(cancelText);
			tv_right_btn.setText(okText);
		}
		

		if (StringUtils.isEmpty(content)) {
			tv_content.setVisibility(View.GONE);
		} else {
			tv_content.setVisibility(View.VISIBLE);
			tv_content.setText(content);
		}
		
		if (StringUtils.isEmpty(title)) {
			tv_title.setVisibility(View.GONE);
		} else {
			tv_title.setVisibility(View.VISIBLE);
			tv_title.setText(title);
		}

		// Listeners are attached to all three buttons whatever the mode; the hidden container's
		// buttons cannot be tapped, so they never fire.
		tv_left_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onLeft(v);
				dialog.dismiss();
			}
		});

		tv_right_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onRight(v);
				dialog.dismiss();
			}
		});
		
		tv_single_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onRight(v);
				dialog.dismiss();
			}
		});

		Window window = dialog.getWindow();
		LayoutParams lp = window.getAttributes();
		lp.width = ScreenUtils.getScreenWidth(context) * 4 / 5;
		window.setAttributes(lp);
		dialog.show();

		return dialog;
	}

	/**
	 * Turns the sendTime string array into selectable rows. Because && binds tighter than ||, a
	 * row is selected when it is row 0 and the selection is empty, or when its name appears
	 * anywhere in selectedSendTime. For example, with "" only row 0 is selected; with "a,b" the
	 * rows named a and b are selected.
	 */
	public static List<TextInfo> buildSendTimeItems(Context context,
			String selectedSendTime) {
		String[] sendTimes = context.getResources().getStringArray(
				R.array.sendTime);
		List<TextInfo> list = new ArrayList<TextInfo>();
		for (int i = 0; i < sendTimes.length; i++) {
			TextInfo sendTimeInfo = new TextInfo();
			if (i == 0 && StringUtils.isEmpty(selectedSendTime)
					|| (selectedSendTime.contains(sendTimes[i]))) {
				sendTimeInfo.setSelected(true);
			} else {
				sendTimeInfo.setSelected(false);
			}
			sendTimeInfo.setName(sendTimes[i]);
			list.add(sendTimeInfo);
		}
		return list;
	}

	/*** 添加联系人时设置票价 */
	public static void setContactTicketPrice(List<PriceInfo> priceInfos,
			ContactInfo contactInfo, int selectedTicketTypeIndex) {
		PriceInfo priceInfo = priceInfos.get(selectedTicketTypeIndex);
		contactInfo.setTckType(priceInfo.getTckTypeName());
		contactInfo.setDiscountPrice(priceInfo.getPrice());
	}

	/** 确认购票说明 */
	public static Dialog showBuyTicketInformDialog(Context context,
			String title, String content) {
		final Dialog dialog = new Dialog(context, R.style.buyTicketInform);
		View main = LayoutInflater.from(context).inflate(
				R.layout.dialog_buy_ticket_inform, null);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(main);

		TextView btn_Confirm = (TextView) main.findViewById(R.id.btn_confirm);
		TextView tv_content = (TextView) main.findViewById(R.id.tv_content);
		TextView tv_title = (TextView) main.findViewById(R.id.tv_title);
		// Content is parsed as HTML, so markup in it is rendered. A null content keeps the
		// layout's text, while the title is set even when null.
		if (content != null)
			tv_content.setText(Html.fromHtml(content));
		tv_title.setText(title);
		btn_Confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		Window window = dialog.getWindow();
		LayoutParams lp = window.getAttributes();
		lp.width = ScreenUtils.getScreenWidth(context) * 5 / 5;
		lp.height = ScreenUtils.getScreenHeight(context) * 4 / 4;
		window.setAttributes(lp);

		dialog.show();
		return dialog;
	}

	public interface CancelTicketListener {
		/**
		 * Receives the clicked view and the ticket number given when the dialog was built.
		 */
		public void onCancel(View v, String ticketNo);
	}

	/**
	 * 取消购票
	 * 
	 * @param context
	 * @param listener
	 * @return
	 */
	public static Dialog showCancelTicketDialog(Context context,
			final CancelTicketListener listener, final String ticketNo) {
		final Dialog dialog = new Dialog(context, R.style.dialogHint);
		View main = LayoutInflater.from(context).inflate(
				R.layout.dialog_cancel_ticket, null);
		dialog.setContentView(main);

		Button btn_me = (Button) main.findViewById(R.id.btn_me);
		Button btn_all = (Button) main.findViewById(R.id.btn_all);
		ImageButton ib_close = (ImageButton) main.findViewById(R.id.ib_close);

		ib_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		btn_all.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onCancel(v, ticketNo);
				dialog.dismiss();
			}
		});

		btn_me.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		Window window = dialog.getWindow();
		LayoutParams lp = window.getAttributes();
		lp.width = ScreenUtils.getScreenWidth(context) * 4 / 5;
		window.setAttributes(lp);
		dialog.show();
		return dialog;
	}

	/*** 购票改签 */
	public static Dialog showChangeShiftDialog(final Context context,
			OrderInfoResponseBean shiftInfo,
			final ContactSelectCallback callback) {
		final Dialog dialog = new Dialog(context, R.style.DialogStyle);
		dialog.setCancelable(false);
		View main = LayoutInflater.from(context).inflate(
				R.layout.dialog_change_shift, null);
		dialog.setContentView(main);

		ListView lv_gq_ticket_details = (ListView) main
				.findViewById(R.id.lv_gq_ticket_details);
		TextView cancel = (TextView) main.findViewById(R.id.cancel);
		TextView confirm_time = (TextView) main.findViewById(R.id.confirm_time);
		final ChangeTicketAdapter adapter = new ChangeTicketAdapter(context,
				shiftInfo, confirm_time);
		lv_gq_ticket_details.setAdapter(adapter);

		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		confirm_time.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onContactsSelected(adapter.getSelectedContacts());
				dialog.cancel();
			}
		});

		Window window = dialog.getWindow();
		LayoutParams layoutParams = window.getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		layoutParams.width = dm.widthPixels;
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialogAnim);
		window.setAttributes(layoutParams);

		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		return dialog;
	}

	/***
	 * 确认更改
	 * 
	 * @param context
	 * @param startTime
	 * @param newbookdate
	 * @param fromName
	 * @param toName
	 * @param passengers
	 * @param listener
	 */
	public static Dialog showTicketChangeDialog(final Context context,
			String startTime, String newbookdate, String fromName,
			String toName, List<ContactInfo> passengers,
			final ConfirmListener listener) {
		final Dialog dialog = new Dialog(context, R.style.dialogHint_noround);
		dialog.setCancelable(false);
		View main = LayoutInflater.from(context).inflate(
				R.layout.dialog_ticket_change_new, null);
		dialog.setContentView(main);

		TextView tv_old_date = (TextView) main.findViewById(R.id.tv_old_date);
		TextView tv_new_date = (TextView) main.findViewById(R.id.tv_new_date);
		TextView tv_01 = (TextView) main.findViewById(R.id.tv_01);
		TextView tv_change_title = (TextView) main
				.findViewById(R.id.tv_change_title);
		TextView cm = (TextView) main.findViewById(R.id.confirm_changeshift);
		TextView ca = (TextView) main.findViewById(R.id.cancel);

		tv_old_date.setText(startTime);
		tv_new_date.setText(newbookdate);
		tv_01.setText(String.format(context.getString(R.string.fmt_line),
				fromName, toName));

		ListView lv = (ListView) main.findViewById(R.id.lv_ticket);
		PassengerAdapter pa = new PassengerAdapter(passengers, context);
		lv.setAdapter(pa);

		ca.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		cm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.onConfirm();
			}
		});

		Window window = dialog.getWindow();
		LayoutParams layoutParams = window.getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		layoutParams.width = dm.widthPixels;
		// Half the screen height, computed as 4/8 in integer arithmetic after the multiply.
		layoutParams.height = ScreenUtils.getScreenHeight(context) * 4 / 8;
		window.setGravity(Gravity.BOTTOM);
		window.setAttributes(layoutParams);

		dialog.show();
		return dialog;
	}

	/**
	 * Station picker that edits the isSelected flags of stationInfos in place; row 0 is an "all"
	 * toggle over every row. Both confirm and cancel call onConfirm(null), so the caller reads the
	 * result from the list it passed in. Outside taps do not close this sheet.
	 */
	public static Dialog showRobChangeStationDialog(final Context context,
			final List<RobStationInfo> stationInfos,
			final StationCallback callback) {
		final Dialog dialog = new Dialog(context, R.style.DialogStyle);
		dialog.setCancelable(false);

		View main = LayoutInflater.from(context).inflate(
				R.layout.dialog_rob_change_station, null);
		final TextView btn_confirm = (TextView) main
				.findViewById(R.id.confirm_time);

		dialog.setContentView(main);

		final NoScorllListView nslv_stations = (NoScorllListView) main
				.findViewById(R.id.nslv_stations);

		final RobStationAdapter stationAdapter = new RobStationAdapter(
				stationInfos, context);
		nslv_stations.setAdapter(stationAdapter);
		nslv_stations.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				RobStationInfo pickInfo = stationInfos.get(arg2);
				// Tapping row 0 sets every row, row 0 included, to the opposite of row 0's current
				// state.
				if (arg2 == 0) {
					if (pickInfo.isSelected)
						for (RobStationInfo info : stationInfos) {
							info.isSelected = false;
						}
					else
						for (RobStationInfo info : stationInfos) {
							info.isSelected = true;
						}
				} else {
					// Selecting a real row sets row 0 to true only if every real row is now
					// selected. For example, with three stations, selecting the last unselected
					// one turns "all" on. Deselecting any real row always turns "all" off.
					if (!pickInfo.isSelected) {
						pickInfo.isSelected = true;
						boolean selected = true;
						for (int i = 1; i < stationInfos.size(); i++) {
							if (!stationInfos.get(i).isSelected) {
								selected = false;
								break;
							}
						}

						stationInfos.get(0).isSelected = selected;
					} else {
						stationInfos.get(0).isSelected = false;
						pickInfo.isSelected = false;
					}

				}

				stationAdapter.notifyDataSetChanged();
				// The confirm button is enabled and red (0xFFFF4646) when at least one row is
				// selected, and disabled and grey (0xFF838383) when none is.
				boolean isHasSelect = false;
				for (RobStationInfo info : stationInfos) {
					if (info.isSelected) {
						isHasSelect = true;
						break;
					}
				}
				if (isHasSelect) {
					btn_confirm.setBackgroundColor(0xFFFF4646);
					btn_confirm.setEnabled(true);
				} else {
					btn_confirm.setBackgroundColor(0xFF838383);
					btn_confirm.setEnabled(false);
				}
			} 
		});

		// Reset selects every row, including "all", and enables confirm, without calling the
		// callback.
		main.findViewById(R.id.tv_reset).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						for (RobStationInfo info : stationInfos) {
							info.isSelected = true;
						}
						stationAdapter.notifyDataSetChanged();
						btn_confirm.setBackgroundColor(0xFFFF4646);
						btn_confirm.setEnabled(true);
					}
				});

		main.findViewById(R.id.cancel).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Cancel does not undo the taps. It only replaces an empty selection with
						// "all" before reporting, so the caller never receives a list with nothing
						// selected.
						boolean isHasSelect = false;
						for (RobStationInfo info : stationInfos) {
							if (info.isSelected) {
								isHasSelect = true;
								break;
							}
						}
						if (!isHasSelect) {
							for (RobStationInfo info : stationInfos) {
								info.isSelected = true;
							}
						}
						callback.onConfirm(null);
						dialog.dismiss();
					}
				});

		btn_confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				callback.onConfirm(null);
				dialog.dismiss();
			}
		});

		Window window = dialog.getWindow();
		LayoutParams layoutParams = window.getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		layoutParams.width = dm.widthPixels;
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialogAnim);
		window.setAttributes(layoutParams);

		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		return dialog;
	}

	/**
	 * Grid of alternative departure times from ChangeTimeAdapter. Confirm passes the adapter's
	 * selected time to onTimeChanged and cancels. If nothing is selected, it shows a "no departure
	 * time chosen" toast and keeps the dialog open.
	 */
	public static Dialog showChangeTimeDialog(final Context context,
			BusShiftInfo shiftInfo, List<ChangeTimeInfo> changeTimeInfos,
			final TimeCallback callback) {
		final Dialog dialog = new Dialog(context, R.style.DialogStyle);
		dialog.setCancelable(false);

		View main = LayoutInflater.from(context).inflate(
				R.layout.dialog_change_time, null);
		dialog.setContentView(main);

		GridView gv_times = (GridView) main.findViewById(R.id.gv_times);
		TextView cancel = (TextView) main.findViewById(R.id.cancel);
		TextView confirm_time = (TextView) main.findViewById(R.id.confirm_time);

		// 去掉GridView默认的选中背景
		gv_times.setSelector(new ColorDrawable(Color.TRANSPARENT));

		final ChangeTimeAdapter timeAdapter = new ChangeTimeAdapter(context,
				shiftInfo, changeTimeInfos);
		gv_times.setAdapter(timeAdapter);

		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		confirm_time.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (timeAdapter.getSelectedTime() == null) {
					ToastUtils.showToast(context, "您还没有选择出发时间");
				} else {
					callback.onTimeChanged(timeAdapter.getSelectedTime());
					dialog.cancel();
				}
			}
		});

		Window window = dialog.getWindow();
		LayoutParams layoutParams = window.getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		layoutParams.width = dm.widthPixels;
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialogAnim);
		window.setAttributes(layoutParams);

		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		return dialog;
	}

	/**
	 * Range picker over AppPreferences.timeSlots, changing the two passed TimeSlot objects in
	 * place. Moving either cursor reports right away with a final flag of false. Confirm reports
	 * with true. Cancel first restores the indexes held when the dialog opened and then reports
	 * with false.
	 */
	public static Dialog showRobChangeTimeBucketDialog(final Context context,
			final TimeSlot startTimeSlot, final TimeSlot endTimeSlot,
			final TimeBucketCallback callback) {
		final Dialog dialog = new Dialog(context, R.style.DialogStyle);
		dialog.setCancelable(false);

		View main = LayoutInflater.from(context).inflate(
				R.layout.dialog_rob_change_timebucket, null);
		dialog.setContentView(main);
		// Snapshots the starting indexes so cancel can roll back any cursor moves made while the
		// dialog was open.
		final int stIndex = startTimeSlot.index;
		final int enIndex = endTimeSlot.index;

		main.findViewById(R.id.cancel).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						startTimeSlot.selectIndex(stIndex);
						endTimeSlot.selectIndex(enIndex);
						callback.onRangeChanged(startTimeSlot, endTimeSlot,
								false);
						dialog.dismiss();
					}
				});

		final RangeSeekbar seekbar = (RangeSeekbar) main
				.findViewById(R.id.seekbar);
		seekbar.setTextMarks(AppPreferences.timeSlots);
		seekbar.setLeftSelection(startTimeSlot.index);
		seekbar.setRightSelection(endTimeSlot.index);

		final TextView tv_left = (TextView) main.findViewById(R.id.tv_left);
		final TextView tv_right = (TextView) main.findViewById(R.id.tv_right);
		tv_left.setText(startTimeSlot.time);
		tv_right.setText(endTimeSlot.time);
		seekbar.setOnCursorChangeListener(new RangeSeekbar.OnCursorChangeListener() {
			@Override
			public void onRightChanged(int index, String label) {
				tv_right.setText(label);
				endTimeSlot.selectIndex(index);
				callback.onRangeChanged(startTimeSlot, endTimeSlot, false);
			}

			@Override
			public void onLeftChanged(int index, String label) {
				tv_left.setText(label);
				startTimeSlot.selectIndex(index);
				callback.onRangeChanged(startTimeSlot, endTimeSlot, false);
			}
		});
		main.findViewById(R.id.tv_reset).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Reset widens the range to the first and last slot and refreshes the
						// labels from the slots' time fields after selectIndex, but it does not
						// call the callback; confirm or a cursor move reports the new range.
						startTimeSlot.selectIndex(0);
						endTimeSlot.selectIndex(AppPreferences.timeSlots.length - 1);
						seekbar.setLeftSelection(0);
						seekbar.setRightSelection(AppPreferences.timeSlots.length - 1);
						tv_left.setText(startTimeSlot.time);
						tv_right.setText(endTimeSlot.time);
					}
				});

		main.findViewById(R.id.confirm_time).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						callback.onRangeChanged(startTimeSlot, endTimeSlot, true);
						dialog.dismiss();
					}
				});

		Window window = dialog.getWindow();
		LayoutParams layoutParams = window.getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		layoutParams.width = dm.widthPixels;
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialogAnim);
		window.setAttributes(layoutParams);

		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		return dialog;
	}

	/**
	 * Form for adding or editing a saved passenger, reusing the add-contact layout. Six
	 * certificate tabs each own an input. Choosing a tab enables its input, clears and disables
	 * the other five, and records the tab in certSelection. The show flags hide the rows of
	 * unsupported types. Confirm validates, builds a FriendInfo, and calls callback.onConfirm
	 * without closing the dialog.
	 */
	public static Dialog showEditFriendDialog(final Context context,
			FriendInfo friendInfo, ContactPicker picker,
			final FriendCallback callback, boolean showCertC,
			boolean showCertH, boolean showCertW, boolean showCertGatxz,
			boolean showCertTwtxz, boolean showCertHz) {
		final Dialog dialog = new Dialog(context, R.style.DialogStyle);
		dialog.setCancelable(false);
		View main = LayoutInflater.from(context).inflate(
				R.layout.dialog_add_contact, null);
		dialog.setContentView(main);

		TextView tv_cancel = (TextView) main.findViewById(R.id.cancel);
		TextView tv_confirm = (TextView) main.findViewById(R.id.confirm);
		EditText edt_name = (EditText) main.findViewById(R.id.edt_name);
		EditText edt_idCard = (EditText) main.findViewById(R.id.edt_id_card);
		EditText edt_idCard1 = (EditText) main.findViewById(R.id.edt_id_card1);
		EditText edt_idCard2 = (EditText) main.findViewById(R.id.edt_id_card2);
		EditText edt_idCard3 = (EditText) main.findViewById(R.id.edt_id_card3);
		EditText edt_idCard4 = (EditText) main.findViewById(R.id.edt_id_card4);
		EditText edt_idCard5 = (EditText) main.findViewById(R.id.edt_id_card5);
		final TextView tv_idCard = (TextView) main.findViewById(R.id.tv_id_card);
		EditText edt_phone = (EditText) main.findViewById(R.id.edt_phone);
		LinearLayout ll_papers_arrow_down = (LinearLayout) main
				.findViewById(R.id.ll_papers_arrow_down);
		RelativeLayout rl_getcontact = (RelativeLayout) main
				.findViewById(R.id.rl_getcontact);

		final LinearLayout ll_card_id_c = (LinearLayout) main
				.findViewById(R.id.ll_card_id_c);
		final LinearLayout ll_card_id_h = (LinearLayout) main
				.findViewById(R.id.ll_card_id_h);
		final LinearLayout ll_card_id_w = (LinearLayout) main
				.findViewById(R.id.ll_card_id_w);
		final LinearLayout ll_card_id_gatxz = (LinearLayout) main
				.findViewById(R.id.ll_card_id_gatxz);
		final LinearLayout ll_card_id_twtxz = (LinearLayout) main
				.findViewById(R.id.ll_card_id_twtxz);
		final LinearLayout ll_card_id_hz = (LinearLayout) main
				.findViewById(R.id.ll_card_id_hz);

		final TextView iv_id_card = (TextView) main
				.findViewById(R.id.iv_id_card);
		final TextView iv_id_card_c = (TextView) main
				.findViewById(R.id.iv_id_card1);
		final TextView iv_id_card_w = (TextView) main
				.findViewById(R.id.iv_id_card2);
		final TextView iv_id_card_h = (TextView) main
				.findViewById(R.id.iv_id_card3);
		final TextView iv_id_card_gatxz = (TextView) main
				.findViewById(R.id.iv_id_card4);
		final TextView iv_id_card_twtxz = (TextView) main
				.findViewById(R.id.iv_id_card5);
		// Tab 0 uses edt_idCard. When it is chosen, that field is enabled and keeps its text,
		// while the other five are emptied. The other five tab handlers repeat this pattern for
		// their own field and set certSelection 1 to 5.
		iv_id_card.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				iv_id_card.setBackgroundResource(R.drawable.nav_ensure);
				iv_id_card_c.setBackgroundResource(R.drawable.nav_ensure_pre);
				iv_id_card_w.setBackgroundResource(R.drawable.nav_ensure_pre);
				iv_id_card_h.setBackgroundResource(R.drawable.nav_ensure_pre);
				iv_id_card_gatxz
						.setBackgroundResource(R.drawable.nav_ensure_pre);
				iv_id_card_twtxz
						.setBackgroundResource(R.drawable.nav_ensure_pre);

				edt_idCard.setEnabled(true);
				edt_idCard.setFocusable(true);

				edt_idCard1.setEnabled(false);
				edt_idCard1.setText("");
				edt_idCard2.setEnabled(false);
				edt_idCard2.setText("");
				edt_idCard3.setEnabled(false);
				edt_idCard3.setText("");
				edt_idCard4.setEnabled(false);
				edt_idCard4.setText("");
				edt_idCard5.setEnabled(false);
				edt_idCard5.setText("");
				certSelection = 0;
			}
		});
		iv_id_card_c.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				iv_id_card.setBackgroundResource(R.drawable.nav_ensure_pre);
				iv_id_card_c.setBackgroundResource(R.drawable.nav_ensure);
				iv_id_card_w.setBackgroundResource(R.drawable.nav_ensure_pre);
				iv_id_card_h.setBackgroundResource(R.drawable.nav_ensure_pre);
				iv_id_card_gatxz
						.setBackgroundResource(R.drawable.nav_ensure_pre);
				iv_id_card_twtxz
						.setBackgroundResource(R.drawable.nav_ensure_pre);

				edt_idCard.setEnabled(false);
				edt_idCard.setText("");
				edt_idCard1.setFocusable(true);
				edt_idCard1.setEnabled(true);
				edt_idCard2.setEnabled(false);
				edt_idCard2.setText("");
				edt_idCard3.setEnabled(false);
				edt_idCard3.setText("");
				edt_idCard4.setEnabled(false);
				edt_idCard4.setText("");
				edt_idCard5.setEnabled(false);
				edt_idCard5.setText("");
				certSelection = 1;
			}
		});
		iv_id_card_w.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				iv_id_card.setBackgroundResource(R.drawable.nav_ensure_pre);
				iv_id_card_c.setBackgroundResource(R.drawable.nav_ensure_pre);
				iv_id_card_w.setBackgroundResource(R.drawable.nav_ensure);
				iv_id_card_h.setBackgroundResource(R.drawable.nav_ensure_pre);
				iv_id_card_gatxz
						.setBackgroundResource(R.drawable.nav_ensure_pre);
				iv_id_card_twtxz
						.setBackgroundResource(R.drawable.nav_ensure_pre);

				edt_idCard.setEnabled(false);
				edt_idCard.setText("");
				edt_idCard1.setEnabled(false);
				edt_idCard1.setText("");
				edt_idCard2.setEnabled(true);
				edt_idCard2.setFocusable(true);
				edt_idCard3.setEnabled(false);
				edt_idCard3.setText("");
				edt_idCard4.setEnabled(false);
				edt_idCard4.setText("");
				edt_idCard5.setEnabled(false);
				edt_idCard5.setText("");
				certSelection = 2;
			}
		});
		iv_id_card_h.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				iv_id_card.setBackgroundResource(R.drawable.nav_ensure_pre);
				iv_id_card_c.setBackgroundResource(R.drawable.nav_ensure_pre);
				iv_id_card_w.setBackgroundResource(R.drawable.nav_ensure_pre);
				iv_id_card_h.setBackgroundResource(R.drawable.nav_ensure);
				iv_id_card_gatxz
						.setBackgroundResource(R.drawable.nav_ensure_pre);
				iv_id_card_twtxz
						.setBackgroundResource(R.drawable.nav_ensure_pre);

				edt_idCard.setEnabled(false);
				edt_idCard.setText("");
				edt_idCard1.setEnabled(false);
				edt_idCard1.setText("");
				edt_idCard2.setEnabled(false);
				edt_idCard2.setText("");
				edt_idCard3.setEnabled(true);
				edt_idCard3.setFocusable(true);
				edt_idCard4.setEnabled(false);
				edt_idCard4.setText("");
				edt_idCard5.setEnabled(false);
				edt_idCard5.setText("");
				certSelection = 3;
			}
		});
		iv_id_card_gatxz.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				iv_id_card.setBackgroundResource(R.drawable.nav_ensure_pre);
				iv_id_card_c.setBackgroundResource(R.drawable.nav_ensure_pre);
				iv_id_card_w.setBackgroundResource(R.drawable.nav_ensure_pre);
				iv_id_card_h.setBackgroundResource(R.drawable.nav_ensure_pre);
				iv_id_card_gatxz.setBackgroundResource(R.drawable.nav_ensure);
				iv_id_card_twtxz
						.setBackgroundResource(R.drawable.nav_ensure_pre);

				edt_idCard.setEnabled(false);
				edt_idCard.setText("");
				edt_idCard1.setEnabled(false);
				edt_idCard1.setText("");
				edt_idCard2.setEnabled(false);
				edt_idCard2.setText("");
				edt_idCard3.setEnabled(false);
				edt_idCard3.setText("");
				edt_idCard4.setEnabled(true);
				edt_idCard4.setFocusable(true);
				edt_idCard5.setEnabled(false);
				edt_idCard5.setText("");
				certSelection = 4;
			}
		});
		iv_id_card_twtxz.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				iv_id_card.setBackgroundResource(R.drawable.nav_ensure_pre);
				iv_id_card_c.setBackgroundResource(R.drawable.nav_ensure_pre);
				iv_id_card_w.setBackgroundResource(R.drawable.nav_ensure_pre);
				iv_id_card_h.setBackgroundResource(R.drawable.nav_ensure_pre);
				iv_id_card_gatxz
						.setBackgroundResource(R.drawable.nav_ensure_pre);
				iv_id_card_twtxz.setBackgroundResource(R.drawable.nav_ensure);

				edt_idCard.setEnabled(false);
				edt_idCard.setText("");
				edt_idCard1.setEnabled(false);
				edt_idCard1.setText("");
				edt_idCard2.setEnabled(false);
				edt_idCard2.setText("");
				edt_idCard3.setEnabled(false);
				edt_idCard3.setText("");
				edt_idCard4.setEnabled(false);
				edt_idCard4.setText("");
				edt_idCard5.setEnabled(true);
				edt_idCard5.setFocusable(true);
				certSelection = 5;
			}
		});
		if (!showCertC) {
			ll_card_id_c.setVisibility(View.GONE);
		}
		if (!showCertH) {
			ll_card_id_h.setVisibility(View.GONE);
		}
		if (!showCertW) {
			ll_card_id_w.setVisibility(View.GONE);
		}
		if (!showCertGatxz) {
			ll_card_id_gatxz.setVisibility(View.GONE);
		}
		if (!showCertTwtxz) {
			ll_card_id_twtxz.setVisibility(View.GONE);
		}
		if (!showCertHz) {
			ll_card_id_hz.setVisibility(View.GONE);
		}

		// Resets the shared state before any saved values are loaded: certificate code "1" and tab
		// 0.
		friendCertTypeCode = "1";
		certSelection = 0;

		// Loads an existing friend. Certificate types map to tabs "1"→0, "2"→3, "3"→4, "4"→5,
		// "5"→1 and "6"→2, the reverse of the mapping applied on confirm, so a saved type comes
		// back unchanged. getMfCertType must not be null. An unknown type leaves tab 0 with no
		// number filled in.
		if (friendInfo != null) {
			edt_name.setText(friendInfo.getMfName());
			edt_phone.setText(friendInfo.getMfMobile());
			friendCertTypeCode = friendInfo.getMfCertType();
			if (friendInfo.getMfCertType().equals("1")) {
				edt_idCard.setText(friendInfo.getMfCertNo());
				iv_id_card.setBackgroundResource(R.drawable.nav_ensure);
				iv_id_card_c.setBackgroundResource(R.drawable.nav_ensure_pre);
				iv_id_card_w.setBackgroundResource(R.drawable.nav_ensure_pre);
				iv_id_card_h.setBackgroundResource(R.drawable.nav_ensure_pre);
				iv_id_card_gatxz
						.setBackgroundResource(R.drawable.nav_ensure_pre);
				iv_id_card_twtxz
						.setBackgroundResource(R.drawable.nav_ensure_pre);

				edt_idCard.setEnabled(true);
				edt_idCard.setFocusable(true);

				edt_idCard1.setEnabled(false);
				edt_idCard1.setText("");
				edt_idCard2.setEnabled(false);
				edt_idCard2.setText("");
				edt_idCard3.setEnabled(false);
				edt_idCard3.setText("");
				edt_idCard4.setEnabled(false);
				edt_idCard4.setText("");
				edt_idCard5.setEnabled(false);
				edt_idCard5.setText("");
				certSelection = 0;
			} else if (friendInfo.getMfCertType().equals("2")) {
				edt_idCard3.setText(friendInfo.getMfCertNo());
				iv_id_card.setBackgroundResource(R.drawable.nav_ensure_pre);
				iv_id_card_c.setBackgroundResource(R.drawable.nav_ensure_pre);
				iv_id_card_w.setBackgroundResource(R.drawable.nav_ensure_pre);
				iv_id_card_h.setBackgroundResource(R.drawable.nav_ensure);
				iv_id_card_gatxz
						.setBackgroundResource(R.drawable.nav_ensure_pre);
				iv_id_card_twtxz
						.setBackgroundResource(R.drawable.nav_ensure_pre);

				edt_idCard.setEnabled(false);
				edt_idCard.setText("");
				edt_idCard1.setEnabled(false);
				edt_idCard1.setText("");
				edt_idCard2.setEnabled(false);
				edt_idCard2.setText("");
				edt_idCard3.setEnabled(true);
				edt_idCard3.setFocusable(true);
				edt_idCard4.setEnabled(false);
				edt_idCard4.setText("");
				edt_idCard5.setEnabled(false);
				edt_idCard5.setText("");
				certSelection = 3;
			} else if (friendInfo.getMfCertType().equals("3")) {
				edt_idCard4.setText(friendInfo.getMfCertNo());
				iv_id_card.setBackgroundResource(R.drawable.nav_ensure_pre);
				iv_id_card_c.setBackgroundResource(R.drawable.nav_ensure_pre);
				iv_id_card_w.setBackgroundResource(R.drawable.nav_ensure_pre);
				iv_id_card_h.setBackgroundResource(R.drawable.nav_ensure_pre);
				iv_id_card_gatxz.setBackgroundResource(R.drawable.nav_ensure);
				iv_id_card_twtxz
						.setBackgroundResource(R.drawable.nav_ensure_pre);

				edt_idCard.setEnabled(false);
				edt_idCard.setText("");
				edt_idCard1.setEnabled(false);
				edt_idCard1.setText("");
				edt_idCard2.setEnabled(false);
				edt_idCard2.setText("");
				edt_idCard3.setEnabled(false);
				edt_idCard3.setText("");
				edt_idCard4.setEnabled(true);
				edt_idCard4.setFocusable(true);
				edt_idCard5.setEnabled(false);
				edt_idCard5.setText("");
				certSelection = 4;
			} else if (friendInfo.getMfCertType().equals("4")) {
				edt_idCard5.setText(friendInfo.getMfCertNo());
				iv_id_card.setBackgroundResource(R.drawable.nav_ensure_pre);
				iv_id_card_c.setBackgroundResource(R.drawable.nav_ensure_pre);
				iv_id_card_w.setBackgroundResource(R.drawable.nav_ensure_pre);
				iv_id_card_h.setBackgroundResource(R.drawable.nav_ensure_pre);
				iv_id_card_gatxz
						.setBackgroundResource(R.drawable.nav_ensure_pre);
				iv_id_card_twtxz.setBackgroundResource(R.drawable.nav_ensure);

				edt_idCard.setEnabled(false);
				edt_idCard.setText("");
				edt_idCard1.setEnabled(false);
				edt_idCard1.setText("");
				edt_idCard2.setEnabled(false);
				edt_idCard2.setText("");
				edt_idCard3.setEnabled(false);
				edt_idCard3.setText("");
				edt_idCard4.setEnabled(false);
				edt_idCard4.setText("");
				edt_idCard5.setEnabled(true);
				edt_idCard5.setFocusable(true);
				certSelection = 5;
			} else if (friendInfo.getMfCertType().equals("5")) {
				edt_idCard1.setText(friendInfo.getMfCertNo());
				iv_id_card.setBackgroundResource(R.drawable.nav_ensure_pre);
				iv_id_card_c.setBackgroundResource(R.drawable.nav_ensure);
				iv_id_card_w.setBackgroundResource(R.drawable.nav_ensure_pre);
				iv_id_card_h.setBackgroundResource(R.drawable.nav_ensure_pre);
				iv_id_card_gatxz
						.setBackgroundResource(R.drawable.nav_ensure_pre);
				iv_id_card_twtxz
						.setBackgroundResource(R.drawable.nav_ensure_pre);

				edt_idCard.setEnabled(false);
				edt_idCard.setText("");
				edt_idCard1.setFocusable(true);
				edt_idCard1.setEnabled(true);
				edt_idCard2.setEnabled(false);
				edt_idCard2.setText("");
				edt_idCard3.setEnabled(false);
				edt_idCard3.setText("");
				edt_idCard4.setEnabled(false);
				edt_idCard4.setText("");
				edt_idCard5.setEnabled(false);
				edt_idCard5.setText("");
				certSelection = 1;
			} else if (friendInfo.getMfCertType().equals("6")) {
				edt_idCard2.setText(friendInfo.getMfCertNo());
				iv_id_card.setBackgroundResource(R.drawable.nav_ensure_pre);
				iv_id_card_c.setBackgroundResource(R.drawable.nav_ensure_pre);
				iv_id_card_w.setBackgroundResource(R.drawable.nav_ensure);
				iv_id_card_h.setBackgroundResource(R.drawable.nav_ensure_pre);
				iv_id_card_gatxz
						.setBackgroundResource(R.drawable.nav_ensure_pre);
				iv_id_card_twtxz
						.setBackgroundResource(R.drawable.nav_ensure_pre);

				edt_idCard.setEnabled(false);
				edt_idCard.setText("");
				edt_idCard1.setEnabled(false);
				edt_idCard1.setText("");
				edt_idCard2.setEnabled(true);
				edt_idCard2.setFocusable(true);
				edt_idCard3.setEnabled(false);
				edt_idCard3.setText("");
				edt_idCard4.setEnabled(false);
				edt_idCard4.setText("");
				edt_idCard5.setEnabled(false);
				edt_idCard5.setText("");
				certSelection = 2;
			}
		}

		// The first enable check looks only at edt_idCard, so a friend saved under another
		// certificate type opens with confirm disabled until one of the watched fields changes.
		// This check also needs a name longer than one character, while the watchers accept one
		// character.
		if (edt_name.getText().length() > 1
				&& (edt_idCard.getText().length() == 15 || edt_idCard.getText()
						.length() == 18)
				&& (edt_phone.getText().length() == 11 || edt_phone.getText()
						.length() == 0)) {
			tv_confirm.setBackground(context.getResources().getDrawable(
					R.drawable.btn_red_bg3));
			tv_confirm.setEnabled(true);
		} else {
			tv_confirm.setBackground(context.getResources().getDrawable(
					R.drawable.btn_grey_off_bg));
			tv_confirm.setEnabled(false);
		}

		// Opens the certificate-type picker with the label's current text preselected and stores
		// the chosen index plus one in friendCertTypeCode.
		ll_papers_arrow_down.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showPaperTypeDialog(context, tv_idCard.getText().toString(),
						new IndexCallback() {

							@Override
							public void onSelected(int index) {
								friendCertTypeCode = "" + (index + 1);

							}
						});

			}
		});
		// The shared layout's ticket-type row and its divider do not apply to saved passengers, so
		// both are hidden.
		main.findViewById(R.id.ll_ticket_arrow_down).setVisibility(View.GONE);
		main.findViewById(R.id.v_split).setVisibility(View.GONE);
		edt_name.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Name edits enable confirm when there is a name, the phone is empty or 11
				// characters, and some certificate field is filled. The first three fields need 15
				// or 18 characters; the last three only need to be non-empty.
				if (edt_name.getText().length() >= 1
						&& (edt_idCard.getText().length() == 15
								|| edt_idCard.getText().length() == 18
								|| edt_idCard1.getText().length() == 15
								|| edt_idCard1.getText().length() == 18
								|| edt_idCard2.getText().length() == 15
								|| edt_idCard2.getText().length() == 18
								|| edt_idCard3.getText().length() != 0 || edt_idCard4
									.getText().length() != 0 || edt_idCard5
									.getText().length() != 0)

						&& (edt_phone.getText().length() == 11 || edt_phone
								.getText().length() == 0)) {
					tv_confirm.setBackground(context.getResources()
							.getDrawable(R.drawable.btn_red_bg3));
					tv_confirm.setEnabled(true);
				} else {
					tv_confirm.setBackground(context.getResources()
							.getDrawable(R.drawable.btn_grey_off_bg));
					tv_confirm.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		edt_phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Unlike the other watchers, this one looks only at the phone: exactly 11
				// characters enables confirm with the btn_red_bg drawable, and any other length,
				// including empty, disables it.
				if (s.length() == 11) {
					tv_confirm.setBackground(context.getResources()
							.getDrawable(R.drawable.btn_red_bg));
					tv_confirm.setEnabled(true);
				} else {
					tv_confirm.setBackground(context.getResources()
							.getDrawable(R.drawable.btn_grey_off_bg));
					tv_confirm.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Each certificate watcher checks its own field together with the name and phone. For the
		// three fields below, only a name and an empty or 11-digit phone are needed.
		edt_idCard.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (edt_name.getText().length() >= 1
						&& (edt_idCard.getText().length() == 15 || edt_idCard
								.getText().length() == 18)
						&& (edt_phone.getText().length() == 11 || edt_phone
								.getText().length() == 0)) {
					tv_confirm.setBackground(context.getResources()
							.getDrawable(R.drawable.btn_red_bg3));
					tv_confirm.setEnabled(true);
				} else {
					tv_confirm.setBackground(context.getResources()
							.getDrawable(R.drawable.btn_grey_off_bg));
					tv_confirm.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		edt_idCard1.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (edt_name.getText().length() >= 1
						&& (edt_idCard1.getText().length() == 15 || edt_idCard1
								.getText().length() == 18)
						&& (edt_phone.getText().length() == 11 || edt_phone
								.getText().length() == 0)) {
					tv_confirm.setBackground(context.getResources()
							.getDrawable(R.drawable.btn_red_bg3));
					tv_confirm.setEnabled(true);
				} else {
					tv_confirm.setBackground(context.getResources()
							.getDrawable(R.drawable.btn_grey_off_bg));
					tv_confirm.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		edt_idCard2.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (edt_name.getText().length() >= 1
						&& (edt_idCard2.getText().length() == 15 || edt_idCard2
								.getText().length() == 18)
						&& (edt_phone.getText().length() == 11 || edt_phone
								.getText().length() == 0)) {
					tv_confirm.setBackground(context.getResources()
							.getDrawable(R.drawable.btn_red_bg3));
					tv_confirm.setEnabled(true);
				} else {
					tv_confirm.setBackground(context.getResources()
							.getDrawable(R.drawable.btn_grey_off_bg));
					tv_confirm.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		edt_idCard3.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (edt_name.getText().length() >= 1
						&& (edt_phone.getText().length() == 11 || edt_phone
								.getText().length() == 0)) {
					tv_confirm.setBackground(context.getResources()
							.getDrawable(R.drawable.btn_red_bg3));
					tv_confirm.setEnabled(true);
				} else {
					tv_confirm.setBackground(context.getResources()
							.getDrawable(R.drawable.btn_grey_off_bg));
					tv_confirm.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		edt_idCard4.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (edt_name.getText().length() >= 1
						&& (edt_phone.getText().length() == 11 || edt_phone
								.getText().length() == 0)) {
					tv_confirm.setBackground(context.getResources()
							.getDrawable(R.drawable.btn_red_bg3));
					tv_confirm.setEnabled(true);
				} else {
					tv_confirm.setBackground(context.getResources()
							.getDrawable(R.drawable.btn_grey_off_bg));
					tv_confirm.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		edt_idCard5.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (edt_name.getText().length() >= 1
						&& (edt_phone.getText().length() == 11 || edt_phone
								.getText().length() == 0)) {
					tv_confirm.setBackground(context.getResources()
							.getDrawable(R.drawable.btn_red_bg3));
					tv_confirm.setEnabled(true);
				} else {
					tv_confirm.setBackground(context.getResources()
							.getDrawable(R.drawable.btn_grey_off_bg));
					tv_confirm.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		tv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		// Validates in order: the name must be non-empty; the phone is optional but must pass
		// isMobile when present; then the number for the active tab. The first failure shows a
		// toast and returns, leaving the dialog open.
		tv_confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				FriendInfo contactInfo = new FriendInfo();

				String name = edt_name.getText().toString();
				if (!StringUtils.isEmpty(name)) {
					contactInfo.setMfName(name);
				} else {
					ToastUtils.showToast(context, "请输入姓名");
					return;
				}
				String phone = edt_phone.getText().toString();
				if (!StringUtils.isEmpty(phone)) {
					if (!StringUtils.isMobile(phone)) {
						ToastUtils.showToast(context, "手机号格式不正确");
						return;
					}
					contactInfo.setMfMobile(phone);// 手机号
				}

				// Maps the tab to the stored certificate code. Tab 1 gives "5" checked by
				// isValidChineseId, tab 2 gives "6" checked by isValidForeignId, tabs 3 to 5 give
				// "2" to "4" with only a non-empty check, and tab 0 gives "1" checked by
				// IdCardUtils.isValidIdCard.
				String idCard = null;// 证件号码
				if (certSelection == 1) {
					friendCertTypeCode = "5";
					idCard = edt_idCard1.getText().toString();
					if (!StringUtils.isEmpty(idCard)) {
						if(!IdCardUtils2.isValidChineseId(idCard)){
							ToastUtils.showToast(context, "请输入有效的证件号码");
							return;
						}
					} else {
						ToastUtils.showToast(context, "证件号码不能为空");
						return;
					}
				} else if (certSelection == 2) {
					friendCertTypeCode = "6";
					idCard = edt_idCard2.getText().toString();
					if (!StringUtils.isEmpty(idCard)) {
						if(!IdCardUtils2.isValidForeignId(idCard)){
							ToastUtils.showToast(context, "请输入有效的证件号码");
							return;
						}
					} else {
						ToastUtils.showToast(context, "证件号码不能为空");
						return;
					}
				} else if (certSelection == 3) {
					friendCertTypeCode = "2";
					idCard = edt_idCard3.getText().toString();
					if (StringUtils.isEmpty(idCard)) {
						ToastUtils.showToast(context, "证件号码不能为空");
						return;
					}
				} else if (certSelection == 4) {
					friendCertTypeCode = "3";
					idCard = edt_idCard4.getText().toString();
					if (StringUtils.isEmpty(idCard)) {
						ToastUtils.showToast(context, "证件号码不能为空");
						return;
					}
				} else if (certSelection == 5) {
					friendCertTypeCode = "4";
					idCard = edt_idCard5.getText().toString();
					if (StringUtils.isEmpty(idCard)) {
						ToastUtils.showToast(context, "证件号码不能为空");
						return;
					}
				} else {
					friendCertTypeCode = "1";
					idCard = edt_idCard.getText().toString();// 身份证号码
					if (!StringUtils.isEmpty(idCard)) {
						if(!IdCardUtils.isValidIdCard(idCard)){
							ToastUtils.showToast(context, "请输入有效的证件号码");
							return;
						}
					} else {
						ToastUtils.showToast(context, "证件号码不能为空");
						return;
					}
				}
				contactInfo.setMfCertNo(idCard);
				contactInfo.setMfCertType(friendCertTypeCode);
				// Keeps the existing id when editing, so the callback receives an mfId for an
				// update and none for a new passenger.
				if (friendInfo != null) {
					contactInfo.setMfId(friendInfo.getMfId());
				}

				callback.onConfirm(contactInfo);
			}
		});
		rl_getcontact.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hands the phone and name fields to the ContactPicker, which fills them from a
				// chosen contact.
				picker.onPickContact(edt_phone, edt_name);
			}
		});

		Window window = dialog.getWindow();
		LayoutParams layoutParams = window.getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		layoutParams.width = dm.widthPixels;
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialogAnim);
		window.setAttributes(layoutParams);

		dialog.show();
		return dialog;
	}

	/**
	 * Certificate code for the friend dialog. The tab mapping overwrites it on confirm.
	 */
	private static String friendCertTypeCode;
	/**
	 * Active certificate tab, 0 to 5, of the friend dialog. It is shared by the tab handlers and
	 * the confirm handler, and reset to 0 when the dialog opens.
	 */
	private static int certSelection = 0;

	/**
	 * Saved-contact list sheet. Tapping a row toggles it through the adapter, and confirm stays
	 * hidden while getSelectedPosition() returns -1. Confirm cancels the dialog and then reports
	 * the selected position.
	 */
	public static Dialog showContactListDialog(final Context context,
			List<ContactInfo> contacts,
			final ContactListCallback contactListCallback) {
		final Dialog dialog = new Dialog(context, R.style.DialogStyle);
		dialog.setCancelable(false);

		View main = LayoutInflater.from(context).inflate(
				R.layout.dialog_contact_list, null);
		dialog.setContentView(main);

		ListView lv_contact = (ListView) main.findViewById(R.id.lv_contact);
		final ContactListAdapter adapter = new ContactListAdapter(contacts,
				context);
		lv_contact.setAdapter(adapter);

		TextView tv_cancel = (TextView) main.findViewById(R.id.cancel);
		final TextView tv_confirm = (TextView) main.findViewById(R.id.confirm);

		tv_confirm.setVisibility(View.INVISIBLE);

		tv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		tv_confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				contactListCallback.onSelected(adapter.getSelectedPosition());
			}
		});

		lv_contact.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				adapter.togglePosition(arg2); 
				tv_confirm.setVisibility(adapter.getSelectedPosition() == -1 ? View.INVISIBLE
						: View.VISIBLE);
			}
		});

		Window window = dialog.getWindow();
		LayoutParams layoutParams = window.getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		layoutParams.width = dm.widthPixels;
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialogAnim);
		window.setAttributes(layoutParams);

		dialog.show();
		return dialog;
	}

	/***
	 * 
	 * @param context
	 * @param title
	 * @param content
	 * @param listener
	 *            ：如果listener为空，dialog只有确认一个按钮
	 * @return
	 */
	public static Dialog showHintDialog(final Context context, String title,
			String content, final ConfirmListener listener) {
		final Dialog dialog = new Dialog(context, R.style.dialogHint);
		View main = LayoutInflater.from(context).inflate(R.layout.dialog_hint,
				null);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(main);

		TextView tv_dialogTitle = (TextView) main
				.findViewById(R.id.tv_dialogTitle);
		TextView tv_dialogContent = (TextView) main
				.findViewById(R.id.tv_dialogContent);
		Button btn_confirm = (Button) main.findViewById(R.id.btn_confirm);
		Button btn_cancel = (Button) main.findViewById(R.id.btn_cancel);

		tv_dialogTitle.setText(title);
		tv_dialogContent.setText(content);

		if (StringUtils.isEmpty(title)) {
			tv_dialogTitle.setVisibility(View.GONE);
		}
		if (StringUtils.isEmpty(content)) {
			tv_dialogContent.setVisibility(View.GONE);
		}

		if (listener == null) {
			btn_cancel.setVisibility(View.GONE);
			btn_confirm.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		} else {
			btn_cancel.setVisibility(View.VISIBLE);
			btn_confirm.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					listener.onConfirm();
				}
			});
			btn_cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}

		Window window = dialog.getWindow();
		LayoutParams lp = window.getAttributes();
		lp.width = ScreenUtils.getScreenWidth(context) * 3 / 4;
		window.setAttributes(lp);

		dialog.show();

		return dialog;
	}

	/***
	 * 
	 * @param context
	 * @param content
	 * @param callback
	 *            ：如果callback为空，dialog只有确认一个按钮
	 * @return
	 */
	public static Dialog showUnfocusDialog(final Context context,
			String content, final UnfocusCallback callback) {
		final Dialog dialog = new Dialog(context, R.style.dialogHint);
		View main = LayoutInflater.from(context).inflate(
				R.layout.dialog_unfocus, null);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(main);

		TextView tv_dialogContent = (TextView) main
				.findViewById(R.id.tv_dialogContent);
		Button btn_confirm = (Button) main.findViewById(R.id.btn_confirm);
		Button btn_cancel = (Button) main.findViewById(R.id.btn_cancel);

		tv_dialogContent.setText(content);

		if (callback == null) {
			btn_cancel.setVisibility(View.GONE);
			btn_confirm.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		} else {
			btn_cancel.setVisibility(View.VISIBLE);
			btn_confirm.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			btn_cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					callback.onConfirm();
				}
			});
		}

		Window window = dialog.getWindow();
		LayoutParams lp = window.getAttributes();
		lp.width = ScreenUtils.getScreenWidth(context) * 3 / 4;
		window.setAttributes(lp);

		dialog.show();

		return dialog;
	}

	public interface ExitListener {
		public void onConfirm();
	}

	/**
	 * The "no" button only dismisses; the "yes" button dismisses and then calls
	 * listener.onConfirm.
	 */
	public static Dialog showExitDialog(Context context,
			final ExitListener listener) {
		final Dialog dialog = new Dialog(context, R.style.dialogHint);
		View main = LayoutInflater.from(context).inflate(R.layout.dialog_is_exit, null);
		dialog.setContentView(main);

		Button btn_no_exit = (Button) main.findViewById(R.id.btn_no_exit);
		Button btn_yes_exit = (Button) main.findViewById(R.id.btn_yes_exit);

		btn_no_exit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		btn_yes_exit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.onConfirm();
			}
		});

		Window window = dialog.getWindow();
		LayoutParams lp = window.getAttributes();
		lp.width = ScreenUtils.getScreenWidth(context) * 4 / 5;
		window.setAttributes(lp);
		dialog.show();
		return dialog;
	}

	/**
	 * Both methods receive the clicked view and the BusShiftInfo passed when the dialog was built.
	 */
	public interface GetTicketListener {
		public void onKeep(View v, BusShiftInfo busShiftInfo);
		public void onGet(View v, BusShiftInfo busShiftInfo);
	}

	/**
	 * btn_all calls onGet and btn_me calls onKeep, each before dismissing; the close icon
	 * dismisses without calling back.
	 */
	public static Dialog showGetTicketDialog(Context context,
			final GetTicketListener listener, final BusShiftInfo busShiftInfo) {
		final Dialog dialog = new Dialog(context, R.style.dialogHint);
		View main = LayoutInflater.from(context).inflate(R.layout.dialog_new_get_ticket2, null);
		Button btn_me = (Button) main.findViewById(R.id.btn_me);
		dialog.setContentView(main);

		Button btn_me2 = (Button) main.findViewById(R.id.btn_me);
		Button btn_all = (Button) main.findViewById(R.id.btn_all);
		ImageButton ib_close = (ImageButton) main.findViewById(R.id.ib_close);

		ib_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		btn_all.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onGet(v, busShiftInfo);
				dialog.dismiss();
			}
		});

		btn_me2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onKeep(v, busShiftInfo);
				dialog.dismiss();
			}
		});

		Window window = dialog.getWindow();
		LayoutParams lp = window.getAttributes();
		lp.width = ScreenUtils.getScreenWidth(context) * 4 / 5;
		window.setAttributes(lp);
		dialog.show();
		return dialog;
	}

	/*** 退票放弃选项 */
	public static Dialog showGiveupTicketDialog(Context context,
			final CancelTicketListener listener, final String ticketNo) {
		final Dialog dialog = new Dialog(context, R.style.dialogHint);

		View main = LayoutInflater.from(context).inflate(
				R.layout.dialog_giveup_ticket, null);
		dialog.setContentView(main);

		Button btn_me = (Button) main.findViewById(R.id.btn_me);
		Button btn_all = (Button) main.findViewById(R.id.btn_all);
		ImageButton ib_close = (ImageButton) main.findViewById(R.id.ib_close);

		ib_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		btn_all.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onCancel(v, ticketNo);
				dialog.dismiss();
			}
		});

		btn_me.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		Window window = dialog.getWindow();
		LayoutParams lp = window.getAttributes();
		lp.width = ScreenUtils.getScreenWidth(context) * 4 / 5;
		window.setAttributes(lp);
		dialog.show();
		return dialog;
	}

	public interface HasTicketListener {
		public void onLater(View v, String ticketNo);
		public void onConfirm(View v, String ticketNo);
	}

	/**
	 * btn_all calls onConfirm and btn_me calls onLater, both with ticketNo and before dismissing;
	 * the close icon only dismisses.
	 */
	public static Dialog showHasTicketDialog(Context context,
			final HasTicketListener listener, final String ticketNo) {
		final Dialog dialog = new Dialog(context, R.style.dialogHint);

		View main = LayoutInflater.from(context).inflate(R.layout.dialog_new_has_ticket, null);
		dialog.setContentView(main);

		Button btn_me = (Button) main.findViewById(R.id.btn_me);
		Button btn_all = (Button) main.findViewById(R.id.btn_all);
		ImageButton ib_close = (ImageButton) main.findViewById(R.id.ib_close);

		ib_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		btn_all.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onConfirm(v, ticketNo);
				dialog.dismiss();
			}
		});

		btn_me.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onLater(v, ticketNo);
				dialog.dismiss();
			}
		});

		Window window = dialog.getWindow();
		LayoutParams lp = window.getAttributes();
		lp.width = ScreenUtils.getScreenWidth(context) * 4 / 5;
		window.setAttributes(lp);
		dialog.show();
		return dialog;
	}

}
