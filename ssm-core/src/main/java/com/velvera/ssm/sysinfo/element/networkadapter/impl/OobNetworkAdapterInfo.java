/*
 * Reads network adapter details from out-of-band asset data and turns them into string rows, one
 * per NIC. getRecords first checks the support object, then parses its content into a tag finder.
 * It looks up "NIC(idx).<property>"-style keys for each instance and passes every row through
 * combineResult and the final list through returnResult. The result is empty when the support
 * object is missing or of another type.
 */
package com.velvera.ssm.sysinfo.element.networkadapter.impl;

import com.velvera.ssm.sysinfo.oob.IOobSysinfoSupport;
import com.velvera.ssm.sysinfo.oob.ITagFinder;
import com.velvera.ssm.sysinfo.oob.impl.OobAssetSupportImpl;
import com.velvera.ssm.sysinfo.util.SysInfoUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Retrieves network adapter info via OOB (Asset).
 *
 */
public class OobNetworkAdapterInfo extends AbstractNetworkAdapterInfo {

    private static Logger logger = LoggerFactory.getLogger(OobNetworkAdapterInfo.class);
    
    /**
     * Stays null when the no-argument constructor is used, so getRecords then returns an empty
     * result without parsing anything.
     */
    private IOobSysinfoSupport mSysinfoSupport = null;

    public OobNetworkAdapterInfo() { }
    
    public OobNetworkAdapterInfo(IOobSysinfoSupport sysinfoSupport) {
        this.mSysinfoSupport = sysinfoSupport;
    }
   
    /**
     * A true result makes getRecords skip parsing entirely, covering both a missing support object
     * and any implementation other than OobAssetSupportImpl.
     */
    protected boolean containsNullObject() {
        if (null == mSysinfoSupport) { return true; }
        if (!(mSysinfoSupport instanceof OobAssetSupportImpl)) {
            // Only OobAssetSupportImpl is supported.
            return true;
        }
        return false;
    }
    
    @Override
    public String[][] getRecords() {
        List<String[]> rstList = new ArrayList<String[]>(0);

        if (containsNullObject()) { return returnResult(rstList); }

        try {
            ITagFinder tf = mSysinfoSupport.parseSysinfoContent();
            // Early stop if no such property exists.
            if (null == tf.find("NIC(1).Product Name")) { return returnResult(rstList); }
            // The count serves as an inclusive, 1-based upper bound, matching the "NIC(1)" key
            // probed above.
            int count = SysInfoUtil.countOobElementInstances(tf, "NIC", "Product Name");
            logger.info("Found {} instances of NetworkAdapter via Asset.", count);
            
            for (int idx = 1; idx <= count; idx++) {
                // Each row has 22 entries: product name at index 0 and MAC Address1 at 1, thirteen
                // empty strings at 2–14, then serial number, part number, MAC Address2, slot
                // location, slot type, MAC Address3 and MAC Address4 at 15–21.
                combineResult(rstList, new String[]{
                        fVal(tf.find(SysInfoUtil.getOobPropertyKey(idx, "NIC", "Product Name"))),
                        fVal(tf.find(SysInfoUtil.getOobPropertyKey(idx, "NIC", "MAC Address1"))),
                        "", "", "", "", "", "", "", "", "", "", "", "", "",
                        fVal(tf.find(SysInfoUtil.getOobPropertyKey(idx, "NIC", "Serial Number"))),
                        fVal(tf.find(SysInfoUtil.getOobPropertyKey(idx, "NIC", "Part Number"))),
                        fVal(tf.find(SysInfoUtil.getOobPropertyKey(idx, "NIC", "MAC Address2"))),
                        fVal(tf.find(SysInfoUtil.getOobPropertyKey(idx, "NIC", "Slot Location"))),
                        fVal(tf.find(SysInfoUtil.getOobPropertyKey(idx, "NIC", "Slot Type"))),
                        fVal(tf.find(SysInfoUtil.getOobPropertyKey(idx, "NIC", "MAC Address3"))),
                        fVal(tf.find(SysInfoUtil.getOobPropertyKey(idx, "NIC", "MAC Address4")))});
            }
        } catch(Exception ex) {
            // Rows added before the failure stay in rstList and are still returned below.
            logger.error("Fails to get NetworkAdapter Info via OOB(Asset).", ex);
        }
        return returnResult(rstList);
    }

    @Override
    public String getIPAddress() {
        // Always null in this implementation.
        return null;
    }
}
