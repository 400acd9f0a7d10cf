/*
 * Shows the final wizard page after generation: a message built from the number of hosts, and a
 * master/detail list of the execution results gathered by the collector. The settings chosen in
 * earlier steps are written to the debug log when the panel is built.
 */
package com.velvera.ssm.server.web.wizard.host.step;

import com.velvera.ssm.common.exec.IExecResult;
import com.velvera.ssm.common.exec.IExecResultCollector;
import com.velvera.ssm.server.web.wizard.DiscoveryResultMasterDetailListPanel;
import com.velvera.ssm.server.web.wizard.host.HostDiscoveryObj;
import com.velvera.ssm.server.web.wizard.host.HostObj;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.LoadableDetachableModel;
import org.apache.wicket.model.StringResourceModel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LastStepPanel extends Panel {
	private static final long serialVersionUID 	= 1L;
	private static Logger logger 				= LoggerFactory.getLogger(LastStepPanel.class);

	private HostDiscoveryObj mHostDiscoveryObj;

	public LastStepPanel(String id, HostDiscoveryObj aHostDiscoveryObj, IExecResultCollector aCollector) {
		super(id);

		mHostDiscoveryObj = aHostDiscoveryObj;

		// The guard avoids looping over the host list when debug logging is off.
		if (logger.isDebugEnabled()) {
			for (HostObj host : mHostDiscoveryObj.getHostList()) {
				logger.debug("checked host:hostName={}", host.getHostName());
			}
			logger.debug("check_interval={}", mHostDiscoveryObj.getCheckInterval());
			logger.debug("retry_interval={}", mHostDiscoveryObj.getRetryInterval());
			logger.debug("max_check_attempts={}", mHostDiscoveryObj.getMaxCheckAttempts());
			logger.debug("derated_dc_power={}", mHostDiscoveryObj.getNmDeratedDCPower());
			logger.debug("derated_ac_power={}", mHostDiscoveryObj.getNmDeratedACPower());
		}

		// The text is loaded at render and dropped on detach, so the host count is the list size
		// at render time, not at construction.
		Label resultLabel = new Label("result", new LoadableDetachableModel<String>() {
			private static final long serialVersionUID = 1L;

			@Override
			protected String load() {
				return new StringResourceModel("wizard.host.HostDiscoveryWizard.wizard.generation.message", this)
						.setParameters(mHostDiscoveryObj.getHostList().size())
						.getString();
			}
		});
		add(resultLabel);

		// A null collector yields an empty list, so the result panel shows no entries instead of
		// failing.
		List<IExecResult> exeResults = (aCollector == null ? new ArrayList<>() : aCollector.getResults());

		DiscoveryResultMasterDetailListPanel resultPanel = new DiscoveryResultMasterDetailListPanel(
				"resultPanel", exeResults, Arrays.asList("message"));
		resultPanel.setMasterContainerHeight(145);
		resultPanel.setDetailContainerHeight(75);
		resultPanel.setDetailContainerWidth(400);
		resultPanel.setWidth(410);
		add(resultPanel);
	}
}
