/*
 * Defines system event types, each with a display name and a numeric code, and expands
 * power-policy codes into the events they cover. Related events share a code prefix: a parent such
 * as CPU_PWR_POLICY (1140000) is followed by children 1140001 and 1140002. valueOf(int) turns an
 * incoming code into a constant, and convertToDomainTargetEvents builds on it to expand the four
 * power-policy group codes into their problem and recovery events.
 */
package com.velvera.ssm.common.enums;

import java.util.List;

public enum SystemEventEnum {
    /**
     * ALL uses -1, outside the range of the other codes, so valueOf(-1) returns ALL, while
     * convertToDomainTargetEvents rejects it.
     */
    ALL("ALL", -1),
    SSM_SERVER_STATUS("SSM_SERVER_STATUS", 1010000),
    SSM_SERVER_STATUS_START("SSM_SERVER_STATUS_START", 1010001),
    SSM_SERVER_STATUS_STOP("SSM_SERVER_STATUS_STOP",1010002),
    SSM_SERVER_NOTIFICATION("SSM_SERVER_NOTIFICATION", 1020000),
    SSM_SERVER_NOTIFICATION_SENT("SSM_SERVER_NOTIFICATION_SENT", 1020001),
    SSM_SERVER_NOTIFICATION_PROBLEM_SENT("SSM_SERVER_NOTIFICATION_PROBLEM_SENT", 1020002),
    SSM_SERVER_NOTIFICATION_RECOVERY_SENT("SSM_SERVER_NOTIFICATION_RECOVERY_SENT", 1020003),
    SSM_SERVER_DB("SSM_SERVER_DB", 1030000),
    SSM_SERVER_DB_CONNECTION_CREATED("SSM_SERVER_DB_CONNECTION_CREATED", 1030001),
    SSM_SERVER_DB_CONNECTION_FAILED("SSM_SERVER_DB_CONNECTION_FAILED", 1030002),
    SSM_SERVER_DB_CONNECTION_RESTORED("SSM_SERVER_DB_CONNECTION_RESTORED",1030003),
    SSM_SERVER_DB_MAINTENANCE_START("SSM_SERVER_DB_MAINTENANCE_START", 1030011),
    SSM_SERVER_DB_MAINTENANCE_STOP("SSM_SERVER_DB_MAINTENANCE_STOP", 1030012),
    AC_TOTAL_PLATFORM_PWR_POLICY("AC_TOTAL_PLATFORM_PWR_POLICY", 1040000),
    AC_TOTAL_PLATFORM_PWR_POLICY_PROBLEM("AC_TOTAL_PLATFORM_PWR_POLICY_PROBLEM", 1040001),
    AC_TOTAL_PLATFORM_PWR_POLICY_RECOVERY("AC_TOTAL_PLATFORM_PWR_POLICY_RECOVERY", 1040002),
    CPU_PWR_POLICY("CPU_PWR_POLICY", 1140000),
    CPU_PWR_POLICY_PROBLEM("CPU_PWR_POLICY_PROBLEM", 1140001),
    CPU_PWR_POLICY_RECOVERY("CPU_PWR_POLICY_RECOVERY", 1140002),
    MEM_PWR_POLICY("MEM_PWR_POLICY", 1240000),
    MEM_PWR_POLICY_PROBLEM("MEM_PWR_POLICY_PROBLEM", 1240001),
    MEM_PWR_POLICY_RECOVERY("MEM_PWR_POLICY_RECOVERY", 1240002),
    GPU_PWR_POLICY("GPU_PWR_POLICY", 1340000),
    GPU_PWR_POLICY_PROBLEM("GPU_PWR_POLICY_PROBLEM", 1340001),
    GPU_PWR_POLICY_RECOVERY("GPU_PWR_POLICY_RECOVERY", 1340002),
    SSM_SERVER_ERROR("SSM_SERVER_ERROR", 1990000),
    SSM_WEB_STATUS("SSM_WEB_STATUS", 3010000),
    /**
     * The display name here differs from the constant name, so getName() and name() are not
     * interchangeable; SSM_WEB_STATUS_STOP below does the same.
     */
    SSM_WEB_STATUS_START("SSM_WEB_START", 3010001),
    SSM_WEB_STATUS_STOP("SSM_WEB_STOP",3010002),
    SSM_WEB_ERROR("SSM_WEB_ERROR",3990000),
    SSM_CLI_STATUS("SSM_CLI_STATUS", 4010000),
    SSM_CLI_STATUS_START("SSM_CLI_STATUS_START", 4010001),
    SSM_CLI_STATUS_STOP("SSM_CLI_STATUS_STOP", 4010002),
    SSM_CLI_ERROR("SSM_CLI_ERROR", 4990000),
    SSM_TOOL("SSM_TOOL", 5010000),
    SSM_TOOL_DB_MAINTENANCE_START("SSM_TOOL_DB_MAINTENANCE_START", 5010001),
    SSM_TOOL_DB_MAINTENANCE_STOP("SSM_TOOL_DB_MAINTENANCE_STOP", 5010002),
    SSM_TOOL_ERROR("SSM_TOOL_ERROR", 5990000),
    SSM_AGENT_STATUS("SSM_AGENT_STATUS", 7010000),
    SSM_AGENT_STATUS_START("SSM_AGENT_STATUS_START", 7010001),
    SSM_AGENT_STATUS_STOP("SSM_AGENT_STATUS_STOP", 7010002),
    SSM_AGENT_ERROR("SSM_AGENT_ERROR", 7990000),
    SNMP_EVENT("SNMP_EVENT",11010000),
    SNMP_EVENT_TRAP("SNMP_EVENT_TRAP",11010001),
    SNMP_EVENT_ERROR("SNMP_EVENT_ERROR",11990000),
    IPMI_EVENT("IPMI_EVENT",12010000),
    IPMI_EVENT_TRAP("IPMI_EVENT_TRAP",12010001),
    IPMI_EVENT_ERROR("IPMI_EVENT_ERROR",12990000)
    ;
    /**
     * Holds only the problem and recovery members of the four power-policy groups, not the group
     * codes themselves; List.of makes it immutable, so callers cannot add to it.
     */
    public static final List<SystemEventEnum> ALL_NM_EVENTS = List.of(
            AC_TOTAL_PLATFORM_PWR_POLICY_PROBLEM,
            AC_TOTAL_PLATFORM_PWR_POLICY_RECOVERY,
            CPU_PWR_POLICY_PROBLEM,
            CPU_PWR_POLICY_RECOVERY,
            MEM_PWR_POLICY_PROBLEM,
            MEM_PWR_POLICY_RECOVERY,
            GPU_PWR_POLICY_PROBLEM,
            GPU_PWR_POLICY_RECOVERY
    );


    private String mName = null;

    /**
     * Numeric code matched by valueOf(int); codes are unique across constants, which the
     * first-match lookup relies on.
     */
    private int mCode;

    SystemEventEnum(String aName, int aCode) {
        mName = aName;
        mCode = aCode;
    }

    public int getValue() {
        return mCode;
    }

    public String getName() {
        return mName;
    }

    /**
     * Linear scan over values() returning the first constant with the given code, e.g. 1030002
     * yields SSM_SERVER_DB_CONNECTION_FAILED. Unlike MacroEnum.valueOf(int) it returns null for an
     * unknown code, so callers must check the result.
     */
    public static SystemEventEnum valueOf(int value){
        SystemEventEnum result = null;
        SystemEventEnum[] apiEvents = SystemEventEnum.values();
        for(SystemEventEnum e:apiEvents){
            if(e.getValue()==value){
                result=e;
                break;
            }
        }
        return result;
    }

    /**
     * Get domain target events from a system event enum ID.
     * For all additional mapping of events should be done here.
     * Events in a one group should have as the first in the list
     * event that has problem status. Then next events in the list
     * should be list of events that is connected with problem status.
     * Example for AC_TOTAL_PLATFORM_PWR_POLICY event first returned
     * event is always problem and then list of other events.
     * @param systemEventEnumId system event enum id.
     * @return list of system event enums from one group, problem status is the main
     * @throws IllegalArgumentException if there is no system event with given ID
     */
    public static List<SystemEventEnum> convertToDomainTargetEvents(int systemEventEnumId)
            throws IllegalArgumentException {
        var systemEventEnum = SystemEventEnum.valueOf(systemEventEnumId);
        // Handles the null that valueOf returns for an unknown code such as 42; without it the
        // switch below would throw NullPointerException instead of IllegalArgumentException.
        if (systemEventEnum == null) {
            throw new IllegalArgumentException();
        }

        return switch (systemEventEnum) {
            // A group code expands to its problem event followed by its recovery event, e.g.
            // 1140000 gives [CPU_PWR_POLICY_PROBLEM, CPU_PWR_POLICY_RECOVERY]; callers may rely on
            // the problem event being first.
            case AC_TOTAL_PLATFORM_PWR_POLICY -> List.of(AC_TOTAL_PLATFORM_PWR_POLICY_PROBLEM,
                                                         AC_TOTAL_PLATFORM_PWR_POLICY_RECOVERY);
            // A member code maps to a one-element list of itself, e.g. 1040002 gives
            // [AC_TOTAL_PLATFORM_PWR_POLICY_RECOVERY].
            case AC_TOTAL_PLATFORM_PWR_POLICY_PROBLEM, AC_TOTAL_PLATFORM_PWR_POLICY_RECOVERY -> List.of(systemEventEnum);
            case CPU_PWR_POLICY -> List.of(CPU_PWR_POLICY_PROBLEM, CPU_PWR_POLICY_RECOVERY);
            case CPU_PWR_POLICY_PROBLEM, CPU_PWR_POLICY_RECOVERY -> List.of(systemEventEnum);
            case MEM_PWR_POLICY -> List.of(MEM_PWR_POLICY_PROBLEM, MEM_PWR_POLICY_RECOVERY);
            case MEM_PWR_POLICY_PROBLEM, MEM_PWR_POLICY_RECOVERY -> List.of(systemEventEnum);
            case GPU_PWR_POLICY -> List.of(GPU_PWR_POLICY_PROBLEM, GPU_PWR_POLICY_RECOVERY);
            case GPU_PWR_POLICY_PROBLEM, GPU_PWR_POLICY_RECOVERY -> List.of(systemEventEnum);
            // Every other known code, including ALL and SSM_SERVER_STATUS, lands here; a new
            // power-policy group needs its own cases above or it is rejected. Unknown and unmapped
            // codes both throw without a message, so callers cannot tell them apart.
            default -> throw new IllegalArgumentException();
        };
    }
}
