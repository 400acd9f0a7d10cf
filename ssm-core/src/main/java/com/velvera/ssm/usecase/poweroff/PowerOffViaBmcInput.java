/*
 * Carries the string object ID of the host to power off; the field is annotated as a HOST-type
 * target ID.
 */
package com.velvera.ssm.usecase.poweroff;

import com.velvera.ssm.domain.actionlog.TargetTypeEnum;
import com.velvera.ssm.domain.actionlog.annotation.TargetIDs;
import com.velvera.ssm.domain.usecase.Input;

public class PowerOffViaBmcInput implements Input {

  @TargetIDs(type = TargetTypeEnum.HOST)
  private String hostObjId;

  public String getHostObjId() {
    return hostObjId;
  }

  public void setHostObjId(String hostObjId) {
    this.hostObjId = hostObjId;
  }
}
