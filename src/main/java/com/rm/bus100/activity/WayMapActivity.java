/*
 * Shows one bus shift on an AMap 2D map, read from the "busShiftInfo" intent extra. A marker sits
 * on the shift's station, a horizontal list shows the stops, and a header shows route, company,
 * expressway, distance and run time. The stop list starts with a synthetic entry for the departure
 * city, followed by the shift's own ports. The MapView needs the activity's create, resume, pause,
 * save and destroy calls forwarded to it, which the lifecycle overrides do.
 */
package com.rm.bus100.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.ecx.bus.R;
import com.rm.bus100.adapter.PortRecyclerAdapter;
import com.rm.bus100.adapter.StationInfoWindowAdapter;
import com.rm.bus100.entity.BusShiftInfo;
import com.rm.bus100.entity.PortInfo;
import com.rm.bus100.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class WayMapActivity extends Activity implements AMap.OnMapClickListener {
	/**
	 * Taken from the intent in onCreate and dereferenced throughout, so the extra must be present.
	 */
	private BusShiftInfo shiftInfo;

	private LinearLayout backLayout;
	private MapView mapView;
	private TextView kmText;
	private TextView stationText;
	private TextView expresswayText;
	private TextView titleText;
	private TextView timeText;

	private RecyclerView recyclerView;
	private PortRecyclerAdapter portAdapter;
	private List<PortInfo> portList;
	private LayoutInflater inflater;
	private String endCityName;

	
	
	  /**
	   * Empty: the activity is registered as the map click listener in showStationMarker, so taps
	   * on the map do nothing.
	   */
	  @Override
	    public void onMapClick(LatLng latLng) {}
	    private Marker stationMarker;
	    
	    private AMap aMap;
	    /**
	     * The marker's title and snippet are empty; its info window content comes from
	     * StationInfoWindowAdapter, built from shiftInfo. aMap must already be set from the
	     * MapView.
	     */
	    public void showStationMarker(LatLng point, String title) {
	        aMap.setOnMapClickListener(this);
	        StationInfoWindowAdapter infoWindowAdapter = new StationInfoWindowAdapter(this, shiftInfo);
	        aMap.setInfoWindowAdapter(infoWindowAdapter);
	        stationMarker = aMap.addMarker(new MarkerOptions()
	                .anchor(0.5f, 0.5f)
	                .position(point).title("").snippet("")
	                .icon(BitmapDescriptorFactory
	                        .fromResource(R.drawable.map_icon1)));
	        // Opens the info window at once instead of waiting for a tap on the marker.
	        stationMarker.showInfoWindow();
	        stationMarker.setPosition(point);
	        // Jumps without animation to the station at zoom level 18.
	        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(point, 18));
	    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_line_map);

		shiftInfo = (BusShiftInfo) getIntent().getSerializableExtra(
				"busShiftInfo");
		endCityName = getIntent().getStringExtra("endCityName");
		// 站点途经
		recyclerView = (RecyclerView) findViewById(R.id.activity_line_map_recyclerview_horizontal);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,
				LinearLayoutManager.HORIZONTAL, false);
		recyclerView.setLayoutManager(linearLayoutManager);
		// The first entry carries only the departure city name. For example, a shift with 3 ports
		// gives 4 list items; a null port list gives just the departure entry.
		portList = new ArrayList<PortInfo>();
		PortInfo startPortInfo = new PortInfo();
		startPortInfo.setPortName(shiftInfo.getCityName());
		portList.add(startPortInfo);
		if (shiftInfo.getPortList() != null) {
			portList.addAll(shiftInfo.getPortList());
		}
		portAdapter = new PortRecyclerAdapter(this, portList);
		recyclerView.setAdapter(portAdapter);

		inflater = LayoutInflater.from(this);

		backLayout = (LinearLayout) findViewById(R.id.ll_tab_back);
		titleText = (TextView) findViewById(R.id.tv_head_title);
		titleText.setText(shiftInfo.getCityName() + "-" + endCityName);

		stationText = (TextView) findViewById(R.id.activity_line_map_text_stataion);
		if (!StringUtils.isEmpty(shiftInfo.getCompanyName())) {
			// Names of 5 or more characters keep their first 5 and get "..." added. A 7-character
			// name shows 5 plus "...", and an exactly 5-character name also gets "...".
			if (shiftInfo.getCompanyName().length() >= 5) {
				stationText.setText(shiftInfo.getCompanyName().substring(0, 5)
						+ "...");
			} else {
				stationText.setText(shiftInfo.getCompanyName());
			}
		}

		expresswayText = (TextView) findViewById(R.id.activity_line_map_avrive_is_gs);
		if (!StringUtils.isEmpty(shiftInfo.getIsExpressway())) {
			// Only the value "1" selects the expressway label; any other non-empty value selects
			// the non-expressway label, and an empty value leaves the layout text.
			if (shiftInfo.getIsExpressway().equals("1")) {
				expresswayText.setText("高速");
			} else {
				expresswayText.setText("非高速");
			}
		}
		timeText = (TextView) findViewById(R.id.activity_line_map_avrive_time);
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		kmText = (TextView) findViewById(R.id.activity_line_map_text_km);

		if (!StringUtils.isEmpty(shiftInfo.getKilometerStr())) {
			kmText.setText(shiftInfo.getKilometerStr());
		} else {
			kmText.setText("");
		}

		// A non-null expected arrival time decides visibility, but the text shown is the run time
		// in minutes; otherwise the view is removed from layout.
		if (shiftInfo.getExpectArriveTime() != null) {
			timeText.setText(shiftInfo.getRunTime() + "分钟");
		} else {
			timeText.setVisibility(View.GONE);
		}
		// 用于显示地图
		mapView = (MapView) findViewById(R.id.activity_line_map_map);
		// Must receive the saved state before getMap is called.
		mapView.onCreate(savedInstanceState);

		// Null on each new creation, so the map is fetched from the MapView here.
		if (aMap == null) {
            aMap = mapView.getMap();
        }
			    
	    // Station latitude and longitude must be numeric strings; Double.parseDouble throws on
	    // null or non-numeric values, which would abort onCreate.
	    showStationMarker(new LatLng(Double
				.parseDouble(shiftInfo.getStationLat()),
				Double.parseDouble(shiftInfo.getStationLon())),
				shiftInfo.getStationAddr());
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 销毁地图
		
		mapView.onDestroy();
	}

	@Override
	protected void onResume() { 
		super.onResume();
		mapView.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

}
