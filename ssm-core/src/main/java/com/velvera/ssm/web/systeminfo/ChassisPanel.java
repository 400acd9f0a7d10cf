/*
 * Shows one chassis record for the host as labelled fields: caption, maker, model, part and serial
 * numbers, asset tag, version, lock presence, enclosure type and OEM value. Only the first entry
 * of the fetched list is displayed. With an empty list the title uses the not-available key and
 * the field container is hidden. isDataAvailable and getLastCheck then report the empty state.
 */
package com.velvera.ssm.web.systeminfo;

import com.velvera.ssm.dao.systemInfo.vo.ChassisBean;
import com.velvera.ssm.web.behavior.DeviceBlockColorBehavior;
import com.velvera.ssm.web.comp.LoadableDetachableLabel;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.util.value.ValueMap;

public class ChassisPanel extends DevicePanel {

    private static final long serialVersionUID = 1L;

    private List<ChassisBean> mList;

    public ChassisPanel(String id, ValueMap parameters) {
        super(id, parameters);
        // Placeholder bean, so the property models have a target when no chassis is found.
        ChassisBean bean = new ChassisBean();

        // A null systemInfo is handled as an empty chassis list.
        mList = (systemInfo == null) ? Collections.<ChassisBean> emptyList()
                : systemInfo.getChassisById(getHostObjectId());

        WebMarkupContainer container = new WebMarkupContainer("container");
        if (mList.size() == 0) {
            add(new LoadableDetachableLabel("deviceTitle", "deviceName.NA", this));
            container.setVisible(false);
        }
        else {
            // Any further chassis entries are not shown.
            bean = mList.get(0);
            add(new LoadableDetachableLabel("deviceTitle", "deviceName.Chassis", this));
        }

        // Each label id from here down equals the name of the bean property it reads.
        container.add(this.enclosure(new Label("caption", new PropertyModel<String>(bean, "caption"))));
        container.add(this.enclosure(new Label("manufacturer", new PropertyModel<String>(bean, "manufacturer"))));
        container.add(this.enclosure(new Label("model", new PropertyModel<String>(bean, "model"))));
        container.add(this.enclosure(new Label("partNumber", new PropertyModel<String>(bean, "partNumber"))));
        container.add(this.enclosure(new Label("serialNumber", new PropertyModel<String>(bean, "serialNumber"))));
        container.add(this.enclosure(new Label("assetTag", new PropertyModel<String>(bean, "assetTag"))));
        container.add(this.enclosure(new Label("ver", new PropertyModel<String>(bean, "ver"))));
        container.add(this.enclosure(new Label("lockPresent", new PropertyModel<String>(bean, "lockPresent"))));
        container.add(this.enclosure(new Label("enclosureType", new PropertyModel<String>(bean, "enclosureType"))));
        container.add(this.enclosure(new Label("oemValue", new PropertyModel<String>(bean, "oemValue"))));

        add(container);

        // The behavior is attached to the whole panel, not to the container that can be hidden.
        add(new DeviceBlockColorBehavior());
    }

    @Override
    protected boolean isDataAvailable() {
        return !mList.isEmpty();
    }


    @Override
    protected String getDefaultSelectedNodeName() {
        return "deviceName.Chassis";
    }

    @Override
    public Date getLastCheck() {
        // Uses the first chassis's timestamp, or the inherited one when there is none.
        if (mList.size() == 0)
            return super.getLastCheck();
        return mList.get(0).getLastCheck();
    }
}
