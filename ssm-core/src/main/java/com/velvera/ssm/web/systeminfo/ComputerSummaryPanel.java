/*
 * Builds a summary block for one computer from the first ComputerSummaryBean that systemInfo
 * returns for the host object id read from the panel parameters. The constructor stores the list
 * in mList, binds every label in a single container to one bean, and hides the container when the
 * list is empty. getLastCheck and isDataAvailable read the same mList later. Records beyond the
 * first stay in the list but are never displayed.
 */
package com.velvera.ssm.web.systeminfo;

import com.velvera.ssm.dao.systemInfo.vo.ComputerSummaryBean;
import com.velvera.ssm.web.behavior.DeviceBlockColorBehavior;
import com.velvera.ssm.web.comp.LoadableDetachableLabel;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.util.value.ValueMap;

public class ComputerSummaryPanel extends DevicePanel {
    private static final long serialVersionUID = 1L;
    private List<ComputerSummaryBean> mList;
    
    public ComputerSummaryPanel(String id, ValueMap aValueMap) {
        super(id, aValueMap);
        // This placeholder gives every PropertyModel below a non-null target even when no record
        // exists. In that case the container is hidden, so none of these labels render.
        ComputerSummaryBean table = new ComputerSummaryBean();
        
        mList = (systemInfo == null) ?
            Collections.<ComputerSummaryBean>emptyList() : systemInfo.getComputerSummaryById(getHostObjectId());
        final WebMarkupContainer container = new WebMarkupContainer("container");

        if (mList.size() == 0) {
            add(new LoadableDetachableLabel("deviceTitle", "deviceName.NA", this));
            container.setVisible(false);
        } else { 
            // Only the first record is shown. If three records come back, the other two count only
            // toward the emptiness checks.
            table = mList.get(0);
            add(new LoadableDetachableLabel("deviceTitle", "deviceName.ComputerSummary", this));
        }
        
        // enclosure checks each label once, here: a property that is null or an empty string hides
        // its row for the life of the panel, even if the bean changes later, because nothing sets
        // the label visible again.
        container.add(enclosure(new Label("name", new PropertyModel<String>(table, "name"))));
        container.add(enclosure(new Label("systemType", new PropertyModel<String>(table, "systemType"))));
        container.add(enclosure(new Label("description", new PropertyModel<String>(table, "description"))));
        container.add(enclosure(new Label("manufacturer", new PropertyModel<String>(table, "manufacturer"))));
        container.add(enclosure(new Label("model", new PropertyModel<String>(table, "model"))));      
        container.add(enclosure(new Label("numberOfProcessors", new PropertyModel<String>(table, "numberOfProcessors"))));
        container.add(enclosure(new Label("userName", new PropertyModel<String>(table, "userName"))));
        container.add(enclosure(new Label("domain", new PropertyModel<String>(table, "domain"))));
        container.add(enclosure(new Label("primaryOwnerContact", new PropertyModel<String>(table, "primaryOwnerContact"))));
        container.add(enclosure(new Label("primaryOwnerName", new PropertyModel<String>(table, "primaryOwnerName"))));
        container.add(enclosure(new Label("uuid", new PropertyModel<String>(table, "uuid"))));
        container.add(enclosure(new Label("computerAsset", new PropertyModel<String>(table, "computerAsset"))));

        container.add(enclosure(new Label("operatingSystemCaption", new PropertyModel<String>(table, "operatingSystemCaption"))));
        container.add(enclosure(new Label("totalPhysicalMemory", new PropertyModel<String>(table, "totalPhysicalMemory"))));
        container.add(enclosure(new Label("freePhysicalMemory", new PropertyModel<String>(table, "freePhysicalMemory"))));
        container.add(enclosure(new Label("totalVirtualMemory", new PropertyModel<String>(table, "totalVirtualMemory"))));
        container.add(enclosure(new Label("freeVirtualMemory", new PropertyModel<String>(table, "freeVirtualMemory"))));
        container.add(enclosure(new Label("timeZoneDescription", new PropertyModel<String>(table, "timeZoneDescription")))); 

        container.add(enclosure(new Label("baseBoardProduct", new PropertyModel<String>(table, "baseBoardProduct"))));
        container.add(enclosure(new Label("baseBoardManufacturer", new PropertyModel<String>(table, "baseBoardManufacturer"))));
        container.add(enclosure(new Label("biosReleaseDate", new PropertyModel<String>(table, "biosReleaseDate"))));
        container.add(enclosure(new Label("ipAddress", new PropertyModel<String>(table, "ipAddress"))));
        container.add(enclosure(new Label("videoModeDescription", new PropertyModel<String>(table, "videoModeDescription"))));    
        // The container is added to the panel only after all its labels are attached, and its
        // visibility was already settled in the branch above.
        add(container);
        add(new DeviceBlockColorBehavior());
    }
    
    /* (non-Javadoc)
     * @see com.velvera.ssm.web.systeminfo.DevicePanel#getDefaultSelectedNodeName()
     */
    @Override
    String getDefaultSelectedNodeName() {
    	return "deviceName.ComputerSummary";
    }
    
    //-----------------------------------------------------------
    //       Implementation of DevicePanel Interface
    //-----------------------------------------------------------


    @Override
    public Date getLastCheck()
    {
        // Uses the first record's time, which matches the record on display. An empty list falls
        // back to the base class's null, which is shown as N/A.
        if (mList.size() == 0) return super.getLastCheck();
        else return mList.get(0).getLastCheck();
    }
    
	@Override
	protected boolean isDataAvailable() {
        // isAvailable consults this only when hostObjectId is non-zero.
        return !mList.isEmpty();
	}
}
