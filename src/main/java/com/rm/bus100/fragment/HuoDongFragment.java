/*
 * Shows a grid of menu entries loaded from the server. On the first view creation it requests the
 * menu data and hides the grid until the Menu9ResponseBean event arrives on the main thread. The
 * reply's JSON array is parsed into Menu9 items, padded to pageSize cells and bound through
 * MenuAdapter. A tap opens RobTicketHomeActivity for the link "innerShow0" and a web view for any
 * other link. pageSize is static and recomputed in onCreate from the screen size.
 */
package com.rm.bus100.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.rm.bus100.event.LoginStateEvent;

import com.ecx.bus.R;
import com.rm.bus100.activity.DefaultWebViewActivity;
import com.rm.bus100.activity.RobTicketHomeActivity;
import com.rm.bus100.adapter.MenuAdapter;
import com.rm.bus100.app.AppEnvironment;
import com.rm.bus100.entity.Menu9;
import com.rm.bus100.entity.request.GlobalRequestBean;
import com.rm.bus100.entity.response.Menu9ResponseBean;
import com.rm.bus100.entity.response.NoticeResponseBean;
import com.rm.bus100.utils.ApiUrls;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.request.RequestManager;
import com.tendcloud.tenddata.TCAgent;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class HuoDongFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;

    private TextView titleView;

    private GridView gridView;

    private MenuAdapter adapter;

    /**
     * Static and shared; it stays 15 unless onCreate knows both screen dimensions.
     */
    private static int pageSize = 15;

    private List<Menu9> menus;

    public HuoDongFragment() {
    }

    private void initData() {
        loadMenus();
    }

    private void setListeners() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // position indexes the adapter's full list, padding cells included. Items whose
                // isCanClick is false, and items with an empty link, do nothing.
                Menu9 menu = adapter.getMenus().get(position);

                if (!menu.isCanClick) {
                    return;
                }

                if (StringUtils.isEmpty(menu.link)) {
                    return;
                }

                if ("innerShow0".equals(menu.link)) {
                    RobTicketHomeActivity.start(getActivity());
                } else {
                    DefaultWebViewActivity.start(getActivity(), menu.link, "");
                }
            }
        });
    }

    private void initViews() {
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        gridView = (GridView) rootView.findViewById(R.id.gv_content);
    }

    public static HuoDongFragment newInstance() {
        HuoDongFragment fragment = new HuoDongFragment();
        return fragment;
    }

    /**
     * The grid is hidden here and becomes visible only in the success branch of the
     * Menu9ResponseBean handler, so a failed reply leaves it hidden.
     */
    private void loadMenus() {
        showLoading();
        gridView.setVisibility(View.GONE);
        GlobalRequestBean bean = new GlobalRequestBean("load9MenuProperties");
        RequestManager.getInstance().sendRequest(
                2,
                ApiUrls.getInitVerifyUrl(), bean, Menu9ResponseBean.class,
                this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cells are treated as square, a third of the screen wide. For example, 1080x1920 gives
        // cellWidth 360, rows 1920/360 = 5, so pageSize = 15.
        if (AppEnvironment.screenWidth != 0
                && AppEnvironment.screenHeight != 0) {
            int cellWidth = AppEnvironment.screenWidth / 3;
            int rows = AppEnvironment.screenHeight / cellWidth;
            pageSize = rows * 3;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is reused across recreation, and the isRegistered check avoids registering the
        // same subscriber twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_huodong, null);
            initViews();
            initData();
            setListeners();
        }
        // A reused rootView may still sit in its old parent, and adding it again would throw, so
        // it is detached first.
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

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(LoginStateEvent event) {
        if (event.loggedIn) {

        } else {

        }
    }

    public void onEventMainThread(Menu9ResponseBean resp) {
        if (resp == null) {
            return;
        }

        if (HuoDongFragment.class != resp.currentClass) {
            return;
        }

        // Only replies tagged with this fragment reach this point, so loading is dismissed once
        // per own request.
        dismissLoading();

        if (resp.isSucess()) {
            try {
                // The grid is made visible before parsing, so a JSONException still leaves it
                // shown.
                gridView.setVisibility(View.VISIBLE);
                menus = Menu9.fromJo(new JSONArray(resp.load9MenuProperties));
                int realSize = menus.size();
                // Padding count. With pageSize 15 and 9 parsed menus, 6 padding cells are added.
                // If there are more menus than pageSize, the count is negative and the loop adds
                // nothing.
                int customSize = pageSize - realSize;
                // fill the grid with placeholder cells up to one page
                for (int i = 0; i < customSize; i++) {
                    menus.add(new Menu9(false));
                }
                adapter = new MenuAdapter(getActivity(), menus);
                gridView.setAdapter(adapter);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void onEventMainThread(NoticeResponseBean resp) {
        if (resp == null) {
            return;
        }

        if (HuoDongFragment.class != resp.currentClass) {
            return;
        }

        dismissLoading();

        resp.isSucess();
    }

    /**
     * Ends the analytics page that onResume starts under the same name.
     */
    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPageEnd(getActivity(), "活动");
    }

    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onPageStart(getActivity(), "活动");
    }
}
