/*
 * Displays one passenger's ticket from an order: route, passenger, seat, price and insurance, plus
 * a barcode and QR code for the e-ticket number and two action buttons whose meaning depends on
 * order state. The fragment is built through newInstance, which stores the passenger ContactInfo
 * and the OrderInfoResponseBean as arguments; onCreate reads them back, and onViewCreated looks up
 * views, wires clicks, sets button mode and colours, fills the detail fields and writes the status
 * text, in that order. The isPay, isChange and isRefund flags chosen by updateOperationButtons are
 * what onClick checks before calling the static OrderActionListener. The arrow text and icon show
 * or hide the operation panel.
 */
package com.rm.bus100.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ecx.bus.R;
import com.google.zxing.WriterException;
import com.rm.bus100.app.AppEnvironment;
import com.rm.bus100.entity.ContactInfo;
import com.rm.bus100.entity.response.OrderInfoResponseBean;
import com.rm.bus100.utils.AppStateUtils;
import com.rm.bus100.utils.BarcodeUtils;
import com.rm.bus100.utils.PriceUtils;
import com.rm.bus100.utils.ScreenUtils;
import com.rm.bus100.utils.StringUtils;

import java.text.ParseException;

/**
* 类描述：车票详情信息
*/
public class OrderDetailFragment extends Fragment implements View.OnClickListener
{

    /**
     * Static, so one listener is shared by every instance of this fragment; onClick calls it
     * directly whenever an allowed action is tapped, so it has to be set before the user can tap
     * the buttons.
     */
    public static OrderActionListener operationListener;

    public static void setOperationListener(OrderActionListener operationListener)
    {
        OrderDetailFragment.operationListener = operationListener;
    }

    /**
     * Callbacks fired from onClick: onPay and onCancel in pay mode, and onChange and onRefund in
     * paid mode, but only when the matching flag allows it.
     */
    public interface OrderActionListener
    {

        public void onPay();

        public void onChange();

        public void onCancel();

        public void onRefund();
    }

    private ContactInfo mInfo;

    private OrderInfoResponseBean mOrderInfo;

    /**
     * cancelOrPay is the left button, labelled pay in pay mode and change-ticket otherwise; change
     * is the right button, labelled cancel or refund.
     */
    private TextView cancelOrPay, change;

    private LinearLayout qrLayout;

    private TextView qrCode;

    private ImageView barImage;

    private ImageView pQRImage;

    private TextView orderCity;

    private TextView orderStation;

    private TextView orderNumber;

    private TextView orderEndCity;

    private TextView orderEndStation;

    private TextView tckInfo;

    private TextView sendDate;

    private TextView sendTime;

    private TextView captainPort;

    private TextView gatePort;

    private TextView busNumber;

    private TextView seat;

    private TextView ticketOrder;

    private TextView ticketPrice;

    private TextView carType;

    private TextView fullPrice;

    private TextView insurance;

    private TextView insurancePrice;

    private TextView insuranceNumber;

    private LinearLayout operationLayout;

    private TextView arrow;

    private ImageView arrowImage;

    /**
     * True while the operation layout is hidden, so the first tap on the arrow shows it.
     */
    private boolean isHide = true;

    private TextView orderState;

    /**
     * Start in pay mode with change and refund disabled; updateOperationButtons overwrites these
     * for the states it recognises.
     */
    private boolean isPay = true, isChange = false, isRefund = false;

    /**
     * Holds the rebooked trip summary and becomes visible only when the ticket status is changed.
     */
    private TextView changeState;

    /**
     * Position is stored in the arguments, but onCreate here reads back only the two serializable
     * objects.
     */
    public static OrderDetailFragment newInstance(int position,
            ContactInfo info, OrderInfoResponseBean orderInfo)
    {
        OrderDetailFragment mFragment = new OrderDetailFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putSerializable("info", info);
        args.putSerializable("orderInfo", orderInfo);
        mFragment.setArguments(args);
        return mFragment;
    }

    /**
     * Picks the button mode from the order's new state, its legacy state and the passenger's
     * statusNew, in that priority. New state "0" is pay mode; legacy "P2" enables change and
     * refund in black; new state "4" is split by statusNew; any other state follows the
     * passenger's allow flags without showing the codes. Under state "4" with a statusNew other
     * than "1", "2" or "3", no branch runs, so the flags keep their defaults and the labels stay
     * as laid out.
     */
    private void updateOperationButtons()
    {
        if ("0".equals(mOrderInfo.getOrderStateNew()))// 未支付
        {
            isPay = true;
            updatePayButtons(isPay);
        }
        else
        {
            // This reads the order's legacy state (getOrderState), not the new-style state checked
            // just above.
            if ("P2".equals(mOrderInfo.getOrderState()))
            {
                isPay = false;
                isChange = true;
                isRefund = true;
                updatePayButtons(isPay);
                cancelOrPay.setTextColor(getResources().getColor(
                        R.color.black));
                change.setTextColor(getResources().getColor(R.color.black));
            }
            else
            {
                if ("4".equals(mOrderInfo.getOrderStateNew()))  //已支付
                {
                    // statusNew belongs to the passenger, so two tickets in the same paid order
                    // can get different buttons.
                    if ("1".equals(mInfo.getStatusNew()))
                    {
                        isPay = false;
                        isChange = false;
                        isRefund = false;
                        updatePayButtons(isPay);
                        cancelOrPay.setTextColor(getResources().getColor(
                                R.color.gray));
                        change.setTextColor(getResources().getColor(
                                R.color.gray));
                    } else if ("2".equals(mInfo.getStatusNew()))
                    {//当有改签状态时，改签，退票按钮不可点击
                        isPay = false;
                        isChange = false;
                        isRefund = false;
                        updatePayButtons(isPay);
                        // Only this branch also makes the left button unclickable; the right
                        // button still receives taps, but onClick ignores them because isRefund is
                        // false.
                        cancelOrPay.setClickable(false);
                        cancelOrPay.setTextColor(getResources().getColor(
                                R.color.gray));
                        change.setTextColor(getResources().getColor(
                                R.color.gray));
                        showQrCode();
                        return;
                    } else if ("3".equals(mInfo.getStatusNew()))
                    {
                        
                        isPay = false;
                        
                        updatePayButtons(isPay);
                        // Anything other than "1" disables the action. When change and refund are
                        // both allowed, showQrCode runs twice and draws the same bitmaps again.
                        if (mInfo.getIsAllowChange().equals("1")){
                            isChange = true;
                            // An enabled change button uses bus_shift_price_color, while an
                            // enabled refund button uses price_color.
                            cancelOrPay.setTextColor(getResources().getColor(
                                    R.color.bus_shift_price_color));
                            
                            showQrCode();
                            
                        }else{
                            isChange=false;
                            cancelOrPay.setTextColor(getResources().getColor(
                                    R.color.gray));
                        }
                        if (mInfo.getIsAllowRefund().equals("1"))
                        {
                            isRefund = true;
                            change.setTextColor(getResources().getColor(
                                    R.color.price_color));
                            showQrCode();
                        }
                        else
                        {
                            isRefund = false;
                            change.setTextColor(getResources().getColor(
                                    R.color.gray));
                        }
                    }
                }
                else
                {
                    // States other than unpaid and paid still get change/refund labels governed by
                    // the allow flags, but the e-ticket codes are not shown.
                    isPay = false;
                    updatePayButtons(isPay);
                    if (mInfo.getIsAllowChange().equals("1"))
                    {
                        isChange = true;
                        cancelOrPay.setTextColor(getResources().getColor(
                                R.color.bus_shift_price_color));
                    }
                    else
                    {
                        isChange = false;
                        cancelOrPay.setTextColor(getResources().getColor(
                                R.color.gray));
                    }
                    if (mInfo.getIsAllowRefund().equals("1"))
                    {
                        isRefund = true;
                        change.setTextColor(getResources().getColor(
                                R.color.price_color));
                    }
                    else
                    {
                        isRefund = false;
                        change.setTextColor(getResources().getColor(
                                R.color.gray));
                    }

                }
            }

        }

    }

    /**
     * Sets only the labels; the caller handles colours, clickability and flags.
     */
    private void updatePayButtons(boolean isPay)
    {
        if (isPay)
        {
            cancelOrPay.setText("支付");
            change.setText("取消");
        }
        else
        {
            cancelOrPay.setText("改签");
            change.setText("退票");
        }
    }

    /**
     * Works from mInfo's state fields rather than mOrderInfo. If both the new and legacy states
     * are empty, it returns and the layout's default text stays. New states "1" to "4" are checked
     * before any legacy P-code, so a legacy status is shown only when orderStateNew is none of
     * those. For example, orderStateNew "4" with statusNew "2" gives the changed label and reveals
     * changeState.
     */
    private void updateStateText()
    {
        //双重判断
        if (StringUtils.isEmpty(mInfo.orderStateNew)
                && StringUtils.isEmpty(mInfo.orderStatus))
            return;
        //新型订单状态
        if ("0".equals(mInfo.orderStateNew)|| "P1".equals(mInfo.orderStatus)) //待支付
        {
            orderState.setText("待支付");
           
        }
        else
        {
            if ("1".equals(mInfo.orderStateNew)) //正在出票
            {
                orderState.setText("正在出票...");
            }
            else if ("2".equals(mInfo.orderStateNew)) //正在退款
            {
                orderState.setText("出票失败(正在退款...)");
            }
            else if ("3".equals(mInfo.orderStateNew)) //已退款
            {
                orderState.setText("出票失败(退款成功)");
            }
            else if ("4".equals(mInfo.orderStateNew)) //购票成功
            {
                orderState.setText("购票成功");
                if ("1".equals(mInfo.getStatusNew())) //已退票
                {
                    orderState.setText("已退票");
                }
                else if ("2".equals(mInfo.getStatusNew())) //已改签
                {
                    orderState.setText("已改签");
                    // Needs getOrderChangeTicket to be present whenever statusNew is "2". For date
                    // D, time T and shift S, the text is "（D T S次）".
                    changeState.setText("（" + mInfo.getOrderChangeTicket().getSendDate()
                            + " "
                            + mInfo.getOrderChangeTicket().getSendTime()
                            + " "
                            + mInfo.getOrderChangeTicket().getShiftNumber()
                            + "次）");
                    changeState.setVisibility(View.VISIBLE);
                }
            }
            else if ("P2".equals(mInfo.orderStatus))
            {
                orderState.setText("等待出票");
            }
            else if ("P3".equals(mInfo.orderStatus))
            {
                orderState.setText("无电子票");
            }
            else if ("P4".equals(mInfo.orderStatus))
            {
                orderState.setText("已退款");
            }
            else if ("P5".equals(mInfo.orderStatus))
            {
                orderState.setText("出票失败(正在退款...)");
            }
            else if ("P8".equals(mInfo.orderStatus))
            {
                orderState.setText("出票失败(已退款)");
            }
        }


     
    }

    /**
     * Does nothing when the e-ticket number is empty. Otherwise it draws a 1D barcode as wide as
     * the screen minus 100 px and 36 dp tall, then a 230 dp square QR code. On a 1080 px wide
     * screen, for example, the barcode is 980 px wide. If the QR step throws WriterException, the
     * barcode already set stays in place and the error is only logged.
     */
    private void showQrCode()
    {
        if (!StringUtils.isEmpty(mInfo.getQrCode()))
        {
            qrLayout.setVisibility(View.VISIBLE);
            qrCode.setText("电子客票号：" + mInfo.getQrCode());

            Bitmap bitmap;
            try
            {
                bitmap = BarcodeUtils.createBarcodeBitmap(getActivity(),
                        mInfo.getQrCode(), AppEnvironment.screenWidth - 100,
                        ScreenUtils.dp2px(getActivity(), 36), false);
                barImage.setImageBitmap(bitmap);
                bitmap = BarcodeUtils.createQrCode(mInfo.getQrCode(),
                        ScreenUtils.dp2px(getActivity(), 230),
                        ScreenUtils.dp2px(getActivity(), 230));
                pQRImage.setImageBitmap(bitmap);
            }
            catch (WriterException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * The arrow text and icon share one toggle in onClick.
     */
    private void bindClickListeners()
    {
        cancelOrPay.setOnClickListener(this);
        change.setOnClickListener(this);
        arrow.setOnClickListener(this);
        arrowImage.setOnClickListener(this);
    }

    /**
     * Route and date come from mOrderInfo and passenger fields from mInfo. Null passenger values
     * show "--", and several fields are always "--" or "暂无". If the date cannot be parsed, the
     * layout's text stays and the other fields are still filled.
     */
    private void bindOrderDetail()
    {
        orderCity.setText(mOrderInfo.getSendCityName());
        orderStation.setText(mOrderInfo.getSendStationName());
        orderNumber.setText(mOrderInfo.getShiftNum() + "次");
        orderEndCity.setText(mOrderInfo.getEndPortName());
        orderEndStation.setText("暂无");
        // A name N with certificate C shows as "N（ C）".
        tckInfo.setText(mInfo.getTckName() + "（ " + mInfo.getCertNO() + "）");
        try
        {
            sendDate.setText(AppStateUtils.formatDate(AppStateUtils.parseDate(mOrderInfo.getSendDate())));
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        sendTime.setText(mOrderInfo.getSendTime());
        captainPort.setText(mInfo.getCheckPort() != null ? mInfo.getCheckPort()
                : "--");
        gatePort.setText("--");
        busNumber.setText("--");
        seat.setText(mInfo.getSeatNO() != null ? mInfo.getSeatNO() : "--");
        ticketOrder.setText(mInfo.getTckType() != null ? mInfo.getTckType()
                : "--");
        // price is stored in cents
        ticketPrice.setText(mInfo.getPrice() != null ? PriceUtils.formatPrice(mInfo
                .getPrice()) : "--");
        carType.setText("--");
        fullPrice.setText("--");
        insurance.setText(mInfo.getInsurCompany() != null ? mInfo
                .getInsurCompany() : "--");
        insurancePrice.setText(mInfo.getInsurFee() != null ? mInfo
                .getInsurFee() : "--");
        insuranceNumber.setText(mInfo.getInsurCode() != null ? mInfo
                .getInsurCode() : "--");

    }

    /**
     * Has to run before every other binding method, because they all dereference these fields.
     */
    private void findViews(View view)
    {
        cancelOrPay = (TextView) view.findViewById(R.id.f_order_detail_opt_cancel_or_pay);
        change = (TextView) view.findViewById(R.id.f_order_detail_opt_refund_or_change);
        qrLayout = (LinearLayout) view.findViewById(R.id.qr_containt_ll);
        qrCode = (TextView) view.findViewById(R.id.qr_p_qrcode);
        barImage = (ImageView) view.findViewById(R.id.qr_bar);
        pQRImage = (ImageView) view.findViewById(R.id.qr_rect_qr);
        orderCity = (TextView) view.findViewById(R.id.qr_start_city);
        orderStation = (TextView) view.findViewById(R.id.qr_start_station);
        orderNumber = (TextView) view.findViewById(R.id.qr_shift_no);
        orderEndCity = (TextView) view.findViewById(R.id.qr_end_city);
        orderEndStation = (TextView) view.findViewById(R.id.qr_end_station);
        tckInfo = (TextView) view.findViewById(R.id.qr_name);
        sendDate = (TextView) view.findViewById(R.id.qr_date);
        sendTime = (TextView) view.findViewById(R.id.qr_time);
        captainPort = (TextView) view.findViewById(R.id.qr_port_check);
        gatePort = (TextView) view.findViewById(R.id.qr_port_send);
        busNumber = (TextView) view.findViewById(R.id.qr_car_no);
        seat = (TextView) view.findViewById(R.id.qr_seat_no);
        ticketOrder = (TextView) view.findViewById(R.id.qr_ticket_type);
        ticketPrice = (TextView) view.findViewById(R.id.qr_ticket_price);
        carType = (TextView) view.findViewById(R.id.qr_car_type);
        fullPrice = (TextView) view.findViewById(R.id.qr_price_top);
        insurance = (TextView) view.findViewById(R.id.qr_insure_com_name);
        insurancePrice = (TextView) view.findViewById(R.id.qr_insure_price);
        insuranceNumber = (TextView) view.findViewById(R.id.qr_insure_num);
        operationLayout = (LinearLayout) view.findViewById(R.id.qr_opt_ll);
        arrow = (TextView) view.findViewById(R.id.qr_arrow_text);
        arrowImage = (ImageView) view.findViewById(R.id.qr_arrow_icon);
        orderState = (TextView) view.findViewById(R.id.qr_order_state);
        changeState = (TextView) view.findViewById(R.id.qr_change_intro);

    }

    /**
     * Actions that are disabled are ignored silently rather than reported. Which callback a button
     * fires depends only on the flags at the time of the tap.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.f_order_detail_opt_cancel_or_pay:
                if (isPay)
                {
                    operationListener.onPay();
                }
                else
                {
                    if (isChange)
                    {
                        operationListener.onChange();
                    }

                }

                break;
            case R.id.f_order_detail_opt_refund_or_change:
                if (isPay)
                {
                    operationListener.onCancel();
                }
                else
                {
                    
                    if (isRefund)
                    {
                        operationListener.onRefund();
                    }
                }
                
                break;
            case R.id.qr_arrow_text:
            case R.id.qr_arrow_icon:
                // Flip visibility first, then the flag, so the flag always says whether the panel
                // is hidden.
                if (isHide)
                {
                    operationLayout.setVisibility(View.VISIBLE);
                }
                else
                {
                    operationLayout.setVisibility(View.GONE);
                }
                isHide = !isHide;
                break;
        }
    }

    /**
     * Expects the arguments set by newInstance; without them getArguments is null and the reads
     * fail.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        mInfo = (ContactInfo) args.getSerializable("info");
        mOrderInfo = (OrderInfoResponseBean) args.getSerializable("orderInfo");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
            @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Inflated with no parent, so no layout params from a parent are applied to the root.
        return inflater.inflate(R.layout.activity_qr, null);
    }

    /**
     * The order matters: views must exist before updateOperationButtons, which may call
     * showQrCode, and before the binders that follow.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        findViews(view);
        bindClickListeners();
        updateOperationButtons();
        bindOrderDetail();
        updateStateText();
    }

}
