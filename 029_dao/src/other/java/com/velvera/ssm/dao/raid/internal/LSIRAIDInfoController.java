/*
 * Keeps a cache file of RAID storage info and, off Windows, a SMART report for each physical
 * drive. writeToCacheFile gathers adapter, virtual drive and physical drive arrays into one
 * three-element array and writes it under a file lock; loadCache reads that file and regenerates
 * it when the content is missing or not three elements. The same physical drive array drives the
 * per-device commands whose output makes up the report.
 */
package com.velvera.ssm.dao.raid.internal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.io.FileLockHandler;
import com.velvera.ssm.dao.storage.SMARTHardDrive;
import com.velvera.ssm.dao.systeminfo.internal.SSMAgentSystemInfoImp;
import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LSIRAIDInfoController {
    
    private static Logger logger = LoggerFactory.getLogger(LSIRAIDInfoController.class);
    
    private static final String CACHE_PROPERTIES_FILEPATH = 
    		Consts.SD5_PATH + "/cache/lsiraidcache.txt";
    private static final String REPORT_PROPERTIES_FILEPATH = 
    		Consts.SD5_PATH + "/config/SMART_MEGARAID.log";
    
    //Write LSI Cache file
    public void writeToCacheFile() {
    	Date start = new Date();
    	LSIRAIDCacheHandler lsiRaidCacheHandler = new LSIRAIDCacheHandler();
    	FileLockHandler cacheFlock = new FileLockHandler(lsiRaidCacheHandler, CACHE_PROPERTIES_FILEPATH);
    	
    	//Get storage LSI JsonArray
    	SSMAgentSystemInfoImp SysInfo = new SSMAgentSystemInfoImp();
    	JsonArray adapterJsonArray = SysInfo.getSystemInfoArrayByElementValue(SysInfoNameEnum.storageAdapter.getValue());
    	JsonArray vdJsonArray = SysInfo.getSystemInfoArrayByElementValue(SysInfoNameEnum.storageVD.getValue());
    	JsonArray pdJsonArray = SysInfo.getSystemInfoArrayByElementValue(SysInfoNameEnum.storagePD.getValue());
    	// Order is adapters, virtual drives, physical drives; loadCache accepts only a
    	// three-element array.
    	JsonArray jsonArray = new JsonArray();
    	jsonArray.add(adapterJsonArray);
		jsonArray.add(vdJsonArray);
		jsonArray.add(pdJsonArray);
		
		Date end = new Date();
		logger.debug("Create LSI JSONArray spend :" + (end.getTime()-start.getTime()) + "ms");
		logger.debug("Print adapter JSONArray:" + adapterJsonArray.toString());
		logger.debug("Print vd JSONArray:" + vdJsonArray.toString());
		logger.debug("Print pd JSONArray:" + pdJsonArray.toString());
    	//write jsonArray info
    	cacheFlock.write(jsonArray, true);

        // On Windows only the cache is written; no report is produced.
        if(PlatformUtil.isWindows()) { //return for windows
            return;
        }


        // generate SMARTINFO REPORT_PROPERTIES_FILEPATH
        SMARTHardDrive pd = new SMARTHardDrive();
        List<String> resultLines = new ArrayList<String>();

        int count = 0;
        // Elements that aren't objects are skipped; each object needs "Slot Number" and "Device
        // Id".
        for(JsonElement ele : pdJsonArray) {
            if(!ele.isJsonObject()) {
                continue;
            }
            final JsonObject jsonObject = ele.getAsJsonObject();

            final String slot = jsonObject.get("Slot Number").getAsString();
            final String deviceId = jsonObject.get("Device Id").getAsString();

            // A blank line separates device blocks, so none precedes the first.
            if(count > 0) {
                resultLines.add("");
            }
            resultLines.add("########## Device ID :"+ deviceId + " on Slot " + slot +" ##########");

            // Both queries below reuse these options for the same device id.
            final String options = "-d megaraid,"+deviceId+" /dev/sg0";

            //command device information
            String command = "-i " + options;
            String commandResult = pd.runCommand(command);

            // add deviceInfo to buffer
            resultLines.add(commandResult);

           //command HealthInfo
            command = "-H " + options;
            commandResult = pd.runCommand(command);

            // add healthInfo to buffer
            resultLines.add(commandResult);

            ++count;

        }
        // The report is rewritten from scratch each run; a write failure is only logged.
        final File reportFile = new File(REPORT_PROPERTIES_FILEPATH);
        try {
            FileUtils.writeLines(reportFile, resultLines);
        } catch (IOException e) {
            logger.error(e.getMessage());
        }


    }

    //Load LSi Cache file
    public JsonArray loadCache() {
		// Worst case: initial read plus two rewrite-and-reread rounds with 5 s sleeps, about 10 s;
		// the last read is returned even if it is null or not three elements.
		JsonArray jsonArray = loadCacheFromFile();
		// retry 2 times
    	for(int i = 0; i < 2; ++i) {
    		if(null != jsonArray && jsonArray.size() == 3) {
    			return jsonArray;
    		}
    		writeToCacheFile();
    		sleep(5000L);
    		jsonArray = loadCacheFromFile();
    	}

    	return jsonArray;

    }

    //Load lsi cache file
    private JsonArray loadCacheFromFile(){
    	// A fresh handler and lock on each call; returns null unless the file parsed to a JSON
    	// array.
    	LSIRAIDCacheHandler lsiRaidCacheHandler = new LSIRAIDCacheHandler();
    	FileLockHandler cacheFlock = new FileLockHandler(lsiRaidCacheHandler, CACHE_PROPERTIES_FILEPATH);
    	Object obj = cacheFlock.read();
		if(obj != null && obj instanceof JsonArray) {
			return (JsonArray) obj;
		}
		return null;
    }

    /**
     * Restores the interrupt flag instead of throwing, so loadCache still finishes its retries.
     */
    private void sleep(long milliSeconds) {
        try {
            Thread.sleep(milliSeconds);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Static, so the path is available without an instance.
     */
    public static String getCacheFilePath(){
    	return CACHE_PROPERTIES_FILEPATH;
    }
 }
