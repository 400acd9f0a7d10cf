/*
 * Renders the wizard step for the agent port: one required integer field plus a feedback panel for
 * its messages.
 */
package com.velvera.ssm.server.web.wizard.service.agent;

import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.validation.validator.RangeValidator;

public class SetupPortStepPanel extends Panel {
    private static final long serialVersionUID = 1L;

    public SetupPortStepPanel(String id) {
        super(id);
        
        TextField<Integer> agentPortField = new TextField<Integer>("port", Integer.class);
        agentPortField.setRequired(true);
        // The inclusive bounds 1 to 65535 cover every valid TCP/UDP port except 0, and non-numeric
        // text already fails the Integer conversion.
        agentPortField.add(new RangeValidator<Integer>(1, 65535));
        add(agentPortField);
        
        add(new FeedbackPanel("feedback"));
    }
}
