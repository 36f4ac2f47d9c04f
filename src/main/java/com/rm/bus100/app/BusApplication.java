/*
 * Starts the app process. It sets the static instance, preferences, channel source, image loader,
 * location updates and the payment-result image hook, then posts an init-verify request. The reply
 * comes back as an EventBus event, which stores version, booking and share settings in
 * AppPreferences. It also parses the ad and control blocks into public fields that other code
 * reads. Location fixes are written to AppEnvironment and AppPreferences through the
 * LocationHelper callback.
 */
package com.rm.bus100.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;

import com.amap.api.location.AMapLocation;
import com.garrefen.paysdk.activity.PayResultActivity;
import com.garrefen.paysdk.listener.ImageLoader;
import com.ecx.bus.R;
import com.rm.bus100.activity.DefaultWebViewActivity;
import com.rm.bus100.activity.TransActivity;
import com.rm.bus100.entity.AdNew;
import com.rm.bus100.entity.BannerInfoNew;
import com.rm.bus100.entity.BottomButton;
import com.rm.bus100.entity.DisCountCtrl;
import com.rm.bus100.entity.TelCtrl;
import com.rm.bus100.entity.TravelAndHistory;
import com.rm.bus100.entity.request.InitVerifyRequestBean;
import com.rm.bus100.entity.response.InitVerifyInfoResponseBean;
import com.rm.bus100.utils.AnalyticsTracker;
import com.rm.bus100.utils.ApiUrls;
import com.rm.bus100.utils.AppManager;
import com.rm.bus100.utils.FileUtil;
import com.rm.bus100.utils.LogUtils2;
import com.rm.bus100.utils.LocationHelper;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtils;
import com.rm.bus100.utils.request.RequestManager;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONObject;

public class BusApplication extends Application implements LocationHelper.LocationCallback {
	public static BusApplication instance;

	public static final boolean DEBUG_MODE = false;

	public List<BannerInfoNew> banners; // 头部广告的

	public AdNew homeAd;

	public AdNew popupAd;

	public BottomButton bottomButton;

	public TelCtrl telCtrl;

	public DisCountCtrl discountCtrl;

	public TravelAndHistory travelAndHistory;

	static {
		// Runs when the class loads, before onCreate, so the native getPublicKey and getPrivateKey
		// methods are bound before any call.
		System.loadLibrary("native-lib");
	}

	/**
	 * Reads the TD_CHANNEL_ID meta-data entry, which falls back to "" when absent, and saves it as
	 * the source in AppPreferences. ChannelCodes can map that source to a channel code.
	 */
	private void initChannel() {
		try {
			// 根据包名获取当前APP的信息
			String appstoreID = instance
					.getPackageManager()
					.getApplicationInfo(instance.getPackageName(),
							PackageManager.GET_META_DATA).metaData.getString(
					"TD_CHANNEL_ID", "");
			if (LogUtils2.debugEnabled) {
				ToastUtils.showToast(this, "渠道：" + appstoreID);
			}
			AppPreferences.getInstance().setSource(appstoreID);
		} catch (PackageManager.NameNotFoundException e) {
			LogUtils2.error(e);
		}
		// Runs after the try block, so the image loader is set up even when the package lookup
		// fails.
		initImageLoader();
	}

	public FinalBitmap imageLoader;

	/**
	 * Gives the loader one placeholder for both loading and failed images, a 10 × 1024 × 1024 = 10
	 * MB disk cache and 3 decoding threads. Any failure is logged, and imageLoader may then stay
	 * null.
	 */
	private void initImageLoader() {
		try {
			imageLoader = FinalBitmap.create(instance);
			imageLoader.configLoadfailImage(R.drawable.banner_default);
			imageLoader.configLoadingImage(R.drawable.banner_default);
			imageLoader.configDiskCacheSize(10 * 1024 * 1024);
			imageLoader.configBitmapLoadThreadSize(3);
		} catch (Exception e) {
			LogUtils2.error(e);
		}
	}

	private void registerAppManager() {
		AppManager.getInstance().init(this);
	}

	private void initSdkListeners() {
		LocationHelper.getInstance().setCallback(this);
		LocationHelper.getInstance().start();
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
	}

	public native String getPublicKey();

	public native String getPrivateKey();

	@Override
	public void onLocationChanged(AMapLocation location) {
		// Ignores fixes whose latitude or longitude is zero. Only a fix with both values set
		// updates the saved position, area code, city and province.
		if (location.getLatitude() != 0 && location.getLongitude() != 0) {
			AppEnvironment.latitude = location.getLatitude();
			AppEnvironment.longitude = location.getLongitude();
			AppPreferences.getInstance().setProvinceId(location.getAdCode());
			String cityName = location.getCity();
			String province = location.getProvince();
			AppPreferences.getInstance().setLocationCity(cityName);
			AppPreferences.getInstance().setLocationProvince(province);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Must be set first, because initChannel, initImageLoader and BusApiClient.getInstance all
		// read the static instance.
		instance = this;
		AppManager.getInstance().init(getApplicationContext());
		// Registering before the init-verify request is sent lets this object receive that
		// request's response event.
		EventBus.getDefault().register(this);
		AnalyticsTracker.init();
		AnalyticsTracker.start();
		AppPreferences.getInstance().init(this);
		initChannel(); // 渠道初始化图片加载
		FileUtil.initDirectories(instance);
		initSdkListeners();

		// 设置支付activity上图片加载
		new PayResultActivity.PayListenerImpl().resetListener(new ImageLoader() {
			@Override
			public void loadImage(final Activity activity, ImageView iv) {
				// The popup ad comes from the init-verify reply. If that reply has not arrived
				// yet, the image view is left untouched.
				if (BusApplication.this.popupAd != null) {
					iv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!StringUtils
									.isEmpty(BusApplication.this.popupAd.link))
								DefaultWebViewActivity.start(activity,
										BusApplication.this.popupAd.link, "");
						}
					});
					if (!StringUtils.isEmpty(BusApplication.this.popupAd.path)) {
						Picasso.with(activity)
								.load(BusApplication.this.popupAd.path).into(iv);
					}
				}
			}

			@Override
			public void displayImage(Activity activity, String orderId) {
				// Opens TransActivity with the order id under "key_orderId" and closes the payment
				// activity.
				activity.startActivity(new Intent(activity,
						TransActivity.class).putExtra("key_orderId", orderId));
				activity.finish();
			}
		});

		InitVerifyRequestBean recbean = new InitVerifyRequestBean();

		// Posts with this application as the client, and the reply is handled in onEventMainThread
		// below.
		RequestManager
				.getInstance()
				.sendRequest(
						2,
						ApiUrls.getInitVerifyUrl(),
						recbean,
						InitVerifyInfoResponseBean.class,
						this);

	}

	public void onEventMainThread(InitVerifyInfoResponseBean bean) {

		// Other requests' responses of the same type may reach this bus too, so only a successful
		// reply whose currentClass is BusApplication is processed.
		if (bean != null && BusApplication.class == bean.currentClass
				&& bean.isSucess()) {

			AppPreferences.getInstance().setBookDays(bean.bookDays);
			AppPreferences.getInstance().setVersionUrl(bean.url);
			AppPreferences.getInstance().setUversion(bean.version);
			AppPreferences.getInstance().setVersionDesc(bean.versionDesc);
			AppPreferences.getInstance().setVersionTime(bean.versionTime);
			AppPreferences.getInstance().setDefaultDateLimit(
					bean.defaultDateLimit);
			AppPreferences.getInstance().setAppShareUrl(bean.appShareUrl); // 分享

			String js = bean.loadProperties;

			try {
				// optJSONObject gives null for a missing key, so each fromJo or parse receives
				// null for an absent block. Any exception is printed, and the fields not yet
				// assigned keep their old values.
				JSONObject jo = new JSONObject(js);
				this.homeAd = AdNew.fromJo(jo.optJSONObject("A20A"));
				this.popupAd = AdNew.fromJo(jo.optJSONObject("P20A"));

				telCtrl = TelCtrl.fromJo(jo.optJSONObject("E20A"));
				discountCtrl = DisCountCtrl.fromJo(jo.optJSONObject("D20A"));

				travelAndHistory = TravelAndHistory.fromJo(jo
						.optJSONObject("B10B"));
				bottomButton = BottomButton.formJo(jo.optJSONObject("B10C"));

				banners = BannerInfoNew.parse(jo.optJSONArray("B10A"));
				travelAndHistory = TravelAndHistory.fromJo(jo
						.optJSONObject("B10B"));

			} catch (Exception e) {
				e.printStackTrace();
			}

			// These preference writes run after the try block, so they happen even when
			// loadProperties fails to parse.
			AppPreferences.getInstance().setNewCount(bean.count);
			AppPreferences.getInstance().setAppDownloadUrl(bean.url);
			// Only the exact string "1" means forced update. Null or any other value saves false.
			AppPreferences.getInstance().saveIsForce("1".equals(bean.isForceUpdate));

		}
	}

	@Override
	public void onTerminate() {
		// Matches the registration in onCreate.
		EventBus.getDefault().unregister(this);
		LogUtils2.debug("onTerminate");
		super.onTerminate();
	}

}
