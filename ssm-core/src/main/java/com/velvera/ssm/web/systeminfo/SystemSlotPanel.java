/*
 * Shows a table of the host's system slots, one row per SystemSlotBean loaded for the host id. The
 * constructor picks the title key by whether the list is empty, then computes five column flags.
 * Each flag hides both a header label and the matching cell in every row, so headers and cells
 * stay aligned. With no rows the whole container is hidden, and getLastCheck falls back to the
 * superclass value.
 */
package com.velvera.ssm.web.systeminfo;

import com.velvera.ssm.dao.systemInfo.vo.SystemSlotBean;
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

public class SystemSlotPanel extends DevicePanel {

    private static final long     serialVersionUID = 1L;
    /**
     * This initializer runs after super(id, parameters) returns but before the rest of the
     * constructor body, so systemInfo and getHostObjectId are read once the superclass has set
     * them up. A null systemInfo gives an empty list rather than null, which is what the size and
     * isEmpty checks below rely on.
     */
    private List<SystemSlotBean>  mList = systemInfo == null ? Collections.emptyList() : systemInfo.getSystemSlotsById(getHostObjectId());

    /**
     * These column flags are computed once, in the constructor, from the loaded list. populateItem
     * reads them for every row, so a column is shown for all rows or for none.
     */
    private boolean hasNumber;
    private boolean hasSlotDesignation;
    private boolean hasSoltType;
    private boolean hasDataBusWidth;
    private boolean hasPmeSignal;

    public SystemSlotPanel(String id, ValueMap parameters) {
        super(id, parameters);

        final WebMarkupContainer container = new WebMarkupContainer("container");

        // An empty list still builds the header labels and the data view below. Hiding the
        // container keeps all of them out of the rendered page.
        if (mList.size() == 0) {
            add(new LoadableDetachableLabel("deviceTitle",
                    "deviceName.NA", this));
            container.setVisible(false);
        } else {
            add(new LoadableDetachableLabel("deviceTitle",
                    "deviceName.SystemSlot", this));
        }

        // The property names passed to hasAnyValue are the same strings the PropertyModels in
        // populateItem use. A property renamed in one place must be renamed in the other.
        this.hasNumber = hasAnyValue(mList, "cnNumber");
        this.hasSlotDesignation = hasAnyValue(mList, "slotDesignation");
        this.hasSoltType = hasAnyValue(mList, "soltType");
        this.hasDataBusWidth = hasAnyValue(mList, "dataBusWidth");
        this.hasPmeSignal = hasAnyValue(mList, "pmeSignal");

        container.add(new Label("numberTH", "Number")
                .setVisible(hasNumber));
        container.add(new Label("slotDesignationTH", "Slot Designation")
                .setVisible(hasSlotDesignation));
        container.add(new Label("soltTypeTH", "Type").setVisible(hasSoltType));
        container.add(new Label("dataBusWidthTH", "Data Bus Width")
                .setVisible(hasDataBusWidth));
        container.add(new Label("pmeSignalTH", "PME Signal")
                .setVisible(hasPmeSignal));

        DataView<SystemSlotBean> dv = new DataView<SystemSlotBean>("systemslot",
                new ListDataProvider<SystemSlotBean>(mList)) {

            private static final long serialVersionUID = -2432907493478575159L;

            @Override
            protected void populateItem(Item<SystemSlotBean> item) {
                SystemSlotBean bean = item.getModelObject();

                item.add(new Label("number", new PropertyModel<SystemSlotBean>(bean, "cnNumber"))
                        .setVisible(hasNumber));
                item.add(new Label("slotDesignation", new PropertyModel<SystemSlotBean>(bean, "slotDesignation"))
                        .setVisible(hasSlotDesignation));
                item.add(new Label("soltType", new PropertyModel<SystemSlotBean>(bean, "soltType"))
                        .setVisible(hasSoltType));
                item.add(new Label("dataBusWidth", new PropertyModel<SystemSlotBean>(bean, "dataBusWidth"))
                        .setVisible(hasDataBusWidth));
                item.add(new Label("pmeSignal", new PropertyModel<SystemSlotBean>(bean, "pmeSignal"))
                        .setVisible(hasPmeSignal));

                // The index is zero-based, so rows 0, 2, 4 (the first, third, fifth) get "alt"
                // appended to their class attribute, with an empty separator.
                if (item.getIndex() % 2 == 0) {
                    item.add(new AttributeAppender("class", Model.of("alt"), ""));
                }
            }
        };

        this.add(container.add(dv));
    }

    @Override
    protected boolean isDataAvailable() {
        return !mList.isEmpty();
    }

    @Override
    protected String getDefaultSelectedNodeName() {
        return "deviceName.SystemSlot";
    }

    @Override
    public Date getLastCheck() {
        // The first slot's check time stands for the whole table; with no slots the superclass
        // value is returned.
        if (mList.size() == 0) {
            return super.getLastCheck();
        }
        return mList.get(0).getLastCheck();
    }
}
