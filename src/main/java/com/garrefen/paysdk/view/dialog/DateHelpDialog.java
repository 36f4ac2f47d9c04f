/*
 * Bottom-sheet picker for a card expiry month and year, built from two wheel views, that hands the
 * choice back to PayAddBankCardContentActivity as an "MM/yy" string. The constructor fills 40
 * consecutive years starting at the current one and, for the current year, only the months from
 * now to 12. Picking any other year swaps in all twelve months. year and month are static, so the
 * last picked values are shared by every instance, and getCurrentYm resets them to the current
 * year and month.
 */
package com.garrefen.paysdk.view.dialog;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.garrefen.paysdk.ResourceIds;
import com.garrefen.paysdk.activity.PayAddBankCardContentActivity;
import com.garrefen.paysdk.bean.CurrentYM;
import com.garrefen.paysdk.util.ScreenUtils;
import com.garrefen.paysdk.view.wheel.WheelViewNew;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class DateHelpDialog extends Dialog implements View.OnClickListener {
	private EditText dateEdit;
	private TextView okView;
	private String[] years = new String[40];
	private static String year = "01";
	private static String month = "01";
	private CurrentYM currentYm;
	private int startYear;
	private int monthCounter;
	private int startMonth;
	private String[] months = years;// 月份默认也有40个
	private WheelViewNew yearWheel;
	private WheelViewNew monthWheel;
	/**
	 * Last selected month position; after a year change the same position is picked again, or the
	 * last month if the new list is shorter.
	 */
	private int monthIndex = 0;
	private PayAddBankCardContentActivity activity;
	public DateHelpDialog(PayAddBankCardContentActivity ctx) {
		super(ctx, ResourceIds.style.selectTimeDialog);
		this.activity = ctx;
		setCanceledOnTouchOutside(false);
		View v = View.inflate(ctx, ResourceIds.layout.dialog_effectivetime, null);
		setContentView(v);
		Window window = getWindow();
		WindowManager wm = ctx.getWindowManager();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = ScreenUtils.getScreenWidth(ctx);
		window.setAttributes(wl);
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(ResourceIds.style.BottomInAnim);
		okView = (TextView) findViewById(ResourceIds.id.effectivedateok);
		okView.setOnClickListener(this);
		// 初始化日期的值
		currentYm = getCurrentYm();
		// Starts one below the current year because the loop increments before storing, so
		// years[0] is the current year and years[39] is 39 years later.
		startYear = Integer.parseInt(currentYm.getYear())-1;
		monthCounter = Integer.parseInt(currentYm.getMonth());
		for (int i = 0; i < years.length; i++) {
			years[i] = String.valueOf((startYear = startYear+1));// 往后顺延40年
		}
		// The current year's list runs from this month to December, e.g. month 9 gives 12-9+1 = 4
		// entries "09","10","11","12"; single-digit months get a leading zero.
		months = new String[(12 - (startMonth = monthCounter) + 1)];
		monthCounter = startMonth - 1;
		for (int i = 0; i < (12 - startMonth + 1); i++) {
			String s = String.valueOf((monthCounter = monthCounter + 1));
			if (s.length() == 1) {
				months[i] = "0" + s;
			} else {
				months[i] = s;
			}
		}
		initdata(v);
	}
	/**
	 * 初始化界面
	 * @param rootView 对话框根布局
	 */
	private void initdata(View rootView) {
		yearWheel = (WheelViewNew) rootView.findViewById(ResourceIds.id.wheel_a);
		monthWheel = (WheelViewNew) rootView.findViewById(ResourceIds.id.wheel_b);
		// With an offset of 2 the wheel reports selectedIndex two above the list index, which is
		// why both listeners subtract 2.
		yearWheel.setOffset(2);
		yearWheel.setItems(Arrays.asList(years));
		yearWheel.setOnWheelViewListener(new WheelViewNew.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				year = Arrays.asList(years).get(selectedIndex - 2);
				// Months are restricted to the remaining ones only when the chosen year string
				// equals the current year.
				if (TextUtils.equals(year, currentYm.getYear())) {// 选择了最早的选项值
					months = new String[(12 - (startMonth = startMonth) + 1)];
					for (int i = 0; i < (12 - startMonth + 1); i++) {
						String s = String.valueOf((startMonth + i));
						if (s.length() == 1) {
							months[i] = "0" + String.valueOf((startMonth + i));
						} else {
							months[i] = String.valueOf((startMonth + i));
						}
					}
					monthWheel.setItems(Arrays.asList(months));
				} else {
					months = new String[12];
					for (int i = 1; i <= 12; i++) {
						String s = String.valueOf(i);
						if (s.length() == 1) {
							months[i - 1] = "0" + String.valueOf(i);
						} else {
							months[i - 1] = String.valueOf(i);
						}
					}
					monthWheel.setItems(Arrays.asList(months));
				}
				// Keeps the previously chosen month position, clamped to the last entry, e.g.
				// index 5 in a 4-entry list becomes months[3].
				month = monthIndex > months.length - 1 ? months[months.length - 1]: months[monthIndex];
				// 来回滚动一像素，刷新月份滚轮
				monthWheel.scrollBy(0, 1);
				monthWheel.scrollBy(0, -1);
			}
		});

		monthWheel.setOffset(2);
		monthWheel.setItems(Arrays.asList(months));
		monthWheel.setOnWheelViewListener(new WheelViewNew.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				month = Arrays.asList(months).get(selectedIndex - 2);
				// Stored so that a later year change can reselect the same position.
				monthIndex = selectedIndex - 2;
			}
		});
	}
	/**
	 * 得到当前年月
	 * @return 当前的年份和月份
	 */
	public CurrentYM getCurrentYm() {
		long currentTimeMillis = System.currentTimeMillis();
		Date date = new Date(currentTimeMillis);
		// Colons in the date part allow it to be split on ':' into year, month and day; MM is
		// zero-padded, so month strings look like "09".
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
		String data = sdf.format(date);
		String[] split = data.split(" ");//将年月日和时分秒分开
		String year_month = split[0];
		String[] year_month_day = year_month.split(":");
		CurrentYM ym = new CurrentYM();
		ym.setYear(year_month_day[0]);
		ym.setMonth(year_month_day[1]);
		// Resets the shared static selection to the current year and month, which is what OK
		// returns if neither wheel is touched.
		year = ym.getYear();
		month = ym.getMonth();
		return ym;
	}
	@Override
	public void onClick(View arg0) {
		// Sends the month, a slash and the year without its first two characters, e.g. month "09"
		// and a year ending in 31 give "09/31", then closes the dialog.
		activity.onError(month+"/"+year.substring(2));
		dismiss();
	}
}
