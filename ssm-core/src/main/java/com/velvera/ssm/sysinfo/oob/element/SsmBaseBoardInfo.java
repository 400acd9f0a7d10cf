/*
 * Supplies baseboard identification read over IPMI: product ID bytes from a live IPMI session, and
 * the model name BMCInfoUtility derives from them.
 */
package com.velvera.ssm.sysinfo.oob.element;

import com.velvera.ssm.bmc.utilities.BMCInfoUtility;
import com.velvera.ssm.ipmi.SsmIPMI;
import com.velvera.ssm.sysinfo.core.ISysInfoSupport;
import com.velvera.ssm.sysinfo.element.baseboard.impl.BaseboardInfo;

public class SsmBaseBoardInfo extends BaseboardInfo {

    private SsmIPMI ssmipmi;

    public SsmBaseBoardInfo(ISysInfoSupport aSysInfoSupport, SsmIPMI ssmipmi) {
        super(aSysInfoSupport);
        this.ssmipmi = ssmipmi;
    }

    @Override
    protected byte[] getBoardId() {
        byte[] boardIDByte = null;
        try {
            // Returns null when there is no IPMI session or it is not alive, and also when
            // getProductID throws, since every Throwable is swallowed.
            if (ssmipmi == null || !ssmipmi.isAlive())
                return null;
            boardIDByte = ssmipmi.getProductID();
        } catch (Throwable ex) {
            // no board id available
        }
        return boardIDByte;
    }

    @Override
    protected String convertBoardIDToProduct(byte[] boardIDByte) {
        // An ID with no known model gives an empty string rather than null.
        return BMCInfoUtility.get().convertModel(boardIDByte).orElse("");

    }
}
