/*
 * Holds the hosts found assignable. The list stays null until the interactor sets it, and is never
 * set when execute throws.
 */
package com.velvera.ssm.callhome.usecase.setupmanagement.findassignablehost;

import com.velvera.ssm.dao.host.vo.HostSearchBean;
import com.velvera.ssm.domain.usecase.Output;

import java.util.List;

public class FindAssignableHostOutput implements Output {
  private List<HostSearchBean> hostSearchBeanList;

  public List<HostSearchBean> getHostSearchBeanList() {
    return hostSearchBeanList;
  }

  public void setHostSearchBeanList(List<HostSearchBean> hostSearchBeanList) {
    this.hostSearchBeanList = hostSearchBeanList;
  }
}
