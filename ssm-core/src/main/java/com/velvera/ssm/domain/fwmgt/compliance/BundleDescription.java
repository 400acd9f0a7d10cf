/*
 * Bundle description that accepts any nested description except another bundle, which throws
 * UnsupportedOperationException.
 */
package com.velvera.ssm.domain.fwmgt.compliance;

public class BundleDescription extends PackageDescription {
    @Override
    public void addContents(PackageDescription desc) {
        if (desc.getType().equals(PackageType.BUNDLE)) {
            throw new UnsupportedOperationException();
        }
        contents.add(desc);
    }
}
