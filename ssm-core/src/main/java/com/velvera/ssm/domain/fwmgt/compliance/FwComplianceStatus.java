/*
 * Compliance states, each carrying an int code, with a lookup from code back to constant.
 */
package com.velvera.ssm.domain.fwmgt.compliance;

public enum FwComplianceStatus {
    OK(0),
    NOT_COMPLIANT(1),
    NOT_CONNECTED(2),
    NOT_SUPPORTED(3);

    private int index;

    private FwComplianceStatus(int status) {
        index = status;
    }

    /**
     * Scans the constants for a matching code; any code outside 0 to 3 returns null rather than
     * throwing, so callers must check.
     */
    public static FwComplianceStatus toFwComplianceStatus(int index) {
        FwComplianceStatus[] values = FwComplianceStatus.values();
        FwComplianceStatus result = null;
        for (FwComplianceStatus e : values) {
            if (e.index == index) {
                result = e;
                break;
            }
        }
        return result;
    }

    public int getIndex() {
        return index;
    }
}
