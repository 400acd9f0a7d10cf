/*
 * Lists network adapters from asset data gathered out of band. Only an OobAssetSupportImpl is
 * accepted, and its content is parsed once into an ITagFinder. Add-on, onboard and generic network
 * interfaces are read in that order, each as a NIC list counted by MAC Address1. System LAN
 * entries counted by MAC Address are appended after them. The result keeps this grouping, since
 * nothing is sorted.
 */
package com.velvera.ssm.sysinfo.oob.element;

import com.velvera.ssm.sysinfo.element.networkadapter.impl.AbstractNetworkAdapterInfo;
import com.velvera.ssm.sysinfo.oob.support.IOobSysinfoSupport;
import com.velvera.ssm.sysinfo.oob.support.ITagFinder;
import com.velvera.ssm.sysinfo.oob.support.OobAssetSupportImpl;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OobNetworkAdapterInfo extends AbstractNetworkAdapterInfo {

    private static Logger logger = LoggerFactory.getLogger(OobNetworkAdapterInfo.class);

    private IOobSysinfoSupport mSysinfoSupport = null;

    public OobNetworkAdapterInfo() {
    }

    public OobNetworkAdapterInfo(IOobSysinfoSupport aSysinfoSupport) {
        this.mSysinfoSupport = aSysinfoSupport;
    }

    @Override
    protected boolean containsNullObject() {
        if (null == this.mSysinfoSupport) {
            return true;
        } else if (!(this.mSysinfoSupport instanceof OobAssetSupportImpl)) {
            return true;
        }
        return false;
    }

    @Override
    public String[][] getRecords() {
        List<String[]> result = new ArrayList<String[]>();
        if (this.containsNullObject()) {
            return this.returnResult(result);
        }
        try {
            // Each header is joined with .NIC to form the element prefix. For example, the first
            // add-on NIC's first MAC is looked up with index 1 under Add-on Network Interface.NIC.
            String[] headers = {
                    "Add-on Network Interface",
                    "Onboard Network Interface",
                    "Network Interface" };
            ITagFinder tagFinder = this.mSysinfoSupport.parseSysinfoContent();
            int instances = 0;
            for (String header : headers) {
                // instances is overwritten for each header and again for the LAN entries, so each
                // log line reports only the count just computed.
                instances = OobUtil.countOobElementInstances(tagFinder, header + ".NIC", "MAC Address1");
                logger.info("Found {} instances of NetworkAdapter via Asset.", instances);
                // Serial number, part number, the second MAC, slot location, slot type and the
                // third and fourth MACs fill positions 16 through 22. The first MAC is in position
                // 2.
                for (int idx = 1; idx <= instances; idx++) {
                    // The first column is always "Velvera Network Adapter". Serial, part
                    // number, the other MACs and the slot data fill fixed later columns.
                    String[] values = {
                            "Velvera Network Adapter",
                            fVal(tagFinder.find(OobUtil.getOobPropertyKey(idx, header + ".NIC", "MAC Address1"))),
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                    "",
                    "",
                    fVal(tagFinder.find(OobUtil.getOobPropertyKey(idx, header + ".NIC", "Serial Number"))),
                    fVal(tagFinder.find(OobUtil.getOobPropertyKey(idx, header + ".NIC", "Part Number"))),
                    fVal(tagFinder.find(OobUtil.getOobPropertyKey(idx, header + ".NIC", "MAC Address2"))),
                    fVal(tagFinder.find(OobUtil.getOobPropertyKey(idx, header + ".NIC", "Slot Location"))),
                    fVal(tagFinder.find(OobUtil.getOobPropertyKey(idx, header + ".NIC", "Slot Type"))),
                    fVal(tagFinder.find(OobUtil.getOobPropertyKey(idx, header + ".NIC", "MAC Address3"))),
                    fVal(tagFinder.find(OobUtil.getOobPropertyKey(idx, header + ".NIC", "MAC Address4"))),
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "" };

                    this.combineResult(result, values);
                }
            }

            // LAN rows use a different prefix and property. Unlike the fixed adapter name above,
            // they have an empty first column and only the MAC in the second.
            instances = OobUtil.countOobElementInstances(tagFinder, "System Network Interface.LAN", "MAC Address");
            logger.info("Found {} instances of NetworkAdapter via Asset.", instances);
            for (int idx = 1; idx <= instances; idx++) {

                String[] values = {
                        "",
                        fVal(tagFinder.find(OobUtil.getOobPropertyKey(idx, "System Network Interface.LAN", "MAC Address"))),
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "" };
                this.combineResult(result, values);
            }
        } catch (Exception ex) {
            // A failure stops all later lookups, but rows already combined stay in the returned
            // result.
            logger.error("Fails to get NetworkAdapter Info via OOB(Asset).", ex);
        }
        return this.returnResult(result);
    }

    /**
     * No IP address is taken from the asset data; callers always get null.
     */
    @Override
    public String getIPAddress() {
        return null;
    }

}
