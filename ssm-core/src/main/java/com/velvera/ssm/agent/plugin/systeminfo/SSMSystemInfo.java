/*
 * Collects system information for every SysInfoNameEnum category, turns each category's records
 * into a JSON array of string-keyed objects, and can print such JSON back as readable lines.
 * getAllSystemInfo keys each category's array by the enum's numeric value written as a string, and
 * the dump and parse methods expect JSON of that same shape. main runs both paths once, first for
 * all categories and then for the account category.
 */
package com.velvera.ssm.agent.plugin.systeminfo;

import com.velvera.ssm.sysinfo.cli.SysInfoMain;
import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;

import java.util.Iterator;
import java.util.Set;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SSMSystemInfo {
    private static Logger logger = LoggerFactory.getLogger(SSMSystemInfo.class);

    public SSMSystemInfo() {
    }

    /**
     * A category that throws is logged and left out of the result, so the other categories still
     * appear.
     */
    public String getAllSystemInfo() {
        JSONObject allSysInfoObj = new JSONObject();

        for (SysInfoNameEnum sysInfoNameEnumObj : SysInfoNameEnum.values()) {
            logger.debug("Getting system info item {} ... ", sysInfoNameEnumObj.getName());

            try {
                JSONArray tmpDataArr = getSystemInfoArrayByElementValue(sysInfoNameEnumObj);
                allSysInfoObj.put(String.valueOf(sysInfoNameEnumObj.getValue()), tmpDataArr);
            } catch (Exception e) {
                logger.error("Fails to get system info item : " + sysInfoNameEnumObj.getName(), e);
            }

        }

        return allSysInfoObj.toString();
    }

    /**
     * Unlike getAllSystemInfo, any failure while reading the category reaches the caller.
     */
    public String getSystemInfoByElementValue(SysInfoNameEnum sysInfoNameEnumObj) {
        JSONArray tmpDataArr = getSystemInfoArrayByElementValue(sysInfoNameEnumObj);
        return tmpDataArr.toString();
    }

    /**
     * Expects the object built by getAllSystemInfo and walks the categories in enum order,
     * printing a header for each before its devices.
     */
    public void dumpAllSystemInfo(String jsonData) {
        JSONObject allDataObj = (JSONObject) JSONValue.parse(jsonData);

        for (SysInfoNameEnum sysInfoNameEnumObj : SysInfoNameEnum.values()) {
            System.out.println(">> Category[" + sysInfoNameEnumObj.getValue() + "]");
            JSONArray allDevicesArray = (JSONArray) allDataObj.get(String.valueOf(sysInfoNameEnumObj.getValue()));
            dumpSystemInfoByElement(allDevicesArray);
        }
    }

    public void dumpSystemInfoByElement(String jsonData) {
        JSONArray allDevicesArray = (JSONArray) JSONValue.parse(jsonData);
        dumpSystemInfoByElement(allDevicesArray);
    }

    public JSONObject parseAllSystemInfo(String jsonData) {
        // JSONValue.parse returns whatever top-level value the text holds, so text that is not a
        // JSON object fails the cast with ClassCastException.
        return (JSONObject) JSONValue.parse(jsonData);
    }

    public JSONArray parseSystemInfoByElement(String jsonData) {
        // The same cast rule holds here, but the top-level value must be a JSON array.
        return (JSONArray) JSONValue.parse(jsonData);
    }

    /*
     * Builds one JSON object per record; each record holds
     * alternating key and value entries.
     */
    private JSONArray getSystemInfoArrayByElementValue(final SysInfoNameEnum sysInfoNameEnumObj) {
        SysInfoMain sysInfoMainObj = new SysInfoMain();
        String[][] tmpData = sysInfoMainObj.getRecord(sysInfoNameEnumObj, null, null);

        JSONArray allDevicesArray = new JSONArray();

        // Each record must have an even length, because entry j+1 is read for every even j; a
        // repeated key keeps its last value, so {"a","1","a","2"} gives {"a":"2"}.
        for (int i = 0; i < tmpData.length; i++) {
            JSONObject deviceObj = new JSONObject();

            for (int j = 0; j < tmpData[i].length; j += 2) {
                deviceObj.put(tmpData[i][j], tmpData[i][j + 1]);
            }

            allDevicesArray.add(deviceObj);
        }

        return allDevicesArray;
    }

    /*
     * Prints every device of the array as key=value lines.
     */
    private void dumpSystemInfoByElement(JSONArray allDevicesArray) {
        System.out.println(">> allDevicesArray.size()=" + allDevicesArray.size());

        for (int i = 0; i < allDevicesArray.size(); i++) {
            System.out.println(">> Device[" + i + "]");
            JSONObject deviceObj = (JSONObject) allDevicesArray.get(i);

            // JSONObject is a HashMap, so keys print in hash order rather than in the order the
            // record listed them.
            Set<String> keysSet = deviceObj.keySet();
            Iterator<String> iterKeys = keysSet.iterator();
            while (iterKeys.hasNext()) {
                String keyStr = iterKeys.next();
                // The cast holds for arrays built here, since every value comes from a String[][]
                // record.
                String valueStr = (String) deviceObj.get(keyStr);

                System.out.println(keyStr + "=" + valueStr);
            }

        }
    }

    public static void main(String args[]) {
        SSMSystemInfo ssmSysInfoObj = new SSMSystemInfo();

        String allSysInfo = ssmSysInfoObj.getAllSystemInfo();
        ssmSysInfoObj.dumpAllSystemInfo(allSysInfo);

        System.out.println("\n\n");
        String elemInfo = ssmSysInfoObj.getSystemInfoByElementValue(SysInfoNameEnum.account);
        ssmSysInfoObj.dumpSystemInfoByElement(elemInfo);
    }

}
