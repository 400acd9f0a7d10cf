/*
 * Builds the port entry form for the agentless wizard. It has a required integer field with the id
 * port, limited to 1 through 65535, and a feedback panel that shows its conversion, required and
 * range errors.
 */
package com.velvera.ssm.server.web.wizard.service.agentless;

import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.validation.validator.RangeValidator;

/**
 * Panel to set the service port argument.
 *
 */
public class ServiceArgStepPanel extends Panel
{
    private static final long serialVersionUID = 1L;

    public ServiceArgStepPanel(final String id)
    {
        super(id);

        TextField<Integer> portField = new TextField<Integer>("port", Integer.class);

        portField.setRequired(true);
        portField.add(new RangeValidator<Integer>(1, 65535));
        add(portField);

        add(new FeedbackPanel("feedback"));
    }
}
