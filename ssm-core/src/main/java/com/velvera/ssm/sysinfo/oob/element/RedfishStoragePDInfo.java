/*
 * Builds the physical disk table for out-of-band system information by asking three
 * controller-specific disk readers for rows from one SysinfoContent and concatenating them.
 * Missing content yields an empty result from returnResult; otherwise the rows come back grouped
 * by reader.
 */
package com.velvera.ssm.sysinfo.oob.element;

import com.google.common.collect.Streams;
import com.velvera.ssm.sysinfo.element.storagepd.impl.AbstractStoragePDInfo;
import com.velvera.ssm.sysinfo.element.storagevd.DiskGroup;
import com.velvera.ssm.sysinfo.oob.SysinfoContent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RedfishStoragePDInfo extends AbstractStoragePDInfo {
    private static Logger logger = LoggerFactory.getLogger(RedfishStoragePDInfo.class);
    private SysinfoContent sysinfoContent;
    /**
     * Without content, containsNullObject is true and getRecords returns an empty result before
     * any reader is created.
     */
    public RedfishStoragePDInfo() {
    }
    public RedfishStoragePDInfo(SysinfoContent aSysinfoContent) {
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

        RedfishLSIStoragePDInfo lsiStorage = new RedfishLSIStoragePDInfo(sysinfoContent);
        String[][] LSI3108Records = lsiStorage.getRecords();

        RedfishLSI3008StoragePDInfo lsi3008Storage = new RedfishLSI3008StoragePDInfo(sysinfoContent);
        String[][] LSI3008Records = lsi3008Storage.getRecords();

        RedfishMRVLStoragePDInfo mrvlStorage = new RedfishMRVLStoragePDInfo(sysinfoContent);
        String[][] MrvlRecords = mrvlStorage.getRecords();

        // Each reader's row count is logged before merging, so an empty disk list can be traced to
        // the reader that returned nothing.
        logger.debug("physical disk LSI3108Records size={}, LSI3008Records size={}, MrvlRecords size={}",LSI3108Records.length,LSI3008Records.length,MrvlRecords.length);
        // Order is fixed: RedfishLSIStoragePDInfo rows, then RedfishLSI3008StoragePDInfo, then
        // RedfishMRVLStoragePDInfo; e.g. lengths 0, 4 and 2 give six rows, the four LSI3008 rows
        // first.
        List<String[]> combineResult =  Streams.concat(Arrays.stream(LSI3108Records),
                                                       Arrays.stream(LSI3008Records),
                                                       Arrays.stream(MrvlRecords)).collect(Collectors.toList());
        return returnResult(combineResult);
    }

    @Override
    public void setAdapterNumbers(List<Integer> aNumbers) {

    }

    @Override
    public void setDGList(List<DiskGroup> aDGList) {

    }
}
