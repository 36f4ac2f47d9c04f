/*
 * Pages a fixed list of fragments with optional titles. Returning POSITION_NONE from
 * getItemPosition makes the pager treat every page as changed on each data-set refresh, so its
 * pages are rebuilt. Titles wrap with a modulo: for example, position 4 with 3 titles uses title
 * 1. When StringUtils reports the title list as empty, the default title is used instead.
 */
package com.rm.bus100.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.rm.bus100.utils.StringUtils;

import java.util.List;

public class FragmentAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragments;// 每个Fragment对应一个Page
	private List<String> titles;

	/**
	 * 带有FragmentManager的构造函数， 此处使用fm<code>super(fm)</code>
	 */
	public FragmentAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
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

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		if (!StringUtils.isListEmpty(titles)) {
			return titles.get(position % titles.size());
		} else {
			return super.getPageTitle(position);
		}
	}
}
