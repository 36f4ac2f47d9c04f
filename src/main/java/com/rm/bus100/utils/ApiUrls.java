/*
 * Builds each endpoint address from one base address, a path name and a ".do" suffix. The base
 * comes from a system property read on each call, with a built-in fallback, so setting the
 * property redirects all endpoints without touching the getters. Each getter passes a fixed path
 * through url and returns the result.
 */
package com.rm.bus100.utils;

/**
 * 接口地址：全部由一个基础地址拼出，基础地址取系统属性 bus100.api.url
 */
public class ApiUrls {
	/**
	 * Fallback when the property is unset; it ends in a slash because url joins base and path with
	 * no separator.
	 */
	public static final String DEFAULT_BASE_URL = "http://api.bus100.example/";

	public static String getBaseUrl() {
		// Not cached: a property set at any time affects the next URL built.
		return System.getProperty("bus100.api.url", DEFAULT_BASE_URL);
	}

	/**
	 * Example: with base B ending in a slash, path "login" gives B followed by "login.do".
	 */
	private static String url(String path) {
		return getBaseUrl() + path + ".do";
	}

	/**
	 * Each getter's path is its own name without "get" and "Url", first letter lowercased; keeping
	 * this pattern lets the path be read off the getter name.
	 */
	public static String getAbandonPresellOrderUrl() {
		return url("abandonPresellOrder");
	}

	public static String getAboutUrl() {
		return url("about");
	}

	public static String getAddFriendUrl() {
		return url("addFriend");
	}

	public static String getCancelOrderUrl() {
		return url("cancelOrder");
	}

	public static String getCancelPresellOrderUrl() {
		return url("cancelPresellOrder");
	}

	public static String getCertificateSupportsUrl() {
		return url("certificateSupports");
	}

	public static String getCheckMobileUrl() {
		return url("checkMobile");
	}

	public static String getConfirmChangeUrl() {
		return url("confirmChange");
	}

	public static String getConfirmOrderUrl() {
		return url("confirmOrder");
	}

	public static String getDeleteFriendUrl() {
		return url("deleteFriend");
	}

	public static String getDeleteOrderUrl() {
		return url("deleteOrder");
	}

	public static String getDisclaimerUrl() {
		return url("disclaimer");
	}

	public static String getDiscountListUrl() {
		return url("discountList");
	}

	public static String getEndPortListUrl() {
		return url("endPortList");
	}

	public static String getFeedbackUrl() {
		return url("feedback");
	}

	public static String getFromCityUrl() {
		return url("fromCity");
	}

	public static String getHistoryOrdersUrl() {
		return url("historyOrders");
	}

	/**
	 * The path is spelled "hotCitys" as passed here; changing the spelling changes the URL that is
	 * requested.
	 */
	public static String getHotCitysUrl() {
		return url("hotCitys");
	}

	public static String getInitVerifyUrl() {
		return url("initVerify");
	}

	public static String getIsSetPwdUrl() {
		return url("isSetPwd");
	}

	public static String getLoginUrl() {
		return url("login");
	}

	public static String getModifyFriendUrl() {
		return url("modifyFriend");
	}

	public static String getModifyInfoUrl() {
		return url("modifyInfo");
	}

	public static String getModifyMobileUrl() {
		return url("modifyMobile");
	}

	public static String getModifyPasswordUrl() {
		return url("modifyPassword");
	}

	public static String getMsgDetailUrl() {
		return url("msgDetail");
	}

	public static String getNoTravelTicketListUrl() {
		return url("noTravelTicketList");
	}

	public static String getOrderDetailUrl() {
		return url("orderDetail");
	}

	public static String getOrderShiftUrl() {
		return url("orderShift");
	}

	public static String getPresellListUrl() {
		return url("presellList");
	}

	public static String getPresellStationUrl() {
		return url("presellStation");
	}

	public static String getPullChangeShiftsUrl() {
		return url("pullChangeShifts");
	}

	public static String getPullFriendUrl() {
		return url("pullFriend");
	}

	public static String getPullMsgsUrl() {
		return url("pullMsgs");
	}

	public static String getPullOrdersUrl() {
		return url("pullOrders");
	}

	public static String getPullShiftsUrl() {
		return url("pullShifts");
	}

	public static String getRealDataUrl() {
		return url("realData");
	}

	public static String getRecoverPasswordUrl() {
		return url("recoverPassword");
	}

	/**
	 * refundAllConfirm and refundAll produce two different URLs; the getters are not
	 * interchangeable.
	 */
	public static String getRefundAllConfirmUrl() {
		return url("refundAllConfirm");
	}

	public static String getRefundAllUrl() {
		return url("refundAll");
	}

	public static String getRefundInfoUrl() {
		return url("refundInfo");
	}

	/**
	 * refundTckAll is yet another path, distinct from refundAll.
	 */
	public static String getRefundTckAllUrl() {
		return url("refundTckAll");
	}

	public static String getRegisterProtocolUrl() {
		return url("registerProtocol");
	}

	public static String getRegisterUrl() {
		return url("register");
	}

	public static String getRobOrderDetailUrl() {
		return url("robOrderDetail");
	}

	public static String getSendSmsUrl() {
		return url("sendSms");
	}

	public static String getStartCityListUrl() {
		return url("startCityList");
	}

	public static String getTodayStrokeUrl() {
		return url("todayStroke");
	}

	public static String getTravelOrderUrl() {
		return url("travelOrder");
	}

	public static String getUserActiveUrl() {
		return url("userActive");
	}

	public static String getVerifyPassUrl() {
		return url("verifyPass");
	}
}
