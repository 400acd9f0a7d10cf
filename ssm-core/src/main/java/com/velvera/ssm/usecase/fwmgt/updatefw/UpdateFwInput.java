/*
 * Holds the host ID for a firmware update task and a firmware-compliance precheck flag that
 * defaults to true. The flag is kept in a PrecheckOptions subclass that is passed to the parent
 * constructor, and the accessors below cast the inherited options back to that subclass.
 */
package com.velvera.ssm.usecase.fwmgt.updatefw;

import com.velvera.ssm.domain.actionlog.TargetTypeEnum;
import com.velvera.ssm.domain.actionlog.annotation.TargetIDs;
import com.velvera.ssm.usecase.task.createtask.CreateTaskInput;

public class UpdateFwInput extends CreateTaskInput {

  @TargetIDs(type = TargetTypeEnum.HOST)
  private String hostOid;

  public UpdateFwInput() {
    super(new UpdateFwPrecheckOptions());
  }

  public String getHostOid() {
    return hostOid;
  }

  public void setHostOid(String hostOid) {
    this.hostOid = hostOid;
  }

  protected static class UpdateFwPrecheckOptions
      extends CreateTaskInput.PrecheckOptions {
    private boolean checkFwCompliance = true;

    public boolean isCheckFwCompliance() {
      return checkFwCompliance;
    }

    public void setCheckFwCompliance(boolean checkFwCompliance) {
      this.checkFwCompliance = checkFwCompliance;
    }
  }

  /**
   * The cast assumes precheckOptions is still the UpdateFwPrecheckOptions supplied by the
   * constructor; any other options object makes it throw ClassCastException.
   */
  public boolean isCheckFwCompliance() {
    return ((UpdateFwPrecheckOptions) this.precheckOptions).isCheckFwCompliance();
  }

  public void setCheckFwCompliance(boolean checkHostNotCompliant) {
    ((UpdateFwPrecheckOptions) this.precheckOptions).setCheckFwCompliance(checkHostNotCompliant);
  }
}
