package com.rm.bus100.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioGroup;

import com.ecx.bus.R;
import com.garrefen.paysdk.activity.MyBankCardActivity;
import com.rm.bus100.adapter.FragmentTabSwitcher;
import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.fragment.HuoDongFragment;
import com.rm.bus100.fragment.IndexFragment;
import com.rm.bus100.fragment.MyTraveNewlFragment;
import com.rm.bus100.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面：首页、行程、活动三个页签和"我的"入口
 */
public class MainActivity extends BaseActivity implements IndexFragment.TodayTravelListener,
		RadioGroup.OnCheckedChangeListener, View.OnClickListener {
	// FragmentTabSwitcher 先显示第 2 个页面，首页放在第 2 位
	private static final int TAB_TRAVEL = 0, TAB_ACTIVITY = 1, TAB_HOME = 2;

	private FragmentTabSwitcher tabSwitcher;
	private View containerLayout, mineLayout;
	private RadioGroup tabGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		containerLayout = findViewById(R.id.fl_main_container);
		mineLayout = findViewById(R.id.ll_main_mine);
		tabGroup = (RadioGroup) findViewById(R.id.rg_main_tab);

		IndexFragment indexFragment = IndexFragment.newInstance();
		indexFragment.setTodayTravelListener(this);
		List<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(MyTraveNewlFragment.newInstance());
		fragments.add(HuoDongFragment.newInstance());
		fragments.add(indexFragment);
		tabSwitcher = new FragmentTabSwitcher(this, fragments, R.id.fl_main_container);

		tabGroup.setOnCheckedChangeListener(this);
		int[] entries = { R.id.tv_mine_user, R.id.tv_mine_order, R.id.tv_mine_rider, R.id.tv_mine_discount,
				R.id.tv_mine_bank_card, R.id.tv_mine_setting, R.id.tv_mine_feedback };
		for (int id : entries) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		boolean mine = checkedId == R.id.rb_main_mine;
		mineLayout.setVisibility(mine ? View.VISIBLE : View.GONE);
		containerLayout.setVisibility(mine ? View.GONE : View.VISIBLE);
		if (checkedId == R.id.rb_main_home) {
			tabSwitcher.switchTo(TAB_HOME);
		} else if (checkedId == R.id.rb_main_travel) {
			tabSwitcher.switchTo(TAB_TRAVEL);
		} else if (checkedId == R.id.rb_main_activity) {
			tabSwitcher.switchTo(TAB_ACTIVITY);
		}
	}

	@Override
	public void onTodayTravelClick(View v) {
		tabGroup.check(R.id.rb_main_travel);
	}

	@Override
	public void onClick(View v) {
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
