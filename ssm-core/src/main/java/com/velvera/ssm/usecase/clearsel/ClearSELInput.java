/*
 * Input for the clear-SEL use case, naming the single host object to act on.
 */
package com.velvera.ssm.usecase.clearsel;

import com.velvera.ssm.domain.actionlog.TargetTypeEnum;
import com.velvera.ssm.domain.actionlog.annotation.TargetIDs;
import com.velvera.ssm.domain.usecase.Input;

/**
 * Input data for clear SEL interactor.
 *
 */
public class ClearSELInput implements Input {

  /**
   * The annotation marks this field as a HOST target id for action logging.
   */
  @TargetIDs(type = TargetTypeEnum.HOST)
  private int hostObjId;

  public int getHostObjId() {
    return hostObjId;
  }

  public void setHostObjId(int hostObjId) {
    this.hostObjId = hostObjId;
  }

}
