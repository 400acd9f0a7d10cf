/*
 * Shows the agent version by reading the agentVersion property of the running SSMAgentApplication.
 */
package com.velvera.ssm.agent.web;

import org.apache.wicket.markup.html.WebPage;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.model.PropertyModel;

public class VersionPage extends WebPage {
    private static final long serialVersionUID = 1L;

    public VersionPage() {
        // The cast throws ClassCastException if the page runs under any other application class.
        SSMAgentApplication app = (SSMAgentApplication)getApplication();
        add(new Label("agentVersion", new PropertyModel<String>(app, "agentVersion")));
    }
}
