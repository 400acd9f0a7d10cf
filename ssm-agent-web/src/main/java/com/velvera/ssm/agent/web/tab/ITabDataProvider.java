/*
 * Supplies tab definitions; by default init ignores the application and returns this same
 * provider, so chained calls still work.
 */
package com.velvera.ssm.agent.web.tab;

import com.velvera.ssm.agent.web.SSMAgentApplication;

import java.util.List;

public interface ITabDataProvider {
  public List<TabData> getTabDatas();
  
  default ITabDataProvider init(SSMAgentApplication app) {
    return this;
  }
}
