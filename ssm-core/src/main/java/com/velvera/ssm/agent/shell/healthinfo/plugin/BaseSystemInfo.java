/*
 * Turns system-information records into SNMP table lines in 'oid,type,value' form. Subclasses
 * supply the record source, the table OID, the attribute-to-column map, the attribute types and
 * the key whose column holds the row number. dumpSNMPMessage asks the subclass for these on every
 * call and fetches records through SSMSystemInfo only while none are held. It then walks each
 * record against the column map. Records given through setDeviceInfo, or fetched once with
 * success, are reused by later calls.
 */
package com.velvera.ssm.agent.shell.healthinfo.plugin;

import com.velvera.ssm.agent.plugin.systeminfo.SSMSystemInfo;
import com.velvera.ssm.agent.shell.healthinfo.ISNMPPlugin;
import com.velvera.ssm.agent.shell.healthinfo.OidUtil;
import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;

import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

abstract class BaseSystemInfo implements ISNMPPlugin {

    private JSONArray             mDeviceInfo    = null;                // system info
    private LinkedHashMap<String, String>  mKeyOid    = null;                 // AttributeName -> oid
    private LinkedHashMap<String, String>  mKeyType   = null;                 // AttributeName -> type
    private String                mOIDTable      = null;                 // oid table
    private SysInfoNameEnum       mSysInfoNameEnum = null;

    public abstract LinkedHashMap<String, String> getKeyOID();
    public abstract LinkedHashMap<String, String> getKeyType();

    /**
     * Records supplied here skip the SSMSystemInfo lookup in dumpSNMPMessage.
     */
    protected void setDeviceInfo(JSONArray deviceInfo){
        mDeviceInfo = deviceInfo;
    }
    
    @Override
    public String dumpSNMPMessage() {
        // initial current input
        mSysInfoNameEnum = getSysInfoNameEnum();
        // A failed fetch leaves the field null, so the next call tries again; until then an empty
        // array is iterated and no lines are produced.
        if (null == mDeviceInfo){
            mDeviceInfo = getDeviceBySystemInfo(mSysInfoNameEnum);	// get sysinfo.
        }
        mOIDTable   = getOIDTable();
        mKeyOid     = getKeyOID();
        mKeyType    = getKeyType();
        String uniKey = getUniqueKey();
        StringBuffer message = new StringBuffer();
        
        int index = 0;
        for (Iterator<?> iterator = (null == mDeviceInfo ? new JSONArray() : mDeviceInfo).iterator(); iterator.hasNext();){
            JSONObject inputRecord = (JSONObject) iterator.next();
            
            // Map order fixes the order in which lines are appended; attributes missing or empty
            // in the record are skipped, and attributes with no type entry default to 'string'.
            for(String attributeName: mKeyOid.keySet()){

                Object v        = inputRecord.get(attributeName);
                String type     = "string";
                String value    = null;
				
				if(null != mKeyType.get(attributeName)){
					type = mKeyType.get(attributeName);
				}
                
                // v is null
                if (null != v){
                    value = v.toString().replaceAll("®","");
                }
                
                //Set oid data
                if ((null != inputRecord.get(attributeName)) && (inputRecord.get(attributeName)).toString().length() > 0){
                    // Row numbers start at 1: Manufacturer 'X' in the first Baseboard record,
                    // column 10, gives '100.1.6.1.10.1,string,X'.
                    message.append(mOIDTable+".1."+mKeyOid.get(attributeName)+"."+(index + 1)+","+type + "," +value+"\n");
                }
                
                // The unique key column gets the row number as its value, whether or not the
                // record has that attribute.
                if(attributeName.equals(uniKey)){
				    message.append(mOIDTable+".1."+mKeyOid.get(attributeName)+"."+(index + 1)+","+type + "," + (index + 1) + "\n");
                }

            }
            index ++;
        }
        return OidUtil.toSortedSNMPMessage(message.toString());
    }

    private JSONArray getDeviceBySystemInfo(SysInfoNameEnum type){
        SSMSystemInfo system        = new SSMSystemInfo();
        String cpuV                 = null;
        JSONArray json              = null;

        try {
            cpuV  = system.getSystemInfoByElementValue(type);
            // Any exception from the lookup, the parse or the cast to JSONArray returns null.
            json  = (JSONArray) JSONValue.parse(cpuV);
        }catch (Exception e) {
            return null;
        }
        
        return json;
    }

    public abstract SysInfoNameEnum getSysInfoNameEnum();
    public abstract String getOIDTable();
    public abstract String getUniqueKey();
}
