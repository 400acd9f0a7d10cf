/*
 * Builds a device panel for one host's memory: a table of physical memory modules and, above it, a
 * block of four OS-level memory figures. The module list is loaded during field initialisation.
 * The constructor then derives one visibility flag per table column from that list. The same flags
 * hide both the header cell and, through populateItem in the data view, every body cell of that
 * column, so headers and cells stay aligned. The OS figures come from the host's first OS record.
 * getLastCheck and isDataAvailable read the same module list.
 */
package com.velvera.ssm.web.systeminfo;

import com.velvera.ssm.dao.systemInfo.vo.OSBean;
import com.velvera.ssm.dao.systemInfo.vo.PhysicalMemoryBean;
import com.velvera.ssm.dao.util.NumberUnit;
import com.velvera.ssm.web.behavior.DeviceBlockColorBehavior;
import com.velvera.ssm.web.comp.LoadableDetachableLabel;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.wicket.AttributeModifier;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.repeater.Item;
import org.apache.wicket.markup.repeater.data.DataView;
import org.apache.wicket.markup.repeater.data.ListDataProvider;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.util.value.ValueMap;

public class MemoryPanel extends DevicePanel {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Field initialisers run after the DevicePanel constructor returns, so systemInfo and
	 * getHostObjectId are read once per panel, after the superclass is set up; a null systemInfo
	 * yields an empty list instead of a failure.
	 */
	private List<PhysicalMemoryBean> mList = systemInfo == null ? Collections.<PhysicalMemoryBean> emptyList() : systemInfo
			.getPhysicalMemoriesById(getHostObjectId());
	
	/**
	 * Column flags, set once in the constructor and read later inside populateItem; a false flag
	 * hides that column's header and all its cells.
	 */
	private boolean hasTag;
	private boolean hasBankLabel;
	private boolean hasDeviceLocator;
	private boolean hasManufacturer;
	private boolean hasManufacturingDate;
	private boolean hasPartNumber;
	private boolean hasSerialNumber;
	private boolean hasMemoryType;
	private boolean hasSpeed;
	private boolean hasCapacity;
	private boolean hasDataWidth;
	private boolean hasTotalWidth;
	
	public MemoryPanel(String id, ValueMap parameters) {
		super(id, parameters);
		
		WebMarkupContainer downContainer = new WebMarkupContainer("down");
		// With no modules the title switches to the NA key and the whole table container is
		// hidden, though its header labels and data view are still added below.
		if (mList.size() == 0) {
			add(new LoadableDetachableLabel("deviceTitle", "deviceName.NA", this));
			downContainer.setVisible(false);
		} else {
			add(new LoadableDetachableLabel("deviceTitle", "deviceName.Memory", this));
		}
		
		// check if it has any value for each column.
		hasTag 					= hasAnyValue(mList, "tag");
		hasBankLabel 			= hasAnyValue(mList, "bankLabel");
		hasDeviceLocator		= hasAnyValue(mList, "deviceLocator");
		hasManufacturer			= hasAnyValue(mList, "manufacturer");
		hasManufacturingDate	= hasAnyValue(mList, "manufacturingDate");
		hasPartNumber			= hasAnyValue(mList, "partNumber");
		hasSerialNumber			= hasAnyValue(mList, "serialNumber");
		hasMemoryType			= hasAnyValue(mList, "memoryType");
		hasSpeed				= hasAnyValue(mList, "speed");
		hasCapacity				= hasAnyValue(mList, "capacity");
		hasDataWidth			= hasAnyValueWithoutZero(mList, "dataWidth");
		hasTotalWidth			= hasAnyValueWithoutZero(mList, "totalWidth");
		
		// set TH visible or not
		downContainer.add(new Label("tagTH", "Tag").setVisible(hasTag));
		downContainer.add(new Label("bankLabelTH", "Bank Label").setVisible(hasBankLabel));
		downContainer.add(new Label("deviceLocatorTH", "Device Locator").setVisible(hasDeviceLocator));
		downContainer.add(new Label("manufacturerTH", "Manufacturer").setVisible(hasManufacturer));
		downContainer.add(new Label("manufacturingDateTH", "Mfg. Date(YY/WW)").setVisible(hasManufacturingDate));
		downContainer.add(new Label("partNumberTH", "Part Number").setVisible(hasPartNumber));
		downContainer.add(new Label("serialNumberTH", "Serial Number").setVisible(hasSerialNumber));
		downContainer.add(new Label("memoryTypeTH", "Memory Type").setVisible(hasMemoryType));
		downContainer.add(new Label("speedTH", "Speed").setVisible(hasSpeed));
		downContainer.add(new Label("capacityTH", "Capacity").setVisible(hasCapacity));
		downContainer.add(new Label("dataWidthTH", "Data Width(Bits)").setVisible(hasDataWidth));
		downContainer.add(new Label("totalWidthTH", "Total Width(Bits)").setVisible(hasTotalWidth));
		
		// table
		downContainer.add(getPhysicalMemoryView(mList));
		add(downContainer);
		
		add(new DeviceBlockColorBehavior());
		
		// Getting information related to OS
		OSBean bean = new OSBean();
    	// Only the first OS record is used; with none, a newly constructed OSBean is examined
    	// instead, so the four figures fall back to whatever its getters return.
    	List<OSBean> osList = systemInfo == null ? Collections.<OSBean> emptyList() : systemInfo.getOSesById(getHostObjectId());
    	if (osList.size() > 0) {
    		bean = osList.get(0);
    	}

    	WebMarkupContainer topContainer = new WebMarkupContainer("top");
    	
    	// The four OS figures share one pattern: a null or zero value gives an empty label and
    	// clears its flag, otherwise the value times 1024 is formatted by NumberUnit. The flags
    	// are joined with the non-short-circuit | operator to decide the top block's visibility.
    	boolean isTotalVisibleMemorySizeVisible = true;
    	Label totalVisibleMemorySize;
    	if (bean.getTotalVisibleMemorySize() == null || bean.getTotalVisibleMemorySize() == 0) {
    		totalVisibleMemorySize = new Label("totalVisibleMemorySize","");
    		isTotalVisibleMemorySizeVisible = false;
    	} else {
    		// Example: a stored 2048 is passed to NumberUnit as 2048 * 1024 = 2097152.
    		totalVisibleMemorySize = new Label("totalVisibleMemorySize", new NumberUnit(bean.getTotalVisibleMemorySize() * 1024).getResultString());
    	}
    	topContainer.add(enclosure(totalVisibleMemorySize));
    	
    	boolean isTotalVirtualMemorySizeVisible = true;
    	Label totalVirtualMemorySize;
    	if (bean.getTotalVirtualMemorySize() == null || bean.getTotalVirtualMemorySize() == 0) {
    		totalVirtualMemorySize = new Label("totalVirtualMemorySize","");
    		isTotalVirtualMemorySizeVisible = false;
    	} else {
    		totalVirtualMemorySize = new Label("totalVirtualMemorySize", new NumberUnit(bean.getTotalVirtualMemorySize() * 1024).getResultString());
    	}
    	topContainer.add(enclosure(totalVirtualMemorySize));
    	
    	boolean isFreeVirtualMemoryVisible = true;
    	Label freeVirtualMemory;
    	if (bean.getFreeVirtualMemory() == null || bean.getFreeVirtualMemory() == 0) {
    		freeVirtualMemory = new Label("freeVirtualMemory","");
    		isFreeVirtualMemoryVisible = false;
    	} else {
    		freeVirtualMemory = new Label("freeVirtualMemory", new NumberUnit(bean.getFreeVirtualMemory() * 1024).getResultString());
    	}
    	topContainer.add(enclosure(freeVirtualMemory));
    	
    	boolean isSizeStoredInPagingFilesVisible = true;
    	Label sizeStoredInPagingFiles;
    	if (bean.getSizeStoredInPagingFiles() == null || bean.getSizeStoredInPagingFiles() == 0) {
    		sizeStoredInPagingFiles = new Label("sizeStoredInPagingFiles","");
    		isSizeStoredInPagingFilesVisible = false;
    	} else {
    		sizeStoredInPagingFiles = new Label("sizeStoredInPagingFiles", new NumberUnit(bean.getSizeStoredInPagingFiles() * 1024).getResultString());
    	}
    	topContainer.add(enclosure(sizeStoredInPagingFiles));
    	
    	//hide top section if all the values in the top section are null OR zero
    	topContainer.setVisible(isTotalVisibleMemorySizeVisible|isTotalVirtualMemorySizeVisible |isFreeVirtualMemoryVisible|isSizeStoredInPagingFilesVisible);
    	
    	add(topContainer);
	}
		
	/**
	 * Builds the repeater over the given module list, one row per bean in list order; rows are
	 * populated at render time and read the column flags from the enclosing panel.
	 */
	private DataView<PhysicalMemoryBean> getPhysicalMemoryView(List<PhysicalMemoryBean> physicalmomoryList) {
		DataView<PhysicalMemoryBean> memoryDataView = new DataView<PhysicalMemoryBean>("physicalmemory", new ListDataProvider<PhysicalMemoryBean>(physicalmomoryList)) {
			private static final long serialVersionUID = 4648601148713217928L;

			@Override
			protected void populateItem(Item<PhysicalMemoryBean> item) {
				
				PhysicalMemoryBean bean = item.getModelObject();
				
				// table body
				item.add(new Label("tag", new PropertyModel(bean, "tag")).setVisible(hasTag));
				// PropertyModel looks each property up by name on the bean when the label renders,
				// so a renamed property shows up as an error only at render time.
				item.add(new Label("bankLabel", new PropertyModel(bean, "bankLabel")).setVisible(hasBankLabel));
				item.add(new Label("deviceLocator", new PropertyModel(bean, "deviceLocator")).setVisible(hasDeviceLocator));
				item.add(new Label("manufacturer", new PropertyModel(bean, "manufacturer")).setVisible(hasManufacturer));
				item.add(new Label("manufacturingDate", new PropertyModel(bean, "manufacturingDate")).setVisible(hasManufacturingDate));
				item.add(new Label("partNumber", new PropertyModel(bean, "partNumber")).setVisible(hasPartNumber));
				item.add(new Label("serialNumber", new PropertyModel(bean, "serialNumber")).setVisible(hasSerialNumber));
				item.add(new Label("memoryType", new PropertyModel(bean, "memoryType")).setVisible(hasMemoryType));
				item.add(new Label("speed", new PropertyModel(bean, "speed")).setVisible(hasSpeed));
				// Capacity is formatted through NumberUnit once here instead of being bound by a
				// PropertyModel, so the label holds a fixed string for this row.
				item.add(new Label("capacity", new NumberUnit(bean.getCapacity()).getResultString()).setVisible(hasCapacity));
				item.add(new Label("dataWidth", new PropertyModel(bean, "dataWidth")).setVisible(hasDataWidth));
				item.add(new Label("totalWidth", new PropertyModel(bean, "totalWidth")).setVisible(hasTotalWidth));
				
				// Rows at even indexes (0, 2, 4: the first, third and fifth) get class alt, giving
				// alternating row styling.
				if (item.getIndex() % 2 == 0) {
					item.add(new AttributeModifier("class", Model.of("alt")));
				}
			}
		};
		return memoryDataView;
	}
	@Override
	protected String getDefaultSelectedNodeName() {
		return "deviceName.Memory";
	}


	/**
	 * Reports the first module's timestamp as the panel's last check; with no modules it defers to
	 * DevicePanel.
	 */
	@Override
	public Date getLastCheck() {
		if (mList.size() == 0) {
			return super.getLastCheck();
		}
		return mList.get(0).getLastCheck();
	}
	/**
	 * True exactly when at least one module was loaded, matching the NA title choice in the
	 * constructor.
	 */
	@Override
	protected boolean isDataAvailable() {
		return !mList.isEmpty();
	}

	
}
