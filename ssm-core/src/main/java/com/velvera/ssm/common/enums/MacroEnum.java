package com.velvera.ssm.common.enums;

/**
 * The Macro enum.<br>
 * 
 */
public enum MacroEnum {
    // index -1 is const.
    UnknownMacro("$UNKNOWN$", -1),
    // ======================Host(SystemList) or Service(ServiceList)======================
    NotificationType("$NOTIFICATIONTYPE$",0),                   // E.g. DOWN, UP, RECOVERY, PROBLEM, CUSTOM, etc.
    ContactEmail("$CONTACTEMAIL$", 1),                          // contact email address
    HostAlias("$HOSTALIAS$", 2),                                // Host Alias
    HostAddress("$HOSTADDRESS$", 3),                            // Host Address
    ServiceDesc("$SERVICEDESC$", 4),                            // Service Description
    ServiceState("$SERVICESTATE$", 5),                          // Service State:"OK" or the service as been placed into scheduled downtime (host or service configuration)
    ServiceOutput("$SERVICEOUTPUT$", 6),                        // Output from service check
    LongDatetime("$LONGDATETIME$",7),                           // Long date and time
    // ======================DCMS System======================
    NotificationHost("$NOTIFICATIONHOST$",8),                   // Notification host to get node's data
    // =======================Software=======================
    InstanceId("$INSTANCEID$",9),                               // SSM Instance id
    // ======================Host(SystemList)======================
    HostObjectId("$HOSTOBJECTID$",10),                          // Host Object ID
    ServiceObjectId("$SERVICEOBJECTID$",11),                    // Service Object ID
    // Common settings or for band management
    IpmiId("$IPMIID$",12),                                      // The IPMI id that we want to send command
    IpmiPwd("$IPMIPWD$",13),                                    // The IPMI password that we want to send command
    HostState("$HOSTSTATE$",14),                                // 0:Up,1:Down,2:Unreachable
    HostOutput("$HOSTOUTPUT$",15),                              // Output from host check
    WolMacAddress("$WOLMACADDRESS$",16),                        // The Mac addressed that we want to send WOL packet
    // Custom Delimiter Symbol
    NewlineToken("$NEWLINETOKEN$",17),                          // New Line Token
    ContactAddress1("$CONTACTADDRESS1$",18),
    ContactAddress2("$CONTACTADDRESS2$",19),
    ContactAddress3("$CONTACTADDRESS3$",20),
    ContactAddress4("$CONTACTADDRESS4$",21),
    ContactAddress5("$CONTACTADDRESS5$",22),
    ContactAddress6("$CONTACTADDRESS6$",23),
    HostName("$HOSTNAME$",24),                                  // Host Name
    IpmiAddress("$IPMIADDRESS$",25),                            // IPMI IP Address
    HostPerfData("$HOSTPERFDATA$",26),                          // Host Performance Data
    ServicePerfData("$SERVICEPERFDATA$",27),                    // Service Performance Data

    NrpeKeypairPort("$NRPE_KEYPAIR_PORT$", 28),                 // nrpe server port
    IpmiMacAddress("$IPMI_MACADDRESS$",29),                     // MAC Address set by user

    HostEnterpriseOid("$HOST_ENTERPRISE_OID$",30),              // Host snmp trap's Enterprise OID
    HostSpecificType("$HOST_SPECIFIC_TYPE$",31),                // Host snmp trap's Specific OID
    ServiceEnterpriseOid("$SERVICE_ENTERPRISE_OID$",32),        // Service snmp trap's Enterprise Oid
    ServiceSpecificType("$SERVICE_SPECIFIC_TYPE$",33),          // Service snmp trap's Specific OID

    NewdquoteToken("$NEWDQUOTETOKEN$",34),
    NotificationTypeIndex("$NOTIFICATIONTYPE_INDEX$",35),

    HostStateType("$HOSTSTATETYPE$",36),
    HostAttempt("$HOSTATTEMPT$",37),
    HostStateSummary("$HOSTSTATESUMMARY$",38),

    // Service
    ServiceStateType("$SERVICESTATETYPE$", 39),
    ServiceAttempt("$SERVICEATTEMPT$", 40),
    ServiceStateSummary("$SERVICESTATESUMMARY$", 41),

    ContactPager("$CONTACTPAGER$",42),
    IpmiEncodedPwd("$IPMIENCODEDPWD$",43), //IPMI password that has been encoded

    ScriptRepoFolder("$SCRIPT_REPO_FOLDER$",44), //Alert Script Folder

    // Custom Variable
    HostLocation("$HOSTLOCATION$",45),
    HostNotes("$HOSTNOTES$",46),

    /**
     * The MH_ prefix is part of these tokens, so parseString needs "$MH_SYS_SERIAL$", not
     * "$SYS_SERIAL$".
     */
    SysSerial("$MH_SYS_SERIAL$", 47),
    SysModel("$MH_SYS_MODEL$",48),
    BmcVer("$MH_BMC_VER$",49),
    BiosVer("$MH_BIOS_VER$",50);

    private final String mShortname;
    private final int mValue;

    /**
     * Values must stay unique, because valueOf(int) returns the first constant with a matching
     * value. UnknownMacro holds -1 so it never collides with a real index.
     */
    MacroEnum(String shortName, int value) {
        mShortname = shortName;
        mValue = value;
    }

    /**
     * New constants should take the next unused index, which is 51 here, to keep lookups
     * unambiguous.
     */
    public int getValue() {
        return mValue;
    }

    /**
     * Returns the full token, including its surrounding dollar signs, not the constant name.
     */
    public String getName() {
        return mShortname;
    }

    /**
     * Reverse lookup by index. Any value without a constant, such as 51 or -2, yields UnknownMacro
     * instead of null or an exception.
     */
    public static MacroEnum valueOf(int mv) {
        MacroEnum[] types = MacroEnum.values();
        MacroEnum resultState = UnknownMacro;
        for (final MacroEnum ts : types) {
            if(ts.getValue() == mv){
                resultState = ts;
                break;
            }
        }
        return resultState;
    }

    /**
     * The match is exact and case-sensitive on the full token. "$HOSTNAME$" gives HostName, while
     * "HOSTNAME", "$hostname$" and null give UnknownMacro.
     */
    public static MacroEnum parseString(String shortname) {
        MacroEnum[] types = MacroEnum.values();
        MacroEnum resultState = UnknownMacro;
        for (final MacroEnum ts : types) {
            if(ts.getName().equals(shortname)){
                resultState = ts;
                break;
            }
        }

        return resultState;
    }

}
