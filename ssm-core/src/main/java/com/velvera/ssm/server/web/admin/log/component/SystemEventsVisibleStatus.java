/*
 * Names the two visibility states and returns the matching Boolean from getValue.
 */
package com.velvera.ssm.server.web.admin.log.component;

public enum SystemEventsVisibleStatus {
    visible(true),
    invisible(false);
    
    private Boolean status;
    
    private SystemEventsVisibleStatus(Boolean status) {
        this.status = status;
    }
    
    public Boolean getValue() {
        return status;
    }
}
