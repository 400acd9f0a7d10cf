/*
 * Supplies the CPU failure text for boards without their own decoder and inherits everything else
 * from AbstractLogDataDecoder.
 */
package com.velvera.ssm.sysinfo.element.bioslog.impl;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class GenericLogDecoder extends AbstractLogDataDecoder{

    /**
     * The CPU index comes only from the last two hex characters: "80" gives 1, "81" gives 2, and
     * anything else gives "NA"; Subtype and RootCause are always "NA".
     */
    @Override
    protected String getCPUFaultString(String eventLogData){
        Gson gson = new Gson();
        Map<String, Object> map = new HashMap<String, Object>();
        StringBuilder sb = new StringBuilder();
        if(eventLogData.endsWith("80")){
            map.put("CpuIndex", 1);
        }else if(eventLogData.endsWith("81")){
            map.put("CpuIndex", 2);
        }else{
            map.put("CpuIndex", "NA");
        }
        map.put("Subtype", "NA");
        map.put("RootCause", "NA");        
        sb.append(gson.toJson(map));    
        return sb.toString();
    }

}
