/*
 * Maps an OS caption or out-of-band name to an OS type, and gives each type its own service
 * console, pointing-device console, disk-name enumeration and parsers for disk and network command
 * output. parseType or parseOobName stores its input in the shared static _CAPTION. RHEL later
 * reads it through getSubtype to pick RHEL_5, RHEL_6 or RHEL_7, so a parse call has to come before
 * any RHEL method that delegates to the subtype. Disk-name enumeration runs command objects,
 * parses each output into a list of names and hands the lists to a per-distribution merger that
 * returns the physical disk names. Constants that do not override a method use the base versions
 * at the bottom, which return null or use the HAL and cdrom path.
 */
package com.velvera.ssm.sysinfo.core.impl;

import com.velvera.ssm.sysinfo.command.ICommand;
import com.velvera.ssm.sysinfo.command.IParseStrategy;
import com.velvera.ssm.sysinfo.command.impl.CatCdromInfoCmd;
import com.velvera.ssm.sysinfo.command.impl.FdiskLCmd;
import com.velvera.ssm.sysinfo.command.impl.HalDiskNameCmd;
import com.velvera.ssm.sysinfo.command.impl.HwinfoCmd;
import com.velvera.ssm.sysinfo.command.impl.IfcfgCmd;
import com.velvera.ssm.sysinfo.command.impl.LsdiskByPathAndIdCmd;
import com.velvera.ssm.sysinfo.command.impl.LsiScsidiskByPathCmd;
import com.velvera.ssm.sysinfo.command.impl.Rhel7FdiskParser;
import com.velvera.ssm.sysinfo.command.impl.Rhel7IfcfgParser;
import com.velvera.ssm.sysinfo.command.impl.UdiskEnumCmd;
import com.velvera.ssm.sysinfo.element.diskdrive.IEnumLinuxDiskName;
import com.velvera.ssm.sysinfo.element.diskdrive.impl.DiskDrive;
import com.velvera.ssm.sysinfo.element.diskdrive.impl.EnumRhelDiskName;
import com.velvera.ssm.sysinfo.element.diskdrive.impl.EnumSuseDiskName;
import com.velvera.ssm.sysinfo.element.diskdrive.impl.EnumUbuntuDiskName;
import com.velvera.ssm.sysinfo.element.networkadapter.impl.NetworkAdapter;
import com.velvera.ssm.sysinfo.element.pointingdevice.IPointingDeviceConsole;
import com.velvera.ssm.sysinfo.element.pointingdevice.impl.RhelMouseImpl;
import com.velvera.ssm.sysinfo.element.pointingdevice.impl.SuseMouseImpl;
import com.velvera.ssm.sysinfo.element.service.IServiceConsole;
import com.velvera.ssm.sysinfo.element.service.impl.RhelServiceImpl;
import com.velvera.ssm.sysinfo.element.service.impl.SuseServiceImpl;
import com.velvera.ssm.sysinfo.element.service.impl.UbuntuServiceImpl;

import java.util.List;
import java.util.Map;

/**
 * Each constant carries three names: full name, long name and the out-of-band name matched by
 * parseOobName.
 */
public enum OSTypeEnum {

	// Key == full name(OS type).
	SUSE("SUSE", "SUSE Linux Enterprise Server", "SUSE") {

		@Override
		public IServiceConsole getServiceConsole() {

			return new SuseServiceImpl();
		}

		@Override
		public IPointingDeviceConsole getPointingDeviceConsole() {

			return new SuseMouseImpl();
		}

		// SUSE merges HAL names, cdrom info and hwinfo output; all three commands run before any
		// is parsed, and all three lists are set before getPhysicalDiskNames is asked for the
		// result.
		@Override
		public List<String> enumLinuxDiskName() {

			ICommand cmdListBlkByHal = new HalDiskNameCmd();
			ICommand cmdListBlkByCdrom = new CatCdromInfoCmd();
			ICommand cmdListBlkByHw = new HwinfoCmd();

			String strHal = cmdListBlkByHal.execute();
			String strCdRom = cmdListBlkByCdrom.execute();
			String strHw = cmdListBlkByHw.execute();

			List<String> lsHalDiskNames = (List<String>) cmdListBlkByHal.parse(strHal);
			List<String> lsCdromDiskNames = (List<String>) cmdListBlkByCdrom.parse(strCdRom);
			List<String> lsHwinfoDiskNames = (List<String>) cmdListBlkByHw.parse(strHw);

			IEnumLinuxDiskName enmSuseDiskDrive = new EnumSuseDiskName();
			enmSuseDiskDrive.setHalDiskNames(lsHalDiskNames);
			enmSuseDiskDrive.setCdromDiskNames(lsCdromDiskNames);
			enmSuseDiskDrive.setHwinfoDiskNames(lsHwinfoDiskNames);

			List<String> lsPhysicalDiskNames = enmSuseDiskDrive.getPhysicalDiskNames();

			return lsPhysicalDiskNames;
		}
	},
	/**
	 * RHEL hands disk enumeration, disk-drive parsing and network parsing to the subtype derived
	 * from _CAPTION, so its results depend on the last caption given to parseType or parseOobName.
	 */
	RHEL("RHEL", "Red Hat Enterprise Linux Server", "RedHatEnterpriseServer") {

		@Override
		public IServiceConsole getServiceConsole() {

			return new RhelServiceImpl();
		}

		@Override
		public IPointingDeviceConsole getPointingDeviceConsole() {

			return new RhelMouseImpl();
		}

		@Override
		public List<String> enumLinuxDiskName() {

			// With a missing or unrecognised caption the subtype is UNKNOWN_SUBTYPE, whose
			// enumLinuxDiskName returns null, so callers get null here.
			return getSubtype().enumLinuxDiskName();
		}

		@Override
		public List<DiskDrive> getDiskDrives(String strParsedCMDOutput, String... strArgument) {

			// For RHEL_5, RHEL_6 and UNKNOWN_SUBTYPE this ends in the base fdisk parse through
			// UNKNOWN; only RHEL_7 plugs in its own parse strategy.
			return getSubtype().getDiskDrives(strParsedCMDOutput, strArgument);
		}

		@Override
		public Map<String, NetworkAdapter> getNetworkAdapters(String strParsedCMDOutput) {

			return getSubtype().getNetworkAdapters(strParsedCMDOutput);
		}

		@Override
		public OSSubtypeEnum getSubtype() {

			// Parsed again on every call, so it follows the most recently stored caption; "Red Hat
			// Enterprise Linux Server release 7.9" yields RHEL_7.
			return OSSubtypeEnum.parseSubtype(_CAPTION);
		}
	},
	/**
	 * Also chosen for Debian captions by parseType; the pointing-device console stays the base
	 * null.
	 */
	UBUNTU("Ubuntu", "Ubuntu", "Ubuntu") {

		@Override
		public IServiceConsole getServiceConsole() {

			return new UbuntuServiceImpl();
		}

		@Override
		public List<String> enumLinuxDiskName() {

			ICommand cmdListBlkByUdiskctl = new UdiskEnumCmd();
			ICommand cmdListBlkByCdrom = new CatCdromInfoCmd();
			ICommand cmdListBlkByPath = new LsdiskByPathAndIdCmd();

			String strUdisk = cmdListBlkByUdiskctl.execute();
			String strCdrom = cmdListBlkByCdrom.execute();
			String strLsdisk = null;

			List<String> lsUdiskenumDiskNames = (List<String>) cmdListBlkByUdiskctl.parse(strUdisk);
			List<String> lsLsdiskByPathNIdNames = null;
			List<String> lsCdromDiskNames = (List<String>) cmdListBlkByCdrom.parse(strCdrom);

			IEnumLinuxDiskName enmUbuntuDiskDrive = new EnumUbuntuDiskName();
			// The by-path and by-id listing runs only when udisks reported no disks; otherwise
			// that command never executes and its names stay unset. The udisks parse result must
			// be non-null, since size() is called on it.
			if (0 == lsUdiskenumDiskNames.size()) {
				strLsdisk = cmdListBlkByPath.execute();
				lsLsdiskByPathNIdNames = (List<String>) cmdListBlkByPath.parse(strLsdisk);
				enmUbuntuDiskDrive.setLsdiskBypathNIdNames(lsLsdiskByPathNIdNames);
			}
			enmUbuntuDiskDrive.setCdromDiskNames(lsCdromDiskNames);
			enmUbuntuDiskDrive.setUenumDiskNames(lsUdiskenumDiskNames);

			List<String> lsPhysicalDiskNames = enmUbuntuDiskDrive.getPhysicalDiskNames();

			return lsPhysicalDiskNames;
		}
	},
	/**
	 * WINDOWS overrides nothing: both consoles are null and enumLinuxDiskName runs the base HAL
	 * and cdrom path.
	 */
	WINDOWS("Windows", "Windows", "Windows"),
	UNKNOWN("Unknown", "Unknown", "Unknown") {

		// UNKNOWN reuses the RHEL service console; its pointing-device console stays null.
		@Override
		public IServiceConsole getServiceConsole() {

			return new RhelServiceImpl();
		}
	};

	/**
	 * RHEL subtypes, each linked to a parent type; by default they enumerate no disks and parse
	 * disk and network output with UNKNOWN's base parsers.
	 */
	public enum OSSubtypeEnum {

		RHEL_5("RHEL5", RHEL) {

			// RHEL 5 uses only HAL and cdrom names, the same two sources as the base method.
			@Override
			public List<String> enumLinuxDiskName() {

				ICommand cmdListBlkByHal = new HalDiskNameCmd();
				ICommand cmdListBlkByCdrom = new CatCdromInfoCmd();

				String strHal = cmdListBlkByHal.execute();
				String strCdrom = cmdListBlkByCdrom.execute();
				List<String> lsHalDiskNames = (List<String>) cmdListBlkByHal.parse(strHal);
				List<String> lsCdromDiskNames = (List<String>) cmdListBlkByCdrom.parse(strCdrom);

				IEnumLinuxDiskName enmRhelDiskDrive = new EnumRhelDiskName();
				enmRhelDiskDrive.setHalDiskNames(lsHalDiskNames);
				enmRhelDiskDrive.setCdromDiskNames(lsCdromDiskNames);

				List<String> lsPhysicalDiskNames = enmRhelDiskDrive.getPhysicalDiskNames();

				return lsPhysicalDiskNames;
			}

		},
		RHEL_6("RHEL6", RHEL) {

			// RHEL 6 adds iSCSI disks found by path to the HAL and cdrom names.
			@Override
			public List<String> enumLinuxDiskName() {

				ICommand cmdListBlkByHal = new HalDiskNameCmd();
				ICommand cmdListBlkByCdrom = new CatCdromInfoCmd();
				ICommand cmdListBlkByScsi = new LsiScsidiskByPathCmd();

				String strHal = cmdListBlkByHal.execute();
				String strCdRom = cmdListBlkByCdrom.execute();
				String strIScsi = cmdListBlkByScsi.execute();
				List<String> lsHalDiskNames = (List<String>) cmdListBlkByHal.parse(strHal);
				List<String> lsCdromDiskNames = (List<String>) cmdListBlkByCdrom.parse(strCdRom);
				List<String> lsIScsiDiskNames = (List<String>) cmdListBlkByScsi.parse(strIScsi);

				IEnumLinuxDiskName enmRhelDiskDrive = new EnumRhelDiskName();
				enmRhelDiskDrive.setHalDiskNames(lsHalDiskNames);
				enmRhelDiskDrive.setCdromDiskNames(lsCdromDiskNames);
				enmRhelDiskDrive.setIScsiNames(lsIScsiDiskNames);

				List<String> lsPhysicalDiskNames = enmRhelDiskDrive.getPhysicalDiskNames();

				return lsPhysicalDiskNames;
			}
		},
		RHEL_7("RHEL7", RHEL) {

			// RHEL 7 drops HAL and combines cdrom names, the by-path and by-id listing and the
			// iSCSI by-path listing.
			@Override
			public List<String> enumLinuxDiskName() {

				ICommand lsblkCmd = new LsdiskByPathAndIdCmd();
				ICommand catCdromCmd = new CatCdromInfoCmd();
				ICommand lsscsiCmd = new LsiScsidiskByPathCmd();

				String strCDRom = catCdromCmd.execute();
				String strLsBlk = lsblkCmd.execute();
				String strSanBlk = lsscsiCmd.execute();
				List<String> lsCdromDiskNames = (List<String>) catCdromCmd.parse(strCDRom);
				List<String> lsLsblkDiskNames = (List<String>) lsblkCmd.parse(strLsBlk);
				List<String> lsSanDiskNames = (List<String>) lsscsiCmd.parse(strSanBlk);

				IEnumLinuxDiskName enmRhelDiskDrive = new EnumRhelDiskName();
				enmRhelDiskDrive.setCdromDiskNames(lsCdromDiskNames);
				enmRhelDiskDrive.setLsdiskBypathNIdNames(lsLsblkDiskNames);
				enmRhelDiskDrive.setIScsiNames(lsSanDiskNames);

				List<String> physicalDiskNames = enmRhelDiskDrive.getPhysicalDiskNames();

				return physicalDiskNames;
			}

			// The arguments go to both the fdisk command and the RHEL 7 parse strategy, and
			// parsing uses the two-argument parse with that strategy instead of the command's
			// default used by the base method.
			@Override
			public List<DiskDrive> getDiskDrives(String strParsedCMDOutput, String... strArgument) {

				ICommand fdiskCmd = new FdiskLCmd();
				fdiskCmd.setArgument(strArgument);
				IParseStrategy parseStrategy = new Rhel7FdiskParser();
				parseStrategy.setArgument(strArgument);

				return (List<DiskDrive>) fdiskCmd.parse(strParsedCMDOutput, parseStrategy);
			}

			@Override
			public Map<String, NetworkAdapter> getNetworkAdapters(String strParsedCMDOutput) {

				// Unlike getDiskDrives, no arguments are set; only the RHEL 7 ifcfg strategy is
				// plugged in.
				ICommand ifcfgCmd = new IfcfgCmd();
				IParseStrategy parseStrategy = new Rhel7IfcfgParser();

				return (Map<String, NetworkAdapter>) ifcfgCmd.parse(strParsedCMDOutput, parseStrategy);
			}

		},
		/**
		 * Fallback when no version marker is found; its parent is UNKNOWN, not RHEL.
		 */
		UNKNOWN_SUBTYPE("UNKNOWN", UNKNOWN);

		private final String _STRNAME;

		private final OSTypeEnum _TYPE;

		OSSubtypeEnum(String strName, OSTypeEnum type) {

			_STRNAME = strName;
			_TYPE = type;
		}

		/**
		 * Case-sensitive check for the first marker in the order " 5.", " 6.", " 7.", so " 5."
		 * wins if several appear. "release 6.10" gives RHEL_6, and "release 8.2" matches none and
		 * gives UNKNOWN_SUBTYPE.
		 */
		public static OSSubtypeEnum parseSubtype(String strCaption) {

			if (null == strCaption) {
				return UNKNOWN_SUBTYPE;
			}

			if (-1 != strCaption.indexOf(" 5.")) {
				return OSSubtypeEnum.RHEL_5;
			} else if (-1 != strCaption.indexOf(" 6.")) {
				return OSSubtypeEnum.RHEL_6;
			} else if (-1 != strCaption.indexOf(" 7.")) {
				return OSSubtypeEnum.RHEL_7;
			} else {
				return UNKNOWN_SUBTYPE;
			}
		}

		/**
		 * Default for subtypes without their own enumeration, here only UNKNOWN_SUBTYPE: returns
		 * null, not an empty list.
		 */
		public List<String> enumLinuxDiskName() {

			return null;
		}

		/**
		 * OSTypeEnum.UNKNOWN does not override getDiskDrives, so the base FdiskLCmd parse runs and
		 * there is no call back into a subtype.
		 */
		public List<DiskDrive> getDiskDrives(String strParsedCMDOutput, String... strArgument) {

			return OSTypeEnum.UNKNOWN.getDiskDrives(strParsedCMDOutput, strArgument);
		}

		public Map<String, NetworkAdapter> getNetworkAdapters(String strParsedCMDOutput) {

			return OSTypeEnum.UNKNOWN.getNetworkAdapters(strParsedCMDOutput);
		}

		public String getSubtypeName() {

			return _STRNAME;
		}

		public OSTypeEnum getTypeEnum() {

			return _TYPE;
		}
	}

	/**
	 * Shared by all constants and written only by parseType and parseOobName for non-blank input;
	 * blank input leaves the previous caption in place. RHEL.getSubtype is its only reader.
	 */
	private static String _CAPTION = null;

	private final String _STRNAME1;

	private final String _STRNAME2;

	private final String _STRNAME3;

	OSTypeEnum(String strName1, String strName2, String strName3) {

		_STRNAME1 = strName1;
		_STRNAME2 = strName2;
		_STRNAME3 = strName3;
	}

	public String getFullName() {

		return _STRNAME1;
	}

	public String getLongName() {

		return _STRNAME2;
	}

	public String getOobName() {

		return _STRNAME3;
	}

	/**
	 * Only RHEL overrides this; every other type returns null.
	 */
	public OSSubtypeEnum getSubtype() {

		return null;
	}

	/**
	 * Substring checks on the upper-cased caption in fixed order: SUSE, then Ubuntu or Debian,
	 * then Windows; any other non-blank caption becomes RHEL. "openSUSE Leap" gives SUSE, "Debian
	 * GNU/Linux 11" gives UBUNTU, "CentOS Linux 7" gives RHEL. Null or blank input returns UNKNOWN
	 * without touching _CAPTION.
	 */
	public static OSTypeEnum parseType(String strCaption) {

		if (null == strCaption || strCaption.trim().isEmpty()) {
			return UNKNOWN;
		}

		_CAPTION = strCaption;
		String str = strCaption.toUpperCase();
		if (-1 != str.indexOf("SUSE")) {
			return OSTypeEnum.SUSE;
		} else if ((-1 != str.indexOf("UBUNTU")) || (-1 != str.indexOf("DEBIAN"))) {
			return OSTypeEnum.UBUNTU;
		} else if (-1 != str.indexOf("WINDOWS")) {
			return OSTypeEnum.WINDOWS;
		} else {
			return OSTypeEnum.RHEL;
		}
	}

	/**
	 * Whole-input, case-insensitive equality against each out-of-band name in declaration order,
	 * so "redhatenterpriseserver" gives RHEL and anything unmatched gives UNKNOWN. The stored
	 * caption is then that name, which holds no " 5.", " 6." or " 7." marker, so RHEL found this
	 * way resolves to UNKNOWN_SUBTYPE.
	 */
	public static OSTypeEnum parseOobName(String strFullOSName) {

		if (null == strFullOSName || strFullOSName.trim().isEmpty()) {
			return UNKNOWN;
		}

		_CAPTION = strFullOSName;
		String str = strFullOSName.toUpperCase();
		for (OSTypeEnum entry : OSTypeEnum.values()) {

			if (str.toUpperCase().equals(entry.getOobName().toUpperCase())) {
				return entry;
			}
		}
		return UNKNOWN;
	}

	/**
	 * Among the constants only WINDOWS relies on this base version.
	 */
	public IServiceConsole getServiceConsole() {

		return null;
	}

	/**
	 * Only SUSE and RHEL supply a pointing-device console; UBUNTU, WINDOWS and UNKNOWN get null.
	 */
	public IPointingDeviceConsole getPointingDeviceConsole() {

		return null;
	}

	/**
	 * Does not execute fdisk; it parses the given output after setting the arguments on the
	 * command. SUSE, UBUNTU, WINDOWS and UNKNOWN use it directly, and the RHEL subtypes other than
	 * RHEL_7 reach it through UNKNOWN.
	 */
	public List<DiskDrive> getDiskDrives(String strParsedCMDOutput, String... strArgument) {

		ICommand diskParse = new FdiskLCmd();
		diskParse.setArgument(strArgument);

		return (List<DiskDrive>) diskParse.parse(strParsedCMDOutput);
	}

	/**
	 * Like getDiskDrives, the ifcfg command only parses the given text, here with its default
	 * parsing and no arguments.
	 */
	public Map<String, NetworkAdapter> getNetworkAdapters(String strParsedCMDOutput) {

		ICommand networkParse = new IfcfgCmd();

		return (Map<String, NetworkAdapter>) networkParse.parse(strParsedCMDOutput);
	}

	/**
	 * Uses the same HAL and cdrom sources as RHEL_5; WINDOWS and UNKNOWN reach it because neither
	 * overrides it.
	 */
	public List<String> enumLinuxDiskName() {

		ICommand cmdListBlkByHal = new HalDiskNameCmd();
		ICommand cmdListBlkByCdrom = new CatCdromInfoCmd();

		String strHal = cmdListBlkByHal.execute();
		String strCdRom = cmdListBlkByCdrom.execute();
		List<String> lsHalDiskNames = (List<String>) cmdListBlkByHal.parse(strHal);
		List<String> lsCdromDiskNames = (List<String>) cmdListBlkByCdrom.parse(strCdRom);

		IEnumLinuxDiskName enmRhelDiskDrive = new EnumRhelDiskName();
		enmRhelDiskDrive.setHalDiskNames(lsHalDiskNames);
		enmRhelDiskDrive.setCdromDiskNames(lsCdromDiskNames);

		List<String> lsPhysicalDiskNames = enmRhelDiskDrive.getPhysicalDiskNames();

		return lsPhysicalDiskNames;
	}
}
