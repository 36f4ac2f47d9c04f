/*
 * Shows one of today's trips as a page, built from a TodayTravel passed through the arguments
 * Bundle or later through setTravel. onCreate reads the trip; onViewCreated looks up the views,
 * binds the trip, then attaches the password toggle; setTravel rebinds in place for a new trip.
 * The ticket password is masked until the eye icon is tapped, and a barcode is drawn when the trip
 * carries a QR code.
 */
package com.rm.bus100.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ecx.bus.R;
import com.rm.bus100.app.AppEnvironment;
import com.rm.bus100.entity.TodayTravel;
import com.rm.bus100.utils.BarcodeUtils;
import com.rm.bus100.utils.ScreenUtils;
import com.rm.bus100.utils.StringUtils;

public class TodayTravelFragment extends BaseFragment implements View.OnClickListener {

    public static final String KEY_MID = "BUNDLE_MID";
    public static final String KEY_CURRENT_PAGE = "BUNDLE_CURRENTPAGE";
    private View rootView;
    private int position = -1;
    private TextView seatText;
    private TextView gateText;
    private TextView phoneText;
    private TextView idCardText;
    private TextView ticketTypeText;
    private TextView nameText;
    private TextView barContentText;
    private ImageView barImage;
    private ImageView watchImage;
    /**
     * Last barcode bitmap drawn into barImage.
     */
    private Bitmap qrBitmap;
    private TextView pwdText;
    private TextView startText;
    private TextView destText;
    private TextView timeText;
    private TextView shiftText;

    private TextView orderIdText;
    private TextView startStationText;
    private TextView destStationText;

    /**
     * Whether the ticket password is currently shown in clear text; only onClick flips it.
     */
    private boolean pwdVisible = false;
    private TodayTravel travel;
    private ViewGroup pwdContainer;
    private ViewGroup gateContainer;
    private ViewGroup noBarContainer;
    private ViewGroup hasBarContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Uses the same keys that newInstance writes; travel may still be replaced later by
        // setTravel.
        this.position = args.getInt("position");
        this.travel = (TodayTravel) args.getSerializable("info");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is reused when the view is created again, and is detached from any
        // previous parent before being returned.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_today_travel, null);
        }
        ViewGroup p = (ViewGroup) rootView.getParent();
        if (p != null) {
            p.removeView(rootView);
        }
        return rootView;
    }

    public static TodayTravelFragment newInstance(int currentPage, TodayTravel contact) {
        TodayTravelFragment f = new TodayTravelFragment();

        Bundle args = new Bundle();
        args.putInt("position", currentPage);
        args.putSerializable("info", contact);
        f.setArguments(args);
        return f;
    }

    /**
     * Replaces the trip and redraws at once, so initViews must already have run. pwdVisible keeps
     * its old value even though the password text is reset to the mask or to blank.
     */
    public void setTravel(TodayTravel travel) {
        this.travel = travel;
        bindTravel();
    }

    /**
     * 绑定票
     */
    private void bindTravel() {
        // A null trip leaves every view as it was.
        if (this.travel == null) {
            return;
        }
        startText.setText(this.travel.startName);
        startStationText.setText((this.travel.sendStationName));
        destText.setText(this.travel.endPortName);
        // The destination station text is filled with the same endPortName as the destination
        // field.
        destStationText.setText(this.travel.endPortName);
        timeText.setText(this.travel.sendTime);
        shiftText.setText(this.travel.shiftNumber + "次");

        String orderId;
        // The sub-order ID is preferred; the main order ID is shown only when the sub-order ID is
        // empty, and both go through the same fmt_string format.
        if (StringUtils.isEmpty(this.travel.suborderId)) {
            orderId = String.format(getResources().getString(R.string.fmt_string), this.travel.orderId);
        } else {
            orderId = String.format(getResources().getString(R.string.fmt_string), this.travel.suborderId);
        }
        orderIdText.setText(orderId);
        nameText.setText(this.travel.detailName);
        phoneText.setText(StringUtils.formatPhone(this.travel.detailMobile));
        idCardText.setText(StringUtils.formatCertNo(this.travel.idcardNo));
        ticketTypeText.setText(this.travel.ticketType);

        // A password is masked as six asterisks whatever its length, and the eye icon appears only
        // when there is a password to reveal.
        if (StringUtils.isEmpty(this.travel.ticketPassword)) {
            this.pwdText.setText("");
            this.watchImage.setVisibility(View.GONE);
        } else {
            this.pwdText.setText("******");
            this.watchImage.setVisibility(View.VISIBLE);
        }

        if (StringUtils.isEmpty(this.travel.seatNo)) {
            seatText.setText("");
        } else {
            this.seatText.setText(this.travel.seatNo);
        }

        if (StringUtils.isEmpty(this.travel.checkPort)) {
            gateText.setText("");
        } else {
            this.gateText.setText(this.travel.checkPort);
        }

        if (StringUtils.isEmpty(this.travel.qrCode)) {
            noBarContainer.setVisibility(View.VISIBLE);
            hasBarContainer.setVisibility(View.GONE);
        } else {
            try {
                StringBuffer buffer = new StringBuffer();
                // Each character of the code is appended after a space, so the code reads spaced
                // apart under the barcode.
                String[] strs = this.travel.qrCode.split("");
                for (int i = 0; i < strs.length; i++) {
                    buffer.append(" " + strs[i]);
                }
                barContentText.setText(buffer);

                // Width is the screen width minus 300 px, so a 1080 px screen gives 780 px; height
                // is 200 dp in pixels.
                int width = AppEnvironment.screenWidth - 300;
                this.qrBitmap = BarcodeUtils.createBarcodeBitmap(getActivity(), this.travel.qrCode, width, ScreenUtils.dp2px(getActivity(), 200.0F), false);
                barImage.setImageBitmap(qrBitmap);
            } catch (Exception e) {

            }
            // These run after the try, so the barcode container is shown even when building the
            // bitmap threw and barImage kept its previous image.
            noBarContainer.setVisibility(View.GONE);
            hasBarContainer.setVisibility(View.VISIBLE);
        }
    }

    private void setupListeners() {
        // Only the eye icon gets a click handler, and onClick checks for it.
        watchImage.setOnClickListener(this);
    }

    private void initViews() {
        barImage = (ImageView) rootView.findViewById(R.id.iv_bar);
        watchImage = (ImageView) rootView.findViewById(R.id.iv_watch);
        barContentText = (TextView) rootView.findViewById(R.id.tv_bar_content);
        pwdText = (TextView) rootView.findViewById(R.id.tv_ticket_pwd);
        gateText = (TextView) rootView.findViewById(R.id.tv_ticket_gate);
        seatText = (TextView) rootView.findViewById(R.id.tv_seat);
        ticketTypeText = (TextView) rootView.findViewById(R.id.tv_ticket_type);
        phoneText = (TextView) rootView.findViewById(R.id.tv_phone_number);
        nameText = (TextView) rootView.findViewById(R.id.tv_name);

        orderIdText = (TextView) rootView.findViewById(R.id.tv_order_id);
        destStationText = (TextView) rootView.findViewById(R.id.tv_dest_station);

        destText = (TextView) rootView.findViewById(R.id.tv_dest);
        shiftText = (TextView) rootView.findViewById(R.id.tv_banci);
        timeText = (TextView) rootView.findViewById(R.id.tv_time);
        startStationText = (TextView) rootView.findViewById(R.id.tv_start_station);
        startText = (TextView) rootView.findViewById(R.id.tv_start);
        idCardText = (TextView) rootView.findViewById(R.id.tv_idcard);

        noBarContainer = (ViewGroup) rootView.findViewById(R.id.rl_no_bar_contianer);
        hasBarContainer = (ViewGroup) rootView.findViewById(R.id.ll_has_bar_contianer);
        gateContainer = (ViewGroup) rootView.findViewById(R.id.ll_ticket_gate);
        pwdContainer = (ViewGroup) rootView.findViewById(R.id.ll_ticket_pwd);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        bindTravel();
        setupListeners();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // Each tap flips pwdVisible. It switches between the clear password with the open-eye icon
        // and the six-asterisk mask with the closed-eye icon.
        if (v == this.watchImage) {
            if (!pwdVisible) {
                this.pwdVisible = true;
                this.pwdText.setText(this.travel.ticketPassword);
                this.watchImage.setImageResource(R.drawable.eyes_yes);
            } else {
                this.pwdVisible = false;
                this.pwdText.setText("******");
                this.watchImage.setImageResource(R.drawable.eyes_no);
            }
        }
    }

}
