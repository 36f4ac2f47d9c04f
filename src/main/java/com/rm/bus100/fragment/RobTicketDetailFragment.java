/*
 * Shows one passenger's ticket card: name, phone, certificate, ticket type, an optional price,
 * seat and gate, and either a barcode panel or a no-barcode panel with a status text. newInstance
 * packs the position and ContactInfo into arguments, and onCreate restores them. onCreateView
 * inflates the layout once and reuses it across view recreation, and onViewCreated looks up views
 * and then binds the ticket. Which panels show depends on orderStateNew, then on the passenger's
 * statusNew and e-ticket number.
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
import com.rm.bus100.entity.ContactInfo;
import com.rm.bus100.entity.OrderChangeTicketInfo;
import com.rm.bus100.utils.BarcodeUtils;
import com.rm.bus100.utils.PriceUtils;
import com.rm.bus100.utils.ScreenUtils;
import com.rm.bus100.utils.StringUtils;

/**
 * 类描述：抢票订单详情
 */
public class RobTicketDetailFragment extends BaseFragment implements
        View.OnClickListener
{
    public final static String KEY_CURRENT_PAGE = "BUNDLE_CURRENTPAGE";

    public final static String KEY_MID = "BUNDLE_MID";

    private ContactInfo mInfo;

    /**
     * Cached so that later onCreateView calls return the same view tree, with its already-bound
     * contents, instead of inflating again.
     */
    private View rootView;

    private ImageView barImage, closeTicketIv;

    /**
     * Kept in a field after it is drawn into barImage.
     */
    private Bitmap barBitmap;

    private TextView ticketingTv, orderStatusTv, ticketGateTv, notBarTipTv,
            seatTv, ticketTypeTv, phoneNumberTv, nameTv, moneyTv, changeTv,
            barContentTv, idCardTv;

    private ViewGroup changeContainer, rl_no_bar_contianer, ll_has_bar_contianer,
            ll_no_bar_view;

    /**
     * -1 until onCreate copies the "position" argument; Bundle.getInt returns 0 if the key is
     * absent.
     */
    private int currentPosition = -1;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        currentPosition = args.getInt("position");
        mInfo = (ContactInfo) args.getSerializable("info");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        // Inflate only on the first call. A reused rootView may still be attached to its former
        // container, and a view can have only one parent, so it is detached before being returned
        // for reattachment.
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.fragment_orderdetail, null);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null)
        {
            parent.removeView(rootView);
        }

        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // findViews searches rootView, so it depends on onCreateView having set it.
        findViews();
        bindTicketInfo();
        initData();
    }

    private void initData()
    {

    }

    private void findViews()
    {
        barImage = (ImageView) rootView.findViewById(R.id.iv_bar);
        closeTicketIv = (ImageView) rootView.findViewById(R.id.iv_close);
        ticketingTv = (TextView) rootView.findViewById(R.id.tv_ticketing);
        orderStatusTv = (TextView) rootView.findViewById(R.id.tv_bar_status);
        ticketGateTv = (TextView) rootView.findViewById(R.id.tv_ticket_gate);
        notBarTipTv = (TextView) rootView.findViewById(R.id.tv_not_bar_tip);
        seatTv = (TextView) rootView.findViewById(R.id.tv_seat);
        ticketTypeTv = (TextView) rootView.findViewById(R.id.tv_ticket_type);
        phoneNumberTv = (TextView) rootView.findViewById(R.id.tv_phone_number);
        barContentTv = (TextView) rootView.findViewById(R.id.tv_bar_content);
        nameTv = (TextView) rootView.findViewById(R.id.tv_name);
        moneyTv = (TextView) rootView.findViewById(R.id.tv_money);
        changeTv = (TextView) rootView.findViewById(R.id.tv_change);
        idCardTv = (TextView) rootView.findViewById(R.id.tv_idCard);
        changeContainer = (ViewGroup) rootView.findViewById(R.id.rl_change);
        ll_no_bar_view = (ViewGroup) rootView.findViewById(R.id.ll_no_bar_view);
        rl_no_bar_contianer = (ViewGroup) rootView.findViewById(R.id.rl_no_bar_contianer);
        ll_has_bar_contianer = (ViewGroup) rootView.findViewById(R.id.ll_has_bar_contianer);
    }

    /**
     * For date D, time T and shift S the result is "已改签：    D   T   S次", with the gaps built from
     * the literal spaces.
     */
    private String makeChangeStr(OrderChangeTicketInfo info)
    {
        StringBuilder builder = new StringBuilder();

        builder.append("已改签：    ");

        builder.append(info.getSendDate() + "   ");
        builder.append(info.getSendTime() + "   ");
        builder.append(info.getShiftNumber() + "次");

        return builder.toString();
    }

    /**
     * The price is shown only when mInfo.from is "VALUE_FROM_TRAVEL". When orderStateNew is empty,
     * only the passenger fields are bound. State "0" shows the no-bar panel with seat and gate;
     * "1" shows the ticketing indicator; "2" shows the failure panel with the close icon; "4"
     * picks between barcode and no-bar. Any other value leaves the panels as laid out.
     */
    private void bindTicketInfo()
    {
        nameTv.setText(mInfo.getTckName());
        phoneNumberTv.setText(StringUtils.formatPhone(mInfo.getTckMobile()));
        idCardTv.setText(StringUtils.formatCertNo(mInfo.getCertNO()));
        ticketTypeTv.setText(mInfo.getTckType());
        String fmt_money = getString(R.string.fmt_price);
        if ("VALUE_FROM_TRAVEL".equals(mInfo.from))
        {
            moneyTv.setVisibility(View.VISIBLE);
            moneyTv.setText(String.format(fmt_money,
                    PriceUtils.formatPrice(mInfo.getPrice())));
        }
        else
        {
            moneyTv.setVisibility(View.GONE);
        }

        closeTicketIv.setVisibility(View.GONE);
        // The state checks run only when orderStateNew is non-empty.
        if (!StringUtils.isEmpty(mInfo.orderStateNew))
        {
            if ("0".equals(mInfo.orderStateNew))// 未支付
            {
                ll_has_bar_contianer.setVisibility(View.GONE);
                rl_no_bar_contianer.setVisibility(View.VISIBLE);
                if (StringUtils.isEmpty(mInfo.getSeatNO()))
                {
                    seatTv.setText("无");
                }
                else
                {
                    seatTv.setText(mInfo.getSeatNO());
                }
                if (StringUtils.isEmpty(mInfo.getCheckPort()))
                {
                    ticketGateTv.setText("无");
                }
                else
                {
                    ticketGateTv.setText(mInfo.getCheckPort());
                }
            }
            else if ("1".equals(mInfo.orderStateNew)) // 正在出票
            {
                // While a ticket is being issued, the no-bar view and its tip are hidden and the
                // ticketing text is shown in their place.
                ll_no_bar_view.setVisibility(View.GONE);
                rl_no_bar_contianer.setVisibility(View.VISIBLE);
                ll_has_bar_contianer.setVisibility(View.GONE);
                notBarTipTv.setVisibility(View.GONE);
                ticketingTv.setVisibility(View.VISIBLE);
                seatTv.setText("无");
                ticketGateTv.setText("无");
            }
            else if ("2".equals(mInfo.orderStateNew))// 出票失败
            {
                closeTicketIv.setVisibility(View.VISIBLE);
                ll_no_bar_view.setVisibility(View.VISIBLE);
                rl_no_bar_contianer.setVisibility(View.VISIBLE);
                ll_has_bar_contianer.setVisibility(View.GONE);
                ticketingTv.setVisibility(View.GONE);
                orderStatusTv.setText("出票失败");
                notBarTipTv.setVisibility(View.VISIBLE);
                seatTv.setText("无");
                ticketGateTv.setText("无");
            }
            else if ("4".equals(mInfo.orderStateNew)) // 购票成功
            {
                // An empty seat number shows as random seating, while an empty gate shows as none.
                closeTicketIv.setVisibility(View.GONE);

                // 已选座
                if (StringUtils.isEmpty(mInfo.getSeatNO()))
                {
                    seatTv.setText("随机");
                }
                else
                {
                    seatTv.setText(mInfo.getSeatNO());
                }
                if (StringUtils.isEmpty(mInfo.getCheckPort()))
                {
                    ticketGateTv.setText("无");
                }
                else
                {
                    ticketGateTv.setText(mInfo.getCheckPort());
                }
                // A refunded ticket skips the barcode entirely and falls through to the no-bar
                // panel with the refunded label.
                if ("1".equals(mInfo.getStatusNew())) // 已退票
                {
                    orderStatusTv.setText("已退票");

                }
                else
                {
                    if ("2".equals(mInfo.getStatusNew())) // 已改签
                    {
                        changeContainer.setVisibility(View.VISIBLE);
                        OrderChangeTicketInfo info = mInfo.getOrderChangeTicket();
                        changeTv.setText(makeChangeStr(info));
                        // For a changed ticket, the rebooked ticket's price replaces the one set
                        // earlier from mInfo.
                        if ("VALUE_FROM_TRAVEL".equals(mInfo.from))
                        {
                            moneyTv.setVisibility(View.VISIBLE);
                            moneyTv.setText(String.format(fmt_money,
                                    PriceUtils.formatPrice(info.getPrice())));
                        }
                        else
                        {
                            moneyTv.setVisibility(View.GONE);
                        }
                    }
                    else
                    {
                        changeContainer.setVisibility(View.GONE);
                    }

                    // With an e-ticket number, the barcode panel is shown and the method returns
                    // before the shared no-bar setup at the end.
                    if (!StringUtils.isEmpty(mInfo.getQrCode()))
                    {
                        // 显示二维码界面
                        rl_no_bar_contianer.setVisibility(View.GONE);
                        ll_has_bar_contianer.setVisibility(View.VISIBLE);
                        try
                        {

                            StringBuffer buffer = new StringBuffer();
                            // Each element of the split is prefixed with a space, so the number is
                            // shown spread out character by character above the barcode.
                            String[] qrCodeSplit = mInfo.getQrCode().split("");
                            for (int i = 0; i < qrCodeSplit.length; i++)
                            {
                                buffer.append(" " + qrCodeSplit[i]);
                            }
                            barContentTv.setText(buffer);
                            // Drawn at 400 dp by 200 dp. Any exception here is swallowed, and
                            // control falls through to the no-ticket label and the no-bar panel.
                            barBitmap = BarcodeUtils.createBarcodeBitmap(
                                    getActivity(), mInfo.getQrCode(),
                                    ScreenUtils.dp2px(getActivity(), 400),
                                    ScreenUtils.dp2px(getActivity(), 200), false);
                            barImage.setImageBitmap(barBitmap);
                            return;
                        }
                        catch (Exception e)
                        {
                        }
                    }
                    /*
                     * 有订单，但无电子票（或条码生成失败）时
                     */
                    orderStatusTv.setText("无电子票");
                }
                // Reached for a paid ticket that is refunded, has no e-ticket number, or whose
                // barcode failed. It switches back to the no-bar panel even if the barcode panel
                // had already been made visible.
                closeTicketIv.setVisibility(View.GONE);
                ll_no_bar_view.setVisibility(View.VISIBLE);
                rl_no_bar_contianer.setVisibility(View.VISIBLE);
                ll_has_bar_contianer.setVisibility(View.GONE);// 不显示二维码界面
                notBarTipTv.setVisibility(View.GONE);
                ticketingTv.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            
            default:
                break;
        }
    }

    /**
     * The arguments use the "position" and "info" keys that onCreate reads back.
     */
    public static RobTicketDetailFragment newInstance(int position,
            ContactInfo info)
    {
        RobTicketDetailFragment mFragment = new RobTicketDetailFragment();
    
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putSerializable("info", info);
        mFragment.setArguments(args);
        return mFragment;
    }
}
