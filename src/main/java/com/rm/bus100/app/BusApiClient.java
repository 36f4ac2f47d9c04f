/*
 * Builds request beans for the bus-ticket backend and hands each one to RequestManager as an HTTP
 * request, one public method per endpoint. Each method fills a fresh bean from its arguments and
 * from the member id or phone number stored in AppPreferences, then passes the URL from ApiUrls,
 * the response class to parse into, and the caller's object to sendRequest. The caller's object
 * travels with the request. BusApplication, for example, picks out its own result by checking that
 * the event's currentClass is its class. No method returns a result or keeps state between calls,
 * except the shared singleton.
 */
package com.rm.bus100.app;

import android.content.Context;

import com.google.gson.Gson;
import com.rm.bus100.entity.BusShiftInfo;
import com.rm.bus100.entity.ContactInfo;
import com.rm.bus100.entity.FriendInfo;
import com.rm.bus100.entity.request.AddRiderRequestBean;
import com.rm.bus100.entity.request.BaseRequestBean;
import com.rm.bus100.entity.request.BusShiftRequestBean;
import com.rm.bus100.entity.request.CancelOrderRequestBean;
import com.rm.bus100.entity.request.DeleteOrderRequestBean;
import com.rm.bus100.entity.request.DiscountRequestBean;
import com.rm.bus100.entity.request.EndCityRequestBean;
import com.rm.bus100.entity.request.IsSetPwdRequestBean;
import com.rm.bus100.entity.request.ModifyPwdRequestBean;
import com.rm.bus100.entity.request.OrderInfoRequestBean;
import com.rm.bus100.entity.request.OrderListRequestBean;
import com.rm.bus100.entity.request.RiderRequestBean;
import com.rm.bus100.entity.request.SaveUserInfoRequestBean;
import com.rm.bus100.entity.request.StartCityRequestBean;
import com.rm.bus100.entity.request.SubmitOrderRequestBean;
import com.rm.bus100.entity.request.TicketInfoAndInsuranceRequestBean;
import com.rm.bus100.entity.request.TicketInfoRequestBean;
import com.rm.bus100.entity.request.VerifyCodeRequestBean;
import com.rm.bus100.entity.response.BusShiftListResponseBean;
import com.rm.bus100.entity.response.CancelOrderResponseBean;
import com.rm.bus100.entity.response.ContentResponseBean;
import com.rm.bus100.entity.response.DeleteOrderResponseBean;
import com.rm.bus100.entity.response.DiscountResponseBean;
import com.rm.bus100.entity.response.EndCityNewResponseBean;
import com.rm.bus100.entity.response.GiveUpOrderResponseBean;
import com.rm.bus100.entity.response.IsSetPwdResponseBean;
import com.rm.bus100.entity.response.ModifyUserInfoResponseBean;
import com.rm.bus100.entity.response.MyRiderResponseBean;
import com.rm.bus100.entity.response.OrderInfoResponseBean;
import com.rm.bus100.entity.response.OrderListResponseBean;
import com.rm.bus100.entity.response.StartCityResponseBean;
import com.rm.bus100.entity.response.SubmitOrderResponseBean;
import com.rm.bus100.entity.response.TicketInfoAndInsuranceResponseBean;
import com.rm.bus100.entity.response.TicketInfoRequestBean2;
import com.rm.bus100.entity.response.TicketInfoResponseBean;
import com.rm.bus100.entity.response.TodayTravelResponseBean;
import com.rm.bus100.utils.ApiUrls;
import com.rm.bus100.utils.request.HttpRequestTask;
import com.rm.bus100.utils.request.RequestManager;

import java.util.ArrayList;
import java.util.List;

/***
 * @class:APi请求
 * 
 */
public class BusApiClient {
    /**
     * Lazily created singleton. It is never reset once set.
     */
    private static BusApiClient instance;

    /**
     * Taken from BusApplication.instance on the first getInstance call only, so it holds whatever
     * that field was at that moment.
     */
    private static Context appContext;

    /**
     * Creates the client on the first call and returns the same object afterwards. It should be
     * called after BusApplication.onCreate has set its instance, or appContext stays null.
     */
    public static BusApiClient getInstance() {
        if (instance == null) {
            instance = new BusApiClient();
            appContext = BusApplication.instance;
        }
        return instance;
    }

    /**
     * 关于我们更新
     * 
     * @param client
     */
    public void requestContent(Object client) {
        BaseRequestBean bean = new BaseRequestBean();
        RequestManager.getInstance().sendRequest(HttpRequestTask.METHOD_POST,
                ApiUrls.getAboutUrl(), bean, ContentResponseBean.class,
                client);

    }

    /**
     * 添加乘车人
     * 
     * @param client
     * @param friendInfo
     */
    public void addRider(Object client, FriendInfo friendInfo) {
        // Copies the passenger's name, mobile and certificate fields from friendInfo and fixes
        // mfType to "0".
        AddRiderRequestBean bean = new AddRiderRequestBean();
        bean.mfName = friendInfo.getMfName();
        bean.mfMobile = friendInfo.getMfMobile();
        bean.mfCertType = friendInfo.getMfCertType();
        bean.mfCertNo = friendInfo.getMfCertNo();
        bean.mfType = "0";
        bean.mfName = friendInfo.getMfName();
        RequestManager.getInstance().sendRequest(HttpRequestTask.METHOD_POST,
                ApiUrls.getAddFriendUrl(), bean, CancelOrderResponseBean.class,
                client);
    }

    /**
     * Requests one page of bus shifts for a start city and date, with the station, departure-time,
     * company, brand, expressway and remaining-ticket filters passed straight through as strings.
     */
    public void queryBusShifts(Object client, String startCityId,
            String startCityName, String startDate, int pageIndex,
            String portGroupName, String portGroupId, String sendTimes,
            String companys, String brandId, String viaExpread,
            String hasTicket) {
        BusShiftRequestBean bean = new BusShiftRequestBean();
        bean.cityId = startCityId;
        bean.cityName = startCityName;
        bean.sendDate = startDate;
        // The server takes paging values as strings, so pageIndex 3 becomes "3". The page size is
        // fixed at 15 rows.
        bean.pageNo = pageIndex + "";
        bean.pageSize = "15";
        bean.portName = portGroupName;
        bean.stationIds = portGroupId;
        bean.sendTimes = sendTimes;
        bean.companyNames = companys;
        bean.brandId = brandId;
        bean.isExpressway = viaExpread;
        bean.showRemainOnly = hasTicket;
        RequestManager.getInstance().sendRequest(HttpRequestTask.METHOD_POST,
                ApiUrls.getPullShiftsUrl(), bean,
                BusShiftListResponseBean.class, client);
    }

    /**
     * Cancels through the cancel-order URL and sends an empty notes field. cancelOrder and
     * giveUpOrder use the same bean type but their own URLs and leave notes unset.
     */
    public void cancelOrderWithNotes(Object client, String orderId) {
        CancelOrderRequestBean bean = new CancelOrderRequestBean();
        bean.mId = AppPreferences.getInstance().getMemberId();
        bean.notes = "";
        bean.orderId = orderId;
        RequestManager.getInstance().sendRequest(HttpRequestTask.METHOD_POST,
                ApiUrls.getCancelOrderUrl(), bean,
                CancelOrderResponseBean.class, client);
    }

    /**
     * Sends member id and order id to the presell-cancel URL, and the response is parsed as
     * CancelOrderResponseBean.
     */
    public void cancelOrder(Object client, String orderId) {
        CancelOrderRequestBean bean = new CancelOrderRequestBean();
        bean.mId = AppPreferences.getInstance().getMemberId();
        bean.orderId = orderId;
        RequestManager.getInstance().sendRequest(HttpRequestTask.METHOD_POST,
                ApiUrls.getCancelPresellOrderUrl(), bean,
                CancelOrderResponseBean.class, client);
    }

    /**
     * The order is identified by orderId together with the stored member id.
     */
    public void deleteOrder(Object client, String orderId) {
        DeleteOrderRequestBean bean = new DeleteOrderRequestBean();
        bean.orderId = orderId;
        bean.mId = AppPreferences.getInstance().getMemberId();
        RequestManager.getInstance().sendRequest(HttpRequestTask.METHOD_POST,
                ApiUrls.getDeleteOrderUrl(), bean,
                DeleteOrderResponseBean.class, client);
    }

    /**
     * 查询优惠券
     * 
     * @param showAll
     * @param busShift
     * @param isOrderDetail
     * @param orderInfoResponseBean
     * @param client
     */
    public void queryDiscounts(Boolean showAll, BusShiftInfo busShift,
            boolean isOrderDetail, OrderInfoResponseBean orderInfoResponseBean,
            Object client) {
        // showAll is a Boolean that the if unboxes, so passing null throws NullPointerException.
        // true asks for the "available" coupons that fit one trip, and false asks for "all"
        // coupons of the user's phone with no trip fields.
        if (showAll) {
            DiscountRequestBean bean = new DiscountRequestBean();
            bean.type = "available";
            bean.phone = AppPreferences.getInstance().getUserPhone();
            // The trip comes either from a bus shift being booked or from an existing order's
            // details. Only the object chosen by isOrderDetail is read, so the other may be null.
            if (!isOrderDetail) {
                bean.cityId = busShift.getCityId();
                bean.cityName = busShift.getCityName();
                bean.stationId = busShift.getStationId();
                // The true argument is passed to getStationName, whose meaning is defined in
                // BusShiftInfo.
                bean.stationName = busShift.getStationName(true);
                bean.portName = busShift.getPortName();
                bean.sendTime = busShift.getSendTime();
                bean.sendDate = busShift.getSendDate();
                bean.shiftNum = busShift.getShiftNum();
                bean.price = busShift.getPrice();
            } else {
                bean.cityId = orderInfoResponseBean.getSendCityId();
                bean.cityName = orderInfoResponseBean.getSendCityName();
                bean.stationId = orderInfoResponseBean.getStationId();
                bean.stationName = orderInfoResponseBean.getSendStationName();
                // For an order, the end port name fills portName and the order's total price fills
                // price, where the shift branch uses the shift's single price.
                bean.portName = orderInfoResponseBean.getEndPortName();
                bean.sendTime = orderInfoResponseBean.getSendTime();
                bean.sendDate = orderInfoResponseBean.getSendDate();
                bean.shiftNum = orderInfoResponseBean.getShiftNum();
                bean.price = orderInfoResponseBean.getTotPrice();
            }
            // The method code is given as the literal 2 instead of the named constant used
            // elsewhere.
            RequestManager.getInstance().sendRequest(
                    2, ApiUrls.getDiscountListUrl(),
                    bean, DiscountResponseBean.class, client);
        } else {
            DiscountRequestBean bean = new DiscountRequestBean();
            bean.type = "all";
            bean.phone = AppPreferences.getInstance().getUserPhone();
            RequestManager.getInstance().sendRequest(
                    2, ApiUrls.getDiscountListUrl(),
                    bean, DiscountResponseBean.class, client);
        }
    }

    /**
     * Lists the destination ports reachable from the given start city id.
     */
    public void queryEndCities(Object client, String cityId) {
        EndCityRequestBean bean = new EndCityRequestBean();
        bean.cityId = cityId;
        RequestManager.getInstance().sendRequest(HttpRequestTask.METHOD_POST,
                ApiUrls.getEndPortListUrl(), bean, EndCityNewResponseBean.class,
                client);
    }

    /**
     * Abandons a presell order. The bean matches cancelOrder but goes to its own URL and is parsed
     * as GiveUpOrderResponseBean.
     */
    public void giveUpOrder(Object client, String orderId) {
        CancelOrderRequestBean bean = new CancelOrderRequestBean();
        bean.mId = AppPreferences.getInstance().getMemberId();
        bean.orderId = orderId;
        RequestManager.getInstance().sendRequest(HttpRequestTask.METHOD_POST,
                ApiUrls.getAbandonPresellOrderUrl(), bean,
                GiveUpOrderResponseBean.class, client);
    }

    /**
     * 是否设置了密码
     * 
     * @param client
     */
    public void checkPasswordSet(Object client) {
        // Checks by the stored phone number, not the member id, and always sends terminalType "1".
        IsSetPwdRequestBean bean = new IsSetPwdRequestBean();
        bean.mobile = AppPreferences.getInstance().getUserPhone();
        bean.terminalType = "1";
        RequestManager.getInstance().sendRequest(HttpRequestTask.METHOD_POST,
                ApiUrls.getVerifyPassUrl(), bean, IsSetPwdResponseBean.class,
                client);
    }

    /**
     * 修改密码
     * 
     * @param oldPassword
     * @param newPassword
     * @param client
     */
    public void modifyPassword(String oldPassword, String newPassword,
            Object client) {
        // Both passwords are sent as given, together with the stored member id.
        ModifyPwdRequestBean bean = new ModifyPwdRequestBean();
        bean.oldPassword = oldPassword;
        bean.newPassword = newPassword;
        bean.mId = AppPreferences.getInstance().getMemberId();
        RequestManager.getInstance().sendRequest(HttpRequestTask.METHOD_POST,
                ApiUrls.getModifyPasswordUrl(), bean,
                DeleteOrderResponseBean.class, client);
    }

    /**
     * 修改乘客信息
     * 
     * @param client
     * @param contactInfo
     */
    public void modifyRider(Object client, ContactInfo contactInfo) {
        // Unlike addRider, this sets mfId from the contact, and that id selects the passenger
        // record to change. The name, mobile and certificate fields come from ContactInfo's ticket
        // getters.
        AddRiderRequestBean bean = new AddRiderRequestBean();
        bean.mfName = contactInfo.getTckName();
        bean.mfMobile = contactInfo.getTckMobile();
        bean.mfCertType = contactInfo.getCertType();
        bean.mfCertNo = contactInfo.getCertNO();
        bean.mfId = contactInfo.getId();
        bean.mfType = "0";
        RequestManager.getInstance().sendRequest(HttpRequestTask.METHOD_POST,
                ApiUrls.getModifyFriendUrl(), bean,
                ModifyUserInfoResponseBean.class, client);
    }

    /**
     * 实名登记
     * 
     * @param proName
     * @param certNo
     * @param certType
     * @param client
     */
    public void saveUserInfo(String proName, String certNo, String certType,
            Object client) {
        // Only name, certificate number and certificate type are set here. No member id is added
        // to the bean.
        SaveUserInfoRequestBean bean = new SaveUserInfoRequestBean();
        bean.proName = proName;
        bean.certNo = certNo;
        bean.certType = certType;
        RequestManager.getInstance().sendRequest(HttpRequestTask.METHOD_POST,
                ApiUrls.getModifyInfoUrl(), bean,
                DeleteOrderResponseBean.class, client);
    }

    /**
     * 查询订单详情
     * 
     * @param orderId
     * @param client
     */
    public void queryOrderInfo(String orderId, Object client) {
        OrderInfoRequestBean bean = new OrderInfoRequestBean();
        bean.orderId = orderId;
        RequestManager.getInstance().sendRequest(HttpRequestTask.METHOD_POST,
                ApiUrls.getOrderDetailUrl(), bean,
                OrderInfoResponseBean.class, client);
    }

    /**
     * Both paging numbers are turned into strings, for example pageIndex 2 and pageCount 10 give
     * "2" and "10". The state and date bounds are passed through unchanged.
     */
    public void queryOrderList(int pageIndex, int pageCount, String orderState,
            String startDate, String endDate, Object client) {
        OrderListRequestBean bean = new OrderListRequestBean();
        bean.mId = AppPreferences.getInstance().getMemberId();
        bean.pageNo = pageIndex + "";
        bean.pageSize = pageCount + "";
        bean.orderState = orderState;
        bean.orderDateStart = startDate;
        bean.orderDateEnd = endDate;
        RequestManager.getInstance().sendRequest(HttpRequestTask.METHOD_POST,
                ApiUrls.getPullOrdersUrl(), bean, OrderListResponseBean.class,
                client);
    }

    /**
     * 查询乘客列表
     * 
     * @param client
     * @param stationId
     */
    public void queryMyRiders(Object client, String stationId) {
        // The passenger list is filtered by the given station id.
        RiderRequestBean bean = new RiderRequestBean();
        bean.stationId = stationId;
        RequestManager.getInstance().sendRequest(HttpRequestTask.METHOD_POST,
                ApiUrls.getPullFriendUrl(), bean, MyRiderResponseBean.class,
                client);
    }

    /**
     * 查询出发城市列表
     * 
     * @param client
     * @param data
     */
    public void queryStartCities(Object client, String data) {
        // The data argument is sent as the brand id.
        StartCityRequestBean bean = new StartCityRequestBean();
        bean.brandId = data;
        RequestManager.getInstance().sendRequest(HttpRequestTask.METHOD_POST,
                ApiUrls.getStartCityListUrl(), bean,
                StartCityResponseBean.class, client);
    }

    /**
     * 提交订单
     * 
     * @param name
     * @param phone
     * @param busShift
     * @param client
     */
    public void submitOrder(String name, String phone, BusShiftInfo busShift,
            Object client) {
        // Builds a one-passenger list in which the buyer is the traveller. The certificate number
        // comes from AppPreferences and the certificate type is fixed to "1".
        List<ContactInfo> list = new ArrayList<ContactInfo>();
        ContactInfo info = new ContactInfo();
        info.setCertNO(AppPreferences.getInstance().getCertNo());
        info.setCertType("1");
        info.setTckType("@buyOne");
        info.setTckName(name);
        info.setTckMobile(phone);
        list.add(info);
        SubmitOrderRequestBean bean = new SubmitOrderRequestBean();
        bean.cityId = busShift.getCityId();
        bean.shiftId = busShift.getShiftId();
        // The passenger list goes to the server as one JSON string made by Gson, not as nested
        // fields of the bean.
        Gson gson = new Gson();
        bean.passenger = gson.toJson(list);
        bean.mId = AppPreferences.getInstance().getMemberId();
        // The same name and phone fill both the contact fields and the single passenger.
        bean.name = name;
        bean.mobile = phone;
        bean.payTypeName = "wap";
        bean.terminalType = "1";
        // The ticket password is sent empty, and payment type, terminal type and SMS flag are
        // fixed values.
        bean.ticketPassword = "";
        bean.smsFlag = "@smsOne";
        RequestManager.getInstance().sendRequest(HttpRequestTask.METHOD_POST,
                ApiUrls.getConfirmOrderUrl(), bean,
                SubmitOrderResponseBean.class, client);
    }

    /**
     * 查询实时票务信息
     * 
     * @param client
     * @param cityId
     * @param shiftId
     */
    public void queryTicketInfo(Object client, String cityId, String shiftId) {
        // Looks up live ticket data for one shift by city id and shift id.
        TicketInfoRequestBean bean = new TicketInfoRequestBean();
        bean.cityId = cityId;
        bean.shiftId = shiftId;
        RequestManager.getInstance().sendRequest(HttpRequestTask.METHOD_POST,
                ApiUrls.getRealDataUrl(), bean, TicketInfoResponseBean.class,
                client);
    }

    /**
     * Uses the same URL and response class as queryTicketInfo but takes a prebuilt bean from the
     * caller.
     */
    public void queryTicketInfoByBean(Object client,
            TicketInfoRequestBean2 bean) {
        RequestManager.getInstance().sendRequest(HttpRequestTask.METHOD_POST,
                ApiUrls.getRealDataUrl(), bean, TicketInfoResponseBean.class,
                client);
    }

    /**
     * 查询车次及保险信息
     * 
     * @param client
     * @param stationID
     * @param sendDate
     * @param sendTime
     * @param portName
     * @param shiftNum
     * @param lineID
     */
    public void queryTicketInsurance(Object client, String stationID,
            String sendDate, String sendTime, String portName, String shiftNum,
            String lineID) {
        // Posts to the same real-data URL as queryTicketInfo, but identifies the shift by station,
        // date, time, port, shift number and line, and parses the reply as
        // TicketInfoAndInsuranceResponseBean.
        TicketInfoAndInsuranceRequestBean bean = new TicketInfoAndInsuranceRequestBean();
        bean.stationID = stationID;
        bean.sendDate = sendDate;
        bean.sendTime = sendTime;
        bean.portName = portName;
        bean.shiftNum = shiftNum;
        bean.lineID = lineID;
        RequestManager
                .getInstance()
                .sendRequest(
                        2,
                        ApiUrls.getRealDataUrl(),
                        bean,
                        TicketInfoAndInsuranceResponseBean.class,
                        client);
    }

    /**
     * 今日行程
     * 
     * @param client
     */
    public void queryTodayTravel(Object client) {
        // Sends an empty RiderRequestBean, with no station id set, to the today-travel URL.
        RiderRequestBean bean = new RiderRequestBean();
        RequestManager.getInstance().sendRequest(HttpRequestTask.METHOD_POST,
                ApiUrls.getTodayStrokeUrl(), bean,
                TodayTravelResponseBean.class, client);
    }

    /**
     * 发送短信验证码
     * 
     * @param mobile
     * @param type
     * @param client
     */
    public void sendVerifyCode(String mobile, String type, Object client) {
        // Mobile and type are passed through unchanged. The type argument is defined by the
        // server.
        VerifyCodeRequestBean bean = new VerifyCodeRequestBean();
        bean.mobile = mobile;
        bean.type = type;
        RequestManager.getInstance().sendRequest(HttpRequestTask.METHOD_POST,
                ApiUrls.getSendSmsUrl(), bean,
                DeleteOrderResponseBean.class, client);
    }

}
