/*
 * Shows a block of processor details for each processor of the host object, built by a DataView
 * over a list loaded once after the DevicePanel constructor. Each item gets eleven property-backed
 * labels and one multi-line label, and every one is wrapped by enclosure. The multi-line label's
 * text is produced from the processor's license data by ProcessorIODInfoUtil when the item is
 * populated. An empty list switches the title to the not-available key and hides the view.
 * DeviceBlockColorBehavior is attached to the panel, and the first processor's last-check time is
 * reported.
 */
package com.velvera.ssm.web.systeminfo;

import com.velvera.ssm.dao.systemInfo.vo.ProcessorBean;
import com.velvera.ssm.web.behavior.DeviceBlockColorBehavior;
import com.velvera.ssm.web.comp.LoadableDetachableLabel;
import com.velvera.ssm.web.util.ProcessorIODInfoUtil;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.basic.MultiLineLabel;
import org.apache.wicket.markup.repeater.Item;
import org.apache.wicket.markup.repeater.data.DataView;
import org.apache.wicket.markup.repeater.data.ListDataProvider;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.util.value.ValueMap;

/**
 * *
 * Produce the Processor Panel, refer to ProcessorBean.java.
 *
 */
public class ProcessorPanel extends DevicePanel {

    private static final long serialVersionUID = 1L;

    /**
     * The field is assigned after super(id, parameters) returns; without systemInfo it holds an
     * immutable empty list.
     */
    private List<ProcessorBean> mList = systemInfo == null ? Collections.<ProcessorBean>emptyList() : systemInfo.getProcessorsById(getHostObjectId());

    public ProcessorPanel(String id, ValueMap parameters) {
        super(id, parameters);
        // The title key chosen here follows the same empty test as isDataAvailable and
        // getLastCheck.
        if (mList.isEmpty()) {
            add(new LoadableDetachableLabel("deviceTitle", "deviceName.NA", this));
        } else {
            add(new LoadableDetachableLabel("deviceTitle", "deviceName.Processor", this));
        }
        add(getProcessorDataView(mList));
        add(new DeviceBlockColorBehavior());
    }

    /**
     * The view is built over the list passed in, but the visibility test at the end reads the
     * mList field; the constructor passes mList, so both agree.
     */
    private DataView<ProcessorBean> getProcessorDataView(List<ProcessorBean> processorList) {
        final DataView<ProcessorBean> processorDataView = new DataView<ProcessorBean>("processor", new ListDataProvider<ProcessorBean>(processorList)) {

            private static final long serialVersionUID = 3002395696356465520L;

            @Override
            protected void populateItem(Item<ProcessorBean> item) {
                ProcessorBean processorBean = item.getModelObject();
                // Property-backed labels read the bean by reflection at render time, and each one
                // is wrapped by enclosure before it is added.
                item.add(enclosure(new Label("cpuId", new PropertyModel(processorBean, "cpuId"))));
                item.add(enclosure(new Label("name", new PropertyModel(processorBean, "name"))));
                item.add(enclosure(new Label("description", new PropertyModel(processorBean, "description"))));
                // The version label reads the property ver, and the clock-speed label uses the
                // capitalised id CurrentClockSpeed; component ids and property names differ here.
                item.add(enclosure(new Label("version", new PropertyModel(processorBean, "ver"))));
                item.add(enclosure(new Label("manufacturer", new PropertyModel(processorBean, "manufacturer"))));
                item.add(enclosure(new Label("CurrentClockSpeed", new PropertyModel(processorBean, "currentClockSpeed"))));
                item.add(enclosure(new Label("socketDesignation", new PropertyModel(processorBean, "socketDesignation"))));
                item.add(enclosure(new Label("coreCount", new PropertyModel(processorBean, "coreCount"))));
                item.add(enclosure(new Label("coreEnabled", new PropertyModel(processorBean, "coreEnabled"))));
                item.add(enclosure(new Label("threadCount", new PropertyModel(processorBean, "threadCount"))));
                item.add(enclosure(new Label("intelOnDemandSupported", new PropertyModel(processorBean, "intelOnDemandSupported"))));
                // Unlike the other labels, this text is converted once when the item is populated
                // and then held in a fixed Model; MultiLineLabel turns line breaks in that text
                // into HTML line breaks.
                item.add(enclosure(new MultiLineLabel("intelOnDemandLicenses",
                        Model.of(ProcessorIODInfoUtil.convertIODLicenseToInfo(processorBean.getIodLicenseCAPInfo())))));
            }
        };
        // An empty list already yields no items, but hiding the view also suppresses any markup
        // the view itself would render.
        if (mList.isEmpty()) {
            processorDataView.setVisible(false);
        }
        return processorDataView;
    }

    @Override
    protected String getDefaultSelectedNodeName() {
        return "deviceName.Processor";
    }

    @Override
    public Date getLastCheck() {
        // No processors means DevicePanel's date is used; otherwise it is the first processor's
        // lastCheck alone.
        if (mList.isEmpty()) {
            return super.getLastCheck();
        } else {
            return mList.get(0).getLastCheck();
        }
    }

    @Override
    protected boolean isDataAvailable() {
        // This returns false exactly when the title shows the not-available key and the view is
        // hidden.
        return !mList.isEmpty();
    }
}
