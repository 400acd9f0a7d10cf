/*
 * Renders one block of power-supply details for each supply of the host object. A DataView gives
 * each item nine labels, and each label is wrapped by DevicePanel's enclosure before it is added.
 * The list is loaded once by a field initializer right after the DevicePanel constructor. An empty
 * list switches the title to the not-available key and leaves the view with no items.
 * DeviceBlockColorBehavior is attached to the panel itself, and the first supply's last-check time
 * stands for the panel's.
 */
package com.velvera.ssm.web.systeminfo;

import com.velvera.ssm.dao.systemInfo.vo.PowerSupplyBean;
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

/**
 * *
 * Produce the Power Supply Panel, refer to PowerSupplyBean.java.
 *
 */
public class PowerSupplyPanel extends DevicePanel {

    private static final long serialVersionUID = 1L;

    @Override
    protected boolean isDataAvailable() {
        return !psList.isEmpty();
    }

    /**
     * A null systemInfo gives an immutable empty list rather than calling getPowerSupplyById.
     */
    private List<PowerSupplyBean> psList = systemInfo == null ? Collections.<PowerSupplyBean>emptyList() : systemInfo.getPowerSupplyById(getHostObjectId());

    public PowerSupplyPanel(String id, ValueMap parameters) {
        super(id, parameters);
        if (psList.isEmpty()) {
            add(new LoadableDetachableLabel("deviceTitle", "deviceName.NA", this));
        } else {
            add(new LoadableDetachableLabel("deviceTitle", "deviceName.PowerSupply", this));
        }
        // The view is added whether or not the list is empty; with no supplies it simply renders
        // no items.
        add(getPowerSupplyDataView(psList));
        add(new DeviceBlockColorBehavior());
    }

    /**
     * The parameter shadows the psList field, and the constructor passes that field, so both names
     * refer to the same list.
     */
    private DataView<PowerSupplyBean> getPowerSupplyDataView(List<PowerSupplyBean> psList) {
        return new DataView<PowerSupplyBean>("powerContainer", new ListDataProvider<PowerSupplyBean>(psList)) {

            private static final long serialVersionUID = 3002395696356465520L;

            @Override
            protected void populateItem(Item<PowerSupplyBean> item) {
                PowerSupplyBean powerSupplyBean = item.getModelObject();
                addContainer(powerSupplyBean, item);
            }
        };
    }

    /**
     * The label order here does not set the page layout, because Wicket binds children by id. Only
     * fwVersion has an id that differs from its property, and it reads revisionLevel.
     */
    private void addContainer(PowerSupplyBean bean, Item<PowerSupplyBean> container) {
        container.add(enclosure(new Label("unitGroup", new PropertyModel(bean, "unitGroup"))));
        container.add(enclosure(new Label("location", new PropertyModel(bean, "location"))));
        container.add(enclosure(new Label("deviceName", new PropertyModel(bean, "deviceName"))));
        container.add(enclosure(new Label("manufacturer", new PropertyModel(bean, "manufacturer"))));
        container.add(enclosure(new Label("serialNumber", new PropertyModel(bean, "serialNumber"))));
        container.add(enclosure(new Label("assertTagNumber", new PropertyModel(bean, "assertTagNumber"))));
        container.add(enclosure(new Label("modelPartNumber", new PropertyModel(bean, "modelPartNumber"))));
        container.add(enclosure(new Label("maxPowerCapacity", new PropertyModel(bean, "maxPowerCapacity"))));
        container.add(enclosure(new Label("fwVersion", new PropertyModel(bean, "revisionLevel"))));
    }

    @Override
    protected String getDefaultSelectedNodeName() {
        return "deviceName.PowerSupply";
    }

    @Override
    public Date getLastCheck() {
        // With no supplies the date is DevicePanel's; otherwise it is the first supply's
        // lastCheck, and later supplies are ignored.
        if (psList.isEmpty()) {
            return super.getLastCheck();
        } else {
            return psList.get(0).getLastCheck();
        }
    }

}
