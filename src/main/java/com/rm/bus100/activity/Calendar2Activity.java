/*
 * Shows three consecutive months in custom month views and lets the user pick a departure date
 * within a window of about 60 days starting today. onCreate wires the views, then the listeners,
 * then loads the "flag" and "sendDate" extras and lays out the months. setupCalendar fills months
 * two and three from month one, limits which days can be picked, and marks the incoming sendDate.
 * A tap on any month builds a year-month-day string and returns it through setResultAndFinish; the
 * flag chooses the result intent's target class.
 */
package com.rm.bus100.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ecx.bus.R;
import com.rm.bus100.view.MonthDateView;
import com.rm.bus100.view.util.MonthUtils;
import com.rm.bus100.view.util.DateParser;

import java.util.Calendar;
import java.util.Date;

public class Calendar2Activity extends AppCompatActivity {
    //返回按钮
    private ImageView iv_tab_back;

    /**
     * Holds today's date first, then is reset to the parsed sendDate inside setupCalendar.
     */
    private Calendar calendar;

    private MonthDateView monthDateView1, monthDateView2, monthDateView3;//月视图
    private TextView cal1, cal2, cal3;//年月显示
    private String sendDate;
    /**
     * Only the values "1", "2" and "3" produce a result; any other value, or null, closes the
     * screen without setting one.
     */
    private String flag;//标示哪个页面调转到这个页面的标识

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar2);
        initView();
        initListener();
        initData();
    }

    /**
     * Sets RESULT_OK with the date under "sendDate" only for a known flag, but finish runs in
     * every case.
     */
    private void setResultAndFinish(String date) {
        Intent resultIntent = null;
        if ("1".equals(flag)) {
            resultIntent = new Intent(Calendar2Activity.this, MainActivity.class);
            resultIntent.putExtra("sendDate", date);
            setResult(Activity.RESULT_OK, resultIntent);
        } else if ("2".equals(flag)) {
            resultIntent = new Intent(Calendar2Activity.this, BusShiftActivity.class);
            resultIntent.putExtra("sendDate", date);
            setResult(Activity.RESULT_OK, resultIntent);
        } else if ("3".equals(flag)) {
            resultIntent = new Intent(Calendar2Activity.this, RobFillTicketActivity.class);
            resultIntent.putExtra("sendDate", date);
            setResult(Activity.RESULT_OK, resultIntent);
        }
        finish();
    }

    //设置监听事件
    private void initListener() {
        //第一个calendar的日期监听
        monthDateView1.setDateClick(new MonthDateView.DateClick() {
            @Override
            public void onClickOnDate() {
                // Only the tapped month may show a selection circle, so the other two months have
                // theirs turned off before the result is returned.
                monthDateView2.setmCircleIsAble(false);
                monthDateView3.setmCircleIsAble(false);
                // The month getter is zero-based, so 1 is added; values are not zero-padded, so
                // month index 2 and day 5 become "-3-5".
                String date = monthDateView1.getmSelYear() + "-" + (monthDateView1.getmSelMonth() + 1) + "-" + monthDateView1.getmSelDay();
                setResultAndFinish(date);
            }
        });

        //第二个calendar的日期监听
        monthDateView2.setDateClick(new MonthDateView.DateClick() {
            @Override
            public void onClickOnDate() {
                monthDateView1.setmCircleIsAble(false);
                monthDateView3.setmCircleIsAble(false);
                String date = monthDateView2.getmSelYear() + "-" + (monthDateView2.getmSelMonth() + 1) + "-" + monthDateView2.getmSelDay();
                setResultAndFinish(date);
            }
        });

        //第三个calendar的日期监听
        monthDateView3.setDateClick(new MonthDateView.DateClick() {
            @Override
            public void onClickOnDate() {
                monthDateView1.setmCircleIsAble(false);
                monthDateView2.setmCircleIsAble(false);
                String date = monthDateView3.getmSelYear() + "-" + (monthDateView3.getmSelMonth() + 1) + "-" + monthDateView3.getmSelDay();
                setResultAndFinish(date);
            }
        });

        //返回键的监听
        iv_tab_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back leaves without calling setResult, so the caller sees no date.
                finish();
                overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
            }
        });
    }


    //view的初始化
    private void initView() {
        iv_tab_back = (ImageView) findViewById(R.id.iv_tab_back);
        cal1 = (TextView) findViewById(R.id.cal1);
        cal2 = (TextView) findViewById(R.id.cal2);
        cal3 = (TextView) findViewById(R.id.cal3);
        monthDateView1 = (MonthDateView) findViewById(R.id.monthDateView1);
        monthDateView2 = (MonthDateView) findViewById(R.id.monthDateView2);
        monthDateView3 = (MonthDateView) findViewById(R.id.monthDateView3);
    }

    private void initData() {

        //flag的定义是为了用户调运到这个页面的界面，方便显示不同的数据
        flag = getIntent().getStringExtra("flag");
        sendDate = getIntent().getStringExtra("sendDate");
        // Allows 60 days from today to be picked.
        setupCalendar(sendDate, 60);

        // Runs after setupCalendar, so each label reflects the month its view was set to.
        cal1.setText(monthDateView1.getStrDate());
        cal2.setText(monthDateView2.getStrDate());
        cal3.setText(monthDateView3.getStrDate());
    }

    //初始化第二个calendar
    private void initSecondMonth() {
        // Derives month two from month one, so this must run after monthDateView1.reset.
        Date curDate = monthDateView1.getCurrentDate();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(curDate);
        calendar.add(Calendar.MONTH, 1);//月加一
        Date nextDate = calendar.getTime();
        monthDateView2.setDate(nextDate);
        monthDateView2.setmCircleIsAble(false);
    }

    //初始化第三个calendar
    private void initThirdMonth() {
        // Reads monthDateView2's date, so initSecondMonth must run first.
        Date curDate2 = monthDateView2.getCurrentDate();
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(curDate2);
        calendar2.add(Calendar.MONTH, 1);//月加一
        Date nextDate2 = calendar2.getTime();
        monthDateView3.setDate(nextDate2);
        monthDateView3.setmCircleIsAble(false);
    }

    //这里实现筛选界面的calendar显示效果
    private void setupCalendar(String sendDate, int days) {
        // initSecondMonth and initThirdMonth both chain from this month, so it is reset before
        // they run.
        monthDateView1.reset();

        initSecondMonth();
        initThirdMonth();

        calendar = Calendar.getInstance();
        // Number of days before today in the current month. For today the 10th of a 31-day month,
        // curDay is 9 and the blurDays line gives 60 - (31 - 9) = 38 days left for later months.
        int curDay = calendar.get(Calendar.DATE) - 1;
        // 初始化第一个calendar
        monthDateView1.setBlurRange(curDay, 0);

        // 获取第二个calendar能高亮的天数
        int blurDays = days - (MonthUtils.getDaysInMonth(monthDateView1.getmSelYear(), monthDateView1.getmSelMonth()) - curDay);

        // 获取第二个月的天数
        int m2DayCounts = MonthUtils.getDaysInMonth(monthDateView2.getmSelYear(), monthDateView2.getmSelMonth());
        // 如果能高亮的天数小于第二个月天数，则只高亮前blurDays，后面不高亮；否则全高亮
        if (blurDays < m2DayCounts) {
            // With 38 left and a 30-day second month, 38 < 30 is false, so the else branch gives
            // month two a range of (0, 0); with 20 left, the range would be (0, 10).
            monthDateView2.setBlurRange(0, m2DayCounts - blurDays);
        } else {
            monthDateView2.setBlurRange(0, 0);
        }
        // 如果第二个月已用完能高亮的天数，则第三个calendar全部不高亮；否则高亮剩余的天数，后面不高亮
        if (blurDays < m2DayCounts) {
            // The whole window fits in month two, so month three receives the range (31, 31).
            monthDateView3.setBlurRange(31, 31);
        } else {
            // 获取第三个calendar的天数
            int m3DayCount = MonthUtils.getDaysInMonth(monthDateView3.getmSelYear(), monthDateView3.getmSelMonth());
            // Turns the days left over after month two into the trailing count: for 38 left, 30
            // days in month two and 31 in month three, 31 - (38 - 30) = 23.
            blurDays = m3DayCount - (blurDays - m2DayCounts);
            monthDateView3.setBlurRange(0, blurDays);
        }

        // 把calendar设置为sendDate的时间
        calendar.setTime(DateParser.parseDate(sendDate));
        // 取出sendDate的年月日
        int year = calendar.get(Calendar.YEAR);
        // Zero-based month, the same scale as getmSelMonth, so the comparisons below match
        // directly.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);

        // 这里即在三个calendar中找到在哪个calendar上面，如果没有找到，则什么都不做；找到的话，设置可用性并高亮相对应的日期
        if (month == monthDateView1.getmSelMonth()) {
            // Only the month is compared, not the year. If sendDate's month matches none of the
            // three views, none of them gets a selection circle.
            monthDateView1.setSelectedDate(year, month, day);
            monthDateView1.setmCircleIsAble(true);
        } else if (month == monthDateView2.getmSelMonth()) {
            monthDateView2.setSelectedDate(year, month, day);
            monthDateView2.setmCircleIsAble(true);
        } else if (month == monthDateView3.getmSelMonth()) {
            monthDateView3.setSelectedDate(year, month, day);
            monthDateView3.setmCircleIsAble(true);
        } else {
            return;
        }

    }


}
