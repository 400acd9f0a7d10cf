/*
 * Holds, as static string constants, the Redfish and /restapi/ paths, action fragments and HTTP
 * header names needed to address a management service. Most absolute paths are built by
 * concatenating a root, such as REDFISH_ROOT or CHASSIS, with further segments, so a field may
 * only use fields declared above it, and a change to a root flows into every path built from it.
 * Strings holding %s are format templates whose placeholders are filled in order by the caller.
 * Every value except the three drive-bay paths built from CHASSIS_HARAID_DRIVEBAY is a
 * compile-time constant that Java copies into each class reading it, so editing one needs those
 * readers recompiled.
 */
package com.velvera.ssm.redfish;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.redfish.storage.StorageEnum;

public class RedfishUrlConsts {

    // Base Vendor & Constants
    public static final String VENDOR = "Velvera";
    public static final String VENDOR_ALIAS = "Smc";
    public static final String VENDOR_ALIAS_CAP = "SMC";
    public static final String VENDOR_ALIAS_ALT = "smci";
    public static final String NODE_MANAGER = "NodeManager";
    public static final String SYS_LOCKDOWN = "SysLockdown";
    /**
     * Has both a leading and a trailing slash, so suffixes appended to it, as in
     * GENERATE_FILE_URL, start without a slash: "/restapi/" plus "Actions/File.Generate" gives
     * "/restapi/Actions/File.Generate".
     */
    public static final String RESTAPI_ROOT = "/restapi/";
    public static final String BMC_INFO = "BmcInfo/";
    /**
     * Evaluates to "/restapi/smci/", with BMC_INFO not included, so a caller wanting the info
     * resource appends BMC_INFO itself.
     */
    public static final String BMC_INFO_BASE_URI_BEFORE_X14 = RESTAPI_ROOT + VENDOR_ALIAS_ALT + "/";
    /**
     * Unlike the three constants after IMPORT_FILE_URL, this one and IMPORT_FILE_URL carry no root
     * or leading slash, so they only work appended to a base that ends in a slash.
     */
    public static final String EXPORT_FILE_URL = "Actions/File.Export";
    public static final String IMPORT_FILE_URL = "Actions/File.Import";
    public static final String GENERATE_FILE_URL = RESTAPI_ROOT + "Actions/File.Generate";
    public static final String DOWNLOAD_FILE_URL = RESTAPI_ROOT + "Actions/File.Download";
    public static final String UPLOAD_FILE_URL = RESTAPI_ROOT + "Actions/File.Upload";
    public static final String WEB_ROOT = "/";
    /**
     * Has no trailing slash; every path built on it adds its own leading slash, which keeps the
     * joins free of doubled slashes.
     */
    public static final String REDFISH_ROOT = "/redfish/v1";
    public static final String OEM = "/Oem";
    public static final String OEM_ROOT = REDFISH_ROOT + OEM;
    /**
     * Resolves to "/Oem/Velvera"; it has a leading slash and no trailing one.
     */
    public static final String OEM_VENDER = OEM + "/" + VENDOR;

    // Chassis
    public static final String CHASSIS_ROOT = REDFISH_ROOT + "/Chassis/";
    /**
     * CHASSIS_ROOT ends in a slash, so this resolves to "/redfish/v1/Chassis/1", the fixed member
     * that the chassis constants below extend.
     */
    public static final String CHASSIS = CHASSIS_ROOT + "1";
    public static final String CHASSIS_POWER = CHASSIS + "/Power";
    public static final String CHASSIS_SENSORS = CHASSIS + "/Sensors";
    public static final String CHASSIS_POWER_SUBSYSTEM = CHASSIS + "/PowerSubsystem";
    public static final String CHASSIS_POWER_SUBSYSTEM_POWER_SUPPLY = CHASSIS_POWER_SUBSYSTEM + "/PowerSupplies";
    public static final String CHASSIS_TERMAL = CHASSIS + "/Thermal";
    public static final String CHASSIS_SWITCH = CHASSIS + "/Switch";
    public static final String CHASSIS_BLADE = CHASSIS + "/Blade";
    /**
     * Built on CHASSIS_ROOT instead of CHASSIS, so it resolves to "/redfish/v1/Chassis/Blade"
     * without the "/1" that CHASSIS_BLADE contains.
     */
    public static final String CHASSIS_BLADE_CMM6 = CHASSIS_ROOT + "Blade";
    /**
     * Takes one placeholder, the blade; the status and network templates below add a second one
     * for the node. With String.format and arguments "2" and "3", CHASSIS_BLADE_NODE_STATUS
     * becomes "/redfish/v1/Chassis/1/Blade/2/Node/3/Status".
     */
    public static final String CHASSIS_BLADE_NODE = CHASSIS_BLADE + "/%s/Node";
    public static final String CHASSIS_BLADE_NODE_CMM6 = CHASSIS_BLADE_CMM6 + "/%s/Node";
    /**
     * Encodes blade and node into one member name: arguments "2" and "3" give
     * "/redfish/v1/Chassis/Blade_2_Node_3".
     */
    public static final String CHASSIS_BLADE_NODE_CMM6_WITH_DMTF = CHASSIS_ROOT + "Blade_%s_Node_%s";
    public static final String CHASSIS_BLADE_NODE_STATUS = CHASSIS_BLADE_NODE + "/%s/Status";
    public static final String CHASSIS_BLADE_NODE_NETWORK = CHASSIS_BLADE_NODE + "/%s/Network";
    /**
     * Takes three placeholders in order: the two dotted identifiers in the member name, then the
     * bay number after "Disk.Bay.". Because it calls a method it is not a compile-time constant;
     * it and the two constants built from it are computed when this class initializes, which also
     * initializes StringUtil and StorageEnum.
     */
    public static final String CHASSIS_HARAID_DRIVEBAY = StringUtil.apendStrings(CHASSIS_ROOT,
            StorageEnum.HARAID.getName(), ".%s.StorageEnclosure.%s/Drives" + "/Disk.Bay.%s");
    /**
     * Keeps all three placeholders of CHASSIS_HARAID_DRIVEBAY, so a caller formats it with the
     * same three arguments.
     */
    public static final String CHASSIS_HARAID_SECUREERASE = CHASSIS_HARAID_DRIVEBAY + "/Actions/Drive.SecureErase";
    /**
     * Writes the OEM segment as a literal instead of using OEM_VENDER; the two match only while
     * VENDOR keeps its current value. The same literal appears in other manager and chassis paths
     * below.
     */
    public static final String CHASSIS_ASSIGN_SPARE_INFO = CHASSIS_HARAID_DRIVEBAY + "/Oem/Velvera/AssignSpareActionInfo";
    /**
     * A full literal path that does not use REDFISH_ROOT or CHASSIS_ROOT, so edits to those roots
     * leave it unchanged; its one placeholder is the bay number.
     */
    public static final String CHASSIS_STORAGE_DRIVEBAY = "/redfish/v1/Chassis/StorageBackplane/Drives" + "/Disk.Bay.%s";
    public static final String CHASSIS_CMM = CHASSIS + "/CMM";
    public static final String CHASSIS_MULTI_NODES = CHASSIS + "/Oem/Velvera/MultiNodes";
    /**
     * Ends in a slash so a control id can be appended directly, giving
     * "/redfish/v1/Chassis/1/Controls/CPU_PowerLimit" for CHASSIS_CPU_POWERLIMIT_CONTROL.
     */
    public static final String CHASSIS_CONTROL = CHASSIS + "/Controls/";
    public static final String CPU_POWERLIMIT = "CPU_PowerLimit";
    public static final String CHASSIS_CPU_POWERLIMIT_CONTROL = CHASSIS_CONTROL + CPU_POWERLIMIT;
    public static final String PCIE_DEVICES = CHASSIS + "/PCIeDevices";
    /**
     * Repeats the "/PCIeDevices" literal instead of using PCIE_DEVICES; the placeholder is glued
     * to "NIC", so argument "1" gives "/redfish/v1/Chassis/1/PCIeDevices/NIC1".
     */
    public static final String PCIE_NIC = CHASSIS + "/PCIeDevices" + "/NIC%s";

    // System
    public static final String SYSTEMS_ROOT = REDFISH_ROOT + "/Systems/";
    /**
     * Resolves to "/redfish/v1/Systems/1"; the system paths below extend this fixed member.
     */
    public static final String SYSTEMS = SYSTEMS_ROOT + "1";
    public static final String SYSTEMS_BOOT_CERTIFICATES = SYSTEMS + "/Boot/Certificates";
    /**
     * Only adds a trailing slash to SYSTEMS_BOOT_CERTIFICATES, so a certificate id can be appended
     * directly.
     */
    public static final String SYSTEMS_BOOT_CERTIFICATE = SYSTEMS_BOOT_CERTIFICATES + "/";
    public static final String SYSTEMS_BIOS = SYSTEMS + "/Bios";
    public static final String SYSTEMS_RESET = SYSTEMS + "/Actions/ComputerSystem.Reset";
    public static final String SYSTEMS_RESET_ACTION_INFO = SYSTEMS + "/ResetActionInfo";
    public static final String SYSTEMS_AC_CYCLE = SYSTEMS + "/Actions/Oem/OemSystemExtensions.Reset";
    public static final String SYSTEMS_DECOMMISSION = SYSTEMS + "/Actions/ComputerSystem.Decommission";
    public static final String SYSTEMS_ETHERNET = SYSTEMS + "/EthernetInterfaces";
    public static final String SYSTEMS_MEMORY = SYSTEMS + "/Memory";
    public static final String SYSTEMS_PROCESSORS = SYSTEMS + "/Processors";
    public static final String SYSTEMS_STORAGE = SYSTEMS + "/Storage";
    public static final String SYSTEMS_STORAGE_TYPE = SYSTEMS_STORAGE + "/%s";
    /**
     * The trailing slash lets a boot option id be appended directly.
     */
    public static final String SYSTEMS_BOOT_OPTIONS = SYSTEMS + "/BootOptions/";
    /**
     * A literal that bypasses SYSTEMS_ROOT, so edits to REDFISH_ROOT leave it unchanged.
     */
    public static final String SYSTEMS_SWITCH = "/redfish/v1/Systems/Switch";
    /**
     * Two placeholders, blade then node, with no "/1" member after "Systems".
     */
    public static final String SYSTEMS_BLADE_NODE_STATUS_CMM6 = SYSTEMS_ROOT + "Blade/%s/Node/%s/Status";
    public static final String SYSTEMS_BLADE_NODE_CMM6_WITH_DMTF = SYSTEMS_ROOT + "Blade_%s_Node_%s";

    // Manager
    public static final String MANAGER_ROOT = REDFISH_ROOT + "/Managers/";
    /**
     * Resolves to "/redfish/v1/Managers/1", the base of the manager paths below.
     */
    public static final String MANAGER = MANAGER_ROOT + "1";
    public static final String MANAGER_LICENSE_MANAGER = MANAGER + "/LicenseManager/";
    public static final String LICENSE_SERVICE = REDFISH_ROOT + "/LicenseService/";
    /**
     * MANAGER_LICENSE_MANAGER ends in a slash, so this is
     * "/redfish/v1/Managers/1/LicenseManager/ActivateLicense".
     */
    public static final String MANAGER_LICENSE_ACTIVATE = MANAGER_LICENSE_MANAGER + "ActivateLicense";
    public static final String MANAGER_LICENSE_QUERY = MANAGER_LICENSE_MANAGER + "QueryLicense";
    /**
     * LICENSE_SERVICE ends in a slash, giving "/redfish/v1/LicenseService/Licenses".
     */
    public static final String LICENSE_SERVICE_LICENSES = LICENSE_SERVICE + "Licenses";
    public static final String MANAGER_ACTIONS = MANAGER + "/Actions";
    public static final String MANAGER_ACTIONS_COLDRESET = MANAGER_ACTIONS + "/Manager.Reset";
    public static final String MANAGER_MEMORY_HEALTH_COMP = MANAGER + "/Oem/Velvera/MemoryHealthComp";
    public static final String MANAGER_MEMORY_PFA = MANAGER + "/Oem/Velvera/MemoryPFA";
    public static final String MANAGER_VM_CONFIG = MANAGER + "/VM1/CfgCD";
    public static final String MANAGER_MOUNT_VM = MANAGER_VM_CONFIG + "/Actions/IsoConfig.Mount";
    public static final String MANAGER_UNMOUNT_VM = MANAGER_VM_CONFIG + "/Actions/IsoConfig.UnMount";
    public static final String MANAGER_VIRTUALMEDIA = MANAGER + "/VirtualMedia/";
    public static final String MANAGER_VIRTUALMEDIA_CD_ONE = MANAGER_VIRTUALMEDIA + "CD1";
    /**
     * A relative action fragment that must be appended to a media resource path; after
     * MANAGER_VIRTUALMEDIA_CD_ONE it gives
     * "/redfish/v1/Managers/1/VirtualMedia/CD1/Actions/VirtualMedia.InsertMedia". The eject
     * fragment below works the same way.
     */
    public static final String MANAGER_VIRTUALMEDIA_INSERT_MEDIA = "/Actions/VirtualMedia.InsertMedia";
    public static final String MANAGER_VIRTUALMEDIA_EJECT_MEDIA = "/Actions/VirtualMedia.EjectMedia";
    public static final String MANAGER_LLDP = MANAGER + "/Oem/Velvera/LLDP";
    public static final String MANAGER_NETWORK_PROTOCOL = MANAGER + "/NetworkProtocol";
    /**
     * A fragment with slashes at both ends, so it is meant to sit between a parent path and a rule
     * id.
     */
    public static final String MANAGER_IP_ACCESS_CONTROL_FILTER_RULE = "/FilterRules/";
    /**
     * Ends in the singular "EthernetInterface", while the template after it uses plural
     * "EthernetInterfaces" and a combined "Blade_%s_Node_%s" member; both take blade then node.
     */
    public static final String MANAGER_BLADE_NODE_NETWORK_CMM6 = MANAGER_ROOT + "Blade/%s/Node/%s/EthernetInterface/1";
    public static final String MANAGER_BLADE_NODE_NETWORK_CMM6_WITH_DMTF = MANAGER_ROOT + "Blade_%s_Node_%s/EthernetInterfaces/1";

    // Velvera
    public static final String OEM_VELVERA_ROOT = REDFISH_ROOT + OEM_VENDER + "/";

    // CMM6
    public static final String OEM_VELVERA_BLADE_NODE_NETWORK_CMM6 =
            OEM_VELVERA_ROOT + "Blades/%s/Nodes/%s/Managers/1/EthernetInterfaces/1";

    /**
     * Gets its separator from the trailing slash of OEM_VELVERA_ROOT.
     */
    public static final String OEM_VELVERA_SWITCH_CMM6_DMTF = OEM_VELVERA_ROOT + "Switch";

    // HGX
    public static final String HGX_CHASSIS_0 = "/Chassis/HGX_Chassis_0";
    /**
     * Appends directly after the trailing slash of OEM_VELVERA_ROOT.
     */
    public static final String OEM_VELVERA_H100 = OEM_VELVERA_ROOT + "HGX_H100";
    /**
     * Same string as UBB_VELVERA_GD3, "/redfish/v1/Chassis/UBB_1". Changing one does not change
     * the other.
     */
    public static final String UBB_VELVERA_H100 = CHASSIS_ROOT + "UBB_1";
    /**
     * This and the paths below it in this group have no REDFISH_ROOT prefix, so a caller must
     * prepend a base; HGX_LOG_ENTRIES still needs its chassis placeholder filled.
     */
    public static final String HGX_CHASSIS = "/Chassis";
    public static final String HGX_SYSTEMS_HGX_BASEBOARD_0 = "/Systems/HGX_Baseboard_0";
    public static final String HGX_LOG_ENTRIES = HGX_CHASSIS + "/%s/LogServices/XID/Entries";
    public static final String HGX_UBB_LOG_ENTRIES = HGX_SYSTEMS_HGX_BASEBOARD_0 + "/LogServices/EventLog/Entries";
    /**
     * Relative like its neighbours; the placeholder is the processor id.
     */
    public static final String HGX_H100_PROCESSOR_ENVIRONMENT_METRICS = HGX_SYSTEMS_HGX_BASEBOARD_0 + "/Processors/%s/EnvironmentMetrics";
    public static final String HGX_CHASSIS_ASSEMBLY = HGX_CHASSIS_0 + "/Assembly";
    /**
     * The text after '#' is a URI fragment, so if used as an HTTP request target only
     * "/Chassis/HGX_Chassis_0/Assembly" reaches the server.
     */
    public static final String HGX_CHASSIS_ASSEMBLY_1 = HGX_CHASSIS_0 + "/Assembly#/Assemblies/1";


    // GH200
    public static final String GH200_LOG_ENTRIES = REDFISH_ROOT + "/Chassis/%s/LogServices/XID/Entries";

    // AMD
    public static final String AMD_CHASSIS = "/Chassis";
    /**
     * Relative, with no REDFISH_ROOT prefix and no placeholder.
     */
    public static final String AMD_LOG_ENTRIES = "/Systems/UBB/LogServices/EventLog/Entries";

    // MI300X
    public static final String OEM_VELVERA_MI300X = OEM_VELVERA_ROOT + "MI300X";

    // GD3
    public static final String UBB_VELVERA_GD3 = CHASSIS_ROOT + "UBB_1";

    // Redfish Event
    public static final String SUBSCRIPTIONS = REDFISH_ROOT + "/EventService/Subscriptions";
    /**
     * Equals SUBSCRIPTIONS plus a trailing slash, so a subscription id can be appended directly.
     */
    public static final String SUBSCRIPTION_PREFIX = REDFISH_ROOT + "/EventService/Subscriptions/";

    // Redfish Update
    public static final String INVENTORY_COLLECTION = REDFISH_ROOT
        + "/UpdateService/SmcFirmwareInventory/";
    /**
     * The one placeholder is the inventory entry; the upload action below keeps that same
     * placeholder.
     */
    public static final String INVENTORY_BASE = INVENTORY_COLLECTION + "%s";
    public static final String INVENTORY_ACTION_UPLOAD = INVENTORY_BASE
        + "/Actions/SmcFirmwareInventory.Upload";

    // Svc
    public static final String TASKSERVICE = REDFISH_ROOT + "/TaskService";
    public static final String TASKSERVICE_TASKS = TASKSERVICE + "/Tasks";
    public static final String ACCOUNTSERVICE = REDFISH_ROOT + "/AccountService";
    public static final String ACCOUNTSERVICE_ACCOUNTS = ACCOUNTSERVICE + "/Accounts";
    /**
     * The first placeholder names the collection before the fixed member "1"; "Managers" gives
     * "/redfish/v1/Managers/1/LogServices/".
     */
    public static final String LOGSERVICES = REDFISH_ROOT + "/%s/1/LogServices/";
    /**
     * Two placeholders, collection then log service id: "Systems" and "Log1" give
     * "/redfish/v1/Systems/1/LogServices/Log1/Entries".
     */
    public static final String LOGSERVICES_ENTRIES = REDFISH_ROOT + "/%s/1/LogServices/%s/Entries";
    public static final String TELEMETRY_SERVICE = REDFISH_ROOT + "/TelemetryService/";
    public static final String UPDATESERVICE = REDFISH_ROOT + "/UpdateService";
    /**
     * The "/upload" segment is lowercase, unlike the other update service segments.
     */
    public static final String UPDATESERVICE_UPLOAD = UPDATESERVICE + "/upload";
    public static final String UPDATESERVICE_FIRMWARE_INVENTORY = UPDATESERVICE + "/FirmwareInventory";
    public static final String UPDATESERVICE_SOFTWARE_INVENTORY_COLLECTION =
            UPDATESERVICE + "/SoftwareInventory";
    /**
     * Same as the collection constant above plus a placeholder for the entry id.
     */
    public static final String UPDATESERVICE_SOFTWARE_INVENTORY =
            UPDATESERVICE + "/SoftwareInventory/%s";
    public static final String UPDATESERVICE_START_UPDATE = UPDATESERVICE + "/Actions/UpdateService.StartUpdate";
    public static final String SMCUPDATESERVICE_INSTALL = UPDATESERVICE + "/Actions/Oem/SmcUpdateService.Install";
    // BIOS
    public static final String BACKUP_BIOS = UPDATESERVICE_FIRMWARE_INVENTORY + "/Backup_BIOS";
    public static final String GOLDEN_BIOS = UPDATESERVICE_FIRMWARE_INVENTORY + "/Golden_BIOS";
    public static final String STAGING_BIOS = UPDATESERVICE_FIRMWARE_INVENTORY + "/Staging_BIOS";

    // BMC
    public static final String BACKUP_BMC = UPDATESERVICE_FIRMWARE_INVENTORY + "/Backup_BMC";
    public static final String GOLDEN_BMC = UPDATESERVICE_FIRMWARE_INVENTORY + "/Golden_BMC";
    public static final String STAGING_BMC = UPDATESERVICE_FIRMWARE_INVENTORY + "/Staging_BMC";

    // CPLD
    public static final String CPLD_MOTHERBOARD_1 = UPDATESERVICE_FIRMWARE_INVENTORY + "/Motherboard_CPLD_1";
    /**
     * This and the next constant name different inventory entries from CPLD_MOTHERBOARD_1; nothing
     * here picks one, so callers choose which to request.
     */
    public static final String CPLD_MOTHERBOARD_1_v1 = UPDATESERVICE_FIRMWARE_INVENTORY + "/CPLD_Motherboard_1";
    public static final String CPLD_MOTHERBOARD_1_v2 = UPDATESERVICE_FIRMWARE_INVENTORY + "/CPLD_Motherboard";
    public static final String CPLD_MOTHERBOARD_2 = UPDATESERVICE_FIRMWARE_INVENTORY + "/Motherboard_CPLD_2";
    public static final String CPLD_MOTHERBOARD_2_v1 = UPDATESERVICE_FIRMWARE_INVENTORY + "/CPLD_Motherboard_2";

    // Firmware inventory entries
    public static final String BIOS = UPDATESERVICE_FIRMWARE_INVENTORY + "/BIOS";
    /**
     * Each entry in this group is a fixed name under UPDATESERVICE_FIRMWARE_INVENTORY, with no
     * placeholder.
     */
    public static final String BMC = UPDATESERVICE_FIRMWARE_INVENTORY + "/BMC";
    public static final String CAPSULE_MCU = UPDATESERVICE_FIRMWARE_INVENTORY + "/Capsule_MCU";
    public static final String STAGING_CAPSULE_MCU = UPDATESERVICE_FIRMWARE_INVENTORY + "/Staging_Capsule_MCU";
    public static final String IFWI_ACTIVE = UPDATESERVICE_FIRMWARE_INVENTORY + "/ifwi_active";
    public static final String RETIMER_ACTIVE = UPDATESERVICE_FIRMWARE_INVENTORY + "/retimer_active";
    public static final String RMI_ACTIVE = UPDATESERVICE_FIRMWARE_INVENTORY + "/rmi_active";
    public static final String ROT_ACTIVE = UPDATESERVICE_FIRMWARE_INVENTORY + "/rot_active";
    public static final String VR_BUNDLE_ACTIVE = UPDATESERVICE_FIRMWARE_INVENTORY + "/vr_bundle_active";
    public static final String BUNDLE_ACTIVE = UPDATESERVICE_FIRMWARE_INVENTORY + "/bundle_active";
    public static final String AMC_ACTIVE = UPDATESERVICE_FIRMWARE_INVENTORY + "/amc_active";
    public static final String AMC_FPGA_ACTIVE = UPDATESERVICE_FIRMWARE_INVENTORY + "/amc_fpga_active";
    public static final String UBB_FPGA_ACTIVE = UPDATESERVICE_FIRMWARE_INVENTORY + "/ubb_fpga_active";

    // UBB
    public static final String UBB_RETIMER = UPDATESERVICE_FIRMWARE_INVENTORY + "/UBB_1_Retimer_%s";
    /**
     * The placeholder follows "UBB_1_CPLD_", so argument "0" gives
     * ".../FirmwareInventory/UBB_1_CPLD_0".
     */
    public static final String UBB_CPLD = UPDATESERVICE_FIRMWARE_INVENTORY + "/UBB_1_CPLD_%s";

    // HGX
    public static final String HGX_FW_PCIE_RETIMER =
            UPDATESERVICE_FIRMWARE_INVENTORY + "/HGX_FW_PCIeRetimer_%s";
    /**
     * Templates in this group ending in "_%s" take an index, while those ending in "_0" are fixed
     * to index 0 and must not be passed to String.format with an argument expecting substitution.
     */
    public static final String HGX_FW_EROT_GPU_SXM =
            UPDATESERVICE_FIRMWARE_INVENTORY + "/HGX_FW_ERoT_GPU_SXM_%s";
    public static final String HGX_INFO_ROM_GPU_SXM =
            UPDATESERVICE_FIRMWARE_INVENTORY + "/HGX_InfoROM_GPU_SXM_%s";
    public static final String HGX_FW_GPU_SXM =
            UPDATESERVICE_FIRMWARE_INVENTORY + "/HGX_FW_GPU_SXM_%s";
    public static final String HGX_FW_BMC =
            UPDATESERVICE_FIRMWARE_INVENTORY + "/HGX_FW_BMC_0";
    public static final String HGX_FW_EROT_BMC =
            UPDATESERVICE_FIRMWARE_INVENTORY + "/HGX_FW_ERoT_BMC_0";
    public static final String HGX_FW_FPGA =
            UPDATESERVICE_FIRMWARE_INVENTORY + "/HGX_FW_FPGA_0";
    public static final String HGX_FW_EROT_FPGA =
            UPDATESERVICE_FIRMWARE_INVENTORY + "/HGX_FW_ERoT_FPGA_0";
    public static final String HGX_FW_NVSWITCH =
            UPDATESERVICE_FIRMWARE_INVENTORY + "/HGX_FW_NVSwitch_%s";
    public static final String HGX_FW_EROT_NVSWITCH =
            UPDATESERVICE_FIRMWARE_INVENTORY + "/HGX_FW_ERoT_NVSwitch_%s";
    public static final String HGX_FW_EROT_NVLINKMANAGEMENTNIC =
            UPDATESERVICE_FIRMWARE_INVENTORY + "/HGX_FW_ERoT_NVLinkManagementNIC_0";
    public static final String HGX_FW_NVLINKMANAGEMENTNIC =
            UPDATESERVICE_FIRMWARE_INVENTORY + "/HGX_FW_NVLinkManagementNIC_0";
    public static final String HGX_INFO_ROM_NVSWITCH =
            UPDATESERVICE_FIRMWARE_INVENTORY + "/HGX_InfoROM_NVSwitch_%s";

    // GPU
    public static final String MGX_GPU =
            UPDATESERVICE_FIRMWARE_INVENTORY + "/MGX_GPU_%s";
    /**
     * The placeholder is the GPU index, appended after "ERoT_GPU_".
     */
    public static final String EROT_GPU =
            UPDATESERVICE_FIRMWARE_INVENTORY + "/ERoT_GPU_%s";
    public static final String INFO_ROM_GPU =
            UPDATESERVICE_FIRMWARE_INVENTORY + "/InfoROM_GPU_%s";

    // CPU ERoT
    public static final String EROT_CPU =
            UPDATESERVICE_FIRMWARE_INVENTORY + "/ERoT_CPU_%s";

    /**
     * A fixed entry with no placeholder, unlike EROT_CPU above.
     */
    public static final String GOLDEN_EROT_CPU =
            UPDATESERVICE_FIRMWARE_INVENTORY + "/Golden_ERoT_CPU";

    // Bios Action
    public static final String BIOS_ACTION_RESET_BIOS = SYSTEMS + "/Bios" + "/Actions/Bios.ResetBios";
    /**
     * Repeats "/Bios" instead of using SYSTEMS_BIOS, so it resolves to
     * "/redfish/v1/Systems/1/Bios/SD".
     */
    public static final String SYSTEMS_BIOS_SD = SYSTEMS + "/Bios" + "/SD";

    /**
     * A literal, so it does not follow edits to REDFISH_ROOT.
     */
    public static final String REGISTRIES = "/redfish/v1/Registries";

    public static final String SESSIONS = REDFISH_ROOT + "/SessionService/Sessions";
    /**
     * A header name, not a path; it carries a session token.
     */
    public static final String HEADER_X_AUTH_TOKEN = "X-Auth-Token";
    /**
     * Holds the standard "Authorization" header name despite the constant's name.
     */
    public static final String HEADER_AUTHENTICATION = "Authorization";

    // Redfish Dump
    public static final String DUMP_SERVICE = OEM_VELVERA_ROOT + "DumpService";
    /**
     * This and the next action sit on the same DUMP_SERVICE base and differ only in the action
     * name.
     */
    public static final String CREATE_CRASH_DUMP = DUMP_SERVICE + "/Actions/SmcDumpService.CreateDump";
    public static final String OEM_CREATE_CRASH_DUMP = DUMP_SERVICE + "/Actions/OemDumpService.CreateDump";
    public static final String DOWNLOAD_CRASH_DUMP = DUMP_SERVICE + "/Dumps/HostCrashDump/Actions/SmcDump.Download";

    // Diagnostic Data Collection
    public static final String DUMP_SERVICE_COLLECT = DUMP_SERVICE + "/Actions/OemDumpService.Collect";
    public static final String CREATE_DUMP_ACTIONINFO = DUMP_SERVICE + "/CreateDumpActionInfo";
    public static final String COLLECT_ACTIONINFO = DUMP_SERVICE + "/CollectActionInfo";

    // Leak detection
    public static final String LEGACY_CDU_LEAK_DETECTION = REDFISH_ROOT + "/ThermalEquipment/CDUs/1/LeakDetection";
    /**
     * Hardcodes "/Chassis/1" rather than using CHASSIS; the value is the same today but would not
     * follow an edit to CHASSIS.
     */
    public static final String LEGACY_THERMAL_SUBSYSTEM_LEAK_DETECTION = REDFISH_ROOT + "/Chassis/1/ThermalSubsystem/LeakDetection";
    public static final String CHASSIS_LEAK_DETECTORS = REDFISH_ROOT + "/Chassis/1/LeakDetectors";

    // Smart Power
    public static final String MANAGER_SMART_POWER = MANAGER + "/Oem/Velvera/SmartPower";

    /**
     * A bare id with no slashes, usable as a placeholder argument such as the log service id in
     * LOGSERVICES_ENTRIES.
     */
    public static final String LOG1 = "Log1";

    /**
     * Blocks instantiation from outside the class; every member is static.
     */
    private RedfishUrlConsts() {}

}
