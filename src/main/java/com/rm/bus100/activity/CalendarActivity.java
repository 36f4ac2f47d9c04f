/*
 * Builds a scrollable month-by-month date picker and returns the tapped day to the calling screen.
 * onCreate reads the caller's extras, works out the first selectable day and how many days can be
 * chosen, then fills one header plus week rows for every month in that span. Each day cell holds
 * its epoch millis as a tag; onClick turns that tag into a date string and puts it in the activity
 * result. After the window gains focus, the handler scrolls to the month holding the preselected
 * day.
 */
package com.rm.bus100.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ecx.bus.R;
import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.entity.DatepickerParam;
import com.rm.bus100.utils.DateFormatHelper;
import com.rm.bus100.utils.DateUtils;
import com.rm.bus100.utils.Lunar;
import com.rm.bus100.utils.ScreenUtils;
import com.rm.bus100.utils.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CalendarActivity extends BaseActivity implements View.OnClickListener {    
	
    private static final String TAG = CalendarActivity.class.getSimpleName();
    
    /**
     * Filled entirely in onCreate; the handler later scrolls it and makes it visible.
     */
    private ScrollView scrollView;
    private Context context = this;
    /**
     * Top offset of the month block that holds the preselected day, read in onWindowFocusChanged
     * once layout has run and used by the handler's scroll.
     */
    private int scrollY = 0 ;
	/**
	 * Holds the first selectable day, the number of selectable days and the preselected day;
	 * onCreate fills it before the grid is built.
	 */
	private DatepickerParam datepickerParam;
	/**
	 * Day passed in through the "sendDate" extra; it stays at the current time if parsing fails.
	 */
	private Calendar selectedCalendar;
	/**
	 * Month header block of the month that contains the preselected day, not the week row itself;
	 * it stays null when that day is outside every drawn month, and then no scroll happens.
	 */
	private LinearLayout selectedWeekLayout;
	
	private Date parsedDate;
	/**
	 * Caller code "1", "2" or "3" that selects which screen class the result Intent names in
	 * onClick.
	 */
	private String flag;
	private String sendDate;
	/**
	 * "VALUE_FROM_ROB" switches to the fixed booking window and suppresses the "today" label.
	 */
	private String keyFrom;
	private DateFormatHelper dateFormatHelper;
	private ImageView backImage;
	

	
	/**
	 * Message 11 comes only from onWindowFocusChanged, so scrollY is already set when the scroll
	 * runs.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			if (msg.what == 11) {
                scrollView.scrollTo(0, scrollY);
                scrollView.setVisibility(View.VISIBLE);
			}
			super.handleMessage(msg);
		}
	};
	
	// 比较两个日期的年月日：前者早返回-1，相同返回0，前者晚返回1
	private int compareDate(Calendar date1, Calendar date2) {
		// Only year, month and day are compared; the time of day is ignored, so the current moment
		// and midnight of the same day compare as 0. Every day cell relies on this when it is
		// checked against the start, last and selected days.
		if (date1.get(Calendar.YEAR) > date2.get(Calendar.YEAR)) {
			return 1;
		} else if (date1.get(Calendar.YEAR) < date2.get(Calendar.YEAR)) {
			return -1;
		} else {
			if (date1.get(Calendar.MONTH) > date2.get(Calendar.MONTH)) {
				return 1;
			} else if (date1.get(Calendar.MONTH) < date2.get(Calendar.MONTH)) {
				return -1;
			} else {
				if (date1.get(Calendar.DAY_OF_MONTH) > date2
						.get(Calendar.DAY_OF_MONTH)) {
					return 1;
				} else if (date1.get(Calendar.DAY_OF_MONTH) < date2
						.get(Calendar.DAY_OF_MONTH)) {
					return -1;
				}
				return 0;
			}
		}
	}

    /**
     * Android state attribute ids shared by the background and text color state lists below.
     */
    int statePressed = android.R.attr.state_pressed;
    int stateEnabled = android.R.attr.state_enabled;
    int stateSelected = android.R.attr.state_selected;

    // 控制日期选择的背景变换
	private StateListDrawable createDayBackground() {
		// A new drawable is built for each view, since a drawable keeps the state of the view it
		// draws for. Order matters: the first matching state set wins, so the empty set goes last
		// as the catch-all for disabled cells. Pressed or selected enabled cells get the bg_yuan
		// drawable; all others are transparent.
		StateListDrawable stateListDrawable = new StateListDrawable();
        ColorDrawable defaultValue = new ColorDrawable(this.context.getResources().getColor(android.R.color.transparent));
        Drawable pressDrawable = this.context.getResources().getDrawable(R.drawable.bg_yuan);
        ColorDrawable gotoPressColor = new ColorDrawable(this.context.getResources().getColor(android.R.color.transparent));
        stateListDrawable.addState(new int[]{statePressed, stateEnabled}, pressDrawable);
        stateListDrawable.addState(new int[]{stateSelected, stateEnabled}, pressDrawable);
        stateListDrawable.addState(new int[]{stateEnabled}, defaultValue);
        stateListDrawable.addState(new int[] {}, gotoPressColor);
        return stateListDrawable;
	}

	private LinearLayout createWeekRow() {
		LinearLayout rootLayout = new LinearLayout(this);
		rootLayout.setOrientation(LinearLayout.HORIZONTAL);
		rootLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		for (int i = 0; i < 7; i++) {
			// The cell height is a seventh of the screen width less 19dp, so cells come out about
			// square. For example, a 1080px screen at density 3 gives (1080 - 30 - 27) / 7 =
			// 146px.
			float btnWidth = (ScreenUtils.getScreenWidth(this) - ScreenUtils.dp2px(this.context, 10) - ScreenUtils.dp2px(this.context, 9));
            btnWidth = btnWidth / 7;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) btnWidth, 1.0f);
			// Each cell is a RelativeLayout whose children are read back by index in onCreate: 0
			// is the day number, 1 is the circled copy shown only for the selected day, and 2 is
			// the small label.
			RelativeLayout item = new RelativeLayout(this.context);
			item.setLayoutParams(params);
			params.setMargins(ScreenUtils.dp2px(this,1.5f), ScreenUtils.dp2px(
                    this,1.5f), ScreenUtils.dp2px(this,1.5f),
                    ScreenUtils.dp2px(this,1.5f));
            RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams(ScreenUtils.dp2px(this.context, 30),
                    ScreenUtils.dp2px(this.context, 30));
            p1.addRule(RelativeLayout.CENTER_IN_PARENT);
			// 日期数字
			TextView dayNumView = new TextView(this);
			dayNumView.setLayoutParams(params);
			dayNumView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            dayNumView.setBackgroundDrawable(createDayBackground());
            dayNumView.setTextColor(createDayTextColor());
			dayNumView.setGravity(Gravity.CENTER);
            // The activity handles clicks for every cell; onClick ignores cells without a date
            // tag.
            dayNumView.setOnClickListener(this);
			dayNumView.setVisibility(View.VISIBLE);
			item.addView(dayNumView, 0, p1);
			
			TextView circleView = new TextView(this);
			circleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			circleView.setOnClickListener(this);
			circleView.setTextColor(createDayTextColor());
			circleView.setBackgroundDrawable(createDayBackground());
			circleView.setGravity(Gravity.CENTER);
			// Hidden until onCreate marks this cell as the selected day; it has the same
			// state-list background, so setSelected(true) draws it circled.
			circleView.setVisibility(View.INVISIBLE);
			RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(ScreenUtils.dp2px(this.context, 30),
                    ScreenUtils.dp2px(this.context, 30));
            p2.addRule(RelativeLayout.CENTER_HORIZONTAL);
            p2.topMargin = ScreenUtils.dp2px(context,7);
			item.addView(circleView, 1, p2);

			// 对应的农历日期
			TextView detailTextView = new TextView(this);
			detailTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			detailTextView.setTextColor(this.context.getResources().getColor(R.color.gray));
			detailTextView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			detailTextView.setVisibility(View.INVISIBLE);
            RelativeLayout.LayoutParams p3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            p3.addRule(RelativeLayout.CENTER_HORIZONTAL);
            p3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			item.addView(detailTextView, 2, p3);
			
			rootLayout.addView(item, i);
		}
		return rootLayout;
	}

	private ColorStateList createDayTextColor() {
        // Matched in order, like the background list. Pressed or selected gives white text,
        // enabled gives black, and disabled (the empty set) gives calendar_color_white. A later
        // setTextColor(int) on a cell replaces this whole list, so that cell keeps one color in
        // every state.
        int[][] states = new int[][]{
                {statePressed, stateEnabled},   //按住效果
                {stateSelected, stateEnabled},  //点击效果
                {stateEnabled},  //可用效果
                {}, //不可用效果
        };
        int[] colors = new int[]{
                Color.WHITE, Color.WHITE, this.context.getResources().getColor(R.color.black),
                this.context.getResources().getColor(R.color.calendar_color_white)

        };
        ColorStateList colorList = new ColorStateList(states,colors);
        return colorList;
	}
	
	
	/**
	 * Left empty; all setup for this screen is done in onCreate.
	 */
	@Override
	protected void initVariables() {
	}

	@Override
	protected void initViews() {
	
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initListeners() {
	
	}
	
	@Override
    public void onClick(View v) {
		// Only day cells carry a tag, so taps on blank cells do nothing. Disabled cells (before
		// the start or after the last selectable day) deliver no click at all.
		if(v.getTag()!=null){
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis((Long)v.getTag());
			// Calendar.MONTH is zero-based, hence the +1. Month and day are not zero-padded, so
			// the fifth day of the third month ends in "-3-5".
			String date = cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1) + "-"
					+ cal.get(Calendar.DAY_OF_MONTH);
			
			// Only the extra matters to the caller's onActivityResult. For any other flag the
			// activity finishes with no result set, which the caller receives as RESULT_CANCELED.
			if("1".equals(flag)){
				Intent intent = new Intent(this, MainActivity.class);
				intent.putExtra("sendDate", date);
				setResult(RESULT_OK, intent);
			}else if("2".equals(flag)){
				Intent intent = new Intent(this, BusShiftActivity.class);
				intent.putExtra("sendDate", date);
				setResult(RESULT_OK, intent);
			}else if("3".equals(flag)){
				Intent intent = new Intent(this, RobFillTicketActivity.class);
				intent.putExtra("sendDate", date);
				setResult(RESULT_OK, intent);
			}
			finish();
		}
    }

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.date_pick_head);

        setPageName(getString(R.string.choose_calendar));
        dateFormatHelper = new DateFormatHelper();
        flag = getIntent().getStringExtra("flag");
        keyFrom = getIntent().getStringExtra("key_from");
        sendDate = getIntent().getStringExtra("sendDate");
        selectedCalendar = Calendar.getInstance();
        try {
        	// Any failure, including a missing "sendDate" extra, is caught; selectedCalendar then
        	// stays at the current time, and today is drawn as selected.
        	parsedDate = new SimpleDateFormat(getString(R.string.date_fmt)).parse(sendDate);
        	selectedCalendar.setTime(parsedDate);
		} catch (Exception e) {
			e.printStackTrace();
		}

        scrollView = (ScrollView) findViewById(R.id.scrollview);


        backImage = (ImageView) this.findViewById(R.id.iv_tab_back);
        backImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
            }
        });


		datepickerParam = new DatepickerParam();
		// Booking-window mode. The start is the window's first day if now is on or before that
		// day, the current time if now falls inside the window, and today otherwise. The range
		// counts from the window start, from now, or from the passed date, to the window's end.
		if ("VALUE_FROM_ROB".equals(keyFrom)) {
			try {
				Calendar calendar_now = Calendar.getInstance();
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
				Date startDate = dateFormat.parse("2016-01-24");
				Date endDate = dateFormat.parse("2016-03-04");
				if (new Date().before(startDate)
						|| "2016-01-24"
								.equals(dateFormat.format(new Date()))) {
					calendar_now.setTime(startDate);
					datepickerParam.startDate = calendar_now;
				} else if (new Date().before(endDate)
						&& new Date().after(startDate)) {
					calendar_now.setTime(new Date());
					datepickerParam.startDate = calendar_now;
				} else {
					datepickerParam.startDate = DateUtils.getToday();
				}
				
				if (new Date().before(endDate)
						&& new Date().after(startDate)) {
					datepickerParam.dateRange = DateUtils.daysBetween(dateFormat.format(new Date()), "2016-03-04");
				} else if(new Date().before(startDate)){
					datepickerParam.dateRange = DateUtils.daysBetween("2016-01-24", "2016-03-04");
				} else {
					datepickerParam.dateRange = DateUtils.daysBetween(sendDate, "2016-03-04");
				}
				
				
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else {
			datepickerParam.startDate = DateUtils.getToday();
		}

        Calendar tempCal = Calendar.getInstance();
        tempCal.add(Calendar.DAY_OF_MONTH, 1);
        // In normal mode the range comes from the stored book days, with 40 used when none is
        // stored.
        if (!"VALUE_FROM_ROB".equals(keyFrom)) {
			datepickerParam.dateRange = (AppPreferences.getInstance()
					.getBookDays() == 0) ? 40 : AppPreferences.getInstance()
					.getBookDays();
        }
		datepickerParam.selectedDay = selectedCalendar;
        LinearLayout rootLayout = new LinearLayout(this);
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        scrollView.addView(rootLayout);
        // The start is cloned, so the per-month arithmetic below never changes
        // datepickerParam.startDate.
        Calendar startDate = (Calendar) datepickerParam.startDate.clone();
        // 起始日期
        Calendar startAvaiable = (Calendar) startDate.clone();
        Calendar endForbidden = (Calendar) startDate.clone();
        endForbidden.add(Calendar.DAY_OF_MONTH, 1);
        Calendar endAvaiable = (Calendar) startDate.clone();
        endAvaiable.add(Calendar.DATE, 2);
        // 选中日期
        Calendar endDay = (Calendar) datepickerParam.selectedDay.clone();
        int startYear = startDate.get(Calendar.YEAR);
        int startMonth = startDate.get(Calendar.MONTH);
        // 可选的最后一天
        Calendar endDate = (Calendar) datepickerParam.startDate.clone();
        endDate.add(Calendar.DATE, datepickerParam.dateRange - 1);
        int endYear = endDate.get(Calendar.YEAR);
        int endMonth = endDate.get(Calendar.MONTH);
        // Counts the calendar months touched, both ends included. In the example above, (0 * 12) +
        // (1 - 0) + 1 = 2 months.
        int monthCount = (endYear - startYear) * 12 + (endMonth - startMonth) + 1;
        if (monthCount == 3) {
        	View view = (LinearLayout) View.inflate(context, R.layout.date_pick_head, null);
    		addContentView(view, new LinearLayout.LayoutParams(
    				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        for (int i = 0; i < monthCount; i++) {
	        View headView = View.inflate(context, R.layout.date_head, null);
	        LinearLayout layout = (LinearLayout) headView;
	        rootLayout.addView(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	        TextView yearText = (TextView) layout.findViewById(R.id.tv_cal_year);
	        TextView monthText = (TextView) layout.findViewById(R.id.tv_cal_month);
	        Calendar monthCalendar = (Calendar) startDate.clone();
	        // Moving by whole months from the start day can land on an earlier day in short
	        // months, but the day is reset to 1 below, so only year and month are used.
	        monthCalendar.add(Calendar.MONTH, i);
	        yearText.setText(monthCalendar.get(Calendar.YEAR) + "年");
	        monthText.setText(monthCalendar.get(Calendar.MONTH) + 1 + "月");

	        monthCalendar.set(Calendar.DATE, 1); // 设为1号
	        // DAY_OF_WEEK is 1 for Sunday, so the grid starts on Sunday and a month beginning on
	        // Wednesday (4) gets 3 leading blanks.
	        int blankNum = monthCalendar.get(Calendar.DAY_OF_WEEK) - 1; // 第一行1号之前的空格数
	        int maxDayNum = monthCalendar.getActualMaximum(Calendar.DATE); // 最大日数
	        // For example, 3 blanks plus 31 days gives ceil(34 / 7) = 5 rows. Every month needs at
	        // least 4 rows, so the first-row and last-row branches never meet.
	        int totalRowNum = (int) Math.ceil((blankNum + maxDayNum) / 7.0f); // 显示出的总行数
	        for (int j = 0; j < totalRowNum; j++) {
	        	LinearLayout weekRowLayout = createWeekRow();
	        	weekRowLayout.setPadding(0, 20, 0, 20);
	            if (j == 0) { 
					for(int k = 0; k < 7; k++) {
						TextView dayNum = (TextView) ((RelativeLayout)weekRowLayout.getChildAt(k)).getChildAt(0);
						TextView circleText = (TextView) ((RelativeLayout)weekRowLayout.getChildAt(k)).getChildAt(1);
						TextView calendarText = (TextView) ((RelativeLayout)weekRowLayout.getChildAt(k)).getChildAt(2);
						if(k >= blankNum) {
							// This reduces to k + 1 - blankNum. With 3 blanks, k = 3 gives day 1.
							int day = (j - 1) * 7 + k + 1 + (7 - blankNum);
							dayNum.setText(day + "");
							circleText.setText(day + "");
							Calendar cal =(Calendar) monthCalendar.clone(); 
							cal.set(Calendar.DAY_OF_MONTH, day);
							// The day's millis is the tag that onClick reads back. The circled
							// copy gets the same tag, so tapping the selected day also returns it.
							dayNum.setTag(cal.getTimeInMillis());
							circleText.setTag(cal.getTimeInMillis());
							int curDate = cal.get(Calendar.DAY_OF_WEEK);
							// Sunday (1) and Saturday (7) get orange text. The later gray for
							// out-of-range days is set after this, so it wins.
							if(curDate == 1 || curDate == 7){
								dayNum.setTextColor(Color.parseColor("#FF9933"));
							}
							// Days before the first selectable day are grayed and disabled.
							int result1 = compareDate(cal,startDate);
							if(result1 == -1){
								dayNum.setTextColor(getResources().getColor(R.color.calendar_color_gray));
								dayNum.setEnabled(false);
							}
							// The lunar text replaces the helper's day label whenever it is
							// non-empty.
							String name = dateFormatHelper.getDayLabel(cal);
							calendarText.setVisibility(View.VISIBLE);
							if (!StringUtils.isEmpty((Lunar.getLunarText(cal)))) {
								name = Lunar.getLunarText(cal);
							}
							calendarText.setText(name);
							// The start day is labelled as today, except in booking-window mode,
							// where the start need not be today.
							if (!"VALUE_FROM_ROB".equals(keyFrom) && compareDate(cal, startDate) == 0) {
								dayNum.setVisibility(View.VISIBLE);
								dayNum.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
								dayNum.setTextSize(18);
								calendarText.setText(getString(R.string.today));
							}
							// The selected day shows only the circled copy. Its month block is
							// kept as the scroll target.
							if (compareDate(cal, endDay) == 0) {
								circleText.setVisibility(View.VISIBLE);
								dayNum.setVisibility(View.INVISIBLE);
								dayNum.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
								dayNum.setTextSize(18);
								circleText.setSelected(true);
								selectedWeekLayout = layout;
							}

                            // Days after the last selectable day are grayed and disabled, in the
                            // same way as days before the start.
                            if (compareDate(cal, endDate) == 1) {
                               
                                dayNum.setTextColor(getResources()
                                        .getColor(R.color.calendar_color_gray));
                                dayNum.setEnabled(false);
                            }
                        } else {
                        	// Leading blank cells get no text and no tag. Their other two children
                        	// are already invisible from createWeekRow.
                        	dayNum.setVisibility(View.INVISIBLE);
                        }
	            	}
	            	
				} else if (j == totalRowNum - 1) {
					// startNum is the number of days in the first row and num is the number of
					// days in the last row. With 3 blanks, 31 days and 5 rows: startNum = 4 and
					// num = 31 - 3 * 7 - 4 = 6.
					int startNum = 7 - blankNum;
					int num = maxDayNum - (totalRowNum - 2) * 7 - startNum;
					for(int k = 0; k < 7; k++) {
						TextView dayNum = (TextView) ((RelativeLayout)weekRowLayout.getChildAt(k)).getChildAt(0);
						TextView circleText = (TextView) ((RelativeLayout)weekRowLayout.getChildAt(k)).getChildAt(1);
						TextView calendarText = (TextView) ((RelativeLayout)weekRowLayout.getChildAt(k)).getChildAt(2);
						if(k < num) {
							// Continues on from the middle rows. In the example, row 4 gives 3 * 7
							// + k + 1 + 4, which is days 26 to 31 for k = 0 to 5.
							int day = (j - 1) * 7 + k + 1 + startNum;
							dayNum.setText(day + "");
							circleText.setText(day + "");
							Calendar cal =(Calendar) monthCalendar.clone(); 
							cal.set(Calendar.DAY_OF_MONTH, day);
							dayNum.setTag(cal.getTimeInMillis());
							circleText.setTag(cal.getTimeInMillis());
							int curDate = cal.get(Calendar.DAY_OF_WEEK);
							if(curDate == 1 || curDate == 7){
								dayNum.setTextColor(Color.parseColor("#FF9933"));
							}
							int result1 = compareDate(cal,startDate);
							if(result1 == -1){
								dayNum.setTextColor(getResources().getColor(R.color.calendar_color_gray));
								dayNum.setEnabled(false);
							}
							String name = dateFormatHelper.getDayLabel(cal);
							calendarText.setVisibility(View.VISIBLE);
							if (!StringUtils.isEmpty((Lunar.getLunarText(cal)))) {
								name = Lunar.getLunarText(cal);
							}
							calendarText.setText(name);
							if (!"VALUE_FROM_ROB".equals(keyFrom) && compareDate(cal, startDate) == 0) {
								dayNum.setVisibility(View.VISIBLE);
								dayNum.setTextSize(18);
								dayNum.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
								calendarText.setText(getString(R.string.today));
							}
							if (compareDate(cal, endDay) == 0) {
								circleText.setVisibility(View.VISIBLE);
								dayNum.setVisibility(View.INVISIBLE);
								dayNum.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
								dayNum.setTextSize(18);
								circleText.setSelected(true);
								selectedWeekLayout = layout;
							}

                            if (compareDate(cal, endDate) == 1) {
                               
                                dayNum.setTextColor(getResources()
                                        .getColor(R.color.calendar_color_gray));
                                dayNum.setEnabled(false);
                            }
                        } else {
                        	// Trailing cells after the month's last day stay blank and untagged.
                        	dayNum.setVisibility(View.INVISIBLE);
                        }
	            	}
					
				} else {
					// Middle rows are always full. Row j starts at (j - 1) * 7 + 1 + startNum, so
					// with 3 blanks row 1 starts at day 5.
					for(int k = 0; k < 7; k++) {
						TextView dayNum = (TextView) ((RelativeLayout)weekRowLayout.getChildAt(k)).getChildAt(0);
						TextView circleText = (TextView) ((RelativeLayout)weekRowLayout.getChildAt(k)).getChildAt(1);
						TextView calendarText = (TextView) ((RelativeLayout)weekRowLayout.getChildAt(k)).getChildAt(2);
						int day = (j - 1) * 7 + k + 1 + (7 - blankNum);
						dayNum.setText(day + "");
						circleText.setText(day + "");
						Calendar cal =(Calendar) monthCalendar.clone(); 
						cal.set(Calendar.DAY_OF_MONTH, day);
						dayNum.setTag(cal.getTimeInMillis());
						circleText.setTag(cal.getTimeInMillis());
						int curDate = cal.get(Calendar.DAY_OF_WEEK);
						if(curDate == 1 || curDate == 7){
							dayNum.setTextColor(Color.parseColor("#FF9933"));
						}
						int result1 = compareDate(cal,startDate);
						if(result1 == -1){
							dayNum.setTextColor(getResources().getColor(R.color.calendar_color_gray));
							dayNum.setEnabled(false);
						}
						String name = dateFormatHelper.getDayLabel(cal);
						calendarText.setVisibility(View.VISIBLE);
						if (!StringUtils.isEmpty((Lunar.getLunarText(cal)))) {
							name = Lunar.getLunarText(cal);
						}
						calendarText.setText(name);
						if (!"VALUE_FROM_ROB".equals(keyFrom) && compareDate(cal, startDate) == 0) {
							dayNum.setVisibility(View.VISIBLE);
							dayNum.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
							dayNum.setTextSize(18);
							calendarText.setText(getString(R.string.today));
						}
						if (compareDate(cal, endDay) == 0) {
							circleText.setVisibility(View.VISIBLE);
							dayNum.setVisibility(View.INVISIBLE);
							dayNum.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
							dayNum.setTextSize(18);
							circleText.setSelected(true);
							selectedWeekLayout = layout;
						}

                        if (compareDate(cal, endDate) == 1) {
                            dayNum
                                    .setTextColor(getResources()
                                            .getColor(R.color.calendar_color_gray));
                            dayNum.setEnabled(false);
                        }
					}
				}
	            
	            // A 1px gray line goes after each week row.
	            View divider = new View(this);
	            divider.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 1));
	            divider.setBackgroundResource(R.color.gray);
	            rootLayout.addView(weekRowLayout);
	            rootLayout.addView(divider);
	        }

		}
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	// This runs on every focus change, gained or lost, so the scroll repeats each time. The
    	// short delay lets the first layout pass set the header's top before it is read.
    	if(selectedWeekLayout != null) {
    		scrollY = selectedWeekLayout.getTop();
    		handler.sendEmptyMessageDelayed(11, 100);
    	}
    }
}
