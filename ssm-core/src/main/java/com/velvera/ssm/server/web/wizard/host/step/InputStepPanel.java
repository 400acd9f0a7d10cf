/*
 * Builds the wizard step that collects connection settings for one discovery type: port, BMC
 * account, Redfish, NM and hostname options. The components have no models of their own, so their
 * ids act as property paths into the model they inherit from the wizard. The discovery class
 * passed in decides which rows are shown. Through a form validator added to the wizard step, it
 * also decides when the BMC account becomes mandatory. A description label is then picked from
 * message resources by the type's full name.
 */
package com.velvera.ssm.server.web.wizard.host.step;

import com.velvera.ssm.server.web.behavior.PreventSavePasswordBehavior;
import com.velvera.ssm.server.web.comp.Tooltip;
import com.velvera.ssm.tool.genconfig.IDiscovery;
import com.velvera.ssm.tool.genconfig.type.agent.AgentDiscovery;
import com.velvera.ssm.tool.genconfig.type.agentless.AgentlessDiscovery;
import com.velvera.ssm.tool.genconfig.type.ipmi.IpmiDiscovery;
import com.velvera.ssm.tool.genconfig.util.TypeUtil;

import org.apache.commons.lang3.StringUtils;
import org.apache.wicket.extensions.wizard.dynamic.DynamicWizardStep;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.CheckBox;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.FormComponent;
import org.apache.wicket.markup.html.form.PasswordTextField;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.markup.html.form.validation.AbstractFormValidator;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.validation.validator.RangeValidator;
import org.apache.wicket.validation.validator.StringValidator;

public class InputStepPanel extends Panel {
	private static final long serialVersionUID = 1L;

	/**
	 * Discovery class chosen earlier in the wizard; getDiscoveryTypeFullName reads it when the
	 * description key is built.
	 */
	private Class<? extends IDiscovery> type;

	public InputStepPanel(String id,
			DynamicWizardStep wizardStep,
			Class<? extends IDiscovery> type) {
		super(id);
		this.type = type;

		WebMarkupContainer portTR = new WebMarkupContainer("portTR");
		TextField<Integer> port = new TextField<Integer>("hostDiscoveryObj.port");
		// The port must be a valid TCP port number from 1 to 65535, so input such as 0 or 70000
		// fails field validation.
		port.add(new RangeValidator<Integer>(1, 65535));
		port.setMarkupId("port");
		port.setOutputMarkupId(true);
		portTR.add(port);

		CheckBox redfishRequiredCheck = new CheckBox("hostDiscoveryObj.redfishRequired");
		redfishRequiredCheck.setMarkupId("redfishRequired");
		redfishRequiredCheck.setOutputMarkupId(true);
		WebMarkupContainer redfishRequiredDIV = new WebMarkupContainer("redfishRequiredDIV");
		redfishRequiredDIV.add(redfishRequiredCheck);	
		// The Redfish box sits inside the port row, so hiding portTR also hides it, whatever
		// redfishRequiredDIV's own flag says.
		portTR.add(redfishRequiredDIV);

		// ipmi bmc/sal account
		WebMarkupContainer ipmiIdTR = new WebMarkupContainer("idTR");
		ipmiIdTR.setMarkupId("ipmiIdTR");
		ipmiIdTR.setOutputMarkupId(true);
		TextField<String> ipmiId = new TextField("hostDiscoveryObj.bmcId");
		// The BMC id and password are each capped at 32 characters.
		ipmiId.add(StringValidator.maximumLength(32));
		ipmiIdTR.add(ipmiId);

		WebMarkupContainer ipmiPwdTR = new WebMarkupContainer("pwdTR");
		ipmiPwdTR.setMarkupId("ipmiPwdTR");
		ipmiPwdTR.setOutputMarkupId(true);
		PasswordTextField ipmiPwd = new PasswordTextField("hostDiscoveryObj.bmcPwd");
		ipmiPwd.add(StringValidator.maximumLength(32));
		ipmiPwd.add(new PreventSavePasswordBehavior());
		// Keeps the typed password in the field when the step renders again, for example after
		// another field fails validation.
		ipmiPwd.setResetPassword(false);
		// The field itself is optional; the form validator below decides per discovery type
		// whether it must be filled.
		ipmiPwd.setRequired(false);
		ipmiPwdTR.add(ipmiPwd);

		CheckBox nmRequired = new CheckBox("hostDiscoveryObj.nmRequired");
		nmRequired.setMarkupId("nmRequired").setOutputMarkupId(true);
		// The NM check box lives in the id row, so it is hidden whenever that row is hidden.
		ipmiIdTR.add(nmRequired);

		// Checks raw request input rather than model values, because form validators run before
		// models are updated, and the rule spans several fields.
		wizardStep.add(new AbstractFormValidator() {
			private static final long serialVersionUID = 1L;

			@Override
			public void validate(Form<?> aForm) {
				// ipmi: required bmc/sal account
				if (type == IpmiDiscovery.class) {
					if (StringUtils.isEmpty(ipmiId.getInput())) {
						error(ipmiId, "Required");
					}
					if (StringUtils.isEmpty(ipmiPwd.getInput())) {
						error(ipmiPwd, "Required");
					}
				}

				// agent with redfish checked: required bmc/sal account
				if (type == AgentDiscovery.class) {
					// A checked box posts "on" or "true" and an unchecked one posts nothing, which
					// gives null here and skips the account check.
					String ipmiCheck = redfishRequiredCheck.getInput();

					if (ipmiCheck != null 
							&& (ipmiCheck.equalsIgnoreCase("on") || ipmiCheck.equalsIgnoreCase("true"))) {
						if (StringUtils.isEmpty(ipmiId.getInput())) {
							error(ipmiId, "Required");
						}
						if (StringUtils.isEmpty(ipmiPwd.getInput())) {
							error(ipmiPwd, "Required");
						}
					}
				}
			}

			@Override
			public FormComponent<?>[] getDependentFormComponents() {
				return null;
			}
		});

		add(portTR);
		add(ipmiIdTR);
		add(ipmiPwdTR);

		// clear NM controller
		WebMarkupContainer nmClearTR = new WebMarkupContainer("nmClearTR");
		CheckBox nmClear = new CheckBox("hostDiscoveryObj.nmClear");
		nmClear.setMarkupId("clearNM");
		nmClear.setOutputMarkupId(true);
		nmClearTR.setMarkupId("nmClear");
		nmClearTR.setOutputMarkupId(true);
		nmClearTR.add(nmClear);
		add(nmClearTR);

		// prefer hostname
		CheckBox preferHostnameCheck = new CheckBox("hostDiscoveryObj.preferHostname");
		preferHostnameCheck.setMarkupId("preferHostname");
		preferHostnameCheck.setOutputMarkupId(true);
		add(preferHostnameCheck);
		Tooltip toolTip = new Tooltip("info", "wizard.host.HostDiscoveryWizard.wizard.discovery.type1.preferHostname.info");
		toolTip.setMinWidth(300);
		add(toolTip);

		// row visibility depends on the discovery type
		if (type == AgentlessDiscovery.class) {
			portTR.setVisible(false);
			ipmiIdTR.setVisible(false);
			ipmiPwdTR.setVisible(false);
			redfishRequiredDIV.setVisible(false);
			nmClearTR.setVisible(false);
		}
		
		if (type == AgentDiscovery.class) {
			portTR.setVisible(true);
		}
		
		if (type == IpmiDiscovery.class) {
			portTR.setVisible(false);
			redfishRequiredDIV.setVisible(false);
		}

		add(new FeedbackPanel("feedback"));

		// The key ends in the type's full name, or in "Unknown" when the class cannot be
		// instantiated.
		Label desc = new Label("desc", new StringResourceModel("wizard.host.HostDiscoveryWizard.message.InputStep.desc." + getDiscoveryTypeFullName()));
		add(desc);
	}

	private String getDiscoveryTypeFullName() {
		try {
			// Needs an accessible no-argument constructor; a throwaway instance is made only so
			// TypeUtil can report its name.
			return TypeUtil.getDiscoveryFullName(type.newInstance());
		} catch (InstantiationException | IllegalAccessException e) {
			return "Unknown";
		}
	}
}
