/*
 * Builds the storage adapter table for out-of-band system information by running three
 * controller-specific adapter readers over the same SysinfoContent and joining their rows. Both
 * the empty case and the combined list pass through returnResult, so callers get the same array
 * shape either way.
 */
package com.velvera.ssm.sysinfo.oob.element;

import com.google.common.collect.Streams;
import com.velvera.ssm.sysinfo.element.storageadapter.impl.AbstractStorageAdapterInfo;
import com.velvera.ssm.sysinfo.oob.SysinfoContent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RedfishStorageAdapterInfo extends AbstractStorageAdapterInfo {
    private static Logger logger = LoggerFactory.getLogger(RedfishStorageAdapterInfo.class);
    private SysinfoContent sysinfoContent;

    /**
     * Leaves sysinfoContent null, so containsNullObject is true and getRecords returns an empty
     * result without querying any reader.
     */
    public RedfishStorageAdapterInfo() {}
    public RedfishStorageAdapterInfo(SysinfoContent aSysinfoContent) {
        sysinfoContent = aSysinfoContent;
    }

    @Override
    protected boolean containsNullObject() {
        return sysinfoContent == null;
    }

    @Override
    public String[][] getRecords() {
        List<String[]> result = new ArrayList<>();
        if(containsNullObject())
            return returnResult(result);

        RedfishLSIStorageAdapterInfo lsiStorage = new RedfishLSIStorageAdapterInfo(sysinfoContent);
        String[][] LSI3108Records = lsiStorage.getRecords();
        RedfishLSI3008StorageAdapterInfo lsi3008Storage = new RedfishLSI3008StorageAdapterInfo(sysinfoContent);
        String[][] LSI3008Records = lsi3008Storage.getRecords();
        RedfishMRVLStorageAdapterInfo mrvlStorage = new RedfishMRVLStorageAdapterInfo(sysinfoContent);
        String[][] MrvlRecords = mrvlStorage.getRecords();

        // The three sizes are logged separately so that a short table can be traced to the reader
        // that returned few or no rows.
        logger.debug("adapter LSI3108Records size={}, LSI3008Records size={}, MrvlRecords size={}",LSI3108Records.length,LSI3008Records.length,MrvlRecords.length);
        // Rows keep a fixed order: all RedfishLSIStorageAdapterInfo rows first, then
        // RedfishLSI3008StorageAdapterInfo, then RedfishMRVLStorageAdapterInfo; e.g. lengths 2, 0
        // and 1 give three rows with the MRVL row last.
        List<String[]> combineResult =  Streams.concat(Arrays.stream(LSI3108Records),
                                                       Arrays.stream(LSI3008Records),
                                                       Arrays.stream(MrvlRecords)).collect(Collectors.toList());
        return returnResult(combineResult);
    }

    @Override
    public List<Integer> getAdapterNumbers() {
        return null;
    }

    @Override
    public List<Integer> getAdapterNumbers(String aContent) {
        return null;
    }


}
