/*
 * Translates a class-name string or a spaced command phrase into an EventTypeEnum for the action
 * log. A static initializer fills one shared HashMap once, when the class is initialized, using
 * lowercase keys from EventTypeEnumMapperConstants, with several keys per event type. map
 * lowercases its argument and looks it up. Matching therefore ignores case but not spacing or
 * punctuation, and an unknown string gives an empty Optional instead of an exception. After
 * initialization the shown code only reads the map.
 */
package com.velvera.ssm.dao.util.actionlog;

import com.velvera.ssm.domain.actionlog.EventTypeEnum;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * Static-only holder for the lookup. Each key points at exactly one EventTypeEnum, but one
 * EventTypeEnum can have many keys, so a result cannot be traced back to the string that produced
 * it.
 */
public class EventTypeEnumMapper {
  private EventTypeEnumMapper() {}

  /**
   * Lookup table from lowercase key to event type. Because map lowercases its input, a key stored
   * with any uppercase letter could never be matched. A second put with an equal key string
   * replaces the first entry without changing the size, so key values must stay distinct or one
   * event type silently wins.
   */
  private static Map<String, EventTypeEnum> eventTypeMap = new HashMap<>();

  static {
    // Event types are registered under a class-name key (no spaces, often ending in interactorimpl
    // or command) and under a spaced phrase, so callers passing either form reach the same value.
    // Here three different keys all yield CHANGE_BMC_PASSWORD.
    eventTypeMap.put(
        EventTypeEnumMapperConstants.CHANGE_BMC_PASSWORD_INTERACTOR_IMPL,
        EventTypeEnum.CHANGE_BMC_PASSWORD);
    eventTypeMap.put(
        EventTypeEnumMapperConstants.IPMI_PASSWORD_COMMAND, EventTypeEnum.CHANGE_BMC_PASSWORD);
    eventTypeMap.put(
        EventTypeEnumMapperConstants.REDFISH_CHANGE_BMC_PASSWORD_COMMAND,
        EventTypeEnum.CHANGE_BMC_PASSWORD);
    eventTypeMap.put(EventTypeEnumMapperConstants.CLEAR_SEL_INTERACTOR_IMPL, EventTypeEnum.CLEAR_BMC_SEL);
    eventTypeMap.put(
        EventTypeEnumMapperConstants.CONFIG_SYSTEM_LOCKDOWN_INTERACTOR_IMPL,
        EventTypeEnum.ENABLE_SYSTEM_LOCKDOWN);
    eventTypeMap.put(
        EventTypeEnumMapperConstants.CREATE_BMC_FACTORY_DEFAULT_TASK_INTERACTOR_IMPL,
        EventTypeEnum.LOAD_FACTORY_BMC_SETTING);
    eventTypeMap.put(
        EventTypeEnumMapperConstants.CREATE_EDIT_BMC_SETTINGT_ASK_INTERACTOR_IMPL,
        EventTypeEnum.EDIT_BMC_SETTING);
    eventTypeMap.put(EventTypeEnumMapperConstants.EDIT_BMC_SETTING, EventTypeEnum.EDIT_BMC_SETTING);
    eventTypeMap.put(EventTypeEnumMapperConstants.CREATE_EXPORT_MEL_TASK_INTERACTOR_IMPL, EventTypeEnum.EXPORT_BMC_MEL);
    eventTypeMap.put(EventTypeEnumMapperConstants.EXPORT_BMC_MEL, EventTypeEnum.EXPORT_BMC_MEL);
    // Both this class key and the perform memory self-healing phrase yield
    // PERFORM_MEMORY_SELF_HEALING, although this constant's name shares no words with that event.
    eventTypeMap.put(
        EventTypeEnumMapperConstants.CREATE_PERFORM_AMT_WITH_PPR_TASK_INTERACTOR_IMPL,
        EventTypeEnum.PERFORM_MEMORY_SELF_HEALING);
    eventTypeMap.put(
        EventTypeEnumMapperConstants.PERFORM_MEMORY_SELF_HEALING,
        EventTypeEnum.PERFORM_MEMORY_SELF_HEALING);
    eventTypeMap.put(
        EventTypeEnumMapperConstants.CREATE_RECOVER_BIOS_FROM_BACKUP_INTERACTOR_IMPL,
        EventTypeEnum.RECOVER_BIOS_FROM_BACKUP);
    eventTypeMap.put(
        EventTypeEnumMapperConstants.CREATE_RECOVER_BMC_FROM_BACKUP_INTERACTOR_IMPL,
        EventTypeEnum.RECOVER_BMC_FROM_BACKUP);
    eventTypeMap.put(
        EventTypeEnumMapperConstants.RECOVER_BIOS_FROM_BACKUP,
        EventTypeEnum.RECOVER_BIOS_FROM_BACKUP);
    eventTypeMap.put(
        EventTypeEnumMapperConstants.RECOVER_BMC_FROM_BACKUP, EventTypeEnum.RECOVER_BMC_FROM_BACKUP);
    eventTypeMap.put(
        EventTypeEnumMapperConstants.CREATE_SECURE_ERASE_TASK_INTERACTOR_IMPL, EventTypeEnum.SECURE_ERASE);
    eventTypeMap.put(EventTypeEnumMapperConstants.SECURE_ERASE, EventTypeEnum.SECURE_ERASE);
    eventTypeMap.put(
        EventTypeEnumMapperConstants.CREATE_UPDATE_BIOS_TASK_INTERACTOR_IMPL, EventTypeEnum.UPDATE_BIOS);
    // The compliance-result phrase and the compliance-result task-interactor key below both land
    // on UPDATE_FW.
    eventTypeMap.put(
        EventTypeEnumMapperConstants.UPDATE_FIRMWRAE_BY_COMPLIANCE_RESULT,
        EventTypeEnum.UPDATE_FW);
    eventTypeMap.put(
        EventTypeEnumMapperConstants.CREATE_UPDATE_FW_BYCOMPLIANCE_RESULT_TASK_INTERACTOR_IMPL,
        EventTypeEnum.UPDATE_FW);
    eventTypeMap.put(
        EventTypeEnumMapperConstants.CREATE_UPDATE_GOLDEN_BIOS_INTERACTOR_IMPL,
        EventTypeEnum.UPDATE_GOLDEN_BIOS);
    eventTypeMap.put(
        EventTypeEnumMapperConstants.UPDATE_GOLDEN_BIOS, EventTypeEnum.UPDATE_GOLDEN_BIOS);
    eventTypeMap.put(
        EventTypeEnumMapperConstants.CREATE_UPDATE_GOLDEN_BMC_INTERACTOR_IMPL,
        EventTypeEnum.UPDATE_GOLDEN_BMC);
    eventTypeMap.put(
        EventTypeEnumMapperConstants.UPDATE_GOLDEN_BMC, EventTypeEnum.UPDATE_GOLDEN_BMC);
    // From here on, plain command phrases are registered, and any by redfish or via-BMC interactor
    // variant sits next to its phrase and reaches the same event type.
    eventTypeMap.put(EventTypeEnumMapperConstants.DEPLOY_OS, EventTypeEnum.DEPLOY_OS);
        eventTypeMap.put(EventTypeEnumMapperConstants.DIAGNOSE_SYSTEM, EventTypeEnum.DIAGNOSE_SYSTEM);
    eventTypeMap.put(EventTypeEnumMapperConstants.BLINK_UID_LED, EventTypeEnum.BLINK_UID_LED);
    eventTypeMap.put(EventTypeEnumMapperConstants.BLINK_UID_LED_BY_REDFISH, EventTypeEnum.BLINK_UID_LED);
    // Worked example: map("Cold Reset by Redfish") lowercases to cold reset by redfish and returns
    // BMC_COLD_RESET. A version with two spaces between cold and reset finds no key and returns
    // empty.
    eventTypeMap.put(EventTypeEnumMapperConstants.BMC_COLD_RESET, EventTypeEnum.BMC_COLD_RESET);
    eventTypeMap.put(EventTypeEnumMapperConstants.BMC_COLD_RESET_BY_REDFISH, EventTypeEnum.BMC_COLD_RESET);
    eventTypeMap.put(
        EventTypeEnumMapperConstants.COLD_RESET_BMC_INTERACTOR_IMPL, EventTypeEnum.BMC_COLD_RESET);
    eventTypeMap.put(EventTypeEnumMapperConstants.STOP_BLINKING_UID_LED, EventTypeEnum.STOP_BLINKING_UID_LED);
    eventTypeMap.put(EventTypeEnumMapperConstants.STOP_BLINKING_UID_LED_BY_REDFISH, EventTypeEnum.STOP_BLINKING_UID_LED);
    eventTypeMap.put(EventTypeEnumMapperConstants.POWER_OFF, EventTypeEnum.POWER_OFF);
    eventTypeMap.put(EventTypeEnumMapperConstants.POWER_OFF_BY_REDFISH, EventTypeEnum.POWER_OFF);
    eventTypeMap.put(
        EventTypeEnumMapperConstants.POWER_OFF_VIA_BMC_INTERACTOR_IMPL, EventTypeEnum.POWER_OFF);
    eventTypeMap.put(EventTypeEnumMapperConstants.POWER_ON, EventTypeEnum.POWER_ON);
    eventTypeMap.put(EventTypeEnumMapperConstants.POWER_ON_BY_REDFISH, EventTypeEnum.POWER_ON);
    eventTypeMap.put(EventTypeEnumMapperConstants.POWER_ON_VIA_BMC_INTERACTOR_IMPL, EventTypeEnum.POWER_ON);
    // POWER_RESET's phrase is just reset. Because lookup compares the whole string, reset chassis
    // intrusion still resolves to RESET_CHASSIS_INTRUSION, not POWER_RESET.
    eventTypeMap.put(EventTypeEnumMapperConstants.POWER_RESET, EventTypeEnum.POWER_RESET);
    eventTypeMap.put(EventTypeEnumMapperConstants.POWER_RESET_BY_REDFISH, EventTypeEnum.POWER_RESET);
    eventTypeMap.put(
        EventTypeEnumMapperConstants.POWER_RESET_VIA_BMC_INTERACTOR_IMPL, EventTypeEnum.POWER_RESET);
    // Four keys converge on RESET_CHASSIS_INTRUSION: the clear phrase, its by redfish form, the
    // interactor class key and the reset phrase.
    eventTypeMap.put(
        EventTypeEnumMapperConstants.CLEAR_CHASSIS_INTRUSION,
        EventTypeEnum.RESET_CHASSIS_INTRUSION);
    eventTypeMap.put(
        EventTypeEnumMapperConstants.CLEAR_CHASSIS_INTRUSION_BY_REDFISH,
        EventTypeEnum.RESET_CHASSIS_INTRUSION);
    eventTypeMap.put(
        EventTypeEnumMapperConstants.RESET_CHASSIS_INTRUSION_INTERACTOR_IMPL,
        EventTypeEnum.RESET_CHASSIS_INTRUSION);
    eventTypeMap.put(
        EventTypeEnumMapperConstants.RESET_CHASSIS_INTRUSION, EventTypeEnum.RESET_CHASSIS_INTRUSION);
    // Separate interactor keys for the BMC and agent paths, plus both graceful shutdown phrases,
    // all give GRACEFUL_POWER_OFF. The returned value alone therefore does not show which path
    // ran.
    eventTypeMap.put(
        EventTypeEnumMapperConstants.GRACEFUL_POWER_OFF_VIA_BMC_INTERACTOR_IMPL,
        EventTypeEnum.GRACEFUL_POWER_OFF);
    eventTypeMap.put(
        EventTypeEnumMapperConstants.GRACEFUL_POWER_OFF_VIA_AGENT_INTERACTOR_IMPL,
        EventTypeEnum.GRACEFUL_POWER_OFF);
    eventTypeMap.put(
        EventTypeEnumMapperConstants.GRACEFUL_POWER_OFF, EventTypeEnum.GRACEFUL_POWER_OFF);
    eventTypeMap.put(
        EventTypeEnumMapperConstants.GRACEFUL_POWER_OFF_BY_REDFISH, EventTypeEnum.GRACEFUL_POWER_OFF);
    // This class key is the only entry yielding TURN_BLADE_UID_ON. No phrase form is registered
    // for it.
    eventTypeMap.put(
        EventTypeEnumMapperConstants.SET_BLADE_UID_INTERACTOR_IMPL, EventTypeEnum.TURN_BLADE_UID_ON);
    eventTypeMap.put(
        EventTypeEnumMapperConstants.CLEAR_BMC_SEL_AND_BIOS_LOG, EventTypeEnum.CLEAR_BMC_SEL_AND_BIOS_LOG);
    eventTypeMap.put(
        EventTypeEnumMapperConstants.CLEAR_TPM_MANAGEMENT, EventTypeEnum.CLEAR_TPM_MANAGEMENT);
    eventTypeMap.put(
        EventTypeEnumMapperConstants.CLEAR_TPM_PROVISION, EventTypeEnum.CLEAR_TPM_PROVISION);
    eventTypeMap.put(
        EventTypeEnumMapperConstants.ENABLE_TPM_MANAGEMENT, EventTypeEnum.ENABLE_TPM_MANAGEMENT);
    // Both TPM provision phrases, with and without the id-and-password suffix, give
    // ENABLE_TPM_PROVISION. The longer phrase needs its own key because matching is exact, not by
    // prefix.
    eventTypeMap.put(
        EventTypeEnumMapperConstants.ENABLE_TPM_PROVISION_WITHOUT_ID_AND_PASSWORD,
        EventTypeEnum.ENABLE_TPM_PROVISION);
    eventTypeMap.put(
        EventTypeEnumMapperConstants.ENABLE_TPM_PROVISION, EventTypeEnum.ENABLE_TPM_PROVISION);
    eventTypeMap.put(EventTypeEnumMapperConstants.EXPORT_ASSET_INFO, EventTypeEnum.EXPORT_ASSET_INFO);
    eventTypeMap.put(EventTypeEnumMapperConstants.EXPORT_BIOS_CFG, EventTypeEnum.EXPORT_BIOS_CFG);
    eventTypeMap.put(EventTypeEnumMapperConstants.EXPORT_BMC_CFG, EventTypeEnum.EXPORT_BMC_CFG);
    eventTypeMap.put(EventTypeEnumMapperConstants.EXPORT_DMI_INFO, EventTypeEnum.EXPORT_DMI_INFO);
    eventTypeMap.put(
        EventTypeEnumMapperConstants.EXPORT_FACTORY_BIOS_CFG, EventTypeEnum.EXPORT_FACTORY_BIOS_CFG);
    eventTypeMap.put(
        EventTypeEnumMapperConstants.EXPORT_SYSTEM_UTILIZATION,
        EventTypeEnum.EXPORT_SYSTEM_UTILIZATION);
    eventTypeMap.put(EventTypeEnumMapperConstants.IMPORT_BIOS_CFG, EventTypeEnum.IMPORT_BIOS_CFG);
    eventTypeMap.put(EventTypeEnumMapperConstants.IMPORT_BMC_CFG, EventTypeEnum.IMPORT_BMC_CFG);
    eventTypeMap.put(EventTypeEnumMapperConstants.IMPORT_DMI_INFO, EventTypeEnum.IMPORT_DMI_INFO);
    eventTypeMap.put(EventTypeEnumMapperConstants.EXPORT_CMM_CFG, EventTypeEnum.EXPORT_CMM_CFG);
    eventTypeMap.put(EventTypeEnumMapperConstants.IMPORT_CMM_CFG, EventTypeEnum.IMPORT_CMM_CFG);
    eventTypeMap.put(EventTypeEnumMapperConstants.EXPORT_BMC_SEL, EventTypeEnum.EXPORT_BMC_SEL);
    eventTypeMap.put(
        EventTypeEnumMapperConstants.CREATE_EXPORT_SEL_TASK_INTERACTOR_IMPL,
        EventTypeEnum.EXPORT_BMC_SEL);
    // LOAD_FACTORY_BIOS_SETTING is reachable from three keys: the factory bios cfg phrase, the
    // factory bios setting phrase, and the task-interactor class key below.
    eventTypeMap.put(
        EventTypeEnumMapperConstants.LOAD_FACTORY_BIOS_CFG, EventTypeEnum.LOAD_FACTORY_BIOS_SETTING);
    eventTypeMap.put(
        EventTypeEnumMapperConstants.LOAD_FACTORY_BIOS_SETTING,
        EventTypeEnum.LOAD_FACTORY_BIOS_SETTING);
    eventTypeMap.put(
        EventTypeEnumMapperConstants.LOAD_FACTORY_BMC_SETTING, EventTypeEnum.LOAD_FACTORY_BMC_SETTING);
    eventTypeMap.put(
        EventTypeEnumMapperConstants.CREATE_LOAD_FACTORY_BIOS_SETTING_TASK_INTERACTOR_IMPL,
        EventTypeEnum.LOAD_FACTORY_BIOS_SETTING);
    eventTypeMap.put(EventTypeEnumMapperConstants.MOUNT_ISO_IMAGE, EventTypeEnum.MOUNT_ISO_IMAGE);
    eventTypeMap.put(
        EventTypeEnumMapperConstants.CREATE_MOUNT_ISO_TASK_INTERACTOR_IMPL,
        EventTypeEnum.MOUNT_ISO_IMAGE);
    eventTypeMap.put(EventTypeEnumMapperConstants.UNMOUNT_ISO_IMAGE, EventTypeEnum.UNMOUNT_ISO_IMAGE);
    eventTypeMap.put(
        EventTypeEnumMapperConstants.CREATE_UNMOUNT_ISO_TASK_INTERACTOR_IMPL,
        EventTypeEnum.UNMOUNT_ISO_IMAGE);
    eventTypeMap.put(EventTypeEnumMapperConstants.UPDATE_BMC, EventTypeEnum.UPDATE_BMC);
    eventTypeMap.put(
        EventTypeEnumMapperConstants.CREATE_UPDATE_BMC_TASK_INTERACTOR_IMPL,
        EventTypeEnum.UPDATE_BMC);
    eventTypeMap.put(EventTypeEnumMapperConstants.UPDATE_CMM, EventTypeEnum.UPDATE_CMM);
    eventTypeMap.put(
        EventTypeEnumMapperConstants.CREATE_UPDATE_CMM_TASK_INTERACTOR_IMPL,
        EventTypeEnum.UPDATE_CMM);
    eventTypeMap.put(EventTypeEnumMapperConstants.EDIT_DMI_INFO, EventTypeEnum.EDIT_DMI_INFO);
    eventTypeMap.put(
        EventTypeEnumMapperConstants.EDIT_DMI_INFO_TASK_INTERACTOR_IMPL, EventTypeEnum.EDIT_DMI_INFO);
    eventTypeMap.put(EventTypeEnumMapperConstants.SYNC_NPK_INTERACTOR_IMPL, EventTypeEnum.SYNC_NODE_PK);
    eventTypeMap.put(EventTypeEnumMapperConstants.UPDATE_BIOS, EventTypeEnum.UPDATE_BIOS);
    eventTypeMap.put(
        EventTypeEnumMapperConstants.LOAD_FACTORY_CMM_SETTING, EventTypeEnum.LOAD_FACTORY_CMM_SETTING);
    // Adding an event type takes a lowercase constant in EventTypeEnumMapperConstants plus a put
    // in this block. Without the put, map returns empty for it.
    eventTypeMap.put(
        EventTypeEnumMapperConstants.CREATE_CMM_FACTORY_DEFAULT_TASK_INTERACTOR_IMPL,
        EventTypeEnum.LOAD_FACTORY_CMM_SETTING);
  }

  /**
   * Get the Event Type enum from class name or command name
   *
   * @param classNameOrCommandName class name or command name
   * @return Event type enum or empty if there is no Enum Mapper
   */
  public static Optional<EventTypeEnum> map(String classNameOrCommandName) {
    // Lowercases the argument and does a single hash lookup, and a missing entry becomes
    // Optional.empty(). A null argument throws NullPointerException from toLowerCase before any
    // lookup. Example: PowerOnViaBmcInteractorImpl becomes poweronviabmcinteractorimpl and returns
    // POWER_ON.
    return Optional.ofNullable(eventTypeMap.get(classNameOrCommandName.toLowerCase()));
  }

  /**
   * Package-private count of distinct keys, not of event types. Because several keys share one
   * value, this count exceeds the number of distinct EventTypeEnum values the map holds.
   */
  static int getMapSize() {
    return eventTypeMap.size();
  }
}
