/*
 * Loads autoscroll.js and, on each page load, either calls autoscroll on the component's markup id
 * or scrolls it to a fixed offset through scrollTo, depending on getPosition.
 */
package com.velvera.ssm.server.web.behavior;

import org.apache.wicket.Component;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.JavaScriptHeaderItem;
import org.apache.wicket.markup.head.OnLoadHeaderItem;
import org.apache.wicket.request.resource.PackageResourceReference;

/**
 * 
 * <pre>
 * label.add(new AutoScrollBehavior() { 
 *     protected int getPosition() { return -1; } // -1 => autoscroll
 * });
 * </pre>
 * 
 *
 */
public class AutoScrollBehavior extends Behavior {
    private static final long serialVersionUID = 1L;
    private static PackageResourceReference RES = new PackageResourceReference(
            AutoScrollBehavior.class, "autoscroll.js");

    @Override
    public void renderHead(Component aComponent, IHeaderResponse aResponse) {
        aResponse.render(JavaScriptHeaderItem.forReference(RES, "autoscrol"));
        
        // Any negative position selects autoscroll; getPosition returning 120 instead renders
        // scrollTo('<id>',120).
        if (getPosition() < 0 ) {
            aResponse.render(OnLoadHeaderItem.forScript("autoscroll('" + aComponent.getMarkupId() + "')"));
            
        } else {
            aResponse.render(OnLoadHeaderItem.forScript("scrollTo('" + aComponent.getMarkupId() + "'," + getPosition() + ")"));
        }
    }
    
    /**
     * The default is -1, so without an override autoscroll is used.
     */
    protected int getPosition() {
        return -1;
    }
}
