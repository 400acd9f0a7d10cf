/*
 * Marks a form component readonly in two ways: through the readonly attribute and through a
 * CssAppender carrying readonly.
 */
package com.velvera.ssm.server.web.behavior;

import com.velvera.ssm.web.util.CssAppender;

import org.apache.wicket.AttributeModifier;
import org.apache.wicket.Component;
import org.apache.wicket.markup.html.form.FormComponent;
import org.apache.wicket.model.Model;

public class ReadonlyBehavior extends CompositeBehavior {

    private static final long serialVersionUID = 1L;

    public ReadonlyBehavior() {
        add(new AttributeModifier("readonly", new Model<>("readonly")));
        add(new CssAppender("readonly"));
    }

    @Override
    public boolean isEnabled(Component aComponent) {
        return aComponent instanceof FormComponent;
    }

}
