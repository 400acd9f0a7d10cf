/*
 * Builds a table of the running processes recorded for the host object, with up to seven columns.
 * The list is loaded once by a field initializer. The constructor then sets one flag per column
 * from the whole list and applies it to a header label. populateItem applies the same flag to the
 * matching cell, so an all-empty column disappears from both header and body. With no processes,
 * the title becomes the not-available key and the table container is hidden. The first process
 * supplies the panel's last-check time.
 */
package com.velvera.ssm.web.systeminfo;

import com.velvera.ssm.dao.systemInfo.vo.ProcessBean;
import com.velvera.ssm.web.comp.LoadableDetachableLabel;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.wicket.behavior.AttributeAppender;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.repeater.Item;
import org.apache.wicket.markup.repeater.data.DataView;
import org.apache.wicket.markup.repeater.data.ListDataProvider;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.util.value.ValueMap;

/**
 * *
 * Produce the Process Panel, refer to ProcessBean.java.
 *
 */
public class ProcessPanel extends DevicePanel {

    private static final long serialVersionUID = 1L;

    /**
     * The initializer runs once the DevicePanel constructor has returned; a null systemInfo gives
     * an empty list, which drives the not-available path below.
     */
    private List<ProcessBean> mList = systemInfo == null ? Collections.<ProcessBean>emptyList() : systemInfo.getProcessesById(getHostObjectId());
    
    /**
     * These flags are read by the anonymous DataView's populateItem after the constructor has set
     * them, so they live on the panel rather than as locals.
     */
    private boolean hasHandle;
    private boolean hasCaption;
    private boolean hasUser;
    private boolean hasPriority;
    private boolean hasKernelModeTime;
    private boolean hasUserModeTime;
    private boolean hasExecutablePath;
    
    public ProcessPanel(String id, ValueMap parameters) {
        super(id, parameters);

        final WebMarkupContainer container = new WebMarkupContainer("container");
        // For an empty list the header labels and view are still built; the hidden container keeps
        // them from rendering.
        if (mList.size() == 0) {
            add(new LoadableDetachableLabel("deviceTitle", "deviceName.NA", this));
            container.setVisible(false);
        } else {
            add(new LoadableDetachableLabel("deviceTitle", "deviceName.Process", this));
        }
        
        hasHandle = hasAnyValue(mList, "handle");
        hasCaption= hasAnyValue(mList, "caption");
        // The User column is keyed on the bean property owner, not user; the cell in populateItem
        // reads the same property.
        hasUser = hasAnyValue(mList, "owner");
        hasPriority = hasAnyValue(mList, "priority");
        hasKernelModeTime= hasAnyValue(mList, "kernelModeTime");
        hasUserModeTime= hasAnyValue(mList, "userModeTime");
        hasExecutablePath = hasAnyValue(mList, "executablePath");
        
        container.add(new Label("handleTH","Handle").setVisible(hasHandle));
        container.add(new Label("captionTH","Caption").setVisible(hasCaption));
        container.add(new Label("userTH","User").setVisible(hasUser));
        container.add(new Label("priorityTH","Priority").setVisible(hasPriority));
        // Both time headers label their values as counts of 100-nanosecond units; the cells show
        // the raw property values without any conversion.
        container.add(new Label("kernelModeTimeTH","Kernel Mode Time (100 nanosecond)").setVisible(hasKernelModeTime));
        container.add(new Label("userModeTimeTH","User Mode Time (100 nanosecond)").setVisible(hasUserModeTime));
        container.add(new Label("executablePathTH","Executable Path").setVisible(hasExecutablePath));
              
        // Each process becomes one Item via ListDataProvider, in the list's order.
        final DataView<ProcessBean> dv = new DataView<ProcessBean>("process", new ListDataProvider<ProcessBean>(mList)) {

            private static final long serialVersionUID = -8689955868377235679L;

            @Override
            @SuppressWarnings("unchecked")
            protected void populateItem(Item<ProcessBean> item) {              
                // The cells are added in a different order from the headers, which is harmless
                // because Wicket matches components to markup by id, so the column order comes
                // from the markup.
                ProcessBean bean = item.getModelObject();
                item.add(new Label("caption", new PropertyModel(bean, "caption")).setVisible(hasCaption));
                item.add(new Label("executablePath", new PropertyModel(bean, "executablePath")).setVisible(hasExecutablePath));
                item.add(new Label("kernelModeTime", new PropertyModel(bean, "kernelModeTime")).setVisible(hasKernelModeTime));
                item.add(new Label("userModeTime", new PropertyModel(bean, "userModeTime")).setVisible(hasUserModeTime));
                item.add(new Label("priority", new PropertyModel(bean, "priority")).setVisible(hasPriority));          
                item.add(new Label("handle", new PropertyModel(bean, "handle")).setVisible(hasHandle));
                // The cell id user is paired with the owner property, mirroring the hasUser flag.
                item.add(new Label("user", new PropertyModel(bean, "owner")).setVisible(hasUser));               
                // make the table odd and even row into different color
                if (item.getIndex() % 2 == 0) {
                    // Zero-based indexes mean the first, third and fifth rows (0, 2, 4) get alt;
                    // the empty separator appends the value without a space.
                    item.add(new AttributeAppender("class", Model.of("alt"), ""));
                }
            }
        };
        
         //add data view to container
        add(container.add(dv));

    }

    @Override
    protected String getDefaultSelectedNodeName() {
        return "deviceName.Process";
    }

    @Override
    public Date getLastCheck() {
        // With no processes the date comes from DevicePanel; otherwise only the first process's
        // lastCheck counts.
        if (mList.size() == 0) {
            return super.getLastCheck();
        } else {
            return mList.get(0).getLastCheck();
        }
    }

    @Override
    protected boolean isDataAvailable() {
        // This agrees with the constructor's empty check that chose the title.
        return !mList.isEmpty();
    }
}
