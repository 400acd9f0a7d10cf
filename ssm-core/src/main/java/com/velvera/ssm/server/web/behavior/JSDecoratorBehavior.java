/*
 * Rewrites one event attribute at tag render time: if the tag already carries the attribute, its
 * script goes through the subclass's getDecoratorScript and the result replaces it. Tags without
 * the attribute are left unchanged, and so are all tags when the no-argument constructor was used,
 * because the event then stays null.
 */
package com.velvera.ssm.server.web.behavior;

import org.apache.wicket.Component;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.markup.ComponentTag;

/**
 * Wraps the script of the configured event attribute with a decorator script.
 */
public abstract class JSDecoratorBehavior extends Behavior {

    private static final long serialVersionUID = 1L;

    private String mEvent;

    public JSDecoratorBehavior(){

    }

    public JSDecoratorBehavior(String aEvent){
        this.mEvent = aEvent;
    }

    @Override
    public void onComponentTag(Component aComponent, ComponentTag aTag) {

        if((mEvent != null) && aTag.getAttributes().containsKey(mEvent)){
            String handler = aTag.getAttributes().getString(mEvent);
            aTag.remove(mEvent);
            aTag.put(mEvent, getDecoratorScript(handler));
        }

    }

    protected abstract String getDecoratorScript(String aSrcScript);

}
