/*
 * Sets the host tag's for attribute to the given component's markup id, read once at construction.
 */
package com.velvera.ssm.web.behavior;

import org.apache.wicket.AttributeModifier;
import org.apache.wicket.Component;

/**
 * Make a label be for-like-link
 */
public class LabelForLink extends AttributeModifier {

    private static final long serialVersionUID = 1L;

    public LabelForLink(Component aComponent) {
        super("for", aComponent.getMarkupId());
    }
}
