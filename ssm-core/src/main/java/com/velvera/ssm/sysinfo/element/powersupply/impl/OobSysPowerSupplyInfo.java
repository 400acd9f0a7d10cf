/*
 * Builds power-supply records from out-of-band sysinfo content, but only when the injected support
 * object is an OobDmiSupportImpl. getRecords parses the content into a tag finder and counts the
 * supplies with getPSInstances. For each position it then reads thirteen tags, whose keys getPSKey
 * forms either bare ("PSUG") or positional ("PS(2)UG"). Any exception is logged, and the rows
 * gathered before it are still returned.
 */
package com.velvera.ssm.sysinfo.element.powersupply.impl;

import com.velvera.ssm.sysinfo.oob.IOobSysinfoSupport;
import com.velvera.ssm.sysinfo.oob.ITagFinder;
import com.velvera.ssm.sysinfo.oob.impl.OobDmiSupportImpl;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OobSysPowerSupplyInfo extends AbstractSysPowerSupplyInfo {

    private static Logger logger =
            LoggerFactory.getLogger(OobSysPowerSupplyInfo.class);

    private IOobSysinfoSupport mSysinfoSupport = null;

    public OobSysPowerSupplyInfo(
            IOobSysinfoSupport sysinfoSupport) {
        mSysinfoSupport = sysinfoSupport;
    }

    public OobSysPowerSupplyInfo() {

    }

    /**
     * True when there is no support object or it is not an OobDmiSupportImpl; either case makes
     * getRecords return an empty result.
     */
    protected boolean containsNullObject() {
        if (null == mSysinfoSupport) {
            return true;
        }

        if (!(mSysinfoSupport instanceof OobDmiSupportImpl)) {
            return true;
        }

        return false;
    }

    @Override
    public String[][] getRecords() {
        List<String[]> list = new ArrayList<String[]>();
        if (containsNullObject()) {
            return returnResult(list);
        }
        try {
            ITagFinder tagFinder = mSysinfoSupport.parseSysinfoContent();

            // Neither the bare nor the first positional usage tag exists, so no supply is
            // reported.
            if ((null == tagFinder.find("PSUG")) && (null == tagFinder.find("PS(1)UG")) ) {
                return returnResult(list);
            }

            int instances = this.getPSInstances(tagFinder);
            logger.info("Found {} instances of power supplies via OOB.", instances);
            // count keeps the loop bound, while instances becomes the key-form switch for
            // getPSKey: 1 selects bare keys, and 0 selects positional keys.
            final int count = instances;
            // Positional tags are read unless the bare form is present, even for a single position.
            if (null == tagFinder.find("PSUG")) {
                instances = 0;
            }

            for (int i = 1; i <= count; i++) {
                // Thirteen fields in fixed tag order; a tag the finder cannot locate leaves its
                // field as whatever find returns, null in the presence checks above.
                final String[] result =
                { tagFinder.find(this.getPSKey("PSUG", instances, i)),
                        tagFinder.find(this.getPSKey("PSLC", instances, i)),
                        tagFinder.find(this.getPSKey("PSDN", instances, i)),
                        tagFinder.find(this.getPSKey("PSMF", instances, i)),
                        tagFinder.find(this.getPSKey("PSSN", instances, i)),
                        tagFinder.find(this.getPSKey("PSTN", instances, i)),
                        tagFinder.find(this.getPSKey("PSPT", instances, i)),
                        tagFinder.find(this.getPSKey("PSRL", instances, i)),
                        tagFinder.find(this.getPSKey("PSMC", instances, i)),
                        tagFinder.find(this.getPSKey("PSCR", instances, i)),
                        tagFinder.find(this.getPSKey("PSIV", instances, i)),
                        tagFinder.find(this.getPSKey("PSCD", instances, i)),
                        tagFinder.find(this.getPSKey("PSIC", instances, i)) };
                combineResult(list, result);
            }// end for.

        } catch (Exception e) {
            logger.error("Fails to get System Power Supply.", e);
        }

        return returnResult(list);
    }

    /**
     * A bare PSUG means exactly one supply. Otherwise the loop scans positions 8 down to 1 and
     * returns the highest one that qualifies, so if only positions 1 and 3 qualify, 3 is returned
     * and getRecords still reads position 2. Returns 0 when none qualify, which makes the loop run
     * zero times.
     */
    private int getPSInstances(ITagFinder tagFinder) {

        if (null != tagFinder.find("PSUG")) {
            return 1;
        }

        for (int i = 8; i > 0; i--) {
            if (this.isPSExistent(i, tagFinder)) {
                return i;   // at least one PS-x is found.
            }
        }

        return 0;
    }

    /**
     * Inserts the position after the first two characters, so ("PSSN", 0, 3) gives "PS(3)SN"; with
     * instances 1 the type comes back unchanged.
     */
    private String getPSKey(String type, int instances, int position) {
        return ((1 == instances) ? type : type.substring(0, 2) + "(" + position + ")"
                + type.substring(2));
    }

    /**
     * The usage tag must exist and PSDN must not be the literal "N/A"; a missing PSDN still
     * passes.
     */
    private boolean isPSExistent(int position, ITagFinder tagFinder) {

        if ((null != tagFinder.find("PS(" + position + ")UG"))
                && (!"N/A".equals(tagFinder.find("PS(" + position + ")DN")))) {
            return true;
        }

        return false;
    }
}
