/*
 * Picks and runs a BIOS event-log reader for this machine. It takes the manufacturer of the first
 * BIOS element and builds the Linux or Windows physical-memory accessor. Only when the
 * manufacturer text matches does it read the first SMBIOS type 15 table, whose access method
 * chooses AptioAMIBiosLogReader (3) or AMIBiosLogReader (4); in every other case no reader is
 * built and an empty list is returned.
 */
package com.velvera.ssm.sysinfo.element.bioslog;

import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.bioslog.DMIEventLog;
import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.IElement;
import com.velvera.ssm.sysinfo.core.IPhysicalMem;
import com.velvera.ssm.sysinfo.core.OSPlatform;
import com.velvera.ssm.sysinfo.core.impl.LinuxPhysicalMem;
import com.velvera.ssm.sysinfo.core.impl.WindowsPhysicalMem;
import com.velvera.ssm.sysinfo.element.bios.impl.Bios;
import com.velvera.ssm.sysinfo.element.bioslog.impl.AMIBiosLogReader;
import com.velvera.ssm.sysinfo.element.bioslog.impl.AptioAMIBiosLogReader;
import com.velvera.ssm.sysinfo.smbios.platform.SystemSmBiosProvider;
import com.velvera.ssm.sysinfo.smbios.table.Type15;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BiosLogReaderFactory
{
	private static Logger logger = LoggerFactory.getLogger(BiosLogReaderFactory.class);

	public static List<DMIEventLog> find() {
		List<DMIEventLog> logs = new ArrayList<DMIEventLog>();
		String manufacturer = "";
		// With no BIOS element the manufacturer stays empty, so the vendor check below fails and
		// the empty list is returned.
		IElement bios = OSPlatform.getDefaultSysInfoFactory().getObject(SysInfoNameEnum.bios).getFirst();
		if(null != bios) {
			manufacturer = ((Bios) bios).getManufacturer();
		}
		IPhysicalMem physicalMem = null;
		if(PlatformUtil.isLinux()) {
			physicalMem = new LinuxPhysicalMem();
		} else {
			physicalMem = new WindowsPhysicalMem();
		}
		IBiosLogReader biosLogReader = null;
		// Lower-casing with a fixed locale makes the substring test ignore case without depending
		// on the default locale.
		if(-1 != manufacturer.toLowerCase(Locale.ENGLISH).indexOf("american megatrends inc.")) {
			Type15 type15 = getDmiType15();
			if(null == type15) {
				logger.error("Fails to get bios logs because DMI Type15 is null.");
				return logs;
			}
			byte accessMethod = type15.getAccessMethod();
			// Access methods other than 3 and 4 leave the reader null, which also yields the empty
			// list.
			if(3 == accessMethod) {
				biosLogReader = new AptioAMIBiosLogReader(physicalMem, type15);
			} else if(4 == accessMethod) {
				biosLogReader = new AMIBiosLogReader(physicalMem, type15);
			}
		}
		if(null != biosLogReader) {
			logs = biosLogReader.find();
		}
		return logs;
	}

	/**
	 * Returns the first type 15 table and ignores any others, or null when the provider gives null
	 * or an empty list.
	 */
	private static Type15 getDmiType15() {
		SystemSmBiosProvider systemSmBios = SystemSmBiosProvider.getInstance();
		List<?> type15List = systemSmBios.getTablesByType(15);
		Type15 type15 = null;
		if(null != type15List && 0 != type15List.size())
		{
			type15 = (Type15) type15List.get(0);
		}
		return type15;
	}
}
