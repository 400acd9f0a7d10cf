/*
 * Renders the wizard step that collects a command name, optional arguments and a timeout, each as
 * a text field, with a feedback panel that shows their validation messages.
 */
package com.velvera.ssm.server.web.wizard.service.agent;

import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.validation.validator.RangeValidator;
import org.apache.wicket.validation.validator.StringValidator;

public class ExecutableStepPanel extends Panel {
    private static final long serialVersionUID = 1L;

    public ExecutableStepPanel(String id) {
        super(id);
        
        TextField<String> cmdNameField = new TextField<String>("cmdName");
        cmdNameField.setRequired(true);
        cmdNameField.add(StringValidator.maximumLength(255));
        // The label comes from the resource key or defaults to Command, and it names the field in
        // required and length messages.
        cmdNameField.setLabel(new StringResourceModel("wizard.service.executable.cmdName", this).setDefaultValue("Command"));
        add(cmdNameField);
        
        TextField<String> cmdArgField = new TextField<String>("cmdArg");
        // Arguments are optional and have no validator.
        add(cmdArgField);
                
        TextField<Integer> cmdTimeoutField = new TextField<Integer>("cmdTimeout", Integer.class);
        cmdTimeoutField.setRequired(true);
        // Because the field is typed as Integer, non-numeric text fails conversion before this
        // check runs. The inclusive range runs from 1 second to 86400 seconds, which is 24 × 3600,
        // or 24 hours.
        cmdTimeoutField.add(new RangeValidator<Integer>(1, 86400));
        cmdTimeoutField.setLabel(new StringResourceModel("wizard.service.executable.cmdTimeout", this).setDefaultValue("Timeout (seconds)"));
        add(cmdTimeoutField);
        
        add(new FeedbackPanel("feedback"));
    }
}
