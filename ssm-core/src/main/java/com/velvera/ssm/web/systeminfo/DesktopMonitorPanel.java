/*
 * Lists every desktop monitor that systemInfo returns for the host object id from the panel
 * parameters, with one DataView row per monitor showing name, description, type and manufacturer.
 * The list is fetched once into mList; it sets the title key, feeds the rows, and later answers
 * getLastCheck and isDataAvailable. When it is empty the rows are hidden and the title reads
 * deviceName.NA.
 */
package com.velvera.ssm.web.systeminfo;

import com.velvera.ssm.dao.systemInfo.vo.DesktopMonitorBean;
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

public class DesktopMonitorPanel extends DevicePanel {
    private static final long serialVersionUID = 1L;       
    private List<DesktopMonitorBean> mList;
    
    public DesktopMonitorPanel(String id, ValueMap aValueMap) {
        super(id, aValueMap);
        mList = (systemInfo == null) ? Collections.<DesktopMonitorBean>emptyList() : systemInfo.getDesktopMonitorsById(getHostObjectId());  
                
        if (mList.size() == 0) 
            add(new LoadableDetachableLabel("deviceTitle", "deviceName.NA", this));
        else 
            add(new LoadableDetachableLabel("deviceTitle", "deviceName.DesktopMonitor", this));
        

        final DataView<DesktopMonitorBean> DataView = getDataView(mList);
        add(DataView);
        add(new DeviceBlockColorBehavior());
    }    
    
    /**
     * Each row hides any of its four labels whose property is null or an empty string, so a
     * monitor with only a name shows a single line.
     */
    private DataView<DesktopMonitorBean> getDataView(List<DesktopMonitorBean> aList) {
        final DataView<DesktopMonitorBean> DataView = new DataView<DesktopMonitorBean>("desktopMonitor", 
                new ListDataProvider<DesktopMonitorBean>(aList)) {
            private static final long serialVersionUID = 3002395696356465520L;

            @Override
            protected void populateItem(Item<DesktopMonitorBean> item) {
                DesktopMonitorBean  rData = item.getModelObject();
                item.add(enclosure(new Label("name", new PropertyModel<String>(rData, "name"))));
                item.add(enclosure(new Label("description", new PropertyModel<String>(rData, "description"))));
                item.add(enclosure(new Label("monitorType", new PropertyModel<String>(rData, "monitorType"))));
                item.add(enclosure(new Label("monitorManufacturer", new PropertyModel<String>(rData, "monitorManufacturer"))));
            }
        };
        
        // Hiding the empty view stops it from rendering at all. The check uses the argument, which
        // the constructor passes as mList.
        if (aList.size() == 0) DataView.setVisible(false);

        return DataView;
    }
    
    /* (non-Javadoc)
     * @see com.velvera.ssm.web.systeminfo.DevicePanel#getDefaultSelectedNodeName()
     */
    @Override
    protected String getDefaultSelectedNodeName() {
        return "deviceName.DesktopMonitor";
    }
    
    //-----------------------------------------------------------
    //       Implementation of DevicePanel Interface
    //-----------------------------------------------------------
    
    /* (non-Javadoc)
     * @see com.velvera.ssm.web.systeminfo.DevicePanel#getLastCheck()
     */
    @Override
    public Date getLastCheck() {
        // With two monitors, the first monitor's last-check time stands for the whole panel. With
        // none, the base class's null becomes N/A in getLastCheckString.
        if (mList.size() == 0) return super.getLastCheck();
        else return mList.get(0).getLastCheck();
    }

    @Override
    protected boolean isDataAvailable() {
        // isAvailable consults this only for a non-zero hostObjectId.
        return !mList.isEmpty();
    }
}
