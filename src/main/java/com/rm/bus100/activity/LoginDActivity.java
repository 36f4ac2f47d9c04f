/*
 * Shows a two-tab login pager like LoginActivity's, with its own pair of fragments, and uses a
 * close icon instead of a header. finish is overridden so that both exits, the close icon and the
 * back key, play the dialog closing animation.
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

import com.ecx.bus.R;
import com.rm.bus100.adapter.FragmentAdapter;
import com.rm.bus100.fragment.DConmonLoginFragment;
import com.rm.bus100.fragment.DDynamicLoginFragment;

import java.util.ArrayList;
import java.util.List;

public class LoginDActivity extends BaseActivity implements
		View.OnClickListener {

	private ViewPager viewPager;
	private TabLayout tabLayout;
	FragmentAdapter pagerAdapter;
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private ImageView closeImage;

	public static void start(Context context) {
		Intent intent = new Intent(context, LoginDActivity.class);
		context.startActivity(intent);

	}
	
	/**
	 * overridePendingTransition runs right after super.finish so it applies to this exit. Putting
	 * it here covers every caller of finish.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.activity_dialog_exit,
				R.anim.activity_dialog_close);
	}

	@Override
	protected void initParams() {

	}

	@Override
	protected void initListener() {
	}

	@Override
	protected void initView() {
		// The click listener is set here, not in initListener, which is left empty.
		closeImage = (ImageView) findViewById(R.id.iv_dialog_guanbi);
		closeImage.setOnClickListener(this);
		viewPager = (ViewPager) findViewById(R.id.pager);
		tabLayout = (TabLayout) findViewById(R.id.tab_head);
	}

	@Override
	protected void initData() {
		// The fragment order must match the titles: index 0 pairs with the first title and index 1
		// with the second.
		Fragment fragment1 = DConmonLoginFragment.newInstance();
		Fragment fragment2 = DDynamicLoginFragment.newInstance();
		fragments.add(fragment1);
		fragments.add(fragment2);

		List<String> titles = new ArrayList<String>();
		titles.add("普通登录");
		titles.add("验证码登录");
		pagerAdapter = new FragmentAdapter(getSupportFragmentManager(),
				fragments, titles);
		viewPager.setAdapter(pagerAdapter);

		tabLayout.setupWithViewPager(viewPager);
	}

	@Override
	public void onClick(View v) {
		if(closeImage == v){
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_d);
		initView();
		initParams();
		initData();
		initListener();
		setPageName("登录页面");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through the overridden finish, so it animates the same way as the close icon.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
