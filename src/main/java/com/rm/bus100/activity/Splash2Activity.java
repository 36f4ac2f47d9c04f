/*
 * Plays a two-stage splash animation and then opens MainActivity. In the first stage the logo
 * rises from one view-height below its place while shrinking from 2x to 1.5x. When that ends, the
 * animation listener shows the app name and fades it in. A separate two-second timer, started at
 * the same moment, opens MainActivity and closes this screen whether or not the animations have
 * finished. onResume and onPause report the start and end of the splash page to TCAgent.
 */
package com.rm.bus100.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.ecx.bus.R;
import com.rm.bus100.utils.ScreenUtils;
import com.tendcloud.tenddata.TCAgent;

public class Splash2Activity extends BaseActivity {

	private TextView versionText;
	private ImageView logoImage;
	private static final int centerGravity = Gravity.CENTER;
	/**
	 * scaleSet moves the logo and alphaSet fades in the app name; the end listener on scaleSet
	 * starts alphaSet, which chains the two stages.
	 */
	private AnimationSet scaleSet;
	private AnimationSet alphaSet;
	private TextView appNameText;
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
		}
	};
	@Override
	protected void initViews() {
		versionText = (TextView) findViewById(R.id.app_version);
		logoImage = (ImageView) findViewById(R.id.app_launcher_img);
		appNameText = (TextView) findViewById(R.id.app_text);
		
		// Passing true makes the child animations share the set's interpolator.
		scaleSet = new AnimationSet(true);
		alphaSet = new AnimationSet(true);
		
		// The pivot is at the view's centre (0.5, 0.5), so the logo shrinks in place from 2.0x to
		// 1.5x and finishes at 1.5x, not at its natural size.
		ScaleAnimation scaleAnimation = new ScaleAnimation(2.0f, 1.5f, 2.0f, 1.5f,  Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(1000);
		scaleSet.addAnimation(scaleAnimation);
		
		
		// Only Y moves: it starts one full logo height below the laid-out position (1F relative to
		// self) and ends at 0, so the logo slides up while it shrinks.
		TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0, Animation.RELATIVE_TO_SELF,0, Animation.RELATIVE_TO_SELF,1F, Animation.RELATIVE_TO_SELF,0);
		translateAnimation.setDuration(1000);
		scaleSet.addAnimation(translateAnimation);
		// Without fillAfter the logo would snap back to its natural size after one second.
		scaleSet.setFillAfter(true);
		logoImage.startAnimation(scaleSet);
		
		// Attaching the listener after startAnimation still works, because the animation only
		// begins on the next drawn frame.
		scaleSet.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				appNameText.setVisibility(View.VISIBLE);
				// alphaSet is filled further down in this same method, long before this callback
				// can fire one second later.
				appNameText.startAnimation(alphaSet);
			}
		});
		
		// The fade starts at 0.1 rather than 0, so the name is faintly visible from the moment it
		// is made visible.
		Animation alphaAnimation= new AlphaAnimation(0.1f, 1.0f);
		alphaAnimation.setDuration(1000);
		alphaSet.addAnimation(alphaAnimation);
		alphaSet.setFillAfter(true);
		
		
		
		
		// 2000 ms equals the 1000 ms slide plus the 1000 ms fade, so the switch lands about when
		// the fade ends; finish removes the splash from the back stack.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				startActivity(new Intent(Splash2Activity.this,MainActivity.class));
				finish();
			}
		},2000);
		
	}
	

	@Override
	protected void showVersion() {
		String text = String.format(getString(R.string.version), ScreenUtils.getVersionName(this));
		versionText.setText(text);
	}

	@Override
	protected void onInitListeners() {
				
	}

	@Override
	protected void onInitData() {
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash2);
		initViews();
		showVersion();
		onInitData();
		onInitListeners();
	}
	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPageEnd(this, getString(R.string.splash));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause, so each visit is counted as one page view.
		TCAgent.onPageStart(this, getString(R.string.splash));
	}
	

}
