/*
 * Maps each notification macro token, a dollar-delimited string such as $HOSTNAME$, to a fixed
 * integer code and back. Lookups in both directions scan values() in declaration order and fall
 * back to UnknownMacro rather than null, so callers always receive a constant.
 */
package com.velvera.ssm.common.enums;

/**
 * Codes run from 0 to 51 without gaps or repeats, with -1 reserved for UnknownMacro; a repeated
 * code would make valueOf(int) return only the first constant declared with it.
 */
public enum MacroEnum {
    UnknownMacro ("$UNKNOWN$", -1),
    NotificationType ("$NOTIFICATIONTYPE$", 0),
    ContactEmail ("$CONTACTEMAIL$", 1),
    HostAlias ("$HOSTALIAS$", 2),
    HostAddress ("$HOSTADDRESS$", 3),
    ServiceDesc ("$SERVICEDESC$", 4),
    ServiceState ("$SERVICESTATE$", 5),
    ServiceOutput ("$SERVICEOUTPUT$", 6),
    LongDatetime ("$LONGDATETIME$", 7),
    NotificationHost("$NOTIFICATIONHOST$", 8),
    InstanceId ("$INSTANCEID$", 9),
    HostObjectId ("$HOSTOBJECTID$", 10),
    ServiceObjectId ("$SERVICEOBJECTID$", 11),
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
    ScriptRepoFolder("$SCRIPT_REPO_FOLDER$", 44),
    HostLocation("$HOSTLOCATION$", 45),
    HostNotes("$HOSTNOTES$", 46),
    SysSerial("$MH_SYS_SERIAL$", 47),
    SysModel("$MH_SYS_MODEL$", 48),
    BmcVer("$MH_BMC_VER$", 49),
    BiosVer("$MH_BIOS_VER$", 50),
    ProductShortName("$PRODUCT_SHORTNAME$", 51)
    ;

    private final int mValue;
    private final String mShortname;

    private MacroEnum(String shortname, int value) {
        this.mShortname = shortname;
        this.mValue = value;
    }

    public int getValue(){
        return mValue;
    }

    public String getName(){
        return mShortname;
    }

    /**
     * Overloads the compiler-generated valueOf(String), which matches constant names like
     * HostName; this one matches the integer code, e.g. 24 yields HostName and 99 yields
     * UnknownMacro. Passing -1 also yields UnknownMacro, by matching it in the loop.
     */
    public static MacroEnum valueOf(int value){
        MacroEnum macro = UnknownMacro;
        MacroEnum[] macros = MacroEnum.values();
        for(MacroEnum e:macros){
            if(e.getValue()==value){
                macro=e;
                break;
            }
        }
        return macro;
    }

    /**
     * Matches the full token, case-sensitively and including the dollar signs: "$HOSTNAME$" gives
     * HostName, while "HOSTNAME" or "HostName" give UnknownMacro. A null argument matches nothing,
     * since equals(null) is false, and also gives UnknownMacro.
     */
    public static MacroEnum parseString(String value) {
        MacroEnum macro = UnknownMacro;
        MacroEnum[] macros = MacroEnum.values();
        for(MacroEnum e:macros){
            if(e.getName().equals(value)){
                macro=e;
                break;
            }
        }
        return macro;
    }
}
