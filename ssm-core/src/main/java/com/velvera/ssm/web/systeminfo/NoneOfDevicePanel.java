/*
 * Device panel with no content of its own: it always reports no data and names the NA node as its
 * default selection.
 */
package com.velvera.ssm.web.systeminfo;

import org.apache.wicket.util.value.ValueMap;

public class NoneOfDevicePanel extends DevicePanel{

	public NoneOfDevicePanel(String id, ValueMap aValueMap) {
		super(id, aValueMap);

	}

	private static final long serialVersionUID = 1L;


	@Override
	String getDefaultSelectedNodeName() {
		return "deviceName.NA";
	}
	
	@Override
	protected boolean isDataAvailable() {
		return false;
	}
}
