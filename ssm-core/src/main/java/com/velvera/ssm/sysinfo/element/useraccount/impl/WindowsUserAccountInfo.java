/*
 * Lists Windows user accounts from Win32_UserAccount. The query is limited to the accounts whose
 * Domain equals the name that the constructor reads from Win32_ComputerSystem. That name sits in a
 * static field, so all instances share it and each successful construction overwrites it.
 */
package com.velvera.ssm.sysinfo.element.useraccount.impl;

import com.velvera.ssm.sysinfo.core.IWindowsElement;
import com.velvera.ssm.sysinfo.core.OSPlatform;

public class WindowsUserAccountInfo extends AbstractUserAccountInfo {
    private IWindowsElement mElementImpl = null;

    private static String mDomainName = null;

    public WindowsUserAccountInfo() {
        this.mElementImpl = OSPlatform.getWindowsElement();
        String qualifier = "select name from Win32_ComputerSystem";
        String[] fields = { "name" };
        String[] displayFields = { "name" };
        String[][] computerInfo = this.mElementImpl.getRecords(qualifier,
                fields, displayFields);
        // When no computer info comes back, mDomainName keeps its previous value. It stays null if
        // no earlier instance set it, and the query then has no where clause.
        if ((computerInfo == null) || (computerInfo[0].length == 0)) {
            return;
        }
        mDomainName = computerInfo[0][1];
    }

    private String getClassName() {
        return "Win32_UserAccount";
    }

    private String[] getFields() {
        return new String[] { "Name", "Caption", "Description", "FullName",
                "Disabled", "Domain" };
    }

    public String[][] getRecords() {
        if (null == this.mElementImpl) {
            return new String[0][];
        }
        return this.mElementImpl.getRecords(getQueryString(), getFields(),
                getDisplayFields());
    }

    private String getWhereClause() {
        return new String("Domain=\"" + mDomainName + "\"");
    }

    /**
     * With a name of "HOST1" this builds: select * from Win32_UserAccount where Domain="HOST1".
     */
    private String getQueryString() {
        StringBuilder qualifier = new StringBuilder();
        qualifier.append("select * from ");
        qualifier.append(getClassName());
        if (null != mDomainName) {
            qualifier.append(" where ");
            qualifier.append(getWhereClause());
        }
        return qualifier.toString();
    }
}
