/*
 * Builds a panel listing every CMM switch record that the injected systemInfo service returns for
 * the host object id read from the panel parameters. The constructor fetches the list once into
 * mList, picks the title key by whether that list is empty, and adds a DataView that renders one
 * row of labels per record. getLastCheck and isDataAvailable later read the same mList, so the
 * list fixed at construction drives the title, the rows, the last-check time and the availability.
 * When systemInfo is null the list is empty, the title falls back to deviceName.NA and the rows
 * are hidden.
 */
package com.velvera.ssm.web.systeminfo;

import com.velvera.ssm.dao.systemInfo.vo.CmmSwitchBean;
import com.velvera.ssm.web.behavior.DeviceBlockColorBehavior;
import com.velvera.ssm.web.comp.LoadableDetachableLabel;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.repeater.Item;
import org.apache.wicket.markup.repeater.data.DataView;
import org.apache.wicket.markup.repeater.data.ListDataProvider;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.util.value.ValueMap;

public class CmmSwitchPanel extends DevicePanel {
    private static final long serialVersionUID = 1L;         
    /**
     * Assigned once in the constructor; every later method calls isEmpty or get on it, so it must
     * be a non-null list.
     */
    private List<CmmSwitchBean> mList;
    
    public CmmSwitchPanel(String id, ValueMap aValueMap) {
        super(id, aValueMap);
        mList = (systemInfo == null) ? 
          Collections.<CmmSwitchBean>emptyList() : systemInfo.getCmmSwitchById(getHostObjectId());
                  
        // The title key depends only on whether any record came back, so one record and many
        // records both get deviceName.CmmSwitch.
        if (mList.isEmpty())
            add(new LoadableDetachableLabel("deviceTitle", "deviceName.NA", this));
        else 
            add(new LoadableDetachableLabel("deviceTitle", "deviceName.CmmSwitch", this));
        

        final DataView<CmmSwitchBean> DataView = getCmmSwitchDataView(mList);
        add(DataView);
        add(new DeviceBlockColorBehavior());
    }
    
    /**
     * populateItem runs for each record when the view renders. Each field goes through enclosure,
     * which hides that label when the property is null or an empty string, so a switch with no IP
     * address simply shows no ipAddress row. Each PropertyModel holds the record bean itself.
     */
    private DataView<CmmSwitchBean> getCmmSwitchDataView(List<CmmSwitchBean> aList) {
        final DataView<CmmSwitchBean> DataView = new DataView<CmmSwitchBean>("cmmswitch", 
                new ListDataProvider<CmmSwitchBean>(aList)) {
            private static final long serialVersionUID = 3002395696356465520L;

            @Override
            protected void populateItem(Item<CmmSwitchBean> item) {
                CmmSwitchBean    rData = item.getModelObject();
                item.add(enclosure(new Label("name", new PropertyModel<String>(rData, "name"))));
                item.add(enclosure(new Label("location", new PropertyModel<String>(rData, "location"))));              
                item.add(enclosure(new Label("switchType", new PropertyModel<String>(rData, "switchType"))));
                item.add(enclosure(new Label("moduleName", new PropertyModel<String>(rData, "moduleName"))));
                item.add(enclosure(new Label("powerStatus", new PropertyModel<String>(rData, "powerStatus"))));
                item.add(enclosure(new Label("uid", new PropertyModel<String>(rData, "uid"))));
                item.add(enclosure(new Label("fwVersion", new PropertyModel<String>(rData, "fwVersion"))));
                item.add(enclosure(new Label("powerConsumption", new PropertyModel<String>(rData, "powerConsumption"))));
                item.add(enclosure(new Label("mgmtMacAddress1", new PropertyModel<String>(rData, "mgmtMacAddress1"))));
                item.add(enclosure(new Label("mgmtMacAddress2", new PropertyModel<String>(rData, "mgmtMacAddress2"))));
                item.add(enclosure(new Label("ipMode", new PropertyModel<String>(rData, "ipMode"))));
                item.add(enclosure(new Label("ipAddress", new PropertyModel<String>(rData, "ipAddress"))));
                item.add(enclosure(new Label("subnetMask", new PropertyModel<String>(rData, "subnetMask"))));
                item.add(enclosure(new Label("gateway", new PropertyModel<String>(rData, "gateway"))));
                item.add(enclosure(new Label("manufacturer", new PropertyModel<String>(rData, "manufacturer"))));
                item.add(enclosure(new Label("serialNumber", new PropertyModel<String>(rData, "serialNumber"))));                
                item.add(enclosure(new Label("version", new PropertyModel<String>(rData, "version"))));
                item.add(enclosure(new Label("assetTag", new PropertyModel<String>(rData, "assetTag"))));                
            }
        };
        // Checks the field, which the constructor has just set to the same list passed in as
        // aList; with no records the whole view is hidden.
        if (mList.isEmpty()) DataView.setVisible(false);

        return DataView;
    }
    
    /* (non-Javadoc)
     * @see com.velvera.ssm.web.systeminfo.DevicePanel#getDefaultSelectedNodeName()
     */
    @Override
    protected String getDefaultSelectedNodeName() {
        return "deviceName.CmmSwitch";
    }
    
    //-----------------------------------------------------------
    //       Implementation of DevicePanel Interface
    //-----------------------------------------------------------
    
    /* (non-Javadoc)
     * @see com.velvera.ssm.web.systeminfo.DevicePanel#getLastCheck()
     */
    @Override
    public Date getLastCheck() {
        // Only the first record's time is reported. With no records the base class returns null,
        // and getLastCheckString turns that into N/A.
        if (mList.isEmpty()) return super.getLastCheck();
        else return mList.get(0).getLastCheck();
    }

    @Override
    protected boolean isDataAvailable() {
        // isAvailable reads this only when hostObjectId is non-zero; with an id of 0 the panel
        // counts as available even when this returns false.
        return !mList.isEmpty();
    }

}
