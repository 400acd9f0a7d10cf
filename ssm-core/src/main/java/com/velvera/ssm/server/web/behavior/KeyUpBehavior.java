/*
 * Handles keyup the way the keydown behavior handles keydown. renderHead replaces any document
 * keyup handler with nowKeyUpHandler, which passes each event to releaseCtrl together with a
 * function that fires the Ajax callback. respond then logs and hands off to the subclass's
 * onKeyUp. During an Ajax request, onBeforeRemovePanel prepends script that unbinds keyup, nulls
 * the handler and sets nowUseKey to false.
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

public abstract class KeyUpBehavior extends KeyBehavior {

    private static final long serialVersionUID = 1L;

    private static Logger logger = LoggerFactory.getLogger(KeyUpBehavior.class);

    @Override
    protected void respond(AjaxRequestTarget aTarget) {
        logger.debug("key up... {}", this.hashCode());
        onKeyUp(aTarget);
    }

    protected abstract void onKeyUp(AjaxRequestTarget aTarget);

    @Override
    public void renderHead(Component component, IHeaderResponse aResponse) {
        StringBuffer sb = new StringBuffer();
        // The shared nowUseKey flag is set again on each render, even after KeyDownBehavior's
        // cleanup has cleared it.
        sb.append("nowUseKey=true;");
        sb.append("$(document).unbind(\'keyup\');");
        sb.append("nowKeyUpHandler = function(event){releaseCtrl(event, function(){")
          .append(this.getCallbackScript())
          .append("})};");

        sb.append("$(document).bind(\'keyup\',nowKeyUpHandler);");
        aResponse.render(OnLoadHeaderItem.forScript(sb.toString()));
    }

    @Override
    public void onAfterRemovePanel() {

    }

    @Override
    public void onBeforeRemovePanel() {
        logger.debug("unbind keyup...");
        // Outside an Ajax request there is no response to carry the cleanup script, so nothing is
        // sent.
        Optional<AjaxRequestTarget> target =  RequestCycle.get().find(AjaxRequestTarget.class);
        if(target.isPresent()) {
            StringBuffer sb = new StringBuffer();
            sb.append("$(document).unbind('keyup');").append("\n");
            sb.append("nowKeyUpHandler = null;").append("\n");
            sb.append("nowUseKey = false;").append("\n");
            target.get().prependJavaScript(sb);
        }
    }

}
