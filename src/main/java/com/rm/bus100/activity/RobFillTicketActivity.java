/*
 * Drives a form for a ticket pre-sale request: the user picks start city, end port, date, time
 * range, stations and riders, and the form submits an order that opens payment. Chosen cities come
 * from a cache or a default-line request; stations come from a station request and fill the shared
 * startStations list. Time range and station choices feed updateRideCount, which sets rideCount,
 * while contacts and the station price feed the total shown on each RefreshEvent. Submitting
 * requires loaded stations, a positive rideCount and at least one contact. Network replies arrive
 * as EventBus events, and each handler acts only on beans whose currentClass is this activity.
 */
package com.rm.bus100.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import common.base.app.cache.CacheStore;
import com.rm.bus100.event.LoginStateEvent;
import com.rm.bus100.event.RefreshEvent;

import com.garrefen.paysdk.activity.PayHomeActivity;
import com.ecx.bus.R;
import com.google.gson.Gson;
import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.entity.ContactInfo;
import com.rm.bus100.entity.DefaultRobLine;
import com.rm.bus100.entity.EndPort;
import com.rm.bus100.entity.Notice;
import com.rm.bus100.entity.RobStationInfo;
import com.rm.bus100.entity.StationInfo;
import com.rm.bus100.entity.TimeSlot;
import com.rm.bus100.entity.request.GlobalRequestBean;
import com.rm.bus100.entity.request.RobSubmitOrderRequestBean;
import com.rm.bus100.entity.request.StationsRequestBean;
import com.rm.bus100.entity.response.RobStationResponseBean;
import com.rm.bus100.entity.response.ShareResponseBean;
import com.rm.bus100.entity.response.SubmitOrderResponseBean;
import com.rm.bus100.utils.ApiUrls;
import com.rm.bus100.utils.AppStateUtils;
import com.rm.bus100.utils.DialogCallbacks;
import com.rm.bus100.utils.PriceUtils;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtils;
import com.rm.bus100.utils.request.HttpRequestTask;
import com.rm.bus100.utils.request.RequestManager;
import com.rm.bus100.view.DialogFactory;
import com.rm.bus100.view.DynamicLoginDialog;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RobFillTicketActivity extends BaseActivity implements View.OnClickListener, DialogCallbacks.TimeBucketCallback, DialogCallbacks.StationCallback {
    /**
     * Request codes for startActivityForResult; onActivityResult branches on these values together
     * with REQ_CALENDAR.
     */
    private static final int REQ_START_STATION = 2;
    private static final int REQ_END_PORT = 3;
    private static final int REQ_CONTACTS = 33;

	private TextView tipTitleText,tipContentText;
	private String sendDate,startCityName,endCityName;
	private ViewGroup startLayout,stationLayout;
	private TextView endText;
	private TextView startText;
	private TextView dateText;
	private TextView timeText;
	private TextView stationText;
	private ViewGroup endLayout,startDateLayout;
	private ViewGroup startTimeLayout;
	private TextView ticketCountText;
	private TextView priceTotalText;
	private TextView ticketTypeText, riderText;
	private ViewGroup tipContainer;
	private String tipContent,tipTitleStr;
	
	private String price,cityId;
	private EndPort endPort;

    /**
     * The default range spans the whole AppPreferences.timeSlots array, from its first entry to
     * its last.
     */
    private TimeSlot startSlot = new TimeSlot(0, AppPreferences.timeSlots[0]);
    private TimeSlot endSlot = new TimeSlot(AppPreferences.timeSlots.length - 1, AppPreferences.timeSlots[AppPreferences.timeSlots.length - 1]);
	private ViewGroup upMoreLayout,priceDetailLayout;
	private TextView detailPriceText;
	private TextView rideCountText;
	private boolean hasPrice=false;
	private ViewGroup protocolContainer;
	private ViewGroup riderLayout;
	private boolean priceExpanded =false;
	private TextView titleText;
	private TextView submitText;
	private View backView;
	private DynamicLoginDialog loadingDialog;
    /**
     * Number of departures from the selected stations that fall inside the current time range;
     * submitting is refused while it is zero or less.
     */
    private int rideCount = 0;
    private TextView protocolText;
    /**
     * Riders returned by the contact picker; their count times price gives the total.
     */
    private List<ContactInfo> contacts = new ArrayList<>();
    /**
     * Filled by the station response with an added all-stations entry at index 0, so real stations
     * start at index 1; an empty list means stations have not been loaded for the current line.
     */
    final List<RobStationInfo> startStations = new ArrayList<>();
    private ImageView upMoreIcon;
    private TextView symbolText;

    @Override
    public void onRangeChanged(TimeSlot start, TimeSlot end, boolean force) {
        // The label always updates, but the departure count is recomputed only when force is true.
        timeText.setText(start.time + "--" + end.time);
        timeText.setTextColor(getResources().getColor(R.color.black));
        if (force) {
            updateRideCount(start, end);
        }
    }

    /**
     * Counts, over every selected station, the departure times strictly between start and end,
     * comparing each time as hours*60+minutes against start.toMinutes() and end.toMinutes().
     * Example: sendTimes "08:30,14:00" gives 510 and 840; with a range of 480 to 720 only 510
     * counts, so the count is 1. A departure exactly on a boundary is not counted.
     */
    private void updateRideCount(TimeSlot start, TimeSlot end) {
        int count = 0;
        for (RobStationInfo si : startStations) {
            // Stations with no send times add nothing, which is what lets the all-stations entry
            // be skipped here.
            if (si.isSelected && !StringUtils.isEmpty(si.sendTimes)) {
                int commaP = si.sendTimes.indexOf(",");
                if (commaP != -1) {
                    String[] times = si.sendTimes.split(",");
                    for (String time : times) {
                        if (!StringUtils.isEmpty(time)) {
                            String[] dayHM = time.split(":");
                            int min = Integer.valueOf(dayHM[0]) * 60 + Integer.valueOf(dayHM[1]);
                            if (min < end.toMinutes() && min > start.toMinutes()) {
                                count++;
                            }
                        }
                    }
                } else {
                    String[] dayHM = si.sendTimes.split(":");
                    int min = Integer.valueOf(dayHM[0]) * 60 + Integer.valueOf(dayHM[1]);
                    if (min < end.toMinutes() && min > start.toMinutes()) {
                        count++;
                    }
                }
            }
        }
        rideCount = count;
        rideCountText.setText(count + "班");
    }

    /**
     * Called after stations load or change; the time label gets the current slots, and an empty
     * station text falls back to the all-stations label.
     */
    private void updateTimeAndStation(String station) {
        timeText.setText(startSlot.time + "--" + endSlot.time);
        timeText.setTextColor(getResources().getColor(R.color.c_gray_4d4d4d));
        if (StringUtils.isEmpty(station)) {
            stationText.setText("全部车站");
        } else {
            stationText.setText(station);
        }
        stationText.setTextColor(getResources().getColor(R.color.c_gray_4d4d4d));
    }

    /**
     * The start side is tested by cityId and the end side by endCityName, so a start name without
     * an id still counts as unselected.
     */
    private boolean checkCitiesSelected() {
        if (StringUtils.isEmpty(cityId)) {
            ToastUtils.showToast(this, "请选择出发城市");
            return false;
        } else if (StringUtils.isEmpty(endCityName)) {
            ToastUtils.showToast(this, "请选择到达城市");
            return false;
        }
        return true;
    }
	
	/**
	 * Parses the total back to a number so the price detail panel and its toggle icon follow the
	 * same value.
	 */
	private String refreshTicketCount() {
		String totalPrice = computeTicketCount();
		updatePriceDetail(Double.parseDouble(totalPrice));
		return totalPrice;
	}
	
	/**
	 * The total is price times the number of contacts, and price must be an integer string.
	 * Example: price "1500" with two contacts gives "3000". No contacts, or price "0" after a line
	 * change, gives "0" and disables submit.
	 */
	private String computeTicketCount() {
		int totalPrice = 0;
		for (ContactInfo contactInfo : contacts) {
			// no price is known until the stations have been loaded
			if (!StringUtils.isEmpty(price)) {
				totalPrice += Integer.parseInt(price);
			}
		}
		if (totalPrice <= 0) {
            setSubmitEnabled(false);
		} else {
            setSubmitEnabled(true);
        }
		return totalPrice + "";
	}
    
    private static final int REQ_CALENDAR = 1;
	
	/**
	 * Asks the server for a default line when no cached cities exist; the reply is handled by the
	 * ShareResponseBean handler.
	 */
	private void loadDefaultLine() {
		showLoadingDialog();
		GlobalRequestBean requestBean = new GlobalRequestBean("loadDefaultPresellLine");
		RequestManager.getInstance().sendRequest(HttpRequestTask.METHOD_POST, ApiUrls.getInitVerifyUrl(), requestBean, ShareResponseBean.class, this);
	}
	
	private void submitOrder() {
		showLoading(getString(R.string.order_making));
		RobSubmitOrderRequestBean rqb = new RobSubmitOrderRequestBean();
		StringBuilder sb = new StringBuilder();
		String names = "";
		StringBuilder sb2 = new StringBuilder();
		// index 0 is the "all stations" entry
		for (int i = 0; i < startStations.size(); i++) {
			// Skipping index 0 keeps the all-stations entry out of the id and name lists.
			if (i > 0) {
				RobStationInfo si = startStations.get(i);
				if (si.isSelected) {
					sb.append(si.startStationId);
					sb.append(",");
					sb2.append(si.startStationName);
					sb2.append(",");
				}
			}
		}
		// Each appended id is followed by a comma, so the trailing one is trimmed. Example: ids 11
		// and 12 become "11,12". With nothing selected both strings stay empty.
		if (sb.indexOf(",")!=-1) {
			names = sb2.substring(0, sb2.length()-1);
			rqb.startStationIds = sb.substring(0, sb.length()-1);
		}else {
			rqb.startStationIds = sb.toString();
			names = sb2.toString();
		}
		rqb.startStationNames = names;
		rqb.cityId = cityId;
		rqb.endPortName = endCityName;
		// The stored price is divided by 100 before sending, so "1500" is sent as "15.0".
		rqb.price = String.valueOf(Float.valueOf(price)/100);
		rqb.endSendTime = endSlot.time;
		rqb.sendDate = sendDate;
		rqb.startCityName = startCityName;
		rqb.startSendTime = startSlot.time;
		rqb.payTypeName = "wap";
		rqb.passenger = "wap";
		Gson gson = new Gson();
		// The contact list is sent as JSON in the passenger field, replacing the value set just
		// above.
		String listJson = gson.toJson(contacts);
		rqb.passenger=listJson;
		rqb.mId = AppPreferences.getInstance().getMemberId();
		rqb.mobile = AppPreferences.getInstance().getUserPhone();
		RequestManager.getInstance().sendRequest(HttpRequestTask.METHOD_POST, ApiUrls.getConfirmOrderUrl(), rqb, SubmitOrderResponseBean.class, this);
	}
	
	/**
	 * Stores the chosen line after a submit so initData can restore it next time; the keys must
	 * match those read there.
	 */
	private void saveCityCache() {
		CacheStore.getInstance().put("RobEndCityKey", endPort);
		CacheStore.getInstance().put("RobStartCityId", cityId);
		CacheStore.getInstance().put("RobStartCityName", startCityName);
	}

	/**
	 * hasPrice gates the expand toggle in onClick, and the arrow icon reflects whether the detail
	 * panel is open.
	 */
	private void updatePriceDetail(double totalPrice) {
		if (totalPrice <= 0) {
			hasPrice = false;
			upMoreIcon.setBackgroundResource(R.drawable.uphui);
		} else {
			hasPrice = true;
			if (priceExpanded) {
				upMoreIcon.setBackgroundResource(R.drawable.downmore);
			} else {
				upMoreIcon.setBackgroundResource(R.drawable.upmore);
			}
			detailPriceText.setText(String.format(getString(R.string.fmt_price), PriceUtils.formatPrice(price)));
			ticketCountText.setText("x" + contacts.size() + "张");
		}
	}

	/**
	 * The two extras are read back by initData to decide whether the tip box is shown.
	 */
	public static void start(Context context, String content, String title) {
		Intent intent = new Intent(context, RobFillTicketActivity.class);
		intent.putExtra("wenxintip", content);
		intent.putExtra("winxinTitle", title);
		context.startActivity(intent);
	}

	@Override
	protected void initData() {
		// The tip box is shown only when content is present; its content is rendered as HTML.
		tipContent = getIntent().getStringExtra("wenxintip");
		tipTitleStr = getIntent().getStringExtra("winxinTitle");
		if (!StringUtils.isEmpty(tipContent)) {
			tipContainer.setVisibility(View.VISIBLE);
			tipTitleText.setText(tipTitleStr);
			tipContentText.setText(Html.fromHtml(tipContent));
		} else {
			tipContainer.setVisibility(View.GONE);
		}
		cityId = (String) CacheStore.getInstance().get("RobStartCityId");
		startCityName = (String) CacheStore.getInstance().get("RobStartCityName");
		Object endPortOb = CacheStore.getInstance().get("RobEndCityKey");
		// The cached end port is used only when it really is an EndPort, so a missing or foreign
		// entry leaves endCityName empty.
		if (endPortOb instanceof EndPort) {
			endPort = (EndPort) endPortOb;
			endCityName = endPort.portName;
		}
		// Without both a start id and an end name the default line is requested, and the labels
		// show a prompt until it arrives.
		if (StringUtils.isEmpty(cityId) || StringUtils.isEmpty(endCityName)) {
			loadDefaultLine();
			startText.setText("请选择");
			endText.setText("请选择");
		} else {
			startText.setText(startCityName);
			endText.setText(endCityName);
		}
		try {
			Date firstDate = AppStateUtils.dateFormat.parse("2016-01-24");
			String lastDate = "2016-03-03";
			String today_Date = AppStateUtils.dateFormat.format(new Date());
			Date today = new Date();
			// Before a fixed first sale day the date is pinned to that day; from then on today's
			// date is used, with the fixed last day kept as is when today matches it.
			if (today.before(firstDate)) {
				sendDate = "2016-01-24";
			} else {
				if (!today_Date.equals(lastDate)) {
					sendDate = StringUtils.getToday();
				} else {
					sendDate = lastDate;
				}
			}
			dateText.setText(StringUtils.formatDisplayDate(sendDate));
		} catch (ParseException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void bindListeners() {
		submitText.setOnClickListener(this);
		protocolText.setOnClickListener(this);
		endLayout.setOnClickListener(this);
		startLayout.setOnClickListener(this);
		upMoreLayout.setOnClickListener(this);
		priceDetailLayout.setOnClickListener(this);
		stationLayout.setOnClickListener(this);
		riderLayout.setOnClickListener(this);
		startDateLayout.setOnClickListener(this);
		startTimeLayout.setOnClickListener(this);
		titleText.setOnClickListener(this);
		// Back from the title bar asks for confirmation through the same quit dialog as the
		// hardware back key.
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogFactory.showRobTicketQuitDialog(
						RobFillTicketActivity.this, new DialogFactory.RobGiveupListener() {
							@Override
							public void onConfirm(View view) {
								finish();
							}
						}
				);
			}
		});
	}

	@Override
	protected void initViews() {
		titleText = (TextView) findViewById(R.id.tv_head_title);
		titleText.setText("填写信息");
		backView = findViewById(R.id.ll_tab_back);
		startLayout = (ViewGroup) findViewById(R.id.ll_start);
		protocolContainer = (ViewGroup) findViewById(R.id.ll_protocol_container);
		endLayout = (ViewGroup) findViewById(R.id.ll_end);
		priceDetailLayout = (ViewGroup) findViewById(R.id.rl_price_details);
		tipContainer = (ViewGroup) findViewById(R.id.ll_tip_container);
		stationLayout = (ViewGroup) findViewById(R.id.ll_station);
		startTimeLayout = (ViewGroup) findViewById(R.id.ll_start_time);
		startDateLayout = (ViewGroup) findViewById(R.id.ll_start_date);
		riderLayout = (ViewGroup) findViewById(R.id.ll_rider);
		upMoreLayout = (ViewGroup) findViewById(R.id.rl_upmore);
		dateText = (TextView) findViewById(R.id.tv_date);
		timeText = (TextView) findViewById(R.id.tv_time);
		stationText = (TextView) findViewById(R.id.tv_station);
		startText = (TextView) findViewById(R.id.tv_start);
		protocolText = (TextView) findViewById(R.id.tv_protocol);
		riderText = (TextView) findViewById(R.id.tv_rider);
		endText = (TextView) findViewById(R.id.tv_end);
		tipTitleText = (TextView) findViewById(R.id.tv_tip_title);
		tipContentText = (TextView) findViewById(R.id.tv_winxintishi_content);
		detailPriceText = (TextView) findViewById(R.id.tv_detail_price);
		ticketCountText = (TextView) findViewById(R.id.tv_tcount);
		ticketTypeText = (TextView) findViewById(R.id.tv_ttype);
        rideCountText = (TextView) findViewById(R.id.tv_banci);
        priceTotalText = (TextView) findViewById(R.id.tv_total_price);
        symbolText = (TextView) findViewById(R.id.tv_symbol);
        submitText = (TextView) findViewById(R.id.tv_submit);
        upMoreIcon = (ImageView) findViewById(R.id.iv_up_more);
	}

	@Override
	protected void initVariables() {
        // Submit starts disabled until a positive price total has been computed.
        setSubmitEnabled(false);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK, such as a cancelled picker, leave the form as it was.
		if (RESULT_OK == resultCode) {
			if (REQ_CONTACTS == requestCode) {
				@SuppressWarnings("unchecked")
				List<ContactInfo> sps = (List<ContactInfo>) data.getSerializableExtra("mContacts");
				// An empty pick leaves the previous contacts, but the refresh is still posted
				// below.
				if (!StringUtils.isListEmpty(sps)) {
	                // This state is provisional: the RefreshEvent posted below recomputes the
	                // total and sets the submit state again from the price.
	                if (rideCount > 0) {
	                    setSubmitEnabled(true);
	                } else {
	                    setSubmitEnabled(false);
	                }
					contacts.clear();
					contacts.addAll(sps);
					StringBuilder sb = new StringBuilder();
					for (ContactInfo info : sps) {
						sb.append(info.getTckName() + "、");
					}
					// Each name is followed by "、", and the last one is trimmed off.
					String riderStr = sb.substring(0, sb.length()-1);
					riderText.setText(riderStr);
					riderText.setTextColor(getResources().getColor(R.color.black));
				}
				EventBus.getDefault().post(new RefreshEvent());
			} else if (REQ_CALENDAR == requestCode) {
                sendDate = data.getStringExtra("sendDate");
				dateText.setText(StringUtils.formatDisplayDate(sendDate));
			} else if(REQ_START_STATION == requestCode){
			    if (data == null) return ;
                startStations.clear();
                // The comparison must run before cityId is overwritten below; only a different
                // city resets the station and time labels and the time slots to the full range.
                if (!StringUtils.isEmpty(cityId) && !cityId.equals(data.getStringExtra("cityId"))) {
                    stationText.setText("请选择出发车站");
                    stationText.setTextColor(getResources().getColor(R.color.c_gray_999));
                    timeText.setText("请选择出发时段");
                    timeText.setTextColor(getResources().getColor(R.color.c_gray_999));
                    startSlot.selectIndex(0);
                    endSlot.selectIndex(AppPreferences.timeSlots.length - 1);
                }
                // Any start-city result clears stations, rides and price, so the station list is
                // reloaded and the total drops to zero.
                rideCountText.setText("");
                rideCount = 0;
                price = "0";
                EventBus.getDefault().post(new RefreshEvent());
			    cityId = data.getStringExtra("cityId");
				startCityName = data.getStringExtra("cityName");
				startText.setText(startCityName);
            } else if (REQ_END_PORT == requestCode) {
                if (data == null) return;
                startStations.clear();
                // A new end port always invalidates the loaded stations, so the labels return to
                // their prompts.
                stationText.setText("请选择出发车站");
                stationText.setTextColor(getResources().getColor(R.color.c_gray_999));
                timeText.setText("请选择出发时段");
                timeText.setTextColor(getResources().getColor(R.color.c_gray_999));
                endPort = (EndPort) data.getSerializableExtra("KEY_ENDPORT");
                // A result without an end port keeps the previous end name while the station data
                // is still cleared.
                if (endPort != null) {
                    endCityName = endPort.portName;
                    endText.setText(endCityName);
                }
                rideCountText.setText("");
                rideCount = 0;
                price = "0";
                EventBus.getDefault().post(new RefreshEvent());
			}
		}
	}

    @Override
    public void onClick(View v) {
		if (v == titleText) {
			
		}else if (v==tipContainer) {
			
		}else if (v==protocolText) {
			Object objNotice = CacheStore.getInstance().get("RobProtocolKey");
			if(objNotice!=null){
				if (objNotice instanceof Notice) {
					Notice notice = (Notice) objNotice;
					DialogFactory.showBuyTicketInformDialog(this,notice.title,notice.content);
				}
			}
		}else if (v==riderLayout) {
			// Picking riders needs a logged-in member; without one the login dialog opens, tagged
			// so the LoginStateEvent handler can close it.
			if (checkCitiesSelected()) {
				if (StringUtils.isEmpty(AppPreferences.getInstance().getMemberId())) {
					loadingDialog = new DynamicLoginDialog(this);
					loadingDialog.setCallbackTag("value_frominquiry");
					loadingDialog.show();
				} else {
					Intent intent = new Intent(this,
							RobSelectContactActivity.class);
					// The picker is limited to three riders and starts from the current contacts.
					intent.putExtra("LIMIT_NUMBER", 3);
					intent.putExtra("promptStr", "超过限制人数");
					intent.putExtra("mCheckedContactInfos", (Serializable) contacts);
					startActivityForResult(intent, REQ_CONTACTS);
				}
			}
		}else if (v==startDateLayout) {
			if (checkCitiesSelected()) {
				Intent intent = new Intent(this, CalendarActivity.class);
				intent.putExtra("flag", "3");
				intent.putExtra("key_from", "VALUE_FROM_ROB");
				intent.putExtra("sendDate", StringUtils.formatDate(sendDate));
				startActivityForResult(intent, REQ_CALENDAR);
			}
		} else if (v == startTimeLayout) {
			if (checkCitiesSelected()) {
				// The time range dialog needs loaded stations, since the ride count is computed
				// from their send times.
				if (this.startStations.isEmpty()) {
					ToastUtils.showToast(this, "请先选择出发车站");
				} else {
					DialogFactory.showRobChangeTimeBucketDialog(this, startSlot, endSlot, this);
				}
			}
		} else if(v == stationLayout) {
			if (checkCitiesSelected()) {
				// The first tap loads stations for the current line; later taps open the selection
				// dialog on the loaded list.
				if (this.startStations.isEmpty()) {
					showLoadingDialog();
					StationsRequestBean rq = new StationsRequestBean(cityId, endCityName);
					RequestManager.getInstance().sendRequest(HttpRequestTask.METHOD_POST, ApiUrls.getPresellStationUrl(),
							rq, RobStationResponseBean.class, this);
				} else {
					DialogFactory.showRobChangeStationDialog(this, startStations, this);
				}
			}
		}else if(v == startLayout){
			Intent intent = new Intent(this,StartingActivity.class);
			startActivityForResult(intent, REQ_START_STATION);
		}else if(v == endLayout){
			if (!StringUtils.isEmpty(cityId)) {
				Intent intent = new Intent(this, EndCityActivity.class);
				intent.putExtra("cityId", cityId);
				intent.putExtra("key_from", "VALUE_FROM_ROB");
				startActivityForResult(intent, REQ_END_PORT);
			} else {
				ToastUtils.showToast(this, "请选择出发城市");
			}
		}else if (v == upMoreLayout) {
			// With no positive total there is no detail to show, so the toggle does nothing.
			if (!hasPrice) {
				return;
			}
			if (priceExpanded) {
				priceDetailLayout.setVisibility(View.GONE);
				upMoreIcon.setBackgroundResource(R.drawable.upmore);
				protocolContainer.setVisibility(View.VISIBLE);
				priceExpanded = false;
			} else {
				upMoreIcon.setBackgroundResource(R.drawable.downmore);
				priceDetailLayout.setVisibility(View.VISIBLE);
				protocolContainer.setVisibility(View.GONE);
				priceExpanded = true;
			}
		}else if(v == priceDetailLayout) {
			priceDetailLayout.setVisibility(View.GONE);
			protocolContainer.setVisibility(View.VISIBLE);
			upMoreIcon.setBackgroundResource(R.drawable.upmore);
			priceExpanded = false;
		}else if(v == submitText) {
			// Checks run in order, so the first missing item is the one reported; the chosen line
			// is cached only after the order request is sent.
			if (startStations.isEmpty()) {
				ToastUtils.showToast(this, "请先选择车站信息");
			} else if (rideCount <= 0) {
                ToastUtils.showToast(this, "该时间段没有班次，请重新选择时间");
            } else if (contacts.size() < 1) {
				ToastUtils.showToast(this, getString(R.string.tip_choose_ride_1));
			} else {
				submitOrder();
				saveCityCache();
			}
		}
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rot_ticket_fill);
        // Registering before initData ensures the handler is subscribed before the default-line
        // request can reply; initViews must run before initData because initData writes to the
        // views.
        EventBus.getDefault().register(this);
        initViews();
        initData();
        initVariables();
        bindListeners();
        setPageName("填写抢票信息页面");
    }
    
    @Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
    
    /**
     * Recomputes price detail, submit state and total after any change to contacts, price or line.
     */
    public void onEventMainThread(RefreshEvent event) {
		priceTotalText.setText(PriceUtils.formatPrice(refreshTicketCount()));
	}
	
	public void onEventMainThread(LoginStateEvent event) {
		// Only a successful login started from the rider row closes the login dialog.
		if (event.loggedIn && "value_frominquiry".equals(event.tag)) {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}
	}
	
	public void onEventMainThread(RobStationResponseBean bean) {
		if (bean != null && RobFillTicketActivity.class == bean.currentClass) {
			hideLoading();
			if (bean.isSucess()) {
				if (!StringUtils.isListEmpty(bean.endPortList)) {
					startStations.clear();
					startStations.addAll(bean.endPortList);
					// Every station starts selected, and price ends up as the last station's
					// price.
					for (RobStationInfo si : startStations) {
						si.isSelected = true;
						price = si.price;
					}
					RobStationInfo allSi = startStations.get(0);
					// The all-stations entry is added only if the server list does not already
					// begin with one, so it is never duplicated.
					if (!"全部车站".equals(allSi.startStationName)) {
						RobStationInfo si = new RobStationInfo();
						si.isSelected = true;
						si.startStationName = "全部车站";
						startStations.add(0, si);
					}
					updateRideCount(startSlot, endSlot);
					updateTimeAndStation("全部车站");
					EventBus.getDefault().post(new RefreshEvent());
				}
			} else {
				if (!StringUtils.isEmpty(bean.error)) {
					ToastUtils.showToast(this, bean.error);
				}
			}
		}
	}
	
	public void onEventMainThread(ShareResponseBean bean) {
		if (bean != null && RobFillTicketActivity.class == bean.currentClass) {
			hideLoading();
			if (bean.isSucess()) {
				
				JSONObject jsonObject = null;
				try {
					// The default line arrives as a JSON string inside the bean; a parse failure
					// leaves the form unchanged.
					jsonObject = new JSONObject(bean.loadDefaultPresellLine);
					DefaultRobLine defaultRobLine = DefaultRobLine.fromJo(jsonObject);
					
					if (defaultRobLine != null) {
						// Only the ids and names are set from the default line; endPort stays as
						// it was.
						endCityName = defaultRobLine.endPortName;
						cityId = defaultRobLine.startCityId;
						startCityName = defaultRobLine.startCityName;
						startText.setText(startCityName);
						endText.setText(endCityName);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public void onEventMainThread(SubmitOrderResponseBean bean) {
		if (bean != null && RobFillTicketActivity.class == bean.currentClass) {
			hideLoading();
			if (bean.isSucess()) {
				// A successful order opens the payment screen with the returned order id.
				PayHomeActivity.start(this, bean.orderId, "", "");
			} else {
				if (!StringUtils.isEmpty(bean.error)) {
					ToastUtils.showToast(this, bean.error);
				}
			}
		}
	}
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and shown the quit confirmation; finish runs only when it is
		// confirmed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			DialogFactory.showRobTicketQuitDialog(RobFillTicketActivity.this, new DialogFactory.RobGiveupListener() {
				@Override
				public void onConfirm(View view) {
					finish();
				}
			});
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

    @Override
    public void onConfirm(StationInfo station) {
        updateRideCount(startSlot, endSlot);
        StringBuilder txt = new StringBuilder();
        for (int i = 0; i < startStations.size(); i++) {
            RobStationInfo si = startStations.get(i);
            if (i == 0) {
                if (si.isSelected) {
                    txt.append("全部车站");
                    break;
                }
            } else {
                if (si.isSelected) {
                    txt.append(si.startStationName + "、");
                }
            }
        }
        String text;
        if (txt.indexOf("、") != -1) {
            text = txt.subSequence(0, txt.length()-1).toString();
        } else {
            text = txt.toString();
        }
        updateTimeAndStation(text);
    }

    /**
     * Colours are ARGB values; enabling highlights the price and symbol and gives the button its
     * enabled background.
     */
    public void setSubmitEnabled(boolean enabled) {
        if (enabled) {
            symbolText.setTextColor(0xFFFF4646);
            priceTotalText.setTextColor(0xFFFF4646);
            submitText.setBackgroundColor(0x35AC3E);
            submitText.setEnabled(true);
        } else {
            symbolText.setTextColor(0xFF838383);
            submitText.setBackgroundColor(0xFF838383);
            submitText.setEnabled(false);
            priceTotalText.setTextColor(0xFF838383);
        }
    }

}
