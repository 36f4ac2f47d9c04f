/*
 * Decides at launch whether to show the guide pages, by comparing the last version saved in
 * AppPreferences with the installed version name. If they differ, three full-screen images are
 * shown in a ViewPager. A tap on the last image saves the current version and opens MainActivity,
 * so the guide appears once per version. If they match, MainActivity opens at once. The activity
 * registers with EventBus for its lifetime.
 */
package com.rm.bus100.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ecx.bus.R;
import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.entity.response.BaseResponseBean;
import com.rm.bus100.utils.ScreenUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页面
 */

public class WelComActivity extends BaseActivity {

	private ViewPager viewPager;
	private ViewPagerAdapter pagerAdapter;
	/**
	 * Filled only when the guide is shown; otherwise it stays null.
	 */
	private List<View> pageViews;
	// 导航图片资源
	private static final int[] guideImages = { 
			R.drawable.guide1,
			R.drawable.guide2,
			R.drawable.guide3 };

	@Override
	protected void initViews() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);
	}

	@Override
	protected void initIntentData() {
	}

	@Override
	protected void initData() {
		String lastVersion = AppPreferences.getInstance().getLastVersion();
		String currentVersion = ScreenUtils.getVersionName(this);
		// lastVersion must be non-null because equals is called on it. Example: a stored "2.0"
		// against an installed "2.1" shows the guide.
		if (!lastVersion.equals(currentVersion)) {
			// 映射控件
			pageViews = new ArrayList<View>();
			LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			// Builds one full-screen, stretched ImageView per entry in guideImages, in array
			// order.
			for (int i = 0; i < guideImages.length; i++) {
				// 创建ImageView
				ImageView mImageView = new ImageView(this);
				// 设置布局参数
				mImageView.setLayoutParams(mParams);
				// 设置填充方式
				mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
				// 设置载入图片
				mImageView.setImageResource(guideImages[i]);
				// Only the last page reacts to taps; earlier pages can only be swiped past.
				if (i == guideImages.length - 1) {
					mImageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Saving the version here is what makes the next launch take the else
							// branch.
							AppPreferences.getInstance().setLastVersion(ScreenUtils.getVersionName(WelComActivity.this));
							Intent mIntent = new Intent(WelComActivity.this,
									MainActivity.class);
							startActivity(mIntent);
							// Finishing removes the guide from the back stack, so Back from
							// MainActivity does not return to it.
							finish();
						}
					});
				}
				// 将ImageView添加Viewpager集合
				pageViews.add(mImageView);
			}
			pagerAdapter = new ViewPagerAdapter(pageViews);
			viewPager.setAdapter(pagerAdapter);
		} else {
			// Same navigation as the last-page tap, but without saving the version, since it
			// already matches.
			Intent mIntent = new Intent(WelComActivity.this, MainActivity.class);
			startActivity(mIntent);
			finish();
		}
	}

	@Override
	protected void initListeners() {
	}

	public void onEventMainThread(BaseResponseBean data) {
		if (data != null) {
			Class currentClass = data.currentClass;
			if (WelComActivity.class != currentClass) {
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		// Registered before initData, which may call finish; the unregister in onDestroy runs
		// before super.onDestroy.
		EventBus.getDefault().register(this);
		initViews();
		initIntentData();
		initData();
		initListeners();
		setPageName("引导页");
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Pages are prebuilt views, so instantiateItem just attaches the view for a position and
	 * returns that view as its key. isViewFromObject then matches by identity, and destroyItem
	 * detaches the same view. It uses the View-container overloads of PagerAdapter.
	 */
	public class ViewPagerAdapter extends PagerAdapter {
		// 界面列表
		private List<View> views;

		public ViewPagerAdapter(List<View> views) {
			this.views = views;
		}

		// 销毁position位置的界面
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		// 获得当前界面数
		public int getCount() {
			// A null list counts as zero pages.
			if (views != null) {
				return views.size();
			}

			return 0;
		}

		// 初始化position位置的界面
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position), 0);

			return views.get(position);
		}

		// 判断是否由对象生成界面
		public boolean isViewFromObject(View view, Object object) {
			return (view == object);
		}

		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		public Parcelable saveState() {
			// Returning null means the pager saves no adapter state; restoreState is empty to
			// match.
			return null;
		}

		public void startUpdate(View container) {
		}

	}

}
