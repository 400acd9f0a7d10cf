/*
 * Shows the printers of the host object as a table with up to six columns. The constructor fetches
 * the list once, derives a per-column flag from the whole list, and uses it to hide both that
 * column's header and its cell in each row. The anonymous DataView reads these flags from the
 * enclosing panel whenever it populates rows. When the list is empty, the title uses the
 * not-available key and the container holding the table is hidden. The panel's last-check time is
 * taken from the first printer.
 */
package com.velvera.ssm.web.systeminfo;

import com.velvera.ssm.dao.systemInfo.vo.PrinterBean;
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
 * Produce the Printer Panel, refer to PrinterBean.java.
 *
 */
public class PrinterPanel extends DevicePanel {

    private static final long serialVersionUID = 1L;

    /**
     * Assigned after super(id, parameters) completes, so the host id used here is whatever
     * DevicePanel has set up by then; without systemInfo the list is empty.
     */
    private List<PrinterBean> mList = systemInfo == null ? Collections.<PrinterBean>emptyList() : systemInfo.getPrintersById(getHostObjectId());

    /**
     * These are column flags shared between the header labels built in the constructor and the
     * cells built later in populateItem.
     */
    private boolean hasName;
    private boolean hasDescription;
    private boolean hasLocation;
    private boolean hasDriverName;
    private boolean hasPrintJobDataType;
    private boolean hasPrintProcessor;

    public PrinterPanel(String id, ValueMap parameters) {
        super(id, parameters);

        final WebMarkupContainer container = new WebMarkupContainer("container");
        // Every component below is still created for an empty list; making the container invisible
        // hides the header labels and the view together.
        if (mList.size() == 0) {
            add(new LoadableDetachableLabel("deviceTitle", "deviceName.NA", this));
            container.setVisible(false);
        } else {
            add(new LoadableDetachableLabel("deviceTitle", "deviceName.Printer", this));
        }
        // Each call checks one bean property across all printers, so a column is shown if at least
        // the result of hasAnyValue for that name is true, and is then shown for every row.
        hasName = hasAnyValue(mList, "name");
        hasDescription = hasAnyValue(mList, "description");
        hasLocation = hasAnyValue(mList, "location");
        hasDriverName = hasAnyValue(mList, "driverName");
        hasPrintJobDataType = hasAnyValue(mList, "printJobDataType");
        hasPrintProcessor = hasAnyValue(mList, "printProcessor");

        // The header text is hard-coded English; each header id is its cell id plus TH.
        container.add(new Label("nameTH", "Name").setVisible(hasName));
        container.add(new Label("descriptionTH", "Description").setVisible(hasDescription));
        container.add(new Label("locationTH", "Location").setVisible(hasLocation));
        container.add(new Label("driverNameTH", "Driver Name").setVisible(hasDriverName));
        container.add(new Label("printJobDataTypeTH", "Print Job Data Type").setVisible(hasPrintJobDataType));
        container.add(new Label("printProcessorTH", "Print Processor").setVisible(hasPrintProcessor));

        // The DataView iterates mList through a ListDataProvider and creates one Item per printer,
        // keeping the list's order.
        final DataView<PrinterBean> dv = new DataView<PrinterBean>("printer", new ListDataProvider<PrinterBean>(mList)) {

            private static final long serialVersionUID = 4565530395963167875L;

            @Override
            @SuppressWarnings("unchecked")
            protected void populateItem(Item<PrinterBean> item) {
                // Labels read their values through PropertyModels bound directly to this bean, so
                // values are fetched by reflection at render time; unchecked warnings come from
                // the raw PropertyModel type.
                PrinterBean bean = item.getModelObject();
                item.add(new Label("name", new PropertyModel(bean, "name")).setVisible(hasName));
                item.add(new Label("description", new PropertyModel(bean, "description")).setVisible(hasDescription));
                item.add(new Label("location", new PropertyModel(bean, "location")).setVisible(hasLocation));
                item.add(new Label("driverName", new PropertyModel(bean, "driverName")).setVisible(hasDriverName));
                item.add(new Label("printJobDataType", new PropertyModel(bean, "printJobDataType")).setVisible(hasPrintJobDataType));
                item.add(new Label("printProcessor", new PropertyModel(bean, "printProcessor")).setVisible(hasPrintProcessor));

                // make the table odd and even row into different color
                if (item.getIndex() % 2 == 0) {
                    // With zero-based indexes, rows at 0, 2, 4 receive alt, giving striped rows;
                    // the empty separator appends it with no space.
                    item.add(new AttributeAppender("class", Model.of("alt"), ""));
                }
            }
        };

        //add data view to container
        add(container.add(dv));

    }

    @Override
    protected String getDefaultSelectedNodeName() {
        return "deviceName.Printer";
    }

    @Override
    public Date getLastCheck() {
        // An empty list defers to DevicePanel; otherwise the first printer's lastCheck is used
        // alone.
        if (mList.size() == 0) {
            return super.getLastCheck();
        } else {
            return mList.get(0).getLastCheck();
        }
    }

    @Override
    protected boolean isDataAvailable() {
        // This returns false exactly when the constructor chose the not-available title.
        return !mList.isEmpty();
    }
}
