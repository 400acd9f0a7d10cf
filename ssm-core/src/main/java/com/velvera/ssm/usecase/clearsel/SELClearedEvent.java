/*
 * Immutable event carrying the host whose SEL was cleared, consumed by
 * ClearSELEventHandler.handle.
 */
package com.velvera.ssm.usecase.clearsel;

import com.velvera.ssm.dao.persistent.po.SsmViewHostdetail;

public class SELClearedEvent {
  private final SsmViewHostdetail host;

  public SELClearedEvent(SsmViewHostdetail host) {
    this.host = host;
  }

  public SsmViewHostdetail getHost() {
    return host;
  }
}
