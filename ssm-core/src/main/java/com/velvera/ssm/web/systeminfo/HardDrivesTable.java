/*
 * Wraps each drive object passed in and renders the drives as a Wicket table, one row per drive,
 * where each row can expand into a property grid of that drive. The optional columns (inquiry
 * data, model, serial number, firmware revision) are by default shown only when at least one drive
 * has a non-empty value for them, and the same flag hides both the header and every cell of a
 * column. Each row's expand image flips its own bean's showDetail flag. A header expand-all image
 * flips every bean at once. The shared isAnyExpand flag keeps the header image in step with the
 * rows across Ajax clicks. Subclasses choose the grid's properties through fetchIncludeProps and
 * fetchExcludeProps.
 */
package com.velvera.ssm.web.systeminfo;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.UnitConverter;
import com.velvera.ssm.dao.raid.vo.PhysicalDeviceBean;
import com.velvera.ssm.dao.systemInfo.vo.DiskDriveBean;
import com.velvera.ssm.web.comp.DynamicImage;
import com.velvera.ssm.web.comp.PropertyGrid;

import java.io.Serializable;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.wicket.ajax.AjaxEventBehavior;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.image.Image;
import org.apache.wicket.markup.html.list.ListItem;
import org.apache.wicket.markup.html.list.ListView;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.LoadableDetachableModel;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.util.string.Strings;

/**
 * Used to show hard drive information in form of a table.
 * 
 */
public abstract class HardDrivesTable extends Panel {
    private static final long serialVersionUID = 1L;
    /**
     * The list view's model hands back this same list on every load, so the showDetail flags set
     * on these beans survive between requests.
     */
    private List<HardDriveBean> devicesList;
    private static final String COLLAPSE = "css/imgs/collapse.png";
    private static final String EXPAND = "css/imgs/expand.png";
    private Image expandAllImg;
    /**
     * Picks the header image: true means the header shows the collapse icon. The expand-all click
     * toggles it, and a row click recomputes it from all rows.
     */
    private boolean isAnyExpand = false;
    /**
     * These column flags are computed once in the constructor and read by both the header labels
     * and each row's labels, so a column is hidden or shown as a whole.
     */
    boolean showInquiryData;
    boolean showModel;
    boolean showSerialNumber;
    boolean showFirmwareRevision;
    
    protected HardDrivesTable(String id, List<? extends Serializable> list) {
        super(id);
        // Every bean starts with showDetail false, so all rows render collapsed at first.
        devicesList = list.stream()
                          .map(HardDriveBean::new)
                          .collect(Collectors.toList());
        ListView<HardDriveBean> hardDriveListView = new HardDriveListView("hardDriveTable",
                                                                          new LoadableDetachableModel<List<HardDriveBean>>() {
                                                                              private static final long serialVersionUID = 1L;

                                                                              @Override
                                                                              protected List<HardDriveBean> load() {
                                                                                  return devicesList;
                                                                              }
                                                                          });
        hardDriveListView.setOutputMarkupId(true);
        hardDriveListView.setVisible(true);
        add(hardDriveListView);
        // devicesList must already be assigned here because each show method streams over it; a
        // subclass override also runs from this constructor, before that subclass's own field
        // initializers.
        showInquiryData = showInquiryData();
        showModel = showModel();
        showSerialNumber = showSerialNumber();
        showFirmwareRevision = showFirmwareRevision();
        add(new Label("inquiryDataTH", "Inquiry Data").setVisible(showInquiryData));
        add(new Label("modelTH", "Model").setVisible(showModel));
        add(new Label("serialNumberTH", "Serial Number").setVisible(showSerialNumber));
        add(new Label("firmwareRevisionTH", "FW Revision").setVisible(showFirmwareRevision));
        expandAllImg = new DynamicImage("expandAll", new IModel<String>() {
            private static final long serialVersionUID = 1L;

            @Override
            public String getObject() {
                // Evaluated on each render, so re-adding the image to an Ajax target is enough to
                // swap the icon.
                return (isAnyExpand) ? COLLAPSE : EXPAND;
            }
        });
        expandAllImg.add(new AjaxEventBehavior("click") {
            private static final long serialVersionUID = 1L;

            @Override
            protected void onEvent(AjaxRequestTarget target) {
                // With two rows, one expanded, isAnyExpand is true; a click sets it to false and
                // collapses both rows, so expand-all always moves every row to the same state.
                isAnyExpand = !isAnyExpand;
                devicesList.stream().forEach(hd -> hd.setShowDetail(isAnyExpand));
                // Since every row can change, this re-renders the container holding this panel
                // rather than single rows.
                target.add(getParent());
            }
        });
        expandAllImg.setOutputMarkupId(true);
        add(expandAllImg);
    }

    protected boolean showInquiryData() {
        // Wicket's Strings.isEmpty counts null and whitespace-only strings as empty; disk drives
        // always return an empty string here, so a table of only disk drives hides this column.
        return devicesList.stream().anyMatch(bean -> !Strings.isEmpty(bean.getInquiryData()));
    }

    protected boolean showModel() {
        return devicesList.stream().anyMatch(bean -> !Strings.isEmpty(bean.getModel()));
    }

    protected boolean showSerialNumber() {
        return devicesList.stream().anyMatch(bean -> !Strings.isEmpty(bean.getSerialNumber()));
    }

    protected boolean showFirmwareRevision() {
        return devicesList.stream().anyMatch(bean -> !Strings.isEmpty(bean.getFirmwareRevision()));
    }
    
    /**
     * Called once per row when rows are populated; the set is turned into an array and passed to
     * that row's PropertyGrid, together with the exclude set below.
     */
    protected abstract Set<String> fetchIncludeProps();

    protected abstract Set<String> fetchExcludeProps();

    private class HardDriveListView extends ListView<HardDriveBean> {
        private static final long serialVersionUID = 1L;

        public HardDriveListView(String id, IModel<List<HardDriveBean>> model) {
            super(id, model);
        }

        @Override
        protected void populateItem(final ListItem<HardDriveBean> item) {
            HardDriveBean bean = item.getModelObject();

            // The grid is bound to the row bean's drive property, so it shows the wrapped drive
            // object; its visibility is re-read from the bean's flag on each render.
            final PropertyGrid<Serializable> detail = new PropertyGrid<Serializable>("detail",
                                                                                     new PropertyModel(item.getModelObject(), "drive"),
                                                                                     fetchIncludeProps().stream()
                                                                                                        .toArray(String[]::new),
                                                                                     fetchExcludeProps().stream()
                                                                                                        .toArray(String[]::new)) {
                                                                                         private static final long serialVersionUID = 1L;

                                                                                         @Override
                                                                                         public boolean isVisible() {
                                                                                             return item.getModelObject().isShowDetail();
                                                                                         }
                                                                                     };
            detail.setEmptyFieldsVisible(false);
            detail.setOutputMarkupId(true);
            final WebMarkupContainer detailContainer = new WebMarkupContainer("detailContainer") {
                private static final long serialVersionUID = 1L;

                @Override
                public boolean isVisible() {
                    return item.getModelObject().isShowDetail();
                }
            };
            // A placeholder tag keeps a DOM element in the page while the container is hidden,
            // which Ajax needs in order to replace it and show it again later.
            detailContainer.setOutputMarkupPlaceholderTag(true);
            detailContainer.add(detail);
            item.add(detailContainer);
            final Image expandImg = new DynamicImage("expand", new IModel<String>() {
                private static final long serialVersionUID = 1L;

                @Override
                public String getObject() {
                    return (item.getModelObject().isShowDetail()) ? COLLAPSE : EXPAND;
                }
            });
            expandImg.add(new AjaxEventBehavior("click") {
                private static final long serialVersionUID = 1L;

                @Override
                protected void onEvent(AjaxRequestTarget target) {
                    // Toggling one row then recomputing from all rows keeps the header right:
                    // collapsing the last expanded row turns isAnyExpand false and the header back
                    // to the expand icon.
                    item.getModelObject().setShowDetail(!item.getModelObject().isShowDetail());
                    isAnyExpand = devicesList.stream().anyMatch(hd -> hd.isShowDetail());
                    // Only the header image, this row's image and its detail container are
                    // refreshed, not the whole table.
                    target.add(expandAllImg);
                    target.add(expandImg);
                    target.add(detailContainer);
                    // Appends the grid's item colour script to the Ajax response.
                    target.appendJavaScript(detail.getItemsColorScript());
                }
            });
            expandImg.setOutputMarkupId(true);
            item.add(expandImg);
            item.add(new Label("name", bean.getName()));
            item.add(new Label("inquiryData", bean.getInquiryData()).setVisible(showInquiryData));
            item.add(new Label("model", bean.getModel()).setVisible(showModel));
            item.add(new Label("serialNumber", bean.getSerialNumber()).setVisible(showSerialNumber));
            item.add(new Label("firmwareRevision", bean.getFirmwareRevision()).setVisible(showFirmwareRevision));
            item.add(new Label("size", bean.getSize()));
        }
    }
    
    /**
     * Pairs one drive object with its row's expansion state. Any drive that is not a
     * PhysicalDeviceBean is cast to DiskDriveBean, so the list may hold only these two types or a
     * ClassCastException follows.
     */
    private static class HardDriveBean implements Serializable {
        private static final long serialVersionUID = 1L;
        private boolean showDetail = false;
        private Serializable drive;

        public HardDriveBean(Serializable drive) {
            this.drive = drive;
        }

        public boolean isShowDetail() {
            return showDetail;
        }

        public void setShowDetail(boolean isShow) {
            this.showDetail = isShow;
        }

        public Serializable getDrive() {
            return drive;
        }

        public String getName() {
            if (drive instanceof PhysicalDeviceBean) {
                PhysicalDeviceBean pd = (PhysicalDeviceBean) drive;
                // Physical devices have no plain name, so the name is built from the enclosure
                // device id and slot number between fixed labels.
                return StringUtil.apendStrings("Enclosure.", pd.getEnclosureDeviceId(), ".Slot.", pd.getSlotNumber());
            } else {
                return ((DiskDriveBean) drive).getName();
            }
        }

        public String getInquiryData() {
            if (drive instanceof PhysicalDeviceBean) {
                return ((PhysicalDeviceBean) drive).getInquiryData();
            } else {
                // A fixed empty string for disk drives, so they never make the inquiry column
                // visible.
                return "";
            }
        }

        public String getModel() {
            if (drive instanceof PhysicalDeviceBean) {
                return ((PhysicalDeviceBean) drive).getModel();
            } else {
                return ((DiskDriveBean) drive).getModel();
            }
        }

        public String getSerialNumber() {
            if (drive instanceof PhysicalDeviceBean) {
                return ((PhysicalDeviceBean) drive).getSerialNumber();
            } else {
                return ((DiskDriveBean) drive).getSerialNumber();
            }
        }

        public String getFirmwareRevision() {
            if (drive instanceof PhysicalDeviceBean) {
                return ((PhysicalDeviceBean) drive).getFirmwareRevision();
            } else {
                // Disk drives report firmware through fwVersion, which fills the same FW Revision
                // column.
                return ((DiskDriveBean) drive).getFwVersion();
            }
        }

        public String getSize() {
            if (drive instanceof PhysicalDeviceBean) {
                return ((PhysicalDeviceBean) drive).getRawSize();
            } else {
                DiskDriveBean dd = (DiskDriveBean) drive;
                // The null check runs first so unboxing cannot fail; null, zero and Long.MAX_VALUE
                // all show as N/A, and only other byte counts are converted to a readable size.
                return ((dd.getCnSize() != null) && dd.getCnSize() != Long.MAX_VALUE && dd.getCnSize() != (0))
                                    ? UnitConverter.convertByteSize(dd.getCnSize()) : "N/A";
            }
        }
    }
}
