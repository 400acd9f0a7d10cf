package com.velvera.ssm.agent.shell.healthinfo.plugin;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * This class implement and configuration information of SNMP plugin
 *
 */
public enum SNMPPluginEnum {
    /**
     * Each name and value must stay unique, because both lookups return the first match. The names
     * are case-sensitive and are not the constant names, for example "system" for COMPUTER_SYSTEM.
     */
    HealthInfo("healthInfo",0), AGENT("AGENT", 1), PROCESSOR("processor", 2), 
    PhysicalMem("physicalMem", 3), SMARTHD("smarthd", 4),BIOS("bios", 5), 
    BASEBOARD("baseboard", 6), OS("os", 7), DMI_EVENT_LOG("DMI_EVENT_LOG", 8), 
    RAID("RAID", 9),BMC("bmc", 10),POWER_SUPPLY("powerSupply", 11), CHASSIS("chassis", 12),
    COMPUTER_SYSTEM("system", 13);
    
    private static Logger logger = LoggerFactory.getLogger(SNMPPluginEnum.class);
    private final String mShortname;
    private final int mValue;
    
    /**
     * Constructor of SNMPPluginEnum
     * 
     * @param name Mib key name
     * @param value Snmp plugin value
     */
    SNMPPluginEnum(String name, int value){
        this.mShortname = name;
        this.mValue = value;
    }

    public int getValue() {return mValue; }

    public String getName() {return mShortname; }

    /**
     * Convert int value to SNMPPluginEnum object method
     * 
     * @param value int value
     * @return SNMPPluginEnum object
     */
    public static SNMPPluginEnum valueOf(int value){
        // This overloads the implicit valueOf(String). An unknown number returns null and is
        // logged only at debug level.
        SNMPPluginEnum result = null;
        for(SNMPPluginEnum mSensorType : SNMPPluginEnum.values()){
            if(mSensorType.getValue() == value){
                result = mSensorType;
                break;
            }
        }
        
        if(result == null){
            logger.debug("SensorTypeEnum convertion fail:{}",value);
        }
        
        return result;
    }
    
    /**
     * Get SNMPPluginEnum original object by SNMP plugin name method
     * 
     * @param typeString SNMP plugin name
     * @return SNMPPluginEnum object
     */
    public static SNMPPluginEnum parseString (String typeString){
        // This needs an exact, case-sensitive match on the short name. "powerSupply" gives
        // POWER_SUPPLY, while "POWER_SUPPLY" or null gives null, with nothing logged.
        SNMPPluginEnum result = null;
        for(SNMPPluginEnum mSensorType : SNMPPluginEnum.values()){
            if(mSensorType.getName().equals(typeString)){
                result = mSensorType;
                break;
            }
        }
        
        return result;
    }
}
