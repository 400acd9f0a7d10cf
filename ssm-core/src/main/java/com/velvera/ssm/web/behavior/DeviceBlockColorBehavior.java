/*
 * Adds zebra striping to tables once the page DOM is ready. It writes a jQuery script that
 * searches inside the host component's element for every element with the configured class, and
 * adds the class "alt" to the even-indexed visible table rows within each one.
 */
package com.velvera.ssm.web.behavior;

import org.apache.wicket.Component;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.OnDomReadyHeaderItem;

public class DeviceBlockColorBehavior extends Behavior {
    private static final long serialVersionUID = 1L;

    /**
     * Default block class, used when the no-argument constructor is chosen.
     */
    private String className = "deviceBlock";

    public DeviceBlockColorBehavior() {
        super();
    }

    public DeviceBlockColorBehavior(String className) {
        this.className = className;
    }

    @Override
    public void renderHead(Component comp, IHeaderResponse response) {
        StringBuffer sb = new StringBuffer();
        String id = comp.getMarkupId();
        // A dot in the id would otherwise be read by jQuery as a class selector. The Java literal
        // yields a double backslash in the script, which JavaScript reads as one, so "a.b" reaches
        // jQuery as a\.b.
        if (id.contains(".")) {
            id = id.replace(".", "\\\\.");
        }
        sb.append("$(\"#").append(id).append(" .").append(className).append("\").each(function(index){");
        sb.append("$(this).find(\"tr:visible\").filter(\":even\").addClass(\"alt\");");
        sb.append("});");
        response.render(OnDomReadyHeaderItem.forScript(sb.toString()));
    }
}
