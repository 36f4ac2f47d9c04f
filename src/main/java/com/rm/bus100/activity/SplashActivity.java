/*
 * Shows the splash screen and decides where the app goes next once the right-logo animation ends.
 * onCreate fills in the views, starts both logo animations through onInitData and starts
 * BackService. On the first run the user is sent to WelComActivity. Otherwise, if BusApplication
 * holds a home ad, the ad is shown and jumpToMain is posted on a delay. Without an ad, the app
 * goes straight to MainActivity. The skip button cancels the pending jumpToMain and opens
 * MainActivity at once.
 */
package com.rm.bus100.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.ecx.bus.R;
import com.rm.bus100.app.AppEnvironment;
import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.app.BusApplication;
import com.rm.bus100.service.BackService;
import com.rm.bus100.utils.ScreenUtils;
import com.rm.bus100.utils.StringUtils;

public class SplashActivity extends BaseActivity implements View.OnClickListener {

	private View container;
	private View leftLogo;
	private View rightLogo;
	private View adView;

	private View skipButton;
	/**
	 * Created on the main thread, so posted runnables run on the UI thread and can be removed with
	 * removeCallbacks.
	 */
	Handler handler = new Handler();
	private View channelView;

	@Override
	protected void onInitData() {
		leftLogo = findViewById(R.id.iv_left);
		rightLogo = findViewById(R.id.iv_right);

		Animation left = AnimationUtils.loadAnimation(this, R.anim.logo_left);
		Animation right = AnimationUtils.loadAnimation(this, R.anim.logo_right);

		leftLogo.startAnimation(left);
		rightLogo.startAnimation(right);

		// Only the right animation drives the next step, so its timing decides when the splash
		// leaves.
		right.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				if (AppPreferences.getInstance().isFirstRun()) {// 第一次启动
																// 跳转到引导页面
					startActivity(new Intent(SplashActivity.this, WelComActivity.class));
					// The flag is cleared only after the guide screen is launched, so the guide
					// appears exactly once.
					AppPreferences.getInstance().markFirstRunDone();
				} else {
					if (BusApplication.instance.homeAd != null) {
						container.setVisibility(View.INVISIBLE);
						adView.setVisibility(View.VISIBLE);
						BusApplication.instance.imageLoader.display(adView, BusApplication.instance.homeAd.path);
						// The delay defaults to one second; showSecond must be a whole number of
						// seconds, so for example "3" gives 3000 ms.
						long delayMillis = 1000;
						if (!StringUtils.isEmpty(BusApplication.instance.homeAd.showSecond)) {
							delayMillis = Integer.valueOf(BusApplication.instance.homeAd.showSecond) * 1000;
						}
						handler.postDelayed(jumpToMain, delayMillis);
						// Returning here skips finish(), so the ad stays on screen until
						// jumpToMain or the skip button closes it.
						return;
					} else {
						startActivity(new Intent(SplashActivity.this, MainActivity.class));
					}
				}
				finish();

			}
		});
	}

	/**
	 * Fields are initialised at construction, so this exists before onCreate can post it.
	 */
	private Runnable jumpToMain = new Runnable() {

		@Override
		public void run() {
			startActivity(new Intent(SplashActivity.this, MainActivity.class));
			finish();
		}
	};

	@Override
	protected void initViews() {

	}

	@Override
	protected void onInitListeners() {

	}

	@Override
	protected void showVersion() {

	}

	@Override
	public void onClick(View v) {
		if (v == skipButton) {
			if (jumpToMain != null) {
				// Removing the pending runnable keeps a second MainActivity from being started
				// when the ad delay runs out.
				handler.removeCallbacks(jumpToMain);
			}
			startActivity(new Intent(this, MainActivity.class));
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, or the platform rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		if (ScreenUtils.isMonitorMode()){
			// In monitor mode the current city is forced to "monitor" before any other setup.
			AppEnvironment.currentCity = "monitor";
			 
		}
		container = findViewById(R.id.rl_container);

		channelView = findViewById(R.id.ll_qudao);
		channelView.setVisibility(View.INVISIBLE);
		container = findViewById(R.id.rl_container);
		adView = findViewById(R.id.rl_guanggao);
		skipButton = findViewById(R.id.btn_skip);
		skipButton.setOnClickListener(this);
		TextView tvVersion = (TextView) findViewById(R.id.tv_versaion);

		String version = String.format(getString(R.string.version), ScreenUtils.getVersionName(this));
		tvVersion.setText(version);

		onInitData();
		showVersion();
		setPageName(getString(R.string.page_splash));
		// BackService is started on every launch, whichever path the splash takes afterwards.
		startService(new Intent(this, BackService.class));

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

}
