/*
 * Wicket page, instantiable only by ADMIN or USER roles, that extends the agent tab base page and
 * shows a RaidPanel built from the page parameters.
 */
package com.velvera.ssm.agent.web;

import com.velvera.ssm.web.RaidPanel;

import org.apache.wicket.authroles.authorization.strategies.role.annotations.AuthorizeInstantiation;
import org.apache.wicket.request.mapper.parameter.PageParameters;

@AuthorizeInstantiation({"ADMIN", "USER"})
public class RaidPage extends AgentTabBasePage {

	private static final long serialVersionUID = 1L;

	public RaidPage(PageParameters params) {
		super(params);
		// Wicket needs the id "raidPanel" to match a wicket:id in this page's markup.
		RaidPanel panel = new RaidPanel("raidPanel", params);
		add(panel);

	}
}
