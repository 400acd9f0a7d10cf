/*
 * Fixed set of service checks. Each constant holds a display name and a check name, which is the
 * token used in comma-separated service strings, and returns a message key from getDesc.
 * parseString and convertToServiceEnums map tokens to constants, with UNKNOWN as the fallback that
 * list conversion drops, and convertToServiceString maps constants back to tokens.
 */
package com.velvera.ssm.tool.genconfig;

import java.util.ArrayList;
import java.util.List;

public enum ServiceEnum
{
    /**
     * Each named constant overrides getDesc with its own message key; only UNKNOWN keeps the base
     * method's literal.
     */
    CHECK_HOST("Check Host", "ping_host") {
        @Override
        public String getDesc() {
            return "host.checkHost.desc";
        }
    },
    ALL_PLUGIN_VER("Agent and its plug-ins version", "all_plugin_ver") {
        @Override
        public String getDesc() {
            return "service.allPluginVer.desc";
        }
    },
    ECHO("ECHO", "echo") {
        @Override
        public String getDesc() {
            return "service.echo.desc";
        }
    },
    EXEC("Execute a script", "executable") {
        @Override
        public String getDesc() {
            return "service.exec.desc";
        }
    },
    SYSTEMINFO("System Information", "systeminfo") {
        @Override
        public String getDesc() {
            return "service.systemInfo.desc";
        }
    },
    HEALTH_COMPARE("Check health item", "health_compare") {
        @Override
        public String getDesc() {
            return "service.healthCompare.desc";
        }
    },
    HEALTH_ALL("Built-in Sensor Health", "health_all") {
        @Override
        public String getDesc() {
            return "service.healthAll.desc";
        }
    },    
    STORAGE_HEALTH("Storage Health", "storage_health_allinone") {
        @Override
        public String getDesc() {
            return "service.storage.desc";
        }
    },
    MEMORY_HEALTH("Memory Health", "memory_health") {
        @Override
        public String getDesc() {
            return "service.memory.desc";
        }
    }, 
    CHECK_HTTP("Check HTTP", "check_http") {
        @Override
        public String getDesc() {
            return "service.checkHTTP.desc";
        }
    },
    CHECK_FTP("Check FTP", "check_ftp") {
        @Override
        public String getDesc() {
            return "service.checkFTP.desc";
        }
    },   
    CHECK_SMTP("Check SMTP", "check_smtp") {
        @Override
        public String getDesc() {
            return "service.checkSMTP.desc";
        }
    },      
    CHECK_CDU("Check CDU", "check_cdu") {
        @Override
        public String getDesc() {
            return "service.checkCDU.desc";
        }
    },
    IPMI_HEALTH_COMPARE("Check health item via IPMI", "ipmi_health_compare") {
        @Override
        public String getDesc() {
            return "service.ipmiHealthCompare.desc";
        }
    },
    IPMI_HEALTH_ALL("IPMI Sensor Health", "ipmi_health_all") {
        @Override
        public String getDesc() {
            return "service.ipmiHealthAll.desc";
        }
    },      
    IPMI_POWER_USAGE("IPMI Power Consumption", "ipmi_power_consumption") {
        @Override
        public String getDesc() {
            return "service.ipmiPowerUsage.desc";
        }
    },  
    REDFISH_POWER_USAGE("Redfish Power Consumption", "redfish_power_consumption") {
        @Override
        public String getDesc() {
            return "service.redfishPowerUsage.desc";
        }
    },  
    REDFISH_HEALTH_ALL("Redfish Sensor Health", "redfish_health_all") {
        @Override
        public String getDesc() {
            return "service.redfishHealthAll.desc";
        }
    },          
    IPMI_CHECK_SUM("Check SUM Support", "check_sum_support") {
        @Override
        public String getDesc() {
            return "service.ipmiCheckSUM.desc";
        }
    },     
    IPMI_SYSINFO_OOB("IPMI System Information", "systeminfo_oob") {
        @Override
        public String getDesc() {
            return "service.ipmiSysinfoOOB.desc";
        }
    },    
    IPMI_SEL_HEALTH("IPMI SEL Health", "ipmi_sel_health") {
        @Override
        public String getDesc() {
            return "service.ipmiSELHealth.desc";
        }
    },
    REDFISH_SYSINFO_OOB("Redfish System Information", "redfish_systeminfo_oob") {
        @Override
        public String getDesc() {
            return "service.redfishSysinfoOOB.desc";
        }
    },     
    REDFISH_SEL_HEALTH("Redfish SEL Health", "redfish_sel_health") {
        @Override
        public String getDesc() {
            return "service.redfishSELHealth.desc";
        }
    },
    REDFISH_MEMORY_PFA("Memory PFA", "redfish_memory_pfa") {
        @Override
        public String getDesc() {
            return "service.redfishMemoryPfa.desc";
        }
    },     
    /**
     * Fallback for null or unmatched tokens. Its check name "n/a" parses back to UNKNOWN, so
     * convertToServiceEnums never returns it.
     */
    UNKNOWN("UNKNOWN", "n/a");
    private final String mDisplayName;
    private final String mCheckName;
    
    ServiceEnum( String aDisplayName, String aCheckName )
    {
        mDisplayName = aDisplayName;
        mCheckName = aCheckName;
    }
    
    public String getDisplayName()
    {
        return mDisplayName;
    }
    
    public String getCheckName()
    {
        return mCheckName;
    }
    
    /**
     * Exact, case-sensitive match on the check name, with no trimming: "echo" gives ECHO, while
     * "ECHO" or " echo" give UNKNOWN. The check names are all distinct, so at most one constant
     * matches.
     */
    public static ServiceEnum parseString(String value) {
        if ( null == value) {
            return UNKNOWN;
    	}
    	
    	ServiceEnum[] values = values();
    	ServiceEnum result = UNKNOWN; 
    	for(ServiceEnum e : values) {
    		if (e.getCheckName().equals(value)) {
                result = e;
                break;
	        }
    	}
    	return result;
    }
    
    /**
     * Base description, used only by UNKNOWN.
     */
    public String getDesc() {
        return "UNKNOWN";
    }
    
    //Convert from a comma-separated string to an Enum Array
    public static ServiceEnum[] convertToServiceEnums( final String aServices )
    {     
        // Tokens are not trimmed and duplicates are kept: "echo,echo,bogus" gives [ECHO, ECHO],
        // and "echo, executable" gives [ECHO]. An empty string gives an empty array, and a null
        // argument throws NullPointerException.
        List<ServiceEnum> srvList = new ArrayList<ServiceEnum>();
        ServiceEnum srv;
        
        // String.split drops trailing empty tokens, and any remaining empty ones parse as UNKNOWN,
        // so "echo,," and ",echo" both give [ECHO].
        for( String aService : aServices.split("[,]")) {
            if( (srv=ServiceEnum.parseString( aService )) != ServiceEnum.UNKNOWN) {
                srvList.add(srv);
            }
        }
        return srvList.toArray( new ServiceEnum[0] );
    }
    
    /**
     * Joins check names with commas by appending one after each and cutting off the last: (ECHO,
     * EXEC) gives "echo,executable", and no arguments give "". Feeding the result to
     * convertToServiceEnums returns the same constants, except UNKNOWN.
     */
    public static String convertToServiceString( final ServiceEnum... aServices )
    {
        StringBuilder srvStr = new StringBuilder();
        for( ServiceEnum aService:aServices) {
            srvStr.append(aService.getCheckName()).append( "," );
        }
        if (srvStr.toString().isEmpty()) {
            return "";
        }
        
        return srvStr.toString().substring(0, srvStr.toString().length()-1);        
    }
}
