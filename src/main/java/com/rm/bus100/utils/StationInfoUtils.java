/*
 * Fills map-screen views from a BusShiftInfo. bindStationInfo fills the station panel with name,
 * address and phone and wires its close button. It then calls updateMarker, which moves the
 * selected marker and calls moveCameraTo to reposition the map. bindPortLine rebuilds two matching
 * rows, one of dots and connector lines and one of stop names, with the departure station put
 * first, and sets the company and distance/time text. No state is kept; every view and the map
 * come from the caller.
 */
package com.rm.bus100.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.ecx.bus.R;
import com.rm.bus100.entity.BusShiftInfo;
import com.rm.bus100.entity.PortInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 绑定附近点信息
 */
public class StationInfoUtils {

    /**
     * mIvLocaline is used only by the close-button handler; mAMap, selectedMarker and mSrcLatlng
     * go straight to updateMarker.
     */
    public static void bindStationInfo(final BusShiftInfo item, final View nearInfoView, final ImageView mIvLocaline,
                                       AMap mAMap, Marker selectedMarker, LatLng mSrcLatlng) {

        // Returning here also leaves the marker and camera unchanged when item or the panel is
        // null.
        if (item == null || nearInfoView == null) {
            return;
        }

        TextView tv_station = (TextView) nearInfoView.findViewById(R.id.tv_station);
        TextView tv_station_address = (TextView) nearInfoView.findViewById(R.id.tv_station_address);
        TextView tv_station_number = (TextView) nearInfoView.findViewById(R.id.tv_station_number);
        View iv_close = nearInfoView.findViewById(R.id.iv_close);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing hides the panel and resets the location button icon; the marker stays
                // where it is.
                nearInfoView.setVisibility(View.GONE);
                mIvLocaline.setImageResource(R.drawable.icon_fuwei);
            }
        });

        tv_station.setText(item.getStationName(false));
        String addressStr = item.getStationAddr();

        if (StringUtils.isEmpty(addressStr)) {
            tv_station_address.setText("车站地址:暂无");
        } else {
            // Only one break is inserted, after the tenth character; a 15-character address
            // becomes 10 characters, a newline, then 5.
            if (addressStr.length() > 10) {
                addressStr = addressStr.substring(0, 10) + "\n" + addressStr.substring(10, addressStr.length());
            }
            tv_station_address.setText("车站地址:" + addressStr);
        }

        String tel = item.getStationTel();

        if (StringUtils.isEmpty(tel)) {
            tv_station_number.setText("联系电话:暂无");
        } else {
            tv_station_number.setText("联系电话:" + tel);
        }

        // The marker is placed at mSrcLatlng, not at a position taken from item.
        updateMarker(selectedMarker, item, mSrcLatlng, mAMap);
    }

    public static void bindPortLine(Context context, LinearLayout imageViewLine, LinearLayout textViewLine,
                                    TextView mTvCompany, TextView mTvKm, BusShiftInfo busShiftInfo) {

        List<ImageView> imageViews = new ArrayList<>();
        List<ImageView> imageViewsLine = new ArrayList<>();
        List<TextView> textViewslist = new ArrayList<>();

        // The departure station is added as a PortInfo so it gets the first dot and label; with no
        // ports the row holds only this entry.
        PortInfo firstItem = new PortInfo();
        firstItem.setId(busShiftInfo.getStationId());
        firstItem.setName(busShiftInfo.getStationName(false));

        List<PortInfo> portlist = new ArrayList<>();
        if (!StringUtils.isListEmpty(busShiftInfo.getPortList())) {
            portlist.addAll(busShiftInfo.getPortList());
        }
        portlist.add(0, firstItem);

        // Builds three lists of equal length, one entry per stop, so the later loops can index
        // them together by i.
        for (int i = 0; i < portlist.size(); i++) {
            ImageView point = new ImageView(context);
            point.setImageResource(R.drawable.gray_point);

            ImageView imageView = new ImageView(context);
            imageView.setBackgroundResource(R.drawable.pic_ports_line1);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            imageView.setLayoutParams(layoutParams);

            TextView textView = new TextView(context);
            textView.setText(portlist.get(i).getName());

            imageViews.add(point);
            imageViewsLine.add(imageView);
            textViewslist.add(textView);
        }

        // Clearing both containers makes repeated calls replace the rows instead of appending to
        // them.
        imageViewLine.removeAllViews();
        textViewLine.removeAllViews();

        // lastIndex ends as the last index after 0 whose name equals getPortName, and stays 0 when
        // nothing matches, so then only the start is highlighted.
        int lastIndex = 0;
        for (int i = 0; i < imageViews.size(); i++) {
            TextView textView = textViewslist.get(i);
            String cartton = textView.getText().toString();
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);

            // Index 0 is always orange. For ports [A,B,C] with port name B, the names are
            // [station,A,B,C], orange at 0 and 2, and lastIndex is 2.
            if (0 == i || (!StringUtils.isEmpty(cartton) && cartton.equals(busShiftInfo.getPortName()))) {
                if (0 != i) {
                    lastIndex = i;
                }
                textView.setTextColor(Color.parseColor("#FF9933"));
            } else {
                textView.setTextColor(Color.GRAY);
            }

            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            int width = ScreenUtils.getScreenWidth(context);
            // Labels are screen width / 4.75 wide with weight 1, so a few stops stretch to fill
            // the row; the dot columns below use width / 4.7.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (width / 4.75), ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            textView.setLayoutParams(layoutParams);
            textViewLine.addView(textView);
        }

        for (int i = 0; i < imageViews.size(); i++) {
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setGravity(Gravity.CENTER_VERTICAL);

            ImageView imageView = imageViews.get(i);
            // Only the start and lastIndex get red dots; the others keep the gray set in the first
            // loop.
            if (0 == i || lastIndex == i) {
                imageView.setImageResource(R.drawable.red_point);
            }

            linearLayout.addView(imageView);

            // The last stop gets no connector, so n stops show n-1 lines.
            if (i != (imageViews.size() - 1)) {
                linearLayout.addView(imageViewsLine.get(i));
            }

            int width = ScreenUtils.getScreenWidth(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (width / 4.7), ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            linearLayout.setLayoutParams(layoutParams);

            imageViewLine.addView(linearLayout);
        }

        String companyName = busShiftInfo.getCompanyName();
        // Names longer than 10 characters are cut to 10 plus "...".
        if (null != companyName && companyName.length() > 10) {
            companyName = companyName.substring(0, 10) + "...";
        }

        mTvCompany.setText(companyName);

        String startTimeStr = "" + busShiftInfo.getExpresswayStr();

        // If the km text is empty or "0", the runtime is appended. If the runtime is empty, the km
        // text is appended. Otherwise both are appended joined by "-", e.g. km 120 and runtime 2h
        // give the expressway text followed by 120-2h.
        if (StringUtils.isEmpty(busShiftInfo.getKilometerStr()) || "0".equals(busShiftInfo.getKilometerStr())) {
            startTimeStr = startTimeStr + busShiftInfo.getRunTimeStr();
        } else if (StringUtils.isEmpty(busShiftInfo.getRunTimeStr())) {
            startTimeStr = startTimeStr + busShiftInfo.getKilometerStr();
        } else {
            startTimeStr = startTimeStr + busShiftInfo.getKilometerStr() + "-" + busShiftInfo.getRunTimeStr();
        }
        mTvKm.setText(startTimeStr);
    }

    /**
     * 改变坐标点
     *
     * @param selectedMarker
     * @param item
     * @param location
     */
    public static void updateMarker(Marker selectedMarker, BusShiftInfo item, LatLng location, AMap mAMap) {

        // item is not checked here; bindStationInfo rejects a null item before calling.
        if (null == selectedMarker || null == location) {
            return;
        }

        selectedMarker.setTitle(item.getStationName(true));
        selectedMarker.setSnippet(item.getStationName(true));
        // Attaching item lets code holding the marker read it back through getObject.
        selectedMarker.setObject(item);
        selectedMarker.setPosition(location);

        moveCameraTo(mAMap, location);
    }

    /**
     * 改变位置
     *
     * @param location
     */
    public static void moveCameraTo(AMap mAMap, LatLng location) {
        // Centres the map on location at zoom 16, then the second move scrolls it vertically by
        // 150 pixels, so location ends up off-centre.
        mAMap.moveCamera(CameraUpdateFactory
                .newLatLngZoom(location, 16));

        mAMap.moveCamera(CameraUpdateFactory.scrollBy(0f, -150f));
    }
}
