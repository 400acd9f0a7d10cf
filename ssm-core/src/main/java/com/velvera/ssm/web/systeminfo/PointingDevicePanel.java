/*
 * Builds a web panel listing the host's pointing devices in a table with six optional columns:
 * name, description, manufacturer, hardware type, INF file name and INF section. The device list
 * is loaded in a field initializer. The constructor sets the title key by whether the list is
 * empty and computes one visibility flag per column from the list. It then builds an anonymous
 * DataView over the same list. The header labels and the row cells share the flags, so a column is
 * shown or hidden as a whole. getLastCheck and isDataAvailable consult the same list after
 * construction.
 */
package com.velvera.ssm.web.systeminfo;

import com.velvera.ssm.dao.systemInfo.vo.PointingDeviceBean;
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

public class PointingDevicePanel extends DevicePanel {
  private static final long serialVersionUID = 1L;

  /**
   * Field initializers run after super(id, parameters) returns, so systemInfo and
   * getHostObjectId() are already set by DevicePanel. When systemInfo is absent, the list is an
   * empty immutable list.
   */
  private List<PointingDeviceBean> mList = systemInfo == null ?
      Collections.<PointingDeviceBean>emptyList() :
      systemInfo.getPointingDevicesById(getHostObjectId());

  private boolean hasName;
  private boolean hasDescription;
  private boolean hasManufacturer;
  private boolean hasHardwareType;
  private boolean hasInfFileName;
  private boolean hasInfSection;

  public PointingDevicePanel(String id, ValueMap parameters) {
    super(id, parameters);

    WebMarkupContainer container = new WebMarkupContainer("container");

    // With no devices, the title uses the not-available key and the container is hidden along with
    // every header and row.
    if(mList.size() == 0){
      add(new LoadableDetachableLabel("deviceTitle", "deviceName.NA", this));
      container.setVisible(false);
    }else{
      add(new LoadableDetachableLabel("deviceTitle", "deviceName.PointingDevice", this));
    }

    // Each flag comes from hasAnyValue over the whole list for one property. The DataView rows
    // read these fields later, at render time.
    hasName = hasAnyValue(mList, "name");
    hasDescription = hasAnyValue(mList, "description");
    hasManufacturer = hasAnyValue(mList, "manufacturer");
    hasHardwareType = hasAnyValue(mList, "hardwareType");
    hasInfFileName = hasAnyValue(mList, "infFileName");
    hasInfSection = hasAnyValue(mList, "infSection");

    container.add(new Label("nameTH", "Name").setVisible(hasName));
    container.add(new Label("descriptionTH", "Description").setVisible(hasDescription));
    container.add(new Label("manufacturerTH", "Manufacturer").setVisible(hasManufacturer));
    container.add(new Label("hardwareTypeTH", "Hardware Type").setVisible(hasHardwareType));
    container.add(new Label("infFileNameTH", "INF Filename").setVisible(hasInfFileName));
    container.add(new Label("infSectionTH", "INF Section").setVisible(hasInfSection));

    DataView<PointingDeviceBean> dv = new DataView<PointingDeviceBean>("pointingdevice"
        , new ListDataProvider<PointingDeviceBean>(mList)){

      private static final long serialVersionUID = 6337360386859913759L;

      @Override
      protected void populateItem(Item<PointingDeviceBean> item) {
        PointingDeviceBean bean = item.getModelObject();
        // Each PropertyModel looks up its named bean property when the label renders, so the
        // strings here must name properties of the bean. A cell is hidden by the same flag as its
        // header.
        item.add(new Label("name", new PropertyModel(bean, "name")).setVisible(hasName));
        item.add(new Label("description", new PropertyModel(bean, "description")).setVisible(hasDescription));
        item.add(new Label("manufacturer", new PropertyModel(bean, "manufacturer")).setVisible(hasManufacturer));
        item.add(new Label("hardwareType", new PropertyModel(bean, "hardwareType")).setVisible(hasHardwareType));
        item.add(new Label("infFileName", new PropertyModel(bean, "infFileName")).setVisible(hasInfFileName));
        item.add(new Label("infSection", new PropertyModel(bean, "infSection")).setVisible(hasInfSection));

        // Even indexes 0, 2, 4 and so on get "alt" appended to their class with an empty
        // separator, giving alternating row styles.
        if(item.getIndex() % 2 == 0){
          item.add(new AttributeAppender("class", Model.of("alt"), ""));
        }
      }
    };

    add(container.add(dv));
  }

  @Override
  protected String getDefaultSelectedNodeName() {
    return "deviceName.PointingDevice";
  }

  @Override
  public Date getLastCheck(){
    if(mList.size() == 0){
      return super.getLastCheck();
    }
    // The first device's timestamp stands for the whole list. An empty list falls back to
    // DevicePanel's value.
    return mList.get(0).getLastCheck();
  }

  @Override
  protected boolean isDataAvailable() {
    // True as soon as at least one device was returned for the host.
    return !mList.isEmpty();
  }
}
