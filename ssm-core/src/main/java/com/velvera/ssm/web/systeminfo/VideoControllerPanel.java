/*
 * Shows the properties of one video controller for the host, the first VideoControllerBean loaded
 * for its host id, as labels in a container that is hidden when there is no data. Each label binds
 * through a PropertyModel to the bean property of the same name. Each label is wrapped by
 * enclosure, or by enclosureContainZero for five properties, before it joins the container.
 * getLastCheck and isDataAvailable read the same list, so they agree with what is displayed.
 */
package com.velvera.ssm.web.systeminfo;

import com.velvera.ssm.dao.systemInfo.vo.VideoControllerBean;
import com.velvera.ssm.web.behavior.DeviceBlockColorBehavior;
import com.velvera.ssm.web.comp.LoadableDetachableLabel;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.util.value.ValueMap;

public class VideoControllerPanel extends DevicePanel {

    private static final long serialVersionUID = 1L;

    private List<VideoControllerBean>  mList;

    public VideoControllerPanel(String id, ValueMap parameters) {
        super(id, parameters);
        // This empty bean keeps all sixteen PropertyModels bound when the list is empty; the
        // container is hidden in that case anyway.
        VideoControllerBean bean = new VideoControllerBean();
        // Loaded after super(id, parameters), so systemInfo and getHostObjectId come from the
        // superclass setup. A null systemInfo gives an empty list, not null.
        mList = systemInfo == null ? Collections.emptyList() : systemInfo.getVideoControllersById(getHostObjectId());

        final WebMarkupContainer container = new  WebMarkupContainer("container");

        if(mList.size() == 0) {
            add(new LoadableDetachableLabel("deviceTitle", "deviceName.NA", this));
            container.setVisible(false);
        } else {
            bean = mList.get(0);
            add(new LoadableDetachableLabel("deviceTitle", "deviceName.VideoController", this));
        }

        // Each Label id and its property name are the same string. The id must match the panel
        // markup, and the name must match a readable bean property.
        container.add(enclosure(new Label("adapterDacType", new PropertyModel<String>(bean, "adapterDacType"))));
        container.add(enclosure(new Label("description", new PropertyModel<String>(bean, "description"))));
        container.add(enclosure(new Label("driverDate", new PropertyModel<String>(bean, "driverDate"))));
        container.add(enclosure(new Label("driverVersion", new PropertyModel<String>(bean, "driverVersion"))));
        container.add(enclosure(new Label("infFilename", new PropertyModel<String>(bean, "infFilename"))));
        container.add(enclosure(new Label("infSection", new PropertyModel<String>(bean, "infSection"))));
        container.add(enclosure(new Label("installedDisplayDrivers", new PropertyModel<String>(bean, "installedDisplayDrivers"))));
        container.add(enclosure(new Label("name", new PropertyModel<String>(bean, "name"))));
        container.add(enclosure(new Label("videoModeDescription", new PropertyModel<String>(bean, "videoModeDescription"))));
        container.add(enclosure(new Label("videoProcessor", new PropertyModel<String>(bean, "videoProcessor"))));
        // These five labels go through enclosureContainZero instead of enclosure. Moving a
        // property between the two changes which helper wraps its label.
        container.add(enclosureContainZero(new Label("adapterRam", new PropertyModel<String>(bean, "adapterRam"))));
        container.add(enclosureContainZero(new Label("currentBitsPerPixel", new PropertyModel<String>(bean, "currentBitsPerPixel"))));
        container.add(enclosureContainZero(new Label("currentRefreshRate", new PropertyModel<String>(bean, "currentRefreshRate"))));
        container.add(enclosureContainZero(new Label("maxRefreshRate", new PropertyModel<String>(bean, "maxRefreshRate"))));
        container.add(enclosureContainZero(new Label("minRefreshRate", new PropertyModel<String>(bean, "minRefreshRate"))));
        container.add(enclosure(new Label("monochrome", new PropertyModel<String>(bean, "monochrome"))));

        add(container);
        add(new DeviceBlockColorBehavior());
    }

    @Override
    String getDefaultSelectedNodeName() {
        return "deviceName.VideoController";
    }

    @Override
    protected boolean isDataAvailable() {
        return !mList.isEmpty();
    }

    @Override
    public Date getLastCheck() {
        // Returns the displayed controller's check time; with no controllers the superclass value
        // is returned.
        if (mList.size() == 0) {
            return super.getLastCheck();
        }
        return mList.get(0).getLastCheck();
    }
}
