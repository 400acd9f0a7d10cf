/*
 * Identifies one host as a task target by its OID string and name. AbstractCreateTaskInteractor
 * creates one per selected host, from the host object id and host name, for the "targetResources"
 * task data.
 */
package com.velvera.ssm.usecase.hostcommand;

import com.velvera.ssm.tasks.domain.TargetResource;

public class HostTargetResource implements TargetResource {
    private static final long serialVersionUID = 1L;
    private String hostOid;
    private String hostName;

    public HostTargetResource(String hostOid, String hostName) {
        this.hostOid = hostOid;
        this.hostName = hostName;
    }

    @Override
    public String getID() {
        return this.hostOid;
    }

    @Override
    public String getName() {
        return this.hostName;
    }

}
