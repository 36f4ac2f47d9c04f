/*
 * Shows the details of one passenger ticket as a page, built from a ContactInfo passed in through
 * the arguments Bundle. newInstance packs the page position and the contact into the arguments,
 * and onCreate unpacks them. onViewCreated then runs initViews, bindTicket and setupListeners in
 * that order: bindTicket writes to view fields that only initViews assigns, and initViews itself
 * reads the contact. bindTicket picks one display state from the orderStateNew and orderStatus
 * codes, toggles which containers are visible, and draws a barcode when an electronic ticket code
 * exists. The inflated root view is kept in a field and reused when the view is created again.
 */
package com.rm.bus100.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ecx.bus.R;
import com.rm.bus100.app.AppEnvironment;
import com.rm.bus100.entity.ContactInfo;
import com.rm.bus100.entity.OrderChangeTicketInfo;
import com.rm.bus100.utils.BarcodeUtils;
import com.rm.bus100.utils.PriceUtils;
import com.rm.bus100.utils.ScreenUtils;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.view.DialogFactory;

public class TicketDetailFragment extends BaseFragment implements View.OnClickListener {

    public static final String KEY_MID = "BUNDLE_MID";
    public static final String KEY_CURRENT_PAGE = "BUNDLE_CURRENTPAGE";

    private View rootView;
    private TextView seatText;
    private TextView gateText;
    private TextView phoneText;
    private TextView idCardText;
    private TextView ticketTypeText;
    private TextView nameText;
    private TextView barContentText;
    private TextView ticketingText;
    private ImageView barImage;

    /**
     * Holds the last barcode bitmap drawn into barImage; it is replaced each time bindTicket
     * builds a new one.
     */
    private Bitmap qrBitmap;

    private ViewGroup changeContainer;
    private TextView barStatusText;
    private TextView notBarTipText;
    private TextView changeText;
    private ViewGroup noBarView;
    private ViewGroup noBarContainer;
    private ViewGroup hasBarContainer;
    private ImageView closeImage;
    private LinearLayout contentLayout;
    private TextView moneyText;
    private RelativeLayout insureIdLayout;
    private RelativeLayout insureCompanyLayout;
    private TextView insureIdText;
    private TextView insurCompanyText;
    /**
     * Passenger and ticket data read from the arguments in onCreate; initViews and bindTicket both
     * read it, so it must be set before onViewCreated runs.
     */
    private ContactInfo contact;

    /**
     * Page index from the arguments; it stays -1 only until onCreate reads it.
     */
    private int position = -1;

    /**
     * 绑定票
     */
    private void bindTicket() {
        // Name, phone, ID number and ticket type are filled in for every state; the phone and
        // certificate number first go through the StringUtils formatters.
        this.nameText.setText(contact.getTckName());
        this.phoneText.setText(StringUtils.formatPhone(contact.getTckMobile()));
        idCardText.setText(StringUtils.formatCertNo(contact.getCertNO()));
        ticketTypeText.setText(contact.getTckType());

        // The price format is fetched once and reused by the rebooking branch below, which
        // overwrites this text with the changed ticket's price.
        String moneyFmt = getString(R.string.fmt_price);
        // The price row appears only when the contact's from field equals "VALUE_FROM_TRAVEL"; any
        // other value, including null, hides it.
        if ("VALUE_FROM_TRAVEL".equals(contact.from)) {
            moneyText.setVisibility(View.VISIBLE);
            moneyText.setText(String.format(moneyFmt, PriceUtils.formatPrice(contact.getPrice())));
        } else {
            moneyText.setVisibility(View.GONE);
        }
        //default gone
        closeImage.setVisibility(View.GONE);

        // The chain tests orderStateNew before orderStatus, so the first match wins: orderStateNew
        // "4" with orderStatus "P2" shows the electronic ticket, while an unmatched orderStateNew
        // such as "9" with orderStatus "P2" falls through to the waiting state. When both codes
        // are empty, no branch runs and the layout keeps its default visibility.
        if (StringUtils.isEmpty(contact.orderStateNew) && StringUtils.isEmpty(contact.orderStatus)) {
            // no state known, nothing more to show
        } else if ("0".equals(contact.orderStateNew) || "P1".equals(contact.orderStatus)) {
            // State "0" or "P1" fills seat and gate in the no-barcode panel but leaves the status
            // text, tip and ticketing label as the layout defines them.
            hasBarContainer.setVisibility(View.GONE);
            noBarContainer.setVisibility(View.VISIBLE);
            if (StringUtils.isEmpty(contact.getSeatNO())) {
                seatText.setText("");
            } else {
                this.seatText.setText(contact.getSeatNO());
            }
            if (StringUtils.isEmpty(contact.getCheckPort())) {
                gateText.setText("");
            } else {
                gateText.setText(contact.getCheckPort());
            }
        } else if ("1".equals(contact.orderStateNew)) {
            // State "1" shows only the ticketing label, blanks seat and gate, and hides the detail
            // content layout.
            noBarView.setVisibility(View.GONE);
            noBarContainer.setVisibility(View.VISIBLE);
            hasBarContainer.setVisibility(View.GONE);
            notBarTipText.setVisibility(View.GONE);
            ticketingText.setVisibility(View.VISIBLE);
            seatText.setText("");
            contentLayout.setVisibility(View.GONE);
            gateText.setText("");
        } else if ("2".equals(contact.orderStateNew)) {
            //出票失败：正在退款
            closeImage.setVisibility(View.VISIBLE);
            noBarView.setVisibility(View.VISIBLE);
            noBarContainer.setVisibility(View.VISIBLE);
            hasBarContainer.setVisibility(View.GONE);
            ticketingText.setVisibility(View.GONE);
            barStatusText.setText("出票失败");
            notBarTipText.setVisibility(View.VISIBLE);
            seatText.setText("");
            gateText.setText("");
            notBarTipText.setText("正在退款...");
            // The refunding tip gets its own colour, parsed from a hex string, which differs from
            // the refunded case below.
            notBarTipText.setTextColor(Color.parseColor("#FF9933"));
        } else if ("3".equals(contact.orderStateNew)) {
            //出票失败：已退款
            closeImage.setVisibility(View.VISIBLE);
            noBarView.setVisibility(View.VISIBLE);
            noBarContainer.setVisibility(View.VISIBLE);
            hasBarContainer.setVisibility(View.GONE);
            ticketingText.setVisibility(View.GONE);
            barStatusText.setText("出票失败");
            notBarTipText.setVisibility(View.VISIBLE);
            seatText.setText("");
            gateText.setText("");
            notBarTipText.setText("已退款");
            notBarTipText.setTextColor(0xFF838383);
        } else if ("4".equals(contact.orderStateNew)) {
            //电子票
            closeImage.setVisibility(View.GONE);
            // An electronic ticket fills seat and gate from the contact, or leaves them blank when
            // empty. statusNew then decides between the refunded, no-code, barcode and rebooked
            // displays.
            if (StringUtils.isEmpty(contact.getSeatNO())) {
                seatText.setText("");
            } else {
                this.seatText.setText(contact.getSeatNO());
            }
            if (StringUtils.isEmpty(contact.getCheckPort())) {
                gateText.setText("");
            } else {
                gateText.setText(contact.getCheckPort());
            }
            // statusNew "1" shows the refunded panel and skips the rebooking check, because that
            // check sits only in the else branch.
            if ("1".equals(contact.getStatusNew())) {//退款
                barStatusText.setText("已退票");
                closeImage.setVisibility(View.GONE);
                noBarView.setVisibility(View.VISIBLE);
                noBarContainer.setVisibility(View.VISIBLE);
                hasBarContainer.setVisibility(View.GONE);
                notBarTipText.setVisibility(View.GONE);
                ticketingText.setVisibility(View.GONE);
            } else {
                String qrcode = contact.getQrCode();
                // An empty QR code string means there is nothing to draw, so the same
                // no-electronic-ticket panel as the failure path is shown.
                if (StringUtils.isEmpty(qrcode)) {
                    barStatusText.setText("无电子票");
                    closeImage.setVisibility(View.GONE);
                    noBarView.setVisibility(View.VISIBLE);
                    noBarContainer.setVisibility(View.VISIBLE);
                    hasBarContainer.setVisibility(View.GONE);
                    notBarTipText.setVisibility(View.GONE);
                    ticketingText.setVisibility(View.GONE);
                } else {
                    noBarContainer.setVisibility(View.GONE);
                    hasBarContainer.setVisibility(View.VISIBLE);
                    try {
                        StringBuffer buffer = new StringBuffer();
                        // Splitting on the empty pattern breaks the code into single characters,
                        // and each one is appended after a space, so the text under the barcode
                        // shows the characters spaced apart.
                        String[] strs = contact.getQrCode().split("");
                        for (int i1 = 0; i1 < strs.length; i1++) {
                            buffer.append(" " + strs[i1]);
                        }
                        barContentText.setText(buffer);

                        // Barcode width is the screen width less 300 px, so a 1080 px screen gives
                        // 780 px. Height is 200 dp converted to pixels, and the final false
                        // argument is passed straight to BarcodeUtils.
                        int width = AppEnvironment.screenWidth - 300;
                        this.qrBitmap = BarcodeUtils.createBarcodeBitmap(getActivity(), contact.getQrCode(), width, ScreenUtils.dp2px(getActivity(), 200.0F), false);
                        barImage.setImageBitmap(qrBitmap);
                        // Tapping the barcode opens a dialog built from the full QR code string.
                        barImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogFactory.showQrCodeDialog(getActivity(), contact.getQrCode(), false);
                            }
                        });
                    } catch (Exception e) {
                        // barcode could not be built: show as no e-ticket
                        barStatusText.setText("无电子票");
                        // Any exception while building the barcode lands here, so the spaced text
                        // may already be set even though the no-barcode panel is what is shown.
                        closeImage.setVisibility(View.GONE);
                        noBarView.setVisibility(View.VISIBLE);
                        noBarContainer.setVisibility(View.VISIBLE);
                        hasBarContainer.setVisibility(View.GONE);
                        notBarTipText.setVisibility(View.GONE);
                        ticketingText.setVisibility(View.GONE);
                    }
                }
                // Rebooking is checked after the barcode handling, so a rebooked ticket keeps
                // whichever panel was chosen above and only replaces the seat, status text, change
                // row and price. statusNew "2" needs getOrderChangeTicket to return the changed
                // ticket, whose fields are read directly.
                if ("2".equals(contact.getStatusNew())) {//改签
                    this.changeContainer.setVisibility(View.VISIBLE);
                    OrderChangeTicketInfo changeTicket = contact.getOrderChangeTicket();
                    seatText.setText(changeTicket.getSeatNo());
                    StringBuilder builder = new StringBuilder("已改签：");
                    // Builds the change line as the label, then the send date, send time and shift
                    // number followed by 次, with fixed runs of spaces between the fields.
                    builder.append("    ").append(changeTicket.getSendDate() + "   ").append(changeTicket.getSendTime() + "   ").append(changeTicket.getShiftNumber() + "次");
                    this.changeText.setText(builder);
                    barStatusText.setText("已改签");
                    if ("VALUE_FROM_TRAVEL".equals(contact.from)) {
                        moneyText.setVisibility(View.VISIBLE);
                        moneyText.setText(String.format(moneyFmt, PriceUtils.formatPrice(changeTicket.getPrice())));
                    } else {
                        moneyText.setVisibility(View.GONE);
                    }
                } else {//正常
                    // Tickets that are not rebooked hide the rebooking row.
                    changeContainer.setVisibility(View.GONE);
                }
            }
        } else if ("P2".equals(contact.orderStatus)) {
            // The P codes are reached only when orderStateNew matched none of "0" to "4". Each one
            // shows the no-barcode panel with its own status text.
            barStatusText.setText("等待出票");
            closeImage.setVisibility(View.GONE);
            noBarView.setVisibility(View.VISIBLE);
            noBarContainer.setVisibility(View.VISIBLE);
            hasBarContainer.setVisibility(View.GONE);
            notBarTipText.setVisibility(View.GONE);
            ticketingText.setVisibility(View.GONE);
        } else if ("P3".equals(contact.orderStatus)) {
            barStatusText.setText("无电子票");
            closeImage.setVisibility(View.GONE);
            noBarView.setVisibility(View.VISIBLE);
            noBarContainer.setVisibility(View.VISIBLE);
            hasBarContainer.setVisibility(View.GONE);
            notBarTipText.setVisibility(View.GONE);
            ticketingText.setVisibility(View.GONE);
        } else if ("P4".equals(contact.orderStatus)) {
            barStatusText.setText("已退款");
            closeImage.setVisibility(View.GONE);
            noBarView.setVisibility(View.VISIBLE);
            noBarContainer.setVisibility(View.VISIBLE);
            hasBarContainer.setVisibility(View.GONE);
            notBarTipText.setVisibility(View.GONE);
            ticketingText.setVisibility(View.GONE);
        } else if ("P5".equals(contact.orderStatus)) {
            barStatusText.setText("出票失败");
            closeImage.setVisibility(View.GONE);
            noBarView.setVisibility(View.VISIBLE);
            noBarContainer.setVisibility(View.VISIBLE);
            hasBarContainer.setVisibility(View.GONE);
            notBarTipText.setVisibility(View.VISIBLE);
            ticketingText.setVisibility(View.GONE);
            notBarTipText.setText("正在退款...");
            // P5 matches the refunding failure state but uses a different tip colour literal and
            // leaves the close icon hidden.
            notBarTipText.setTextColor(0xFFFFBF00);
        } else if ("P8".equals(contact.orderStatus)) {
            barStatusText.setText("出票失败");
            closeImage.setVisibility(View.GONE);
            noBarView.setVisibility(View.VISIBLE);
            noBarContainer.setVisibility(View.VISIBLE);
            hasBarContainer.setVisibility(View.GONE);
            notBarTipText.setVisibility(View.VISIBLE);
            ticketingText.setVisibility(View.GONE);
            // P8 matches state "3", again without the close icon.
            notBarTipText.setText("已退款");
            notBarTipText.setTextColor(0xFF838383);
        }
    }

    /**
     * Last step of onViewCreated; it attaches nothing, because the barcode click handler is set
     * inside bindTicket.
     */
    private void setupListeners() {

    }

    /**
     * Must run after onCreate, because it reads contact for the insurance rows, and before
     * bindTicket, which uses every field assigned here.
     */
    private void initViews() {
        barImage = (ImageView) rootView.findViewById(R.id.iv_bar);
        closeImage = (ImageView) rootView.findViewById(R.id.iv_close);
        ticketingText = (TextView) rootView.findViewById(R.id.tv_ticketing);
        barStatusText = (TextView) rootView.findViewById(R.id.tv_bar_status);
        gateText = (TextView) rootView.findViewById(R.id.tv_ticket_gate);
        notBarTipText = (TextView) rootView.findViewById(R.id.tv_not_bar_tip);
        seatText = (TextView) rootView.findViewById(R.id.tv_seat);
        ticketTypeText = (TextView) rootView.findViewById(R.id.tv_ticket_type);
        phoneText = (TextView) rootView.findViewById(R.id.tv_phone_number);
        barContentText = (TextView) rootView.findViewById(R.id.tv_bar_content);
        nameText = (TextView) rootView.findViewById(R.id.tv_name);
        moneyText = (TextView) rootView.findViewById(R.id.tv_money);
        changeText = (TextView) rootView.findViewById(R.id.tv_change);
        idCardText = (TextView) rootView.findViewById(R.id.tv_idCard);
        changeContainer = (ViewGroup) rootView.findViewById(R.id.rl_change);
        noBarView = (ViewGroup) rootView.findViewById(R.id.ll_no_bar_view);
        noBarContainer = (ViewGroup) rootView.findViewById(R.id.rl_no_bar_contianer);
        hasBarContainer = (ViewGroup) rootView.findViewById(R.id.ll_has_bar_contianer);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.llll_con);

        insureIdLayout = (RelativeLayout) rootView.findViewById(R.id.ll_ticket_insure_id);
        insureCompanyLayout = (RelativeLayout) rootView.findViewById(R.id.ll_ticket_insurCompany);
        insureIdText = (TextView) rootView.findViewById(R.id.tv_ticket_insure_id);
        insurCompanyText = (TextView) rootView.findViewById(R.id.tv_ticket_insurCompany);

        //显示保险信息
        String insurstatus = contact.insurStatus;
        // Insurance rows are filled only when insurStatus is present and not "0". A null or "0"
        // status hides both rows instead of leaving them empty.
        if (insurstatus != null && !insurstatus.equals("0")) {
            String insurId = contact.getInsurId();//保险单号
            insureIdText.setText(insurId);
            String insurCompany = contact.getInsurCompany();//保险公司
            insurCompanyText.setText(insurCompany);
        } else {
            insureIdLayout.setVisibility(View.GONE);
            insureCompanyLayout.setVisibility(View.GONE);
        }

    }

    /**
     * The arguments Bundle survives when the fragment is re-created, so the page index and contact
     * are stored there under "position" and "info" rather than in fields.
     */
    public static TicketDetailFragment newInstance(int currentPage,
                                                   ContactInfo contact) {
        TicketDetailFragment f = new TicketDetailFragment();

        Bundle args = new Bundle();
        args.putInt("position", currentPage);
        args.putSerializable("info", contact);
        f.setArguments(args);

        return f;
    }

    /**
     * No view in this class is given this fragment as its click listener, so this handler does
     * nothing.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Reads back the values that newInstance stored under the same keys.
        this.position = args.getInt("position");
        this.contact = (ContactInfo) args.getSerializable("info");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view is inflated once and kept. On later calls it is first detached from its
        // old parent, because a view that still has a parent cannot be added to the new container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_orderdetail, null);
        }
        ViewGroup p = (ViewGroup) rootView.getParent();
        if (p != null) {
            p.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        bindTicket();
        setupListeners();
    }

}
