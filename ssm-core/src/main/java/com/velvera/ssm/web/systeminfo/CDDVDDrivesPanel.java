/*
 * Lists the host's CD and DVD drives in a striped table with one row per drive. Column visibility
 * is decided once from the whole list, and each flag hides both the header and the matching cell
 * in every row. The size column is the exception: it is always shown, and its text is computed per
 * row as either a converted byte size or the NA short name. An empty list switches the title to
 * the not-available key and hides the table container.
 */
package com.velvera.ssm.web.systeminfo;

import com.velvera.ssm.common.UnitConverter;
import com.velvera.ssm.common.enums.UnitEnum;
import com.velvera.ssm.dao.systemInfo.vo.CdromBean;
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

public class CDDVDDrivesPanel extends DevicePanel {

    private static final long serialVersionUID = 1L;

    /**
     * Starts empty and is replaced in the constructor. The null-systemInfo branch there also
     * yields an empty list, so mList is never null after construction.
     */
    private List<CdromBean> mList = Collections.emptyList();

    private boolean hasDrive;
    private boolean hasName;
    private boolean hasManufacturer;
    private boolean hasMediaType;
    private boolean hasTransferRate;
    private boolean hasVolumeName;
    private boolean hasvolumeSerialNumber;

    public CDDVDDrivesPanel(String id, ValueMap parameters) {
        super(id, parameters);

        mList = (systemInfo == null) ? Collections.<CdromBean> emptyList() :
            systemInfo.getCdromsById(getHostObjectId());

        WebMarkupContainer container = new WebMarkupContainer("container");
        // The headers and the data view below are built in both branches; only the title and the
        // container's visibility change.
        if (mList.size() == 0) {
            add(new LoadableDetachableLabel("deviceTitle", "deviceName.NA", this));
            container.setVisible(false);
        }
        else {
            add(new LoadableDetachableLabel("deviceTitle", "deviceName.CDDVDDrives", this));
        }

        this.hasDrive = hasAnyValue(mList, "drive");
        this.hasName = hasAnyValue(mList, "name");
        this.hasManufacturer = hasAnyValue(mList, "manufacturer");
        this.hasMediaType = hasAnyValue(mList, "mediaType");
        // Transfer rate is the only column tested with hasAnyValueWithoutZero; the others use
        // hasAnyValue.
        this.hasTransferRate = hasAnyValueWithoutZero(mList, "transferRate");
        this.hasVolumeName = hasAnyValue(mList, "volumeName");
        this.hasvolumeSerialNumber = hasAnyValue(mList, "volumeSerialNumber");

        // table header
        container.add(new Label("driveTH", "Drive").setVisible(hasDrive));
        container.add(new Label("nameTH", "Name").setVisible(hasName));
        container.add(new Label("manufacturerTH", "Manufacturer").setVisible(hasManufacturer));
        container.add(new Label("mediaTypeTH", "Media Type").setVisible(hasMediaType));
        // There is no visibility flag here because every row always fills the size cell with some
        // text.
        container.add(new Label("sizeTH", "Size")); // always put
        container.add(new Label("transferRateTH", "Transfer Rate").setVisible(hasTransferRate));
        container.add(new Label("volumeNameTH", "Volume Name").setVisible(hasVolumeName));
        container.add(new Label("volumeSerialNumberTH", "Volume Serial Number").setVisible(hasvolumeSerialNumber));

        // table data
        DataView<CdromBean> cdDataView = new DataView<CdromBean>("cdrom", new ListDataProvider<CdromBean>(mList)) {

            private static final long serialVersionUID = 6181065358322500620L;

            @Override
            protected void populateItem(Item<CdromBean> item) {
                // Each PropertyModel below reads its property from this bean by name when it
                // renders.
                CdromBean bean = item.getModelObject();

                item.add(new Label("drive", new PropertyModel<String>(bean, "drive")).setVisible(hasDrive));
                item.add(new Label("name", new PropertyModel<String>(bean, "name")).setVisible(hasName));
                item.add(new Label("manufacturer", new PropertyModel<String>(bean, "manufacturer"))
                        .setVisible(hasManufacturer));
                item.add(new Label("mediaType", new PropertyModel<String>(bean, "mediaType")).setVisible(hasMediaType));
                // A null or zero cnSize shows UnitEnum.NA's short name. Any other value goes to
                // UnitConverter.convertByteSize as a long byte count.
                String size = ((bean.getCnSize() != null && bean.getCnSize().longValue() != 0L)) ?
                        UnitConverter.convertByteSize(bean.getCnSize().longValue()) :
                        UnitEnum.NA.getShortName();

                item.add(new Label("size", size));
                item.add(new Label("transferRate", new PropertyModel<String>(bean, "transferRate"))
                        .setVisible(hasTransferRate));
                item.add(new Label("volumeName", new PropertyModel<String>(bean, "volumeName"))
                        .setVisible(hasVolumeName));
                item.add(new Label("volumeSerialNumber", new PropertyModel<String>(bean, "volumeSerialNumber"))
                        .setVisible(hasvolumeSerialNumber));

                // The index is zero-based, so the first, third and fifth rows (indexes 0, 2, 4)
                // get the class alt appended.
                if (item.getIndex() % 2 == 0) {
                    item.add(new AttributeAppender("class", Model.of("alt"), ""));
                }
            }
        };

        add(container.add(cdDataView));
    }

    @Override
    protected String getDefaultSelectedNodeName() {
        return "deviceName.CDDVDDrives";
    }

    @Override
    public Date getLastCheck() {
        // With no drives the inherited timestamp is used; otherwise the first drive's last check
        // stands for the whole table.
        if (mList.size() == 0)
            return super.getLastCheck();
        return mList.get(0).getLastCheck();
    }

    @Override
    protected boolean isDataAvailable() {
        return !mList.isEmpty();
    }
}
