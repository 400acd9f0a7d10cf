/*
 * Gson-bound holder for a bundle package's image contents; each entry becomes one FwPackage in the
 * bundle.
 */
package com.velvera.ssm.server.fwmgt.domain.impl;

import java.util.List;

class ImageMetadata {
    List<FwContentsResponse> contents;
    
    public List<FwContentsResponse> getContents() {
        return contents;
    }
    public void setContents(List<FwContentsResponse> contents) {
        this.contents = contents;
    }
}
