/*
 * Supplies the AMap info window for a station marker, using the one BusShiftInfo given at
 * construction. getInfoWindow inflates define_map_marker, fills in station name, address and
 * phone, and sets the close icon to hide that window's view. getInfoContents returns the same
 * layout with nothing filled in. The view fields are overwritten on every getInfoWindow call.
 */
package com.rm.bus100.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.Marker;
import com.ecx.bus.R;
import com.rm.bus100.entity.BusShiftInfo;
import com.rm.bus100.utils.StringUtils;

public class StationInfoWindowAdapter implements AMap.InfoWindowAdapter {

	private String infoTile;
	private ImageView ivClose;
	private TextView tvStation;
	private TextView tvAdress;
	private TextView tvCall;
	private LayoutInflater inflater;
	private BusShiftInfo busShiftInfo;
	private Context context;


	public StationInfoWindowAdapter(Context context,BusShiftInfo busShiftInfo) {
		this.busShiftInfo = busShiftInfo;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public View getInfoContents(Marker marker) {
		return inflater.inflate(R.layout.define_map_marker, null);
	}

	@Override
	public View getInfoWindow(final Marker marker) {
		View view = inflater.inflate(R.layout.define_map_marker, null);
		tvAdress = (TextView) view.findViewById(R.id.map_marker_address_text);
		tvCall = (TextView) view.findViewById(R.id.map_marker_call_text);
		tvStation = (TextView) view.findViewById(R.id.tv_station);
		ivClose = (ImageView) view.findViewById(R.id.iv_close);
		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides only the view inflated in this call.
				view.setVisibility(View.GONE);
			}
		});

		tvStation.setText(busShiftInfo.getStationName(true));

		String stationAddr = busShiftInfo.getStationAddr();
		// An empty address, like an empty phone below, shows the same placeholder.
		if (StringUtils.isEmpty(stationAddr)) {
			tvAdress.setText("车站地址:" + "暂无");
		} else {
			// 地址超过10个字符时换行显示
			if (stationAddr.length() > 10) {
				// Splits after the tenth character: a 15-character address becomes 10 characters,
				// a line break and the last 5, while exactly 10 stays on one line.
				stationAddr = stationAddr.substring(0, 10) + "\n" + stationAddr.substring(10, stationAddr.length());
			}
			tvAdress.setText("车站地址:" + stationAddr);
		}

		String stationTel = busShiftInfo.getStationTel();
		if (StringUtils.isEmpty(stationTel)) {
			tvCall.setText("联系电话:" + "暂无");
		}else{
			tvCall.setText("联系电话:" + stationTel);
		}

		return view;
	}

}
