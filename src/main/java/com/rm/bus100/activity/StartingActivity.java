/*
 * Lets the user pick a departure city and returns the chosen id and name to the caller as an
 * activity result. onCreate runs setup in a fixed order: header views are found, intent extras
 * fill the history and current-city rows, adapters are attached, then listeners are bound. Hot
 * cities load first, from a cache or a POST request. Their EventBus response then starts the
 * start-city load, whose handler builds alphabetically sectioned county lists for each province
 * plus one combined list, shows the default province and fills the side index bar. Typing filters
 * the combined list into a separate search list, while the province panel, the all/filter tabs and
 * the side bar switch or scroll the shown list.
 */
package com.rm.bus100.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import common.base.app.cache.CacheStore;

import com.ecx.bus.R;
import com.rm.bus100.adapter.CountyAdapter;
import com.rm.bus100.adapter.HistoryAdapter;
import com.rm.bus100.adapter.HotCityAdapter;
import com.rm.bus100.adapter.PinnedCountyAdapter;
import com.rm.bus100.adapter.ProvinceFilterAdapter;
import com.rm.bus100.app.BusApiClient;
import com.rm.bus100.entity.CityInfo;
import com.rm.bus100.entity.CountyInfo;
import com.rm.bus100.entity.HistoryInfo;
import com.rm.bus100.entity.HotCity;
import com.rm.bus100.entity.ProvinceInfo;
import com.rm.bus100.entity.request.StartCityRequestBean;
import com.rm.bus100.entity.response.HotCityResponseBean;
import com.rm.bus100.entity.response.StartCityResponseBean;
import com.rm.bus100.utils.ApiUrls;
import com.rm.bus100.utils.CityPrefs;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtils;
import com.rm.bus100.utils.request.HttpRequestTask;
import com.rm.bus100.utils.request.RequestManager;
import com.rm.bus100.view.NoScorllGridView;
import com.rm.bus100.view.NoScorllListView;
import com.rm.bus100.view.PinnedSectionListView;
import com.rm.bus100.view.letters.PinyinComparator;
import com.rm.bus100.view.letters.SideBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Serves as its own click listener for the back, clear, tab and current-city views and as the side
 * bar's letter listener. It also receives EventBus events through its onEventMainThread methods
 * once onCreate has registered it.
 */
public class StartingActivity extends BaseActivity implements View.OnClickListener, SideBar.OnTouchingLetterChangedListener {
    private ImageView backButton; //返回按钮
    private ImageView clearButton; //清空按钮
    private EditText searchInput;//搜索文本框

    private ViewGroup searchContainer; //搜索layout

    private ViewGroup filterContainer; //筛选layout

    private NoScorllListView provinceListView; //省份列表

    private ListView searchListView; //搜索出来的listview

    private PinnedSectionListView cityListView; //主城市列表

    private NoScorllGridView historyGrid; //历史浏览过的城市

    private NoScorllGridView hotGrid; //热门城市

    private TextView currentCityText; //当前城市
    private TextView filterText;

    private ViewGroup currentCityLayout; //当前城市layout
    private ViewGroup filterPanelLayout;

    private ViewGroup historyContainer; //历史layout

    private ViewGroup allLayout;
    private ViewGroup filterLayout;

    private ImageView filterIcon;

    private View headView; //listview的head

    private View emptyHotView;

    /**
     * When non-empty, start cities are always fetched from the network with this value and the
     * response is kept out of the shared cache. When empty, the query uses a fixed default value
     * instead.
     */
    private String brandId; //过滤的城市品牌

    private HistoryAdapter historyAdapter;
    private HotCityAdapter hotAdapter;

    private List<HotCity> hotCities = new ArrayList<HotCity>();

    private List<ProvinceInfo> provinces = new ArrayList<ProvinceInfo>();


    /**
     * Starts empty; the start-city handler replaces it with the sectioned combined list, which
     * search scans, so search must skip the type-1 header entries in it.
     */
    private List<CountyInfo> counties = new ArrayList<CountyInfo>();

    /**
     * Sectioned county list for each province id, plus the combined list under allCountiesKey.
     * Only the start-city handler fills it, so lookups made before that return null.
     */
    private Map<String, List<CountyInfo>> countiesByProvinceId = new HashMap<>();

    /**
     * Reused by every search: cleared at the start of each filterCities call and then handed to
     * the search adapter.
     */
    private List<CountyInfo> searchResults = new ArrayList<CountyInfo>();

    private PinnedCountyAdapter cityAdapter;

    private CountyAdapter searchAdapter;

    private SideBar sideBar;

    private CityInfo currentCity; //当前城市

    /**
     * Shares the map with province ids and is written after all provinces, so a province whose id
     * equals this key would have its entry overwritten by the combined list.
     */
    private String allCountiesKey = "all";

    /**
     * Runs the panel show and hide runnables on the main thread after a 250 ms delay.
     */
    private Handler handler = new Handler();
    private Runnable hideFilterRunnable = new Runnable() {
        @Override
        public void run() {
            toggleFilterPanel(false);
        }
    };
    private Runnable showFilterRunnable = new Runnable() {
        @Override
        public void run() {
            toggleFilterPanel(true);
        }
    };

    private List<HistoryInfo> historyList = new ArrayList<>();

    /**
     * Side bar labels: the fixed 当前/历史/热门 entries placed first by readIntentExtras, then each
     * distinct index string of the combined list in order, appended once the start cities load.
     */
    private List<String> indexList = new ArrayList<>();

    private ProvinceFilterAdapter provinceAdapter;

    /**
     * Label used when the filter tab is selected with no chosen province. It is replaced by the
     * name of the province that matches the stored current-city address when the start cities
     * load.
     */
    String defaultProvinceName = "山东";

    /**
     * Both are set by a click in the province panel and reset to null by the all tab. The filter
     * tab reuses them to relabel itself and to mark the province in the panel.
     */
    private String selectedProvinceName = null;
    private ProvinceInfo selectedProvince = null;

    /**
     * Must run after findViews because it writes to currentCityText and sideBar, and before
     * initViews, which reads historyList.
     */
    @Override
    protected void readIntentExtras() {
        brandId = getIntent().getStringExtra("brandId");
        currentCity = (CityInfo) getIntent().getSerializableExtra("key_currentCity");
        List<HistoryInfo> histories = (List<HistoryInfo>) getIntent().getSerializableExtra("key_History");

        // Removes earlier duplicates by start city name: whenever a later entry j matches entry i,
        // entry i is removed, so the last occurrence survives. Tracing [A, B, A]: i=0, j=2 matches
        // and removes index 0, giving [B, A]; j=1 then compares A with B; the outer bound size-1
        // is now 1, so the loop ends with [B, A].
        if(!StringUtils.isListEmpty(histories)&&histories.size()>1){

            for (int i = 0; i < histories.size() - 1; i++) {
                for (int j = histories.size() - 1; j > i; j--) {
                    if (histories.get(j).getStartCityName().equals(
                            histories.get(i).getStartCityName())) {
                        histories.remove(i);
                    }
                }
            }
            historyList = histories;
        }else if(!StringUtils.isListEmpty(histories)&&histories.size()==1){
            historyList = histories;
        }

        // Each label is inserted at index 0, so they end up in reverse order of insertion: 当前,
        // then 历史 if there is history, then 热门, ahead of any labels already in indexList.
        if(currentCity != null){
            setCurrentCityVisible(true);
            currentCityText.setText(currentCity.getCityName());
            sideBar.getDefaltIndex();
            indexList.add(0,"热门");
            if(!StringUtils.isListEmpty(historyList)) {
                indexList.add(0, "历史");
            }
            indexList.add(0,"当前");
            sideBar.setIndexs(indexList);
        }else{
            indexList.add(0,"热门");

            if(!StringUtils.isListEmpty(historyList)) {
                indexList.add(0, "历史");
            }
            sideBar.setIndexs(indexList);
            setCurrentCityVisible(false);
        }

    }

    /**
     * Wires every interactive view; the province, city and search clicks all end in
     * returnCitySelection or a change to the shown list.
     */
    @Override
    protected void bindListeners() {
        // A touch on the dimmed filter area hides the province panel 250 ms later. Returning true
        // consumes the whole gesture, so each event in it posts another hide, and
        // toggleFilterPanel ignores these once the panel is gone.
        filterContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                handler.postDelayed(hideFilterRunnable,250);
                return true;
            }
        });
        // Consumes touches on the panel so they are handled here rather than passed on.
        filterPanelLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // The grid has no header, so the position indexes straight into the adapter's list.
        historyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                HistoryInfo historyInfo = historyAdapter.getHistories().get(position);
                returnCitySelection(historyInfo.getStartCityId(), historyInfo.getStartCityName());
            }
        });
        hotGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                HotCity hotCity = hotAdapter.getCities().get(position);
                returnCitySelection(hotCity.countyId, hotCity.countyName);
            }
        });

        // Hides the panel at once and posts a second hide, which does nothing if the panel is
        // already gone. The chosen province relabels the filter tab, and its sectioned list from
        // countiesByProvinceId replaces the shown list.
        provinceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggleFilterPanel(false);
                handler.postDelayed(hideFilterRunnable, 250);
                selectedProvince = provinceAdapter.getProvinces().get(position);
                selectedProvinceName = selectedProvince.getProvinceName();

                setFilterState(false,selectedProvinceName);

                showCounties(countiesByProvinceId.get(selectedProvince.getProvinceId()));
            }
        });

        cityListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Closes the keyboard as soon as a scroll starts, but only when the window's soft
                // input mode is exactly SOFT_INPUT_ADJUST_PAN.
                if (i != SCROLL_STATE_IDLE) {
                    if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN) {
                        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                                .hideSoftInputFromWindow(searchInput.getWindowToken(),
                                        0);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is headView, added in findViews as the only header, so list entries
                // are offset by one. Type 1 marks a letter section header built in the start-city
                // handler, and it cannot be selected.
                if (position != 0) {
                    CountyInfo countyInfo = cityAdapter.getCounties().get(position - 1);
                    if (1 == countyInfo.type) {
                        return;
                    }
                    returnCitySelection(countyInfo.getCountyId(), countyInfo.getCountyName());
                }
            }
        });


        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // searchResults is the same list last handed to the search adapter, so positions
                // line up.
                CountyInfo searchResult = searchResults.get(position);
                returnCitySelection(searchResult.getCountyId(), searchResult.getCountyName());
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Runs on every edit, including the programmatic clear done by the clear button.
                filterCities(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        backButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);

        allLayout.setOnClickListener(this);
        filterLayout.setOnClickListener(this);

        currentCityText.setOnClickListener(this);

    }



    /**
     * Needs headView to be inflated already, because the history, hot, current-city and empty-hint
     * views live in it rather than in the content layout.
     */
    @Override
    protected void findViews() {
        historyGrid = (NoScorllGridView) headView.findViewById(R.id.gv_history);
        hotGrid = (NoScorllGridView) headView.findViewById(R.id.gv_hot);

        currentCityLayout = (ViewGroup) headView.findViewById(R.id.ll_current_city);

        historyContainer = (ViewGroup) headView.findViewById(R.id.ll_history_container);

        currentCityText = (TextView) headView.findViewById(R.id.tv_current_city);

        emptyHotView = headView.findViewById(R.id.tv_empty_hot);

        filterPanelLayout = (ViewGroup) findViewById(R.id.ll_filter_container);

        searchContainer = (ViewGroup) findViewById(R.id.fl_search);
        filterContainer = (ViewGroup) findViewById(R.id.fl_filter_container);
        provinceListView = (NoScorllListView) findViewById(R.id.nslv_province);
        cityListView = (PinnedSectionListView) findViewById(R.id.lv_city);
        searchListView = (ListView) findViewById(R.id.lv_search);

        // Added here, before initViews calls setAdapter, since older ListView versions reject
        // headers added after an adapter is set.
        cityListView.addHeaderView(headView);

        clearButton = (ImageView) findViewById(R.id.iv_clear);
        backButton = (ImageView) findViewById(R.id.iv_back);
        searchInput = (EditText) findViewById(R.id.et_content);
        sideBar = (SideBar) findViewById(R.id.sb_char);
        sideBar.setOnTouchingLetterChangedListener(this);

        filterText = (TextView) findViewById(R.id.tv_filter);
        filterLayout = (ViewGroup) findViewById(R.id.ll_filter);

        filterIcon = (ImageView) findViewById(R.id.iv_filter);

        allLayout = (ViewGroup) findViewById(R.id.ll_all);



    }

    /**
     * Runs after readIntentExtras so historyList is final before the history adapter is built.
     */
    @Override
    protected void initViews() {

        clearButton.setVisibility(View.GONE);

        // Both list adapters start on the counties list, which stays empty until the start cities
        // arrive.
        cityAdapter = new PinnedCountyAdapter(this,counties);
        cityListView.setAdapter(cityAdapter);

        historyAdapter = new HistoryAdapter(this, historyList,true);

        hotAdapter = new HotCityAdapter(this, hotCities);

        searchAdapter = new CountyAdapter(this, counties);
        searchListView.setAdapter(searchAdapter);
        historyGrid.setAdapter(historyAdapter);
        hotGrid.setAdapter(hotAdapter);

        // setHistoryVisible inverts its argument, so an empty history passes true and hides the
        // history section.
        if(StringUtils.isListEmpty(historyList)){
            setHistoryVisible(true);
        }else{
            setHistoryVisible(false);
            historyAdapter.setHistories(historyList);
        }

        provinceAdapter = new ProvinceFilterAdapter(provinces,this);
        provinceListView.setAdapter(provinceAdapter);


        setSearchVisible(false);
        // Starts in the all state, which also clears any selected province.
        setFilterState(true,null);

        // Only the hot-city load starts here; its response handler then starts the start-city
        // load.
        loadHotCities();

    }



    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        } else if (v == clearButton) {
            filterCities("");
            searchInput.setText("");
        } else if(v == allLayout){
            // Shows the combined list, which is null until the start-city response has been
            // handled.
            setFilterState(true,null);
            cityAdapter.setCounties(countiesByProvinceId.get(allCountiesKey));
        }else if(v == filterLayout){
            // Keeps the current province label, or the default name when none is chosen. It then
            // opens the panel after 250 ms and highlights the selected province, which may be
            // null.
            setFilterState(false,selectedProvinceName);
            handler.postDelayed(showFilterRunnable,250);
            provinceAdapter.setSelectedProvince(selectedProvince);
        }else if(v == currentCityText){
            if(currentCity != null)
            returnCitySelection(currentCity.getCityId(),currentCity.getCityName());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_city);

        // Inflated with no parent before findViews, which reads header views from it.
        headView = getLayoutInflater().inflate(R.layout.city_head, null);

        // Registration must come before initViews, because a cached hot-city bean is posted
        // through EventBus right away.
        EventBus.getDefault().register(this);

        findViews();
        readIntentExtras();
        initViews();
        bindListeners();

        setTitle("出发城市");

    }


    /**
     * Handles hot-city responses, both from the network and re-posted from the cache. Events whose
     * currentClass is a different class are ignored, so responses meant for other screens leave
     * this one unchanged.
     */
    public void onEventMainThread(HotCityResponseBean hotCityResponseBean) {

        if (hotCityResponseBean == null) {
            return;
        }

        if (StartingActivity.class != hotCityResponseBean.currentClass) {
            return;
        }

        dismissLoading();

        // Called on every hot-city response for this class, successful or not, so the two loads
        // run one after the other.
        loadStartCities();

        if (hotCityResponseBean.isSucess()) {

            // Only the first successful response is stored; later ones do not replace the cached
            // bean.
            Object beanOld = CacheStore.getInstance().get("HotCityKey");
            if (beanOld == null) {
                CacheStore.getInstance().put("HotCityKey", hotCityResponseBean);
            }

            hotCities.clear();
            if (!StringUtils.isListEmpty(hotCityResponseBean.hotCitys)) {
                setHotEmptyVisible(false);
                hotCities.addAll(hotCityResponseBean.hotCitys);
                hotAdapter.notifyDataSetChanged();
            }else{
                setHotEmptyVisible(true);
            }

        } else {
            setHotEmptyVisible(true);
            if (!StringUtils.isEmpty(hotCityResponseBean.error))
                ToastUtils.showToast(this, hotCityResponseBean.error);
        }
    }



    /**
     * Also receives the cached bean re-posted by loadStartCities. Unlike the hot-city handler, it
     * does not check currentClass.
     */
    public void onEventMainThread(StartCityResponseBean cityResponseBean) {
        if (cityResponseBean == null){
            return;
        }
        if (cityResponseBean.isSucess()) {

            // Brand-filtered results are never cached, so this key only ever holds an unfiltered
            // list.
            if (StringUtils.isEmpty(brandId)) {
                Object beanOld = CacheStore.getInstance().get("StartCityKey");
                if (beanOld == null) {
                    CacheStore.getInstance().put("StartCityKey", cityResponseBean);
                }
            }
            long start = System.currentTimeMillis();
            if (!StringUtils.isListEmpty(cityResponseBean.provinceList)) { //加载出来的
                counties.clear();
                provinces.addAll(cityResponseBean.provinceList);
                // Fallback province id. It is replaced by the id of any province matching the
                // stored current-city address, and the last match wins.
                String defaultProvinceId = "370000";

                for(ProvinceInfo provinceInfo : cityResponseBean.provinceList){
                    if(provinceInfo.getProvinceId().equals(CityPrefs.getCurrentCityAddress(this))){
                        defaultProvinceName = provinceInfo.getProvinceName();
                        defaultProvinceId = provinceInfo.getProvinceId();
                    }
                    // Gathers every county of every city in the province, once for this province's
                    // list and once for the combined list.
                    List<CountyInfo> localIndexCounties = new ArrayList<CountyInfo>();
                    for(CityInfo cityInfo : provinceInfo.getCityList()){
                        localIndexCounties.addAll(cityInfo.getCountyList());
                        counties.addAll(cityInfo.getCountyList());
                    }
                    Collections.sort(localIndexCounties,new PinyinComparator());
                    // A province with no counties maps to an empty list, so later lookups for it
                    // return an empty list rather than null.
                    if (localIndexCounties.isEmpty()) {
                        countiesByProvinceId.put(provinceInfo.getProvinceId(), localIndexCounties);
                        continue;
                    }

                    // Builds the sectioned list: a type-1 header carrying the index string goes
                    // before the first county of each run of equal index strings, and every real
                    // county is set to type 0. For sorted counties with index strings A, A, B the
                    // result is [header A, A1, A2, header B, B1].
                    List<CountyInfo> localCountyList = new ArrayList<>();

                    CountyInfo firstCounty = localIndexCounties.get(0);

                    CountyInfo dummy_first = new CountyInfo();
                    dummy_first.type = 1;
                    dummy_first.setPinyinPrefix(firstCounty.getIndexString());

                    firstCounty.type = 0;

                    localCountyList.add(dummy_first);
                    localCountyList.add(firstCounty);

                    int size = localIndexCounties.size();
                    // firstCounty tracks the first county of the current section, so a new header
                    // is added only when the index string changes.
                    for (int i = 1; i < size; i++) {
                        CountyInfo countyInfo = localIndexCounties.get(i);
                        if(countyInfo == null || firstCounty == null){
                            continue;
                        }

                        String newPrefix = countyInfo.getIndexString();
                        String firstPrefix = firstCounty.getIndexString();

                        if (!newPrefix.equals(firstPrefix)) {

                            CountyInfo dummy_county = new CountyInfo();
                            dummy_county.setPinyinPrefix(newPrefix);
                            dummy_county.type = 1;
                            countyInfo.type = 0;
                            localCountyList.add(dummy_county);
                            localCountyList.add(countyInfo);
                            firstCounty = countyInfo;
                        }else{
                            countyInfo.type = 0;
                            localCountyList.add(countyInfo);
                        }

                    }
                    countiesByProvinceId.put(provinceInfo.getProvinceId(),localCountyList);
                }

                // Repeats the same sectioning over the counties of all provinces to form the
                // combined list.
                Collections.sort(counties, new PinyinComparator());
                //添加分割项
                List<CountyInfo> allCounty = new ArrayList<>();
                // Reads the first entry without an emptiness check, so the response must contain
                // at least one county.
                CountyInfo first = counties.get(0);
                CountyInfo dummy_first = new CountyInfo();
                dummy_first.setPinyinPrefix(first.getIndexString());
                dummy_first.type = 1;
                allCounty.add(dummy_first);
                allCounty.add(first);

                int size = counties.size();
                for (int i = 1; i < size; i++) {
                    CountyInfo countyInfo = counties.get(i);
                    if(countyInfo == null || first == null){
                        continue;
                    }

                    String newPrefix = countyInfo.getIndexString();
                    String firstPrefix = first.getIndexString();
                    if (!newPrefix.equals(firstPrefix)) {

                        CountyInfo dummy_county = new CountyInfo();
                        dummy_county.setPinyinPrefix(newPrefix);
                        dummy_county.type = 1;

                        countyInfo.type = 0;

                        allCounty.add(dummy_county);
                        allCounty.add(countyInfo);
                        first = countyInfo;
                    }else{
                        countyInfo.type = 0;
                        allCounty.add(countyInfo);
                    }

                }
                // From here on the field points at the sectioned combined list, which search
                // scans.
                counties = allCounty;
                countiesByProvinceId.put(allCountiesKey,allCounty);

                //默认显示的
                setFilterState(false,defaultProvinceName);

                // Shows the default province's list, while the combined list stays reachable
                // through the all tab.
                showCounties(countiesByProvinceId.get(defaultProvinceId));

                //初始化索引
                for (CountyInfo cityInfo : counties) {
                    // Header entries share their section's index string, so the contains check
                    // keeps each string only once, after the fixed labels already present.
                    String prefix = cityInfo.getIndexString();
                    if(!indexList.contains(prefix))
                    indexList.add(prefix);
                }

                sideBar.setIndexs(indexList);
                long end = System.currentTimeMillis();
            }

        } else {
            // On failure only a toast is shown; the lists and index bar stay as they were.
            if (!StringUtils.isEmpty(cityResponseBean.error))
                ToastUtils.showToast(this, cityResponseBean.error);
        }

        // Reached on every path, including cached posts for which no loading indicator was shown.
        dismissLoading();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so the finished activity receives no further events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Goes to the network when a brand id is set or the cache holds no StartCityResponseBean,
     * sending 85 when there is no brand. Otherwise it posts the cached bean, which reaches
     * onEventMainThread(StartCityResponseBean) just like a network response.
     */
    public void loadStartCities() {

        Object object = CacheStore.getInstance().get("StartCityKey");
        if (!StringUtils.isEmpty(brandId) || object == null || !(object instanceof StartCityResponseBean)) {
            showLoading("数据加载中...");

            BusApiClient.getInstance().queryStartCities(this, StringUtils.isEmpty(brandId) ? "85" : brandId);

        } else {
            EventBus.getDefault().post(object);
        }
    }


    /**
     * The loading indicator shown here is dismissed by the hot-city handler. A cached bean is
     * tagged with this class before it is re-posted, so that handler's class check accepts it.
     */
    private void loadHotCities() {
        showLoading(getString(R.string.data_loading));

        Object object = CacheStore.getInstance().get("HotCityKey");
        if (object != null && (object instanceof HotCityResponseBean)) {
            HotCityResponseBean bean = (HotCityResponseBean) object;
            bean.currentClass = StartingActivity.class;
            EventBus.getDefault().post(bean);
        } else {
            StartCityRequestBean requestBean = new StartCityRequestBean();
            RequestManager.getInstance().sendRequest(HttpRequestTask.METHOD_POST,
                    ApiUrls.getHotCitysUrl(),
                    requestBean,
                    HotCityResponseBean.class,
                    this);
        }

    }


    /**
     * Empty input hides the search list and the clear button. Otherwise each real county (type 0)
     * is kept if its pinyin prefix or full pinyin starts with the lowercased input, or if its name
     * contains it; input "JN" becomes "jn" and matches a pinyin prefix starting with "jn". Before
     * the start cities load, counties is empty and the search list shows nothing.
     */
    private void filterCities(String input) {
        searchResults.clear();

        if (StringUtils.isEmpty(input)) {
            clearButton.setVisibility(View.GONE);

            setSearchVisible(false);

        } else {
            clearButton.setVisibility(View.VISIBLE);
            searchResults.clear();

            input = input.toLowerCase(Locale.getDefault());
            for (CountyInfo countyInfo : counties) {
                if(countyInfo.type == 1)continue;
                String cityName = countyInfo.getCountyName();
                boolean isPinyinPrefixMatch = !StringUtils.isEmpty(countyInfo.getPinyinPrefix()) &&
                        countyInfo.getPinyinPrefix().toLowerCase(Locale.getDefault()).startsWith(input);
                boolean isPinyinMatch = isPinyinPrefixMatch;
                if(!isPinyinMatch && !StringUtils.isEmpty(countyInfo.getPinyin())){
                    isPinyinMatch = countyInfo.getPinyin().toLowerCase(Locale.getDefault()).startsWith(input);
                }
                // Compares the lowercased input against the name as stored, with no case change.
                boolean isCityMatch = cityName.indexOf(input) != -1;
                if (isPinyinMatch || isCityMatch) {
                    searchResults.add(countyInfo);
                }
            }

            setSearchVisible(true);

            searchAdapter.setCounties(searchResults);
        }

    }

    private void showCounties( List<CountyInfo> counties){
        cityAdapter.setCounties(counties);
    }

    /**
     * The intent only carries the id and name back through setResult; its MainActivity target is
     * not launched here.
     */
    private void returnCitySelection(String cityId, String cityName) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("cityId", cityId);
        intent.putExtra("cityName", cityName);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }


    private void setCurrentCityVisible(boolean visiable){
        currentCityLayout.setVisibility(visiable? View.VISIBLE : View.GONE);
    }

    /**
     * Clears any running animation first so an unfinished slide-in stops before the state changes.
     * Showing slides the container in only if it is not visible yet, while hiding is immediate and
     * only acts on a visible container.
     */
    private void toggleFilterPanel(boolean toggle){
        filterContainer.clearAnimation();
        if(toggle && filterContainer.getVisibility() != View.VISIBLE){
            filterContainer.setVisibility(View.VISIBLE);
            filterContainer.startAnimation(AnimationUtils.loadAnimation(this,R.anim.push_in_right));
        }else if(!toggle && filterContainer.getVisibility() == View.VISIBLE){
            filterContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Despite the parameter name, true hides the history section and false shows it.
     */
    private void setHistoryVisible(boolean hotVisible){
        historyContainer.setVisibility(hotVisible ? View.GONE : View.VISIBLE);
    }

    /*用户展示当前城市热门城市为空时的提示*/
    private void setHotEmptyVisible(boolean visible){
        if(visible){
            emptyHotView.setVisibility(View.VISIBLE);
            hotGrid.setVisibility(View.GONE);
        }else{
            emptyHotView.setVisibility(View.GONE);
            hotGrid.setVisibility(View.VISIBLE);
        }
    }

    private void setSearchVisible(boolean visiable){
        searchContainer.setVisibility(visiable ? View.VISIBLE : View.GONE);
    }

    /**
     * The all state clears the selected province, so the next tap on the filter tab falls back to
     * defaultProvinceName. The filter state only changes the label, colour and icon, never the
     * selection fields.
     */
    private void setFilterState(boolean isAll,String provineName){
        if(isAll){
            allLayout.setSelected(true);
            filterLayout.setSelected(false);
            filterText.setText("筛选");
            filterText.setTextColor(getResources().getColor(R.color.black));

            filterIcon.setImageResource(R.drawable.shaixuan2);

            selectedProvinceName = null;
            selectedProvince = null;
        }else{
            allLayout.setSelected(false);
            filterLayout.setSelected(true);
            if(StringUtils.isEmpty(provineName)){
                provineName = defaultProvinceName;
            }
            filterText.setTextColor(getResources().getColor(R.color.ecs_theme_color));
            filterIcon.setImageResource(R.drawable.shaixuan);
            filterText.setText(provineName);
        }
    }

    /**
     * The fixed labels jump to the top, where headView holds the current, history and hot cities.
     * Any other label finds the first shown entry whose index string starts with the same
     * character; a type-1 header leads each section, so that entry is normally the header.
     */
    @Override
    public void onTouchingLetterChanged(String s) {
        //该字母首次出现的位置
        int position = 0;

        if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(searchInput.getWindowToken(),
                            0);
        }

        if ("历史".equals(s)||"当前".equals(s)||"热门".equals(s)) {
            cityListView.setSelection(position);
        } else {
            int index = -1;
            List<CountyInfo> shownCounties = cityAdapter.getCounties();
            int sz = shownCounties.size();
            for (int i=0;i<sz;i++){
                if (shownCounties.get(i).getIndexString().charAt(0) == s.charAt(0)) {
                    index = i;
                    break;
                }
            }

            // Adds the header count to get the list row: a match at 5 selects row 6, while no
            // match leaves index at -1 and, with one header, selects row 0.
            position = index;
            cityListView.setSelection(position + cityListView.getHeaderViewsCount() );
        }

    }
}
