/*
 * Hooks the component into a client-side resize handler scoped to its pane. renderHead loads
 * ResizeBlockBehavior.js, then on load calls $.resizeHandler with a JSON object built from the
 * component's markup id, its pane's name and an optional offset.
 */
package com.velvera.ssm.server.web.behavior;

import com.velvera.ssm.common.json.JsonUtil;
import com.velvera.ssm.server.web.PanePanel;
import com.velvera.ssm.server.web.enums.PaneEnum;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.wicket.Component;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.JavaScriptHeaderItem;
import org.apache.wicket.markup.head.OnLoadHeaderItem;
import org.apache.wicket.request.resource.PackageResourceReference;

/**
 * Registers a client-side resize handler for the component inside its pane,
 * with an optional offset.
 */
public class ResizeBlockBehavior extends Behavior{

    private int offset = 0;

    public ResizeBlockBehavior(){}

    public ResizeBlockBehavior(int aOffset){
        offset = aOffset;
    }

    @Override
    public void renderHead(Component aComponent, IHeaderResponse aResponse) {
        StringBuffer sb = new StringBuffer();
        // The component must sit inside a PanePanel, because findParent returns null otherwise and
        // the next line would fail.
        PanePanel panePanel =  aComponent.findParent(PanePanel.class);
        PaneEnum pane = panePanel.getPaneEnum();
        Map<String, Object> map = new HashMap<String,Object>();
        map.put("id", "#" + aComponent.getMarkupId());
        // Locale.ENGLISH keeps the lower-casing independent of the server's default locale.
        map.put("paneName", pane.toString().toLowerCase(Locale.ENGLISH));
        // Zero or negative offsets are left out: new ResizeBlockBehavior(20) sends offset 20,
        // while the default constructor sends only id and paneName.
        if(offset > 0){
            map.put("offset", offset);
        }

        aResponse.render(JavaScriptHeaderItem.forReference(new PackageResourceReference(ResizeBlockBehavior.class, "ResizeBlockBehavior.js")));
        sb.append("$.resizeHandler(").append(JsonUtil.toJson(map)).append(")");
        aResponse.render(OnLoadHeaderItem.forScript(sb.toString()));
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int aOffset) {
        this.offset = aOffset;
    }

}
