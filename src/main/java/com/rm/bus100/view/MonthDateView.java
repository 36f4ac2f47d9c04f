/*
 * Calendar view for one month. It lays days into week rows starting on Sunday, greys days inside
 * the blur range and circles the selected day. The year, month (0-based, as in Calendar) and day
 * fields drive measuring, drawing and hit testing, and each of these recomputes firstColumn and
 * rows from them. A tap that lifts near where it went down selects a non-blurred day, redraws and
 * calls DateClick, which must be set first. setSelectedDate requests layout because the row count,
 * and with it the height, depends on the month.
 */
package com.rm.bus100.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.rm.bus100.view.util.MonthUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * 一个月的日历：按星期排出每一天，月初、月末 setBlurRange 范围内的日子置灰不能选，
 * 点中可选的日子后画圈并回调 DateClick
 */
public class MonthDateView extends View {

    public interface DateClick {
        void onClickOnDate();
    }

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mSelYear, mSelMonth, mSelDay;
    private int blurStart, blurEnd;
    private boolean mCircleIsAble = true;
    private DateClick dateClick;
    private float downX, downY;

    public MonthDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        reset();
    }

    // 回到今天所在的月
    public void reset() {
        setDate(new Date());
    }

    public void setDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        setSelectedDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
    }

    public void setSelectedDate(int year, int month, int day) {
        mSelYear = year;
        mSelMonth = month;
        mSelDay = day;
        requestLayout();
        invalidate();
    }

    public Date getCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        // The calendar starts from the current instant, so the returned Date keeps the present
        // time of day.
        calendar.set(mSelYear, mSelMonth, mSelDay);
        return calendar.getTime();
    }

    public String getStrDate() {
        return mSelYear + "年" + (mSelMonth + 1) + "月";
    }

    public int getmSelYear() {
        return mSelYear;
    }

    public int getmSelMonth() {
        return mSelMonth;
    }

    public int getmSelDay() {
        return mSelDay;
    }

    public void setmCircleIsAble(boolean circleIsAble) {
        mCircleIsAble = circleIsAble;
        invalidate();
    }

    // 月初 start 天、月末 end 天不可选
    public void setBlurRange(int start, int end) {
        blurStart = start;
        blurEnd = end;
        invalidate();
    }

    public void setDateClick(DateClick dateClick) {
        this.dateClick = dateClick;
    }

    private boolean isBlur(int day) {
        // In a 30-day month, setBlurRange(2, 3) blurs days 1–2 and 28–30.
        return day <= blurStart || day > MonthUtils.getDaysInMonth(mSelYear, mSelMonth) - blurEnd;
    }

    // 1 号是星期几，星期日为 0
    private int firstColumn() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(mSelYear, mSelMonth, 1);
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }

    private int rows() {
        // Ceiling of cells over 7: a 31-day month starting in column 3 needs (3 + 31 + 6) / 7 = 5
        // rows.
        return (firstColumn() + MonthUtils.getDaysInMonth(mSelYear, mSelMonth) + 6) / 7;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Integer math runs from the left. Width 700 with 5 rows gives 5 × 700 / 7 × 3 / 4 = 375
        // px, so each cell is three quarters as tall as it is wide.
        setMeasuredDimension(width, resolveSize(rows() * width / 7 * 3 / 4, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / 7f, cellHeight = getHeight() * 1f / rows();
        paint.setTextSize(cellHeight / 3);
        int first = firstColumn();
        for (int day = 1; day <= MonthUtils.getDaysInMonth(mSelYear, mSelMonth); day++) {
            float x = cellWidth * ((first + day - 1) % 7 + 0.5f);
            float y = cellHeight * ((first + day - 1) / 7 + 0.5f);
            if (mCircleIsAble && day == mSelDay) {
                paint.setColor(Color.RED);
                canvas.drawCircle(x, y, Math.min(cellWidth, cellHeight) * 0.4f, paint);
                paint.setColor(Color.WHITE);
            } else {
                paint.setColor(isBlur(day) ? Color.LTGRAY : Color.BLACK);
            }
            // Subtracting half of ascent plus descent centres the glyphs vertically on y.
            canvas.drawText(String.valueOf(day), x, y - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP
                && Math.abs(event.getX() - downX) < getWidth() / 14f && Math.abs(event.getY() - downY) < getWidth() / 14f) {
            // Movement under width / 14, half a cell width, counts as a tap. Column and row then
            // map back to a day: with first column 3, row 0, column 4 gives day 2.
            int column = (int) (event.getX() * 7 / getWidth());
            int row = (int) (event.getY() * rows() / getHeight());
            int day = row * 7 + column - firstColumn() + 1;
            if (day >= 1 && day <= MonthUtils.getDaysInMonth(mSelYear, mSelMonth) && !isBlur(day)) {
                mSelDay = day;
                mCircleIsAble = true;
                invalidate();
                dateClick.onClickOnDate();
            }
        }
        // Always consuming the event keeps the down and the following up event coming to this
        // view.
        return true;
    }
}
