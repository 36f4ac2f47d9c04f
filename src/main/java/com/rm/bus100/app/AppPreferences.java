/*
 * Stores and reads app settings and user data in a private SharedPreferences file named "config",
 * through one lazily created shared instance. init(Context) must run first: it keeps the context
 * and opens the file, and every getter and setter goes through that preferences field. Each setter
 * writes one key with commit(), which writes synchronously, and each getter supplies a default
 * when the key is absent. The password setter stores a Base64 SHA-256 digest instead of the text,
 * and two read-marker pairs build their keys by appending a caller-supplied key to a fixed prefix.
 */
package com.rm.bus100.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.rm.bus100.utils.ScreenUtils;
import com.rm.bus100.utils.StringUtils;

import java.security.MessageDigest;

public class AppPreferences {
	// 根据终点站 筛选 标志
	public static final String keyEndPort = "KEY_ENDPORT";
	/**
	 * Shared instance, created on the first getInstance call; it holds no preferences until init
	 * has been called on it.
	 */
	private static AppPreferences instance;
	/**
	 * File name passed to getSharedPreferences in init; changing it, or the text of any key
	 * constant below, makes values already saved under the old string unreachable.
	 */
	private static String preferencesName = "config";// SharePreferences文件名：
	private static final String userAccountKey = "user_account";
	private static final String userPhoneKey = "user_phone";
	private static final String userPwdKey = "user_pwd";
	private static final String verifyCodeKey = "verify_code";
	private static final String memberIdKey = "mId";
	private static final String userNameKey = "user_name";
	private static final String proNameKey = "pro_name";
	private static final String certNoKey = "cert_no";
	private static final String certTypeKey = "cert_type";
	private static final String isFirstKey = "is_frist";

	public static final String useDisCountKey = "useDisCount";
	public static final String sourceKey = "source";
	public static final String discountsKey = "discounts";
	private static final String noticeLastTimeKey = "notice_last_time";

	private static final String showRemainOnlyKey = "showRemainOnly";
	private static final String expresswayKey = "Expressway";
	private static final String versionUrlKey = "version_url";

	public static final String issetpwdKey = "issetpwd";

	private static final String uversionKey = "uversion";
	private static final String versionDescKey = "version_desc";
	private static final String versionTimeKey = "version_time";
	private static final String noticeCountKey = "notice_count";

	// 班次页面来源标志
	public static final String valueFromBusShiftKey = "value_fromBusShift";
	public static final String valueFromInquiryKey = "value_frominquiry";
	public static final String keyFromBusShift = "key_fromBusShift";
	public static final String keyHistoryData = "key_historydata";
	public static final String keyHotData = "key_hotdata";
	public static final String keyCurrentCity = "key_currentCity";
	public static final String keyOrderId = "key_orderId";
	// 存储抢票订单页面状态
	public static final String keyRobOrderStatus = "KEY_ROB_ORDER_STATUS";
	public static final String keyHistory = "key_History";
	public static final String keyNextPage = "key_nextpage";
	public static final String valueUserDetail = "value_userDetial";

	public static final String keyBusShiftInfo = "KEY_busshiftINfo";
	public static final String keyTicketInfo = "KEY_TICKET_INFO";
	// 判断从哪里进入该页面
	public static final String keyFrom = "key_from";
	public static final String valueFromOrderList = "VALUE_FROM_ORDERLIST";
	public static final String valueFromTravel = "VALUE_FROM_TRAVEL";
	public static final String valueFromRob = "VALUE_FROM_ROB";
	public static final String valueFromMain = "VALUE_FROM_Main";

	private static final String bookDaysKey = "bookdays";
	private static final String defaultDateLimitKey = "default_date_limit";
	private static final String appShareUrlKey = "app_share_url";

	private static final String lastVersionKey = "last_version";

	public static final String newsReadItemIdKey = "NEWSREADITEMID";
	public static final String indexRedItemIdKey = "INDEX_REDITEMID";

	/**
	 * Nineteen hourly labels from 5:00 to 23:00; the 16:00 default of getDefaultDateLimit is the
	 * entry at index 11.
	 */
	public static final String[] timeSlots = { "5:00", "6:00", "7:00", "8:00",
			"9:00", "10:00", "11:00", "12:00", "13:00", "14:00", "15:00",
			"16:00", "17:00", "18:00", "19:00", "20:00", "21:00", "22:00",
			"23:00" };

	private Context context = null;

	private SharedPreferences preferences = null;

	/**
	 * Returns the same object on every call after the first; it is still unusable until init runs,
	 * because preferences starts out null and every accessor dereferences it.
	 */
	public static AppPreferences getInstance() {
		if (instance == null) {
			instance = new AppPreferences();
		}
		return instance;

	}

	/**
	 * Returns true until setShowRemainOnly stores false, so this filter starts on.
	 */
	public boolean isShowRemainOnly() {
		return preferences.getBoolean(showRemainOnlyKey, true);
	}

	public void setSource(String source) {
		preferences.edit().putString(sourceKey, source).commit();
	}

	// 是否弹出推荐提示
	private static final String isShowShareTip = "IsShowShareTip";

	public boolean isShowShareTip() {// 是否弹出推荐提示
		return preferences.getBoolean(isShowShareTip, true);
	}

	public void setUversion(String uversion) {
		preferences.edit().putString(uversionKey, uversion).commit();
	}

	public String getSource() {
		return preferences.getString(sourceKey, "");
	}

	public void setVersionDesc(String desc) {// vesionDesc
		preferences.edit().putString(versionDescKey, desc).commit();
	}

	/**
	 * Returns the stored version, or, when StringUtils.isEmpty reports it empty (for example
	 * before setUversion has ever run), whatever ScreenUtils.getVersionName gives for the context
	 * kept by init. The fallback is not written back, so it is computed again on each call until a
	 * value is stored.
	 */
	public String getUversion() {
		String version = preferences.getString(uversionKey, "");
		if (StringUtils.isEmpty(version)) {
			version = ScreenUtils.getVersionName(context);
		}
		return version;
	}

	public void setVersionTime(String versionTime) {
		preferences.edit().putString(versionTimeKey, versionTime).commit();
	}

	public String getVersionDesc() {// vesionDesc
		return preferences.getString(versionDescKey, "");
	}

	public void setVersionUrl(String versionUrl) {
		preferences.edit().putString(versionUrlKey, versionUrl).commit();
	}

	public String getVersionTime() {
		return preferences.getString(versionTimeKey, "");
	}

	public void setUserAccount(String userAccount) {
		preferences.edit().putString(userAccountKey, userAccount).commit();
	}

	public String getVersionUrl() {
		return preferences.getString(versionUrlKey, "");
	}

	public void setUserName(String userName) {
		preferences.edit().putString(userNameKey, userName).commit();
	}

	public String getUserAccount() {
		return preferences.getString(userAccountKey, "");
	}

	public void setUserPhone(String userPhone) {
		preferences.edit().putString(userPhoneKey, userPhone).commit();
	}

	public String getUserName() {
		return preferences.getString(userNameKey, "");
	}

	/**
	 * Hashes the UTF-8 bytes with SHA-256 and stores the 32-byte digest as Base64 without line
	 * breaks, which is 44 characters including padding. If anything in the try throws, a null
	 * argument included, an empty string is stored instead and replaces any earlier digest.
	 */
	public void setUserPwd(String userPwd) {
		try { // 只存密码的摘要，不存明文
			userPwd = Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(userPwd.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			userPwd = "";
		}
		preferences.edit().putString(userPwdKey, userPwd).commit();
	}

	public String getUserPhone() {
		return preferences.getString(userPhoneKey, "");
	}

	public void setVerifyCode(String verifyCode) {
		preferences.edit().putString(verifyCodeKey, verifyCode).commit();
	}

	/**
	 * Returns the digest written by setUserPwd, not the password itself, or an empty string when
	 * nothing was saved or hashing failed; checking raw input against it means hashing that input
	 * the same way first.
	 */
	public String getUserPwd() {
		return preferences.getString(userPwdKey, "");
	}

	public String getVerifyCode() {
		return preferences.getString(verifyCodeKey, "");
	}

	/**
	 * Must run before any other instance method: it saves the context that getUversion later uses
	 * and opens the file in private mode. Calling it again replaces both with those of the new
	 * context.
	 */
	public void init(Context context) {
		this.context = context;
		preferences = context.getSharedPreferences(preferencesName,
				Context.MODE_PRIVATE);
	}

	public boolean isClickMyPoint() {
		return preferences.getBoolean(clickMyPointkey, false);
	}

	public boolean isClickUseCenterDiscountItem() {
		return preferences.getBoolean(clickUseCenterDiscountItemKey, false);
	}

	/**
	 * True until markFirstRunDone writes false; no method in this class sets it back to true.
	 */
	public boolean isFirstRun() {
		return preferences.getBoolean(isFirstRunKey, true);
	}

	/**
	 * False until enableDiscountOnSplash writes true; no method in this class clears it again.
	 */
	public boolean isDiscountOnSplash() {
		return preferences.getBoolean(getDiscountOnSplashkey, false);
	}

	public boolean isShiftLayer() {
		return preferences.getBoolean(isShiftLayerKey, false);
	}

	/**
	 * These constants are declared after the methods that read them, which Java allows because
	 * static final fields are set before any instance method can run.
	 */
	private static final String clickUseCenterDiscountItemKey = "ClickUseCenterDiscountItem";// 用户中心点击优惠中心
	private static final String clickMyPointkey = "sClickMyPoint";// 用户中心点击我的积分
	private static final String isShiftLayerKey = "isShiftLayer";
	private static final String isFirstRunKey = "isFristRun";// 是否第一次进入应用
	private static final String getDiscountOnSplashkey = "GetDiscountOnSplash";// 是否从闪屏页面获取优惠券

	// 下载地址
	private static final String AppDownloadURLKey = "AppDownloadURL";

	public void setAppDownloadUrl(String url) {
		preferences.edit().putString(AppDownloadURLKey, url).commit();
	}

	public void setAppShareUrl(String appShareUrl) {
		preferences.edit().putString(appShareUrlKey, appShareUrl).commit();
	}

	public void setBookDays(int bookDays) {
		preferences.edit().putInt(bookDaysKey, bookDays).commit();
	}

	public void setCertNo(String certNo) {
		preferences.edit().putString(certNoKey, certNo).commit();
	}

	public void setCertType(String certType) {
		preferences.edit().putString(certTypeKey, certType).commit();
	}

	public void setClickMyPoint(boolean isClickMyPoint) {
		preferences.edit().putBoolean(clickMyPointkey, isClickMyPoint).commit();
	}

	public void setClickUseCenterDiscountItem(boolean isClickUseCenterDiscount) {
		preferences.edit()
				.putBoolean(clickUseCenterDiscountItemKey,
						isClickUseCenterDiscount).commit();
	}

	/**
	 * Empty string when setAppDownloadUrl has never stored a value.
	 */
	public String getAppDownloadUrl() {
		return preferences.getString(AppDownloadURLKey, "");
	}

	public void setDefaultDateLimit(String defaultDateLimit) {
		preferences.edit()
				.putString(defaultDateLimitKey, defaultDateLimit).commit();
	}

	/**
	 * The literal here is returned only while setAppShareUrl has never stored a value.
	 */
	public String getAppShareUrl() {
		return preferences.getString(appShareUrlKey,
				"http://www.coachtickets.example/html/");
	}

	public void setDiscounts(String discounts) {
		preferences.edit().putString(discountsKey, discounts).commit();
	}

	// 最大可提前购票天数
	public int getBookDays() {
		// Falls back to 40 days when setBookDays has never run.
		return preferences.getInt(bookDaysKey, 40);
	}

	public void setExpressway(boolean isExpressway) {
		preferences.edit().putBoolean(expresswayKey, isExpressway).commit();
	}

	public String getCertNo() {
		return preferences.getString(certNoKey, "");
	}

	public void markFirstRunDone() {
		preferences.edit().putBoolean(isFirstRunKey, false).commit();
	}

	public String getCertType() {
		// Unlike most string getters here, the fallback is "1" rather than an empty string.
		return preferences.getString(certTypeKey, "1");
	}

	public void enableDiscountOnSplash() {// 闪屏页面获取优惠券
		preferences.edit().putBoolean(getDiscountOnSplashkey, true).commit();
	}

	public String getDefaultDateLimit() {
		// The "16:00" fallback is one of the labels in timeSlots.
		return preferences.getString(defaultDateLimitKey, "16:00");
	}

	/**
	 * Marks an item by appending the caller's key to the prefix: key "12" writes "yes" under
	 * "INDEX_REDITEMID12". Repeating the call rewrites the same entry, and each distinct key adds
	 * a new entry that no method here removes.
	 */
	public void setIndexRedItemRead(String key) {
		preferences.edit()
				.putString(indexRedItemIdKey + key, "yes")
				.commit();
	}

	public String getDiscounts() {
		return preferences.getString(discountsKey, "");
	}

	public void setUseDisCount(boolean useDisCount) {
		preferences.edit().putBoolean(useDisCountKey, useDisCount).commit();
	}

	public boolean isExpressway() {
		// Defaults to true, like isUseDisCount, until a false value is stored.
		return preferences.getBoolean(expresswayKey, true);
	}

	private static final String isForceKey = "isforce";

	/**
	 * Unlike most setters, passes back commit's result: true when the value reached persistent
	 * storage, false when the write failed.
	 */
	public boolean saveIsForce(boolean isForce) {
		return preferences.edit().putBoolean(isForceKey, isForce).commit();
	}

	/**
	 * Returns "yes" once setIndexRedItemRead has run with the same key, otherwise an empty string.
	 */
	public String getIndexRedItemRead(String key) {
		return preferences.getString(indexRedItemIdKey + key, "");
	}

	public void setIssetpwd(String issetpwd) {
		preferences.edit().putString(issetpwdKey, issetpwd).commit();
	}

	public boolean isUseDisCount() {
		return preferences.getBoolean(useDisCountKey, true);
	}

	public void setLastCity(String cityName) {
		preferences.edit().putString(CityLastKey, cityName).commit();
	}

	public boolean isForce() {
		// False until saveIsForce stores true.
		return preferences.getBoolean(isForceKey, false);
	}

	public void setLastQueryCity(String queryCity) {
		preferences.edit().putString(queryCityKey, queryCity).commit();
	}

	public String getIssetpwd() {
		return preferences.getString(issetpwdKey, "");
	}

	public void setLastRobTime(String robTime) {
		preferences.edit().putString(LastRobTime, robTime).commit();
	}

	public String getLastCity() {
		return preferences.getString(CityLastKey, "");
	}

	public void setLastVersion(String version) {
		preferences.edit().putString(lastVersionKey, version).commit();
	}

	public String getLastQueryCity() {
		return preferences.getString(queryCityKey, "");
	}

	public void setLocationCity(String locationCity) {
		preferences.edit().putString(CityLocationKey, locationCity).commit();
	}

	public String getLastRobTime() {
		return preferences.getString(LastRobTime, "");
	}

	public void setLocationProvince(String locationProvince) {
		preferences.edit()
				.putString(ProvinceLocationKey, locationProvince).commit();
	}

	public String getLastVersion() {
		return preferences.getString(lastVersionKey, "");
	}

	public void setMemberId(String mId) {
		preferences.edit().putString(memberIdKey, mId).commit();
	}

	public String getLocationCity() {
		return preferences.getString(CityLocationKey, "");
	}

	public void setNewCount(int count) {
		preferences.edit().putInt(NewCountKey, count).commit();
	}

	public String getLocationProvince() {
		return preferences.getString(ProvinceLocationKey, "");
	}

	/**
	 * Same scheme as setIndexRedItemRead with the news prefix: key "7" writes "yes" under
	 * "NEWSREADITEMID7".
	 */
	public void setNewsReadItem(String key) {
		preferences.edit()
				.putString(newsReadItemIdKey + key, "yes")
				.commit();
	}

	public String getMemberId() {
		return preferences.getString(memberIdKey, "");
	}

	public void setNoticeCount(int noticeCount) {
		preferences.edit().putInt(noticeCountKey, noticeCount).commit();
	}

	/**
	 * Zero when setNewCount has never run.
	 */
	public int getNewCount() {
		return preferences.getInt(NewCountKey, 0);
	}

	public void setNoticeLastTime(String lastTime) {
		preferences.edit().putString(noticeLastTimeKey, lastTime).commit();
	}

	/**
	 * Returns "yes" for a key passed earlier to setNewsReadItem, otherwise an empty string.
	 */
	public String getNewsReadItem(String key) {
		return preferences.getString(newsReadItemIdKey + key, "");
	}

	public void setPhotoUrl(String url) {
		preferences.edit().putString(PhotoUrlKey, url).commit();
	}

	/**
	 * Zero when setNoticeCount has never run.
	 */
	public int getNoticeCount() {
		return preferences.getInt(noticeCountKey, 0);
	}

	public void setProName(String proName) {
		preferences.edit().putString(proNameKey, proName).commit();
	}

	public String getNoticeLastTime() {
		// The fallback is a fixed timestamp-formatted string rather than an empty one, so callers
		// get a time value even before setNoticeLastTime runs.
		return preferences.getString(noticeLastTimeKey, "2015-04-01 00:00:00");
	}

	public void setProvinceId(String id) {
		preferences.edit().putString(provinceIdKey, id).commit();
	}

	public String getPhotoUrl() {
		return preferences.getString(PhotoUrlKey, "");
	}

	public void setShiftLayer(boolean isShiftLayer) {
		preferences.edit().putBoolean(isShiftLayerKey, isShiftLayer).commit();
	}

	public void setShowRemainOnly(boolean showRemainOnly) {
		preferences.edit()
				.putBoolean(showRemainOnlyKey, showRemainOnly).commit();
	}

	public String getProName() {
		return preferences.getString(proNameKey, "");
	}

	public String getProvinceId() {
		return preferences.getString(provinceIdKey, "");
	}

	/**
	 * Writes the same key that isShowShareTip reads, with a default of true there, and passes back
	 * commit's success flag like saveIsForce.
	 */
	public boolean saveIsShowShareTip(boolean isShowShareTip) {// 是否弹出推荐提示
		return preferences.edit().putBoolean(AppPreferences.isShowShareTip,isShowShareTip).commit();
	}

	/**
	 * Key constants read by the location, query city, rob time, photo and count accessors above;
	 * their string values are the names stored in the file.
	 */
	private static final String provinceIdKey = "ProvinceId";
	private static final String queryCityKey = "lastqueryCity";
	private static final String CityLocationKey = "LocationCity";
	private static final String ProvinceLocationKey = "LocationProvince";
	private static final String CityLastKey = "LastCity";
	private static final String LastRobTime = "LastRobTime";
	private static final String PhotoUrlKey = "PhotoUrl";
	private static final String NewCountKey = "Newcount";

}
