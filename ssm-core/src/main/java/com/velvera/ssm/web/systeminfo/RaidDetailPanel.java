/*
 * Shows the details of one RAID item passed in the parameters under "selectObj", such as a virtual
 * drive, physical device or adapter bean. The constructor stores the selection first. It then
 * builds a title from the selection and a PropertyGrid whose model reads the selectObj property of
 * this panel, so the grid shows whatever that field holds. The grid's overrides choose the listed
 * properties by the selection's runtime type. The title and getLastCheck follow the same type
 * tests.
 */
package com.velvera.ssm.web.systeminfo;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.dao.raid.IRaidControlDao;
import com.velvera.ssm.dao.raid.vo.AdapterBean;
import com.velvera.ssm.dao.raid.vo.PhysicalDeviceBean;
import com.velvera.ssm.dao.raid.vo.VirtualDriveBean;
import com.velvera.ssm.web.comp.PropertyGrid;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.apache.wicket.util.value.ValueMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RaidDetailPanel extends DevicePanel {

    private static final long serialVersionUID = 1L;

    private static Logger logger = LoggerFactory.getLogger(RaidDetailPanel.class);

    private WebMarkupContainer mcPropertiesBlock;

    /**
     * Current selection, read directly by the type tests below and indirectly through
     * mPropertyModel, so the grid and the title always work from the same object.
     */
    private Object selectObj;
    /**
     * PropertyModel evaluates the expression "selectObj" against this panel on each read,
     * resolving it through getSelectObj, rather than keeping the bean itself.
     */
    private IModel<Serializable> mPropertyModel = new PropertyModel<Serializable>(this, "selectObj");
    private PropertyGrid<?> mcPropertyGride;

    @SpringBean(name = "raidControlDao")
    private IRaidControlDao raidControlDao;

    public RaidDetailPanel(String id, ValueMap parameters) {
        super(id, parameters);

        // Must run before the title label is built, because getDefaultSelectedNodeName derives the
        // title from this field. A missing "selectObj" entry leaves it null, which gives a null
        // title.
        selectObj = parameters.get("selectObj");

        add(new Label("deviceTitle", getDefaultSelectedNodeName()));

        mcPropertiesBlock = new WebMarkupContainer("propertiesBlock");
        mcPropertiesBlock.setOutputMarkupId(true);
        add(mcPropertiesBlock);

        mcPropertyGride = new PropertyGrid<Serializable>("propertyGride", mPropertyModel) {

            private static final long serialVersionUID = 1L;

            // Hides the grid when nothing is selected or the selection is a plain String. Any
            // other object keeps the grid visible, even one of a type with no property list below.
            @Override
            public boolean isVisible() {
                if (getModelObject() == null) {
                    return false;
                } else {
                    return !(getModelObject() instanceof String);
                }
            }

            // Adds the two ID properties to the inherited exclusions, but only for virtual drives
            // and physical devices. Adapters and other objects get the inherited set as it is.
            @Override
            protected Set<String> getExcludePropSet() {
                Set<String> set = super.getExcludePropSet();
                if (getModelObject() instanceof VirtualDriveBean) {
                    set.addAll(new LinkedHashSet<String>(Arrays.asList("adapterID", "diskGroupID")));
                } else if (getModelObject() instanceof PhysicalDeviceBean) {
                    set.addAll(new LinkedHashSet<String>(Arrays.asList("adapterID", "diskGroupID")));
                }
                return set;
            }

            @Override
            protected Set<String> getIncludePropSet() {
                // The whitelist is rebuilt on each call in a LinkedHashSet, which keeps the listed
                // order. For a selection of any unlisted type it stays empty.
                Set<String> set = new LinkedHashSet<String>();
                Serializable obj = getModelObject();
                if (obj instanceof VirtualDriveBean) {
                    String raidLevel = ((VirtualDriveBean) obj).getRaidLevel();
                    // The drive-count entry depends on whether the level string contains "00",
                    // "10", "50" or "60" anywhere. For example, "RAID10" lists
                    // numberOfDrivesPerSpan, while "RAID5" or a null level lists numberOfDrives.
                    // The two lists are otherwise the same.
                    if (raidLevel != null && (raidLevel.contains("00") || raidLevel.contains("10") || raidLevel.contains("50") || raidLevel
                            .contains("60")))
                    {
                        set.addAll(Arrays.asList("vdId", "targetId", "vdName", "raidLevel", "vdSize", "state", "mirrorData", "stripSize",
                                "numberOfDrivesPerSpan", "spanDepth", "defaultCachePolicy", "currentCachePolicy", "defaultAccessPolicy",
                                "currentAccessPolicy", "diskCachePolicy", "encryptionType", "defaultPowerSavingsPolicy",
                                "currentPowerSavingsPolicy", "canSpinUp", "ldT10Power", "ldSupportsMaxPower", "badBlocksExist",
                                "isVdCached"));
                    } else {
                        set.addAll(Arrays.asList("vdId", "targetId", "vdName", "raidLevel", "vdSize", "state", "mirrorData", "stripSize",
                                "numberOfDrives", "spanDepth", "defaultCachePolicy", "currentCachePolicy", "defaultAccessPolicy",
                                "currentAccessPolicy", "diskCachePolicy", "encryptionType", "defaultPowerSavingsPolicy",
                                "currentPowerSavingsPolicy", "canSpinUp", "ldT10Power", "ldSupportsMaxPower", "badBlocksExist",
                                "isVdCached"));
                    }
                } else if (obj instanceof PhysicalDeviceBean) {
                    set.addAll(Arrays.asList("slotNumber", "rawSize", "firmwareState", "deviceFirmwareLevel", "inquiryData", "deviceSpeed",
                        "linkSpeed", "mediaType", "drivesWriteCache", "drivesNcqSetting", "port0sLinkspeed", "port1sLinkspeed", "foreignState",
                        "mediaErrorCount", "otherErrorCount", "predictiveFailureCount", "lpfeSeqNumber"));
                } else if (obj instanceof AdapterBean) {
                    set.addAll(Arrays.asList("adapterId", "productName", "serialNo", "fwPackageBuild", "fwVersion", "biosVersion",
                            "biosBootMode", "jbodMode"));
                }
                return set;
            }
        };
        mcPropertyGride.setEmptyFieldsVisible(false);
        mcPropertyGride.setOutputMarkupId(true);
        mcPropertiesBlock.add(mcPropertyGride);

        add(mcPropertiesBlock);
    }

    /**
     * Getter through which the grid's "selectObj" property expression reaches the selection.
     */
    public Object getSelectObj() {
        return selectObj;
    }

    /**
     * Falls back to the base timestamp when nothing is selected, or when the selection is neither a
     * VirtualDriveBean nor an AdapterBean.
     */
    @Override
    public Date getLastCheck() {
        if (selectObj == null) {
            return super.getLastCheck();
        }
        if (selectObj instanceof VirtualDriveBean) {
            return ((VirtualDriveBean) selectObj).getLastCheck();
        } else if (selectObj instanceof AdapterBean) {
            return ((AdapterBean) selectObj).getLastCheck();
        }
        return super.getLastCheck();
    }

    @Override
    protected String getDefaultSelectedNodeName() {
        if (selectObj == null) {
            return null;
        }
        if (selectObj instanceof VirtualDriveBean) {
            VirtualDriveBean vdBean = (VirtualDriveBean) selectObj;
            // A null or blank RAID level is left out of the title. For id 2, level "RAID1" and
            // size "500 GB", the pieces are "VD ", 2, ", ", "RAID1", ", ", "500 GB". With a blank
            // level, the level and its separator are dropped.
            boolean isEmpty = (vdBean.getRaidLevel() == null || vdBean.getRaidLevel().trim().length() == 0);
            if (isEmpty) {
                return StringUtil.apendStrings("VD ", vdBean.getVdId(), ", ", vdBean.getVdSize());
            } else {
                return StringUtil.apendStrings("VD ", vdBean.getVdId(), ", ", vdBean.getRaidLevel(), ", ", vdBean.getVdSize());
            }
        }

        // A selection that is neither a virtual drive nor an adapter has no title.
        if (!(selectObj instanceof AdapterBean)) {
            return null;
        }
        return ((AdapterBean) selectObj).getProductName();
    }

    /**
     * Reports data as available whatever the selection holds, null included, unlike the list
     * panels in this package.
     */
    @Override
    protected boolean isDataAvailable() {
        return true;
    }
}
