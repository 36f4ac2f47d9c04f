/*
 * Pages fragments for a ViewPager and supplies tab labels to SlidingTabLayout through its
 * PageTitleProvider interface. The page count comes from the title list rather than the fragment
 * list, so every title index needs a fragment at the same index. The empty lists set in the field
 * initialisers are replaced by the constructor arguments.
 */
package com.rm.bus100.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.rm.bus100.view.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class MyOrderVPAdapter extends FragmentPagerAdapter implements SlidingTabLayout.PageTitleProvider {
	private List<Fragment> fragments = new ArrayList<Fragment>();// 每个Fragment对应一个Page
	private List<String> titles = new ArrayList<String>();

	/**
	 * 带有FragmentManager的构造函数， 此处使用fm<code>super(fm)</code>
	 */
	public MyOrderVPAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
		super(fm);
		this.fragments = fragments;
		this.titles = titles;
	}

	/*
	 * getCount()必须实现，返回所要显示的页数
	 */
	@Override
	public int getCount() {
		return titles.size();
	}

	/*
	 * getItem(int position)根据position返回Fragment实例
	 */
	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public String getTabTitle(int pos) {
		return titles.get(pos);
	}

}
