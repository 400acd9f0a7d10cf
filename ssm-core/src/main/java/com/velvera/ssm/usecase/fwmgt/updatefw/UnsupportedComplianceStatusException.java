/*
 * Reports a host whose compliance status is not supported, keeping the host ID and the status as
 * strings. Because it extends CreateHostTaskException, it can be thrown wherever task creation may
 * fail.
 */
package com.velvera.ssm.usecase.fwmgt.updatefw;

import com.velvera.ssm.usecase.task.createtask.CreateHostTaskException;

/**
 * Exception thrown when compliance status is unsupported.
 */
public class UnsupportedComplianceStatusException extends CreateHostTaskException {
  
  private static final long serialVersionUID = 1L;

  private final String hostOid;
  private final String complianceStatus;

  public UnsupportedComplianceStatusException(String hostOid, String complianceStatus) {
    super();
    this.hostOid = hostOid;
    this.complianceStatus = complianceStatus;
  }

  public String getHostOid() {
    return hostOid;
  }

  public String getComplianceStatus() {
    return complianceStatus;
  }
}
