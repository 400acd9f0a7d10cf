/*
 * Lists the host's GPUs: one repeater item per GpuBean, each with sixteen labels passed through
 * enclosure. The list is read from the inherited systemInfo service when the field is initialized,
 * or is empty when the service is absent. It decides the title key, whether the repeater is
 * visible, isDataAvailable and getLastCheck. The panel also carries a DeviceBlockColorBehavior.
 */
package com.velvera.ssm.web.systeminfo;

import com.velvera.ssm.dao.systemInfo.vo.GpuBean;
import com.velvera.ssm.web.behavior.DeviceBlockColorBehavior;
import com.velvera.ssm.web.comp.LoadableDetachableLabel;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.repeater.Item;
import org.apache.wicket.markup.repeater.data.DataView;
import org.apache.wicket.markup.repeater.data.ListDataProvider;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.util.value.ValueMap;

public class GpuPanel extends DevicePanel {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Field initializers run after the superclass constructor returns, so systemInfo and the host
	 * id must already be set by then.
	 */
	private List<GpuBean> mList = (systemInfo == null) ? 
			Collections.<GpuBean> emptyList() :
			systemInfo.getGPUsById(getHostObjectId());

	public GpuPanel(String id, ValueMap parameters) {
		super(id, parameters);

		if (mList.size() == 0) {
			this.add(new LoadableDetachableLabel("deviceTitle", "deviceName.NA", this));
		} else {
			this.add(new LoadableDetachableLabel("deviceTitle", "deviceName.Gpu", this));
		}

		this.add(getGpuDataView(mList));
		
		this.add(new DeviceBlockColorBehavior());
	}

	private DataView<GpuBean> getGpuDataView(List<GpuBean> gpuList) {
		DataView<GpuBean> gpuDataView = new DataView<GpuBean>("gpu", new ListDataProvider<GpuBean>(gpuList)) {
			private static final long serialVersionUID = 3002395696356465520L;

			@Override
			protected void populateItem(Item<GpuBean> item) {
				GpuBean bean = item.getModelObject();
				 
				// Each label reads its property from the bean by name at render time, so every id
				// here must match both the markup and a GpuBean property.
				item.add(enclosure(new Label("name", new PropertyModel(bean, "name"))));
				item.add(enclosure(new Label("model", new PropertyModel(bean, "model"))));
				item.add(enclosure(new Label("serialNumber", new PropertyModel(bean, "serialNumber"))));
				item.add(enclosure(new Label("partNumber", new PropertyModel(bean, "partNumber"))));
				item.add(enclosure(new Label("fwVersion", new PropertyModel(bean, "fwVersion"))));			
				item.add(enclosure(new Label("gpuSlotId", new PropertyModel(bean, "gpuSlotId"))));
				item.add(enclosure(new Label("boardPartNumber", new PropertyModel(bean, "boardPartNumber"))));
				item.add(enclosure(new Label("memoryVendor", new PropertyModel(bean, "memoryVendor"))));
				item.add(enclosure(new Label("memoryPartNumber", new PropertyModel(bean, "memoryPartNumber"))));
				item.add(enclosure(new Label("eccStatistic", new PropertyModel(bean, "eccStatistic"))));			
				item.add(enclosure(new Label("gpuGuid", new PropertyModel(bean, "gpuGuid"))));
				item.add(enclosure(new Label("infoRomVersion", new PropertyModel(bean, "infoRomVersion"))));
				item.add(enclosure(new Label("vendor", new PropertyModel(bean, "vendor"))));
				item.add(enclosure(new Label("gpuCapacity0", new PropertyModel(bean, "gpuCapacity0"))));
				item.add(enclosure(new Label("gpuCapacity1", new PropertyModel(bean, "gpuCapacity1"))));
				item.add(enclosure(new Label("gpuCapacity2", new PropertyModel(bean, "gpuCapacity2"))));
			}
		};
		// With no GPUs the repeater is hidden and only the not-available title remains.
		if (mList.size() == 0)
			gpuDataView.setVisible(false);
		return gpuDataView;
	}

	@Override
	String getDefaultSelectedNodeName() {
		return "deviceName.Gpu";
	}

	@Override
	public Date getLastCheck() {
		// Takes the first GPU's timestamp; with no GPUs the base panel's value is used.
		if (mList.size() == 0) {
			return super.getLastCheck();
		} else {
			return mList.get(0).getLastCheck();
		}
	}
	@Override
	protected boolean isDataAvailable() {
		return !mList.isEmpty();
	}
}
