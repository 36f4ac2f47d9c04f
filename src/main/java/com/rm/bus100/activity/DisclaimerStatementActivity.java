/*
 * Fetches the disclaimer text from the server and shows it as HTML. onCreate registers with
 * EventBus, binds the views, and then initData sends a POST to ApiUrls.getDisclaimerUrl() with an
 * empty BaseRequestBean, naming ContentResponseBean as the reply type. The reply arrives in
 * onEventMainThread, which ignores replies tagged for other screens, closes the progress dialog,
 * and either renders the content or shows the error as a toast.
 */
package com.rm.bus100.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ecx.bus.R;
import com.rm.bus100.entity.request.BaseRequestBean;
import com.rm.bus100.entity.response.ContentResponseBean;
import com.rm.bus100.utils.ApiUrls;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtils;
import com.rm.bus100.utils.request.HttpRequestTask;
import com.rm.bus100.utils.request.RequestManager;

import de.greenrobot.event.EventBus;

/**
 * 免责声明页面
 */
public class DisclaimerStatementActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout backLayout;
    private TextView titleView;
    private TextView contentView;

    public static void start(Context context) {
        Intent starter = new Intent(context, DisclaimerStatementActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void initIntentData() {
    }

    @Override
    protected void initListeners() {
        backLayout.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.ll_tab_back);
        titleView = (TextView) findViewById(R.id.tv_head_title);
        titleView.setText("免责声明");
        contentView = (TextView) findViewById(R.id.tv_disclaimer_statement);

    }

    @Override
    protected void initData() {
        // The dialog stays up until a reply tagged for this class reaches onEventMainThread.
        showProgressDialog("数据加载中...");
        BaseRequestBean requestBean = new BaseRequestBean();
        // Passing this as the requester is how the reply's currentClass can be matched in
        // onEventMainThread.
        RequestManager.getInstance().sendRequest(HttpRequestTask.METHOD_POST, ApiUrls.getDisclaimerUrl(), requestBean, ContentResponseBean.class, this);
    }

    @Override
    public void onClick(View v) {
        // The back layout is the only view given this listener.
        if (v == backLayout) {
            finish();
            overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disclaimer_statement);
        // Registration has to happen before initData sends the request, or the reply event could
        // not reach this page.
        EventBus.getDefault().register(this);
        initViews();
        initIntentData();
        initData();
        initListeners();
        setPageName("免责声明");
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Same pattern as the other list pages: EventBus delivers on the main thread, and events whose
     * currentClass is another screen are skipped.
     */
    public void onEventMainThread(ContentResponseBean event) {
        if (event == null) {
            return;
        }
        if (DisclaimerStatementActivity.class != event.currentClass) {
            return;
        }
        dismissProgressDialog();
        if (event.isSucess()) {
            // Html.fromHtml turns the markup in content into styled text for the TextView.
            contentView.setText(Html.fromHtml(event.content));

        } else {
            if (!StringUtils.isEmpty(event.error)) {
                ToastUtils.showToast(this, event.error);
            }
        }
    }
}
