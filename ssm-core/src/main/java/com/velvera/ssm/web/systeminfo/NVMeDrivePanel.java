/*
 * Shows the host's NVMe drives by reusing HardDrivesTable with its column set narrowed for NVMe,
 * and falls back to the NA title with the table hidden when no drives are found.
 */
package com.velvera.ssm.web.systeminfo;

import com.velvera.ssm.dao.systemInfo.vo.DiskDriveBean;
import com.velvera.ssm.web.comp.LoadableDetachableLabel;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.wicket.util.value.ValueMap;

public class NVMeDrivePanel extends DevicePanel{

	private static final long serialVersionUID = 1L;

	private List<DiskDriveBean> mNVMeList = systemInfo == null ? Collections.<DiskDriveBean> emptyList() : systemInfo.getNvmeDrivesById(getHostObjectId());

	public NVMeDrivePanel(String id, ValueMap aValueMap){
		super(id, aValueMap);
		
		// Guards against a null result so the size, isEmpty and get calls below never see null.
		if (mNVMeList == null) {
			mNVMeList = Collections.<DiskDriveBean> emptyList();
		}
		
		HardDrivesTable table = new HardDrivesTable("hardDrivesPanels", (List) mNVMeList) {

			private static final long serialVersionUID = 1L;
			
			@Override
			protected Set<String> fetchExcludeProps() {
				// These fields are left out of the NVMe drive details.
				Set<String> set = new LinkedHashSet<String>();
				set.addAll(Arrays.asList("totalHeads", "bytesPerSector", "totalTracks", "mediaType", "totalCylinders",
						"tracksPerCylinder", "totalSectors", "sectorsPerTrack", "slotId", "interfaceType", "manufacturer"));
				return set;
			}
			
			// An empty include set together with the exclude set above, plus hidden inquiry data
			// and firmware revision, defines the NVMe view of the shared table.
			@Override
			protected Set<String> fetchIncludeProps() {
				return Collections.emptySet();
			}

			@Override
			protected boolean showInquiryData() {
				return false;
			}

			@Override
			protected boolean showFirmwareRevision() {
				return false;
			}	
		};
		
		add(table);
				
		// The table is added before this check and only hidden, so it is always part of the panel.
		if (mNVMeList.size() == 0) {
			add(new LoadableDetachableLabel("deviceTitle", "deviceName.NA", this, "NVMe Drives"));
			table.setVisible(false);
		} else {
			add(new LoadableDetachableLabel("deviceTitle", "deviceName.NVMeDrives", this, "NVMe Drives"));
		}
		
	}
	
	@Override
	String getDefaultSelectedNodeName() {
		return "deviceName.NVMeDrives";
	}
	
	@Override
	protected boolean isDataAvailable() {
		return !mNVMeList.isEmpty();
	}

	/**
	 * Uses the first drive's timestamp, falling back to DevicePanel when the list is empty or its
	 * first entry is null.
	 */
	@Override
	public Date getLastCheck() {
		if (mNVMeList.size() != 0) {
			DiskDriveBean diskDrive = mNVMeList.get(0);
			return diskDrive != null ? diskDrive.getLastCheck() : super.getLastCheck();
		} else {
			return super.getLastCheck();
		}
	}
	
	
}
