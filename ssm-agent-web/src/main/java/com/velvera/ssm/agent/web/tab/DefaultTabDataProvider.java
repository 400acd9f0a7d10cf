/*
 * Builds the fixed set of navigation tabs for the agent web UI. Each TabData pairs a landing page
 * class with a message key and an ordering index, and the configuration tab also claims further
 * pages as part of it.
 */
package com.velvera.ssm.agent.web.tab;

import com.velvera.ssm.agent.web.AlertConfigPage;
import com.velvera.ssm.agent.web.FlashBIOSPage;
import com.velvera.ssm.agent.web.HealthInfoPage;
import com.velvera.ssm.agent.web.MonitorItemConfigPage;
import com.velvera.ssm.agent.web.PowerControlPage;
import com.velvera.ssm.agent.web.ReportPage;
import com.velvera.ssm.agent.web.SSMAgentApplication;
import com.velvera.ssm.agent.web.SetupAdminPwdPage;
import com.velvera.ssm.agent.web.SystemInfoPage;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.apache.wicket.Page;

public class DefaultTabDataProvider implements ITabDataProvider {
  @Inject
  private SSMAgentApplication app;
  
  @Override
  public List<TabData> getTabDatas() {
    List<TabData> tabs = new ArrayList<TabData>();

    tabs.add(new TabData(HealthInfoPage.class, "AgentTabBasePage.tab.healthInfo", 0));
    tabs.add(new TabData(SystemInfoPage.class, "AgentTabBasePage.tab.systemInfo", 1));
    // Pages added below make containsPage true for this tab, while the tab link itself still opens
    // AlertConfigPage.
    TabData configTab = new TabData(AlertConfigPage.class, "AgentTabBasePage.tab.configuration", 2);
    configTab.addSubPageClass(MonitorItemConfigPage.class);
    configTab.addSubPageClass(SetupAdminPwdPage.class);
    configTab.addSubPageClass(FlashBIOSPage.class);
    tabs.add(configTab);
    tabs.add(new TabData(ReportPage.class, "AgentTabBasePage.tab.report", 3));
    
    // Indexes need not be contiguous because compareTo only compares them, so 6 still orders after
    // 3.
    tabs.add(new TabData(PowerControlPage.class, "AgentTabBasePage.tab.powercontrol", 6));
    
    return tabs;
  }
  
}
