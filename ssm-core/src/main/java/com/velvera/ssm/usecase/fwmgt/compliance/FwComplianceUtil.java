/*
 * Builds the label shown for an available firmware package. Bundles show only their version, and
 * every other type shows its type, an underscore and its version. Two overloads apply this rule,
 * one to PackDescView and one to PackageDescription.
 */
package com.velvera.ssm.usecase.fwmgt.compliance;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.domain.fwmgt.compliance.PackDescView;
import com.velvera.ssm.domain.fwmgt.compliance.PackageDescription;
import com.velvera.ssm.domain.fwmgt.compliance.PackageType;

public final class FwComplianceUtil {

    private FwComplianceUtil() {
    }

    public static String convertAvailableFWString(PackDescView pack) {
        // The type is a string here, so it is compared with the enum name; type "A" with version
        // "1.2" gives "A_1.2".
        if (PackageType.BUNDLE.name().equals(pack.getFwType())) {
            return pack.getVersion();
        }
        return pack.getFwType() + "_" + pack.getVersion();
    }

    public static String convertAvailableFWString(PackageDescription packageDescription) {
        // This overload asks the description itself whether it is a bundle, instead of comparing
        // names.
        if (packageDescription.isBundle()) {
            return packageDescription.getVersion();
        } else {
            return StringUtil.apendStrings(packageDescription.getType(), "_", packageDescription.getVersion());
        }
    }
}
