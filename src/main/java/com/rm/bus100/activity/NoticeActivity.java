/*
 * Shows a paged list of system notices with pull-to-refresh and load-more. Each request sends
 * pageNo and a page size of 15 through RequestManager, and the reply arrives as a
 * NoticeResponseBean event. requestType, set by the refresh or load-more callback, tells the
 * handler whether to replace or append the items and which finish call to make on the refresh
 * layout. Tapping a notice marks it read in AppPreferences and opens its detail screen.
 */
package com.rm.bus100.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ecx.bus.R;
import com.rm.bus100.adapter.NoticeListAdapter;
import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.entity.request.NoticeRequestBean;
import com.rm.bus100.entity.response.NoticeMsgResponseBean;
import com.rm.bus100.entity.response.NoticeResponseBean;
import com.rm.bus100.utils.ApiUrls;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.request.HttpRequestTask;
import com.rm.bus100.utils.request.RequestManager;
import com.rm.bus100.view.PullToRefreshLayout;
import com.rm.bus100.view.pullableview.PullableListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class NoticeActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener, View.OnClickListener {

    private PullableListView noticeListView;
    private PullToRefreshLayout refreshLayout;
    private NoticeListAdapter adapter;
    private TextView titleView;
    private LinearLayout backLayout;

    private List<NoticeMsgResponseBean> notices = new ArrayList<NoticeMsgResponseBean>();

    /**
     * 1 after a pull-to-refresh and 2 after a load-more. It stays 0 for the first load from
     * loadData, whose reply then takes the load-more path.
     */
    private int requestType;
    /**
     * Page to request next. Refresh resets it to 1 and load-more raises it before sending; a
     * failed load-more lowers it back, so if page 3 fails it returns to 2 and the next load-more
     * asks for 3 again.
     */
    private int pageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        EventBus.getDefault().register(this);
        findViews();
        initData();
        loadData();
        bindListeners();
        setPageName("公告列表");
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void bindListeners() {
        refreshLayout.setOnRefreshListener(this);
        backLayout.setOnClickListener(this);
        // 监听事件
        noticeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The read mark is stored before the detail screen opens. The red dot is then
                // hidden directly on the tapped row instead of refreshing the adapter.
                AppPreferences.getInstance().setNewsReadItem(notices.get(position).msgId);
                Intent intent = new Intent(NoticeActivity.this, MessageDetailActivity.class);
                intent.putExtra("noticeId", notices.get(position).msgId);
                startActivity(intent);
                ImageView redPoint = (ImageView) view.findViewById(R.id.iv_redpoint_item);
                redPoint.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    protected void findViews() {
        noticeListView = (PullableListView) findViewById(R.id.lv_notice);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        titleView = (TextView) findViewById(R.id.tv_head_title);
        backLayout = (LinearLayout) findViewById(R.id.ll_tab_back);
    }

    @Override
    protected void loadData() {
        titleView.setText("系统公告");
        adapter = new NoticeListAdapter(notices, this);
        noticeListView.setAdapter(adapter);
        loadNoticeList();
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        requestType = 1;
        pageNo = 1;
        loadNoticeList();

    }

    @Override
    public void onClick(View v) {
        if (v == backLayout) {
            finish();
        }
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        requestType = 2;
        ++pageNo;
        loadNoticeList();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, NoticeActivity.class);
        context.startActivity(intent);
    }

    /**
     * 获取系统公告列表
     */
    private void loadNoticeList() {
        showLoading("正在获取公告列表...");
        NoticeRequestBean requestBean = new NoticeRequestBean();
        // Both paging values are sent as strings.
        requestBean.pageNo = pageNo + "";
        requestBean.pageSize = 15 + "";
        RequestManager.getInstance().sendRequest(HttpRequestTask.METHOD_POST, ApiUrls.getPullMsgsUrl(), requestBean, NoticeResponseBean.class, this);
    }

    public void onEventMainThread(NoticeResponseBean bean) {
        if (bean != null) {
            Class cls = bean.currentClass;
            if (NoticeActivity.class == cls) {
                dismissLoading();
                if (bean.isSucess()) {
                    // Old items are cleared only after a successful refresh, so a failed refresh
                    // keeps what is already shown.
                    if (requestType == 1) {
                        refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                        notices.clear();// 刷新才清空旧数据
                    } else {
                        refreshLayout.loadMoreFinish(PullToRefreshLayout.SUCCEED);
                    }
                    // Each successful reply stores the current time and, when it has items, passes
                    // the first item's msgId to setIndexRedItemRead.
                    AppPreferences.getInstance().setNoticeLastTime(StringUtils.getCurrentTime());
                    if (bean.msgList != null) {
                        if (!bean.msgList.isEmpty()) {
                            AppPreferences.getInstance().setIndexRedItemRead(bean.msgList.get(0).msgId);
                        }
                        notices.addAll(bean.msgList);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    if (requestType == 1) {
                        refreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                    } else {
                        refreshLayout.loadMoreFinish(PullToRefreshLayout.FAIL);
                        --pageNo;
                    }
                }
            }
        }
    }

}
