/*
 * Pages one OrderDetailFragment per contact of an order shown in TravelDetailActivity. getItem
 * builds each fragment from its contact and the shared order info, registers the activity as
 * operation listener and records the fragment. updateContacts removes every recorded fragment from
 * the FragmentManager, swaps the contact list and refreshes. Together with POSITION_NONE, this
 * forces the pager to create fresh fragments for the new contacts.
 */
package com.rm.bus100.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;

import com.rm.bus100.activity.TravelDetailActivity;
import com.rm.bus100.entity.ContactInfo;
import com.rm.bus100.entity.response.OrderInfoResponseBean;
import com.rm.bus100.fragment.OrderDetailFragment;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailFragmentAdapter extends FragmentPagerAdapter {
	private List<OrderDetailFragment> fragments = new ArrayList<OrderDetailFragment>();// 每个Fragment对应一个Page
	private List<ContactInfo> contacts;
	private TravelDetailActivity activity;
	private OrderInfoResponseBean orderInfo;
	private FragmentManager fragmentManager;

	/**
	 * 带有FragmentManager的构造函数， 此处使用fm<code>super(fm)</code>
	 */
	public OrderDetailFragmentAdapter(TravelDetailActivity activity, FragmentManager fm, List<ContactInfo> contacts, OrderInfoResponseBean orderInfo) {
		super(fm);
		this.activity = activity;
		this.contacts = contacts;
		this.fragmentManager = fm;
		this.orderInfo = orderInfo;
	}

	public void updateContacts(List<ContactInfo> list) {
		if (fragments != null) {
			FragmentTransaction ft = fragmentManager.beginTransaction();
			for (Fragment f : fragments) {
				ft.remove(f);
			}
			ft.commitAllowingStateLoss();
			// Running the removals at once makes them take effect before notifyDataSetChanged asks
			// the pager to rebuild, so the old fragments are gone when getItem is called again.
			fragmentManager.executePendingTransactions();
		}
		this.contacts = list;
		fragments.clear();
		notifyDataSetChanged();
	}

	/*
	 * getCount()必须实现，返回所要显示的页数
	 */
	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	/*
	 * getItem(int position)根据position返回Fragment实例
	 */
	@Override
	public Fragment getItem(int position) {
		OrderDetailFragment fragment = OrderDetailFragment.newInstance(position, contacts.get(position), orderInfo);
		// This is a static call, so the listener is set for the fragment class as a whole rather
		// than for this single instance.
		OrderDetailFragment.setOperationListener(activity);
		fragments.add(fragment);
		return fragment;
	}
}
