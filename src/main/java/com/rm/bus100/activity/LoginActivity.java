/*
 * Hosts two login pages, password login and verification-code login, in a ViewPager linked to a
 * TabLayout, plus back and register actions. initData fills the fragment list and the titles list
 * in the same order. Index 0 is therefore the password form and index 1 the code form, both for
 * the adapter and for the page listener.
 */
package com.rm.bus100.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ecx.bus.R;
import com.rm.bus100.adapter.FragmentAdapter;
import com.rm.bus100.fragment.CommonLoginFragment;
import com.rm.bus100.fragment.DynamicLoginFragment;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private ImageView backImage;
	private TextView titleText;
	private TextView registerText;
	private ViewPager viewPager;
	private TabLayout tabLayout;

	/**
	 * Package-visible; created in initData from the fragments and titles lists.
	 */
	FragmentAdapter pagerAdapter;

	/**
	 * Shared by the adapter and the page listener, which looks it up by page position.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();

	public static void start(Context context) {
		Intent intent = new Intent(context, LoginActivity.class);
		context.startActivity(intent);

	}

	@Override
	protected void initParams() {

	}

	@Override
	protected void initListener() {
		backImage.setOnClickListener(this);
		registerText.setOnClickListener(this);
	}

	@Override
	protected void initView() {
		backImage = (ImageView) findViewById(R.id.iv_back);
		titleText = (TextView) findViewById(R.id.tv_headTitle);
		registerText = (TextView) findViewById(R.id.tv_register_login);
		registerText.setText("注册");
		viewPager = (ViewPager) findViewById(R.id.pager);
		tabLayout = (TabLayout) findViewById(R.id.tab_head);
	}

	@Override
	protected void initData() {

		titleText.setText("会员登录");
		Fragment fragment1 = CommonLoginFragment.newInstance();
		Fragment fragment2 = DynamicLoginFragment.newInstance();
		fragments.add(fragment1);
		fragments.add(fragment2);

		List<String> titles = new ArrayList<String>();
		titles.add("普通登录");
		titles.add("验证码登录");
		pagerAdapter = new FragmentAdapter(getSupportFragmentManager(),
				fragments, titles);
		viewPager.setAdapter(pagerAdapter);

		// The tabs take their labels from the adapter, so this call comes after setAdapter.
		tabLayout.setupWithViewPager(viewPager);
		// Calls onResume on the newly selected fragment directly. Its resume logic therefore runs
		// again on every tab switch, not only when the activity resumes.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				fragments.get(arg0).onResume();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_new);
		initView();
		initParams();
		initData();
		initListener();
		setPageName("登录页面");
	}

	@Override
	public void onClick(View v) {
		if (v == backImage) {
			finish();
			overridePendingTransition(R.anim.activity_close_enter,
					R.anim.activity_close_exit);
		} else if (v == registerText) {
			// Opens registration and finishes this screen, so pressing back from registration does
			// not return here.
			startActivity(new Intent(LoginActivity.this,
					RegisterActivity.class));
			finish();
		}

	}

	/**
	 * The back key closes the activity with the same closing animation as the back icon, without
	 * calling the superclass handler.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.activity_close_enter,
					R.anim.activity_close_exit);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
