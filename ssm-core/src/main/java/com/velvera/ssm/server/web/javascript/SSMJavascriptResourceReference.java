/*
 * Singleton reference to a layout script served from the web application context, found by a
 * context-relative path rather than from the classpath. get() returns the one shared instance, and
 * getDependencies makes every use of the script also pull in jQuery UI.
 */
package com.velvera.ssm.server.web.javascript;

import com.velvera.ssm.web.javascript.JQueryUIResourceReference;

import java.util.List;

import org.apache.wicket.markup.head.HeaderItem;
import org.apache.wicket.markup.head.JavaScriptHeaderItem;
import org.apache.wicket.request.resource.ContextRelativeResourceReference;

public class SSMJavascriptResourceReference extends ContextRelativeResourceReference
{
    private static final long serialVersionUID = 1L;
    public static final String SCRIPT = "js/jquery.layout-latest.js";
    private static SSMJavascriptResourceReference instance = new SSMJavascriptResourceReference();

    private SSMJavascriptResourceReference()
    {
        super(SCRIPT);
    }

    /**
     * Adds jQuery UI to the base dependencies, so Wicket renders it before the layout script in
     * any page that uses this reference.
     */
    @Override
    public List<HeaderItem> getDependencies()
    {
        List<HeaderItem> result = super.getDependencies();

        result.add(JavaScriptHeaderItem.forReference(JQueryUIResourceReference.get()));
        return result;
    }

    public static SSMJavascriptResourceReference get()
    {
        return instance;
    }
}
