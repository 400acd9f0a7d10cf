/*
 * Builds a computer-system block from the first ComputerSystemBean that systemInfo returns for the
 * host object id read from the panel parameters. The constructor fills mList once, binds every
 * label in one container to the chosen bean, and hides the container when nothing came back.
 * getLastCheck and isDataAvailable reuse mList, so they agree with what was shown.
 */
package com.velvera.ssm.web.systeminfo;

import com.velvera.ssm.dao.systemInfo.vo.ComputerSystemBean;
import com.velvera.ssm.web.behavior.DeviceBlockColorBehavior;
import com.velvera.ssm.web.comp.LoadableDetachableLabel;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.util.value.ValueMap;

public class ComputerSystemPanel extends DevicePanel {
    private static final long serialVersionUID = 1L;
    private List<ComputerSystemBean> mList;
    
    public ComputerSystemPanel(String id, ValueMap aValueMap) {
        super(id, aValueMap);
        // This empty placeholder bean keeps the PropertyModels bound when the list is empty; the
        // hidden container then stops any of its labels from showing.
        ComputerSystemBean table = new ComputerSystemBean();
        
        // A null systemInfo service is treated the same as a host with no records: the list is
        // empty, the title is deviceName.NA and the container is hidden.
        mList = (systemInfo == null) ? 
            Collections.<ComputerSystemBean>emptyList() : systemInfo.getComputerSystemById(getHostObjectId()); 
        final WebMarkupContainer container = new WebMarkupContainer("container");
 
        if (mList.size() == 0) {
            add(new LoadableDetachableLabel("deviceTitle", "deviceName.NA", this));
            container.setVisible(false);
        } else { 
            table = mList.get(0);
            add(new LoadableDetachableLabel("deviceTitle", "deviceName.ComputerSystem", this));
        }

        // enclosure hides each label once, at construction, when its property is null or an empty
        // string. A zero value, such as numberOfProcessors of 0, stays visible, because the
        // zero-hiding variant enclosureContainZero is not used here.
        container.add(enclosure(new Label("name", new PropertyModel<String>(table, "name"))));
        container.add(enclosure(new Label("systemType", new PropertyModel<String>(table, "systemType"))));
        container.add(enclosure(new Label("description", new PropertyModel<String>(table, "description"))));
        container.add(enclosure(new Label("manufacturer", new PropertyModel<String>(table, "manufacturer"))));
        container.add(enclosure(new Label("model", new PropertyModel<String>(table, "model"))));      
        container.add(enclosure(new Label("numberOfProcessors", new PropertyModel<String>(table, "numberOfProcessors"))));
        container.add(enclosure(new Label("totalPhysicalMemory", new PropertyModel<String>(table, "totalPhysicalMemory"))));
        container.add(enclosure(new Label("bootupState", new PropertyModel<String>(table, "bootupState"))));
        
        container.add(enclosure(new Label("userName", new PropertyModel<String>(table, "userName"))));
        container.add(enclosure(new Label("domain", new PropertyModel<String>(table, "domain"))));
        container.add(enclosure(new Label("primaryOwnerContact", new PropertyModel<String>(table, "primaryOwnerContact"))));
        container.add(enclosure(new Label("primaryOwnerName", new PropertyModel<String>(table, "primaryOwnerName"))));
        container.add(enclosure(new Label("uuid", new PropertyModel<String>(table, "uuid"))));
        container.add(enclosure(new Label("computerAsset", new PropertyModel<String>(table, "computerAsset"))));

        container.add(enclosure(new Label("serialNumber", new PropertyModel<String>(table, "serialNumber"))));
        container.add(enclosure(new Label("sysVersion", new PropertyModel<String>(table, "sysVersion"))));
        container.add(enclosure(new Label("skuNumber", new PropertyModel<String>(table, "skuNumber"))));
        container.add(enclosure(new Label("family", new PropertyModel<String>(table, "family"))));
        container.add(enclosure(new Label("productModel", new PropertyModel<String>(table, "productModel"))));
        container.add(enclosure(new Label("productSerialNumber", new PropertyModel<String>(table, "productSerialNumber"))));

        add(container);
        add(new DeviceBlockColorBehavior());
    }
    
    /* (non-Javadoc)
     * @see com.velvera.ssm.web.systeminfo.DevicePanel#getDefaultSelectedNodeName()
     */
    @Override
    String getDefaultSelectedNodeName() {
    	// Returns the same key the title uses when records exist.
    	return "deviceName.ComputerSystem";
    }
    
    //-----------------------------------------------------------
    //       Implementation of DevicePanel Interface
    //-----------------------------------------------------------  
    @Override
    public Date getLastCheck()
    {
        // Takes the time from the first record only. With no records the base class returns null,
        // and getLastCheckString shows N/A.
        if (mList.size() == 0) return super.getLastCheck();    
        else return mList.get(0).getLastCheck();
    }
    
	@Override
	protected boolean isDataAvailable() {
        // Reached only through isAvailable when hostObjectId is non-zero; otherwise the panel
        // counts as available regardless.
        return !mList.isEmpty();
	}
}
