/*
 * Renders an admin form for viewing and changing one server address in a Wicket panel. The panel's
 * serverAddress field starts from ServerAddressUtil.fetchFullAddress() and is bound through a
 * PropertyModel to a required text field that HostaddressValidator checks. A valid Ajax submit
 * therefore leaves the entered value in that field before onSubmit passes it to
 * ServerAddressUtil.save. A submit redraws the form and pops a localized browser alert, while a
 * failed validation redraws only the feedback panel.
 */
package com.velvera.ssm.server.web.admin;

import com.velvera.ssm.common.net.config.ServerAddressUtil;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.PanePanel;
import com.velvera.ssm.server.web.behavior.FormModificationJSCheckBehavior;
import com.velvera.ssm.server.web.behavior.NewButtonStyle;
import com.velvera.ssm.server.web.comp.HostaddressValidator;
import com.velvera.ssm.server.web.enums.PaneEnum;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.form.AjaxButton;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.model.StringResourceModel;

public class ServerAddressBindingPanel extends PanePanel {
	private static final long serialVersionUID = 1L;

	/**
	 * Read once per panel instance; the PropertyModel reads and writes this field by its name, so
	 * renaming it breaks the binding.
	 */
	private String serverAddress = ServerAddressUtil.fetchFullAddress();

	public ServerAddressBindingPanel(String aId, ILayoutPage aLayout) {
		super(aId, aLayout, PaneEnum.MASTER);

		final Form<String> form = new Form<String>("form");
		add(form);
		form.add(new FormModificationJSCheckBehavior());
		
		TextField<String> serverAddressTextField = new TextField<>(
				"serverAddress", new PropertyModel<String>(this, "serverAddress"));
		serverAddressTextField.setRequired(true);
		serverAddressTextField.setLabel(new StringResourceModel(
				"name.serverAddress").setDefaultValue("Server Address"));
		serverAddressTextField.add(new HostaddressValidator());
		form.add(serverAddressTextField);

		// add feedback panel
		final FeedbackPanel feedbackPanel = new FeedbackPanel("feedback");
		// Needed so the Ajax target in onError can replace this panel in the page by its markup
		// id.
		feedbackPanel.setOutputMarkupId(true);
		form.add(feedbackPanel);

		AjaxButton submitButton = new AjaxButton("submit", form) {

			private static final long serialVersionUID = -5431042757682629835L;

			@Override
            protected void onSubmit(AjaxRequestTarget aTarget) {
				// Runs only after the required and HostaddressValidator checks pass; the boolean
				// from save picks which alert text follows.
				boolean result = ServerAddressUtil.save(serverAddress);
				aTarget.add(form);
				
				StringBuffer sb = new StringBuffer();

				// Builds a script such as alert("Update the server address successful."); where
				// the default text is used when no resource key is found.
				sb.append("alert(\"");
				sb.append(result ? getString("admin.ServerAddressBiniding.msg.save.success", null,
						"Update the server address successful.")
						: getString(
								"admin.ServerAddressBiniding.msg.save.fail", null,
								"Update the server address failed."));
				sb.append("\");");

				aTarget.appendJavaScript(sb.toString());
			}

			@Override
            protected void onError(AjaxRequestTarget aTarget) {

				// add feedbackpanel in target
				aTarget.add(feedbackPanel);
			}
		};
		form.add(submitButton);
		form.add(new NewButtonStyle(submitButton));
	}

	@Override
	protected void onBeforeRender() {
		add(new NewButtonStyle());
		super.onBeforeRender();
	}

	public String getServerAddress() {
		return serverAddress;
	}

	public void setServerAddress(String aAddress) {
		serverAddress = aAddress;
	}


	@Override
	public String getCaption() {
		return getLocalizer().getString("name.serverAddress", this, "Server Address");
	}

	@Override
	public PaneEnum[] getHiddenPane() {
		return new PaneEnum[] {PaneEnum.EAST, PaneEnum.DETAIL};
	}

}
