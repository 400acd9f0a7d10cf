/*
 * Binds each system-information element interface to a Windows or Linux implementation, picked on
 * each configure run from PlatformUtil, with Windows checked first. Prebuilt objects bound through
 * toInstance all share one SystemSupportImpl created in that run, while class bindings leave
 * construction to Guice. Storage, IPMI and PSU FRU bindings apply on every platform. Bindings
 * keyed by an OSTypeImpl annotation map OS types and RHEL subtypes to IOSDataProvider
 * implementations and to service and pointing-device consoles. Callers get the module through
 * get(), which keeps one instance in a static field.
 */
package com.velvera.ssm.sysinfo.core.impl;

import com.google.inject.AbstractModule;
import com.google.inject.Module;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.sysinfo.core.IElementInfoFactory;
import com.velvera.ssm.sysinfo.core.ISysInfoFactory;
import com.velvera.ssm.sysinfo.core.ostype.IOSDataProvider;
import com.velvera.ssm.sysinfo.core.ostype.OSTypeEnum;
import com.velvera.ssm.sysinfo.core.ostype.OSTypeImpl;
import com.velvera.ssm.sysinfo.core.ostype.impl.DefaultOsDataProvider;
import com.velvera.ssm.sysinfo.core.ostype.impl.Rhel5DataProvider;
import com.velvera.ssm.sysinfo.core.ostype.impl.Rhel6DataProvider;
import com.velvera.ssm.sysinfo.core.ostype.impl.Rhel7DataProvider;
import com.velvera.ssm.sysinfo.core.ostype.impl.SuseDataProvider;
import com.velvera.ssm.sysinfo.core.ostype.impl.UbuntuDataProvider;
import com.velvera.ssm.sysinfo.element.baseboard.IBaseboardInfo;
import com.velvera.ssm.sysinfo.element.baseboard.impl.BaseboardInfo;
import com.velvera.ssm.sysinfo.element.baseboard.impl.LinuxBaseboardInfo;
import com.velvera.ssm.sysinfo.element.bios.IBiosInfo;
import com.velvera.ssm.sysinfo.element.bios.impl.BiosInfo;
import com.velvera.ssm.sysinfo.element.bios.impl.LinuxBiosInfo;
import com.velvera.ssm.sysinfo.element.bioslog.IBiosLogInfo;
import com.velvera.ssm.sysinfo.element.bioslog.impl.LinuxBiosLogInfo;
import com.velvera.ssm.sysinfo.element.bioslog.impl.WindowsBiosLogInfo;
import com.velvera.ssm.sysinfo.element.cdrom.ICdromDriveInfo;
import com.velvera.ssm.sysinfo.element.cdrom.impl.LinuxCdromDriveInfo;
import com.velvera.ssm.sysinfo.element.cdrom.impl.WindowsCdromDriveInfo;
import com.velvera.ssm.sysinfo.element.computersummary.IComputerSummaryInfo;
import com.velvera.ssm.sysinfo.element.computersummary.impl.LinuxComputerSummaryInfo;
import com.velvera.ssm.sysinfo.element.computersummary.impl.WindowsComputerSummaryInfo;
import com.velvera.ssm.sysinfo.element.computersystem.IComputerSystemInfo;
import com.velvera.ssm.sysinfo.element.computersystem.impl.LinuxComputerSystemInfo;
import com.velvera.ssm.sysinfo.element.computersystem.impl.WindowsComputerSystemInfo;
import com.velvera.ssm.sysinfo.element.desktopmonitor.IDesktopMonitorInfo;
import com.velvera.ssm.sysinfo.element.desktopmonitor.impl.LinuxDesktopMonitorInfo;
import com.velvera.ssm.sysinfo.element.desktopmonitor.impl.WindowsDesktopMonitorInfo;
import com.velvera.ssm.sysinfo.element.diskdrive.IDiskDriveInfo;
import com.velvera.ssm.sysinfo.element.diskdrive.impl.LinuxDiskDriveInfo;
import com.velvera.ssm.sysinfo.element.diskdrive.impl.WindowsDiskDriveInfo;
import com.velvera.ssm.sysinfo.element.floppydrive.IFloppyDriveInfo;
import com.velvera.ssm.sysinfo.element.floppydrive.impl.LinuxFloppyDriveInfo;
import com.velvera.ssm.sysinfo.element.floppydrive.impl.WindowsFloppyDriveInfo;
import com.velvera.ssm.sysinfo.element.ipmi.IIPMIInfo;
import com.velvera.ssm.sysinfo.element.ipmi.impl.IPMIInfoSD5Impl;
import com.velvera.ssm.sysinfo.element.keyboard.IKeyboardInfo;
import com.velvera.ssm.sysinfo.element.keyboard.impl.LinuxKeyboardInfo;
import com.velvera.ssm.sysinfo.element.keyboard.impl.WindowsKeyboardInfo;
import com.velvera.ssm.sysinfo.element.logicaldisk.ILogicalDiskInfo;
import com.velvera.ssm.sysinfo.element.logicaldisk.impl.LinuxLogicalDiskInfo;
import com.velvera.ssm.sysinfo.element.logicaldisk.impl.WindowsLogicalDiskInfo;
import com.velvera.ssm.sysinfo.element.logicalmemory.ILogicalMemoryInfo;
import com.velvera.ssm.sysinfo.element.logicalmemory.impl.LinuxLogicalMemoryInfo;
import com.velvera.ssm.sysinfo.element.logicalmemory.impl.WindowsLogicalMemoryInfo;
import com.velvera.ssm.sysinfo.element.networkadapter.INetworkAdapterInfo;
import com.velvera.ssm.sysinfo.element.networkadapter.impl.LinuxNetworkAdapterInfo;
import com.velvera.ssm.sysinfo.element.networkadapter.impl.WindowsNetworkAdapterInfo;
import com.velvera.ssm.sysinfo.element.oemstring.IOemStringInfo;
import com.velvera.ssm.sysinfo.element.oemstring.impl.LinuxOemStringInfo;
import com.velvera.ssm.sysinfo.element.oemstring.impl.OemStringInfo;
import com.velvera.ssm.sysinfo.element.operatingsystem.IOperatingSystemInfo;
import com.velvera.ssm.sysinfo.element.operatingsystem.impl.LinuxOperatingSystemInfo;
import com.velvera.ssm.sysinfo.element.operatingsystem.impl.WindowsOperatingSystemInfo;
import com.velvera.ssm.sysinfo.element.parallelport.IParallelPortInfo;
import com.velvera.ssm.sysinfo.element.parallelport.impl.LinuxParallelPortInfo;
import com.velvera.ssm.sysinfo.element.parallelport.impl.WindowsParallelPortInfo;
import com.velvera.ssm.sysinfo.element.physicalmemory.IPhysicalMemoryInfo;
import com.velvera.ssm.sysinfo.element.physicalmemory.impl.LinuxPhysicalMemoryInfo;
import com.velvera.ssm.sysinfo.element.physicalmemory.impl.PhysicalMemoryInfo;
import com.velvera.ssm.sysinfo.element.pointingdevice.IPointingDeviceConsole;
import com.velvera.ssm.sysinfo.element.pointingdevice.IPointingDeviceInfo;
import com.velvera.ssm.sysinfo.element.pointingdevice.impl.LinuxPointingDeviceInfo;
import com.velvera.ssm.sysinfo.element.pointingdevice.impl.RhelMouseImpl;
import com.velvera.ssm.sysinfo.element.pointingdevice.impl.SuseMouseImpl;
import com.velvera.ssm.sysinfo.element.pointingdevice.impl.WindowsPointingDeviceInfo;
import com.velvera.ssm.sysinfo.element.portconnector.IPortConnectorInfo;
import com.velvera.ssm.sysinfo.element.portconnector.impl.LinuxPortConnectorInfo;
import com.velvera.ssm.sysinfo.element.portconnector.impl.PortConnectorInfo;
import com.velvera.ssm.sysinfo.element.powersupply.IPsuFruInfo;
import com.velvera.ssm.sysinfo.element.powersupply.ISysPowerSupplyInfo;
import com.velvera.ssm.sysinfo.element.powersupply.impl.LinuxSysPowerSupplyInfo;
import com.velvera.ssm.sysinfo.element.powersupply.impl.PsuFruInfo;
import com.velvera.ssm.sysinfo.element.powersupply.impl.SysPowerSupplyInfo;
import com.velvera.ssm.sysinfo.element.printer.IPrinterInfo;
import com.velvera.ssm.sysinfo.element.printer.impl.LinuxPrinterInfo;
import com.velvera.ssm.sysinfo.element.printer.impl.WindowsPrinterInfo;
import com.velvera.ssm.sysinfo.element.process.IProcessInfo;
import com.velvera.ssm.sysinfo.element.process.impl.LinuxProcessInfo;
import com.velvera.ssm.sysinfo.element.process.impl.WindowsProcessInfo;
import com.velvera.ssm.sysinfo.element.processor.IProcessorInfo;
import com.velvera.ssm.sysinfo.element.processor.impl.LinuxProcessorInfo;
import com.velvera.ssm.sysinfo.element.processor.impl.ProcessorInfo;
import com.velvera.ssm.sysinfo.element.serialport.ISerialPortInfo;
import com.velvera.ssm.sysinfo.element.serialport.impl.LinuxSerialPortInfo;
import com.velvera.ssm.sysinfo.element.serialport.impl.WindowsSerialPortInfo;
import com.velvera.ssm.sysinfo.element.service.IServiceConsole;
import com.velvera.ssm.sysinfo.element.service.IServiceInfo;
import com.velvera.ssm.sysinfo.element.service.impl.LinuxServiceInfo;
import com.velvera.ssm.sysinfo.element.service.impl.RhelServiceImpl;
import com.velvera.ssm.sysinfo.element.service.impl.SuseServiceImpl;
import com.velvera.ssm.sysinfo.element.service.impl.UbuntuServiceImpl;
import com.velvera.ssm.sysinfo.element.service.impl.WindowsServiceInfo;
import com.velvera.ssm.sysinfo.element.share.IShareInfo;
import com.velvera.ssm.sysinfo.element.share.impl.LinuxShareInfo;
import com.velvera.ssm.sysinfo.element.share.impl.WindowsShareInfo;
import com.velvera.ssm.sysinfo.element.startupcmd.IStartupCommandInfo;
import com.velvera.ssm.sysinfo.element.startupcmd.impl.LinuxStartupCommandInfo;
import com.velvera.ssm.sysinfo.element.startupcmd.impl.WindowsStartupCommandInfo;
import com.velvera.ssm.sysinfo.element.storageadapter.IStorageAdapterInfo;
import com.velvera.ssm.sysinfo.element.storageadapter.impl.LSIStorageAdapterInfoStorCli;
import com.velvera.ssm.sysinfo.element.storagepd.IStoragePDInfo;
import com.velvera.ssm.sysinfo.element.storagepd.impl.LSIStoragePDInfoStorCli;
import com.velvera.ssm.sysinfo.element.storagevd.IStorageVDInfo;
import com.velvera.ssm.sysinfo.element.storagevd.impl.LSIStorageVDInfoStorCli;
import com.velvera.ssm.sysinfo.element.syscfgopt.ISysCfgOptionInfo;
import com.velvera.ssm.sysinfo.element.syscfgopt.impl.LinuxSysCfgOptionInfo;
import com.velvera.ssm.sysinfo.element.syscfgopt.impl.SysCfgOptionInfo;
import com.velvera.ssm.sysinfo.element.systemenclosure.ISystemEnclosureInfo;
import com.velvera.ssm.sysinfo.element.systemenclosure.impl.LinuxSystemEnclosureInfo;
import com.velvera.ssm.sysinfo.element.systemenclosure.impl.WindowsSystemEnclosureInfo;
import com.velvera.ssm.sysinfo.element.systemslot.ISystemSlotInfo;
import com.velvera.ssm.sysinfo.element.systemslot.impl.LinuxSystemSlotInfo;
import com.velvera.ssm.sysinfo.element.systemslot.impl.WindowsSystemSlotInfo;
import com.velvera.ssm.sysinfo.element.timezone.ITimeZoneInfo;
import com.velvera.ssm.sysinfo.element.timezone.impl.LinuxTimeZoneInfo;
import com.velvera.ssm.sysinfo.element.timezone.impl.WindowsTimeZoneInfo;
import com.velvera.ssm.sysinfo.element.useraccount.IUserAccountInfo;
import com.velvera.ssm.sysinfo.element.useraccount.impl.LinuxUserAccountInfo;
import com.velvera.ssm.sysinfo.element.useraccount.impl.WindowsUserAccountInfo;
import com.velvera.ssm.sysinfo.element.videocontroller.IVideoControllerInfo;
import com.velvera.ssm.sysinfo.element.videocontroller.impl.LinuxVideoControllerInfo;
import com.velvera.ssm.sysinfo.element.videocontroller.impl.WindowsVideoControllerInfo;

/**
 * Extending AbstractModule supplies the bind helpers used in configure, and routes Guice's
 * configure(Binder) call to the configure method below.
 */
public class SD5InjectModule extends AbstractModule {
    /**
     * Storage of the singleton object
     */
    private static Module mModule = null;

    /**
     * Private so that outside code cannot create extra modules and must go through get().
     */
    private SD5InjectModule() {
    }

    /**
     * Get the singleton instance
     */
    public static Module get() {
        // The first call creates the module and stores it, and every later call returns that same
        // object. Reusing it across injectors still makes Guice run configure for each injector,
        // so each injector gets its own SystemSupportImpl and its own prebuilt instances.
        if (null == mModule) {
            mModule = new SD5InjectModule();
        }

        // The declared return type is Module, so callers see only what Guice needs to install it.
        return mModule;
    }

    /**
     * Guice calls this while building an injector, and bind is usable only during that call.
     * Platform bindings come first, then the common ones, then the annotated OS bindings. The
     * order does not change lookups, since each key is bound on its own, but binding one key twice
     * to different targets would make injector creation fail.
     */
    protected void configure() {

		// Used only on Linux, where it is passed to the summary and computer-system constructors.
		// The cast to IElementInfoFactory succeeds only if the factory object also implements that
		// interface; otherwise configure throws ClassCastException on Linux.
		ISysInfoFactory instance = SysInfoFactoryImpl.getInstance();

		// Created fresh on each configure run and handed to every prebuilt element object in
		// either branch, so those objects all work against this single support object rather than
		// separate ones. Objects that Guice builds from class bindings do not receive it here.
		SystemSupportImpl baseSystemSupportImpl = new SystemSupportImpl();

		// Windows is tested before Linux. If neither test passes, no element bindings are made and
		// only the storage, IPMI, PSU FRU and annotated bindings below exist, so element
		// interfaces such as IBiosInfo get no binding from this module.
		if (PlatformUtil.isWindows()) {

			// A class binding: Guice constructs WindowsUserAccountInfo through its injectable
			// constructor, making a new object per request unless the class declares a scope.
			bind(IUserAccountInfo.class).to(WindowsUserAccountInfo.class);
			// An instance binding: this one BaseboardInfo object is returned for every request,
			// and Guice injects its @Inject fields and methods when the injector is created.
			bind(IBaseboardInfo.class).toInstance(new BaseboardInfo(baseSystemSupportImpl));
			bind(IBiosInfo.class).toInstance(new BiosInfo(baseSystemSupportImpl));
			bind(IBiosLogInfo.class).to(WindowsBiosLogInfo.class);
			bind(ICdromDriveInfo.class).to(WindowsCdromDriveInfo.class);
			bind(IComputerSummaryInfo.class).to(WindowsComputerSummaryInfo.class);
			bind(IComputerSystemInfo.class).to(WindowsComputerSystemInfo.class);
			bind(ISystemEnclosureInfo.class).to(WindowsSystemEnclosureInfo.class);
			bind(IDiskDriveInfo.class).to(WindowsDiskDriveInfo.class);
			bind(IFloppyDriveInfo.class).to(WindowsFloppyDriveInfo.class);
			bind(IKeyboardInfo.class).to(WindowsKeyboardInfo.class);
			bind(ILogicalDiskInfo.class).to(WindowsLogicalDiskInfo.class);
			// Physical memory on Windows is also a prebuilt object, so it keeps the shared support
			// object too.
			bind(IPhysicalMemoryInfo.class).toInstance(new PhysicalMemoryInfo(baseSystemSupportImpl));
			bind(ILogicalMemoryInfo.class).to(WindowsLogicalMemoryInfo.class);
			bind(IDesktopMonitorInfo.class).to(WindowsDesktopMonitorInfo.class);
			bind(INetworkAdapterInfo.class).to(WindowsNetworkAdapterInfo.class);
			bind(IOperatingSystemInfo.class).to(WindowsOperatingSystemInfo.class);
			bind(IProcessorInfo.class).toInstance(new ProcessorInfo(baseSystemSupportImpl));
			bind(IProcessInfo.class).to(WindowsProcessInfo.class);
			bind(IPortConnectorInfo.class).toInstance(new PortConnectorInfo(baseSystemSupportImpl));
			bind(IPointingDeviceInfo.class).to(WindowsPointingDeviceInfo.class);
			bind(IParallelPortInfo.class).to(WindowsParallelPortInfo.class);
			bind(IPrinterInfo.class).to(WindowsPrinterInfo.class);
			bind(IServiceInfo.class).to(WindowsServiceInfo.class);
			bind(IShareInfo.class).to(WindowsShareInfo.class);
			bind(ISerialPortInfo.class).to(WindowsSerialPortInfo.class);
			bind(ISystemSlotInfo.class).to(WindowsSystemSlotInfo.class);
			bind(ITimeZoneInfo.class).to(WindowsTimeZoneInfo.class);
			bind(IVideoControllerInfo.class).to(WindowsVideoControllerInfo.class);

			bind(IStartupCommandInfo.class).to(WindowsStartupCommandInfo.class);

			// OEM strings, config options and power supply take prebuilt objects on both
			// platforms, which ties them to the shared support object whatever the OS.
			bind(IOemStringInfo.class).toInstance(new OemStringInfo(baseSystemSupportImpl));
			bind(ISysCfgOptionInfo.class).toInstance(new SysCfgOptionInfo(baseSystemSupportImpl));

			bind(ISysPowerSupplyInfo.class).toInstance(new SysPowerSupplyInfo(baseSystemSupportImpl));
		} else if (PlatformUtil.isLinux()) {

			// Binds the same interfaces as the Windows branch. Here, however, the
			// computer-summary, computer-system, system-enclosure and system-slot entries use
			// prebuilt objects instead of class bindings, so on Linux they share the support
			// object and stay one object per injector.
			bind(IUserAccountInfo.class).to(LinuxUserAccountInfo.class);
			bind(IBaseboardInfo.class).toInstance(new LinuxBaseboardInfo(baseSystemSupportImpl));
			bind(IBiosInfo.class).toInstance(new LinuxBiosInfo(baseSystemSupportImpl));
			bind(IBiosLogInfo.class).to(LinuxBiosLogInfo.class);
			bind(ICdromDriveInfo.class).to(LinuxCdromDriveInfo.class);

			// Unlike the other prebuilt objects, these two also receive the factory singleton, the
			// same static instance that getInstance returns everywhere else.
			bind(IComputerSummaryInfo.class).toInstance(
					new LinuxComputerSummaryInfo((IElementInfoFactory) instance, baseSystemSupportImpl));
			bind(IComputerSystemInfo.class).toInstance(
					new LinuxComputerSystemInfo((IElementInfoFactory) instance, baseSystemSupportImpl));

			bind(ISystemEnclosureInfo.class).toInstance(new LinuxSystemEnclosureInfo(baseSystemSupportImpl));
			bind(IDiskDriveInfo.class).to(LinuxDiskDriveInfo.class);
			bind(IFloppyDriveInfo.class).to(LinuxFloppyDriveInfo.class);
			bind(IKeyboardInfo.class).to(LinuxKeyboardInfo.class);
			bind(ILogicalDiskInfo.class).to(LinuxLogicalDiskInfo.class);
			bind(IPhysicalMemoryInfo.class).toInstance(new LinuxPhysicalMemoryInfo(baseSystemSupportImpl));
			bind(ILogicalMemoryInfo.class).to(LinuxLogicalMemoryInfo.class);
			bind(IDesktopMonitorInfo.class).to(LinuxDesktopMonitorInfo.class);
			bind(INetworkAdapterInfo.class).to(LinuxNetworkAdapterInfo.class);
			bind(IOperatingSystemInfo.class).to(LinuxOperatingSystemInfo.class);
			// Like its Windows counterpart, the Linux processor object is prebuilt around the
			// shared support object.
			bind(IProcessorInfo.class).toInstance(new LinuxProcessorInfo(baseSystemSupportImpl));
			bind(IProcessInfo.class).to(LinuxProcessInfo.class);

			bind(IPortConnectorInfo.class).toInstance(new LinuxPortConnectorInfo(baseSystemSupportImpl));
			// The pointing-device element is a class binding; the per-OS IPointingDeviceConsole
			// implementations are bound separately by annotation at the end of configure.
			bind(IPointingDeviceInfo.class).to(LinuxPointingDeviceInfo.class);
			bind(IParallelPortInfo.class).to(LinuxParallelPortInfo.class);
			bind(IPrinterInfo.class).to(LinuxPrinterInfo.class);
			// Service lookup on Linux is a class binding too; the OS-specific IServiceConsole
			// implementations are bound separately by annotation below.
			bind(IServiceInfo.class).to(LinuxServiceInfo.class);
			bind(IShareInfo.class).to(LinuxShareInfo.class);
			bind(ISerialPortInfo.class).to(LinuxSerialPortInfo.class);
			bind(ISystemSlotInfo.class).toInstance(new LinuxSystemSlotInfo(baseSystemSupportImpl));
			bind(ITimeZoneInfo.class).to(LinuxTimeZoneInfo.class);
			bind(IVideoControllerInfo.class).to(LinuxVideoControllerInfo.class);
			bind(IStartupCommandInfo.class).to(LinuxStartupCommandInfo.class);

			bind(IOemStringInfo.class).toInstance(new LinuxOemStringInfo(baseSystemSupportImpl));
			bind(ISysCfgOptionInfo.class).toInstance(new LinuxSysCfgOptionInfo(baseSystemSupportImpl));

			bind(ISysPowerSupplyInfo.class).toInstance(new LinuxSysPowerSupplyInfo(baseSystemSupportImpl));
		}

		// These bindings sit outside the platform test, so they exist on Windows, Linux and any
		// other platform; all three storage interfaces resolve to the StorCli-based classes.
		bind(IStorageVDInfo.class).to(LSIStorageVDInfoStorCli.class);
		bind(IStoragePDInfo.class).to(LSIStoragePDInfoStorCli.class);
		bind(IStorageAdapterInfo.class).to(LSIStorageAdapterInfoStorCli.class);

		// A class binding with no platform choice, so Windows and Linux hosts get the same IPMI
		// implementation.
		bind(IIPMIInfo.class).to(IPMIInfoSD5Impl.class);

		// The PSU FRU binding is common as well. The annotated IOSDataProvider bindings that
		// follow map the RHEL_5, RHEL_6 and RHEL_7 subtypes and SUSE and UBUNTU to their own
		// providers, and map WINDOWS, UNKNOWN and UNKNOWN_SUBTYPE to DefaultOsDataProvider.
		bind(IPsuFruInfo.class).to(PsuFruInfo.class);

		// for OSDataProvider
		bind(IOSDataProvider.class)
				.annotatedWith(new OSTypeImpl(OSTypeEnum.OSSubtypeEnum.RHEL_5))
				.to(Rhel5DataProvider.class);

		// for OSDataProvider
		bind(IOSDataProvider.class)
				.annotatedWith(new OSTypeImpl(OSTypeEnum.UNKNOWN))
				.to(DefaultOsDataProvider.class);

		// for OSDataProvider
		bind(IOSDataProvider.class)
				.annotatedWith(new OSTypeImpl(OSTypeEnum.WINDOWS))
				.to(DefaultOsDataProvider.class);

		// for OSDataProvider
		bind(IOSDataProvider.class)
				.annotatedWith(new OSTypeImpl(OSTypeEnum.SUSE))
				.to(SuseDataProvider.class);

		// for OSDataProvider
		bind(IOSDataProvider.class)
				.annotatedWith(new OSTypeImpl(OSTypeEnum.UBUNTU))
				.to(UbuntuDataProvider.class);

		// for OSDataProvider
		bind(IOSDataProvider.class)
				.annotatedWith(new OSTypeImpl(OSTypeEnum.OSSubtypeEnum.RHEL_6))
				.to(Rhel6DataProvider.class);

		// for OSDataProvider
		bind(IOSDataProvider.class)
				.annotatedWith(new OSTypeImpl(OSTypeEnum.OSSubtypeEnum.RHEL_7))
				.to(Rhel7DataProvider.class);

		// for OSDataProvider
		bind(IOSDataProvider.class)
				.annotatedWith(
						new OSTypeImpl(OSTypeEnum.OSSubtypeEnum.UNKNOWN_SUBTYPE))
				.to(DefaultOsDataProvider.class);

		// for service and pointing device consoles
		bind(IServiceConsole.class).annotatedWith(new OSTypeImpl(OSTypeEnum.SUSE)).to(SuseServiceImpl.class);
		// Console keys pair the interface with an OSTypeImpl value, and a consumer receives an
		// implementation only when its annotation equals one bound here. Pointing-device consoles
		// exist for SUSE and RHEL only, so an UBUNTU or UNKNOWN pointing-device console has no
		// binding in this module.
		bind(IPointingDeviceConsole.class).annotatedWith(new OSTypeImpl(OSTypeEnum.SUSE)).to(SuseMouseImpl.class);
		// RHEL is bound at the OS-type level here, unlike the data providers above, which split
		// RHEL by subtype.
		bind(IServiceConsole.class).annotatedWith(new OSTypeImpl(OSTypeEnum.RHEL)).to(RhelServiceImpl.class);
		bind(IPointingDeviceConsole.class).annotatedWith(new OSTypeImpl(OSTypeEnum.RHEL)).to(RhelMouseImpl.class);
		bind(IServiceConsole.class).annotatedWith(new OSTypeImpl(OSTypeEnum.UBUNTU)).to(UbuntuServiceImpl.class);
		// An unknown OS type falls back to the RHEL service console.
		bind(IServiceConsole.class).annotatedWith(new OSTypeImpl(OSTypeEnum.UNKNOWN)).to(RhelServiceImpl.class);
		bind(IServiceConsole.class).annotatedWith(new OSTypeImpl(OSTypeEnum.UNKNOWN)).to(RhelServiceImpl.class);
	}
}
