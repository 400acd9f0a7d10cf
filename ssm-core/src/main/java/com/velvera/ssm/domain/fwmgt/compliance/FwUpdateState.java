/*
 * Plain record of a host's firmware update state: a host id, a State value and a reference string.
 * The no-argument constructor leaves the host id at 0 and the other two fields null, while the
 * three-argument constructor sets all three.
 */
package com.velvera.ssm.domain.fwmgt.compliance;

public class FwUpdateState {
    private int hostOID;
    private State name;
    private String referenceID;

    public FwUpdateState() {
    }

    public FwUpdateState(int hostOID, State name, String referenceID) {
        this.hostOID = hostOID;
        this.name = name;
        this.referenceID = referenceID;
    }

    public int getHostOID() {
        return hostOID;
    }

    public void setHostOID(int hostOID) {
        this.hostOID = hostOID;
    }

    public State getName() {
        return name;
    }

    public void setName(State name) {
        this.name = name;
    }

    public String getReferenceID() {
        return referenceID;
    }

    public void setReferenceID(String referenceID) {
        this.referenceID = referenceID;
    }
}
