/*
 * Provides one shared, context-relative reference to the jQuery layout script and declares jQuery
 * UI as its dependency, so Wicket puts that script in the page head first.
 */
package com.velvera.ssm.agent.web.javascript;

import com.velvera.ssm.web.javascript.JQueryUIResourceReference;

import java.util.List;

import org.apache.wicket.markup.head.HeaderItem;
import org.apache.wicket.markup.head.JavaScriptHeaderItem;
import org.apache.wicket.request.resource.ContextRelativeResourceReference;

public class AgentJavascriptResourceReference extends ContextRelativeResourceReference {

    private static final long serialVersionUID = 1L;
    public static final String SCRIPT = "js/jquery.layout-latest.js";
    private static AgentJavascriptResourceReference instance = new AgentJavascriptResourceReference();

    private AgentJavascriptResourceReference() {
        super(SCRIPT);
    }
    
    @Override
    public List<HeaderItem> getDependencies() {
        List<HeaderItem> result = super.getDependencies();
        // Adds to the list from the parent instead of replacing it, so any dependencies the base
        // class declares are kept.
        result.add(JavaScriptHeaderItem.forReference(JQueryUIResourceReference.get()));        
        return result;
    }
    
    public static AgentJavascriptResourceReference get() {
        return instance;
    }
}
