/*
 * Checked exception from PackageTypeConvertor that keeps the PackageType which has no FwType of
 * the same name.
 */
package com.velvera.ssm.domain.fwmgt;

import com.velvera.ssm.domain.fwmgt.compliance.PackageType;

public class UnsupportedFwTypeException extends Exception {

    private static final long serialVersionUID = 1L;

    private PackageType packageType;

    public UnsupportedFwTypeException(String msg, PackageType packageType) {
        super(msg);

        this.packageType = packageType;
    }

    public PackageType getPackageType() {
        return packageType;
    }
}
