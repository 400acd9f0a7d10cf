/*
 * Groups the common header, the session header and paired lists of debug-info headers and records
 * into one provision diag info; addDebugInfo takes each header together with its record.
 */
package com.velvera.ssm.bmc.diag;

import java.util.List;

public interface ProvisionDiagInfo {

    ICommonHeader getCommonHeader();

    ISessionHeader getSessionHeader();

    List<IDebugInfo> getDebugInfos();

    List<IDebugInfoHeader> getDebugInfoHeaders();

    void addDebugInfo(IDebugInfoHeader debugInfoHeader, IDebugInfo debugInfo);

    void setSessionHeader(ISessionHeader sessionHeader);

    /**
     * The default toRaws returns an empty array, so it serializes nothing unless an implementer
     * overrides it.
     */
    default byte[] toRaws() {
        return new byte[0];
    }

    void adjust();

}
