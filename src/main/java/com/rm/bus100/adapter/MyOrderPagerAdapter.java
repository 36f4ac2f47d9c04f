/*
 * Pages a fixed list of fragments, taking the page count from the fragment list and each tab title
 * from the title list at the same index. The two lists are expected to line up, so the title list
 * needs at least as many entries as there are fragments.
 */
package com.rm.bus100.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class MyOrderPagerAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragments;// 每个Fragment对应一个Page
	private List<String> titles;

	/**
	 * 带有FragmentManager的构造函数， 此处使用fm<code>super(fm)</code>
	 */
	public MyOrderPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
		super(fm);
		this.fragments = fragments;
		this.titles = titles;
	}

	/*
	 * getCount()必须实现，返回所要显示的页数
	 */
	@Override
	public int getCount() {
		return fragments.size();
	}

	/*
	 * getItem(int position)根据position返回Fragment实例
	 */
	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	/*
	 * 返回position对应的标题
	 */
	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}
}
