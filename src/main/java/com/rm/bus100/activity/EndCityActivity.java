/*
 * City picker for end ports. It has a pinned-section list in which letter title rows sit above
 * their cities, a hot-city grid as the list header, a side letter bar for jumping, and a search
 * box. The data comes from BusApiClient.queryEndCities or, when cityId equals the last queried
 * city, from a cached EndCityNewResponseBean re-posted through EventBus. Either way,
 * onEventMainThread builds cityPorts, indexLetters and hotPorts. Picking a city from the grid, the
 * list or the search results ends in returnPort, which returns it through setResult. onCreate
 * inflates headView before initViews, because initViews looks up the grid inside it.
 */
package com.rm.bus100.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import common.base.app.cache.CacheStore;

import com.ecx.bus.R;
import com.rm.bus100.adapter.EndPortAdapter;
import com.rm.bus100.adapter.EndPortSearchAdapter;
import com.rm.bus100.adapter.HotEndPortAdapter;
import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.app.BusApiClient;
import com.rm.bus100.entity.EndPort;
import com.rm.bus100.entity.EndPortNew;
import com.rm.bus100.entity.response.EndCityNewResponseBean;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtils;
import com.rm.bus100.view.NoScorllGridView;
import com.rm.bus100.view.PinnedSectionListView;
import com.rm.bus100.view.letters.SideBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * 目的地城市选择Activity：选择右侧字母索引进行快速定位；选择搜索框，进行城市搜索，中文搜索和拼音搜索
 */
public class EndCityActivity extends BaseActivity implements View.OnClickListener, SideBar.OnTouchingLetterChangedListener {

    /**
     * 搜索输入框
     */
    private EditText searchInput;
    /**
     * 热门城市列表
     */
    private NoScorllGridView historyGrid;
    /**
     * Feeds hotPorts to the grid inside the list header.
     */
    private HotEndPortAdapter historyAdapter;
    private PinnedSectionListView cityListView;
    /**
     * Shows cityPorts, title rows included.
     */
    private EndPortAdapter cityAdapter;
    private EndPortSearchAdapter searchAdapter;
    private ListView searchListView;

    /**
     * 返回按钮 清除按钮
     */
    private ImageView backButton;
    private ImageView clearButton;

    /**
     * 地址字母索引 右侧展示字母
     */
    private SideBar sideBar;
    private View headView;
    private View historyContainer;

    /**
     * 全局城市列表数据
     */
    private List<EndPort> cityPorts = new ArrayList<EndPort>();
    private String cityId;
    /**
     * Rebuilt by each filterCities call and shown by searchAdapter.
     */
    private List<EndPort> searchResults = new ArrayList<EndPort>();
    /**
     * 右侧索引字母
     */
    private List<String> indexLetters = new ArrayList<String>();
    protected boolean scrollByLetter;
    /**
     * "VALUE_FROM_ROB" makes returnPort send back the whole EndPort; any other value sends back
     * only its name.
     */
    private String fromPage;
    private ViewGroup searchContainer;
    private List<EndPort> hotPorts = new ArrayList<EndPort>();

    private void setHistoryHidden(boolean hidden) {
        historyContainer.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    private void setSearchVisible(boolean visible) {
        searchContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 按拼音缩写、拼音或中文名过滤城市
     *
     * @param queryStr
     */
    private void filterCities(String queryStr) {
        searchResults.clear();
        if (StringUtils.isEmpty(queryStr)) {
            clearButton.setVisibility(View.GONE);
            setSearchVisible(false);
            return;
        }
        clearButton.setVisibility(View.VISIBLE);
        queryStr = queryStr.toLowerCase(Locale.getDefault());
        for (EndPort city : cityPorts) {
            // Title rows hold only a letter and are not selectable cities.
            if (city.type == 1) {
                continue;
            }
            String name = city.portName;
            // 名字拼音缩写查找,只查找开头
            boolean contain = false;
            if (!StringUtils.isEmpty(city.pinyinPrefix)) {
                contain = city.pinyinPrefix.toLowerCase(Locale.getDefault()).startsWith(queryStr);
            }
            // 名字拼音查找,只查找开头
            if (!contain && !StringUtils.isEmpty(city.pinyin)) {
                contain = city.pinyin.toLowerCase(Locale.getDefault()).startsWith(queryStr);
            }
            // 名字中文查找,且包含既可
            if (contain || name.indexOf(queryStr) != -1) {
                searchResults.add(city);
            }
        }
        setSearchVisible(true);
        searchAdapter.setEndPorts(searchResults);
    }

    /**
     * The intent is used only as result data, so the caller reads just the extra put here. finish
     * then closes the picker.
     */
    private void returnPort(EndPort endPort) {
        Intent returnIntent = new Intent(this, MainActivity.class);
        if ("VALUE_FROM_ROB".equals(fromPage)) {
            returnIntent.putExtra("KEY_ENDPORT", endPort);
        } else {
            returnIntent.putExtra("portName", endPort.portName);
        }
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    @Override
    protected void initIntentData() {
        cityId = getIntent().getStringExtra("cityId");
        fromPage = getIntent().getStringExtra("key_from");
    }

    @Override
    protected void initListeners() {
        historyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Grid positions index straight into the adapter's hot-city list.
                EndPort city = historyAdapter.getPorts().get(position);
                returnPort(city);
            }
        });

        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Positions index into whatever list filterCities last gave the search adapter.
                EndPort city = searchAdapter.getEndPorts().get(position);
                returnPort(city);
            }
        });

        cityListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When scrolling starts, the keyboard is hidden, but only if the window uses
                // adjust-pan input mode.
                if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (EndCityActivity.this.getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN) {
                        InputMethodManager manager = (InputMethodManager) EndCityActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        manager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                    }

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the hot-city header view added in initViews, so city rows are
                // shifted by one, hence position - 1.
                if (position == 0) {
                    return;
                }
                EndPort city = cityAdapter.getPorts().get(position - 1);
                // 字母标题项不可选择
                if (1 == city.type) {
                    return;
                }
                returnPort(city);
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering runs on every text change, so emptying the box hides the search panel.
                filterCities(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        backButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        // headView is already inflated by onCreate at this point, and the grid and history
        // container live inside it.
        historyGrid = (NoScorllGridView) headView.findViewById(R.id.gv_history);
        historyContainer = headView.findViewById(R.id.ll_history_container);
        cityListView = (PinnedSectionListView) findViewById(R.id.lv_city);
        searchListView = (ListView) findViewById(R.id.lv_search);
        searchContainer = (ViewGroup) findViewById(R.id.fl_search);
        // The header is added here, before initData sets the adapter.
        cityListView.addHeaderView(headView);
        clearButton = (ImageView) findViewById(R.id.iv_clear);
        backButton = (ImageView) findViewById(R.id.iv_back);
        searchInput = (EditText) findViewById(R.id.et_content);
        sideBar = (SideBar) findViewById(R.id.sb_char);
        sideBar.setOnTouchingLetterChangedListener(this);
    }

    @Override
    protected void initData() {
        clearButton.setVisibility(View.GONE);
        cityAdapter = new EndPortAdapter(EndCityActivity.this, cityPorts);
        cityListView.setAdapter(cityAdapter);
        historyAdapter = new HotEndPortAdapter(EndCityActivity.this, hotPorts);
        historyGrid.setAdapter(historyAdapter);
        // 搜索组件刷新
        setSearchVisible(false);
        // Created over cityPorts; filterCities later swaps in searchResults.
        searchAdapter = new EndPortSearchAdapter(EndCityActivity.this, cityPorts);
        searchListView.setAdapter(searchAdapter);

        boolean forceRefresh = false;
        String lastCity = AppPreferences.getInstance().getLastQueryCity();
        if (StringUtils.isEmpty(lastCity) || !lastCity.equals(cityId)) {
            AppPreferences.getInstance().setLastQueryCity(cityId);
            forceRefresh = true;
        } else {
            // 命中缓存
            Object obj = CacheStore.getInstance().get("EndCityKey");
            // The instanceof test alone already rejects null.
            if (obj != null && obj instanceof EndCityNewResponseBean) {
                showProgressDialog(getString(R.string.data_loading));
                EventBus.getDefault().post(obj);
            } else {
                forceRefresh = true;
            }
        }
        if (forceRefresh) {
            loadCities();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        } else if (v == clearButton) {
            // Filtering directly, then clearing the text, which also fires the watcher with an
            // empty string, resets the search state either way.
            filterCities("");
            searchInput.setText("");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_end_city);
        // A null parent is passed because the view is added as a list header in initViews rather
        // than attached to a parent here.
        headView = getLayoutInflater().inflate(R.layout.end_city_head, null);
        EventBus.getDefault().register(this);
        initViews();
        initIntentData();
        initData();
        initListeners();
        setPageName("出发城市");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * On success, caches the whole event for the next visit with the same city. It then shows or
     * hides the hot grid and, for each non-empty letter group, appends a title row and the group's
     * cities to cityPorts and the letter to indexLetters. Both lists are appended to, not cleared,
     * before the adapters and the side bar are refreshed. A failure shows the error as a toast
     * when there is one.
     */
    public void onEventMainThread(EndCityNewResponseBean event) {
        if (event == null) {
            return;
        }
        if (EndCityActivity.class != event.currentClass) {
            return;
        }
        dismissProgressDialog();
        if (event.isSucess()) {
            CacheStore.getInstance().put("EndCityKey", event);
            if (!StringUtils.isListEmpty(event.hotEndPortList)) {
                setHistoryHidden(false);
                // The hot-city label is put first among the side-bar letters, ahead of the group
                // letters.
                indexLetters.add(0, "热门");
                hotPorts.clear();
                hotPorts.addAll(event.hotEndPortList);
                historyAdapter.setPorts(hotPorts);
            } else {
                setHistoryHidden(true);
            }
            List<EndPortNew> caps = event.endPortList;
            if (!StringUtils.isListEmpty(caps)) {
                for (EndPortNew sc : caps) {
                    // Empty groups are skipped, so no letter or title row appears without cities.
                    if (StringUtils.isListEmpty(sc.portList)) {
                        continue;
                    }
                    indexLetters.add(sc.prefix);
                    // 字母标题项
                    EndPort capTitle = new EndPort();
                    capTitle.type = 1;
                    capTitle.pinyinPrefix = sc.prefix;
                    cityPorts.add(capTitle);
                    for (EndPort endPort : sc.portList) {
                        // City rows are forced to type 0, so only the title rows made here count
                        // as headers for clicks and search.
                        endPort.type = 0;
                        cityPorts.add(endPort);
                    }
                }
                // 更新右侧索引
                sideBar.setIndexs(indexLetters);
                // 刷新列表中城市
                cityAdapter.setPorts(cityPorts);
                // 刷新搜索结果
                searchAdapter.setEndPorts(searchResults);
            }
        } else {
            if (!StringUtils.isEmpty(event.error)) {
                ToastUtils.showToast(this, event.error);
            }
        }
    }

    /**
     * The result comes back as an EndCityNewResponseBean event, and onEventMainThread closes the
     * dialog.
     */
    public void loadCities() {
        // 获取数据
        showProgressDialog(getString(R.string.data_loading));
        BusApiClient.getInstance().queryEndCities(this, cityId);
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        if (EndCityActivity.this.getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN) {
            InputMethodManager manager = (InputMethodManager) EndCityActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        }
        ListView listView;
        int position = 0;
        if (!s.equals("历史")) {
            position = -1;
            for (int i = 0, size = cityPorts.size(); i < size; i++) {
                if (cityPorts.get(i).getIndexString().charAt(0) == s.charAt(0)) {
                    position = i;
                    break;
                }
            }
            scrollByLetter = true;
            listView = cityListView;
            position += cityListView.getHeaderViewsCount();
        } else {
            listView = cityListView;
        }
        listView.setSelection(position);
    }

}
