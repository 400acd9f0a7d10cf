package com.velvera.ssm.server.web.behavior;

import org.apache.wicket.Component;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.markup.ComponentTag;

/**
 * Removes an attribute from the component tag during rendering.
 */
public class RemoveAttribute extends Behavior {

    /**
     * Serial Version UID
     */
    private static final long serialVersionUID = 1L;
    /**
     * Name of the attribute to remove during rendering
     */
    private final String attribute;

    /**
     * Creates the behavior, require the name of the attribute to remove
     *
     * @param attr The name of the attribute
     */
    public RemoveAttribute(final String attr){
        // A null name fails here at construction rather than during rendering.
        if (attr == null){
            throw new IllegalArgumentException("Argument [attr] cannot be null");
        }

        attribute = attr;
    }

    /**
     * Get the name of the attribute to remove
     *
     * @return The name of the attribute
     */
    public final String getAttribute(){
        return attribute;
    }

    @Override
    public void onComponentTag(Component c, ComponentTag tag){
        // Nothing is removed while the behavior is disabled for this component. A missing
        // attribute is ignored.
        if (isEnabled(c)){
            if (tag.getAttributes().containsKey(getAttribute())){
                tag.getAttributes().remove(getAttribute());
            }
        }
    }
}
