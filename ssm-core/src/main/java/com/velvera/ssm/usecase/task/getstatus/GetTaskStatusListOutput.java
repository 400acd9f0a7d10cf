/*
 * Holds the rows built by the task status use case; the list stays null until the setter is
 * called, and execute calls it on every path.
 */
package com.velvera.ssm.usecase.task.getstatus;

import com.velvera.ssm.domain.usecase.Output;

import java.util.List;

public class GetTaskStatusListOutput implements Output {

  private static final long serialVersionUID = 1L;

  private List<HostDetailInfo> hostDetailInfoList;

  public List<HostDetailInfo> getHostDetailInfoList() {
    return hostDetailInfoList;
  }

  public void setHostDetailInfoList(List<HostDetailInfo> hostDetailInfoList) {
    this.hostDetailInfoList = hostDetailInfoList;
  }

}
