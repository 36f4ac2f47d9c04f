/*
 * Drives the home search screen, where the user picks a start city, a destination and a departure
 * date and then launches the bus shift search. The layout is inflated once and kept; onCreateView
 * calls findViews, initData and bindListeners in that order, because initData writes to views that
 * findViews looks up. Network requests go through RequestManager, and their responses come back as
 * EventBus events. Each onEventMainThread handler acts only on beans whose currentClass is this
 * fragment. The fields startCityId, startCityName, endPortName and sendDate are filled by history,
 * by location, by the pickers and by the date buttons, and the query button reads them all. A
 * Timer posts TimerEvent so that the notice flipper rotates.
 */
package com.rm.bus100.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import bus.common.lib.db.HistoryStore;
import com.rm.bus100.event.TimerEvent;
import com.rm.bus100.event.LoginStateEvent;

import com.ecx.bus.R;
import com.rm.bus100.activity.BusShiftActivity;
import com.rm.bus100.activity.Calendar2Activity;
import com.rm.bus100.activity.DefaultWebViewActivity;
import com.rm.bus100.activity.EndCityActivity;
import com.rm.bus100.activity.NoticeActivity;
import com.rm.bus100.activity.StartingActivity;
import com.rm.bus100.adapter.BannerGalleryAdapter;
import com.rm.bus100.app.BusApplication;
import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.app.AppEnvironment;
import com.rm.bus100.entity.BannerInfoNew;
import com.rm.bus100.entity.CityInfo;
import com.rm.bus100.entity.HistoryInfo;
import com.rm.bus100.entity.TravelAndHistory;
import com.rm.bus100.entity.request.CityInfoRequestBean;
import com.rm.bus100.entity.request.NoticeRequestBean;
import com.rm.bus100.entity.request.RiderRequestBean;
import com.rm.bus100.entity.response.CityInfoResponseBean;
import com.rm.bus100.entity.response.HistoryCityResponseBean;
import com.rm.bus100.entity.response.NoticeMsgResponseBean;
import com.rm.bus100.entity.response.NoticeResponseBean;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtils;
import com.rm.bus100.utils.ApiUrls;
import com.rm.bus100.utils.DateUtils;
import com.rm.bus100.utils.LogUtils2;
import com.rm.bus100.utils.AppStateUtils;
import com.rm.bus100.utils.request.HttpRequestTask;
import com.rm.bus100.utils.request.RequestManager;
import com.rm.bus100.view.BusScrollView;
import com.rm.bus100.view.DotIndiactor;
import com.rm.bus100.view.PicGallery;
import com.rm.bus100.view.HistoryItemView;
import com.rm.bus100.view.SafeClickListener;
import com.tendcloud.tenddata.TCAgent;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A simple {@link Fragment} subclass. Use the
 * {@link IndexFragment#newInstance} factory method to create an instance of
 * this fragment.
 * 
 */
public class IndexFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * The handler's message code for starting the notice rotation timer. It is unrelated to the
	 * request codes below.
	 */
	private static final int MSG_START_NOTICE_TIMER = 1;
	/**
	 * Request codes for startActivityForResult. onActivityResult tells the three pickers apart by
	 * these values.
	 */
	private static final int REQUEST_START_CITY = 1;
	private static final int REQUEST_END_PORT = 2;
	private static final int REQUEST_CALENDAR = 3;
	Timer refreshTimer;
	private TimerTask refreshTask;
	/**
	 * Creates the notice timer when it receives MSG_START_NOTICE_TIMER. That message is sent only
	 * after a notice has been added to notices.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			if (MSG_START_NOTICE_TIMER == what) {
				refreshTask = new TimerTask() {
					@Override
					public void run() {
						EventBus.getDefault().post(new TimerEvent());
					}
				};
				refreshTimer = new Timer();
				// The first tick fires immediately and later ticks follow every 4000 ms. The
				// TimerEvent is posted from the timer thread; EventBus hands it to
				// onEventMainThread(TimerEvent).
				refreshTimer.schedule(refreshTask, 0, 4000);
			}
		};
	};
	private View rootView;
	private BusScrollView scrollView;
	private PicGallery bannerGallery;
	private DotIndiactor dotIndicator;
	private BannerGalleryAdapter bannerAdapter;
	private ViewGroup bannerContainer;
	private ViewGroup startLayout, endLayout, timeLayout, noticeLayout,
			historyContainer, todayTravelLayout;
	private Button queryButton;
	private RelativeLayout newsLayout;
	private LinearLayout historyLayout;
	private ImageView todayTravelImage;
	private LinearLayout emptyLayout;
	private TextView sendDateText, startingText, todayTravelCount,
			destinationText, newsTitle, historyTextView;
	private ImageView redPoint;

	private View titleView, titleContainer;

	/**
	 * This is the search state that the query button checks. sendDate holds the date string that
	 * StringUtils.formatDisplayDate and formatDate convert for display and for the intent extras.
	 */
	private String startCityId, startCityName, endPortName, sendDate;

	ViewFlipper noticeFlipper;
	/**
	 * Notices shown by the flipper. One is added per successful notice response, and nothing
	 * removes them.
	 */
	private List<NoticeMsgResponseBean> notices = new ArrayList<NoticeMsgResponseBean>();

	private LayoutInflater inflater;
	private TextView datePrevButton, dateNextButton;
	private List<HistoryInfo> historyList = new ArrayList<HistoryInfo>();
	/**
	 * Unread message count shown as the red point. See updateUnread for how 0 is handled.
	 */
	private int unreadCount = 0;
	/**
	 * Stays true until refreshHistory has copied the first history entry into the start and
	 * destination fields, so this happens once per fragment.
	 */
	private boolean firstHistory = true;
	/**
	 * Number of selectable days counted from today. dayOffset ranges from 0 to maxDays - 1, which
	 * is 0 to 59, and the date buttons are greyed out at the two ends.
	 */
	private int maxDays = 60;
	private TodayTravelListener todayTravelListener;
	private int dayOffset = 0;
	private String noticeMsgId;
	/**
	 * Passed to requestHistory when the login state changes, then set to true on login and to
	 * false on logout.
	 */
	private boolean travelQueried = false;
    /**
     * City resolved from the location lookup, which StartingActivity receives as key_currentCity.
     */
    private CityInfo currentCity;

	/**
	 * Needs the views from findViews, because it writes the date text, the red point and the
	 * banner. It starts the city lookup and, unless the app flag selects local query history, the
	 * server history request.
	 */
	private void initData() {
		sendDate = StringUtils.getToday();
		sendDateText.setText(StringUtils.formatDisplayDate(sendDate));

		requestCityInfo(AppPreferences.getInstance().getLocationCity());

		TravelAndHistory item = BusApplication.instance.travelAndHistory;
		if (item == null || !item.isShowChaXunHistory()) {
			requestHistory(true);
		}

		// 消息数量
		updateUnread(0);

		// banner
		List<BannerInfoNew> banners = BusApplication.instance.banners;
		initBanner(banners);
	}

	private void bindListeners() {
		titleView.setOnClickListener(this);
		queryButton.setOnClickListener(this);
		startLayout.setOnClickListener(this);
		endLayout.setOnClickListener(this);
		// SafeClickListener wraps this click; the calendar gets flag "1" and the current date in
		// StringUtils.formatDate form. The chosen date comes back under REQUEST_CALENDAR.
		sendDateText.setOnClickListener(new SafeClickListener() {

			@Override
			protected void onSafeClick(View v) {
				Intent intent = new Intent(getActivity(), Calendar2Activity.class);
				intent.putExtra("flag", "1");
				intent.putExtra("sendDate", StringUtils.formatDate(sendDate));
				startActivityForResult(intent, REQUEST_CALENDAR);
			}
		});

		// 通知公告系列
		noticeLayout.setOnClickListener(this);

		// 今日顺路
		todayTravelImage.setOnClickListener(this);

		// 历史目的地
		historyTextView.setOnClickListener(this);

		newsLayout.setOnClickListener(this);
	}

	private void findViews() {
		titleView = rootView.findViewById(R.id.iv_title);
		//历史目的地
		historyTextView = (TextView) rootView.findViewById(R.id.tv_history);
		queryButton = (Button) rootView.findViewById(R.id.btn_query);
		startLayout = (ViewGroup) rootView.findViewById(R.id.ll_start);
		endLayout = (ViewGroup) rootView.findViewById(R.id.ll_daoda);
		todayTravelLayout = (ViewGroup) rootView
				.findViewById(R.id.rl_today_travel);
		timeLayout = (ViewGroup) rootView.findViewById(R.id.ll_time);

		newsLayout = (RelativeLayout) rootView.findViewById(R.id.rl_sy_news);
		newsTitle = (TextView) rootView.findViewById(R.id.sy_news_title);
		noticeFlipper = (ViewFlipper) rootView
				.findViewById(R.id.vf_homepage_notice);
		todayTravelCount = (TextView) rootView
				.findViewById(R.id.tv_todaytravel_count);
		sendDateText = (TextView) rootView.findViewById(R.id.tv_sendDate);

		startingText = (TextView) rootView.findViewById(R.id.tv_starting);
		destinationText = (TextView) rootView.findViewById(R.id.tv_destination);
		redPoint = (ImageView) rootView.findViewById(R.id.iv_redpoint);

		todayTravelImage = (ImageView) rootView.findViewById(R.id.iv_today_travel);
		bannerGallery = (PicGallery) rootView.findViewById(R.id.top_gallery);
		dotIndicator = (DotIndiactor) rootView.findViewById(R.id.dot_view);
		bannerContainer = (ViewGroup) rootView
				.findViewById(R.id.fl_banner_container);
		noticeLayout = (ViewGroup) rootView.findViewById(R.id.rl_notice);
		historyContainer = (ViewGroup) rootView
				.findViewById(R.id.ll_history_container);
		historyLayout = (LinearLayout) rootView.findViewById(R.id.ll_history);

		scrollView = (BusScrollView) rootView.findViewById(R.id.sv_container);
		titleContainer = rootView.findViewById(R.id.rl_title_container);
		// Fades the title bar in as the banner scrolls away. alphaHoldHeight is the banner height
		// minus the title height. With a 400 px banner and a 100 px title it is 300, so y = 150
		// gives percent 0.5 and alpha 127, and any y of 300 or more gives full opacity.
		scrollView
				.setScrollViewListener(new BusScrollView.ScrollListener() {

					@Override
					public void onScrollChanged(BusScrollView scrollView, int x,
							int y, int oldx, int oldy) {

						if (y < 0)
							return;
						int alphaHoldHeight = bannerContainer.getHeight()
								- titleContainer.getHeight();
						// The colour is set again on every scroll event, before its alpha is
						// adjusted.
						titleContainer.setBackgroundColor(getResources().getColor(R.color.head_bg_new));
						if (y < alphaHoldHeight) {
							float percent = y * 1f / (alphaHoldHeight);
							int alpha = (int) (255.0 * percent);
							if (titleContainer.getBackground() != null) {
								titleContainer.getBackground().setAlpha(alpha);
							}
						} else {
							titleContainer.getBackground().setAlpha(255);
						}
					}
				});

		datePrevButton = (TextView) rootView.findViewById(R.id.date_btn_pre);
		datePrevButton.setOnClickListener(this);
		// 如果当前日期等于今天的日期
		String nowDate = DateUtils.formatDate(new Date());
		// Compares two ways of formatting today. When they differ, the offset starts at 1 and the
		// previous-day button stays enabled. When they match, the offset stays 0 and the button is
		// greyed out because the date cannot go before today.
		if (!nowDate.equals(StringUtils.getToday())) {
			dayOffset = 1;
		} else {
			datePrevButton.setClickable(false);
			datePrevButton.setTextColor(getResources()
					.getColor(R.color.gray1));
		}
		dateNextButton = (TextView) rootView.findViewById(R.id.date_btn_next);
		dateNextButton.setOnClickListener(this);

	}


	/**
	 * Rebuilds the history list view from historyList and shows at most 5 entries. With 8 entries,
	 * size is 5. removeAllViews runs first because onResume calls this every time and would
	 * otherwise stack duplicate rows. Clicking a row starts BusShiftActivity with the HistoryInfo
	 * stored in the clicked view's tag.
	 */
	private void refreshHistory() {
		if (StringUtils.isListEmpty(historyList)) {
			historyContainer.setVisibility(View.INVISIBLE);
		} else {
			historyLayout.removeAllViews();
			int size = historyList.size() <= 5 ? historyList.size() : 5;
			for (int i = 0; i < size; i++) {
				final HistoryInfo info = historyList.get(i);
				HistoryItemView itemView = new HistoryItemView(inflater, info);
				itemView.setOnItemClickListener(new HistoryItemView.ItemClickCallback() {

					@Override
					public void onItemClick(View v) {
						HistoryInfo data = (HistoryInfo) v.getTag();
						BusShiftActivity.startFromHistory(getActivity(), data);
					}
				});
				historyLayout.addView(itemView.getItemView());
				// 将常用路线展示在索引页
				if (firstHistory && i == 0) {
					firstHistory = false;
					startCityId = info.getStartCityId();
					startCityName = info.getStartCityName();
					endPortName = info.endPortName;
                    startingText.setText(startCityName);
					destinationText.setText(endPortName);
				}
			}
			historyContainer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Asks for the first page of at most 15 notices. The result arrives as a NoticeResponseBean
	 * event.
	 */
	private void requestNotice() {
		NoticeRequestBean bean = new NoticeRequestBean();
		bean.pageNo = "1";
		bean.pageSize = "15";
		RequestManager.getInstance().sendRequest(HttpRequestTask.METHOD_POST,
				ApiUrls.getPullMsgsUrl(), bean, NoticeResponseBean.class, this);
	}

	/**
	 * Called on each timer tick. It builds the view for the following notice, then animates the
	 * flipper to it.
	 */
	private void showNextNotice() {
		showNotice(noticeIndex, noticeIndex + 1);
		noticeFlipper.setInAnimation(getActivity(), R.anim.in_bottomtop);
		noticeFlipper.setOutAnimation(getActivity(), R.anim.out_topbottom);
		noticeFlipper.showNext();
	}

	public IndexFragment() {
	}

	public static IndexFragment newInstance() {
		IndexFragment fragment = new IndexFragment();
		return fragment;
	}

	/**
	 * Does nothing when no member id is stored. Otherwise it posts the history orders request, and
	 * the reply arrives as a HistoryCityResponseBean. The showLoading argument is not read here.
	 */
	private void requestHistory(boolean showLoading) {
		String memberId = AppPreferences.getInstance().getMemberId();
		if (StringUtils.isEmpty(memberId)) {
			return;
		}
		RiderRequestBean bean = new RiderRequestBean();
		RequestManager.getInstance().sendRequest(HttpRequestTask.METHOD_POST,
				ApiUrls.getHistoryOrdersUrl(), bean,
				HistoryCityResponseBean.class, this);
	}

	/**
	 * Sends the stored location coordinates together with the given city name. The reply arrives
	 * as a CityInfoResponseBean and is handled only while no start city has been chosen.
	 */
	private void requestCityInfo(String cityName) {
        CityInfoRequestBean bean = new CityInfoRequestBean();
        bean.lat = AppEnvironment.latitude + "";
        bean.lon = AppEnvironment.longitude + "";
        bean.cityName = cityName;
        RequestManager.getInstance().sendRequest(
                2, ApiUrls.getFromCityUrl(), bean,
                CityInfoResponseBean.class, this);
	}

	// 循环获取新闻信息
	private int noticeIndex;

	/**
	 * Inflates one notice row for the index newIndex and wraps that index around the list in
	 * either direction. With 3 notices, going from 2 to 3 wraps to 0, and going from 0 to -1 wraps
	 * to 2. With a single notice, the index goes from 0 to 1 and wraps back to 0 each tick.
	 */
	@SuppressLint("InflateParams")
	private void showNotice(int oldIndex, int newIndex) {
		final View noticeItem = LayoutInflater.from(getActivity()).inflate(
				R.layout.notice_item, null);
		final TextView newsTag = (TextView) noticeItem
				.findViewById(R.id.notice_tv);
		if (oldIndex < newIndex && newIndex > notices.size() - 1) {
			newIndex = 0;
		} else if (oldIndex > newIndex && newIndex < 0) {
			newIndex = notices.size() - 1;
		}
		NoticeMsgResponseBean item = notices.get(newIndex);
		newsTag.setText(String.format("【%s】%s", item.brandName,
				Html.fromHtml(item.title)));
		// Tapping a notice row opens the notice list rather than the single notice.
		newsTag.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NoticeActivity.start(getActivity());
			}
		});
		// Keeps the flipper at no more than two children by dropping the oldest row before adding
		// the new one, so its views do not grow with every tick.
		if (noticeFlipper.getChildCount() > 1) {
			noticeFlipper.removeViewAt(0);
		}
		noticeFlipper.addView(noticeItem, noticeFlipper.getChildCount());
		noticeIndex = newIndex;
	}

	// 初始化Banner
	private void initBanner(List<BannerInfoNew> list) {
		if (!StringUtils.isListEmpty(list)) {
			dotIndicator.setVisibility(View.VISIBLE);
			bannerAdapter = new BannerGalleryAdapter(getActivity());
			bannerGallery.setIndicator(dotIndicator);
			bannerGallery.setSoundEffectsEnabled(false);
			bannerGallery.setSelection(Integer.MAX_VALUE / 2); // 实现无限轮播
			bannerGallery.setAdapter(bannerAdapter);
			bannerGallery.setOnItemClickListener(this);
			bannerGallery.setAutoSlide(true);
			bannerAdapter.setBanners(list);
			dotIndicator.setMaxCount(list.size());
		} else {
			dotIndicator.setVisibility(View.GONE);
		}

	}

	/**
	 * A value of 0 means "use the stored count": with 3 stored, updateUnread(0) shows the red
	 * point and resets the stored count to 0. Later calls with 0 then read 0 and hide the point
	 * until the count is stored again.
	 */
	public void updateUnread(int unreadCount) {
		this.unreadCount = unreadCount;
		if (unreadCount == 0) {
			this.unreadCount = AppPreferences.getInstance().getNewCount();
		}
		if (this.unreadCount > 0) {
			redPoint.setVisibility(View.VISIBLE);
			AppPreferences.getInstance().setNewCount(0);
		} else {
			redPoint.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String cityId, cityName, portName;
		// Results that are not RESULT_OK, or that come with null data, leave the state unchanged.
		switch (requestCode) {
		case REQUEST_START_CITY:
			if (Activity.RESULT_OK == resultCode) {
				if (data == null)
					return;
				cityId = data.getStringExtra("cityId");
				cityName = data.getStringExtra("cityName");
				// Picking a new start city clears the destination, so the query button will ask
				// for a new one before searching.
				portName = "";
                startCityId = cityId;
                startCityName = cityName;
                startingText.setText(startCityName);
                endPortName = portName;
                destinationText.setText(portName);
			}
            break;
		case REQUEST_END_PORT:
			if (Activity.RESULT_OK == resultCode) {
				if (data == null)
					return;
				portName = data.getStringExtra("portName");
                endPortName = portName;
                destinationText.setText(portName);
			}
            break;
            case REQUEST_CALENDAR:
                if(Activity.RESULT_OK == resultCode && data != null) {
                    sendDate = data.getStringExtra("sendDate");
                    // dayOffset becomes the number of days from today to the chosen date. An
                    // offset of 0 greys out the previous-day button, an offset of maxDays - 1 (59)
                    // greys out the next-day button, and any other value enables both.
                    int diff = DateUtils.daysBetween(DateUtils.formatDate(new Date()), sendDate);
                    dayOffset = diff;
                    if (dayOffset == 0 ) {
                        datePrevButton.setClickable(false);
                        datePrevButton.setTextColor(getResources().getColor(
                                R.color.gray1));
                        dateNextButton.setClickable(true);
                        dateNextButton.setTextColor(getResources().getColor(R.color.black));
                    } else if (dayOffset == (maxDays -1)) {
                        dateNextButton.setClickable(false);
                        dateNextButton.setTextColor(getResources()
                                .getColor(R.color.gray1));
                        datePrevButton.setClickable(true);
                        datePrevButton.setTextColor(getResources().getColor(R.color.black));
                    } else {
                        dateNextButton.setClickable(true);
                        dateNextButton.setTextColor(getResources().getColor(R.color.black));
                        datePrevButton.setClickable(true);
                        datePrevButton.setTextColor(getResources().getColor(R.color.black));
                    }
                    sendDateText.setText(StringUtils.formatDisplayDate(sendDate));
                }
                break;
		}

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Checks the start city, then the destination, then the date. The first missing value
		// shows its toast and stops the search. On success the route is saved to the local
		// HistoryStore with an empty port id before BusShiftActivity starts.
		if (v == queryButton) {
			if (StringUtils.isEmpty(startCityId)
					|| StringUtils.isEmpty(startCityName)) {
				ToastUtils.showToast(getActivity(),
						getString(R.string.tip_start_city));
				return;
			}
			if (StringUtils.isEmpty(endPortName)) {
				ToastUtils.showToast(getActivity(),
						getString(R.string.tip_end_city));
				return;
			}
			if(StringUtils.isEmpty(sendDate)) {
				ToastUtils.showToast(getActivity(),
						getString(R.string.tip_start_time));
				return;
			}

			HistoryInfo info = new HistoryInfo();
			info.setStartCityId(startCityId);
			info.setStartCityName(startCityName);
			info.endPortId = "";
			info.endPortName = endPortName;
			new HistoryStore(getActivity()).saveHistory(info);

			intent = new Intent(getActivity(), BusShiftActivity.class);
			intent.putExtra("cityId", startCityId);
			intent.putExtra("cityName", startCityName);
			intent.putExtra("portName", endPortName);
			intent.putExtra("sendDate", StringUtils.formatDate(sendDate));
			startActivity(intent);
		} else if (v == startLayout) {
			intent = new Intent(getActivity(), StartingActivity.class);
			// Passes the loaded history and the located city so the picker can offer them.
			intent.putExtra("key_History", (Serializable) historyList);
            intent.putExtra("key_currentCity", currentCity);
			startActivityForResult(intent, REQUEST_START_CITY);
		} else if (v == endLayout) {
			// The destination picker needs the start city id, so it is blocked until a start city
			// is set.
			if (StringUtils.isEmpty(startCityId)) {
				ToastUtils.showToast(getActivity(), "请选择出发城市");
				return;
			}
			intent = new Intent(getActivity(), EndCityActivity.class);
			intent.putExtra("key_History", (Serializable) historyList);
			LogUtils2.debug("cityId->"+startCityId);
			intent.putExtra("cityId", startCityId);
			startActivityForResult(intent, REQUEST_END_PORT);
		} else if (v == timeLayout) {

		} else if (v == noticeLayout) {
			redPoint.setVisibility(View.INVISIBLE);
			NoticeActivity.start(getActivity());
		} else if (v == emptyLayout) {

		} else if (v == titleView) {
			 if(LogUtils2.debugEnabled) {
				 Toast.makeText(getActivity(), LogUtils2.getEnvironment(),
				Toast.LENGTH_LONG).show(); }

		} else if (v == todayTravelImage) {
			// Forwards the click to the host's listener, which must be set through
			// setTodayTravelListener.
			todayTravelListener.onTodayTravelClick(v);
		} else if (v == historyTextView) {
		} else if (v == newsLayout) {
			// Marks the shown notice as read by its msgId before opening the notice list.
			AppPreferences.getInstance().setNewsReadItem(noticeMsgId);
			NoticeActivity.start(getActivity());
		} else if (v == datePrevButton) {
			// Steps back one day, with a floor at 0, and recomputes sendDate from today plus the
			// offset. Going from offset 1 to 0 greys out this button. Every path that does not
			// return enables the next-day button.
			dayOffset -= 1;
			if (dayOffset < 0) {
				dayOffset = 0;
			}
            sendDate = DateUtils.addDays(DateUtils.formatDate(new Date()), dayOffset);
            sendDateText.setText(StringUtils.formatDisplayDate(sendDate));

			if (dayOffset == 0) {
				datePrevButton.setClickable(false);
				datePrevButton.setTextColor(getResources().getColor(
						R.color.gray1));
			} else {
				datePrevButton.setClickable(true);
				datePrevButton.setTextColor(getResources().getColor(
						R.color.black));
				if(dayOffset > (maxDays -1)) {
					return;
				}
			}
			dateNextButton.setClickable(true);
			dateNextButton.setTextColor(getResources().getColor(R.color.black));
		} else if (v == dateNextButton) {
			// Steps forward one day. At offset 58 a click gives 59, which is maxDays - 1, and
			// greys out this button so that it stops there.
			dayOffset += 1;
			sendDate = DateUtils.addDays(DateUtils.formatDate(new Date()), dayOffset);
			sendDateText.setText(StringUtils.formatDisplayDate(sendDate));
			if (dayOffset >= (maxDays -1)) {
				dateNextButton.setClickable(false);
				dateNextButton.setTextColor(getResources().getColor(
						R.color.gray1));
			}
			datePrevButton.setClickable(true);
			datePrevButton.setTextColor(getResources().getColor(
					R.color.black));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers for EventBus here and unregisters in onDestroy, so that responses and timer
		// ticks reach the fragment for its whole lifetime, including while its view is detached.
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		// The inflated view is kept across onCreateView calls, so the views, data and requests are
		// set up only once. A reused view is detached from its old parent first, because Android
		// refuses to add a view that already has a parent.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_index, null);
			findViews();
			initData();
			bindListeners();
			// 请求公告补充
			requestNotice();

		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
		// Stops the notice timer so it no longer posts TimerEvent after the fragment is gone.
		if (null != refreshTask && null != refreshTimer) {
			refreshTimer.cancel();
			refreshTask.cancel();
			refreshTimer = null;
			refreshTask = null;
		}
	}


	/**
	 * Runs on the main thread because the timer's ticks change views.
	 */
	public void onEventMainThread(TimerEvent event) {
		showNextNotice();
	}

	/**
	 * Both branches update the history label and request the server history, unless the app flag
	 * selects local query history. A logout also hides the today-travel and history sections.
	 */
	public void onEventMainThread(LoginStateEvent event) {
		if (event.loggedIn) {
			// 获取当前内容
			TravelAndHistory item = BusApplication.instance.travelAndHistory;
			if (item != null && item.isShowChaXunHistory()) {
				historyTextView.setText("查询历史");
			} else {
				historyTextView.setText("常用路线");
				requestHistory(travelQueried);
				travelQueried = true;
            }
		} else {
			// 获取当前内容
			TravelAndHistory item = BusApplication.instance.travelAndHistory;
			if (item != null && item.isShowChaXunHistory()) {
				historyTextView.setText("查询历史");
			} else {
				historyTextView.setText("常用路线");
				requestHistory(travelQueried);
				travelQueried = false;
				todayTravelLayout.setVisibility(View.GONE); // 用户未登录，顺路不可见
				// 隐藏历史信息
				historyContainer.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Uses the located city only while no start city id is set. This way a choice already made
	 * through history or the picker is not overwritten. The destination is cleared to match the
	 * new start city.
	 */
	public void onEventMainThread(CityInfoResponseBean bean) {
		if (bean != null) {
            Class<?> to = bean.currentClass;
            if (IndexFragment.class == to) {

                if (null != bean.city  && StringUtils.isEmpty(startCityId)) {
                    currentCity = bean.city;
                    if (StringUtils.isEmpty(startCityId) && StringUtils.isEmpty(startCityName)) {
                        startCityId = bean.city.getCityId();
                        startCityName = bean.city.getCityName();
                        startingText.setText(startCityName);
                        destinationText.setText("");
                    }
                }
            }
        }
	}

	/**
	 * A success replaces historyList with the server data and redraws it. An empty list or a
	 * failure hides the history section but still leaves historyList cleared.
	 */
	public void onEventMainThread(HistoryCityResponseBean bean) {
		if (bean != null) {
			Class<?> to = bean.currentClass;
			if (IndexFragment.class == to) {
				dismissLoading();
				if (bean.isSucess()) {
					historyList.clear();
					if(!StringUtils.isListEmpty(bean.data)) {
						historyList.addAll(bean.data);
						refreshHistory();
					} else {
						historyContainer.setVisibility(View.INVISIBLE);
					}
				} else {
					historyContainer.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	/**
	 * On success, the current time is stored as the last notice check. Only the first message in
	 * the list is used. If AppStateUtils judges it new by its sendTime, it is added to notices,
	 * shown in the news bar and starts the rotation timer; otherwise the news bar is hidden.
	 */
	public void onEventMainThread(NoticeResponseBean bean) {
		if (bean != null) {
			Class<?> to = bean.currentClass;
			if (IndexFragment.class == to) {
				dismissLoading();
				if (bean.isSucess()) {
					AppPreferences.getInstance().setNoticeLastTime(
							StringUtils.getCurrentTime());
					if (!StringUtils.isListEmpty(bean.msgList)) {
						if (AppStateUtils.isNewNotice(bean.msgList.get(0).sendTime)) {
							notices.add(bean.msgList.get(0));
							newsLayout.setVisibility(View.VISIBLE);
							newsTitle.setText("【" + bean.msgList.get(0).brandName
									+ "】" + Html.fromHtml(bean.msgList.get(0).title));
							noticeMsgId = bean.msgList.get(0).msgId;
							handler.sendEmptyMessage(MSG_START_NOTICE_TIMER);
						} else {
							newsLayout.setVisibility(View.GONE);
						}
					}
				}
			}
		}
	}

	/**
	 * Opens a banner's link in the web view. A banner without a link shows a toast only when debug
	 * logging is enabled.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		BannerInfoNew info = (BannerInfoNew) parent.getAdapter().getItem(
				position);
		if (null != info && !StringUtils.isEmpty(info.link)) {
			DefaultWebViewActivity.start(getActivity(), info.link, "");
		} else {
			if(LogUtils2.debugEnabled) {
			ToastUtils.showToast(getActivity(), "还没有连接"); 
			}
		}
	}
	
	/**
	 * Paired with onPageStart in onResume so the analytics record the time spent on this page.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (getActivity() != null) {
			TCAgent.onPageEnd(getActivity(), "首页");
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		TCAgent.onPageStart(getActivity(), "首页");
		// When the app flag selects query history, the list is reloaded from the local
		// HistoryStore in place of the server data. refreshHistory then redraws whichever list is
		// held.
		TravelAndHistory item = BusApplication.instance.travelAndHistory;
		if (item != null && item.isShowChaXunHistory()) {
			HistoryStore store = new HistoryStore(getActivity());
			historyList.clear();
			historyList.addAll(store.loadHistory());
		}
		historyTextView.setText("查询历史");
		refreshHistory();
	}

    @Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}

	public void setTodayTravelListener(TodayTravelListener listener) {
		this.todayTravelListener = listener;
	}

	/**
	 * The null check skips the update until findViews has run. A count of "3" is shown as "(3)".
	 */
	public void setTodayTravelCount(boolean showDoor, String count) {
		if (todayTravelImage != null) {
			if (showDoor) {
				todayTravelLayout.setVisibility(View.VISIBLE);
				todayTravelCount.setText("(" + count + ")");
			} else {
				todayTravelLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Implemented by the host to handle taps on the today-travel image.
	 */
	public interface TodayTravelListener {
		void onTodayTravelClick(View v);
	}
}
