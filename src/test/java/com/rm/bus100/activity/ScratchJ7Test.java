package com.rm.bus100.activity;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.ecx.bus.R;
import com.rm.bus100.StandIns;
import com.rm.bus100.utils.StringUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScratchJ7Test {
    @BeforeClass
    public static void servers() { StandIns.start(); }

    @Test
    public void rob() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CalendarActivity.class);
        intent.putExtra("flag", "3");
        intent.putExtra("key_from", "VALUE_FROM_ROB");
        intent.putExtra("sendDate", StringUtils.getToday());
        CalendarActivity c = Robolectric.buildActivity(CalendarActivity.class, intent).setup().get();
        ScrollView sv = (ScrollView) c.findViewById(R.id.scrollview);
        System.out.println("DBG children=" + ((ViewGroup) sv.getChildAt(0)).getChildCount());
    }
}
