/*
 * Shows one BIOS record for the host as labelled fields: manufacturer, the several version fields,
 * SMBIOS fields and MCU versions. The list is fetched once in the constructor, and only its first
 * entry is shown. With no entries the title uses the not-available key and the field container is
 * hidden. getLastCheck and isDataAvailable then report from the empty list.
 */
package com.velvera.ssm.web.systeminfo;

import com.velvera.ssm.dao.systemInfo.vo.BiosBean;
import com.velvera.ssm.web.behavior.DeviceBlockColorBehavior;
import com.velvera.ssm.web.comp.LoadableDetachableLabel;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.util.value.ValueMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BiosPanel extends DevicePanel {

    private static Logger logger = LoggerFactory.getLogger(BiosPanel.class);

    private static final long serialVersionUID = 1L;

    private List<BiosBean> mList;

    public BiosPanel(String id, ValueMap parameters) {
        super(id, parameters);
        // Placeholder, so every PropertyModel has a bean to read even when the list is empty.
        BiosBean bean = new BiosBean();

        // A null systemInfo counts as no BIOS data rather than an error.
        mList = (systemInfo == null) ? Collections.<BiosBean> emptyList() :
            systemInfo.getBiosesById(getHostObjectId());

        WebMarkupContainer container = new WebMarkupContainer("container");
        if (mList.isEmpty()) {
            add(new LoadableDetachableLabel("deviceTitle", "deviceName.NA", this));
            container.setVisible(false);
        }
        else {
            // Any further BIOS entries for the host are ignored.
            bean = mList.get(0);
            add(new LoadableDetachableLabel("deviceTitle", "deviceName.Bios", this));
        }

        container.add(this
                .enclosure(new Label("manufacturer", new PropertyModel<String>(bean, "manufacturer"))));
        // Here the label id "version" maps to the bean property "ver"; every other id below equals
        // its property name.
        container.add(this.enclosure(new Label("version", new PropertyModel<String>(bean, "ver"))));
        container.add(this.enclosure(new Label("releaseDate", new PropertyModel<String>(bean, "releaseDate"))));
        container.add(this.enclosure(new Label("backupVer", new PropertyModel<String>(bean, "backupVer"))));
        container.add(this.enclosure(new Label("goldenVer", new PropertyModel<String>(bean, "goldenVer"))));
        container.add(this.enclosure(new Label("stagingVer", new PropertyModel<String>(bean, "stagingVer"))));
        container.add(this.enclosure(new Label("smbiosmajorVersion", new PropertyModel<String>(bean,
                "smbiosmajorVersion"))));
        container.add(this.enclosure(new Label("smbiosminorVersion", new PropertyModel<String>(bean,
                "smbiosminorVersion"))));
        container.add(this.enclosure(new Label("smbiospresent", new PropertyModel<String>(bean, "smbiospresent"))));
        container.add(this.enclosure(new Label("uffn", new PropertyModel<String>(bean, "uffn"))));
        container.add(this.enclosure(new Label("activateMCUVersion", new PropertyModel<String>(bean,
                "activateMCUVersion"))));
        container.add(this
                .enclosure(new Label("stagingMCUVersion", new PropertyModel<String>(bean, "stagingMCUVersion"))));
        // The container holds all the fields, so one visibility switch hides them together.
        add(container);
        
        add(new DeviceBlockColorBehavior());
    }

    @Override
    String getDefaultSelectedNodeName() {
        return "deviceName.Bios";
    }

    @Override
    public Date getLastCheck() {
        // Falls back to the inherited timestamp when nothing was fetched; otherwise it uses the
        // timestamp of the entry that is shown.
        if (mList.isEmpty())
            return super.getLastCheck();
        return mList.get(0).getLastCheck();
    }

    @Override
    protected boolean isDataAvailable() {
        return !mList.isEmpty();
    }

}
