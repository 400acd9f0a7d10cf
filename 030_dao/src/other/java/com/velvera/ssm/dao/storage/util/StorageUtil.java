/*
 * Builds the list of physical disks from the platform's disk records, keeps only IDE, SATA, SAS
 * and SCSI drives, and adds a SmartIndex entry to each. getAllPhysicalDisk turns each flat record
 * into a map, filters on Interface Type, then derives SmartIndex from Name, using StringSerachUtil
 * on Windows.
 */
package com.velvera.ssm.dao.storage.util;

import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.OSPlatform;
import com.velvera.ssm.sysinfo.core.SysInfoException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StorageUtil {
    
    public static List<Map<String, String>> getAllPhysicalDisk() throws SysInfoException{
        
        List<Map<String, String>> diskList = new ArrayList<Map<String, String>>();
        
        String[][] records = OSPlatform.getDefaultSysInfoFactory().getRecords(
                SysInfoNameEnum.disk);
        for(int i=0; i<records.length; i++){
            Map<String, String> tmpMap = new HashMap<String, String>();
            
            // records are flat key/value pairs
            for(int j=0; j<records[i].length; j=j+2){
                // Even positions hold keys and the next odd position holds the value, so a record
                // of length 2n yields n map entries.
                tmpMap.put(records[i][j], records[i][j+1]);
            }
            
            diskList.add(tmpMap);
        }

        List<Map<String, String>> outList = new ArrayList<Map<String, String>>();
        for(Map<String, String> pMap : diskList){
            
            // Upper-casing makes the match case-insensitive. Each record must carry an Interface
            // Type entry.
            if( !pMap.get("Interface Type").toUpperCase().equals("IDE") &&
                !pMap.get("Interface Type").toUpperCase().equals("SATA") &&
                !pMap.get("Interface Type").toUpperCase().equals("SAS") &&
                !pMap.get("Interface Type").toUpperCase().equals("SCSI")){
                continue;
            }
            
            String deviceName = pMap.get("Name");
            
            if(PlatformUtil.isWindows()){
                // On Windows the text after the last PHYSICALDRIVE match becomes the index. For
                // example, ///PHYSICALDRIVE10 gives end index 16, so SmartIndex is pd10.
                int beginIndex = StringSerachUtil.findEndIndex(deviceName, "PHYSICALDRIVE");
                pMap.put("SmartIndex", "pd" + deviceName.substring(beginIndex, deviceName.length()));
            }else{
                // On other platforms the full device name is used unchanged.
                pMap.put("SmartIndex", deviceName);
            }
            
            outList.add(pMap);
        }

        return outList;
    }
    
    /**
     * Prints the end index and the trailing text for a sample name, here 16 and 10.
     */
    public static void main(String[] args) {

        String inputString = "///PHYSICALDRIVE10";
        int beginIndex = StringSerachUtil.findEndIndex(inputString, "PHYSICALDRIVE");
        System.out.println(beginIndex+""+"");
        System.out.println(inputString.substring(beginIndex, inputString.length()));
    }
}
