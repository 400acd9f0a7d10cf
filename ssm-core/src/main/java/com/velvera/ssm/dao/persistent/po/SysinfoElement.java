/*
 * JPA entity over table ssm_view_sys_elm that records, for each host object id, which of
 * thirty-four categories of system information are present, one boolean column per category. The
 * class holds no logic: each flag is a private field mapped with @Column to a has_* column and
 * exposed through an is/set accessor pair. Because the flags are primitive booleans, a newly built
 * instance has every flag false until it is loaded or set.
 */
package com.velvera.ssm.dao.persistent.po;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name="ssm_view_sys_elm")
public class SysinfoElement {
	/**
	 * GenerationType.AUTO leaves the choice of key generation to the persistence provider; the
	 * field is null on a new instance until it is persisted or set.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "host_object_id")
	private Integer hostObjectId;
	/**
	 * The column names are fixed strings that do not follow the field names exactly, as with
	 * hasCmmSwitch mapped to has_cmmswitch. Renaming a field leaves the mapping as it is, while
	 * editing a name string points the field at another column.
	 */
	@Column(name = "has_account")
	private boolean hasAccount;
	
	/**
	 * A blank line sets this field apart, but it is mapped the same way as the others.
	 */
	@Column(name = "has_adapter")
	private boolean hasAdapter;
	@Column(name = "has_baseboard")
	private boolean hasBaseboard;
	@Column(name = "has_bios")
	private boolean hasBios;
	@Column(name = "has_cdrom")
	private boolean hasCdrom;
	@Column(name = "has_chassis")
	private boolean hasChassis;
	/**
	 * The column has no underscore between cmm and switch, although the field name is camel-cased.
	 */
	@Column(name = "has_cmmswitch")
	private boolean hasCmmSwitch;
	@Column(name = "has_computer")
	private boolean hasComputer;
	/**
	 * Words that are joined in the column names are split by capitals in the field names, here
	 * desktopmonitor and hasDesktopMonitor.
	 */
	@Column(name = "has_desktopmonitor")
	private boolean hasDesktopMonitor;
	@Column(name = "has_diskdrive")
	private boolean hasDiskDrive;
	@Column(name = "has_floppy")
	private boolean hasFloppy;
	@Column(name = "has_gpu")
	private boolean hasGpu;
	/**
	 * Short names such as gpu and ipmi stay in lower case apart from their first letter in the
	 * field names.
	 */
	@Column(name = "has_ipmi")
	private boolean hasIpmi;
	@Column(name = "has_keyboard")
	private boolean hasKeyboard;
	@Column(name = "has_logicaldisk")
	private boolean hasLogicalDisk;
	@Column(name = "has_network")
	private boolean hasNetwork;
	/**
	 * Mapped to has_oemstring; the same joined-word pattern applies as for the other columns.
	 */
	@Column(name = "has_oemstring")
	private boolean hasOemString;
	/**
	 * Mapped to has_os; a primitive boolean, so the flag is false unless a value is loaded or set.
	 */
	@Column(name = "has_os")
	private boolean hasOs;
	@Column(name = "has_parallelport")
	private boolean hasParallelPort;
	@Column(name = "has_physicalmemory")
	private boolean hasPhysicalMemory;
	@Column(name = "has_pointingdevice")
	private boolean hasPointingDevice;
	@Column(name = "has_portconnector")
	private boolean hasPortConnector;
	@Column(name = "has_powersupply")
	private boolean hasPowerSupply;
	@Column(name = "has_printer")
	private boolean hasPrinter;
	/**
	 * has_process and has_processor, which follows, are separate columns; take care not to mix
	 * them up when adding or editing mappings.
	 */
	@Column(name = "has_process")
	private boolean hasProcess;
	@Column(name = "has_processor")
	private boolean hasProcessor;
	@Column(name = "has_serialport")
	private boolean hasSerialPort;
	@Column(name = "has_share")
	private boolean hasShare;
	/**
	 * has_share and has_service are separate, neighbouring columns with accessors of similar
	 * shape.
	 */
	@Column(name = "has_service")
	private boolean hasService;
	@Column(name = "has_startupcommand")
	private boolean hasStartupCommand;
	@Column(name = "has_systemcfgoption")
	private boolean hasSystemCfgOption;
	@Column(name = "has_systemslot")
	private boolean hasSystemSlot;
	@Column(name = "has_timezone")
	private boolean hasTimeZone;
	@Column(name = "has_videocontroller")
	private boolean hasVideoController;
	
	/**
	 * Returns null for a new instance that has not been persisted and whose id has not been set.
	 */
	public Integer getHostObjectId() {
		return hostObjectId;
	}
	/**
	 * Sets the key directly; with AUTO generation the provider may also assign this value when it
	 * persists the entity.
	 */
	public void setHostObjectId(Integer hostObjectId) {
		this.hostObjectId = hostObjectId;
	}
	/**
	 * Boolean getters use the JavaBeans "is" prefix followed by the capitalised field name, so the
	 * bean property keeps the field's name, hasAccount.
	 */
	public boolean isHasAccount() {
		return hasAccount;
	}
	/**
	 * Each setter is a plain assignment with no checks; on a managed entity the provider picks up
	 * the change through field access.
	 */
	public void setHasAccount(boolean hasAccount) {
		this.hasAccount = hasAccount;
	}
	public boolean isHasAdapter() {
		return hasAdapter;
	}
	public void setHasAdapter(boolean hasAdapter) {
		this.hasAdapter = hasAdapter;
	}
	public boolean isHasBaseboard() {
		return hasBaseboard;
	}
	public void setHasBaseboard(boolean hasBaseboard) {
		this.hasBaseboard = hasBaseboard;
	}
	public boolean isHasBios() {
		return hasBios;
	}
	public void setHasBios(boolean hasBios) {
		this.hasBios = hasBios;
	}
	public boolean isHasCdrom() {
		return hasCdrom;
	}
	public void setHasCdrom(boolean hasCdrom) {
		this.hasCdrom = hasCdrom;
	}
	public boolean isHasChassis() {
		return hasChassis;
	}
	public void setHasChassis(boolean hasChassis) {
		this.hasChassis = hasChassis;
	}
	/**
	 * The accessor names follow the field casing, CmmSwitch, not the column spelling.
	 */
	public boolean isHasCmmSwitch() {
		return hasCmmSwitch;
	}
	public void setHasCmmSwitch(boolean hasCmmSwitch) {
		this.hasCmmSwitch = hasCmmSwitch;
	}
	public boolean isHasComputer() {
		return hasComputer;
	}
	public void setHasComputer(boolean hasComputer) {
		this.hasComputer = hasComputer;
	}
	public boolean isHasDesktopMonitor() {
		return hasDesktopMonitor;
	}
	public void setHasDesktopMonitor(boolean hasDesktopMonitor) {
		this.hasDesktopMonitor = hasDesktopMonitor;
	}
	public boolean isHasDiskDrive() {
		return hasDiskDrive;
	}
	public void setHasDiskDrive(boolean hasDiskDrive) {
		this.hasDiskDrive = hasDiskDrive;
	}
	public boolean isHasFloppy() {
		return hasFloppy;
	}
	public void setHasFloppy(boolean hasFloppy) {
		this.hasFloppy = hasFloppy;
	}
	public boolean isHasGpu() {
		return hasGpu;
	}
	public void setHasGpu(boolean hasGpu) {
		this.hasGpu = hasGpu;
	}
	public boolean isHasIpmi() {
		return hasIpmi;
	}
	public void setHasIpmi(boolean hasIpmi) {
		this.hasIpmi = hasIpmi;
	}
	public boolean isHasKeyboard() {
		return hasKeyboard;
	}
	public void setHasKeyboard(boolean hasKeyboard) {
		this.hasKeyboard = hasKeyboard;
	}
	public boolean isHasLogicalDisk() {
		return hasLogicalDisk;
	}
	public void setHasLogicalDisk(boolean hasLogicalDisk) {
		this.hasLogicalDisk = hasLogicalDisk;
	}
	public boolean isHasNetwork() {
		return hasNetwork;
	}
	public void setHasNetwork(boolean hasNetwork) {
		this.hasNetwork = hasNetwork;
	}
	public boolean isHasOemString() {
		return hasOemString;
	}
	public void setHasOemString(boolean hasOemString) {
		this.hasOemString = hasOemString;
	}
	public boolean isHasOs() {
		return hasOs;
	}
	public void setHasOs(boolean hasOs) {
		this.hasOs = hasOs;
	}
	public boolean isHasParallelPort() {
		return hasParallelPort;
	}
	public void setHasParallelPort(boolean hasParallelPort) {
		this.hasParallelPort = hasParallelPort;
	}
	public boolean isHasPhysicalMemory() {
		return hasPhysicalMemory;
	}
	public void setHasPhysicalMemory(boolean hasPhysicalMemory) {
		this.hasPhysicalMemory = hasPhysicalMemory;
	}
	public boolean isHasPointingDevice() {
		return hasPointingDevice;
	}
	public void setHasPointingDevice(boolean hasPointingDevice) {
		this.hasPointingDevice = hasPointingDevice;
	}
	public boolean isHasPortConnector() {
		return hasPortConnector;
	}
	public void setHasPortConnector(boolean hasPortConnector) {
		this.hasPortConnector = hasPortConnector;
	}
	public boolean isHasPowerSupply() {
		return hasPowerSupply;
	}
	public void setHasPowerSupply(boolean hasPowerSupply) {
		this.hasPowerSupply = hasPowerSupply;
	}
	public boolean isHasPrinter() {
		return hasPrinter;
	}
	public void setHasPrinter(boolean hasPrinter) {
		this.hasPrinter = hasPrinter;
	}
	/**
	 * The process accessors come right before the processor accessors and differ only by the
	 * trailing "or".
	 */
	public boolean isHasProcess() {
		return hasProcess;
	}
	public void setHasProcess(boolean hasProcess) {
		this.hasProcess = hasProcess;
	}
	/**
	 * The processor accessors read and write hasProcessor, which is a separate flag from
	 * hasProcess.
	 */
	public boolean isHasProcessor() {
		return hasProcessor;
	}
	public void setHasProcessor(boolean hasProcessor) {
		this.hasProcessor = hasProcessor;
	}
	public boolean isHasSerialPort() {
		return hasSerialPort;
	}
	public void setHasSerialPort(boolean hasSerialPort) {
		this.hasSerialPort = hasSerialPort;
	}
	public boolean isHasShare() {
		return hasShare;
	}
	public void setHasShare(boolean hasShare) {
		this.hasShare = hasShare;
	}
	public boolean isHasService() {
		return hasService;
	}
	public void setHasService(boolean hasService) {
		this.hasService = hasService;
	}
	public boolean isHasStartupCommand() {
		return hasStartupCommand;
	}
	public void setHasStartupCommand(boolean hasStartupCommand) {
		this.hasStartupCommand = hasStartupCommand;
	}
	public boolean isHasSystemCfgOption() {
		return hasSystemCfgOption;
	}
	public void setHasSystemCfgOption(boolean hasSystemCfgOption) {
		this.hasSystemCfgOption = hasSystemCfgOption;
	}
	public boolean isHasSystemSlot() {
		return hasSystemSlot;
	}
	public void setHasSystemSlot(boolean hasSystemSlot) {
		this.hasSystemSlot = hasSystemSlot;
	}
	public boolean isHasTimeZone() {
		return hasTimeZone;
	}
	public void setHasTimeZone(boolean hasTimeZone) {
		this.hasTimeZone = hasTimeZone;
	}
	/**
	 * The last accessor pair, for hasVideoController; it works the same way as every pair above.
	 */
	public boolean isHasVideoController() {
		return hasVideoController;
	}
	/**
	 * Like every setter here, it accepts any boolean and keeps no history of earlier values.
	 */
	public void setHasVideoController(boolean hasVideoController) {
		this.hasVideoController = hasVideoController;
	}
	
}
