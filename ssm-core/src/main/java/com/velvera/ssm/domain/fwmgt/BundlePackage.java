/*
 * A Package that also holds a list of FwPackage entries; the list is stored and returned by
 * reference and stays null until set.
 */
package com.velvera.ssm.domain.fwmgt;

import java.util.List;

public class BundlePackage extends Package {

    private List<FwPackage> contents;

    public List<FwPackage> getContents() {
        return contents;
    }

    public void setContents(List<FwPackage> contents) {
        this.contents = contents;
    }

}
