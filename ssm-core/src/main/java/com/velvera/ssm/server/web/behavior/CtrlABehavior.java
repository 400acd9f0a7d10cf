/*
 * Wires Ctrl+A on the whole document to a server callback. renderHead installs a global keydown
 * handler that passes the behavior's callback script to addAllClassSelected. The resulting request
 * reaches respond and then the subclass's onCtrlA. onBeforeRemovePanel unbinds the handler when
 * the panel is removed during an Ajax request.
 */
package com.velvera.ssm.server.web.behavior;

import java.util.Optional;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.OnLoadHeaderItem;
import org.apache.wicket.request.cycle.RequestCycle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** 說明 : 使用注意事項
 *  監聽 Ctrl+A 是否被壓下，若有則會執行 onCtrlA(...)
 *  在 Component 加入此 Behavior 後，組件移除時 document 上的 Ctrl+A 綁定仍在，
 *  所以在 onBeforeRemovePanel 中呼叫
 *  $(document).unbind2('keydown','Ctrl+a', nowCrtAKeyDown);
 *  來解除綁定
 *
 */
public abstract class CtrlABehavior extends KeyBehavior {
    private static final long serialVersionUID = 1L;
    private static Logger logger = LoggerFactory.getLogger(CtrlABehavior.class);

    @Override
    protected void onBind() {
        super.onBind();
    }

    @Override
    protected void respond(AjaxRequestTarget aTarget) {
        logger.debug("ctrl + a...");
        onCtrlA(aTarget);
    }

    protected abstract void onCtrlA(AjaxRequestTarget aTarget);

    @Override
    public void renderHead(Component component, IHeaderResponse aResponse) {
        StringBuffer sb = new StringBuffer();
        sb.append("nowCrtAKeyDown = function(event){");
        sb.append(" addAllClassSelected(event, function(){").append(getCallbackScript()).append("}); ");
        // Returning false from a jQuery handler cancels the browser's default Ctrl+A selection and
        // stops the event from propagating.
        sb.append("return false;};");
        // The handler is kept in the global nowCrtAKeyDown so onBeforeRemovePanel can unbind the
        // same function later.
        sb.append("$(document).bind('keydown','Ctrl+a',nowCrtAKeyDown);");
        sb.append("$(document).bind('keyup','Ctrl+a',function(event){ isCrtA = false; });");

        aResponse.render(OnLoadHeaderItem.forScript(sb.toString()));
    }

    @Override
    public void onAfterRemovePanel() {
    }

    @Override
    public void onBeforeRemovePanel() {
        // Without an Ajax target there is no response to carry script, so the document binding is
        // left in place.
        Optional<AjaxRequestTarget> target = RequestCycle.get().find(AjaxRequestTarget.class);
        if (target.isPresent()) {
            StringBuffer sb = new StringBuffer();
            sb.append("$(document).unbind2('keydown','Ctrl+a', nowCrtAKeyDown);").append("\n");
            sb.append("nowCrtAKeyDown = null;");
            target.get().prependJavaScript(sb);
        }
    }

}
