/*
 * Lists a host's services in a table of name, description, executable path and status, where each
 * column shows or hides by its own flag from hasAnyValue. The list is loaded once at field
 * initialisation and is empty when systemInfo is null. The constructor sets the title, flags and
 * headers, then adds the rows built by getServiceDataView. An empty list hides the whole table and
 * makes isDataAvailable false.
 */
package com.velvera.ssm.web.systeminfo;

import com.velvera.ssm.dao.systemInfo.vo.ServiceBean;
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

public class ServicePanel extends DevicePanel {

    private static final long serialVersionUID = 1L;

    /**
     * Runs after the DevicePanel constructor, so the inherited systemInfo and host object id are
     * already in place when the services are fetched.
     */
    private List<ServiceBean> mList = systemInfo == null ? Collections.<ServiceBean> emptyList() : systemInfo
            .getServicesById(getHostObjectId());

    private boolean hasName;
    private boolean hasDescription;
    private boolean hasPathName;
    private boolean hasStarted;

    public ServicePanel(String id, ValueMap parameters) {
        super(id, parameters);
        final WebMarkupContainer container = new WebMarkupContainer("container");

        // With no services, the title key becomes "deviceName.NA" and the container is added but
        // stays invisible.
        if (mList.size() == 0) {
            add(new LoadableDetachableLabel("deviceTitle", "deviceName.NA", this));
            container.setVisible(false);
        } else {
            add(new LoadableDetachableLabel("deviceTitle", "deviceName.Service", this));
        }

        // The row builder reads these fields when each row is populated at render time, not when
        // getServiceDataView is called. They must therefore hold their values before the panel
        // renders.
        hasName = hasAnyValue(mList, "name");
        hasDescription = hasAnyValue(mList, "description");
        hasPathName = hasAnyValue(mList, "pathName");
        hasStarted = hasAnyValue(mList, "started");

        container.add(new Label("nameTH", "Name").setVisible(hasName));
        container.add(new Label("descriptionTH", "Description").setVisible(hasDescription));
        container.add(new Label("pathNameTH", "Path to executable").setVisible(hasPathName));
        container.add(new Label("startedTH", "Status").setVisible(hasStarted));

        add(container.add(getServiceDataView(mList)));
    }

    /**
     * Wraps the given list in a ListDataProvider, so rows follow the list's order. Rows with even
     * index (0, 2, 4, …) get the extra "alt" class.
     */
    private DataView<ServiceBean> getServiceDataView(List<ServiceBean> serviceList) {
        DataView<ServiceBean> serviceDataView = new DataView<ServiceBean>("service",
                new ListDataProvider<ServiceBean>(serviceList)) {

            private static final long serialVersionUID = 858335189154802456L;

            @Override
            protected void populateItem(Item<ServiceBean> item) {
                ServiceBean bean = item.getModelObject();
                item.add(new Label("name", new PropertyModel<String>(bean, "name")).setVisible(hasName));
                item.add(new Label("description", new PropertyModel<String>(bean, "description"))
                        .setVisible(hasDescription));
                item.add(new Label("pathName", new PropertyModel<String>(bean, "pathName")).setVisible(hasPathName));
                item.add(new Label("started", new PropertyModel<String>(bean, "started")).setVisible(hasStarted));
                if (item.getIndex() % 2 == 0) {
                    item.add(new AttributeAppender("class", Model.of("alt"), ""));
                }
            }
        };
        return serviceDataView;
    }

    @Override
    protected String getDefaultSelectedNodeName() {
        return "deviceName.Service";
    }

    /**
     * Uses the first service's timestamp for the whole list. An empty list falls back to the
     * inherited value, so get(0) is never reached on it.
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
}
