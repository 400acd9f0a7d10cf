/*
 * Builds and reads the LSI RAID cache. Adapter, virtual drive and physical drive arrays are
 * gathered from system info and stored as one three-element JSON array through a FileLockHandler.
 * Off Windows, a text report with SMART info and health output for each physical drive is also
 * written. loadCache reads the cache back and rebuilds it when it is missing or malformed.
 */
package com.velvera.ssm.dao.raid.internal;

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
import java.util.Iterator;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LSIRAIDInfoController {

    private static Logger logger = LoggerFactory.getLogger(LSIRAIDInfoController.class);
    private static final String CACHE_PROPERTIES_FILEPATH = Consts.SD5_PATH + "/cache/lsiraidcache.txt";
    private static final String REPORT_PROPERTIES_FILEPATH= Consts.SD5_PATH +"/config/SMART_MEGARAID.log";

    public void writeToCacheFile() {
        
        Date start = new Date();
        
        LSIRAIDCacheHandler handler = new LSIRAIDCacheHandler();
        FileLockHandler flh = new FileLockHandler(handler, CACHE_PROPERTIES_FILEPATH);

        SSMAgentSystemInfoImp info = new SSMAgentSystemInfoImp();
        //cache all controller info
        JSONArray adaptersInfo = info.getSystemInfoArrayByElementValue(SysInfoNameEnum.storageAdapter.getValue());
        //cache all vd info
        JSONArray vdsInfo = info.getSystemInfoArrayByElementValue(SysInfoNameEnum.storageVD.getValue());
        //cache all pd info
        JSONArray pdsInfo = info.getSystemInfoArrayByElementValue(SysInfoNameEnum.storagePD.getValue());

        // Element order is fixed at index 0 adapters, 1 VDs, 2 PDs; RaidControlDaoImp reads by
        // these positions and loadCache rejects any size other than three.
        JSONArray lsiInfos = new JSONArray();
        lsiInfos.add(adaptersInfo);
        lsiInfos.add(vdsInfo);
        lsiInfos.add(pdsInfo);
        
        Date end = new Date();
        
        long diff = end.getTime() - start.getTime();
        logger.debug("Create LSI JSONArray spend :" + diff + "ms");
        
        logger.debug("Print adapter JSONArray:" + adaptersInfo.toJSONString());
        logger.debug("Print vd JSONArray:" + vdsInfo.toJSONString());
        logger.debug("Print pd JSONArray:" + pdsInfo.toJSONString());

        flh.write(lsiInfos, true);
        
        // The cache is already written at this point, so Windows hosts get the cache but no SMART
        // report.
        if(PlatformUtil.isWindows()){
            return;
        }
        
        //get pd smart info and write to file.
        SMARTHardDrive hd = new SMARTHardDrive();
        List report = new ArrayList();
        int i = 0;
        String prefexStr = "";
        String deviceId = "";    
        for (Iterator it = pdsInfo.iterator(); it.hasNext();) {
            JSONObject pdObj = (JSONObject) it.next();
            // Each PD object must carry "Slot Number" and "Device Id" entries; their string forms
            // feed the section header and the command arguments.
            String slotNum = pdObj.get("Slot Number").toString();
            deviceId = pdObj.get("Device Id").toString();
            // The separator goes in before every section except the first, so sections are divided
            // without a leading separator.
            if (i > 0) {
                report.add(prefexStr);
            }
            report.add("########## Device ID :" + deviceId + " on Slot " + slotNum + " ##########");
            // Every drive is addressed through /dev/sg0, with the megaraid device id picking the
            // disk; e.g. Device Id 8 gives "-i -d megaraid,8 /dev/sg0" for info and "-H -d
            // megaraid,8 /dev/sg0" for health.
            String args = "-d megaraid," + deviceId + " /dev/sg0";
            String infoSTr = "-i " + args;
            String healthStr = "-H " + args;
            report.add(hd.runCommand(infoSTr));
            report.add(hd.runCommand(healthStr));
            i++;
        }

        File reportFile = new File(REPORT_PROPERTIES_FILEPATH);
        try {
            // Writes one line per report entry, replacing the file's previous contents; a failure
            // is only logged.
            FileUtils.writeLines(reportFile, report);
        } catch (IOException ex) {
            logger.error(ex.getMessage());
        }
    }

    /**
     * Rebuilds at most twice: e.g. a missing file gives null, which triggers writeToCacheFile, a
     * five-second wait and a reread, and a second bad result repeats this once more. The result of
     * the last reread is returned unchecked, so callers can still get null or a wrong size.
     */
    public JSONArray loadCache() {
        JSONArray config;
        
        config = loadCacheFromFile();
        
        for(int i=0 ;i<2;i++){
            if (null == config || config.size() != 3) {
                writeToCacheFile();
                sleep(5000);
                config = loadCacheFromFile();
            }else{
                break;
            }
        }
        
        return config;
    }

    /**
     * Uses a fresh FileLockHandler on the same path that writeToCacheFile writes, so both sides go
     * through the same handler and path.
     */
    private JSONArray loadCacheFromFile(){
        LSIRAIDCacheHandler handler = new LSIRAIDCacheHandler();
        FileLockHandler flh = new FileLockHandler(handler, CACHE_PROPERTIES_FILEPATH);
        Object object = flh.read();
        return (JSONArray) object;
    }
    
    /**
     * An interrupt ends the wait early and is passed on by restoring the thread's flag.
     */
    private void sleep(long milliseconds) {
        try {
            Thread.sleep(milliseconds);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static String getCacheFilePath() {
        return CACHE_PROPERTIES_FILEPATH;
    }
}
