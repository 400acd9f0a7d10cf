/*
 * A key/value pair set together through set and rendered as " key=value;".
 */
package com.velvera.ssm.sysinfo.oob;

public class GlobalProperty {

    protected String mKey;
    protected String mValue;

    /**
     * Until set is called both fields are null, and toString then prints " null=null;".
     */
    public void set(String aKey, String aValue) {
        this.mKey = aKey;
        this.mValue = aValue;
    }

    public String getKey() {
        return mKey;
    }

    public String getValue() {
        return mValue;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(" ");
        buffer.append(mKey);
        buffer.append("=");
        buffer.append(mValue);
        buffer.append(";");
        return buffer.toString();
    }

}
