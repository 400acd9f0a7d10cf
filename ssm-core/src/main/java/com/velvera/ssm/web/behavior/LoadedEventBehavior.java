package com.velvera.ssm.web.behavior;

import com.velvera.ssm.web.lambda.ISerializableConsumer;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AbstractDefaultAjaxBehavior;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.OnLoadHeaderItem;

/**
 * Make a ajax event when page is loaded.
 */
public class LoadedEventBehavior extends AbstractDefaultAjaxBehavior {
    private static final long serialVersionUID = 1L;
    // Before script.
    private String beforeScript;
    // After script.
    private String afterScript;
    // The consumer action which will be executed when page is loaded.
    private ISerializableConsumer<AjaxRequestTarget> action;
    /**
     * Constructs for a LoadedEventBehavior
     * @param aAction The consumer action which will be executed when page is loaded.
     */
    public LoadedEventBehavior(ISerializableConsumer<AjaxRequestTarget> aAction) {
        super();
        // A null action is allowed; the callback then still fires but changes nothing.
        action = aAction;
    }
    @Override
    public void renderHead(Component component, IHeaderResponse response) {
        super.renderHead(component, response);
        // All three scripts run on window load in this order: before script, Ajax callback, after
        // script. A script set after this component has rendered only takes effect on the next
        // render.
        if (beforeScript != null) {
            response.render(OnLoadHeaderItem.forScript(beforeScript));
        }
        // The callback script issues the Ajax request that reaches respond().
        response.render(OnLoadHeaderItem.forScript(getCallbackScript().toString()));
        if (afterScript != null) {
            response.render(OnLoadHeaderItem.forScript(afterScript));
        }

    }

    @Override
    protected void respond(AjaxRequestTarget aTarget) {
        // With no action the response carries no updates.
        if (action != null) {
            action.accept(aTarget);
        }
    }

    /**
     * Gets before script.
     * @return Before script
     */
    public String getBeforeScript() {
        return beforeScript;
    }

    /**
     * Sets before script. The script will be executed before ajax binary.
     * @param aBeforeScript Before script
     * @return LoadedEventBehavior
     */
    public LoadedEventBehavior setBeforeScript(String aBeforeScript) {
        beforeScript = aBeforeScript;
        // Returns this so the setters can be chained after construction.
        return this;
    }

    /**
     * Gets after script.
     * @return after script
     */
    public String getAfterScript() {
        return afterScript;
    }

    /**
     * Sets after script. The script will be executed after ajax binary.
     * @param aAfterScript after script.
     * @return LoadedEventBehavior
     */
    public LoadedEventBehavior setAfterScript(String aAfterScript) {
        afterScript = aAfterScript;
        return this;
    }

}
