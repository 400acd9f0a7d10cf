/*
 * Request data for starting a SuperDiag job: the diagnostic component names to run, the numeric
 * host object id to run them on, and a source string that is copied unchanged onto the job
 * argument. Plain bean with no validation; the interactor checks the component names.
 */
package com.velvera.ssm.superdiag.usecase.firecmd;

import com.velvera.ssm.domain.usecase.Input;

import java.util.List;

public class FireSuperDiagCmdInput implements Input{

    /**
     * Must be non-empty, and every entry must equal a SuperDiagEnum name, or execute throws
     * InvalidSdoOptionException.
     */
    private List<String> diagComps;
    private int hostOid;
    private String source;

    public List<String> getDiagComps() {
        return diagComps;
    }

    public void setDiagComps(List<String> diagComps) {
        this.diagComps = diagComps;
    }

    public int getHostOid() {
        return hostOid;
    }

    public void setHostOid(int hostOid) {
        this.hostOid = hostOid;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
