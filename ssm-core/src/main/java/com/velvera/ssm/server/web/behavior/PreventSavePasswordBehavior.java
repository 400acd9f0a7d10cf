/*
 * Starts the field as readonly, lifts that only while the field has focus, and restores it on
 * blur.
 */
package com.velvera.ssm.server.web.behavior;

import org.apache.wicket.AttributeModifier;
import org.apache.wicket.model.Model;

public class PreventSavePasswordBehavior extends CompositeBehavior {

    private static final long serialVersionUID = 1L;

    public PreventSavePasswordBehavior() {
        //prevent the browser Save Password Dialog
        add(new AttributeModifier("readonly", new Model<String>("readonly")));
        // Calling select and then collapsing the selection to the value's length leaves the caret
        // at the end with nothing selected.
        add(new AttributeModifier("onfocus", new Model<String>("this.removeAttribute('readonly');"
                + "this.select(); this.selectionStart = this.selectionEnd = this.value.length;")));
        add(new AttributeModifier("onblur", new Model<String>("this.setAttribute('readonly', 'readonly')")));
    }

}
