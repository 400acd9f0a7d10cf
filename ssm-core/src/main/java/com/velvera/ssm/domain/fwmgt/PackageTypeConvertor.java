/*
 * Lazily created singleton that maps a PackageType to the FwType whose constant name matches
 * exactly, and throws UnsupportedFwTypeException when no such type exists.
 */
package com.velvera.ssm.domain.fwmgt;

import com.velvera.ssm.domain.fwmgt.compliance.PackageType;

public class PackageTypeConvertor {

    private static final String UNSUPPORTED_FIRMWARE_TYPE = "Unsupported firmware type: %s";

    /**
     * The holder class loads on the first call to get(), so the single instance is built then,
     * once, through class initialization.
     */
    private static class InstanceHolder {
        private static final PackageTypeConvertor INSTANCE = new PackageTypeConvertor();
    }

    private PackageTypeConvertor() {
    }

    public static PackageTypeConvertor get() {
        return InstanceHolder.INSTANCE;
    }

    public FwType toFwType(PackageType packageType) throws UnsupportedFwTypeException {
        // A null packageType throws NullPointerException here.
        String packageTypeName = packageType.name();

        for (FwType fwType: FwType.values()) {
            if (fwType.name().equals(packageTypeName)) {
                return fwType;
            }
        }

        // The message uses the display name, and the PackageType itself travels with the
        // exception.
        throw new UnsupportedFwTypeException(
            String.format(UNSUPPORTED_FIRMWARE_TYPE, packageType.getDisplayName()),
            packageType
        );
    }
}
