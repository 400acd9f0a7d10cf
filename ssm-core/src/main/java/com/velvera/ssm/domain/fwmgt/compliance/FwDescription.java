/*
 * Leaf package description: adding any nested contents throws UnsupportedOperationException.
 */
package com.velvera.ssm.domain.fwmgt.compliance;

public class FwDescription extends PackageDescription {
    @Override
    public void addContents(PackageDescription desc) {
        throw new UnsupportedOperationException();
    }
}
