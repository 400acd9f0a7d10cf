/*
 * Ties each system-information category to a display name, a short-name constant from
 * SysInfoShortnameEnum and that constant's numeric code, and hands out the objects that serve the
 * category. inject must run first: it builds one static Guice injector, and each constant's
 * getObject asks it for an instance of that category's info interface, getting null until then.
 * Twelve constants also override getModelObject to construct a new model object directly, with no
 * injector involved; the rest inherit a version that returns null. valueOf(int) maps a numeric
 * code back to the constant whose short-name constant carries it.
 */
package com.velvera.ssm.sysinfo.cli;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Module;
import com.google.inject.util.Modules;
import com.velvera.ssm.sysinfo.core.IElement;
import com.velvera.ssm.sysinfo.core.IElementInfo;
import com.velvera.ssm.sysinfo.element.baseboard.IBaseboardInfo;
import com.velvera.ssm.sysinfo.element.baseboard.impl.Baseboard;
import com.velvera.ssm.sysinfo.element.bios.IBiosInfo;
import com.velvera.ssm.sysinfo.element.bios.impl.Bios;
import com.velvera.ssm.sysinfo.element.bioslog.IBiosLogInfo;
import com.velvera.ssm.sysinfo.element.cdrom.ICdromDriveInfo;
import com.velvera.ssm.sysinfo.element.cmmswitch.ICmmSwitchInfo;
import com.velvera.ssm.sysinfo.element.computersummary.IComputerSummaryInfo;
import com.velvera.ssm.sysinfo.element.computersystem.IComputerSystemInfo;
import com.velvera.ssm.sysinfo.element.computersystem.impl.ComputerSystem;
import com.velvera.ssm.sysinfo.element.desktopmonitor.IDesktopMonitorInfo;
import com.velvera.ssm.sysinfo.element.diskdrive.IDiskDriveInfo;
import com.velvera.ssm.sysinfo.element.diskdrive.impl.DiskDrive;
import com.velvera.ssm.sysinfo.element.floppydrive.IFloppyDriveInfo;
import com.velvera.ssm.sysinfo.element.gpu.IGpuInfo;
import com.velvera.ssm.sysinfo.element.ipmi.IIPMIInfo;
import com.velvera.ssm.sysinfo.element.keyboard.IKeyboardInfo;
import com.velvera.ssm.sysinfo.element.logicaldisk.ILogicalDiskInfo;
import com.velvera.ssm.sysinfo.element.logicaldisk.impl.LogicalDisk;
import com.velvera.ssm.sysinfo.element.logicalmemory.ILogicalMemoryInfo;
import com.velvera.ssm.sysinfo.element.logicalmemory.impl.LogicalMemory;
import com.velvera.ssm.sysinfo.element.networkadapter.INetworkAdapterInfo;
import com.velvera.ssm.sysinfo.element.oemstring.IOemStringInfo;
import com.velvera.ssm.sysinfo.element.operatingsystem.IOperatingSystemInfo;
import com.velvera.ssm.sysinfo.element.operatingsystem.impl.OperatingSystem;
import com.velvera.ssm.sysinfo.element.parallelport.IParallelPortInfo;
import com.velvera.ssm.sysinfo.element.physicalmemory.IPhysicalMemoryInfo;
import com.velvera.ssm.sysinfo.element.physicalmemory.impl.PhysicalMemory;
import com.velvera.ssm.sysinfo.element.pointingdevice.IPointingDeviceInfo;
import com.velvera.ssm.sysinfo.element.portconnector.IPortConnectorInfo;
import com.velvera.ssm.sysinfo.element.powersupply.IPsuFruInfo;
import com.velvera.ssm.sysinfo.element.powersupply.ISysPowerSupplyInfo;
import com.velvera.ssm.sysinfo.element.printer.IPrinterInfo;
import com.velvera.ssm.sysinfo.element.process.IProcessInfo;
import com.velvera.ssm.sysinfo.element.processor.IProcessorInfo;
import com.velvera.ssm.sysinfo.element.processor.impl.Processor;
import com.velvera.ssm.sysinfo.element.serialport.ISerialPortInfo;
import com.velvera.ssm.sysinfo.element.service.IServiceInfo;
import com.velvera.ssm.sysinfo.element.share.IShareInfo;
import com.velvera.ssm.sysinfo.element.startupcmd.IStartupCommandInfo;
import com.velvera.ssm.sysinfo.element.storageadapter.IStorageAdapterInfo;
import com.velvera.ssm.sysinfo.element.storagepd.IStoragePDInfo;
import com.velvera.ssm.sysinfo.element.storagevd.IStorageVDInfo;
import com.velvera.ssm.sysinfo.element.syscfgopt.ISysCfgOptionInfo;
import com.velvera.ssm.sysinfo.element.systemenclosure.ISystemEnclosureInfo;
import com.velvera.ssm.sysinfo.element.systemenclosure.impl.SystemEnclosure;
import com.velvera.ssm.sysinfo.element.systemslot.ISystemSlotInfo;
import com.velvera.ssm.sysinfo.element.timezone.ITimeZoneInfo;
import com.velvera.ssm.sysinfo.element.timezone.impl.TimeZone;
import com.velvera.ssm.sysinfo.element.useraccount.IUserAccountInfo;
import com.velvera.ssm.sysinfo.element.videocontroller.IVideoControllerInfo;
import com.velvera.ssm.sysinfo.element.videocontroller.impl.VideoController;

public enum SysInfoNameEnum {
	/**
	 * Every constant follows this pattern: getObject passes its info interface to createObject and
	 * casts the result to T. The cast is unchecked, so if a caller assigns the result to a type
	 * the bound object doesn't implement, the ClassCastException surfaces at the caller's
	 * assignment, not here.
	 */
	account("account", SysInfoShortnameEnum.a) {
		@Override
		public <T extends IElementInfo> T getObject()
		{
			return (T) createObject(IUserAccountInfo.class);
		}
	}, 
	baseboard("baseboard", SysInfoShortnameEnum.b) {
		@Override
		public <T extends IElementInfo> T getObject()
		{
			return (T) createObject(IBaseboardInfo.class);
		}
		// Builds a new Baseboard on every call; unlike getObject, this works whether or not inject
		// has been called.
		@Override
		public <T extends IElement> T getModelObject()
		{	
			return (T) new Baseboard();
		}
	}, 
	/**
	 * Short name B (code 2) differs from baseboard's b (code 1) only by letter case;
	 * Enum.valueOf(String) is case-sensitive, so the two stay distinct.
	 */
	bios("bios", SysInfoShortnameEnum.B) {
		@Override
		public <T extends IElementInfo> T getObject()
		{
			return (T) createObject(IBiosInfo.class);
		}
		@Override
		public <T extends IElement> T getModelObject()
		{	
			return (T) new Bios();
		}
	}, 
	cdrom("cdrom", SysInfoShortnameEnum.c) {
		@Override
		public <T extends IElementInfo> T getObject()
		{
			return (T) createObject(ICdromDriveInfo.class);
		}
	},
	/**
	 * Identifier and long name say chassis, but the objects served are the system-enclosure types,
	 * ISystemEnclosureInfo and SystemEnclosure.
	 */
	chassis("chassis", SysInfoShortnameEnum.ch) {
		@Override
		public <T extends IElementInfo> T getObject()
		{
			return (T) createObject(ISystemEnclosureInfo.class);
		}
		@Override
		public <T extends IElement> T getModelObject()
		{	
			return (T) new SystemEnclosure();
		}
	}, 
	computersystem("computer system", SysInfoShortnameEnum.cs) {
		@Override
		public <T extends IElementInfo> T getObject()
		{
			return (T) createObject(IComputerSystemInfo.class);
		}
		
		@Override
		public <T extends IElement> T getModelObject()
		{
			return (T) new ComputerSystem();
		}
	}, 
	disk("disk", SysInfoShortnameEnum.d) {
		@Override
		public <T extends IElementInfo> T getObject()
		{
			return (T) createObject(IDiskDriveInfo.class);
		}
		
		@Override
		public <T extends IElement> T getModelObject()
		{
			return (T) new DiskDrive();
		}
	}, 
	floppy("floppy", SysInfoShortnameEnum.f) {
		@Override
		public <T extends IElementInfo> T getObject()
		{
			return (T) createObject(IFloppyDriveInfo.class);
		}
	}, 
	keyboard("keyboard", SysInfoShortnameEnum.k) {
		@Override
		public <T extends IElementInfo> T getObject()
		{
			return (T) createObject(IKeyboardInfo.class);
		}
	}, 
	logicaldisk("logical disk", SysInfoShortnameEnum.ld) {
		@Override
		public <T extends IElementInfo> T getObject()
		{
			return (T) createObject(ILogicalDiskInfo.class);
		}
		
		@Override
		public <T extends IElement> T getModelObject()
		{
			return (T) new LogicalDisk();
		}
	}, 
	logicalmemory("logical memory", SysInfoShortnameEnum.lm) {
		@Override
		public <T extends IElementInfo> T getObject()
		{
			return (T) createObject(ILogicalMemoryInfo.class);
		}
		
		@Override
		public <T extends IElement> T getModelObject()
		{
			return (T) new LogicalMemory();
		}
	},
	memory("memory", SysInfoShortnameEnum.m) {
		@Override
		public <T extends IElementInfo> T getObject()
		{
			return (T) createObject(IPhysicalMemoryInfo.class);
		}
		
		@Override
		public <T extends IElement> T getModelObject()
		{
			return (T) new PhysicalMemory();
		}
	}, 
	desktopmonitor("desktop monitor", SysInfoShortnameEnum.dm) {
		@Override
		public <T extends IElementInfo> T getObject()
		{
			return (T) createObject(IDesktopMonitorInfo.class);
		}
	}, 
	network("network", SysInfoShortnameEnum.n) {
		@Override
		public <T extends IElementInfo> T getObject()
		{
			return (T) createObject(INetworkAdapterInfo.class);
		}
	}, 
	os("os", SysInfoShortnameEnum.o) {
		@Override
		public <T extends IElementInfo> T getObject()
		{
			return (T) createObject(IOperatingSystemInfo.class);
		}
		
		@Override
		public <T extends IElement> T getModelObject()
		{
			return (T) new OperatingSystem();
		}
	}, 
	/**
	 * processor uses P (code 15) and process below uses p (code 16); likewise computersystem's cs
	 * (5) and computersummary's CS (26) differ only by case.
	 */
	processor("processor", SysInfoShortnameEnum.P) {
		@Override
		public <T extends IElementInfo> T getObject()
		{
			return (T) createObject(IProcessorInfo.class);
		}
		
		@Override
		public <T extends IElement> T getModelObject()
		{	
			return (T) new Processor();
		}
	}, 
	process("process", SysInfoShortnameEnum.p) {
		@Override
		public <T extends IElementInfo> T getObject()
		{
			return (T) createObject(IProcessInfo.class);
		}
	}, 
	portconnector("port connector", SysInfoShortnameEnum.pc) {
		@Override
		public <T extends IElementInfo> T getObject()
		{
			return (T) createObject(IPortConnectorInfo.class);
		}
	}, 
	pointingdevice("pointing device", SysInfoShortnameEnum.pd) {
		@Override
		public <T extends IElementInfo> T getObject()
		{
			return (T) createObject(IPointingDeviceInfo.class);
		}
	}, 
	parallelport("parallel port", SysInfoShortnameEnum.pp) {
		@Override
		public <T extends IElementInfo> T getObject()
		{
			return (T) createObject(IParallelPortInfo.class);
		}
	}, 
	printer("printer", SysInfoShortnameEnum.pr) {
		@Override
		public <T extends IElementInfo> T getObject()
		{
			return (T) createObject(IPrinterInfo.class);
		}
	}, 
	service("service", SysInfoShortnameEnum.s) {
		@Override
		public <T extends IElementInfo> T getObject()
		{
			return (T) createObject(IServiceInfo.class);
		}
	}, 
	share("share", SysInfoShortnameEnum.sh) {
		@Override
		public <T extends IElementInfo> T getObject()
		{
			return (T) createObject(IShareInfo.class);
		}
	}, 
	serialport("serial port", SysInfoShortnameEnum.sp) {
		@Override
		public <T extends IElementInfo> T getObject()
		{
			return (T) createObject(ISerialPortInfo.class);
		}
	}, 
	systemslot("system slot", SysInfoShortnameEnum.ss) {
		@Override
		public <T extends IElementInfo> T getObject()
		{
			return (T) createObject(ISystemSlotInfo.class);
		}
	}, 
	computersummary("computer summary", SysInfoShortnameEnum.CS) {
		@Override
		public <T extends IElementInfo> T getObject()
		{
			return (T) createObject(IComputerSummaryInfo.class);
		}
	}, 
	timezone("time zone", SysInfoShortnameEnum.tz) {
		@Override
		public <T extends IElementInfo> T getObject()
		{
			return (T) createObject(ITimeZoneInfo.class);
		}
		
		@Override
		public <T extends IElement> T getModelObject()
		{	
			return (T) new TimeZone();
		}
	}, 
	videocontroller("video controller", SysInfoShortnameEnum.vc) {
		@Override
		public <T extends IElementInfo> T getObject()
		{
			return (T) createObject(IVideoControllerInfo.class);
		}
		
		@Override
		public <T extends IElement> T getModelObject()
		{	
			return (T) new VideoController();
		}
	}, 
	bioslog("bios log", SysInfoShortnameEnum.bl) {
		@Override
		public <T extends IElementInfo> T getObject()
		{
			return (T) createObject(IBiosLogInfo.class);
		}
	},
	ipmi("ipmi", SysInfoShortnameEnum.i) {
		@Override
		public <T extends IElementInfo> T getObject()
		{
			return (T) createObject(IIPMIInfo.class);
		}
	},
	/**
	 * Identifiers from here on mix case (storageAdapter, storageVD, storagePD, cmmSwitch), and
	 * getName returns them as written.
	 */
	storageAdapter("storage adapter", SysInfoShortnameEnum.sa) {
		@Override
		public <T extends IElementInfo> T getObject()
		{
			return (T) createObject(IStorageAdapterInfo.class);
		}
	},
	storageVD("storage virtual drive", SysInfoShortnameEnum.sv) {
		@Override
		public <T extends IElementInfo> T getObject()
		{
			return (T) createObject(IStorageVDInfo.class);
		}
	},
	storagePD("storage physical disk", SysInfoShortnameEnum.spd) {
		@Override
		public <T extends IElementInfo> T getObject()
		{
			return (T) createObject(IStoragePDInfo.class);
		}
	},
	/**
	 * The remaining constants share lines with their neighbours, but each still pairs with its own
	 * short-name constant; across the enum no short-name constant is used twice, so at most one
	 * constant matches any code.
	 */
	startupcommand("startup command", SysInfoShortnameEnum.cmd) {
		@Override
		public <T extends IElementInfo> T getObject()
		{
			return (T) createObject(IStartupCommandInfo.class);
		}
	}, fru("fru", SysInfoShortnameEnum.fru) {
		@Override
		public <T extends IElementInfo> T getObject()
		{
			return (T) createObject(IPsuFruInfo.class);
		}
	}, oemstrings("oem strings", SysInfoShortnameEnum.oem) {
		@Override
		public <T extends IElementInfo> T getObject()
		{
			return (T) createObject(IOemStringInfo.class);
		}
	}, systemcfgoptions("system cfg options", SysInfoShortnameEnum.sco) {
		@Override
		public <T extends IElementInfo> T getObject()
		{
			return (T) createObject(ISysCfgOptionInfo.class);
		}
	}, powersupply("power supply", SysInfoShortnameEnum.sps) {
		@Override
		public <T extends IElementInfo> T getObject()
		{
			return (T) createObject(ISysPowerSupplyInfo.class);
		}
	}, cmmSwitch("cmm switch", SysInfoShortnameEnum.cmmswi) {
		@Override
		public <T extends IElementInfo> T getObject()
		{
			return (T) createObject(ICmmSwitchInfo.class);
		}
	}, gpu("gpu", SysInfoShortnameEnum.g) {
		@Override
		public <T extends IElementInfo> T getObject()
		{
			return (T) createObject(IGpuInfo.class);
		}
	}
	/**
	 * Declaration order fixes values() order, which valueOf(int) scans; here it follows the codes
	 * upward from 0 (account) to 40 (gpu).
	 */
	;

	/**
	 * Stores the display name and the short-name constant; getShortName and getValue read through
	 * the latter rather than keeping copies.
	 */
	private SysInfoNameEnum(String longname, SysInfoShortnameEnum refShortnameEnum)
	{
		mLongname = longname;
		mRefShortnameEnum = refShortnameEnum;
	}

	/**
	 * Set only by inject and shared by every constant. While it is null, createObject and so every
	 * getObject return null; a later inject call replaces it for all of them.
	 */
	private static Injector mInjector;

	/**
	 * Collapses two cases into null: no injector yet, or Guice failing to supply the type
	 * (getInstance throws, for example, when it has no way to build the interface). Callers of
	 * getObject therefore cannot tell these apart and must check for null.
	 */
	private static <T> T createObject(Class<T> aClass) {
		if (mInjector == null)
		{
			return null;
		}

		try {
			return mInjector.getInstance(aClass);
		}
		catch (Exception ex)
		{
			return null;
		}
	}
	
	/**
	 * Fallback for constants without their own getObject; every constant shown overrides it, so
	 * none of them reaches this.
	 */
	public <T extends IElementInfo> T getObject() {
		return null;
	}
	
	/**
	 * Fallback kept by the constants that override only getObject, such as account, cdrom, network
	 * and gpu, so their getModelObject returns null.
	 */
	public <T extends IElement> T getModelObject() {
		return null;
	}

	private final String               mLongname;
	private final SysInfoShortnameEnum mRefShortnameEnum;

	/**
	 * Display form, which may contain spaces: computersystem gives "computer system", storageVD
	 * gives "storage virtual drive".
	 */
	public String getLongName()
	{
		return mLongname;
	}

	/**
	 * Identifier of the paired short-name constant, e.g. chassis gives "ch", bios gives "B".
	 */
	public String getShortName()
	{
		return mRefShortnameEnum.getName();
	}

	/**
	 * Code of the paired short-name constant, e.g. chassis gives 4 and gpu gives 40; valueOf(int)
	 * maps these back.
	 */
	public int getValue()
	{
		return mRefShortnameEnum.getValue();
	}

	/**
	 * Enum identifier, which differs from toString here because toString is overridden below.
	 */
	public String getName()
	{
		return this.name();
	}
	
	/**
	 * Returns null and leaves any earlier injector in place when given no modules. Otherwise it
	 * folds the modules into one, builds the injector, stores it for createObject and returns it.
	 */
	public static Injector inject(Module ... aModules) {
		if (aModules == null || aModules.length == 0) return null;
		
		// Each later module overrides the bindings of the ones before it
		Module module = aModules[0];
		// With modules A, B, C: i=0 gives override(A).with(B), i=1 gives override(that).with(C),
		// so C's bindings beat B's and B's beat A's; a single module skips the loop and is used as
		// is.
		for (int i = 0; i < aModules.length -1; i++) {
			module = Modules.override(module).with(aModules[i+1]);
		}
		
		// If Guice.createInjector throws on a bad configuration, the assignment never happens and
		// the previous mInjector, possibly null, stays in use.
		mInjector = Guice.createInjector(module);
		return mInjector;
	}

	/**
	 * Overloads the built-in valueOf(String) to look up by numeric code, scanning values() in
	 * declaration order: 15 gives processor, 16 gives process.
	 */
	public static SysInfoNameEnum valueOf(int value)
	{
		final SysInfoNameEnum[] list = SysInfoNameEnum.values();
		boolean found = false;
		SysInfoNameEnum ret = null;

		for (SysInfoNameEnum _enum : list)
		{
			if (_enum.getValue() == value)
			{
				found = true;
				ret = _enum;
				break;
			}
		}

		// No match, e.g. code 22, which no short-name constant carries, or any value outside 0 to
		// 40, ends in an unchecked RuntimeException rather than a null return.
		if (!found)
		{
			throw new RuntimeException("value is out of range, code = " + value);
		}

		return ret;
	}

	/**
	 * Replaces Enum's default, so string concatenation and logging print a block that starts with
	 * a newline, then name = bios, ShortName = B and Value = 2 on separate lines for bios; the
	 * long name is not included.
	 */
	@Override
	public String toString()
	{
		final StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("\n");
		stringBuilder.append("name = ");
		stringBuilder.append(this.name());
		stringBuilder.append("\n");
		stringBuilder.append("ShortName = ");
		stringBuilder.append(this.getShortName());
		stringBuilder.append("\n");
		stringBuilder.append("Value = ");
		stringBuilder.append(this.getValue());

		return stringBuilder.toString();
	}
}
