/*
 * Bundles a city id, a shift id and a time string with the full BusShiftInfo of that shift; values
 * are stored as given, with no parsing and no JSON constructor.
 */
package com.rm.bus100.entity;

public class ChangeTimeInfo extends BaseBean{  //发车时间实体

	private String cityId;
	private String shiftId;
	private String mTime;
	private BusShiftInfo busShiftInfo;

	public BusShiftInfo getBusShiftInfo() {
		return busShiftInfo;
	}

	public String getCityId() {
		return cityId;
	}

	public String getShiftId() {
		return shiftId;
	}

	public String getmTime() {
		return mTime;
	}

	public void setBusShiftInfo(BusShiftInfo busShiftInfo) {
		this.busShiftInfo = busShiftInfo;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}
	public void setShiftId(String shiftId) {
		this.shiftId = shiftId;
	}
	public void setmTime(String mTime) {
		this.mTime = mTime;
	}
}
