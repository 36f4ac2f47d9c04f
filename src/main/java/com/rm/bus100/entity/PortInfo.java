/*
 * Data holder for one stop a shift passes through, with an id, a name and a port name; id can be
 * set but has no getter.
 */
package com.rm.bus100.entity;

/**
 * 班次途经站点
 */
public class PortInfo extends BaseBean {

	private String id;
	private String name;
	private String portName;

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPortName() {
		return portName;
	}

	public void setPortName(String portName) {
		this.portName = portName;
	}
}
