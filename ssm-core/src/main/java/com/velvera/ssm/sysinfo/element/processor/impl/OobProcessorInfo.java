/*
 * Builds processor rows from out-of-band sysinfo content instead of SMBIOS. Records are produced
 * only when the support object is an OobAssetSupportImpl. getRecords parses the content into an
 * ITagFinder and probes up to four CPU slots. For each slot that has a Family tag, it fills the
 * same 16 columns as the SMBIOS version, deriving several columns from family and speed.
 */
package com.velvera.ssm.sysinfo.element.processor.impl;

import com.velvera.ssm.sysinfo.oob.IOobSysinfoSupport;
import com.velvera.ssm.sysinfo.oob.ITagFinder;
import com.velvera.ssm.sysinfo.oob.impl.OobAssetSupportImpl;
import com.velvera.ssm.sysinfo.util.SysInfoUtil;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OobProcessorInfo extends AbstractProcessor {
    private static Logger logger = LoggerFactory.getLogger(OobProcessorInfo.class);

    private IOobSysinfoSupport mSysinfoSupport = null;

    /**
     * Leaves the support object null, so getRecords returns an empty result.
     */
    public OobProcessorInfo() {}

    public OobProcessorInfo(IOobSysinfoSupport sysinfoSupport) {
        mSysinfoSupport = sysinfoSupport;
    }

    /**
     * Any other implementation counts as missing, so getRecords returns an empty result.
     */
    protected boolean containsNullObject() {
        if (null == mSysinfoSupport)
            return true;

        if (!(mSysinfoSupport instanceof OobAssetSupportImpl))
            return true;

        return false;
    }

    @Override
    public String[][] getRecords() {
        ArrayList resultList = new ArrayList();
        String name = "";
        String socketDesignation = "";
        String version = "";
        String processorID = "";
        String manufacturer = "";
        String family = "";
        String currentSpeed = "";
        String desc = "";

        if (containsNullObject())
            return returnResult(resultList);

        try {
            ITagFinder tagFinder = mSysinfoSupport.parseSysinfoContent();

            String prefixKey = "CPU";
            // Slots are fixed at 1 through 4; a fifth CPU is never read.
            for (int i = 1; i <= 4; i++) {
                // This presence check uses the literal key "CPU(i).Family", while the reads below
                // build their keys through getOobPropertyKey.
                if (null == tagFinder.find(prefixKey + "(" + i + ").Family"))
                    continue;

                manufacturer = fVal(tagFinder.find(SysInfoUtil.getOobPropertyKey(i, prefixKey,
                        "Manufacturer")));
                family = fVal(tagFinder.find(SysInfoUtil.getOobPropertyKey(i, prefixKey, "Family")));
                currentSpeed = fVal(tagFinder.find(SysInfoUtil.getOobPropertyKey(i, prefixKey, "Current Speed")));

                // The speed column gets the trimmed value, but name and version keep the untrimmed
                // currentSpeed.
                String trimmedSpeed = SysInfoUtil.trimSpeedUint(currentSpeed);

                // For example, family "F" and speed "S" give name "F CPU @ S", socket "CPU2" and
                // ID "2" for slot 2.
                name = family + " CPU @ " + currentSpeed;
                desc = family;
                version = family + " CPU @ " + currentSpeed;
                socketDesignation = prefixKey + i;
                processorID = i + "";
                String maxSpeed = "";
                String addressWidth = "";
                String dataWidth = "";
                String l2Cache = "";
                String loadPercentage = "";
                String coreCount = fVal(tagFinder.find(SysInfoUtil.getOobPropertyKey(i, prefixKey, "Total Cores")));
                String coreEnabled = fVal(tagFinder.find(SysInfoUtil.getOobPropertyKey(i, prefixKey, "Enabled Cores")));
                String threadCount = "";

                // The order must match displayFields. The fifth column (revision) is always "".
                combineResult(resultList, new String[] { name, desc, socketDesignation, version,
                        "", processorID, manufacturer, trimmedSpeed, maxSpeed, addressWidth, dataWidth,
                        l2Cache, loadPercentage, coreCount, coreEnabled, threadCount });
            }
        } catch (Exception e) {
            // A parse or lookup failure keeps the rows already added.
            logger.error("Fails to get Processor Info Via Asset.", e);
        }

        logger.info("Found {} instances of Processor via Asset.", returnResult(resultList).length);

        return returnResult(resultList);
    }
}
