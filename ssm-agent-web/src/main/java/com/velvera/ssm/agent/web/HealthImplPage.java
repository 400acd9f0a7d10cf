/*
 * Shows the health path in use in the "healthImpl" label: IPMI via KCS with its address when KCS
 * is ready, otherwise TMHealth2.
 */
package com.velvera.ssm.agent.web;

import com.velvera.ssm.ipmi.IpmiUtil;

import org.apache.wicket.markup.html.WebPage;
import org.apache.wicket.markup.html.basic.Label;

public class HealthImplPage extends WebPage {
	private static final long serialVersionUID = 1L;

	public HealthImplPage() {
		String healthImpl = IpmiUtil.getKcsReadyConfig() ? "IPMI via KCS (" + IpmiUtil.getIPMIAddress() + ")" : "TMHealth2";
		add(new Label("healthImpl", healthImpl));
	}
}
