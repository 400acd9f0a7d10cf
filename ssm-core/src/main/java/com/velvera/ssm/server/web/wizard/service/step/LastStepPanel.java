/*
 * Shows the execution results of the wizard's final step in a master-detail list whose detail view
 * shows each result's "message" property. A null collector gives an empty list, so the panel still
 * renders with nothing in it.
 */
package com.velvera.ssm.server.web.wizard.service.step;

import com.velvera.ssm.common.exec.IExecResult;
import com.velvera.ssm.common.exec.IExecResultCollector;
import com.velvera.ssm.server.web.wizard.DiscoveryResultMasterDetailListPanel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.wicket.markup.html.panel.Panel;

public class LastStepPanel extends Panel {

   private static final long serialVersionUID = 1L;

   public LastStepPanel(String id, IExecResultCollector collector) {
      super(id);
      List<IExecResult> exeResults = collector == null ?
         new ArrayList<>() :
         collector.getResults();
      DiscoveryResultMasterDetailListPanel resultPanel = new DiscoveryResultMasterDetailListPanel("resultPanel",
         exeResults, Arrays.asList("message"));
      // Fixed sizes for the list inside the dialog, with the master area (140) taller than the
      // detail area (80).
      resultPanel.setMasterContainerHeight(140);
      resultPanel.setDetailContainerHeight(80);
      resultPanel.setWidth(410);
      add(resultPanel);
   }
}
