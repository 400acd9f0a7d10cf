/*
 * Builds the input panel for an agentless host discovery step. The panel holds a description
 * label, an ID field and a password field each capped at 32 characters, two checkboxes with fixed
 * markup ids, a tooltip and a feedback panel. It also registers a form validator on the given
 * wizard step. That validator reads the raw CDU checkbox input and marks the ID and password as
 * required only when that box is submitted checked, so both fields stay optional otherwise.
 */
package com.velvera.ssm.server.web.wizard.host.step;

import com.google.common.base.Strings;
import com.velvera.ssm.server.web.behavior.PreventSavePasswordBehavior;
import com.velvera.ssm.server.web.comp.Tooltip;

import org.apache.wicket.extensions.wizard.dynamic.DynamicWizardStep;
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
import org.apache.wicket.validation.validator.StringValidator;

public class AgentlessInputStepPanel extends Panel {
	private static final long serialVersionUID = 1L;
    
    /**
     * Fallback text for the description label, used when the resource key below has no localized
     * value.
     */
    private static final String INPUT_PANEL_DESCIPTION = "If you click the Detect CDU check box to check if the CDU is present, you are required to enter an ID and a password for an authentication check. If your " +
            "ID or password is incorrect, the connection will not be verified, and the host will not be added to SSM.";
    
    private static final String DESC_ID_STRING = "desc";
    private static final String DESC_I18N_KEY = "wizard.host.HostDiscoveryWizard.message.InputStep.desc.agent_less_host";
    
    private static final String ID = "hostDiscoveryObj.id";
    private static final String PWD = "hostDiscoveryObj.pwd";
    /**
     * One limit shared by the ID and password fields.
     */
    private static final int MAX_LENGTH = 32;

    private static final String CDU_ID = "hostDiscoveryObj.cduRequired";
    private static final String CDU_IS_CHECKED_ID = "cduRequired";
    private static final String PREFER_HOST_NAME_ID = "hostDiscoveryObj.preferHostname";
    private static final String PREFER_HOST_NAME_IS_CHECKED_ID = "preferHostname";
    /**
     * Raw submitted values that the validator treats as a checked CDU box; any other value, or no
     * value, counts as unchecked.
     */
    private static final String ON_STRING = "on";
    private static final String TRUE_STRING = "true";
    
    /**
     * Passed to error() for both the ID and password fields.
     */
    private static final String REQUIRED_STRING = "Required";
    
    private static final String TOOL_TIP_ID = "info";
    private static final String TOOL_TIP_KEY = "wizard.host.HostDiscoveryWizard.wizard.discovery.type1.preferHostname.info";
    
    private static final int TOOL_TIP_WIDTH = 300;

	public AgentlessInputStepPanel(String id, DynamicWizardStep wizardStep) {
		super(id);
		
        
		final Label descriptionLabel = new Label(DESC_ID_STRING, new StringResourceModel(DESC_I18N_KEY).setDefaultValue(INPUT_PANEL_DESCIPTION));
        
        final TextField<String> idField = new TextField<String>(ID);
        idField.add(StringValidator.maximumLength(MAX_LENGTH));
        
        final PasswordTextField pwdField = new PasswordTextField(PWD);
        pwdField.add(StringValidator.maximumLength(MAX_LENGTH));
        pwdField.add(new PreventSavePasswordBehavior());
        // The password is optional at field level; only the validator below makes it required, and
        // only when CDU detection is checked.
        pwdField.setRequired(false);
        // Keeps the typed password in the field when the page re-renders, for example after a
        // validation error, instead of clearing it.
        pwdField.setResetPassword(false);
        
        
        final CheckBox isDetectCdu = new CheckBox(CDU_ID);
        // A fixed markup id that is written to the page, so the markup can refer to this checkbox
        // as "cduRequired".
        isDetectCdu.setMarkupId(CDU_IS_CHECKED_ID).setOutputMarkupId(true);
        
        final CheckBox preferHostnameCheck = new CheckBox(PREFER_HOST_NAME_ID);
        preferHostnameCheck.setMarkupId(PREFER_HOST_NAME_IS_CHECKED_ID);
        preferHostnameCheck.setOutputMarkupId(true);
        
        final Tooltip toolTip = new Tooltip(TOOL_TIP_ID, TOOL_TIP_KEY);
        toolTip.setMinWidth(TOOL_TIP_WIDTH);
        
        // ID and password become required once CDU detection is checked
        wizardStep.add(new AbstractFormValidator() {
            private static final long serialVersionUID = 1L;

            @Override
            public FormComponent<?>[] getDependentFormComponents() {
               // With no dependent components, no invalid field can cause Wicket to skip this
               // validator.
               FormComponent[] array = {};
               return array;
            }

            @Override
            public void validate(Form<?> form) {
	            // Uses the raw request value, because form validators run before the checkbox
	            // model is updated.
	            final String cduCheck = isDetectCdu.getInput();
	            
	            if ((null != cduCheck)
	                    && ( cduCheck.equalsIgnoreCase(ON_STRING) 
	                        || cduCheck.equalsIgnoreCase(TRUE_STRING))) {
	                // Only null or empty input fails, so an ID of spaces passes this check.
	                if (Strings.isNullOrEmpty(idField.getInput())) {
	                    error(idField, REQUIRED_STRING);
	                } 
	                if (Strings.isNullOrEmpty(pwdField.getInput())) {
	                    error(pwdField, REQUIRED_STRING);
	                }
	            }
	        }
        });
        
        
        // Adds the label, fields, checkboxes and tooltip to the panel, so each one renders from
        // the panel's markup.
        add(descriptionLabel, idField, pwdField, isDetectCdu, preferHostnameCheck, toolTip);
		add(new FeedbackPanel("feedback"));
	}
}
