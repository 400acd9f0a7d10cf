/*
 * Loads showBusy.js once per page under the id showBusy. It also prefixes an event handler with a
 * showBusy call listing pane ids; the event is onclick unless another one is given.
 */
package com.velvera.ssm.server.web.behavior;

import com.velvera.ssm.server.web.enums.PaneEnum;

import org.apache.wicket.Component;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.JavaScriptHeaderItem;
import org.apache.wicket.request.resource.PackageResourceReference;
import org.apache.wicket.request.resource.ResourceReference;

public class ShowBusyBehavior extends JSDecoratorBehavior {

    private static final long serialVersionUID = 1L;

    /**
     * Null when the behavior is constructed with a single null pane; getDecoratorScript then
     * passes an empty list.
     */
    private PaneEnum[] mContentEnums;

    public ShowBusyBehavior(String aEvent, PaneEnum... aContentEnums) {
        super(aEvent);
        this.mContentEnums = aContentEnums;
    }

    public ShowBusyBehavior(PaneEnum... aContentEnums){
        super("onclick");
        //a single null argument arrives as an array holding one null element
        if(aContentEnums.length == 1 && aContentEnums[0] == null)
          return;
        this.mContentEnums = aContentEnums;
    }

    @Override
    public void renderHead(Component c, IHeaderResponse aResponse) {
        ResourceReference res = new PackageResourceReference(this.getClass(), "showBusy.js");
        aResponse.render(JavaScriptHeaderItem.forReference(res, "showBusy"));
    }

    @Override
    protected String getDecoratorScript(String aSrcScript) {
        StringBuffer sb = new StringBuffer();
        if (mContentEnums != null) {
            for (PaneEnum cenum : mContentEnums) {
                if(sb.length() != 0) {
                    sb.append(",");
                }
                sb.append("'").append(cenum.getId()).append("'");
            }
        }
        // For panes with ids center and east and the handler doSave(), the result is
        // showBusy(['center','east']);doSave(); with no panes the result starts with
        // showBusy([]);.
        return "showBusy([" + sb.toString() + "]);" + aSrcScript;
    }

}
