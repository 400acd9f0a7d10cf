/*
 * Builds one string record per physical memory module from SMBIOS data. getRecords fetches the
 * type 17 (memory device) and type 20 tables from the shared provider and skips devices whose
 * memory type is 0x09. It fills a fixed-order row for each remaining device, and getPositionInRow
 * links a device to a type 20 table by handle to get its row position. Rows are collected through
 * combineResult and converted by returnResult.
 */
package com.velvera.ssm.sysinfo.element.physicalmemory.impl;

import com.velvera.ssm.common.Pair;
import com.velvera.ssm.sysinfo.smbios.ISmBiosProvider;
import com.velvera.ssm.sysinfo.smbios.ISmBiosTable;
import com.velvera.ssm.sysinfo.smbios.platform.AbstractSmBiosProvider;
import com.velvera.ssm.sysinfo.smbios.table.Type17;
import com.velvera.ssm.sysinfo.smbios.table.Type20;
import com.velvera.ssm.sysinfo.util.Converter;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PhysicalMemoryInfo extends AbstractPhysicalMemoryInfo {

	private static Logger logger = LoggerFactory
			.getLogger(PhysicalMemoryInfo.class);

	@Override
	public String[][] getRecords() {
		List<String[]> list = new ArrayList<String[]>();
		ISmBiosProvider provider = null;
		List<ISmBiosTable> memoryList = null;
		List<ISmBiosTable> deviceInfoList = null;
		// Counts only kept devices, so ids stay consecutive: if the second of three devices is
		// skipped, the ids are 0 and 1.
		int index = 0;
		try {
			provider = AbstractSmBiosProvider.getInstance();
			memoryList = provider.getTablesByType(17);
			deviceInfoList = provider.getTablesByType(20);

			for (ISmBiosTable table : memoryList) {
				Type17 memory = (Type17) table;
				if (memory.getMemoryType() == 0x09) {
					continue;
				}
				Pair<String, String> module = getManufacturerNDate(fVal(memory
						.getManufacturer()));
				String man = module.getFirst();
				String date = module.getSecond();
				// Columns are positional, so this order has to match the other record builders
				// that share the parent class.
				String[] tmp = new String[] {
						"Physical Memory " + index, // id
						"Physical Memory", // description
						fVal(memory.getBankLocator()), // bank label
						fVal(memory.getDeviceLocator()), // device locator
						getPositionInRow(memory, deviceInfoList), // position
																	// in row
						"", // channel
						man, // manufacturer
						fVal(memory.getPartNumber()), // part number
						String.valueOf(Converter.toBytes(memory.getSize())),
						fVal(memory.getDataWidth()), // data width
						fVal(memory.getTotalWidth()), // total width
						fVal(memory.getSerialNumber()), // serial number
						date, // date
						fVal(memory.getSpeed()) };

				combineResult(list, tmp);
				++index;
			}
		} catch (Exception e) {
			// A failure ends the loop, but rows built before it are still returned.
			logger.error("Fails to get baseboard.", e);
		}
		return returnResult(list);
	}

	private String getPositionInRow(Type17 memory,
			List<ISmBiosTable> deviceInfoList) {
		Type20 deviceInfo = null;
		String position = "";
		// The first type 20 table whose device handle equals this device's handle wins. Tables
		// that fail the cast are skipped, and with no match the position stays empty.
		for (ISmBiosTable moduleInfo : deviceInfoList) {
			try {
				deviceInfo = (Type20) moduleInfo;

				if (memory.getHandle() != deviceInfo.getMemoryDeviceHandle()) {
					continue;
				}
				position = deviceInfo.getPartitionRowPosition();
				break;
			} catch (Exception e) {
				continue;
			}
		}

		return position;
	}
}
