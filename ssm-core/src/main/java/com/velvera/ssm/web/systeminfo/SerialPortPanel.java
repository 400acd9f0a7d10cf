/*
 * Renders a host's serial ports as a table, with a title key, one column flag per property and one
 * DataView row per port. The list is fetched once from systemInfo by host object id, or is empty
 * when systemInfo is null. getLastCheck and isDataAvailable read the same list.
 */
package com.velvera.ssm.web.systeminfo;

import com.velvera.ssm.dao.systemInfo.vo.SerialPortBean;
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

public class SerialPortPanel extends DevicePanel {

    private static final long serialVersionUID = 1L;

    /**
     * Field initialisers run after the DevicePanel constructor has returned, so this fetch sees
     * the inherited systemInfo and host object id in whatever state that constructor left them.
     */
    private List<SerialPortBean> mList = systemInfo == null ? Collections.<SerialPortBean> emptyList() : systemInfo
            .getSerialPortsById(getHostObjectId());

    private boolean hasName;
    private boolean hasProviderType;
    private boolean hasOsAutoDiscovered;

    public SerialPortPanel(String id, ValueMap parameters) {
        super(id, parameters);
        final WebMarkupContainer container = new WebMarkupContainer("container");

        // An empty list switches the title key to "deviceName.NA" and hides the container, so
        // neither headers nor rows render.
        if (mList.size() == 0) {
            add(new LoadableDetachableLabel("deviceTitle", "deviceName.NA", this));
            container.setVisible(false);
        } else {
            add(new LoadableDetachableLabel("deviceTitle", "deviceName.SerialPort", this));
        }

        // Each flag is applied both to the column header here and to the matching cell in every
        // row. As a result, a column is shown or hidden as a whole.
        hasName = hasAnyValue(mList, "name");
        hasProviderType = hasAnyValue(mList, "providerType");
        hasOsAutoDiscovered = hasAnyValue(mList, "osAutoDiscovered");

        container.add(new Label("nameTH", "Name").setVisible(hasName));
        container.add(new Label("providerTypeTH", "Provider Type").setVisible(hasProviderType));
        container.add(new Label("osAutoDiscoveredTH", "OS Auto Discovered").setVisible(hasOsAutoDiscovered));

        DataView<SerialPortBean> dv = new DataView<SerialPortBean>("serialport",
                new ListDataProvider<SerialPortBean>(mList)) {

            private static final long serialVersionUID = -530173385735489141L;

            @Override
            protected void populateItem(Item<SerialPortBean> item) {
                SerialPortBean bean = item.getModelObject();

                item.add(new Label("name", new PropertyModel<String>(bean, "name")).setVisible(hasName));
                item.add(new Label("providerType", new PropertyModel<String>(bean, "providerType"))
                        .setVisible(hasProviderType));
                item.add(new Label("osAutoDiscovered", new PropertyModel<String>(bean, "osAutoDiscovered"))
                        .setVisible(hasOsAutoDiscovered));

                // Even indexes get the "alt" class. For example, indexes 0, 2 and 4 mark the
                // first, third and fifth rows.
                if (item.getIndex() % 2 == 0) {
                    item.add(new AttributeAppender("class", Model.of("alt"), ""));
                }
            }

        };

        add(container.add(dv));
    }

    @Override
    protected String getDefaultSelectedNodeName() {
        return "deviceName.SerialPort";
    }

    /**
     * The first port's timestamp stands for the whole list. The size check falls back to the
     * inherited value instead of calling get(0) on an empty list.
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
