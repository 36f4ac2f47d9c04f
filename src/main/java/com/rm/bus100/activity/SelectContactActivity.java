/*
 * Lets the user pick passengers for a ticket from their saved riders, add or edit riders, and
 * return the picked list to the calling screen. Start-up reads the limit, the preselected riders
 * and the fare list from the intent. It then builds PassengerSelectAdapter over the contacts and
 * checkedContacts lists, asks BusApiClient for the riders, and posts an encrypted request for the
 * supported certificate types. Rider lists, edits and other server replies come back as EventBus
 * events in the onEventMainThread methods, which rebuild contacts and reload the list. The six
 * flag fields taken from the certificate reply decide which certificate types the add and edit
 * dialogs offer.
 */
package com.rm.bus100.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rm.bus100.listener.ContactActionListener;
import com.rm.bus100.listener.ContactCheckListener;
import b.c.a.g.a.a_2;
import b.c.a.k.g;

import com.ecx.bus.R;
import com.google.gson.reflect.TypeToken;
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
import com.rm.bus100.adapter.PassengerSelectAdapter;
import com.rm.bus100.app.AppEnvironment;
import com.rm.bus100.app.BusApiClient;
import com.rm.bus100.entity.ContactInfo;
import com.rm.bus100.entity.FriendInfo;
import com.rm.bus100.entity.PriceInfo;
import com.rm.bus100.entity.request.AddRiderRequestBean;
import com.rm.bus100.entity.request.BaseRequestBean;
import com.rm.bus100.entity.request.CertificateSupportRequestBean;
import com.rm.bus100.entity.request.CertificateSupportResponseBean;
import com.rm.bus100.entity.response.CancelOrderResponseBean;
import com.rm.bus100.entity.response.ModifyUserInfoResponseBean;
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
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtils;
import com.rm.bus100.utils.crypto.ResponseDecryptor;
import com.rm.bus100.utils.request.HttpRequestTask;
import com.rm.bus100.utils.request.RequestManager;
import com.rm.bus100.view.DialogFactory;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/*
选择乘车人
 */

public class SelectContactActivity extends BaseActivity implements View.OnClickListener, ContactCheckListener, DialogCallbacks.InsureListener, ContactActionListener {
    private EditText nameEdit, idEdit;
    private ListView listView;
    private TextView titleView, alreadyPersonMostView;
    private ImageView imageView;
    private LinearLayout back1;
    private Button btnAdd, btnOK;
    private ViewGroup emptyView, mainView;

    private PassengerSelectAdapter adapter;
    private Dialog addDialog, editDialog;
    /**
     * Static, so the client built once in initHttpClient is shared by every instance of this
     * screen; requestCertSupport needs it set before it runs.
     */
    public static b.c.a.e httpClient;

    /**
     * Most riders the adapter lets the user select; taken from the LIMIT_NUMBER extra, and 0 when
     * that extra is missing.
     */
    private int limitNumber;
    private List<ContactInfo> contacts = new ArrayList<>();//游客身份信息
    /**
     * Riders already chosen by the caller; the adapter restores these checks after each list load,
     * and the CancelOrderResponseBean handler refills it from the current checks before reloading.
     */
    private List<ContactInfo> checkedContacts = new ArrayList<>();
    /**
     * Fare types; a rider's ticket type is the name at prices.get(index), where index comes from
     * AppEnvironment.cache, so this list must not be empty once riders load.
     */
    private List<PriceInfo> prices;
    private String promptStr = "";
    private String stationId;
    private String isChecked;
    private FriendInfo friendInfo;
    /**
     * Certificate-type switches passed in this order to both edit dialogs; they stay all true
     * unless a successful certificate reply arrives.
     */
    private boolean flag1 = true, flag2 = true, flag3 = true, flag4 = true, flag5 = true, flag6 = true;
    private static final int REQUEST_CONTACTS = 10012;
    private ContactInfo selectedContact;
    private ContactInfo pendingContact;

    /**
     * Called through the annotation when READ_CONTACTS is refused for REQUEST_CONTACTS; it only
     * tells the user to enable the permission in settings.
     */
    @PermissionFail(requestCode = REQUEST_CONTACTS)
    private void showContactsPermissionDenied() {
        Toast.makeText(this, "请去设置打开读取了联系人权限！", Toast.LENGTH_LONG).show();
    }

    /**
     * Runs through the annotation once the permission request from onPickContact succeeds; the
     * picked contact comes back in onActivityResult, which does not check the request code 0 used
     * here.
     */
    @PermissionSucceed(requestCode = REQUEST_CONTACTS)
    private void pickContact() {
        // 启动系统联系人选择页面。
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, 0);
    }

    /**
     * Shows a loading dialog and asks for the saved riders of the station; the reply arrives as
     * MyRiderResponseBean, whose handler hides the dialog.
     */
    private void requestLoadRiders(String stationId) {
        onBeforeLoadRiders();
        showLoading("正在获取乘车人列表");
        BusApiClient.getInstance().queryMyRiders(this, stationId);//查询常用乘车人列表
    }

    /**
     * Builds the shared client only on first use; later instances keep it and only re-apply the
     * same 25 * 1000 values through q().
     */
    private void initHttpClient() {
        if (httpClient == null) {
            httpClient = b.c.a.e.a(this).d0(new a_2()).e0(new d())
                    .Q(false).b0(true)
                    .Z(true).l0("Mozilla/5.0 (...)")
                    .k0(25 * 1000).O(25 * 1000)
                    .b();
        } else {
            httpClient.q().k0(25 * 1000).O(25 * 1000);
        }
    }

    //转换成键值对字符串
    private String toFormParams(BaseRequestBean bean) {
        String jsonStr = new com.google.gson.Gson().toJson(bean);
        Map<String, String> map = (Map<String, String>) JsonUtils.fromJson(jsonStr, new TypeToken<Map<String, String>>() {
        }.getType());

        StringBuffer sb = new StringBuffer();
        Set<Map.Entry<String, String>> set = map.entrySet();
        for (Map.Entry<String, String> entry : set) {
            if (entry.getValue() == null) {
                continue;
            }
            sb.append("&");
            sb.append(entry.getKey() + "=" + entry.getValue());
        }
        return sb.toString();
    }

    //添加常用乘车人
    private void addFriend(FriendInfo friend) {
        showLoading(getString(R.string.data_loading));
        BusApiClient.getInstance().addRider(this, friend);
    }

    //获取证件支持的类型
    private void requestCertSupport(String stationId) {
        CertificateSupportRequestBean bean = new CertificateSupportRequestBean();
        bean.stationId = stationId;
        String bizContent = toFormParams(bean);

        String responsecontent = null;// 加密后的字符串
        try {
            // If encryption throws, the stack trace is printed and responsecontent stays null, and
            // that null is what goes into param.
            responsecontent = ResponseDecryptor.encrypt(bizContent, AppConstants.PUBLIC_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LinkedList<NameValuePair> list = new LinkedList<>();
        list.add(new NameValuePair("param", responsecontent));
        list.add(new NameValuePair("encrypt_type", "RSA"));
        list.add(new NameValuePair("terminalType", "S1"));
        g request = (g) new g(ApiUrls.getCertificateSupportsUrl())// 请求的url
                .i0(HttpMethods.Post).e0(new b.c.a.h.b_2<String>(true, false, true) {//接收response返回的String
                    @Override
                    public void x(String url, b.c.a.l.b_2<String> res) {
                        super.x(url, res);
                        try {
                            String jsonResult = new JSONObject(res.c()).getString("result");
                            String responsecontent = null;// 解密后的字符串
                            //rsa解密
                            responsecontent = ResponseDecryptor.decrypt(jsonResult, AppConstants.PRIVATE_KEY);
                            com.orhanobut.logger.b_2.g(responsecontent);
                            JSONObject jsonObject = new JSONObject(responsecontent);
                            int isSuccess = jsonObject.getInt("is_success");
                            if (isSuccess == 1) {
                                String response = jsonObject.getString("response");
                                List<CertificateSupportResponseBean> list = new com.google.gson.Gson().fromJson(response, new TypeToken<List<CertificateSupportResponseBean>>() {
                                }.getType());
                                // Clears every flag first so that only the types named in the
                                // reply are offered; an empty list therefore turns all six off.
                                flag1 = flag2 = flag3 = flag4 = flag5 = flag6 = false;
                                // Maps idcardType codes to flags: 1 to flag1, 2 to flag4, 3 to
                                // flag5, 4 to flag6, 5 to flag2 and 6 to flag3, and other codes
                                // change nothing. For example, a reply with codes 1 and 5 leaves
                                // flag1 and flag2 on and the other four off.
                                for (CertificateSupportResponseBean bean : list) {
                                    if (bean.getIdcardType().equals("1")) {
                                        flag1 = true;
                                    }
                                    if (bean.getIdcardType().equals("2")) {
                                        flag4 = true;
                                    }
                                    if (bean.getIdcardType().equals("3")) {
                                        flag5 = true;
                                    }
                                    if (bean.getIdcardType().equals("4")) {
                                        flag6 = true;
                                    }
                                    if (bean.getIdcardType().equals("5")) {
                                        flag2 = true;
                                    }
                                    if (bean.getIdcardType().equals("6")) {
                                        flag3 = true;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Reached after the try block whether parsing succeeded or failed, so the
                        // loading dialog always closes on this path.
                        hideLoading();
                    }

                    @Override
                    public void s(HttpException e, b.c.a.l.b_2<String> res) {//请求失败
                        super.s(e, res);
                        hideLoading();
                        new com.litesuits.http.exception.a.a_2() {
                            @Override
                            protected void b(HttpClientException e, ClientException cle) {
                                Toast.makeText(SelectContactActivity.this, cle.chiReason, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            protected void c(HttpNetException e, NetException nte) {
                                Toast.makeText(SelectContactActivity.this, nte.chiReason, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            protected void d(HttpServerException e, ServerException se, com.litesuits.http.data.e resp) {
                                Toast.makeText(SelectContactActivity.this, se.chiReason, Toast.LENGTH_SHORT).show();
                            }

                        }.a(e);
                    }
                });
        // Attaches the three name/value pairs before the request is handed to httpClient.
        request.c0(new b.c.a.k.h.h(list));// 添加参数
        httpClient.k(request);// 执行请求
    }

    //修改常用乘车人信息
    private void modifyRider(FriendInfo friend) {
        pendingContact = new ContactInfo(friend);
        showLoading("修改常用乘车人");
        AddRiderRequestBean bean = new AddRiderRequestBean();
        bean.mfName = friend.getMfName();
        bean.mfMobile = friend.getMfMobile();
        bean.mfCertType = friend.getMfCertType();
        bean.mfCertNo = friend.getMfCertNo();
        bean.mfId = friend.getMfId();
        bean.mfType = "0";
        RequestManager.getInstance().sendRequest(HttpRequestTask.METHOD_POST, ApiUrls.getModifyFriendUrl(), bean, RefundResponseBean.class, this);
    }

    /**
     * INVISIBLE rather than GONE keeps the layout space of both containers while they are swapped.
     */
    private void showContent() {
        emptyView.setVisibility(View.INVISIBLE);
        mainView.setVisibility(View.VISIBLE);
    }

    private void showEmpty() {
        emptyView.setVisibility(View.VISIBLE);
        mainView.setVisibility(View.INVISIBLE);
    }

    // 加载乘车人列表之前调用，目前无操作
    private void onBeforeLoadRiders() {
    }

    @Override
    protected void initData() {
        limitNumber = this.getIntent().getIntExtra("LIMIT_NUMBER", 0);//乘车人数量
        promptStr = getIntent().getStringExtra("promptStr");
        checkedContacts.clear();
        // The caller must send mCheckedContactInfos as a list of ContactInfo, because addAll
        // receives the extra directly.
        checkedContacts.addAll((List<ContactInfo>) getIntent().getSerializableExtra("mCheckedContactInfos"));//已选乘车人名单
        prices = (List<PriceInfo>) getIntent().getSerializableExtra("prices");
        isChecked = getIntent().getStringExtra("is_checked");

    }

    /**
     * Used for new riders. It rejects a friend whose certificate number and type, or else whose
     * mobile, matches any loaded contact, toasts the reason and leaves addDialog open so the input
     * can be corrected. Only a friend that passes both checks closes the dialog and is sent.
     */
    protected void checkFriendDuplicate(final FriendInfo friend) {
        if (!StringUtils.isListEmpty(contacts)) {
            for (ContactInfo contact : contacts) {
                if (contact.isSameCertNO(friend.getMfCertNo(), friend.getMfCertType())) {
                    ToastUtils.showToast(this, getString(R.string.tip_idcard_repeat));
                    return;
                }
            }
        }

        // A null mobile skips the phone check entirely.
        if (!StringUtils.isListEmpty(contacts) && friend.getMfMobile() != null) {
            for (ContactInfo contact : contacts) {
                if (friend.getMfMobile().equals(contact.getTckMobile())) {
                    ToastUtils.showToast(this, getString(R.string.tip_phone_repeat));
                    return;
                }
            }
        }
        addDialog.dismiss();
        addFriend(friend);

    }

    @Override
    protected void initListeners() {
        back1.setOnClickListener(this);
        btnOK.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        imageView.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Flips the check for the tapped row; checkedMap needs an entry for every
                // position, because a missing entry cannot be unboxed for the negation.
                adapter.checkedMap.put(position, !adapter.checkedMap.get(position));
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void initViews() {
        back1 = (LinearLayout) findViewById(R.id.ll_tab_back);
        titleView = (TextView) findViewById(R.id.tv_head_title);
        alreadyPersonMostView = (TextView) findViewById(R.id.tv_already_person_most);
        findViewById(R.id.tv_head_right).setVisibility(View.GONE);
        imageView = (ImageView) findViewById(R.id.iv_head_right2);
        imageView.setVisibility(View.VISIBLE);
        imageView.setBackgroundResource(R.drawable.people_add);
        listView = (ListView) findViewById(R.id.listview);
        btnAdd = (Button) findViewById(R.id.btn_add1);
        btnOK = (Button) findViewById(R.id.btn_ok);
        emptyView = (ViewGroup) findViewById(R.id.rl_empty);
        mainView = (ViewGroup) findViewById(R.id.rl_content_container);
    }

    @Override
    protected void initContent() {
        titleView.setText(getString(R.string.choose_ride));
        // Needs alreadyPersonMostView and btnOK from initViews, and the limit, prompt and prices
        // from initData, which is why onCreate calls them in that order.
        adapter = new PassengerSelectAdapter(contacts, checkedContacts, this, limitNumber, promptStr, alreadyPersonMostView, btnOK, this, prices, this);
        listView.setAdapter(adapter);
        // stationId must already be set; onCreate reads it before calling initContent.
        requestLoadRiders(stationId);
    }

    @Override
    public void onCheckChanged(int position, boolean isChecked) {
    }

    @Override
    public void onTicketTypeClick(final int position, final TextView view) {
        DialogFactory.showTicketTypeDialog(SelectContactActivity.this, contacts.get(position).getTckType(), prices, new DialogCallbacks.TicketTypeCallback() {
            @Override
            public void onSelected(int index) {
                AppEnvironment.cache.put(contacts.get(position).getId(), index);
                contacts.get(position).setTckType(prices.get(index).getTckTypeName());
                view.setText(prices.get(index).getTckTypeName());
            }
        });
    }

    @Override
    public void onEdit(int position) {
        selectedContact = contacts.get(position);
        //编辑dialog
        friendInfo = new FriendInfo(contacts.get(position));
        editDialog = DialogFactory.showEditFriendDialog(this, friendInfo, this, new DialogCallbacks.FriendCallback() {
            @Override
            public void onConfirm(FriendInfo friend) {
                if (validateFriend(friend))
                    editDialog.dismiss();
            }
        }, flag1, flag2, flag3, flag4, flag5, flag6);
        editDialog.setCanceledOnTouchOutside(true);

    }

    /**
     * Works like checkFriendDuplicate but skips the contact whose id equals mfId, so a rider
     * keeping its own certificate or mobile passes. On success it sends modifyRider and returns
     * true; otherwise it toasts and returns false. For example, editing rider 7 with rider 7's own
     * mobile passes, while using rider 9's mobile fails.
     */
    protected boolean validateFriend(FriendInfo f) {

        if (!StringUtils.isListEmpty(contacts)) {
            for (ContactInfo contact : contacts) {
                if (contact.getId().equals(f.getMfId())) {
                    continue;
                }
                if (contact.isSameCertNO(f.getMfCertNo(), f.getMfCertType())) {
                    ToastUtils.showToast(this, getString(R.string.tip_idcard_repeat));
                    return false;
                }

            }
        }

        if (!StringUtils.isListEmpty(contacts) && f.getMfMobile() != null) {
            for (ContactInfo contact : contacts) {
                if (contact.getId().equals(f.getMfId())) {
                    continue;
                }
                if (f.getMfMobile().equals(contact.getTckMobile())) {
                    ToastUtils.showToast(this, getString(R.string.tip_phone_repeat));
                    return false;
                }
            }
        }
        modifyRider(f);
        return true;
    }

    @Override
    public void onPickContact(EditText nameEdit, EditText idEdit) {
        this.nameEdit = nameEdit;
        this.idEdit = idEdit;
        // 申请读取联系人权限
        PermissionRequest.withActivity(this).setRequestCode(REQUEST_CONTACTS).setPermissions("android.permission.READ_CONTACTS").execute();
    }

    @Override
    public void removeContact(int position) {

    }

    @Override
    public void copyContact(int position) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick fills the fields: element 0 of the returned array goes into
        // idEdit and element 1 into nameEdit, and a cancelled pick leaves both unchanged.
        if (resultCode == RESULT_OK) {
            String[] infos = CommonUtils.getContactFromIntent(this, data);
            idEdit.setText(infos[0]);
            nameEdit.setText(infos[1]);
        }
    }

    @Override
    public void showInsureProtocol() {

    }

    @Override
    public void onClick(View v) {
        if (v == back1) {
            finish();
        } else if (v == btnOK) {
            // Rejects the selection when two riders share a mobile and both have isSendMsg set.
            // Pairs where either rider has no mobile, or where either has isSendMsg false, are
            // skipped. For example, two riders with the same number pass if only one of them sends
            // messages.
            List<ContactInfo> mData = adapter.getSelectedContacts();
            boolean ifrepeat = false;
            if (!StringUtils.isListEmpty(mData) && mData.size() > 1) {
                for (int i = 0; i < mData.size() - 1; i++) {
                    for (int j = mData.size() - 1; j > i; j--) {
                        ContactInfo contactInfo2 = mData.get(j);
                        ContactInfo contactInfo1 = mData.get(i);
                        if (StringUtils.isEmpty(contactInfo1.getTckMobile()) || StringUtils.isEmpty(contactInfo2.getTckMobile()))
                            continue;
                        boolean beSendMsg1 = contactInfo1.isSendMsg;
                        boolean beSendMsg2 = contactInfo2.isSendMsg;
                        if (beSendMsg1 && beSendMsg2) {
                            if (contactInfo1.getTckMobile().equals(contactInfo2.getTckMobile())) {
                                ifrepeat = true;
                                break;
                            }
                        }

                    }
                }
            }
            if (ifrepeat) {
                ToastUtils.showToast(this, "乘车人手机号重复");
                return;
            }
            Intent intent = new Intent();
            // Hands the selected riders back under mContacts with RESULT_OK.
            intent.putExtra("mContacts", (Serializable) adapter.getSelectedContacts());
            setResult(RESULT_OK, intent);
            finish();
        } else if ((v == imageView) || (v == btnAdd)) {
            // Both the header icon and the add button open an empty edit dialog, which offers the
            // certificate types allowed by the flags at that moment.
            addDialog = DialogFactory.showEditFriendDialog(this, null, this, new DialogCallbacks.FriendCallback() {
                @Override
                public void onConfirm(FriendInfo friend) {
                    checkFriendDuplicate(friend);
                }
            }, flag1, flag2, flag3, flag4, flag5, flag6);
            addDialog.setCanceledOnTouchOutside(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_contact);
        // Registered before initContent, so the rider reply triggered by requestLoadRiders can be
        // delivered; it is unregistered in onDestroy.
        EventBus.getDefault().register(this);
        // Read before the init calls because initContent passes it to requestLoadRiders.
        stationId = getIntent().getStringExtra("stationId");

        initViews();
        initData();
        initContent();
        initListeners();
        setPageName(getString(R.string.user_ride));


        // The client must exist before requestCertSupport hands it the request.
        initHttpClient();
        requestCertSupport(stationId);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //查询我的乘车人
    public void onEventMainThread(MyRiderResponseBean event) {
        if (event != null && SelectContactActivity.class == event.currentClass) {
            hideLoading();
            if (event.isSucess()) {
                if (!StringUtils.isListEmpty(event.friendList)) {
                    contacts.clear();
                    for (FriendInfo rider : event.friendList) {
                        ContactInfo ci = new ContactInfo(rider);
                        contacts.add(ci);
                        if (!AppEnvironment.cache.containsKey(ci.getId())) {
                            ci.setTckType(prices.get(0).getTckTypeName());
                            AppEnvironment.cache.put(ci.getId(), 0);
                        } else {
                            // For example, a cached index of 2 sets the ticket type to the name at
                            // prices.get(2), so the cached index must still fall within prices.
                            ci.setTckType(prices.get(AppEnvironment.cache.get(ci.getId())).getTckTypeName());
                        }
                    }
                    adapter.restoreSelection(limitNumber, checkedContacts);
                    adapter.notifyDataSetChanged();
                    showContent();
                } else {
                    showEmpty();
                }

            } else {
                showEmpty();
                if (!StringUtils.isEmpty(event.error)) {
                    ToastUtils.showToast(this, event.error);
                }
            }

        }
    }

    /**
     * Handles every such event without the currentClass check used by the other handlers: it hides
     * loading, reloads the riders, and toasts only on success.
     */
    public void onEventMainThread(ModifyUserInfoResponseBean event) {
        Log.e("aaa", "event.error:" + event.error);
        hideLoading();
        requestLoadRiders(stationId);
        if (event.isSucess()) {
            ToastUtils.showToast(this, getString(R.string.change_rider_success));
        }
    }

    /**
     * On success, it first copies the rows checked in adapter.checkedMap into checkedContacts so
     * the reload can restore them, then reloads; on failure it only toasts the error.
     */
    public void onEventMainThread(CancelOrderResponseBean event) {
        if (event != null && SelectContactActivity.class == event.currentClass) {
            hideLoading();
            if (event.isSucess()) {
                checkedContacts.clear();
                for (int i = 0; i < adapter.checkedMap.size(); i++) {
                    if (adapter.checkedMap.get(i)) {
                        checkedContacts.add(adapter.contacts.get(i));
                    }
                }
                requestLoadRiders(stationId);
            } else {
                if (!StringUtils.isEmpty(event.error)) {
                    ToastUtils.showToast(this, event.error);
                }
            }

        }
    }
    //修改乘车人
    public void onEventMainThread(RefundResponseBean event) {
        if (event != null && SelectContactActivity.class == event.currentClass) {
            hideLoading();
            if (event.isSucess()) {
                requestLoadRiders(stationId);
            } else {
                if (!StringUtils.isEmpty(event.error)) {
                    ToastUtils.showToast(this, event.error);
                }
            }

        }
    }
}
