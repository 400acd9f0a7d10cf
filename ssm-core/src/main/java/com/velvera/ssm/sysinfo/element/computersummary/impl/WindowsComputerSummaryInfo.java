/*
 * Builds a single computer summary row on Windows from several WMI classes in the root\CIMV2
 * namespace. getRecords first runs every query: one getValues call per class plus a WQL query for
 * IP-enabled adapters. It then appends the results to one flat list in a fixed order, adding total
 * physical memory and the joined IP addresses by hand between the packed groups. The BIOS date is
 * reformatted after packing. The finished row is copied into a matrix whose CPU-count column is
 * overwritten with the processor count from the default factory.
 */
package com.velvera.ssm.sysinfo.element.computersummary.impl;

import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.IWindowsElement;
import com.velvera.ssm.sysinfo.core.OSPlatform;
import com.velvera.ssm.sysinfo.element.computersummary.ComputerSummaryEnum;
import com.velvera.ssm.sysinfo.element.physicalmemory.IPhysicalMemoryInfo;
import com.velvera.ssm.sysinfo.element.processor.IProcessorInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WindowsComputerSummaryInfo extends AbstractComputerSummaryInfo {
	
	private IWindowsElement mElementImpl = null;
	
	/**
	 * Every getValues query in getRecords passes this namespace.
	 */
	private final String DEFAULT_WMI_NAMESPACE = "root\\CIMV2";
	
	public WindowsComputerSummaryInfo() {
		mElementImpl = OSPlatform.getWindowsElement();
	}
	
	private String getClassName() {
		return "Win32_ComputerSystem";
	}
	
	private String getProductClassName() {
		return "Win32_ComputerSystemProduct";
	}
	
	private String getOsClassName() {
		return "Win32_OperatingSystem";
	}
	
	private String getBoardClassName() {
		return "Win32_BaseBoard";
	}
	
	private String getBiosClassName() {
		return "Win32_BIOS";
	}
	
	private String getTimezoneClassName() {
		return "Win32_TimeZone";
	}
	
	private String getNetworkClassName() {
		return "Win32_NetworkAdapterConfiguration";
	}
	
	private String getVideoClassName() {
		return "Win32_VideoController";
	}

	public String[][] getRecords() {
		List<String[]> result = new ArrayList<String[]>();
		List<String[]> errorResult = new ArrayList<String[]>();
		
		// Each getValues call pairs one field list with one WMI class; packing later matches each
		// value list with its own display-field list.
		List<String> values = mElementImpl.getValues(getFields(), getClassName(), DEFAULT_WMI_NAMESPACE);
		List<String> productValues = mElementImpl.getValues(getProductFields(), getProductClassName(), DEFAULT_WMI_NAMESPACE);
		List<String> osValues = mElementImpl.getValues(getOsFields(), getOsClassName(), DEFAULT_WMI_NAMESPACE);
		// Win32_OperatingSystem is queried a second time for total virtual memory alone. Keeping
		// it separate lets that value be packed after the hand-added total physical memory rather
		// than with the other OS fields.
		List<String> memoryValues = mElementImpl.getValues(getMemoryFields(), getOsClassName(), DEFAULT_WMI_NAMESPACE);
		List<String> timezoneValues = mElementImpl.getValues(getTimezoneFields(), getTimezoneClassName(), DEFAULT_WMI_NAMESPACE);
		List<String> boardValues = mElementImpl.getValues(getBoardFields(), getBoardClassName(), DEFAULT_WMI_NAMESPACE);
		List<String> biosValues = mElementImpl.getValues(getBiosFields(), getBiosClassName(), DEFAULT_WMI_NAMESPACE);
		// The filter keeps only adapters whose IPEnabled is not false. getRecords returns this as
		// a table, not a value list.
		String wql = "select " + ComputerSummaryEnum.IP.getName() + " from " + getNetworkClassName() + " where IPEnabled!=false";
		String[][] networkValues = mElementImpl.getRecords(wql,getNetworkFields(), getNetworkDisplayFields());
		List<String> videoValues = mElementImpl.getValues(getVideoFields(), getVideoClassName(), DEFAULT_WMI_NAMESPACE);
		
		List<String> list = new ArrayList<String>();
		// The order of these getPackedRecord calls is the column order of the final row; each
		// returns the list it extended, which is reassigned before the next call.
		list = mElementImpl.getPackedRecord(list, values, getDisplayFields(), getFields());
		list = mElementImpl.getPackedRecord(list, productValues, getProductDisplayFields(), getProductFields());
		list = mElementImpl.getPackedRecord(list, osValues, getOsDisplayFields(), getOsFields());
		
		// Physical Memory
		IPhysicalMemoryInfo pmeminfo = (IPhysicalMemoryInfo) OSPlatform.getDefaultSysInfoFactory().getObject(
				SysInfoNameEnum.memory);
		list.add(ComputerSummaryEnum.TOTAL_PM.getDisplayName());
		// toPlainString avoids exponent notation, so a capacity of 1E+10 is written as
		// 10000000000.
		BigDecimal totalPhysicalMem = pmeminfo.getTotalCapacity();
		list.add(totalPhysicalMem.toPlainString());

		list = mElementImpl.getPackedRecord(list, memoryValues, getMemoryDisplayFields(), getMemoryFields());
		list = mElementImpl.getPackedRecord(list, timezoneValues, getTimezoneDisplayFields(), getTimezoneFields());
		list = mElementImpl.getPackedRecord(list, boardValues, getBoardDisplayFields(), getBoardFields());
		
		list = mElementImpl.getPackedRecord(list, biosValues, getBiosDisplayFields(), getBiosFields());
		// Convert date format from Windows format to SSM format
		String windowsBiosDate = list.get(list.size() - 1);
		String ssmBiosDate = DateUtil.changeDateFormat(windowsBiosDate, "yyyyMMddHHmmss.SSSSS", "MM/dd/yyyy");
		list.set(list.size() - 1, ssmBiosDate);
		
		list.add(ComputerSummaryEnum.IP.getDisplayName());
		String ips = "";
		// The IP entry is a display name followed by the joined addresses from the network table.
		ips = getIPAddresses(networkValues);
		list.add(ips);
		list = mElementImpl.getPackedRecord(list, videoValues, getVideoDisplayFields(), getVideoFields());
		
		// result only ever holds this one row.
		result.add(list.toArray(new String[list.size()]));
		String[][] rows = result.toArray(new String[result.size()][]);
		int rowCount = rows.length;
		if (0 == rowCount) {
			return rows;
		}
		
		// Column 11 holds the CPU count; fill it with the total processor count
		String[][] matrix = new String[rowCount][rows[0].length];		
		// The row is copied into a new matrix of the same width, so index 11 must exist: the row
		// needs at least twelve entries.
		System.arraycopy(rows[0], 0, matrix[0], 0, rows[0].length);
		
		IProcessorInfo processorInfo = (IProcessorInfo) OSPlatform.getDefaultSysInfoFactory().getObject(
				SysInfoNameEnum.processor);
		
		for (int i=0; i<rowCount; i++) {
			// Column 11 matches CPU_COUNT, the sixth entry of getFields, if getPackedRecord
			// appends name/value pairs as the hand-added entries do: 2*5+1 = 11. Whatever WMI
			// returned there is replaced with getTotalCount from the processor info.
			matrix[i][11] = String.valueOf(processorInfo.getTotalCount());
		}
		
		return matrix;
	}

	@Override
	public String[] getDisplayFields() {
		// Trimming to the first ten display names keeps this array aligned by index with the ten
		// entries getFields returns.
		return Arrays.copyOfRange(super.getDisplayFields(), 0, 10);
	}
	
	private String[] getProductDisplayFields() {
		return new String[] {
			ComputerSummaryEnum.UUID.getDisplayName()
		};
	}
	
	private String[] getProductFields() {
		return new String[] {
			ComputerSummaryEnum.UUID.getName()
		};
	}
	
	private String[] getNetworkDisplayFields() {
		return new String[] {
			ComputerSummaryEnum.IP.getDisplayName()
		};
	}
	
	private String[] getNetworkFields() {
		return new String[] {
			ComputerSummaryEnum.IP.getName()
		};
	}	
	
	private String[] getOsDisplayFields() {
		return new String[] {
			ComputerSummaryEnum.OS_CAPTION.getDisplayName(),
			ComputerSummaryEnum.FREE_VM.getDisplayName(),
			ComputerSummaryEnum.FREE_PM.getDisplayName()
		};
	}
	
	private String[] getOsFields() {
		return new String[] {
			ComputerSummaryEnum.CAPTION.getName(),
			ComputerSummaryEnum.FREE_VM.getName(),
			ComputerSummaryEnum.FREE_PM.getName()
		};
	}
	
	private String[] getMemoryDisplayFields() {
		return new String[] {
			ComputerSummaryEnum.TOTAL_VM.getDisplayName()
		};
	}
	
	private String[] getMemoryFields() {
		return new String[] {
			ComputerSummaryEnum.TOTAL_VM_SIZE.getName()
		};
	}

	private String[] getTimezoneDisplayFields() {
		return new String[] {
			ComputerSummaryEnum.TZ_DESCRIPTION.getDisplayName()
		};
	}
	
	private String[] getTimezoneFields() {
		return new String[] {
			ComputerSummaryEnum.DESCRIPTION.getName()
		};
	}
	
	private String[] getBoardDisplayFields() {
		return new String[] {
			ComputerSummaryEnum.BOARD_PRODUCT.getDisplayName(),
			ComputerSummaryEnum.BOARD_MANUFACTURER.getDisplayName()
		};
	}
	
	private String[] getBoardFields() {
		return new String[] {
			ComputerSummaryEnum.PRODUCT.getName(),
			ComputerSummaryEnum.MANUFACTURER.getName()
		};
	}
	
	private String[] getBiosDisplayFields() {
		return new String[] {
			ComputerSummaryEnum.BIOS_VERSION.getDisplayName(),
			ComputerSummaryEnum.BIOS_RELEASE_DATE.getDisplayName()
		};
	}
	
	private String[] getBiosFields() {
		return new String[] {
			ComputerSummaryEnum.VERSION.getName(),
			ComputerSummaryEnum.RELEASE_DATE.getName()
		};
	}
	
	private String[] getVideoDisplayFields() {
		return new String[] {
			ComputerSummaryEnum.VIDEO_MODE__DESCRIPTION.getDisplayName()
		};
	}
	
	private String[] getVideoFields() {
		return new String[] {
			ComputerSummaryEnum.VIDEO_MODE__DESCRIPTION.getName()
		};
	}
	
	private String[] getFields() {
		return new String[] {
				ComputerSummaryEnum.NAME.getName(),
				ComputerSummaryEnum.SYSTEM_TYPE.getName(),
				ComputerSummaryEnum.DESCRIPTION.getName(),
				ComputerSummaryEnum.CS_MANUFACTURER.getName(),
				ComputerSummaryEnum.CS_MODEL.getName(),
				ComputerSummaryEnum.CPU_COUNT.getName(),
				ComputerSummaryEnum.USER_NAME.getName(),
				ComputerSummaryEnum.DOMAIN.getName(),
				ComputerSummaryEnum.CONTACT.getName(),
				ComputerSummaryEnum.OWNER.getName()
		};
	}
	
	/**
	 * Joins column 1 of every row with ";". Rows {x,"a"} and {y,"b"} give "a;b". Each row needs at
	 * least two columns, or indexing s[1] throws.
	 */
	private String getIPAddresses(String[][] rows){

		String ip = "" ;
		StringBuffer ips = new StringBuffer();
		for(String[] s :rows){
			ips.append(s[1]);
			ips.append(";");
		}
		// The trailing separator is cut only when something was appended, so an empty table
		// returns "" instead of calling substring(0, -1), which would throw.
		if(0 != ips.length()){
		ip = ips.toString().substring(0, ips.toString().length()-1);
		}		
		return ip;
	}

}
