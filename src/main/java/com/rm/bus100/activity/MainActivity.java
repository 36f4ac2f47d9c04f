/*
 * Hosts the main screen's bottom tab bar. Three tabs swap fragments inside one container through
 * FragmentTabSwitcher, the mine tab shows a separate layout of entry links, and a ViewPager of
 * today's trips can overlay the container. Today's trips are requested on resume and when the home
 * tab is selected. The answer arrives as an EventBus event that fills todayTravels and updates
 * IndexFragment's count, while the two fragments report clicks and loaded shifts back through
 * listeners implemented here.
 */
package com.rm.bus100.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.ecx.bus.R;
import com.garrefen.paysdk.activity.MyBankCardActivity;
import com.rm.bus100.adapter.FragmentTabSwitcher;
import com.rm.bus100.adapter.TodayTravelFragmentAdapter;
import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.app.BusApiClient;
import com.rm.bus100.entity.BusShiftInfo;
import com.rm.bus100.entity.TodayTravel;
import com.rm.bus100.entity.TodayTravelTimeList;
import com.rm.bus100.entity.response.TodayTravelResponseBean;
import com.rm.bus100.event.OrderRefreshEvent;
import com.rm.bus100.fragment.HuoDongFragment;
import com.rm.bus100.fragment.IndexFragment;
import com.rm.bus100.fragment.MyTraveNewlFragment;
import com.rm.bus100.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 主界面：首页、行程、活动三个页签和"我的"入口；首页的今日行程入口打开今日车票
 */
public class MainActivity extends BaseActivity implements IndexFragment.TodayTravelListener,
		MyTraveNewlFragment.ShiftLoadListener, RadioGroup.OnCheckedChangeListener, View.OnClickListener {
	// FragmentTabSwitcher 先显示第 2 个页面，首页放在第 2 位
	private static final int TAB_TRAVEL = 0, TAB_ACTIVITY = 1, TAB_HOME = 2;

	private FragmentTabSwitcher tabSwitcher;
	private View containerLayout, mineLayout;
	private RadioGroup tabGroup;
	private IndexFragment indexFragment;
	private ViewPager todayTravelPager;
	private TodayTravelFragmentAdapter todayTravelAdapter;
	/**
	 * Replaced, not cleared, on each accepted response; the adapter only gets it on the next trip
	 * click.
	 */
	private List<TodayTravel> todayTravels = new ArrayList<TodayTravel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		containerLayout = findViewById(R.id.fl_main_container);
		mineLayout = findViewById(R.id.ll_main_mine);
		tabGroup = (RadioGroup) findViewById(R.id.rg_main_tab);
		todayTravelPager = (ViewPager) findViewById(R.id.vp_main_today_travel);
		todayTravelAdapter = new TodayTravelFragmentAdapter(getSupportFragmentManager());
		todayTravelPager.setAdapter(todayTravelAdapter);
		// Pairs with unregister in onDestroy; without this registration, onEventMainThread never
		// receives responses.
		EventBus.getDefault().register(this);

		indexFragment = IndexFragment.newInstance();
		indexFragment.setTodayTravelListener(this);
		MyTraveNewlFragment travelFragment = MyTraveNewlFragment.newInstance();
		travelFragment.setShiftListener(this);
		// The list order must match the TAB constants used in onCheckedChanged.
		List<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(travelFragment);
		fragments.add(HuoDongFragment.newInstance());
		fragments.add(indexFragment);
		tabSwitcher = new FragmentTabSwitcher(this, fragments, R.id.fl_main_container);

		tabGroup.setOnCheckedChangeListener(this);
		int[] entries = { R.id.tv_mine_user, R.id.tv_mine_order, R.id.tv_mine_order_query, R.id.tv_mine_rider,
				R.id.tv_mine_discount, R.id.tv_mine_bank_card, R.id.tv_mine_setting, R.id.tv_mine_feedback };
		// Each id must exist in activity_main, since a null from findViewById would throw here.
		for (int id : entries) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the count is requested again after returning from any screen
		// opened here.
		queryTodayTravel();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	// 首页显示且已登录时查询今日行程
	private void queryTodayTravel() {
		// An empty memberId counts as logged out.
		if (tabGroup.getCheckedRadioButtonId() == R.id.rb_main_home
				&& !StringUtils.isEmpty(AppPreferences.getInstance().getMemberId())) {
			BusApiClient.getInstance().queryTodayTravel(this);
		}
	}

	public void onEventMainThread(TodayTravelResponseBean bean) {
		// Ignores responses whose currentClass is not MainActivity or that are not successful.
		if (bean == null || MainActivity.class != bean.currentClass || !bean.isSucess()) {
			return;
		}
		todayTravels = new ArrayList<TodayTravel>();
		if (bean.data != null) {
			// Flattens every time group's trips into one list. Null data leaves the list empty, so
			// setTodayTravelCount gets false.
			for (TodayTravelTimeList timeList : bean.data) {
				todayTravels.addAll(timeList.data);
			}
		}
		// bean.total is passed on as received, separately from whether any trip was found.
		indexFragment.setTodayTravelCount(!todayTravels.isEmpty(), bean.total);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		boolean mine = checkedId == R.id.rb_main_mine;
		mineLayout.setVisibility(mine ? View.VISIBLE : View.GONE);
		containerLayout.setVisibility(mine ? View.GONE : View.VISIBLE);
		// Any tab change closes the today's-trip pager, so it never stays over another tab.
		todayTravelPager.setVisibility(View.GONE);
		// The mine tab matches none of these branches: it only swaps the two layouts above and
		// leaves the switcher on its last page.
		if (checkedId == R.id.rb_main_home) {
			tabSwitcher.switchTo(TAB_HOME);
			queryTodayTravel();
		} else if (checkedId == R.id.rb_main_travel) {
			tabSwitcher.switchTo(TAB_TRAVEL);
			// 行程页首次显示时加载未出行订单
			getSupportFragmentManager().executePendingTransactions();
			OrderRefreshEvent event = new OrderRefreshEvent();
			event.type = 2;
			EventBus.getDefault().post(event);
		} else if (checkedId == R.id.rb_main_activity) {
			tabSwitcher.switchTo(TAB_ACTIVITY);
		}
	}

	@Override
	public void onTodayTravelClick(View v) {
		// Hands the adapter the latest list at click time rather than on each response.
		todayTravelAdapter.setTravels(todayTravels);
		containerLayout.setVisibility(View.GONE);
		todayTravelPager.setVisibility(View.VISIBLE);
	}

	@Override
	public void onBackPressed() {
		// Back first closes the trip pager and shows the container again; only a second back
		// leaves the activity.
		if (todayTravelPager.getVisibility() == View.VISIBLE) {
			todayTravelPager.setVisibility(View.GONE);
			containerLayout.setVisibility(View.VISIBLE);
			return;
		}
		super.onBackPressed();
	}

	// 行程的线路地图
	@Override
	public void onShiftLoaded(BusShiftInfo shiftInfo) {
		Intent intent = new Intent(this, WayMapActivity.class);
		intent.putExtra("busShiftInfo", shiftInfo);
		intent.putExtra("endCityName", shiftInfo.getPortName());
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// Login is read on each click. Only the user entry branches on it; the other entries open
		// their screens either way.
		boolean login = !StringUtils.isEmpty(AppPreferences.getInstance().getMemberId());
		switch (v.getId()) {
		case R.id.tv_mine_user:
			if (login) {
				UserDetailActivity.start(this);
			} else {
				LoginActivity.start(this);
			}
			break;
		case R.id.tv_mine_order:
			MyNewOrderActivity.start(this);
			break;
		case R.id.tv_mine_order_query:
			OrderQueryActivity.start(this);
			break;
		case R.id.tv_mine_rider:
			MyRiderActivity.start(this);
			break;
		case R.id.tv_mine_discount:
			DisCountActivity.start(this);
			break;
		case R.id.tv_mine_bank_card:
			MyBankCardActivity.launch(this, AppPreferences.getInstance().getUserPhone());
			break;
		case R.id.tv_mine_setting:
			startActivity(new Intent(this, SettingActivity.class));
			break;
		case R.id.tv_mine_feedback:
			startActivity(new Intent(this, FeedBackActivity.class));
			break;
		}
	}
}
