/*
 * Holds the lowercase string keys that EventTypeEnumMapper registers, one public constant per key.
 * Values come in two forms: a class name run together without spaces, and a command phrase with
 * single spaces that sometimes ends in by redfish. The mapper lowercases its input before lookup,
 * so each value here must itself be lowercase and must equal a caller's string apart from case.
 */
package com.velvera.ssm.dao.util.actionlog;

/**
 * Constants-only class whose values are compile-time String constants. Other classes that use them
 * get the text inlined when compiled, so those classes must be recompiled if a value changes.
 */
public class EventTypeEnumMapperConstants {
  /**
   * Class-name form: a caller passing ChangeBmcPasswordInteractorImpl matches this after
   * lowercasing.
   */
  public static final String CHANGE_BMC_PASSWORD_INTERACTOR_IMPL = "changebmcpasswordinteractorimpl";
  /**
   * Phrase form: spaces count, so change bmc password matches but changebmcpassword or
   * change-bmc-password do not.
   */
  public static final String IPMI_PASSWORD_COMMAND = "change bmc password";
  public static final String REDFISH_CHANGE_BMC_PASSWORD_COMMAND = "redfishchangebmcpasswordcommand";
  public static final String CLEAR_SEL_INTERACTOR_IMPL = "clearselinteractorimpl";
  public static final String CONFIG_SYSTEM_LOCKDOWN_INTERACTOR_IMPL = "configsystemlockdowninteractorimpl";
  public static final String CREATE_BMC_FACTORY_DEFAULT_TASK_INTERACTOR_IMPL = "createbmcfactorydefaulttaskinteractorimpl";
  public static final String CREATE_CMM_FACTORY_DEFAULT_TASK_INTERACTOR_IMPL = "createcmmfactorydefaulttaskinteractorimpl";
  public static final String CREATE_EDIT_BMC_SETTINGT_ASK_INTERACTOR_IMPL = "createeditbmcsettingtaskinteractorimpl";
  public static final String CREATE_EXPORT_MEL_TASK_INTERACTOR_IMPL = "createexportmeltaskinteractorimpl";
  public static final String CREATE_PERFORM_AMT_WITH_PPR_TASK_INTERACTOR_IMPL =
      "createperformamtwithpprtaskinteractorimpl";
  /**
   * The hyphen is part of the key, so perform memory self healing without it finds no entry.
   */
  public static final String PERFORM_MEMORY_SELF_HEALING = "perform memory self-healing";
  public static final String CREATE_RECOVER_BIOS_FROM_BACKUP_INTERACTOR_IMPL =
      "createrecoverbiosfrombackupinteractorimpl";
  public static final String CREATE_RECOVER_BMC_FROM_BACKUP_INTERACTOR_IMPL =
      "createrecoverbmcfrombackupinteractorimpl";
  public static final String RECOVER_BMC_FROM_BACKUP = "recover bmc from backup";
  public static final String RECOVER_BIOS_FROM_BACKUP = "recover bios from backup";
  public static final String CREATE_SECURE_ERASE_TASK_INTERACTOR_IMPL = "createsecureerasetaskinteractorimpl";
  public static final String SECURE_ERASE = "secure erase";
  public static final String CREATE_UPDATE_BIOS_TASK_INTERACTOR_IMPL = "createupdatebiostaskinteractorimpl";
  public static final String CREATE_UPDATE_FW_BYCOMPLIANCE_RESULT_TASK_INTERACTOR_IMPL =
      "createupdatefwbycomplianceresulttaskinteractorimpl";
  /**
   * In the mapper this phrase is paired with the compliance-result task key above, and both yield
   * UPDATE_FW.
   */
  public static final String UPDATE_FIRMWRAE_BY_COMPLIANCE_RESULT =
      "update firmware by compliance result";
  public static final String CREATE_UPDATE_GOLDEN_BIOS_INTERACTOR_IMPL =
      "createupdategoldenbiosinteractorimpl";
  public static final String UPDATE_GOLDEN_BIOS = "update golden bios";
  public static final String CREATE_UPDATE_GOLDEN_BMC_INTERACTOR_IMPL =
      "createupdategoldenbmcinteractorimpl";
  public static final String UPDATE_GOLDEN_BMC = "update golden bmc";
  public static final String DEPLOY_OS = "deploy os";
  public static final String DIAGNOSE_SYSTEM = "diagnose system";
  /**
   * The enable and disable uidled phrases map to BLINK_UID_LED and STOP_BLINKING_UID_LED, so the
   * value wording differs from the event name a caller gets back.
   */
  public static final String BLINK_UID_LED = "enable uidled";
  public static final String BLINK_UID_LED_BY_REDFISH = "enable uidled by redfish";
  public static final String BMC_COLD_RESET  = "cold reset";
  public static final String BMC_COLD_RESET_BY_REDFISH  = "cold reset by redfish";
  public static final String COLD_RESET_BMC_INTERACTOR_IMPL = "coldresetbmcinteractorimpl";
  public static final String STOP_BLINKING_UID_LED = "disable uidled";
  public static final String STOP_BLINKING_UID_LED_BY_REDFISH = "disable uidled by redfish";
  public static final String EXPORT_RAID_CONTROLLER_INFO = "export raid controller info";
  public static final String POWER_OFF = "power off";
  public static final String POWER_OFF_BY_REDFISH = "power off by redfish";
  public static final String POWER_OFF_VIA_BMC_INTERACTOR_IMPL = "poweroffviabmcinteractorimpl";
  public static final String POWER_ON = "power on";
  public static final String POWER_ON_BY_REDFISH = "power on by redfish";
  public static final String POWER_ON_VIA_BMC_INTERACTOR_IMPL = "poweronviabmcinteractorimpl";
  /**
   * The shortest phrase key. It matches only the exact string reset, so longer phrases that start
   * with reset, such as reset by redfish, each have their own key.
   */
  public static final String POWER_RESET = "reset";
  public static final String POWER_RESET_BY_REDFISH = "reset by redfish";
  public static final String POWER_RESET_VIA_BMC_INTERACTOR_IMPL = "powerresetviabmcinteractorimpl";
  public static final String CLEAR_CHASSIS_INTRUSION = "clear chassis intrusion";
  public static final String CLEAR_CHASSIS_INTRUSION_BY_REDFISH = "clear chassis intrusion by redfish";
  public static final String RESET_CHASSIS_INTRUSION_INTERACTOR_IMPL = "resetchassisintrusioninteractorimpl";
  /**
   * The mapper sends this phrase, clear chassis intrusion, and their variants to
   * RESET_CHASSIS_INTRUSION.
   */
  public static final String RESET_CHASSIS_INTRUSION= "reset chassis intrusion";
  public static final String GRACEFUL_POWER_OFF_VIA_BMC_INTERACTOR_IMPL =
      "gracefulpoweroffviabmcinteractorimpl";
  public static final String GRACEFUL_POWER_OFF_VIA_AGENT_INTERACTOR_IMPL =
      "gracefulpoweroffviaagentinteractorimpl";
  /**
   * The value says shutdown while the constant name says power off. A caller must pass graceful
   * shutdown, in any case, to get GRACEFUL_POWER_OFF.
   */
  public static final String GRACEFUL_POWER_OFF = "graceful shutdown";
  public static final String GRACEFUL_POWER_OFF_BY_REDFISH = "graceful shutdown by redfish";
  public static final String SET_BLADE_UID_INTERACTOR_IMPL = "setbladeuidinteractorimpl";
  public static final String CLEAR_BMC_SEL_AND_BIOS_LOG = "clear bmc and bios log";
  /**
   * TPM management values use the words manage provision. clear tpm manage provision and clear tpm
   * provision are separate keys that map to separate event types.
   */
  public static final String CLEAR_TPM_MANAGEMENT = "clear tpm manage provision";
  public static final String CLEAR_TPM_PROVISION = "clear tpm provision";
  public static final String ENABLE_TPM_MANAGEMENT = "enable tpm manage provision";
  public static final String ENABLE_TPM_PROVISION_WITHOUT_ID_AND_PASSWORD =
      "enable tpm provision without id and password";
  public static final String ENABLE_TPM_PROVISION = "enable tpm provision";

  /**
   * Export and import phrases. In the mapper, for example, export bios cfg yields EXPORT_BIOS_CFG.
   */
  public static final String EXPORT_ASSET_INFO = "export asset info";
  public static final String EXPORT_BIOS_CFG = "export bios cfg";
  public static final String EXPORT_BMC_CFG = "export bmc cfg";
  public static final String EXPORT_DMI_INFO = "export dmi info";
  public static final String EXPORT_FACTORY_BIOS_CFG = "export factory bios cfg";
  public static final String EXPORT_SYSTEM_UTILIZATION = "export system utilization";
  public static final String IMPORT_BIOS_CFG = "import bios cfg";
  public static final String IMPORT_BMC_CFG = "import bmc cfg";
  public static final String IMPORT_DMI_INFO = "import dmi info";
  public static final String EXPORT_RAID_CFG = "export raid cfg";
  public static final String IMPORT_RAID_CFG = "import raid cfg";
  public static final String EXPORT_CMM_CFG = "export cmm cfg";
  public static final String IMPORT_CMM_CFG = "import cmm cfg";
  public static final String UPDATE_CMM = "update cmm";
  public static final String EXPORT_BMC_SEL = "export bmc sel";
  public static final String EXPORT_BMC_MEL = "export bmc mel";
  public static final String CREATE_EXPORT_SEL_TASK_INTERACTOR_IMPL = "createexportseltaskinteractorimpl";
  /**
   * Both load factory bios cfg and load factory bios setting are keys, and the mapper sends both
   * to LOAD_FACTORY_BIOS_SETTING.
   */
  public static final String LOAD_FACTORY_BIOS_CFG = "load factory bios cfg";
  public static final String LOAD_FACTORY_BIOS_SETTING = "load factory bios setting";
  public static final String LOAD_FACTORY_BMC_SETTING = "load factory bmc setting";
  /**
   * In the mapper this is paired with the CMM factory-default task key, and both yield
   * LOAD_FACTORY_CMM_SETTING.
   */
  public static final String LOAD_FACTORY_CMM_SETTING  = "load factory cmm setting";
  public static final String CREATE_LOAD_FACTORY_BIOS_SETTING_TASK_INTERACTOR_IMPL =
      "createloadfactorybiossettingtaskinteractorimpl";
  public static final String MOUNT_ISO_IMAGE = "mount iso image";
  public static final String CREATE_MOUNT_ISO_TASK_INTERACTOR_IMPL = "createmountisotaskinteractorimpl";
  public static final String UNMOUNT_ISO_IMAGE = "unmount iso image";
  public static final String CREATE_UNMOUNT_ISO_TASK_INTERACTOR_IMPL = "createunmountisotaskinteractorimpl";
  public static final String UPDATE_BMC = "update bmc";
  public static final String CREATE_UPDATE_BMC_TASK_INTERACTOR_IMPL = "createupdatebmctaskinteractorimpl";
  public static final String CREATE_UPDATE_CMM_TASK_INTERACTOR_IMPL = "createupdatecmmtaskinteractorimpl";
  public static final String EDIT_DMI_INFO = "edit dmi info";
  public static final String EDIT_DMI_INFO_TASK_INTERACTOR_IMPL = "editdmiinfotaskinteractorimpl";
  /**
   * Class-name key that the mapper sends to SYNC_NODE_PK.
   */
  public static final String SYNC_NPK_INTERACTOR_IMPL = "syncnpkinteractorimpl";
  public static final String UPDATE_BIOS = "update bios";
  /**
   * Declared last here but registered early in the mapper alongside the edit-BMC-setting task key.
   * Declaration order in this class has no effect on lookup.
   */
  public static final String EDIT_BMC_SETTING = "edit bmc setting";

  private EventTypeEnumMapperConstants() {
    // Make sure Constants cannot be instantiated.
  }
}
