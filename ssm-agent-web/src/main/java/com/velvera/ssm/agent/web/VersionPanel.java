/*
 * Shows the "agentVersion" entry of the given map as a Wicket label, and shows an empty string
 * when the key is missing or maps to null.
 */
package com.velvera.ssm.agent.web;

import java.util.Map;

import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.panel.Panel;

public class VersionPanel extends Panel {
    private static final long serialVersionUID = 1L;
    private static final String AGENT_VERSION = "agentVersion";

    public VersionPanel(String id, final Map<String, Object> map) {
        super(id);
        add(new Label(AGENT_VERSION, map.get(AGENT_VERSION) == null ? "" : map.get(AGENT_VERSION).toString()));
    }

}
