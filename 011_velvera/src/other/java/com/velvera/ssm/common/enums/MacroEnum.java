package com.velvera.ssm.common.enums;

/**
 * $<MACRO>$<br>
 * Macros that can be resolved to the corresponding variable, e.g.
 * <li> ContactEmail
 * <li> ContactAddress
 * <li> HostAlias
 * <li> HostAddress
 * <li> ServiceDesc
 * <li> ServiceState
 * <li> ServiceOutput
 * <li> LongDatetime
 * <li> NotificationHost
 * <li> InstanceId
 * <li> HostObjectId
 * <li> ServiceObjectId
 * <li> IpmiId
 * <li> IpmiPwd
 * <li> HostState
 * <li> HostOutput
 * <li> WolMacAddress
 * <li> NewlineToken
 * 
 */

public enum MacroEnum 
{
	/**
	 * UnknownMacro is the fallback that both lookups return when nothing matches. Its own code -1
	 * and name "$UNKNOWN$" also match, so valueOf(-1) and parseString("$UNKNOWN$") return it too.
	 */
	UnknownMacro("$UNKNOWN$", -1),
	NotificationType("$NOTIFICATIONTYPE$", 0), 
	ContactEmail("$CONTACTEMAIL$", 1), 
	HostAlias("$HOSTALIAS$", 2), 
	HostAddress("$HOSTADDRESS$", 3), 
	ServiceDesc("$SERVICEDESC$", 4), 
	ServiceState("$SERVICESTATE$", 5), 
	ServiceOutput("$SERVICEOUTPUT$", 6),
	LongDatetime("$LONGDATETIME$", 7), 
	NotificationHost("$NOTIFICATIONHOST$", 8), 
	InstanceId("$INSTANCEID$", 9), 
	HostObjectId("$HOSTOBJECTID$", 10),
	ServiceObjectId("$SERVICEOBJECTID$", 11), 
	IpmiId("$IPMIID$", 12), 
	IpmiPwd("$IPMIPWD$", 13),
	HostState("$HOSTSTATE$", 14),
	HostOutput("$HOSTOUTPUT$", 15), 
	WolMacAddress("$WOLMACADDRESS$", 16), 
	NewlineToken("$NEWLINETOKEN$", 17),
	ContactAddress1("$CONTACTADDRESS1$", 18), 
	ContactAddress2("$CONTACTADDRESS2$", 19), 
	ContactAddress3("$CONTACTADDRESS3$", 20), 
	ContactAddress4("$CONTACTADDRESS4$", 21), 
	ContactAddress5("$CONTACTADDRESS5$", 22), 
	ContactAddress6("$CONTACTADDRESS6$", 23),
	HostName("$HOSTNAME$", 24), 
	IpmiAddress("$IPMIADDRESS$", 25),
	HostPerfData("$HOSTPERFDATA$", 26),
	ServicePerfData("$SERVICEPERFDATA$", 27),
	NrpeKeypairPort("$NRPE_KEYPAIR_PORT$", 28),
	IpmiMacAddress("$IPMI_MACADDRESS$", 29),
	HostEnterpriseOid("$HOST_ENTERPRISE_OID$", 30),
	HostSpecificType("$HOST_SPECIFIC_TYPE$", 31),
	ServiceEnterpriseOid("$SERVICE_ENTERPRISE_OID$", 32),
	ServiceSpecificType("$SERVICE_SPECIFIC_TYPE$", 33),
	NewdquoteToken("$NEWDQUOTETOKEN$", 34),
	NotificationTypeIndex("$NOTIFICATIONTYPE_INDEX$", 35),
	HostStateType("$HOSTSTATETYPE$", 36),
	HostAttempt("$HOSTATTEMPT$", 37),
	HostStateSummary("$HOSTSTATESUMMARY$", 38),
	ServiceStateType("$SERVICESTATETYPE$", 39),
	ServiceAttempt("$SERVICEATTEMPT$", 40),
	ServiceStateSummary("$SERVICESTATESUMMARY$", 41),
	ContactPager("$CONTACTPAGER$", 42),
	IpmiEncodedPwd("$IPMIENCODEDPWD$", 43),
	/**
	 * Codes run 0 to 44 with no gaps or repeats. Give a new entry a fresh code, because valueOf
	 * returns the first match in declaration order.
	 */
	ScriptRepoFolder("$SCRIPT_REPO_FOLDER$", 44);
    
	private final String mShortname;
    private final int mValue;
    /**
	 * @param shortname
	 * @param value
	 */
	private MacroEnum(String shortname, int value) 
	{
		this.mShortname = shortname;
		this.mValue = value;
	}
	
	/**
	 * @return the mValue
	 */
	public int getValue() {
		return mValue;
	}

	/**
	 * @return the mShortname
	 */
	public String getName() {
		return mShortname;
	}
    
	/*
	 * For Enum selection use
	 */
	public static MacroEnum valueOf(int value) 
	{
		MacroEnum[] values = values();
		MacroEnum re = UnknownMacro;
		
		for(MacroEnum tag : values)
		{
			if(tag.getValue() == value)
			{
				re = tag;
				break;
			}
		}

		return re;
	}
	
	/**
	 * Matches the full token including the dollar signs, and the match is case-sensitive. So
	 * "HOSTALIAS" and "$hostalias$" both yield UnknownMacro. A null argument also yields
	 * UnknownMacro, since equals(null) is false.
	 */
	public static MacroEnum parseString(String value) 
	{
		MacroEnum[] values = values();
		MacroEnum re = UnknownMacro;
		
		for(MacroEnum tag : values)
		{
			if(tag.getName().equals(value))
			{
				re = tag;
				break;
			}
		}

		return re;
	}
}
