/*
 * Builds a filter panel for departure times, stations and companies, plus two switches, and writes
 * every choice into a shared FilterInfo. The constructor only inflates bus_choose_condition and
 * finds its views. bind must then be called with the current filter and the station and company
 * lists, because it builds the option lists, attaches the adapters and installs every listener.
 * Each list keeps a "no limit" entry at position 0, and item clicks rebuild a comma-joined string
 * in FilterInfo from the entries selected after it. OK hands that same FilterInfo object to the
 * callback, and clear resets it and the lists in place.
 */
package com.rm.bus100.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ecx.bus.R;
import com.rm.bus100.adapter.BusChooseAdapter;
import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.entity.Company;
import com.rm.bus100.entity.FilterInfo;
import com.rm.bus100.entity.StationInfo;
import com.rm.bus100.entity.TextInfo;
import com.rm.bus100.utils.DialogCallbacks;
import com.rm.bus100.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class FilterPanel {
	private ExpresswaySwitchButton2 expresswaySwitch;
	private TicketSwitchButton2 ticketSwitch;
	private View timeContainer;
	private View stationContainer;
	private View companyContainer;
	private TextView okButton;
	private TextView clearButton;
	private ImageView timeArrow;
	private NoScorllListView timeListView;
	private ImageView stationArrow;
	private NoScorllListView stationListView;
	private ImageView companyArrow;
	private NoScorllListView companyListView;
	private ViewGroup companyLayout;
	private ViewGroup timeLayout;
	private ViewGroup stationLayout;

	/**
	 * May be null, in which case OK taps do nothing.
	 */
	private DialogCallbacks.FilterCallback filterCallback;

	/**
	 * Set by bind and changed in place by every listener, so the object passed to bind is the one
	 * that gets edited.
	 */
	private FilterInfo filterInfo;
	
	private View rootView;
	private Context context;
	
	public FilterPanel(LayoutInflater inflater, Context context, DialogCallbacks.FilterCallback callback) {
		rootView = inflater.inflate(R.layout.bus_choose_condition, null);
		this.context = context;
		this.filterCallback = callback;
		ticketSwitch = (TicketSwitchButton2) rootView.findViewById(R.id.sb_youpiao);
		expresswaySwitch = (ExpresswaySwitchButton2) rootView
				.findViewById(R.id.sb_gaosu);
		timeContainer = rootView.findViewById(R.id.rl_time_container);
		timeArrow = (ImageView) rootView.findViewById(R.id.iv_time);
		timeLayout = (ViewGroup) rootView.findViewById(R.id.ll_time);
		timeListView = (NoScorllListView) rootView.findViewById(R.id.lv_time);

		stationContainer = rootView.findViewById(R.id.rl_station_container);
		stationArrow = (ImageView) rootView.findViewById(R.id.iv_station);
		stationLayout = (ViewGroup) rootView.findViewById(R.id.ll_station);
		stationListView = (NoScorllListView) rootView.findViewById(R.id.lv_station);

		companyContainer = rootView.findViewById(R.id.rl_company_container);
		companyArrow = (ImageView) rootView.findViewById(R.id.iv_company);
		companyLayout = (ViewGroup) rootView.findViewById(R.id.ll_company);
		companyListView = (NoScorllListView) rootView.findViewById(R.id.lv_company);
		okButton = (TextView) rootView.findViewById(R.id.tv_ok);
		clearButton = (TextView) rootView.findViewById(R.id.tv_clear);
	}

	/**
	 * Returns one option per entry of the sendTime string array, where entry 0 acts as "no limit".
	 * An entry is selected when sendTime contains its text, and entry 0 is also selected when
	 * sendTime is empty. Example: with entries no-limit, A, B, C and sendTime "A,C", options A and
	 * C are selected.
	 */
	public static List<TextInfo> buildTimeOptions(Context context, String sendTime) {
		String[] timeArray = context.getResources().getStringArray(R.array.sendTime);
		List<TextInfo> timeInfos = new ArrayList<TextInfo>();
		for (int i = 0; i < timeArray.length; i++) {
			TextInfo textInfo = new TextInfo();
			// contains is evaluated for every entry after 0, so sendTime must be non-null when the
			// array has more than one entry.
			if ((i == 0 && StringUtils.isEmpty(sendTime)) || sendTime.contains(timeArray[i])) {
				textInfo.setSelected(true);
			} else {
				textInfo.setSelected(false);
			}
			textInfo.setName(timeArray[i]);
			timeInfos.add(textInfo);
		}
		return timeInfos;
	}
	
	public View getView() {
		return rootView;
	}

	/**
	 * Each call creates new adapters and replaces the earlier listeners. The option lists built
	 * here are shared by all the closures below.
	 */
	public void bind(FilterInfo filter, List<StationInfo> stationInfos, List<Company> companys) {
		this.filterInfo = filter;
		List<TextInfo> timeInfos = buildTimeOptions(context, filterInfo.getSendTime());

		List<TextInfo> companyInfos = new ArrayList<TextInfo>();
		List<TextInfo> stationInfosTemp = new ArrayList<TextInfo>();
		// These lists run parallel to the options but have no "no limit" entry, so option i maps
		// to stationIds.get(i - 1) and companyNames.get(i - 1).
		List<String> stationIds = new ArrayList<String>();
		List<String> companyNames = new ArrayList<String>();

		final TextInfo stationAllInfo = new TextInfo();
		stationAllInfo.setName("不限");
		stationAllInfo.setSelected(true);
		// "No limit" stays selected only if no listed station id is found in the filter; any match
		// deselects it.
		for (int i = 0; i < stationInfos.size(); ++i) {
			String id = stationInfos.get(i).getStationId();
			stationIds.add(id);
			TextInfo info = new TextInfo();
			info.setName(stationInfos.get(i).getStationName());

			if (filterInfo.getStationIds().contains(id)) {
				info.setSelected(true);
				stationAllInfo.setSelected(false);
			} else {
				info.setSelected(false);
			}
			stationInfosTemp.add(info);
		}

		final TextInfo companyAllInfo = new TextInfo();
		companyAllInfo.setName("不限");
		companyAllInfo.setSelected(true);
		for (int i = 0; i < companys.size(); ++i) {
			companyNames.add(companys.get(i).companyName);
			TextInfo info = new TextInfo();
			info.setName(companys.get(i).getConpanyNameStr());
			// The filter is matched against companyName while the row shows getConpanyNameStr(),
			// and selections write back companyName.
			if (filterInfo.getCompanyName().contains(companys.get(i).companyName)) {
				info.setSelected(true);
				companyAllInfo.setSelected(false);
			} else {
				info.setSelected(false);
			}
			companyInfos.add(info);
		}
		// A flag of "1" is stored as false in preferences and anything else as true. This is the
		// same mapping the switch listeners use, where "1" means the switch is closed.
		if (filterInfo.getShowRemainOnly().equals("1")) {
			AppPreferences.getInstance().setShowRemainOnly(false);
		} else {
			AppPreferences.getInstance().setShowRemainOnly(true);
		}
		if (filterInfo.getIsExpressway().equals("1")) {
			AppPreferences.getInstance().setExpressway(false);
		} else {
			AppPreferences.getInstance().setExpressway(true);
		}

		// All three lists start expanded, so every arrow starts pointing up.
		timeArrow.setBackgroundResource(R.drawable.arrow_up);
		companyArrow.setBackgroundResource(R.drawable.arrow_up);
		stationArrow.setBackgroundResource(R.drawable.arrow_up);

		final BusChooseAdapter timeAdapter = new BusChooseAdapter(timeInfos, context);
		timeListView.setAdapter(timeAdapter);

		// position 0 of the station and company lists is the "no limit" entry
		stationInfosTemp.add(0, stationAllInfo);
		final BusChooseAdapter stationAdapter = new BusChooseAdapter(stationInfosTemp, context);
		stationListView.setAdapter(stationAdapter);

		companyInfos.add(0, companyAllInfo);
		final BusChooseAdapter companyAdapter = new BusChooseAdapter(companyInfos, context);
		companyListView.setAdapter(companyAdapter);

		// These final aliases are the same list objects the adapters show. Changing a TextInfo and
		// calling notifyDataSetChanged therefore redraws that row.
		final List<TextInfo> timeOptions = timeInfos;
		final List<TextInfo> stationOptions = stationInfosTemp;
		final List<TextInfo> companyOptions = companyInfos;
		
		// Tapping a header collapses its list and shows the down arrow, or expands it and shows
		// the up arrow.
		timeContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (timeListView.getVisibility() == View.VISIBLE) {
					timeListView.setVisibility(View.GONE);
					timeArrow.setBackgroundResource(R.drawable.arrow_down2);
				} else {
					timeListView.setVisibility(View.VISIBLE);
					timeArrow.setBackgroundResource(R.drawable.arrow_up);
				}
			}
		});
		stationContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (stationListView.getVisibility() == View.VISIBLE) {
					stationListView.setVisibility(View.GONE);
					stationArrow.setBackgroundResource(R.drawable.arrow_down2);
				} else {
					stationListView.setVisibility(View.VISIBLE);
					stationArrow.setBackgroundResource(R.drawable.arrow_up);
				}
			}
		});
		companyContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (companyListView.getVisibility() == View.VISIBLE) {
					companyListView.setVisibility(View.GONE);
					companyArrow.setBackgroundResource(R.drawable.arrow_down2);
				} else {
					companyListView.setVisibility(View.VISIBLE);
					companyArrow.setBackgroundResource(R.drawable.arrow_up);
				}

			}
		});

		// The edited object itself is passed, so later edits in the panel change what the callback
		// received.
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(filterCallback != null) {
					filterCallback.onFilter(filterInfo);
				}
			}
		});

		clearButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Clears every filter field to an empty string and reselects entry 0 in all three
				// lists, without calling the callback.
				expresswaySwitch.reset();
				ticketSwitch.reset();

				filterInfo.setCompanyName("");
				filterInfo.setIsExpressway("");
				filterInfo.setSendTime("");
				filterInfo.setShowRemainOnly("");
				filterInfo.setStationIds("");

				// get(0) needs a non-empty list. The station and company lists always hold their
				// "no limit" entry, while the time list needs at least one sendTime entry.
				timeOptions.get(0).setSelected(true);
				filterInfo.setSendTime("");
				for (int i = 1; i < timeOptions.size(); ++i) {
					timeOptions.get(i).setSelected(false);
				}
				timeAdapter.notifyDataSetChanged();

				stationOptions.get(0).setSelected(true);
				filterInfo.setStationIds("");
				for (int i = 1; i < stationOptions.size(); ++i) {
					stationOptions.get(i).setSelected(false);
				}
				stationAdapter.notifyDataSetChanged();

				companyOptions.get(0).setSelected(true);
				filterInfo.setCompanyName("");
				for (int i = 1; i < companyOptions.size(); ++i) {
					companyOptions.get(i).setSelected(false);
				}
				companyAdapter.notifyDataSetChanged();
			}
		});

		timeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				StringBuffer buffer = new StringBuffer();
				// Tapping an unselected "no limit" selects it and clears every other entry.
				// Tapping it while it is selected only deselects it, which can leave nothing
				// selected and an empty sendTime.
				if (position == 0) {
					if (!timeOptions.get(0).isSelected()) {
						timeOptions.get(0).setSelected(true);
						filterInfo.setSendTime("");
						if (timeOptions.size() > 1) {
							for (int i = 1; i < timeOptions.size(); ++i) {
								timeOptions.get(i).setSelected(false);
							}
						}
					} else {
						timeOptions.get(0).setSelected(false);
					}
				} else {
					// Any other tap deselects "no limit" and toggles that entry, so several times
					// can be chosen together.
					timeOptions.get(0).setSelected(false);
					if (!timeOptions.get(position).isSelected()) {
						timeOptions.get(position).setSelected(true);
					} else {
						timeOptions.get(position).setSelected(false);
					}
				}
				// Rebuilds sendTime from the selected entries after 0, adding a comma after each
				// one except the entry in the last position. Example: with five entries and
				// entries 1 and 4 selected, the result is "name1,name4".
				for (int i = 0; i < timeOptions.size(); ++i) {
					if (timeOptions.get(i).isSelected() && i != 0) {
						buffer.append(timeOptions.get(i).getName());
						if (i < timeOptions.size() - 1) {
							buffer.append(",");
						}
					}
				}
				filterInfo.setSendTime(buffer.toString());
				timeAdapter.notifyDataSetChanged();
			}
		});

		stationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Uses the same selection rules as the time list; the stored ids are rebuilt
				// afterwards in every case.
				if (position == 0) {
					if (!stationOptions.get(0).isSelected()) {
						stationOptions.get(0).setSelected(true);
						if (stationOptions.size() > 1) {
							for (int i = 1; i < stationOptions.size(); ++i) {
								stationOptions.get(i).setSelected(false);
							}
						}
					} else {
						stationOptions.get(0).setSelected(false);
					}
				} else {
					stationOptions.get(0).setSelected(false);
					if (!stationOptions.get(position).isSelected()) {
						stationOptions.get(position).setSelected(true);
					} else {
						stationOptions.get(position).setSelected(false);
					}
				}
				StringBuffer buffer = new StringBuffer();
				// The comma test i < stationIds.size() skips the comma only for the last station.
				// Example: with ids A, B, C and options 1 and 3 selected, the result is "A,C".
				for (int i = 0; i < stationOptions.size(); ++i) {
					if (stationOptions.get(i).isSelected() && i != 0) {
						buffer.append(stationIds.get(i - 1));
						if (i < stationIds.size()) {
							buffer.append(",");
						}
					}
				}
				filterInfo.setStationIds(buffer.toString());
				stationAdapter.notifyDataSetChanged();
			}
		});
		companyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Uses the same toggle rules as the station list.
				if (position == 0) {
					if (!companyOptions.get(0).isSelected()) {
						companyOptions.get(0).setSelected(true);
						if (companyOptions.size() > 1) {
							for (int i = 1; i < companyOptions.size(); ++i) {
								companyOptions.get(i).setSelected(false);
							}
						}
					} else {
						companyOptions.get(0).setSelected(false);
					}
				} else {
					companyOptions.get(0).setSelected(false);
					if (!companyOptions.get(position).isSelected()) {
						companyOptions.get(position).setSelected(true);
					} else {
						companyOptions.get(position).setSelected(false);
					}
				}
				StringBuffer buffer = new StringBuffer();
				// Builds the stored string from raw companyName values, not display names, using
				// the same index offset and comma rule as the station list.
				for (int i = 0; i < companyOptions.size(); ++i) {
					if (companyOptions.get(i).isSelected() && i != 0) {
						buffer.append(companyNames.get(i - 1));
						if (i < companyNames.size()) {
							buffer.append(",");
						}
					}
				}
				filterInfo.setCompanyName(buffer.toString());
				companyAdapter.notifyDataSetChanged();
			}
		});

		// When open, the switch clears the expressway flag and stores true; when closed, it stores
		// "1" and false, matching the mapping bind reads.
		expresswaySwitch.setOnChangeListener(new ExpresswaySwitchButton2.ExpresswayChangeListener() {
			@Override
			public void onChanged(ExpresswaySwitchButton2 view, boolean isOpen) {
				if (isOpen) {
					filterInfo.setIsExpressway("");
					AppPreferences.getInstance().setExpressway(true);
				} else {
					filterInfo.setIsExpressway("1");
					AppPreferences.getInstance().setExpressway(false);
				}
			}
		});

		// Uses the same open/closed mapping for the show-remaining-only flag.
		ticketSwitch.setOnChangeListener(new TicketSwitchButton2.TicketChangeListener() {
			@Override
			public void onChanged(TicketSwitchButton2 view, boolean isOpen) {
				if (isOpen) {
					filterInfo.setShowRemainOnly("");
					AppPreferences.getInstance().setShowRemainOnly(true);
				} else {
					filterInfo.setShowRemainOnly("1");
					AppPreferences.getInstance().setShowRemainOnly(false);
				}
			}
		});

	}

}
