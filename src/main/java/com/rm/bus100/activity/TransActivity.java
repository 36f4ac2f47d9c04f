/*
 * Transient screen that acts on one order ID from the intent and then finishes. IDs without "PS"
 * are sent for cancellation, and the screen waits for the EventBus reply. IDs containing "PS"
 * close the order inquiry and fill-ticket screens, post refresh events and open travel detail at
 * once. Without an ID it finishes immediately.
 */
package com.rm.bus100.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.rm.bus100.event.ListRefreshEvent;
import com.rm.bus100.event.OrderRefreshEvent2;
import com.rm.bus100.event.RefreshEvent;

import com.ecx.bus.R;
import com.rm.bus100.app.ActivityStack;
import com.rm.bus100.app.BusApiClient;
import com.rm.bus100.entity.response.CancelOrderResponseBean;
import com.rm.bus100.utils.StringUtils;

import de.greenrobot.event.EventBus;

public class TransActivity extends BaseActivity {

    private View rootView;

    private String orderId;


    @Override
    protected void readIntentExtras() {
        Intent intent = getIntent();
        orderId = intent.getStringExtra("key_orderId");

    }

    @Override
    protected void bindListeners() {

        // A tap anywhere on the root view closes the screen, even while a cancellation is pending.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void findViews() {


    }

    @Override
    protected void initViews() {
        // Only the cancellation path returns early, keeping the screen open until the response
        // handler finishes it; the other paths fall through to finish.
        if(!StringUtils.isEmpty(orderId)){
            if(orderId.indexOf("PS") == -1){
                showLoading("正在取消订单...");
                BusApiClient.getInstance().cancelOrderWithNotes(this, orderId);
                return;
            }else{
                ActivityStack.getInstance().finishActivity(OrderInquiryActivity.class);
                ActivityStack.getInstance().finishActivity(RobFillTicketActivity.class);
                EventBus.getDefault().post(new RefreshEvent(true));
                EventBus.getDefault().post(new ListRefreshEvent());
                startActivity(new Intent(this,TravelDetailActivity.class).putExtra("key_orderId", orderId));
            }
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = getLayoutInflater().inflate(R.layout.activity_trans, null);
        setContentView(rootView);

        EventBus.getDefault().register(this);
        findViews();
        readIntentExtras();
        initViews();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /**
     * Acts only on replies tagged for this class. Success posts OrderRefreshEvent2. An unavailable
     * network or that specific request-failure message just closes. Any other failure closes the
     * inquiry screen, refreshes and opens travel detail. Every reply that is not ignored finishes
     * the screen.
     */
    public void onEventMainThread(CancelOrderResponseBean cancelOrderResponseBean) {
        if (cancelOrderResponseBean == null) {
            return;
        }

        if (TransActivity.class != cancelOrderResponseBean.currentClass) {
            return;
        }

        dismissLoading();

        if (cancelOrderResponseBean.isSucess()) {
            EventBus.getDefault().post(new OrderRefreshEvent2());
        } else {

            //不可取消 remind 进入详情
            if(cancelOrderResponseBean.isNetUnavailable()){
                finish();
                return;
            }else if("网络请求失败...".equals(cancelOrderResponseBean.error)){
                finish();
                return;
            }else{
                ActivityStack.getInstance().finishActivity(OrderInquiryActivity.class);
                EventBus.getDefault().post(new RefreshEvent(true));
                startActivity(new Intent(this, TravelDetailActivity.class).putExtra("key_orderId", orderId));
            }
        }

        finish();
    }

}
