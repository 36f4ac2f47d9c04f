/*
 * A Gallery that mirrors its selection onto a dot indicator, passes selection callbacks on to a
 * separately stored listener, and can advance itself on a timer. Both constructors register the
 * view as its own selection listener, so a listener set from outside is kept in a field and called
 * after the indicator is updated. Auto-slide posts a runnable that either jumps back to position 0
 * or fakes a leftward drag with synthetic touch events. Touching pauses the timer, and lifting the
 * finger resumes it after three seconds.
 */
package com.rm.bus100.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import com.rm.bus100.app.AppEnvironment;

public class PicGallery extends Gallery implements AdapterView.OnItemSelectedListener
{
    private DotIndiactor indicator;
    private ViewGroup interceptView;
    private boolean autoSlide = false;
    private OnItemSelectedListener itemSelectedListener = null;
    /**
     * Delay in milliseconds between automatic advances, used both when auto-slide is enabled and
     * when the runnable reschedules itself.
     */
    private final int slideInterval = 5000;

    public PicGallery(Context context)
    {
        super(context);
        // Goes to super because the override below only stores the listener; calling it here would
        // leave the Gallery without its internal listener.
        super.setOnItemSelectedListener(this);
    }

    public PicGallery(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        super.setOnItemSelectedListener(this);
    }

    /**
     * Equal x coordinates count as not a right swipe.
     */
    private boolean isSwipeRight(MotionEvent e1, MotionEvent e2)
    {
        return e2.getX() > e1.getX();
    }

    /**
     * Sets the dot indicator that follows the selected item.
     */
    public void setIndicator(DotIndiactor indicator)
    {
        this.indicator = indicator;
    }
    
    /**
     * Simulates a drag gesture by dispatching synthetic touch events.
     */
    public void smoothScroll(boolean direction)
    {
        // The start x is 300 when direction is true and 50 otherwise. The step is a sliver of
        // screen width clamped to 2..4 px; a 1080 px screen gives 5, which is clamped to 4.
        int from = direction ? 300 : 50;
        int to = from;
        int step = AppEnvironment.screenWidth / 200;
        
        if (step <= 0)
        {
            step = 2;
        }
        else if (step > 4)
        {
            step = 4;
        }

        final int SCROLL_STEP_COUNT = 20; //frames


        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(),
                                               System.currentTimeMillis(),
                                               MotionEvent.ACTION_DOWN,
                                               from,
                                               10,
                                               0);
        dispatchTouchEvent(event);

        // Twenty moves with a 10 ms sleep each block the calling thread for about 200 ms. When
        // called from the posted runnable, that thread is the UI thread.
        for (int i = 0; i < SCROLL_STEP_COUNT; i++)
        {
            if (direction)
            {
                to += step;
            }
            else
            {
                to -= step;
            }

            event = MotionEvent.obtain(SystemClock.uptimeMillis(),
                                       SystemClock.uptimeMillis(),
                                       MotionEvent.ACTION_MOVE,
                                       to,
                                       10,
                                       0);
            dispatchTouchEvent(event);

            try
            {
                Thread.sleep(10);
            }
            catch (InterruptedException e)
            {
            }
        }

        // One extra step before ACTION_UP puts the release 21 steps from the start, for example 21
        // × 4 = 84 px.
        if (direction)
        {
            to += step;
        }
        else
        {
            to -= step;
        }

        event = MotionEvent.obtain(SystemClock.uptimeMillis(),
                                   SystemClock.uptimeMillis(),
                                   MotionEvent.ACTION_UP,
                                   to,
                                   10,
                                   0);
        dispatchTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // Asks the given parent not to intercept this gesture, so a surrounding scroll container
        // does not take over horizontal drags. This includes the synthetic events from
        // smoothScroll.
        if (interceptView != null)
        {
            interceptView.requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Drops the pending auto-slide so the runnable stops rescheduling itself once the view
        // leaves the window.
        removeCallbacks(autoSlideRunnable);
    };

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        // The first event can be null, for example when the down event was not recorded.
        if (e1 == null || e2 == null)
            return false;

        boolean leftSlipe = isSwipeRight(e1, e2);
        // A rightward finger motion maps to DPAD_LEFT, the previous item, so each fling moves
        // exactly one item instead of coasting with momentum.
        onKeyDown(leftSlipe ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        if (interceptView != null)
        {
            interceptView.requestDisallowInterceptTouchEvent(true);
        }
        // 此时使用本Gallery负责处理此次事件
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 项被选中。 { {@link #setSelection(int)} 同事更新 indicator } {@inheritDoc}
     * 
     * @params parent The AdapterView where the selection happened
     * @params view The view within the AdapterView that was selected
     * @params position The position of the view in the adapter
     * @params id The row id of the item that is selected
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        // The indicator is updated before the outside listener is called.
        if (indicator != null)
            indicator.setCurrent(position);
        if (itemSelectedListener != null)
            itemSelectedListener.onItemSelected(parent, view, position, id);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {
        if (itemSelectedListener != null)
            itemSelectedListener.onNothingSelected(parent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Any touch cancels the pending advance. UP or CANCEL reschedules it after 3000 ms rather
        // than the full interval.
        if (autoSlide)
        {
            int action = event.getAction();
            removeCallbacks(autoSlideRunnable);
            if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP)
            {
                postDelayed(autoSlideRunnable, 3000);
            }
        }
        return super.onTouchEvent(event);
    }

    public void setAutoSlide(boolean autoSlide)
    {
        this.autoSlide = autoSlide;
        // Removing first keeps repeated calls from stacking several runnables.
        removeCallbacks(autoSlideRunnable);
        if (autoSlide)
        {
            postDelayed(autoSlideRunnable, slideInterval);
        }
    }

    private Runnable autoSlideRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            // drop any pending run before rescheduling
            removeCallbacks(this);
            // The last item wraps to 0 with animation. With an empty adapter, -1 >= -1 holds, so
            // setSelection(0) is called.
            if (getSelectedItemPosition() >= getCount() - 1)
            {
                setSelection(0, true);
            }
            else
            {
                // Starting at x=50 and dragging left moves the content toward the next item.
                smoothScroll(false);
            }

            // The runnable does not check autoSlide; only removeCallbacks in setAutoSlide or
            // onDetachedFromWindow stops the cycle.
            postDelayed(this, slideInterval);
        }
    };

    public void setInterceptView(ViewGroup interceptView)
    {
        this.interceptView = interceptView;
    }

    @Override
    public void setOnItemSelectedListener(OnItemSelectedListener listener)
    {
        // Deliberately skips super so the Gallery keeps this view as its real listener.
        itemSelectedListener = listener;
    }

    @Override
    public void setSelection(int position)
    {
        // Updates the indicator immediately, before the Gallery applies the selection.
        if (indicator != null)
            indicator.setCurrent(position);
        super.setSelection(position);
    }

    @Override
    public void setSelection(int position, boolean animate)
    {
        if (indicator != null)
            indicator.setCurrent(position);
        super.setSelection(position, animate);
    }
}
