/*
 * Shows the user's coupon list and lets a coupon, or no coupon, be picked. The list arrives either
 * as a DiscountResponseBean in the "event" intent extra or, when that extra is absent, through a
 * BusApiClient query whose answer comes back as an EventBus event in onEventMainThread. onCreate
 * fixes the call order: views are bound first, intent extras set hasResponse, initData then fills
 * the adapter or starts the query, and listeners are wired last. When the page was opened from the
 * bus-shift flow, a pick moves on to UserDetailActivity or to payment; from other callers, the
 * pick is handed back through setResult. refreshDiscountView redraws the "don't use" row from
 * hasResponse, the list contents and useDiscount.
 */
package com.rm.bus100.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garrefen.paysdk.activity.PayHomeActivity;
import com.ecx.bus.R;
import com.rm.bus100.adapter.DiscountAdapter;
import com.rm.bus100.app.BusApiClient;
import com.rm.bus100.entity.BusShiftInfo;
import com.rm.bus100.entity.Discount;
import com.rm.bus100.entity.response.DiscountResponseBean;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DisCountActivity extends BaseActivity implements View.OnClickListener {

    private TextView rightText;
    private TextView unuseText;
    private ViewGroup backLayout;
    private TextView titleView;
    private ImageView checkImage;
    private ListView discountListView;
    private ViewGroup unuseContainer;
    private ViewGroup contentContainer;
    /**
     * 优惠券列表
     */
    private List<Discount> discounts = new ArrayList<Discount>();
    private DiscountAdapter discountAdapter;
    /**
     * Coupon data passed in by the caller under the "event" extra; null means initData must fetch
     * the list instead.
     */
    private DiscountResponseBean response;
    private View emptyView;
    /**
     * Address of the usage-rules page handed to DisCountAgreementActivity. It comes from the "url"
     * extra, falls back to response.discountremarks when that extra is empty, and is replaced by
     * the fetched event's discountremarks on a successful query.
     */
    private String url;

    RecyclerView recyclerView;
    /**
     * Set to true only in initIntentData when a response was passed in. The fetch handler never
     * sets it, so for a fetched list, item taps and the "don't use" row do nothing and
     * refreshDiscountView hides that row.
     */
    boolean hasResponse = false;
    /**
     * Defaults to true when the extra is missing; refreshDiscountView uses it only to choose which
     * check drawable to show.
     */
    private boolean useDiscount;
    /**
     * Stays -1 when no "selected" extra is given. It is passed to the adapter as the highlighted
     * row, and on a tap it is overwritten with the tapped position and returned as
     * "selectedIndex".
     */
    private int selectedIndex;
    private String orderId;
    private String fromPage;
    private BusShiftInfo busShiftInfo;
    private String nextPage;
    private Discount selectedDiscount;

    /**
     * Starts payment for orderId with the chosen coupon's did and produceType, or with empty
     * strings when selectedDiscount is null. An empty orderId starts nothing, so callers that then
     * call finish only close the page.
     */
    private void payWithDiscount(String orderId) {
        String did = "", productType = "";
        if (selectedDiscount != null) {
            did = selectedDiscount.did;
            productType = selectedDiscount.produceType;
        }
        if (!StringUtils.isEmpty(orderId)) {
            PayHomeActivity.start(this, orderId, did, productType);
        }
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, DisCountActivity.class);
        context.startActivity(starter);
    }

    /**
     * contentContainer starts INVISIBLE in initViews and is revealed here on every refresh. With a
     * passed-in response, the row's look depends on whether at least one coupon is valid. If one
     * is, a check icon is shown: discount_duihao when useDiscount is false, discount_quan
     * otherwise. If none is, the row shows grey text and has its click listener cleared.
     */
    protected void refreshDiscountView() {
        contentContainer.setVisibility(View.VISIBLE);
        if (!hasResponse) {
            unuseContainer.setVisibility(View.GONE);
            return;
        }
        unuseContainer.setVisibility(View.VISIBLE);
        // 判断列表中是否存在可使用的优惠券
        boolean hasValidDiscounts = false;
        // The scan stops at the first coupon whose isValid() is true, so one valid coupon is
        // enough for the valid look.
        if (discounts != null && !discounts.isEmpty()) {
            Iterator<Discount> iterator = discounts.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().isValid()) {
                    hasValidDiscounts = true;
                    break;
                }
            }
        }
        // 有可用优惠券
        if (hasValidDiscounts) {
            checkImage.setVisibility(View.VISIBLE);
            unuseText.setText("不使用优惠券");
            unuseText.setTextColor(Color.parseColor("#ff3b00"));
            if (!useDiscount) {
                checkImage.setBackgroundResource(R.drawable.discount_duihao);
            } else {
                checkImage.setBackgroundResource(R.drawable.discount_quan);
            }
        } else {
            checkImage.setVisibility(View.GONE);
            unuseText.setText("暂无可用优惠券");
            unuseText.setTextColor(Color.GRAY);
            unuseContainer.setOnClickListener(null);
        }
    }

    @Override
    protected void initIntentData() {
        titleView.setText("我的优惠券");
        rightText.setText("使用规则");
        Intent intent = getIntent();
        busShiftInfo = (BusShiftInfo) intent.getSerializableExtra("KEY_busshiftINfo");
        nextPage = intent.getStringExtra("key_nextpage");
        orderId = intent.getStringExtra("orderId");
        response = (DiscountResponseBean) intent.getSerializableExtra("event");
        useDiscount = intent.getBooleanExtra("isUseDiscount", true);
        selectedIndex = intent.getIntExtra("selected", -1);
        url = intent.getStringExtra("url");
        fromPage = intent.getStringExtra("key_fromBusShift");
        if (response != null) {
            hasResponse = true;
            // Example: no "url" extra but a response is present, so the rules page address becomes
            // response.discountremarks.
            if (StringUtils.isEmpty(url)) {
                url = response.discountremarks;
            }
        }
        // Only passed-in data shows the list at once; otherwise the list/empty-view choice waits
        // for the fetch event.
        if (hasResponse) {
            discountListView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListeners() {
        backLayout.setOnClickListener(this);
        unuseContainer.setOnClickListener(this);
        discountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored unless the list came in the intent (see hasResponse).
                if (!hasResponse) {
                    return;
                }
                // No header views are added to this ListView, so the tap position indexes
                // discounts directly.
                Discount discount = discounts.get(position);
                // In the bus-shift flow, nextPage "value_userDetial" forwards the coupon to
                // UserDetailActivity and returns early. Any other nextPage starts payment with
                // orderId, then calls finish.
                if ("value_fromBusShift".equals(fromPage)) {
                    selectedDiscount = discount;
                    if ("value_userDetial".equals(nextPage)) {
                        Intent detailIntent = new Intent(DisCountActivity.this, UserDetailActivity.class);
                        detailIntent.putExtra("KEY_busshiftINfo", busShiftInfo);
                        detailIntent.putExtra("key_fromBusShift", "value_fromBusShift");
                        detailIntent.putExtra("discount", discount);
                        startActivity(detailIntent);
                        return;
                    } else {
                        payWithDiscount(orderId);
                        finish();
                    }
                }
                // Outside the early return, the coupon goes back to the caller as "mDiscount", and
                // its row as "selectedIndex".
                selectedDiscount = discount;
                Intent data = new Intent();
                data.putExtra("mDiscount", selectedDiscount);
                selectedIndex = position;
                data.putExtra("selectedIndex", selectedIndex);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        rightText.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        titleView = (TextView) findViewById(R.id.tv_head_title);
        rightText = (TextView) findViewById(R.id.tv_head_right);
        unuseText = (TextView) findViewById(R.id.tv_unuse);

        backLayout = (ViewGroup) findViewById(R.id.ll_tab_back);
        unuseContainer = (ViewGroup) findViewById(R.id.ll_unuse_container);
        contentContainer = (ViewGroup) findViewById(R.id.ll_container);
        contentContainer.setVisibility(View.INVISIBLE);
        discountListView = (ListView) findViewById(R.id.lv_discount);
        checkImage = (ImageView) findViewById(R.id.iv_check);
        emptyView = findViewById(R.id.rl_empty);

    }

    @Override
    protected void initData() {
        discountAdapter = new DiscountAdapter(discounts, this);
        discountListView.setAdapter(discountAdapter);
        if (!hasResponse) {
            showProgressDialog("获取优惠券");
            BusApiClient.getInstance().queryDiscounts(false, null, true, null, this);
        } else {
            if (response.data != null) {
                discounts.addAll(response.data);
            }
            discountAdapter.setSelectedPosition(selectedIndex);
            discountAdapter.notifyDataSetChanged();
            refreshDiscountView();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.ll_tab_back:
                finish();
                break;
            case R.id.ll_unuse_container:
                // Same gate as item taps: the row does nothing for a fetched list.
                if (!hasResponse) {
                    return;
                }
                // This mirrors the item-tap routing but picks no coupon itself. UserDetailActivity
                // gets no "discount" extra, and payWithDiscount uses selectedDiscount as it
                // stands.
                if ("value_fromBusShift".equals(fromPage)) {
                    if ("value_userDetial".equals(nextPage)) {
                        Intent detailIntent = new Intent(DisCountActivity.this, UserDetailActivity.class);
                        detailIntent.putExtra("KEY_busshiftINfo", busShiftInfo);
                        detailIntent.putExtra("key_fromBusShift", "value_fromBusShift");
                        startActivity(detailIntent);
                    } else {
                        payWithDiscount(orderId);
                        finish();
                    }
                } else {
                    // An empty RESULT_OK intent, with no "mDiscount" or "selectedIndex" extra,
                    // tells the caller no coupon was chosen.
                    setResult(RESULT_OK, new Intent());
                    finish();
                }
                break;
            case R.id.tv_head_right:
                Intent intent = new Intent(this, DisCountAgreementActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discount);
        EventBus.getDefault().register(this);
        initViews();
        initIntentData();
        initData();
        initListeners();
        setPageName("优惠券列表页面");
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Runs on the main thread for every posted DiscountResponseBean. On success with data, it
     * replaces the list contents and shows the list. On success with an empty list, it shows the
     * empty view. Any success also updates url. A failure shows the error text as a toast when
     * there is one. Every event that passes the checks ends with refreshDiscountView.
     */
    public void onEventMainThread(DiscountResponseBean event) {
        if (event == null) {
            return;
        }
        // Responses requested for other screens use the same bean type, so only those tagged with
        // this class are handled.
        if (DisCountActivity.class != event.currentClass) {
            return;
        }
        dismissProgressDialog();
        if (event.isSucess()) {
            if (!StringUtils.isListEmpty(event.data)) {
                emptyView.setVisibility(View.GONE);
                discountListView.setVisibility(View.VISIBLE);
                // Clearing first keeps a repeated event from duplicating coupons.
                discounts.clear();
                discounts.addAll(event.data);
                discountAdapter.notifyDataSetChanged();
            } else {
                emptyView.setVisibility(View.VISIBLE);
                discountListView.setVisibility(View.GONE);
            }
            url = event.discountremarks;
        } else {
            if (!StringUtils.isEmpty(event.error)) {
                ToastUtils.showToast(this, event.error);
            }
        }
        refreshDiscountView();
    }
}
