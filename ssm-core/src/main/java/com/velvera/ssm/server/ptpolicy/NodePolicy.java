/*
 * Holds one node's power limit, correction time, reporting period and enabled flag as a mutable
 * value, and both equality and hashing go through the toString text.
 */
package com.velvera.ssm.server.ptpolicy;

public class NodePolicy {

    private int	 mPowerLimit;
    private int  mCorrectionTime;
    private int  mReportingPeriod;
    /**
     * A policy made with the no-argument constructor starts disabled, with all three numbers zero.
     */
    private boolean mEnabled = false;

    public NodePolicy () {

    }

    public NodePolicy (int aPowerLimit, 
            int aCorrectionTime, 
            int aReportingPeriod, 
            boolean aEnabled) {
        mPowerLimit = aPowerLimit;
        mCorrectionTime = aCorrectionTime;
        mReportingPeriod = aReportingPeriod;
        mEnabled = aEnabled;
    }

    public int getPowerLimit() {
        return mPowerLimit;
    }

    public int getCorrectionTime() {
        return mCorrectionTime;
    }

    public int getReportingPeriod() {
        return mReportingPeriod;
    }

    public boolean getEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean aEnabled) {
        mEnabled = aEnabled;
    }

    public void setPowerLimit(int aPowerLimit) {
        mPowerLimit = aPowerLimit;
    }

    public void setCorrectionTime(int aCorrectionTime) {
        mCorrectionTime = aCorrectionTime;
    }

    public void setReportingPeriod(int aReportingPeriod) {
        mReportingPeriod = aReportingPeriod;
    }

    /**
     * This text is also what equals and hashCode compare, so editing a label or separator here
     * changes equality too.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Power Limit =");
        sb.append(this.getPowerLimit());
        sb.append(" ,");
        sb.append("Correction Time =");
        sb.append(this.getCorrectionTime());
        sb.append(" ,");
        sb.append("Reporting Period =");
        sb.append(this.getReportingPeriod());
        sb.append(" ,");
        sb.append("Enabled = ");
        sb.append(this.getEnabled());
        return sb.toString();
    }

    /**
     * Two policies are equal only when their toString texts match, which covers all four fields. A
     * subclass instance never equals a NodePolicy because the classes must match exactly.
     */
    @Override
    public boolean equals(Object obj) {

        //obj is null return false
        if (obj == null)
            return false;
        //obj is yourself return true
        if(obj == this)
            return true;
        //class isn't same return false
        if(obj.getClass() != getClass())
            return false;

        NodePolicy np = (NodePolicy) obj;
        return np.toString().equals(this.toString());
    }

    /**
     * The fields are mutable, so changing a policy after using it as a hash set entry or map key
     * changes its hash, and it can no longer be found.
     */
    @Override
    public int hashCode() {
        // consistent with equals, which compares the string form
        return this.toString().hashCode();
    }
}
