/*
 * Defines system event codes grouped by component, each constant pairing a name string with an
 * integer code, and valueOf(int) maps a code back to its constant. The leading digits select the
 * component (1 server, 3 web, 4 CLI, 5 tool, 7 agent, 11 SNMP, 12 IPMI). Within a component, a
 * group constant ends in 0000, its events use the low digits after it, and the component's error
 * constant ends in 990000, as in 1990000 for the server.
 */
package com.velvera.ssm.common.enums;

/**
 * This enum type defined the SSM system event code.
 */

public enum SystemEventEnum 
{	
	/**
	 * ALL uses -1, outside every component range, so it cannot match a real event code.
	 */
	ALL("ALL", -1),
	
	SSM_SERVER_STATUS("SSM_SERVER_STATUS", 1010000),
	SSM_SERVER_STATUS_START("SSM_SERVER_STATUS_START", 1010001),
	SSM_SERVER_STATUS_STOP("SSM_SERVER_STATUS_STOP", 1010002),
    
    SSM_SERVER_NOTIFICATION("SSM_SERVER_NOTIFICATION", 1020000),    
    SSM_SERVER_NOTIFICATION_SENT("SSM_SERVER_NOTIFICATION_SENT", 1020001),
    SSM_SERVER_NOTIFICATION_PROBLEM_SENT ("SSM_SERVER_NOTIFICATION_PROBLEM_SENT", 1020002), 
    SSM_SERVER_NOTIFICATION_RECOVERY_SENT ("SSM_SERVER_NOTIFICATION_RECOVERY_SENT", 1020003),   
    
    SSM_SERVER_DB("SSM_SERVER_DB", 1030000),
    SSM_SERVER_DB_CONNECTION_CREATED("SSM_SERVER_DB_CONNECTION_CREATED", 1030001),
    SSM_SERVER_DB_CONNECTION_FAILED("SSM_SERVER_DB_CONNECTION_FAILED", 1030002),
    SSM_SERVER_DB_CONNECTION_RESTORED("SSM_SERVER_DB_CONNECTION_RESTORED", 1030003),    
	/**
	 * Database maintenance events use 0011 and 0012, leaving a gap after the connection events at
	 * 0001 to 0003.
	 */
	SSM_SERVER_DB_MAINTENANCE_START("SSM_SERVER_DB_MAINTENANCE_START", 1030011),
	SSM_SERVER_DB_MAINTENANCE_STOP("SSM_SERVER_DB_MAINTENANCE_STOP", 1030012),	  
    
    SSM_SERVER_POLICY("SSM_SERVER_POLICY", 1040000),
    SSM_SERVER_POLICY_PROBLEM("SSM_SERVER_POLICY_PROBLEM", 1040001),
    SSM_SERVER_POLICY_RECOVERY("SSM_SERVER_POLICY_RECOVERY", 1040002),
    
    SSM_SERVER_ERROR("SSM_SERVER_ERROR", 1990000),
    
    SSM_WEB_STATUS("SSM_WEB_STATUS", 3010000),
    /**
     * The name strings of these two constants omit STATUS, so getName returns different text from
     * name() for them.
     */
    SSM_WEB_STATUS_START("SSM_WEB_START", 3010001),
    SSM_WEB_STATUS_STOP("SSM_WEB_STOP", 3010002),
    
    SSM_WEB_ERROR("SSM_WEB_ERROR", 3990000),
    
    // CLI log code table here
    SSM_CLI_STATUS("SSM_CLI_STATUS", 4010000),
    SSM_CLI_STATUS_START("SSM_CLI_STATUS_START", 4010001),
    SSM_CLI_STATUS_STOP("SSM_CLI_STATUS_STOP", 4010002),
      	  	
    SSM_CLI_ERROR("SSM_CLI_ERROR", 4990000),

	// SSM TOOL
    SSM_TOOL("SSM_TOOL", 5010000),
	SSM_TOOL_DB_MAINTENANCE_START("SSM_TOOL_DB_MAINTENANCE_START", 5010001),
	SSM_TOOL_DB_MAINTENANCE_STOP("SSM_TOOL_DB_MAINTENANCE_STOP", 5010002),


    SSM_TOOL_ERROR("SSM_TOOL_ERROR", 5990000),	
	
    // SSM Agent log code table here
    SSM_AGENT_STATUS("SSM_AGENT_STATUS", 7010000),
    SSM_AGENT_STATUS_START("SSM_AGENT_STATUS_START", 7010001),
    SSM_AGENT_STATUS_STOP("SSM_AGENT_STATUS_STOP", 7010002),

	SSM_AGENT_ERROR("SSM_AGENT_ERROR", 7990000),
	
	// SNMP Event
	SNMP_EVENT("SNMP_EVENT", 11010000),
	SNMP_EVENT_TRAP("SNMP_EVENT_TRAP", 11010001),
	SNMP_EVENT_ERROR("SNMP_EVENT_ERROR", 11990000),
	
    // IPMI Event
	IPMI_EVENT("IPMI_EVENT", 12010000),
	IPMI_EVENT_TRAP("IPMI_EVENT_TRAP", 12010001),
	IPMI_EVENT_ERROR("IPMI_EVENT_ERROR", 12990000);

	private String mName = null;
    private int mCode;

    private SystemEventEnum(String name, int code)
    {
       mName = name;
       mCode = code;
    }

    public int getValue() {
    	return mCode;
    }
    
    public String getName() {
    	return mName;
    }

    /*
	 * For Enum selection; returns null when no code matches
	 */
	public static SystemEventEnum valueOf(int code) 
	{
		SystemEventEnum[] codes = values();
		// An unmatched code returns null rather than a default constant, so callers must check the
		// result for null.
		SystemEventEnum re = null;
		
		for(SystemEventEnum status : codes)
		{
			if(status.getValue() == code)
			{
				re = status;
				break;
			}
		}

		return re;
	}
}
