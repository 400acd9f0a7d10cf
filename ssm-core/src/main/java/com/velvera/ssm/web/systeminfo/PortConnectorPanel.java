/*
 * Renders a table of the port connectors belonging to the host object named in the panel
 * parameters. The constructor loads the list once and computes one visibility flag per column from
 * the whole list. Each flag hides both a header label and the matching cell in every row, so
 * header and body columns stay aligned. With no rows, the title switches to the not-available key
 * and the table container is hidden. The first row's last-check time is reported as the panel's
 * own.
 */
package com.velvera.ssm.web.systeminfo;

import com.velvera.ssm.dao.systemInfo.vo.PortConnectorBean;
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
 * Produce the PortConnector Panel, refer to PortConnectorBean.java.
 *
 */
public class PortConnectorPanel extends DevicePanel {

    private static final long serialVersionUID = 1L;

    /**
     * The initializer runs after the DevicePanel constructor returns and before the rest of this
     * constructor, so systemInfo and getHostObjectId() are read at that point; a null systemInfo
     * yields an empty list instead of a lookup.
     */
    private List<PortConnectorBean> mList = systemInfo == null ? Collections.<PortConnectorBean>emptyList()
            : systemInfo.getPortConnectorsById(getHostObjectId());

    /**
     * These flags are set once in the constructor and read later by populateItem in the anonymous
     * DataView, so they have to be fields rather than constructor locals.
     */
    private boolean hasInternalReferenceDesignator;
    private boolean hasInternalConnectorType;
    private boolean hasExternalReferenceDesignator;
    private boolean hasExternalConnectorType;
    private boolean hasPortType;

    public PortConnectorPanel(String id, ValueMap parameters) {
        super(id, parameters);
        final WebMarkupContainer container = new WebMarkupContainer("container");
        // An empty list still builds the header labels and the DataView below; hiding the
        // container is what keeps the whole table out of the page.
        if (mList.size() == 0) {
            add(new LoadableDetachableLabel("deviceTitle", "deviceName.NA", this));
            container.setVisible(false);
        } else {
            add(new LoadableDetachableLabel("deviceTitle", "deviceName.PortConnector", this));
        }
        // Each flag is the hasAnyValue result over the full list for one property name; the same
        // strings feed the PropertyModels in populateItem, so a renamed bean property must be
        // changed in both places.
        hasInternalReferenceDesignator = hasAnyValue(mList, "internalReferenceDesignator");
        hasInternalConnectorType = hasAnyValue(mList, "internalConnectorType");
        hasExternalReferenceDesignator = hasAnyValue(mList, "externalReferenceDesignator");
        hasExternalConnectorType = hasAnyValue(mList, "externalConnectorType");
        hasPortType = hasAnyValue(mList, "portType");
        
        // Header labels use fixed English text rather than resource keys, and each one shares its
        // column's flag with the cells.
        container.add(new Label("internalReferenceDesignatorTH","Internal Reference Designator").setVisible(hasInternalReferenceDesignator));
        container.add(new Label("internalConnectorTypeTH","Internal Connector Type").setVisible(hasInternalConnectorType));
        container.add(new Label("externalReferenceDesignatorTH","External Reference Designator").setVisible(hasExternalReferenceDesignator));
        container.add(new Label("externalConnectorTypeTH","External Connector Type").setVisible(hasExternalConnectorType));
        container.add(new Label("portTypeTH","Port Type").setVisible(hasPortType));    
        
        // ListDataProvider wraps mList, so the view gets one Item per element in list order, and
        // populateItem is called for each item when the view renders.
        final DataView<PortConnectorBean> dv = new DataView<PortConnectorBean>("portconnector", new ListDataProvider<PortConnectorBean>(mList)) {

            private static final long serialVersionUID = 1L;

            @Override
            @SuppressWarnings("unchecked")
            protected void populateItem(Item<PortConnectorBean> item) {
                // Each PropertyModel is bound to the bean object and reads the named property by
                // reflection when the label renders; the raw PropertyModel type is why unchecked
                // warnings are suppressed.
                PortConnectorBean bean = item.getModelObject();
                item.add(new Label("internalReferenceDesignator", new PropertyModel(bean, "internalReferenceDesignator")).setVisible(hasInternalReferenceDesignator));
                item.add(new Label("internalConnectorType", new PropertyModel(bean, "internalConnectorType")).setVisible(hasInternalConnectorType));
                item.add(new Label("externalReferenceDesignator", new PropertyModel(bean, "externalReferenceDesignator")).setVisible(hasExternalReferenceDesignator));
                item.add(new Label("externalConnectorType", new PropertyModel(bean, "externalConnectorType")).setVisible(hasExternalConnectorType));
                item.add(new Label("portType", new PropertyModel(bean, "portType")).setVisible(hasPortType));

                // make the table odd and even row into different color
                if (item.getIndex() % 2 == 0) {
                    // Item indexes start at zero, so indexes 0, 2 and 4 (the first, third and
                    // fifth rows) get alt; the empty separator joins the value straight onto any
                    // class value already present.
                    item.add(new AttributeAppender("class", Model.of("alt"), ""));
                }
            }
        };
        
        //add data view to container
        add(container.add(dv));

    }

    @Override
    protected String getDefaultSelectedNodeName() {
        return "deviceName.PortConnector";
    }

    @Override
    public Date getLastCheck() {
        // With no rows the date comes from DevicePanel; otherwise only the first row's lastCheck
        // is returned, and later rows are not consulted.
        if (mList.size() == 0) {
            return super.getLastCheck();
        } else {
            return mList.get(0).getLastCheck();
        }
    }

    @Override
    protected boolean isDataAvailable() {
        // This matches the empty check in the constructor, so a panel whose title shows the
        // not-available key also reports no data.
        return !mList.isEmpty();
    }
}
