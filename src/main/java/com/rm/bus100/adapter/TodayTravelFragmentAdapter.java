/*
 * Pages one TodayTravelFragment per travel entry; getItem builds each fragment on demand from the
 * entry and its position and records it in fragments. setTravels follows a fixed order: it removes
 * every recorded fragment in one committed transaction and executes that transaction immediately.
 * It then swaps the list, forgets the old fragments and notifies the pager. The travel list starts
 * empty, so the pager shows no pages before the first call.
 */
package com.rm.bus100.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.rm.bus100.entity.TodayTravel;
import com.rm.bus100.fragment.TodayTravelFragment;

import java.util.ArrayList;
import java.util.List;

public class TodayTravelFragmentAdapter extends FragmentPagerAdapter {
	private List<TodayTravel> travels = new ArrayList<TodayTravel>();
	private List<TodayTravelFragment> fragments = new ArrayList<TodayTravelFragment>();
	FragmentManager fragmentManager;

	public TodayTravelFragmentAdapter(FragmentManager fm) {
		super(fm);
		this.fragmentManager = fm;
	}

	public void setTravels(List<TodayTravel> list) {
		if (fragments != null) {
			FragmentTransaction ft = fragmentManager.beginTransaction();
			for (Fragment f : fragments) {
				ft.remove(f);
			}
			ft.commitAllowingStateLoss();
			fragmentManager.executePendingTransactions();
		}
		this.travels = list;
		fragments.clear();
		notifyDataSetChanged();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Adds nothing beyond the base class's own removal of the page.
		super.destroyItem(container, position, object);
	}

	@Override
	public int getCount() {
		return travels.size();
	}

	@Override
	public Fragment getItem(int position) {
		TodayTravel todayTravel = travels.get(position);
		TodayTravelFragment fragment = TodayTravelFragment.newInstance(position, todayTravel);
		fragments.add(fragment);
		return fragment;
	}
}
