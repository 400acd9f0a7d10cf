/*
 * Builds a web panel showing the host's physical disk drives and logical disks in two tables. Both
 * lists are fetched in field initializers and replaced by empty lists when a lookup returns null.
 * They then decide the title key and one visibility flag per optional physical-drive column. Two
 * inner ListViews load their rows from the panel's own fields through detachable models. Their
 * populateItem methods read the flags, so a column's header and cells are hidden together. Logical
 * rows work out used space, percentages and a CSS class for a usage bar from capacity and free
 * space.
 */
package com.velvera.ssm.web.systeminfo;

import com.velvera.ssm.common.UnitConverter;
import com.velvera.ssm.common.enums.UnitEnum;
import com.velvera.ssm.dao.systemInfo.vo.DiskDriveBean;
import com.velvera.ssm.dao.systemInfo.vo.LogicalDiskBean;
import com.velvera.ssm.web.comp.LoadableDetachableLabel;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.wicket.AttributeModifier;
import org.apache.wicket.behavior.AttributeAppender;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.list.ListItem;
import org.apache.wicket.markup.html.list.ListView;
import org.apache.wicket.model.LoadableDetachableModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.util.value.ValueMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OnboardControllerPanel extends DevicePanel {
  private static final long serialVersionUID = 1L;
  private static Logger logger = LoggerFactory.getLogger(OnboardControllerPanel.class);

  /**
   * Like every field initializer, this runs after super(id, parameters) returns, so systemInfo and
   * getHostObjectId() come from DevicePanel's setup.
   */
  private List<DiskDriveBean> mPhysicalList = systemInfo == null ?
      Collections.<DiskDriveBean>emptyList() :
      systemInfo.getDiskDrivesById(getHostObjectId());

  private List<LogicalDiskBean> mLogicalList = systemInfo == null ?
      Collections.<LogicalDiskBean>emptyList() :
      systemInfo.getLogicalDisksById(getHostObjectId());

  private boolean hasName;
  private boolean hasControllerName;
  private boolean hasModel;
  private boolean hasSerialNumber;
  private boolean hasInterfaceType;
  private boolean hasSlotId;

  public OnboardControllerPanel(String id, ValueMap parameters) {
    super(id, parameters);

    // A lookup may return null. Replacing it here lets the later isEmpty(), size() and get(0)
    // calls run without their own null checks.
    if (mPhysicalList == null) {
      mPhysicalList = Collections.emptyList();
    }
    if (mLogicalList == null) {
      mLogicalList = Collections.emptyList();
    }

    WebMarkupContainer container = new WebMarkupContainer("container");

    // The title falls back to the not-available key only when both lists are empty. The container
    // is not hidden here; its visibility is set below from the physical list alone.
    if (mPhysicalList.isEmpty() && mLogicalList.isEmpty()) {
      add(new LoadableDetachableLabel("deviceTitle", "deviceName.NA", this));
    } else {
      add(new LoadableDetachableLabel("deviceTitle", "deviceName.OnboardController", this));
    }

    // Only physical drives get flags. The size column has none and always shows.
    hasName = hasAnyValue(mPhysicalList, "name");
    hasControllerName = hasAnyValue(mPhysicalList, "controllerName");
    hasModel = hasAnyValue(mPhysicalList, "model");
    hasSerialNumber = hasAnyValue(mPhysicalList, "serialNumber");
    hasInterfaceType = hasAnyValue(mPhysicalList, "interfaceType");
    hasSlotId = hasAnyValue(mPhysicalList, "slotId");

    container.add(new Label("nameTH", "Name").setVisible(hasName));
    container.add(new Label("controllerNameTH", "Controller Name").setVisible(hasControllerName));
    container.add(new Label("modelTH", "Model").setVisible(hasModel));
    container.add(new Label("serialNumberTH", "Serial Number").setVisible(hasSerialNumber));
    container.add(new Label("interfaceTypeTH", "Interface Type").setVisible(hasInterfaceType));
    container.add(new Label("slotIdTH", "Slot ID").setVisible(hasSlotId));

    ListView<DiskDriveBean> hardDriveTable = new hardDriveTable("hardDriveTable");
    // getList() calls the model's load(), so the container holding the physical table and its
    // headers shows only when at least one physical drive exists.
    container.setVisible(hardDriveTable.getList().size() > 0);

    add(container.add(hardDriveTable));

    // The logical table is added straight to the panel, outside the container, so either table can
    // show while the other is hidden.
    ListView<LogicalDiskBean> logicalDriveTable = new logicalDriveTable("logicalDriveTable");
    logicalDriveTable.setVisible(logicalDriveTable.getList().size() > 0);

    add(logicalDriveTable);
  }

  /**
   * Rows come from mPhysicalList. The LoadableDetachableModel re-reads that field on each attach
   * instead of holding its own list after detach.
   */
  private class hardDriveTable extends ListView<DiskDriveBean>{
    private static final long serialVersionUID = 1L;

    public hardDriveTable(String id) {
      super(id, new LoadableDetachableModel<List<DiskDriveBean>>() {
        private static final long serialVersionUID = 2104093131607122802L;

        @Override
        protected List<DiskDriveBean> load() {
          return mPhysicalList;
        }
      });
    }

    @Override
    protected void populateItem(ListItem<DiskDriveBean> item) {
      DiskDriveBean bean = item.getModelObject();
      item.add(new Label("name", bean.getName()).setVisible(hasName));
      item.add(new Label("controllerName", bean.getControllerName()).setVisible(hasControllerName));
      item.add(new Label("model", bean.getModel()).setVisible(hasModel));
      item.add(new Label("serialNumber", bean.getSerialNumber()).setVisible(hasSerialNumber));

      String size;
      // Null, zero and Long.MAX_VALUE all count as an unknown size and show "N/A". Comparing the
      // Long with the primitive Long.MAX_VALUE unboxes it, so that test is numeric.
      if (bean.getCnSize() == null || bean.getCnSize() == Long.MAX_VALUE || bean.getCnSize() == 0) {
        size = "N/A";
      }else{
        size = UnitConverter.convertByteSize(bean.getCnSize());
      }
      item.add(new Label("size", size));
      item.add(new Label("slotSId", bean.getSlotId()).setVisible(hasSlotId));
      item.add(new Label("interfaceType", bean.getInterfaceType()).setVisible(hasInterfaceType));

      if (item.getIndex() % 2 == 0) {
        // AttributeModifier sets the class of even-indexed rows to "alt", replacing any class the
        // markup gave them.
        item.add(new AttributeModifier("class", Model.of("alt")));
      }
    }
  }

  private class logicalDriveTable extends ListView<LogicalDiskBean>{
    private static final long serialVersionUID = 1L;

    public logicalDriveTable(String id) {
      super(id, new LoadableDetachableModel<List<LogicalDiskBean>>() {
        private static final long serialVersionUID = -1896644519499753009L;

        @Override
        protected List<LogicalDiskBean> load() {
          return mLogicalList;
        }
      });
    }

    @Override
    protected void populateItem(ListItem<LogicalDiskBean> item) {
      LogicalDiskBean bean = item.getModelObject();
      item.add(new Label("driveName", bean.getName()));
      item.add(new Label("description", bean.getDescription()));
      item.add(new Label("volumeName", bean.getVolumeName()));

      // A null capacity or null free space counts as 0.
      long cnSize = bean.getCnSize() != null ? bean.getCnSize() : 0;
      long freeSpace = bean.getFreeSpace() != null ? bean.getFreeSpace() : 0;
      logger.debug("cnSize={}, freeSpace={}", cnSize, freeSpace);

      double usage = 0;
      // a free space of -1 is shown as zero free and zero used
      if(freeSpace == -1){
        freeSpace = 0;
      }else{
        usage = cnSize - freeSpace;
      }
      logger.debug("usage={}", usage);
      item.add(new Label("usageSpace", UnitConverter.convertByteSize((long)usage)));
      item.add(new Label("freeSpace", UnitConverter.convertByteSize(freeSpace)));

      // A zero capacity gives 0% instead of dividing by zero. Example: cnSize 1000 and freeSpace
      // 250 give usage 750, so "%2.2f%%" prints 75.00% used; freePercent below prints 25.00%.
      double usagePercent = (cnSize == 0) ? 0.0 : usage / cnSize * 100;
      logger.debug("usagePercent={}, cnSize={}, usage={}", usagePercent, cnSize, usage);
      item.add(new Label("usagePercent", String.format("%2.2f%%",usagePercent)));

      // The cast makes this floating-point division; with longs alone, 250 / 1000 would be 0.
      double freePercent = (cnSize == 0) ? 0.0 : freeSpace / (double) cnSize * 100;
      logger.debug("freePercent={}, cnSize={}, freeSpace={}", freePercent, cnSize, freeSpace);
      item.add(new Label("freePercent", String.format("%2.2f%%", freePercent)));

      item.add(new Label("capacity", getSize(cnSize)));
      item.add(new Label("fileSystem", extractFileSystem(bean.getFileSystem())));

      // The bar class rounds the percentage to the nearest ten. For example, 75.0 gives
      // Math.round(7.5) = 8 and "percent80", and 100.0 gives "percent100".
      long imgNum = Math.round(usagePercent / 10.0);
      String imgPercentClass = "percent" + String.format("%02d", imgNum * 10);

      // These overrides keep a low but nonzero use from showing an empty bar, and a nearly full
      // disk from showing a full one. 3% would round to "percent00" and becomes "percent05". 97%
      // would round to "percent100" and becomes "percent95".
      if (usagePercent > 0 && usagePercent < 6) {
        imgPercentClass = "percent05";
      }
      if (usagePercent < 100 && usagePercent > 95) {
        imgPercentClass = "percent95";
      }
      Label percentImg = new Label("percentImg");
      // The class is appended with a space separator, so the bar keeps any class from the markup.
      percentImg.add(new AttributeAppender("class", new Model(imgPercentClass), " "));
      item.add(percentImg);

      if (item.getIndex() % 2 == 0) {
        item.add(new AttributeModifier("class", Model.of("alt")));
      }
    }

    /**
     * A capacity of 0 (including a null one mapped to 0 above) shows UnitEnum.NA's short name
     * instead of a converted size.
     */
    private String getSize(long size) {
      return size == 0 ? UnitEnum.NA.getShortName() : UnitConverter.convertByteSize(size);
    }
  }

  /**
   * The checks run in the order NTFS, FAT32, FAT16, so a string containing more than one name gets
   * the first match. Null gives an empty string, and any other text passes through unchanged.
   */
  private String extractFileSystem(String fileSystem) {
    if(fileSystem == null){
      return "";
    }
    if(fileSystem.contains("NTFS")){
      return "NTFS";
    }else if(fileSystem.contains("FAT32")){
      return "FAT32";
    }else if(fileSystem.contains("FAT16")){
      return "FAT16";
    }else {
      return fileSystem;
    }
  }

  @Override
  protected String getDefaultSelectedNodeName() {
    return "deviceName.OnboardController";
  }

  @Override
  public Date getLastCheck(){
    // Only physical drives supply the timestamp. A host with logical disks alone gets
    // DevicePanel's value.
    if(mPhysicalList.size() != 0){
      return mPhysicalList.get(0).getLastCheck();
    }
    return super.getLastCheck();
  }

  @Override
  protected boolean isDataAvailable() {
    // Data counts as available when either list has at least one row.
    return !mPhysicalList.isEmpty() || !mLogicalList.isEmpty();
  }
}
