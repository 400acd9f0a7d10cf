/*
 * Shows the standard name and description of the host's time zone, taken from the first
 * TimeZoneBean loaded for the host id. When the list is empty, the title switches to the
 * not-available key and the container is hidden, while the labels still bind to an empty bean.
 */
package com.velvera.ssm.web.systeminfo;

import com.velvera.ssm.dao.systemInfo.vo.TimeZoneBean;
import com.velvera.ssm.web.behavior.DeviceBlockColorBehavior;
import com.velvera.ssm.web.comp.LoadableDetachableLabel;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.util.value.ValueMap;

public class TimeZonePanel extends DevicePanel {

    private static final long serialVersionUID = 1L;

    private List<TimeZoneBean>  mList;

    public TimeZonePanel(String id, ValueMap parameters) {
        super(id, parameters);
        // This placeholder bean gives the PropertyModels below a target even with no data. It is
        // replaced by the first list entry when the list has one.
        TimeZoneBean bean = new TimeZoneBean();
        mList = systemInfo == null ? Collections.emptyList() : systemInfo.getTimeZonesById(getHostObjectId());

        final WebMarkupContainer container = new  WebMarkupContainer("container");

        if(mList.size() == 0) {
            add(new LoadableDetachableLabel("deviceTitle", "deviceName.NA", this));
            container.setVisible(false);
        } else {
            // Only the first entry is displayed; any later entries are not shown.
            bean = mList.get(0);
            add(new LoadableDetachableLabel("deviceTitle", "deviceName.TimeZone", this));
        }

        container.add(enclosure(new Label("standardName", new PropertyModel<String>(bean, "standardName"))));
        container.add(enclosure(new Label("description", new PropertyModel<String>(bean, "description"))));

        add(container);

        add(new DeviceBlockColorBehavior());
    }

    @Override
    protected String getDefaultSelectedNodeName() {
        return "deviceName.TimeZone";
    }

    @Override
    protected boolean isDataAvailable() {
        return !mList.isEmpty();
    }

    @Override
    public Date getLastCheck() {
        // Uses the displayed bean's check time; with no data the superclass value is returned.
        if (mList.size() == 0) {
            return super.getLastCheck();
        }
        return mList.get(0).getLastCheck();
    }
}
