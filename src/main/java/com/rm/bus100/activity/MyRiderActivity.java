/*
 * Manages the user's list of saved riders as FriendInfo entries. It fetches the list from the
 * server, shows either the list or an empty view, and lets the user add, edit and delete entries
 * through dialogs. Add, update, delete and list calls go through RequestManager, and their replies
 * come back as EventBus events with a different response type for each operation, so each
 * onEventMainThread overload handles one operation and every successful change reloads the whole
 * list. A separate encrypted form request asks which certificate types are allowed and sets six
 * boolean flags that every add or edit dialog receives. Picking a phone contact first requests the
 * contacts permission, then fills the dialog's name and phone fields.
 */
package com.rm.bus100.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import b.c.a.g.a.a_2;
import b.c.a.k.h.h;
import com.rm.bus100.listener.ContactActionListener;
import com.rm.bus100.listener.ItemEditListener;

import com.ecx.bus.R;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.data.d;
import com.litesuits.http.exception.ClientException;
import com.litesuits.http.exception.HttpClientException;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.exception.HttpNetException;
import com.litesuits.http.exception.HttpServerException;
import com.litesuits.http.exception.NetException;
import com.litesuits.http.exception.ServerException;
import com.litesuits.http.request.param.HttpMethods;
import com.rm.bus100.adapter.RiderListAdapter;
import com.rm.bus100.entity.FriendInfo;
import com.rm.bus100.entity.request.AddRiderRequestBean;
import com.rm.bus100.entity.request.BaseRequestBean;
import com.rm.bus100.entity.request.CertificateSupportRequestBean;
import com.rm.bus100.entity.request.CertificateSupportResponseBean;
import com.rm.bus100.entity.request.RiderRequestBean;
import com.rm.bus100.entity.response.CancelOrderResponseBean;
import com.rm.bus100.entity.response.DeleteOrderResponseBean;
import com.rm.bus100.entity.response.MyRiderResponseBean;
import com.rm.bus100.entity.response.RefundResponseBean;
import com.rm.bus100.permission.PermissionFail;
import com.rm.bus100.permission.PermissionRequest;
import com.rm.bus100.permission.PermissionSucceed;
import com.rm.bus100.utils.ApiUrls;
import com.rm.bus100.utils.AppConstants;
import com.rm.bus100.utils.CommonUtils;
import com.rm.bus100.utils.DialogCallbacks;
import com.rm.bus100.utils.JsonUtils;
import com.rm.bus100.utils.LogUtils2;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtils;
import com.rm.bus100.utils.crypto.ResponseDecryptor;
import com.rm.bus100.utils.request.HttpRequestTask;
import com.rm.bus100.utils.request.RequestManager;
import com.rm.bus100.view.DialogFactory;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyRiderActivity extends BaseActivity implements View.OnClickListener, RiderListAdapter.RiderDeleteListener, ContactActionListener, ItemEditListener {
    private LinearLayout backLayout;
    private TextView titleView;
    private ListView listView;
    /**
     * Backing list given to the adapter in loadData. It is refilled in place with clear and
     * addAll, never replaced, so the reference the adapter holds stays current.
     */
    private List<FriendInfo> friends;
    private RiderListAdapter adapter;
    /**
     * Name and phone fields of the dialog that last asked to pick a contact. They are set in
     * onPickContact and written in onActivityResult, so they are null until a pick has been
     * requested.
     */
    private EditText contactNameEdit;
    private EditText contactPhoneEdit;
    private Button addButton;
    private Button okButton;
    private ViewGroup emptyView;
    private ViewGroup contentContainer;
    private ImageView rightHeadImage;
    /**
     * Dialog opened by the add buttons. validateNewFriend dismisses it only once the new entry
     * passes the duplicate checks.
     */
    private Dialog addDialog;
    FriendInfo editingFriend;
    FriendInfo selectedFriend;
    private Dialog editDialog;
    private int selectedIndex;
    private ViewGroup container;
    /**
     * Static, so one instance is shared by every MyRiderActivity. initHttpClient creates it only
     * while it is still null.
     */
    public static b.c.a.e httpClient;

    /**
     * Entry whose delete request is in flight. The DeleteOrderResponseBean handler looks for it in
     * friends.
     */
    FriendInfo deletingFriend;
    /**
     * Certificate types passed to the add and edit dialogs. All start true, and
     * loadCertificateSupport sets a flag to true for each matching idcardType in the server reply:
     * "1" supportsIdCard, "2" supportsPassport, "3" supportsHkMacau, "4" supportsTaiwan, "5"
     * supportsOfficer, "6" supportsOther.
     */
    private boolean supportsIdCard = true;
    private boolean supportsOfficer = true;
    private boolean supportsOther = true;
    private boolean supportsPassport = true;
    private boolean supportsHkMacau = true;
    private boolean supportsTaiwan = true;


    private static final int REQUEST_CODE_CONTACTS = 10012;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rider);
        // Registering with EventBus before loadData matters because loadData sends the list
        // request whose reply arrives as an event. findViews and initData must run first because
        // loadData uses titleView, listView and the friends list.
        EventBus.getDefault().register(this);
        findViews();
        initData();
        loadData();
        bindListeners();
        setPageName("个人中心--常用乘车人");
    }

    @Override
    protected void findViews() {
        backLayout = (LinearLayout) findViewById(R.id.ll_tab_back);
        titleView = (TextView) findViewById(R.id.tv_head_title);
        listView = (ListView) findViewById(R.id.listview);
        addButton = (Button) findViewById(R.id.btn_add1);
        okButton = (Button) findViewById(R.id.btn_ok);
        emptyView = (ViewGroup) findViewById(R.id.rl_empty);
        contentContainer = (ViewGroup) findViewById(R.id.rl_content_container);
        container = (ViewGroup) findViewById(R.id.fl_container);
        // The header's right image acts as a second add button and is handled in onClick exactly
        // like addButton.
        rightHeadImage = (ImageView) findViewById(R.id.iv_head_right2);
        rightHeadImage.setVisibility(View.VISIBLE);
        rightHeadImage.setBackgroundResource(R.drawable.people_add);
    }

    @Override
    protected void initData() {
        friends = new ArrayList<FriendInfo>();
    }

    @Override
    protected void loadData() {
        titleView.setText(R.string.title_rider);
        // This activity is passed in three times. It implements the adapter's delete listener and
        // the contact and edit listener interfaces, whose callbacks are onDelete, onPickContact
        // and onEdit.
        adapter = new RiderListAdapter(friends, this, this, this);
        listView.setAdapter(adapter);
        // initHttpClient must run before loadCertificateSupport, which sends through httpClient.
        // The list request and the certificate query are sent one after the other without waiting,
        // and the query gets an empty station id.
        initHttpClient();
        loadFriends();
        loadCertificateSupport("");

    }

    private void initHttpClient() {
        // The first activity builds the shared client. Later instances reuse it and only call q()
        // again with the same two 25000 values.
        if (httpClient == null) {
            httpClient = b.c.a.e.a(this)
                    .d0(new a_2())
                    .e0(new d())
                    .Q(false)
                    .b0(true)
                    .Z(true)
                    .l0("Mozilla/5.0 (...)")
                    .k0(25000)
                    .O(25000)
                    .b();

        } else {
            httpClient.q()
                    .k0(25000)
                    .O(25000);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, so any OK result is read as a picked contact, with
        // user[0] as the name and user[1] as the phone. The two fields must already have been set
        // by onPickContact.
        if (resultCode == Activity.RESULT_OK) {
            String[] user = CommonUtils.getContactFromIntent(this, data);
            contactNameEdit.setText(user[0]);
            contactPhoneEdit.setText(user[1]);
        }
    }

    @Override
    protected void bindListeners() {
        backLayout.setOnClickListener(this);
        okButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        rightHeadImage.setOnClickListener(this);
    }

    /**
     * Serializes the bean to JSON with Gson, reads that JSON back as a string map, and appends
     * "&key=value" for each entry whose value is not null. The result keeps a leading "&": a map
     * {a=1, b=null} gives "&a=1". Values are appended as they are, without URL encoding.
     */
    private String buildQueryString(BaseRequestBean bean) {
        com.google.gson.Gson gson = new com.google.gson.Gson();
        String json = gson.toJson(bean);
        Map<String, String> map = (Map<String, String>) JsonUtils.fromJson(json, new com.google.gson.reflect.TypeToken<Map<String, String>>() {
        }.getType());
        StringBuffer urlParam = new StringBuffer();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            urlParam.append("&");
            urlParam.append(entry.getKey() + "=" + entry.getValue());
        }
        return urlParam.toString();
    }

    @Override
    public void onClick(View v) {
        if (v == backLayout) {
            finish();
        } else if (v == rightHeadImage || v == addButton) {
            LogUtils2.debug("----------------isSupportCard：" + supportsIdCard);
            LogUtils2.debug("---------------isSupportCardH：" + supportsOfficer);
            LogUtils2.debug("---------------isSupportCardW：" + supportsOther);
            LogUtils2.debug("---------------isSupportCardW：" + supportsPassport);
            LogUtils2.debug("---------------isSupportCardW：" + supportsHkMacau);
            LogUtils2.debug("---------------isSupportCardW：" + supportsTaiwan);
            // Passing null instead of an entry opens the dialog for a new rider. The six flags go
            // in the same order as in onEdit, and the confirm callback runs the duplicate checks
            // before anything is sent.
            addDialog = DialogFactory.showEditFriendDialog(this, null, this, new DialogCallbacks.FriendCallback() {

                @Override
                public void onConfirm(FriendInfo friend) {
                    validateNewFriend(friend);
                }
            }, supportsIdCard, supportsOfficer, supportsOther, supportsPassport, supportsHkMacau, supportsTaiwan);
            addDialog.setCanceledOnTouchOutside(true);
        }
    }

    /**
     * Rejects a new entry with a toast and leaves the dialog open when an existing entry has the
     * same certificate number and type, or the same mobile number. A duplicate needs both
     * certificate fields to match: number X under type "1" and the same X under type "2" both
     * pass. A null mobile skips the phone check.
     */
    protected void validateNewFriend(FriendInfo friend) {
        if (!StringUtils.isListEmpty(friends)) {
            for (FriendInfo f : friends) {
                if (f.getMfCertNo().equals(friend.getMfCertNo()) && f.getMfCertType().equals(friend.getMfCertType())) {
                    ToastUtils.showToast(this, getString(R.string.tip_idcard_repeat));
                    return;
                }
            }
        }
        if (!StringUtils.isListEmpty(friends) && friend.getMfMobile() != null) {
            for (FriendInfo f : friends) {
                if (friend.getMfMobile().equals(f.getMfMobile())) {
                    ToastUtils.showToast(this, getString(R.string.tip_phone_repeat));
                    return;
                }
            }
        }

        // The dialog is dismissed here rather than in the callback, so a rejected entry keeps the
        // dialog and its input.
        addDialog.dismiss();
        addFriend(friend);
    }

    /**
     * Sends the new entry with mfType "0" and no mfId. The reply is typed as
     * CancelOrderResponseBean, which routes it to that onEventMainThread overload, where success
     * reloads the whole list.
     */
    private void addFriend(FriendInfo friend) {
        showLoading("正在添加...");
        AddRiderRequestBean requestBean = new AddRiderRequestBean();
        requestBean.mfName = friend.getMfName();
        requestBean.mfMobile = friend.getMfMobile();
        requestBean.mfCertType = friend.getMfCertType();
        requestBean.mfCertNo = friend.getMfCertNo();
        requestBean.mfType = "0";
        requestBean.mfName = friend.getMfName();
        RequestManager.getInstance().sendRequest(HttpRequestTask.METHOD_POST, ApiUrls.getAddFriendUrl(), requestBean, CancelOrderResponseBean.class, this);
    }

    /**
     * Only mfId is filled in the request. The entry is stored in deletingFriend first so the
     * DeleteOrderResponseBean handler can check it against friends.
     */
    private void deleteFriend(FriendInfo friend) {
        deletingFriend = friend;
        showLoading("正在删除...");
        AddRiderRequestBean requestBean = new AddRiderRequestBean();
        requestBean.mfId = friend.getMfId();
        RequestManager.getInstance().sendRequest(HttpRequestTask.METHOD_POST, ApiUrls.getDeleteFriendUrl(), requestBean, DeleteOrderResponseBean.class, this);
    }

    // Asks the server which certificate types are supported; request and response are encrypted
    private void loadCertificateSupport(String stationId) {
        CertificateSupportRequestBean requestBean = new CertificateSupportRequestBean();
        requestBean.stationId = stationId;
        // The flattened string is encrypted with AppConstants.PUBLIC_KEY and sent as form field
        // "param", next to "encrypt_type" RSA and "terminalType" S1. If encryption throws, the
        // stack trace is printed and "param" carries a null value.
        String body = buildQueryString(requestBean);

        String jsonResult = null;
        try {
            jsonResult = ResponseDecryptor.encrypt(body, AppConstants.PUBLIC_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LinkedList<NameValuePair> formdatas = new LinkedList<NameValuePair>();
        formdatas.add(new NameValuePair("param", jsonResult));
        formdatas.add(new NameValuePair("encrypt_type", "RSA"));
        formdatas.add(new NameValuePair("terminalType", "S1"));
        b.c.a.k.a_2 req = new b.c.a.k.g(ApiUrls.getCertificateSupportsUrl()).i0(HttpMethods.Post).e0(new b.c.a.h.b_2<String>(true, false, true) {

            @Override
            public void x(String loginfo, b.c.a.l.b_2<String> e) {
                super.x(loginfo, e);
                try {
                    JSONObject jsonObject = new JSONObject(e.c());
                    String ss2 = jsonObject.getString("result");
                    String ss3 = ResponseDecryptor.decrypt(
                            ss2, AppConstants.PRIVATE_KEY);
                    JSONObject jsonObjec = new JSONObject(ss3);
                    int is_success = jsonObjec.getInt("is_success");
                    if (is_success == 1) {
                        com.google.gson.Gson gson = new com.google.gson.Gson();
                        List<CertificateSupportResponseBean> certificates = gson.fromJson(jsonObjec.getString("response"), new com.google.gson.reflect.TypeToken<List<CertificateSupportResponseBean>>() {
                        }.getType());
                        // An entry with idcardType "2" sets supportsPassport; codes outside "1" to
                        // "6" change nothing.
                        for (CertificateSupportResponseBean certificate : certificates) {
                            if (certificate.getIdcardType().equals("1")) {
                                supportsIdCard = true;
                            }
                            if (certificate.getIdcardType().equals("2")) {
                                supportsPassport = true;
                            }
                            if (certificate.getIdcardType().equals("3")) {
                                supportsHkMacau = true;
                            }
                            if (certificate.getIdcardType().equals("4")) {
                                supportsTaiwan = true;
                            }
                            if (certificate.getIdcardType().equals("5")) {
                                supportsOfficer = true;
                            }
                            if (certificate.getIdcardType().equals("6")) {
                                supportsOther = true;
                            }
                        }
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                dismissLoading();

            }

            @Override
            public void s(HttpException arg0, b.c.a.l.b_2<String> arg1) {
                super.s(arg0, arg1);
                dismissLoading();
                new com.litesuits.http.exception.a.a_2() {

                    @Override
                    protected void b(HttpClientException arg0, ClientException arg1) {
                        Toast.makeText(MyRiderActivity.this, arg1.chiReason, Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    protected void c(HttpNetException arg0, NetException arg1) {
                        Toast.makeText(MyRiderActivity.this, arg1.chiReason, Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    protected void d(HttpServerException arg0, ServerException arg1, com.litesuits.http.data.e arg2) {
                        Toast.makeText(MyRiderActivity.this, arg1.chiReason, Toast.LENGTH_SHORT).show();

                    }
                }.a(arg0);

            }
        });
        // formdatas is wrapped and set on the request before the request is handed to
        // httpClient.k.
        req


                .c0(new h(formdatas));
        httpClient.k(req);

    }


    /**
     * Works like addFriend but also sends mfId, naming the entry being changed. The reply type
     * RefundResponseBean routes it to its own handler, which reloads the list on success.
     */
    private void updateFriend(FriendInfo friend) {
        editingFriend = friend;
        showLoading("正在修改...");
        AddRiderRequestBean requestBean = new AddRiderRequestBean();
        requestBean.mfName = friend.getMfName();
        requestBean.mfMobile = friend.getMfMobile();
        requestBean.mfCertType = friend.getMfCertType();
        requestBean.mfCertNo = friend.getMfCertNo();
        requestBean.mfId = friend.getMfId();
        requestBean.mfType = "0";
        RequestManager.getInstance().sendRequest(HttpRequestTask.METHOD_POST, ApiUrls.getModifyFriendUrl(), requestBean, RefundResponseBean.class, this);
    }

    /**
     * Makes the whole container invisible while loading, and the MyRiderResponseBean handler later
     * shows either the list or the empty view. INVISIBLE keeps the container's layout space,
     * unlike GONE.
     */
    private void loadFriends() {
        hideContainer();
        showLoading("正在获取联系人...");
        RiderRequestBean requestBean = new RiderRequestBean();
        RequestManager.getInstance().sendRequest(HttpRequestTask.METHOD_POST, ApiUrls.getPullFriendUrl(), requestBean, MyRiderResponseBean.class, this);
    }


    /**
     * Each handler acts only when currentClass is MyRiderActivity, so replies of the same type
     * started by other screens are ignored. Success reloads the list from the server instead of
     * adding the entry locally; failure shows the server's error text if there is any.
     */
    public void onEventMainThread(CancelOrderResponseBean bean) {
        if (bean != null) {
            Class cls = bean.currentClass;
            if (cls == MyRiderActivity.class) {
                dismissLoading();
                if (bean.isSucess()) {
                    loadFriends();
                } else if (!StringUtils.isEmpty(bean.error)) {
                    ToastUtils.showToast(this, bean.error);
                }
            }
        }
    }

    /**
     * On success the list is reloaded only when deletingFriend is found in friends. Otherwise the
     * screen is left as it is.
     */
    public void onEventMainThread(DeleteOrderResponseBean bean) {
        if (bean != null) {
            Class cls = bean.currentClass;
            if (cls == MyRiderActivity.class) {
                dismissLoading();
                if (bean.isSucess()) {
                    if (deletingFriend != null && deletingFriend instanceof FriendInfo) {
                        if (friends.contains(deletingFriend)) {
                            if (StringUtils.isListEmpty(friends)) {
                                showEmptyView();
                            } else {
                                loadFriends();
                            }
                        }
                    }
                } else if (!StringUtils.isEmpty(bean.error)) {
                    ToastUtils.showToast(this, bean.error);
                }
            }
        }
    }

    public void onEventMainThread(RefundResponseBean bean) {
        if (bean != null) {
            Class cls = bean.currentClass;
            if (cls == MyRiderActivity.class) {
                dismissLoading();
                if (bean.isSucess()) {
                    loadFriends();
                } else if (!StringUtils.isEmpty(bean.error)) {
                    ToastUtils.showToast(this, bean.error);
                }
            }
        }
    }

    /**
     * Replaces the list contents on each successful reply: a reply of three entries after a list
     * of five leaves exactly three. An empty or missing friendList, or a failed reply, shows the
     * empty view instead.
     */
    public void onEventMainThread(MyRiderResponseBean response) {
        if (response != null) {
            Class cls = response.currentClass;
            if (cls == MyRiderActivity.class) {
                dismissLoading();
                if (response.isSucess()) {
                    friends.clear();
                    if (!StringUtils.isListEmpty(response.friendList)) {
                        friends.addAll(response.friendList);
                        adapter.notifyDataSetChanged();
                        showListView();
                    } else {
                        showEmptyView();
                    }
                } else {
                    showEmptyView();
                    if (!StringUtils.isEmpty(response.error)) {
                        ToastUtils.showToast(this, response.error);
                    }
                }
            }
        }
    }

    private void showListView() {
        container.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        contentContainer.setVisibility(View.VISIBLE);
        // The OK button is hidden whenever entries exist. showEmptyView leaves its visibility
        // untouched.
        okButton.setVisibility(View.GONE);
    }

    private void showEmptyView() {
        container.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.VISIBLE);
        contentContainer.setVisibility(View.GONE);
    }

    private void hideContainer() {
        container.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDelete(FriendInfo friend) {
        deleteFriend(friend);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, MyRiderActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Matches the register in onCreate, so replies that arrive after the screen closes are not
        // delivered to it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @PermissionSucceed(requestCode = REQUEST_CODE_CONTACTS)
    private void pickContact() {
        startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 0);
    }

    @PermissionFail(requestCode = REQUEST_CODE_CONTACTS)
    private void showContactPermissionTip() {
        Toast.makeText(this, "请去设置打开读取了联系人权限！", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPickContact(EditText phoneEdit, EditText nameEdit) {
        // The dialog's two fields are saved before the permission request because the picked
        // contact is written into them later, in onActivityResult.
        contactPhoneEdit = phoneEdit;
        contactNameEdit = nameEdit;
        PermissionRequest.withActivity(MyRiderActivity.this)//
                .setRequestCode(REQUEST_CODE_CONTACTS)//
                .setPermissions(Manifest.permission.READ_CONTACTS)//
                .execute();

    }

    @Override
    public void onEdit(final int i) {
        FriendInfo friend = friends.get(i);
        selectedFriend = friend;
        selectedIndex = i;
        editDialog = DialogFactory.showEditFriendDialog(this, friend, this, new DialogCallbacks.FriendCallback() {

            @Override
            public void onConfirm(FriendInfo friend) {
                if (checkAndUpdateFriend(friend)) {
                    editDialog.dismiss();
                }
            }
        }, supportsIdCard, supportsOfficer, supportsOther, supportsPassport, supportsHkMacau, supportsTaiwan);
        editDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Uses the same duplicate rules as validateNewFriend, but skips entries with the edited
     * entry's mfId so it never clashes with itself. A null or empty mobile skips the phone check.
     * Example: editing id 1 and keeping its own certificate passes, while entering the certificate
     * number and type of id 2 shows the toast and returns false. Returns true only after
     * updateFriend has sent the request.
     */
    protected boolean checkAndUpdateFriend(FriendInfo friend) {
        for (FriendInfo f : friends) {
            if (!f.getMfId().equals(friend.getMfId())) {
                if (f.getMfCertNo().equals(friend.getMfCertNo()) && f.getMfCertType().equals(friend.getMfCertType())) {
                    ToastUtils.showToast(this, getString(R.string.tip_idcard_repeat));
                    return false;
                }
            }
        }
        if (!StringUtils.isListEmpty(friends) && friend.getMfMobile() != null) {
            for (FriendInfo f : friends) {
                if (!f.getMfId().equals(friend.getMfId())) {
                    if (!StringUtils.isEmpty(friend.getMfMobile())) {
                        if (friend.getMfMobile().equals(f.getMfMobile())) {
                            ToastUtils.showToast(this, getString(R.string.tip_phone_repeat));
                            return false;
                        }
                    }
                }
            }
        }
        updateFriend(friend);
        return true;
    }

}
