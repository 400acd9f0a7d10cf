/*
 * Shows the host's IPMI details as labelled fields, using only the first record returned for the
 * host. When there is no record, the title switches to the not-available text and the field
 * container is hidden. The same list decides isDataAvailable and which last-check date is
 * reported. Most fields are bound by property models to the chosen bean. The IPv6 addresses are
 * joined once into a multi-line string.
 */
package com.velvera.ssm.web.systeminfo;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.dao.systemInfo.vo.IPMIBean;
import com.velvera.ssm.web.behavior.DeviceBlockColorBehavior;
import com.velvera.ssm.web.comp.LoadableDetachableLabel;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.basic.MultiLineLabel;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.util.value.ValueMap;

public class IpmiPanel extends DevicePanel {
    private static final long serialVersionUID = 1L;
    /**
     * Kept for the panel's life so isDataAvailable and getLastCheck answer from the same records
     * the fields were built from.
     */
    private List<IPMIBean> mList;

    public IpmiPanel(String id, ValueMap parameters) {
        super(id, parameters);

        // A blank bean gives the property models below a non-null target when no record exists;
        // the container is hidden in that case, so its empty values are not shown.
        IPMIBean bean = new IPMIBean();
        // With no systemInfo source the panel behaves as if the host had no IPMI records.
        mList = (systemInfo == null ? Collections.emptyList() : systemInfo.getIPMIById(getHostObjectId()));

        WebMarkupContainer container = new WebMarkupContainer("container");

        if (mList.isEmpty()) {
            add(new LoadableDetachableLabel("deviceTitle", "deviceName.NA", this));
            container.setVisible(false);
        } else {
            // Only the first record is shown; any further records are ignored.
            bean = mList.get(0);
            add(new LoadableDetachableLabel("deviceTitle", "deviceName.Ipmi", this));
        }

        container.add(enclosure(new Label("ipmiIp", new PropertyModel<String>(bean, "ipmiIp"))));
        // Unlike the property-model labels, this text is built once at construction from the
        // chosen bean.
        container.add(enclosure(new MultiLineLabel("ipv6Address", getIpv6Addresses(bean))));
        container.add(enclosure(new Label("ipmiMacAddress", new PropertyModel<String>(bean, "ipmiMacAddress"))));
        container.add(enclosure(new Label("ipmiRevision", new PropertyModel<String>(bean, "ipmiRevision"))));
        container.add(enclosure(new Label("firmwareType", new PropertyModel<String>(bean, "firmwareType"))));
        container.add(enclosure(new Label("firmwareRevision", new PropertyModel<String>(bean, "firmwareRevision"))));
        container.add(enclosure(new Label("firmwareBackupRevision",
                                          new PropertyModel<String>(bean, "firmwareBackupRevision"))));
        container.add(enclosure(new Label("firmwareGoldenRevision",
                                          new PropertyModel<String>(bean, "firmwareGoldenRevision"))));
        container.add(enclosure(new Label("firmwareStagingRevision",
                                          new PropertyModel<String>(bean, "firmwareStagingRevision"))));
        container.add(enclosure(new Label("nmRevision", new PropertyModel<String>(bean, "nmRevision"))));
        // The label id nmFWVersion is backed by the bean property meFWVersion.
        container.add(enclosure(new Label("nmFWVersion", new PropertyModel<String>(bean, "meFWVersion"))));
        container.add(enclosure(new Label("baseAddress", new PropertyModel<String>(bean, "baseAddress"))));
        container.add(enclosure(new Label("redfishVersion", new PropertyModel<String>(bean, "redfishVersion"))));
        container.add(enclosure(new Label("cpldVersion", new PropertyModel<String>(bean, "cpldVersion"))));
        container.add(enclosure(new Label("uffn", new PropertyModel<String>(bean, "uffn"))));
        container.add(enclosure(new Label("intelPsysEnabled", new PropertyModel<String>(bean, "intelPsysEnabled"))));
        add(container);

        add(new DeviceBlockColorBehavior());
    }

    @Override
    protected String getDefaultSelectedNodeName() {
        return "deviceName.Ipmi";
    }

    @Override
    protected boolean isDataAvailable() {
        return !mList.isEmpty();
    }

    @Override
    public Date getLastCheck() {
        if (mList.isEmpty()) {
            // With no record, the last-check date comes from the parent panel.
            return super.getLastCheck();
        } else {
            return mList.get(0).getLastCheck();
        }
    }

    private String getIpv6Addresses(IPMIBean ipmiBean) {
        // Joins up to five address and prefix pairs; a pair with a missing part adds nothing, so
        // the text holds only the complete entries, each ending in a newline.
        return StringUtil.apendStrings(appendIPv6(ipmiBean.getIpv6Address1(), ipmiBean.getIpv6Prefix1()),
                                       appendIPv6(ipmiBean.getIpv6Address2(), ipmiBean.getIpv6Prefix2()),
                                       appendIPv6(ipmiBean.getIpv6Address3(), ipmiBean.getIpv6Prefix3()),
                                       appendIPv6(ipmiBean.getIpv6Address4(), ipmiBean.getIpv6Prefix4()),
                                       appendIPv6(ipmiBean.getIpv6Address5(), ipmiBean.getIpv6Prefix5()));
    }
    
    private String appendIPv6(String address, Short prefix) {
        // Both parts are needed, for example address fe80::1 with prefix 64 gives fe80::1/64 and a
        // newline, while an address with a null prefix gives an empty string.
        if (address != null && prefix != null) {
            return StringUtil.apendStrings(address, "/", prefix.toString(), "\n");
        } else {
            return "";
        }
    }
    
}
