/*
 * Target resource made of an OID string and a target name, which getID and getName return
 * unchanged. It has the same shape as HostTargetResource but holds a general target name instead
 * of a host name.
 */
package com.velvera.ssm.usecase.hostcommand;

import com.velvera.ssm.tasks.domain.TargetResource;

public class SystemTargetResource implements TargetResource {
    private static final long serialVersionUID = 1L;

    private String oid;
    private String targetName;

    public SystemTargetResource(String oid, String targetName) {
        this.oid = oid;
        this.targetName = targetName;
    }

    @Override
    public String getID() {
        return this.oid;
    }

    @Override
    public String getName() {
        return this.targetName;
    }

}
