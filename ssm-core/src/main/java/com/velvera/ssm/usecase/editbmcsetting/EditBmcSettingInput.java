/*
 * Holds a BMC settings edit request: the target host ids plus the new and previous setting values
 * as JSON strings. Annotations from the action log package mark the host list as host-type target
 * IDs and both JSON strings as visible parameters.
 */
package com.velvera.ssm.usecase.editbmcsetting;

import com.velvera.ssm.domain.actionlog.TargetTypeEnum;
import com.velvera.ssm.domain.actionlog.annotation.Parameter;
import com.velvera.ssm.domain.actionlog.annotation.TargetIDs;
import com.velvera.ssm.usecase.task.createtask.CreateTaskInput;

import java.util.List;

public class EditBmcSettingInput extends CreateTaskInput {

  @TargetIDs(type = TargetTypeEnum.HOST)
  private List<String> hosts;

  @Parameter(name = "updateDataJsonStr", isVisible = true)
  private String updateDataJsonStr;

  @Parameter(name = "oriUpdateDataJsonStr", isVisible = true)
  private String oriUpdateDataJsonStr;


  public List<String> getHosts() {
    return hosts;
  }

  public void setHosts(List<String> hosts) {
    this.hosts = hosts;
  }

  public String getUpdateDataJsonStr() {
    return updateDataJsonStr;
  }

  public void setUpdateDataJsonStr(String updateDataJsonStr) {
    this.updateDataJsonStr = updateDataJsonStr;
  }

  public String getOriUpdateDataJsonStr() {
    return oriUpdateDataJsonStr;
  }

  /**
   * Despite the parameter name, this sets oriUpdateDataJsonStr, the previous setting values.
   */
  public void setOriUpdateDataJsonStr(String originalDataJsonStr) {
    this.oriUpdateDataJsonStr = originalDataJsonStr;
  }



}
