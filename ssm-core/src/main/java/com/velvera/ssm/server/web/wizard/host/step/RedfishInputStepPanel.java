/*
 * Builds the input form for a discovery step that collects BMC credentials and options. It shows a
 * required BMC ID and BMC password, each at most 32 characters, check boxes for nmRequired,
 * nmClear and preferHostname, a tooltip and a feedback panel. None of the fields gets a model of
 * its own, so their dotted ids act as property paths into a model inherited from an enclosing
 * component. A description label picks its resource key from the full name of the discovery type.
 */
package com.velvera.ssm.server.web.wizard.host.step;

import com.velvera.ssm.server.web.behavior.PreventSavePasswordBehavior;
import com.velvera.ssm.server.web.comp.Tooltip;
import com.velvera.ssm.tool.genconfig.IDiscovery;
import com.velvera.ssm.tool.genconfig.util.TypeUtil;

import org.apache.wicket.extensions.wizard.dynamic.DynamicWizardStep;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.CheckBox;
import org.apache.wicket.markup.html.form.PasswordTextField;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.validation.validator.StringValidator;

public class RedfishInputStepPanel extends Panel {

	private static final long serialVersionUID = 1L;

	/**
	 * Discovery class kept so getDiscoveryTypeFullName can instantiate it while the description
	 * label is built.
	 */
	private Class<? extends IDiscovery> type;

	public RedfishInputStepPanel(final String id, DynamicWizardStep wizardStep,
			Class<? extends IDiscovery> type) {
		super(id);
		// Must be assigned before the description label is created at the end of the constructor,
		// because that label's key reads this field.
		this.type = type;

		WebMarkupContainer idTR = new WebMarkupContainer("idTR");
		idTR.setOutputMarkupId(true);
		TextField<String> ipmiId = new TextField("hostDiscoveryObj.bmcId");
		ipmiId.add(StringValidator.maximumLength(32));
		ipmiId.setRequired(true);
		ipmiId.setLabel(new StringResourceModel("hostDiscoveryObj.bmcId", this).setDefaultValue("BMC ID"));
		idTR.add(ipmiId);

		WebMarkupContainer pwdTR = new WebMarkupContainer("pwdTR");
		pwdTR.setOutputMarkupId(true);
		PasswordTextField ipmiPwd = new PasswordTextField("hostDiscoveryObj.bmcPwd");
		ipmiPwd.add(StringValidator.maximumLength(32));
		ipmiPwd.add(new PreventSavePasswordBehavior());
		// Keeps the bound password value when the field is rendered again, rather than clearing
		// it.
		ipmiPwd.setResetPassword(false);
		ipmiPwd.setRequired(true);
		ipmiPwd.setLabel(new StringResourceModel("hostDiscoveryObj.bmcPwd", this).setDefaultValue("BMC Password"));
		pwdTR.add(ipmiPwd);

		CheckBox nmRequired = new CheckBox("hostDiscoveryObj.nmRequired");
		// Gives the check box a fixed id in place of a generated one. The box sits in the ID row.
		nmRequired.setMarkupId("nmRequired").setOutputMarkupId(true);
		idTR.add(nmRequired);

		add(idTR);
		add(pwdTR);
		
		WebMarkupContainer nmClearTR = new WebMarkupContainer("nmClearTR");
		CheckBox nmClear = new CheckBox("hostDiscoveryObj.nmClear");
		// The check box is "clearNM" and its row is "nmClear", so the two elements never share an
		// id.
		nmClear.setMarkupId("clearNM");
		nmClear.setOutputMarkupId(true);
		nmClearTR.setMarkupId("nmClear");
		nmClearTR.setOutputMarkupId(true);
		nmClearTR.add(nmClear);
		add(nmClearTR);

		CheckBox preferHostnameCheck = new CheckBox("hostDiscoveryObj.preferHostname");
		preferHostnameCheck.setMarkupId("preferHostname");
		preferHostnameCheck.setOutputMarkupId(true);
		add(preferHostnameCheck);

		Tooltip toolTip = new Tooltip("info",
				"wizard.host.HostDiscoveryWizard.wizard.discovery.type1.preferHostname.info");
		toolTip.setMinWidth(300);
		add(toolTip);

		add(new FeedbackPanel("feedback"));

		// Key example: the type's full name is appended to "...InputStep.desc.", and the suffix is
		// "Unknown" when the type cannot be instantiated.
		Label desc = new Label("desc", new StringResourceModel(
				"wizard.host.HostDiscoveryWizard.message.InputStep.desc." + getDiscoveryTypeFullName()));
		add(desc);
	}

	private String getDiscoveryTypeFullName() {
		try {
			// Builds a throwaway instance only to look up its name, so the type needs an
			// accessible no-argument constructor.
			return TypeUtil.getDiscoveryFullName(type.newInstance());

		} catch (InstantiationException | IllegalAccessException e) {
			return "Unknown";
		}
	}
}
