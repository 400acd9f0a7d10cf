/*
 * Builds a single baseboard row out of band from parsed sysinfo content, taking the board ID from
 * a live IPMI session. The support object decides the format: DMI support reads four-letter tags,
 * while asset support reads dotted tag names and leaves manufacturer and asset tag blank. Both
 * produce seven columns in the same order, ending with the board ID as reversed hex. A missing
 * product name falls back to a model derived from the board ID.
 */
package com.velvera.ssm.sysinfo.oob.element;

import com.velvera.ssm.bmc.utilities.BMCInfoUtility;
import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.ipmi.SsmIPMI;
import com.velvera.ssm.sysinfo.element.baseboard.impl.AbstractBaseboardInfo;
import com.velvera.ssm.sysinfo.oob.support.IOobSysinfoSupport;
import com.velvera.ssm.sysinfo.oob.support.ITagFinder;
import com.velvera.ssm.sysinfo.oob.support.OobAssetSupportImpl;
import com.velvera.ssm.sysinfo.oob.support.OobDmiSupportImpl;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OobBaseboardInfo extends AbstractBaseboardInfo {
    private static Logger logger = LoggerFactory.getLogger(OobBaseboardInfo.class);
    private IOobSysinfoSupport mSysinfoSupport = null;
    private SsmIPMI ssmIpmi = null;

    /**
     * Leaves the support null, so containsNullObject reports true and getRecords returns an empty
     * result.
     */
    public OobBaseboardInfo() {
    }

    public OobBaseboardInfo(SsmIPMI aSsmipmi, IOobSysinfoSupport aSysinfoSupport) {
        mSysinfoSupport = aSysinfoSupport;
        ssmIpmi = aSsmipmi;
    }

    @Override
    protected boolean containsNullObject() {
        // Only the DMI and asset support types are handled. Any other type, like null, makes
        // getRecords return an empty result.
        if (null == mSysinfoSupport) {
            return true;
        }

        // support dmi or asset tag
        if (mSysinfoSupport instanceof OobDmiSupportImpl || mSysinfoSupport instanceof OobAssetSupportImpl) {
            return false;
        }

        return true;
    }

    @Override
    public String[][] getRecords() {
        List<String[]> result = new ArrayList<>();

        if (containsNullObject()) {
            return returnResult(result);
        }

        try {
            // Parsing failures, and any error while building the values, are logged and leave the
            // result empty.
            ITagFinder tagFinder = mSysinfoSupport.parseSysinfoContent();

            // containsNullObject guarantees that one of the two instanceof checks below matches,
            // so this empty array is always replaced before combineResult.
            String[] values = new String[0];

            if (mSysinfoSupport instanceof OobDmiSupportImpl) {
                values = getDmiValues(tagFinder);
            }
            if (mSysinfoSupport instanceof OobAssetSupportImpl) {
                values = getAssetValues(tagFinder);
            }
            combineResult(result, values);
        }
        catch (Exception e) {
            logger.error("Fails to get baseboard Via OOB(DMI).", e);
        }

        return returnResult(result);
    }

    private String[] getAssetValues(ITagFinder tagFinder) {
        byte[] bid = getBoardID();
        String product = getProduct(bid, fVal(tagFinder.find("Baseboard.Product Name")));

        // Without a board ID the last column is an empty string rather than null.
        String bidStr = bid == null ? "" : ByteUtil.toReversedHexString(bid);
        return new String[] {
                product, // Product name
                product, // Model
                "", // Manufacturer
                fVal(tagFinder.find("Baseboard.Serial Number")), //Serial number
                "", // Asset tag
                fVal(tagFinder.find("Baseboard.Version")),//Version
                bidStr
        };
    }

    private String[] getDmiValues(ITagFinder tagFinder) {
        byte[] bid = getBoardID();
        String product = getProduct(bid, fVal(tagFinder.find("BBPD")));

        String bidStr = bid == null ? "" : ByteUtil.toReversedHexString(bid);
        return new String[] {
                product, // Product name
                product, // Model
                fVal(tagFinder.find("BBMF")), // Manufacturer
                fVal(tagFinder.find("BBSN")), //Serial number
                fVal(tagFinder.find("BBAT")), // Asset tag
                fVal(tagFinder.find("BBVS")),//Version
                bidStr
        };
    }

    /**
     * Uses the tag value when it is non-empty; otherwise it converts the board ID with
     * BMCInfoUtility, and an empty Optional becomes "".
     */
    private String getProduct(byte[] bid, String defaultStr) {
        if (defaultStr == null || defaultStr.isEmpty()) {
            return BMCInfoUtility.get()
                    .convertModel(bid)
                    .orElse("");
        }

        return defaultStr;
    }

    /**
     * Returns null when there is no session, the session is not alive, or reading the product ID
     * throws, so callers must handle a null board ID.
     */
    private byte[] getBoardID() {
        if (null != ssmIpmi && ssmIpmi.isAlive()) {
            try {
                return ssmIpmi.getProductID();
            }
            catch (Exception e) {
                return null;
            }
        }

        return null;
    }
}
