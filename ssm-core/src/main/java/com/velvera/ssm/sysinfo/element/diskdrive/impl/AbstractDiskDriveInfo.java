/*
 * Describes disk drives as rows of seventeen string columns, leaving subclasses to supply the rows
 * through getRecords. The iterator passes those rows, tagged with the disk name and three mapped
 * attributes, to a generic iterator. A helper turns each LSI storage-adapter record into an
 * upper-case PCI hardware id.
 */
package com.velvera.ssm.sysinfo.element.diskdrive.impl;

import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.IAttribute;
import com.velvera.ssm.sysinfo.core.IElement;
import com.velvera.ssm.sysinfo.core.impl.AbstractElementInfo;
import com.velvera.ssm.sysinfo.core.impl.GenericIterator;
import com.velvera.ssm.sysinfo.element.diskdrive.DiskDriveEnum;
import com.velvera.ssm.sysinfo.element.diskdrive.IDiskDriveInfo;
import com.velvera.ssm.sysinfo.element.storageadapter.impl.LSIStorageAdapterInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractDiskDriveInfo extends AbstractElementInfo implements IDiskDriveInfo {

	protected String[][] mData = null;
	
	/**
	 * Only name, model and manufacturer go to the iterator, though each row carries all seventeen
	 * columns.
	 */
	private static IAttribute[] mappingFieldEnum = {
		DiskDriveEnum.NAME, DiskDriveEnum.MODEL, DiskDriveEnum.MANUFACTURER 
	};

	/**
	 * Column headers in row order; rows built by the subclass follow this sequence, one value per
	 * entry.
	 */
	private static String[] displayFields = { 
		DiskDriveEnum.NAME.getDisplayName(),
		DiskDriveEnum.INTERFACE_TYPE.getDisplayName(),
		DiskDriveEnum.MEDIA_TYPE.getDisplayName(),
		DiskDriveEnum.MODEL.getDisplayName(),
		DiskDriveEnum.DESCRIPTION.getDisplayName(),
		DiskDriveEnum.MANUFACTURER.getDisplayName(),
		DiskDriveEnum.BYTES_PER_SECTOR.getDisplayName(),
		DiskDriveEnum.PARTITIONS.getDisplayName(),
		DiskDriveEnum.SECTORS_PER_TRACK.getDisplayName(),
		DiskDriveEnum.SIZE.getDisplayName(),
		DiskDriveEnum.TOTAL_CYLINDERS.getDisplayName(),
		DiskDriveEnum.TOTAL_HEADS.getDisplayName(),
		DiskDriveEnum.TOTAL_SECTORS.getDisplayName(),
		DiskDriveEnum.TOTAL_TRACKS.getDisplayName(),
		DiskDriveEnum.TRACKS_PER_CYLINDER.getDisplayName(),
		DiskDriveEnum.SERIAL_NUMBER.getDisplayName(),
		DiskDriveEnum.CONTROLLER.getDisplayName() };

	/**
	 * Copying through a list returns a new array each call, so a caller changing it cannot alter
	 * the shared headers.
	 */
	public String[] getDisplayFields() {
		return Arrays.asList(displayFields).toArray(new String[0]);
	}
	
	public static String[] getStaticDisplayFields() {
		return Arrays.asList(displayFields).toArray(new String[0]);
	}
	
	/**
	 * Builds one id per adapter record, so an empty record set gives an empty list; every record
	 * must have at least 32 columns or indexing fails.
	 */
	protected List<String> getPCIInfoFromStorageAdapter() {
		
		List<String> list = new ArrayList<String>();
		
		LSIStorageAdapterInfo adapterInfo = new LSIStorageAdapterInfo();
		String[][] records = adapterInfo.getRecords();
		StringBuffer sb = new StringBuffer();
		
		for(String[] items : records) {
			// The buffer is shared across records, so it is cleared before each id is built.
			sb.setLength(0);
			// builds an id of the form PCI\VEN_xxxx&DEV_xxxx&SUBSYS_xxxxxxxx
			sb.append("PCI\\VEN_").append(items[25]);
			sb.append("&DEV_").append(items[27]);
			// The subsystem part is column 31 followed by column 29, so values "1234" and "abcd"
			// give SUBSYS_1234abcd, which becomes SUBSYS_1234ABCD after upper-casing.
			sb.append("&SUBSYS_").append(items[31])
			.append(items[29]);
			
			list.add(sb.toString().toUpperCase());
		}
		
		return list;
	}
	
	public Iterator<IElement> iterator() {
		// getRecords runs again on every call, so each iterator is built from freshly fetched
		// rows.
		return new GenericIterator<IElement>(SysInfoNameEnum.disk,
				mappingFieldEnum, returnList(getRecords()));
	}


}
