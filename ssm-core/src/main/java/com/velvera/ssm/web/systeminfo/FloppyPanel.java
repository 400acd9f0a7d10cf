/*
 * Shows the host's floppy drives in one table inside a container and hides a whole column when no
 * drive has a value for it. The drive list is read once, when the panel is built. It decides the
 * title key, the column flags, the repeater rows, isDataAvailable and getLastCheck.
 */
package com.velvera.ssm.web.systeminfo;

import com.velvera.ssm.dao.systemInfo.vo.FloppyBean;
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

public class FloppyPanel extends DevicePanel {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Field initializers run after the superclass constructor returns, so DevicePanel must already
	 * have set systemInfo and the host id when this runs.
	 */
	private List<FloppyBean> mList = (systemInfo == null) ? Collections.<FloppyBean> emptyList() :
		 systemInfo.getFloppyById(getHostObjectId());
	
	private boolean hasName;
	private boolean hasDescription;
	private boolean hasManufacturer;

	public FloppyPanel(String id, ValueMap parameters) {
		super(id, parameters);	
		
		WebMarkupContainer container = new WebMarkupContainer("container");		
		
		if(mList.size() == 0) { 
			this.add(new LoadableDetachableLabel("deviceTitle", "deviceName.NA", this));
			container.setVisible(false);
		} else {
			this.add(new LoadableDetachableLabel("deviceTitle", "deviceName.Floppy", this));
		}			
		
		// Manufacturer uses hasAnyValueWithoutZero instead of hasAnyValue. Each flag hides both
		// the header and every cell of its column, so the two stay aligned.
		hasName = hasAnyValue(mList, "name");
		hasDescription = hasAnyValue(mList, "description");
		hasManufacturer = hasAnyValueWithoutZero(mList, "manufacturer");		
		
		container.add(new Label("nameTH", "Name").setVisible(hasName));
		container.add(new Label("descriptionTH", "Description").setVisible(hasDescription));
		container.add(new Label("manufacturerTH", "Manufacturer").setVisible(hasManufacturer));
		
		DataView<FloppyBean> dv = new DataView<FloppyBean>("floppy", 
				new ListDataProvider<FloppyBean>(mList)) {

			private static final long serialVersionUID = -8304700717675518243L;

			@Override
			protected void populateItem(Item<FloppyBean> item) {
				FloppyBean bean = item.getModelObject();
				
				item.add(new Label("name", new PropertyModel<>(bean, "name"))
						.setVisible(hasName));
				item.add(new Label("description", new PropertyModel<>(bean, "description"))
						.setVisible(hasDescription));
				item.add(new Label("manufacturer", new PropertyModel<>(bean, "manufacturer"))
						.setVisible(hasManufacturer));
				
				// Indexes start at 0, so rows 0 and 2 get alt and row 1 does not, the opposite
				// parity to the FRU panel.
				if (item.getIndex() % 2 == 0) {
					item.add(new AttributeAppender("class", Model.of("alt"), ""));
				}
			}
		};
		this.add(container.add(dv));
	}

	@Override
	protected String getDefaultSelectedNodeName() {
		return "deviceName.Floppy";
	}
	
	@Override
	public Date getLastCheck() {
		if(mList.size() == 0) {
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
