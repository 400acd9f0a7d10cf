/*
 * Tree node that holds, beside the label kept by SystemInfoNode, one RAID bean of any type, which
 * getBean returns as stored.
 */
package com.velvera.ssm.web.systeminfo;

class RaidInfoNode extends SystemInfoNode {

    private static final long serialVersionUID = 1L;

    private Object raidBean;

    public RaidInfoNode(SystemInfoNode aParent, String aLabel, Object raidBean) {
        super(aParent, aLabel);
        this.raidBean = raidBean;
    }

    public Object getBean() {
        return raidBean;
    }
}
