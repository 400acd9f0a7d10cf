/*
 * Renders one block per network adapter of the host, each field wrapped by enclosure, with
 * comma-separated IPv6 addresses split onto separate lines. The adapter list is loaded during
 * field initialisation. That one list is shared by the constructor's title choice, the data view's
 * visibility, getLastCheck and isDataAvailable.
 */
package com.velvera.ssm.web.systeminfo;

import com.velvera.ssm.dao.systemInfo.vo.NetworkBean;
import com.velvera.ssm.web.behavior.DeviceBlockColorBehavior;
import com.velvera.ssm.web.comp.LoadableDetachableLabel;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.basic.MultiLineLabel;
import org.apache.wicket.markup.repeater.Item;
import org.apache.wicket.markup.repeater.data.DataView;
import org.apache.wicket.markup.repeater.data.ListDataProvider;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.util.value.ValueMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NetworkPanel extends DevicePanel {

	private static Logger logger = LoggerFactory.getLogger(NetworkPanel.class);
	private static final long serialVersionUID = 1L;

	/**
	 * Read during field initialisation, after DevicePanel's constructor has run; a null systemInfo
	 * gives an empty list.
	 */
	private List<NetworkBean> mList 			= systemInfo == null ? Collections.<NetworkBean> emptyList() : 
		systemInfo.getNetworksById(getHostObjectId());
 
	public NetworkPanel(String id, ValueMap parameters) {
		super(id, parameters);

		if (mList.size() == 0) {
			add(new LoadableDetachableLabel("deviceTitle", "deviceName.NA", this));
		} else {
			add(new LoadableDetachableLabel("deviceTitle", "deviceName.Network", this));
		}
		// The data view is added even when the list is empty; getNetworkDataView hides it in that
		// case.
		add(getNetworkDataView(mList));
		add(new DeviceBlockColorBehavior());
	}


	/**
	 * Each adapter becomes one repeater row, filled at render time by populateItem; visibility is
	 * decided from the panel's mList field, not from the networkList argument.
	 */
	private DataView<NetworkBean> getNetworkDataView(List<NetworkBean> networkList) {
		DataView<NetworkBean> networkDataView = new DataView<NetworkBean>("network", new ListDataProvider<NetworkBean>(networkList)) {
			private static final long serialVersionUID = 1L;

			@Override
			protected void populateItem(Item<NetworkBean> item) {

				NetworkBean bean = item.getModelObject();
				logger.debug("Description: {}, IPv6: {}", bean.getDescription(), bean.getIpv6Address());
				item.add(enclosure(new Label("description", new PropertyModel(bean, "description"))));
				item.add(enclosure(new Label("controllerId", new PropertyModel(bean, "controllerId"))));
				item.add(enclosure(new Label("macAddress", new PropertyModel(bean, "macAddress"))));
				item.add(enclosure(new Label("speed", new PropertyModel(bean, "speed"))));
				item.add(enclosure(new Label("ipAddress", new PropertyModel(bean, "ipAddress"))));
				item.add(enclosure(new Label("ipSubnet", new PropertyModel(bean, "ipSubnet"))));
				item.add(enclosure(new Label("defaultIpGateway", new PropertyModel(bean, "defaultIpGateway"))));
				item.add(enclosure(new Label("name", new PropertyModel(bean, "name".toString()))));
				item.add(enclosure(new Label("partNumber", new PropertyModel(bean, "partNumber"))));
				item.add(enclosure(new Label("serialNumber", new PropertyModel(bean, "serialNumber"))));
				item.add(enclosure(new Label("manufacturer", new PropertyModel(bean, "manufacturer"))));
				item.add(enclosure(new Label("model", new PropertyModel(bean, "model"))));
				
				//comma-separated IPv6 addresses are shown one per line
				String getIpv6Addr = getIpv6Addresses(bean.getIpv6Address());
				// MultiLineLabel renders newlines as line breaks, so the output of
				// getIpv6Addresses shows one address per line.
				item.add(enclosure(new MultiLineLabel("ipv6Address", getIpv6Addr)));
			}
		};
		if (mList.size() == 0) {
			networkDataView.setVisible(false);
		}
		return networkDataView;
	}

	@Override
	protected String getDefaultSelectedNodeName() {
		return "deviceName.Network";
	}

	/**
	 * First adapter's timestamp, or DevicePanel's when none were loaded.
	 */
	@Override
	public Date getLastCheck() {
		if (mList.size() == 0) {
			return super.getLastCheck();
		}
		return mList.get(0).getLastCheck();
	}
	@Override
	protected boolean isDataAvailable() {
		return !mList.isEmpty();
	}
	
	/**
	 * Replaces every comma with a newline, so "fe80::1,fe80::2" becomes two lines; null becomes an
	 * empty string, and any spaces after commas are kept.
	 */
	private String getIpv6Addresses(String addr){
		return addr != null ? addr.replace(",", "\n") : "";
	}
}
