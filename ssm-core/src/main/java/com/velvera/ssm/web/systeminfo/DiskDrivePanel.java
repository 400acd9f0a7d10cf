/*
 * Builds the physical-drive panel for one RAID adapter. The constructor queries the adapter's
 * drives through the injected DAO and sorts them by enclosure, then slot. It then works out which
 * identity columns to show and passes the list to an anonymous HardDrivesTable whose show
 * overrides read those flags. When there are no drives the table is hidden and the title uses the
 * not-available key. The sorted list stays in a field, so isDataAvailable and getLastCheck answer
 * from the same data the table shows.
 */
package com.velvera.ssm.web.systeminfo;

import com.velvera.ssm.dao.raid.IRaidControlDao;
import com.velvera.ssm.dao.raid.vo.AdapterBean;
import com.velvera.ssm.dao.raid.vo.PhysicalDeviceBean;
import com.velvera.ssm.web.comp.LoadableDetachableLabel;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.wicket.spring.injection.annot.SpringBean;
import org.apache.wicket.util.string.Strings;
import org.apache.wicket.util.value.ValueMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DiskDrivePanel extends DevicePanel {

	private static final long serialVersionUID = 1L;
	private static Logger logger = LoggerFactory.getLogger(DiskDrivePanel.class);

	private List<PhysicalDeviceBean> allDrives;

	/**
	 * Filled in by Wicket's Spring injection while the superclass constructor runs, so it is set
	 * by the time the constructor body queries it.
	 */
	@SpringBean(name = "raidControlDao")
	private IRaidControlDao raidControlDao;

	private boolean hasInquiryData;
	private boolean hasModel;
	private boolean hasSerialNumber;
	private boolean hasFirmwareRevision;

	public DiskDrivePanel(String id, ValueMap parameters) {
		super(id, parameters);

		// The caller must put an AdapterBean under selectObj; another type fails the cast and a
		// missing entry fails on getAdapterId.
		AdapterBean adapter = (AdapterBean) parameters.get("selectObj");
		allDrives = raidControlDao.getAllPhyDevices(getHostObjectId(), adapter.getAdapterId());

		// Sorts in place, so the DAO must return a modifiable list. Drives in the same enclosure
		// with both slots set go by slot: enclosure 1 slots 3 and 1 give 2, so slot 1 comes first.
		// Otherwise the enclosure ids decide: enclosure 2 slot 0 against enclosure 1 slot 5 gives
		// 1, so enclosure 1 comes first.
		allDrives.sort(new Comparator<PhysicalDeviceBean>() {
			@Override
			public int compare(PhysicalDeviceBean o1, PhysicalDeviceBean o2) {
				if (o1.getSlotNumber() != null && o2.getSlotNumber() != null
						&& o1.getEnclosureDeviceId() == o2.getEnclosureDeviceId())
					return o1.getSlotNumber() - o2.getSlotNumber();
				else
					return o1.getEnclosureDeviceId() - o2.getEnclosureDeviceId();
			}
		});

		hasInquiryData = allDrives.stream().anyMatch(bean -> !Strings.isEmpty(bean.getInquiryData()));
		hasModel = allDrives.stream().anyMatch(bean -> !Strings.isEmpty(bean.getModel()));
		hasSerialNumber = allDrives.stream().anyMatch(bean -> !Strings.isEmpty(bean.getSerialNumber()));
		hasFirmwareRevision = allDrives.stream().anyMatch(bean -> !Strings.isEmpty(bean.getFirmwareRevision()));
		// The two column groups exclude each other. If any drive has a model, serial or firmware
		// value, all three columns show and inquiry data is hidden. If none does, the inquiry
		// column shows even when no drive has inquiry data either.
		if (hasModel || hasSerialNumber || hasFirmwareRevision) {
			hasInquiryData = false;
			hasFirmwareRevision = true;
			hasSerialNumber = true;
			hasModel = true;
		} else {
			hasInquiryData = true;
		}

		HardDrivesTable table = new HardDrivesTable("hardDrivesPanels", allDrives) {

			private static final long serialVersionUID = 1L;

			@Override
			protected Set<String> fetchIncludeProps() {
				// LinkedHashSet keeps the properties in the order listed here.
				Set<String> set = new LinkedHashSet<>();
				set.addAll(Arrays.asList("firmwareState", "deviceFirmwareLevel", "deviceSpeed", "linkSpeed",
						"mediaType", "drivesWriteCache", "drivesNcqSetting", "port0sLinkspeed", "port1sLinkspeed",
						"foreignState", "mediaErrorCount", "otherErrorCount", "predictiveFailureCount",
						"lpfeSeqNumber"));
				return set;
			}

			@Override
			protected Set<String> fetchExcludeProps() {
				return Arrays.asList("adapterID", "diskGroupID").stream().collect(Collectors.toSet());
			}

			@Override
			protected boolean showInquiryData() {
				return hasInquiryData;
			}

			@Override
			protected boolean showModel() {
				return hasModel;
			}

			@Override
			protected boolean showSerialNumber() {
				return hasSerialNumber;
			}

			@Override
			protected boolean showFirmwareRevision() {
				return hasFirmwareRevision;
			}
		};

		this.add(table);

		if (allDrives.size() == 0) {
			this.add(new LoadableDetachableLabel("deviceTitle", "deviceName.NA", this));
			table.setVisible(false);
		} else {
			this.add(new LoadableDetachableLabel("deviceTitle", "deviceName.Drives", this));
		}
	}

	@Override
	protected String getDefaultSelectedNodeName() {
		return "deviceName.Drives";
	}

	@Override
	protected boolean isDataAvailable() {
		return !allDrives.isEmpty();
	}

	@Override
	public Date getLastCheck() {
		// The first drive after sorting, the lowest enclosure and slot, supplies the timestamp; an
		// empty list or a null first entry falls back to the base panel.
		if (allDrives.size() != 0) {
			PhysicalDeviceBean phy = allDrives.get(0);
			return phy != null ? phy.getLastCheck() : super.getLastCheck();
		} else {
			return super.getLastCheck();
		}
	}
}
