/*
 * Shows the host's operating-system details from its first OS record, or the NA title with the
 * details container hidden. The panel counts as available only when that record has a usable
 * caption or version, and isDataAvailable reports that decision. getLastCheck reads the list
 * regardless of that decision.
 */
package com.velvera.ssm.web.systeminfo;

import com.google.common.base.Strings;
import com.velvera.ssm.dao.systemInfo.vo.OSBean;
import com.velvera.ssm.web.behavior.DeviceBlockColorBehavior;
import com.velvera.ssm.web.comp.LoadableDetachableLabel;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.util.value.ValueMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OSPanel extends DevicePanel{

	private static final long serialVersionUID = 1L;
	private static Logger logger = LoggerFactory.getLogger(OSPanel.class);
	private List<OSBean> mList;
	/**
	 * Starts true and is cleared when there are no OS rows or when neither caption nor version is
	 * usable.
	 */
	private boolean mAvailable = true;
    
	public OSPanel(String id, ValueMap parameters) {
		super(id, parameters);
		
		mList = systemInfo == null ? Collections.<OSBean> emptyList() : systemInfo
				.getOSesById(getHostObjectId());

		WebMarkupContainer container = new WebMarkupContainer("container");
		
		if (mList.size() == 0) {
			mAvailable = false;
		} else {
			OSBean bean = mList.get(0);
			
			// A value counts only if it is non-null, non-empty and not N/A in any case: "n/a" or
			// "" fails, while a version of "10.0" passes. One of the two passing is enough.
			boolean isCaptionAvailable = !Strings.isNullOrEmpty(bean.getCaption()) && !bean.getCaption().equalsIgnoreCase("N/A");
			boolean isVersionAvailable = !Strings.isNullOrEmpty(bean.getVer()) && !bean.getVer().equalsIgnoreCase("N/A");

			logger.debug("isCaptionAvailable = {}, isVersionAvailable = {}", isCaptionAvailable, isVersionAvailable);
			if (!isCaptionAvailable && !isVersionAvailable) {
				mAvailable = false;
			}
		}
		
		if (mAvailable) {
			// mAvailable being true implies the list has a row, so get(0) has an element here.
			OSBean bean = mList.get(0);

			//device title
			add(new LoadableDetachableLabel("deviceTitle", "deviceName.OS", this));
			
			//table container
			container.add(enclosure(new Label("caption", new PropertyModel(bean, "caption"))));
			// Every remaining field is shown through enclosure, even when only caption or only
			// version passed the check above.
			container.add(enclosure(new Label("version", new PropertyModel(bean, "ver"))));
			container.add(enclosure(new Label("buildType", new PropertyModel(bean, "buildType"))));			
			container.add(enclosure(new Label("csdversion", new PropertyModel(bean, "csdversion"))));
			container.add(enclosure(new Label("manufacturer", new PropertyModel(bean, "manufacturer"))));
			container.add(enclosure(new Label("serialNumber", new PropertyModel(bean, "serialNumber"))));
			container.add(enclosure(new Label("registeredUser", new PropertyModel(bean, "registeredUser"))));			
			container.add(enclosure(new Label("organization", new PropertyModel(bean, "organization"))));
			container.add(enclosure(new Label("windowsDirectory", new PropertyModel(bean, "windowsDirectory"))));
			container.add(enclosure(new Label("systemDirectory", new PropertyModel(bean, "systemDirectory"))));
		} else {
			add(new LoadableDetachableLabel("deviceTitle", "deviceName.NA", this));
			container.setVisible(false);
		}
		add(container);
		add(new DeviceBlockColorBehavior());
	}

	@Override
	String getDefaultSelectedNodeName() {
		return "deviceName.OS";
	}
	
	/**
	 * Returns the first row's timestamp even when the panel shows NA because caption and version
	 * were unusable; only an empty list falls back to DevicePanel.
	 */
	@Override
	public Date getLastCheck() {
		if (mList.size() == 0) {
			return super.getLastCheck();
		} else {
			return mList.get(0).getLastCheck();
		}
	}

	@Override
	protected boolean isDataAvailable() {
		return mAvailable;
	}

}
