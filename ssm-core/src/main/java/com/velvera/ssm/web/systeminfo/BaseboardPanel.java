/*
 * Shows a single baseboard's product, maker, serial number, asset tag and version for the host as
 * labelled fields. Only the first entry of the fetched list is displayed. An empty list shows the
 * not-available title and hides the fields, and getLastCheck and isDataAvailable fall back to the
 * empty state.
 */
package com.velvera.ssm.web.systeminfo;

import com.velvera.ssm.dao.systemInfo.vo.BaseboardBean;
import com.velvera.ssm.web.behavior.DeviceBlockColorBehavior;
import com.velvera.ssm.web.comp.LoadableDetachableLabel;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.util.value.ValueMap;

public class BaseboardPanel extends DevicePanel {

    private static final long serialVersionUID = 1L;

    private List<BaseboardBean> mList;

    public BaseboardPanel(String id, ValueMap parameters) {
        super(id, parameters);
        // Empty placeholder, so the property models below always have a target object even when no
        // baseboard was found.
        BaseboardBean bean = new BaseboardBean();

        // A null systemInfo is treated like a host with no baseboard data.
        mList = (systemInfo == null) ? Collections.<BaseboardBean> emptyList() :
            systemInfo.getBaseboardsById(getHostObjectId());

        WebMarkupContainer container = new WebMarkupContainer("container");
        // sanity check
        if (mList.size() == 0) {
            add(new LoadableDetachableLabel("deviceTitle", "deviceName.NA", this));
            container.setVisible(false);
        }
        else {
            bean = mList.get(0);
            add(new LoadableDetachableLabel("deviceTitle", "deviceName.Baseboard", this));
        }

        container.add(this.enclosure(new Label("product", new PropertyModel<String>(bean, "product"))));
        container.add(this.enclosure(new Label("manufacturer", new PropertyModel<String>(bean, "manufacturer"))));
        container.add(this.enclosure(new Label("serialNumber", new PropertyModel<String>(bean, "serialNumber"))));
        container.add(this.enclosure(new Label("smbiosAssetTag", new PropertyModel<String>(bean, "smbiosAssetTag"))));
        // The label id "version" is bound to the bean property "ver", so the markup name and the
        // bean name differ here.
        container.add(this.enclosure(new Label("version", new PropertyModel<String>(bean, "ver"))));

        add(container);

        // The block behavior is attached to the panel itself, outside the container that can be
        // hidden.
        add(new DeviceBlockColorBehavior());
    }

    @Override
    String getDefaultSelectedNodeName() {
        return "deviceName.Baseboard";
    }

    @Override
    public Date getLastCheck() {
        if (mList.size() == 0)
            return super.getLastCheck();
        // Timestamp of the first entry, the one that is displayed.
        return mList.get(0).getLastCheck();
    }

    @Override
    protected boolean isDataAvailable() {
        return !mList.isEmpty();
    }

}
