/*
 * Abstract base for an Ajax callback fired from document keydown events. renderHead installs one
 * global handler, nowKeyDownHandler, which passes each event to pressCtrl together with a function
 * that fires this behavior's callback. The server then reaches respond, which hands off to the
 * subclass's onKeyDown. Before the owning pane panel is removed, onBeforeRemovePanel tears the
 * handler down in the same Ajax response.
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

public abstract class KeyDownBehavior extends KeyBehavior {

    private static final long serialVersionUID = 1L;

    private static Logger logger = LoggerFactory.getLogger(KeyDownBehavior.class);

    @Override
    protected void respond(AjaxRequestTarget aTarget) {
        logger.debug("key down...{}", hashCode());

        onKeyDown(aTarget);
    }

    protected abstract void onKeyDown(AjaxRequestTarget aTarget);

    @Override
    public void renderHead(Component component, IHeaderResponse aResponse) {
        StringBuffer sb = new StringBuffer();
        sb.append("nowUseKey=true;");
        // Unbinding first replaces any jQuery keydown handler already on document, so repeated
        // renders don't stack handlers.
        sb.append("$(document).unbind(\'keydown\');");
        sb.append("nowKeyDownHandler = function(event)")
        .append("{")
        .append("pressCtrl(event, function()")
        .append("{").append(this.getCallbackScript()).append("})"
        + "};");
        sb.append("$(document).bind(\'keydown\',nowKeyDownHandler);");

        aResponse.render(OnLoadHeaderItem.forScript(sb.toString()));
    }

    @Override
    public void onAfterRemovePanel() {

    }

    @Override
    public void onBeforeRemovePanel() {

        logger.debug("unbind keydown...");

        Optional<AjaxRequestTarget> target =  RequestCycle.get().find(AjaxRequestTarget.class);

        if(target.isPresent()) {
            StringBuffer sb = new StringBuffer();
            // Clears every jQuery keydown handler on document and resets nowUseKey, a flag that
            // KeyUpBehavior's script also sets.
            sb.append("$(document).unbind('keydown');").append("\n");
            sb.append("nowKeyDownHandler = null;").append("\n");
            sb.append("nowUseKey = false;").append("\n");

            target.get().prependJavaScript(sb);
        }

    }

}
