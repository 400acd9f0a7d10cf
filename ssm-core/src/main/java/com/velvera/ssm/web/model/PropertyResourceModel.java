/*
 * Reads a resource key from a property of a target object and resolves that key through the
 * application localizer on every read. When Wicket assigns the model to a component, it calls
 * wrapOnAssignment. The returned wrapper looks the key up in that component's context but still
 * reads the key from this model's target and expression. Detaching the wrapper detaches this model
 * too.
 */
package com.velvera.ssm.web.model;

import org.apache.wicket.Application;
import org.apache.wicket.Component;
import org.apache.wicket.model.IComponentAssignedModel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.IWrapModel;
import org.apache.wicket.model.PropertyModel;

/**
 * A property model whose property value is used as a resource key. The model returns the localized
 * string for that key, or the key itself if no resource is found.
 */
public class PropertyResourceModel extends PropertyModel<String>
    implements
    IComponentAssignedModel<String>
{

    private static final long serialVersionUID = 1L;

    /**
     * Construct.
     *
     * @param modelObject
     * @param expression
     */
    public PropertyResourceModel(Object modelObject, String expression)
    {
        super(modelObject, expression);
    }

    @Override
    public String getObject()
    {
        String key = getResourceKey();
        // With no component, only resources not tied to a page or component can match. The key is
        // its own fallback, so a key "status.ok" with no resource shows "status.ok".
        return Application.get()
            .getResourceSettings()
            .getLocalizer()
            .getString(key, (Component) null, key);
    }

    private String getResourceKey()
    {
        // The property value itself is the key, read through PropertyModel.
        return super.getObject();
    }

    @Override
    public IWrapModel<String> wrapOnAssignment(Component component)
    {
        // The wrapper gets the same target and expression, so both models read the same key.
        return new PropertyResourceModel.AssignmentWrapper(getTarget(), getPropertyExpression(),
            component);
    }

    private class AssignmentWrapper extends PropertyResourceModel
        implements
        IWrapModel<String>
    {
        private static final long serialVersionUID = 1L;

        private final Component component;

        public AssignmentWrapper(Object modelObject, String expression, Component component)
        {
            super(modelObject, expression);
            this.component = component;
        }

        @Override
        public IModel<String> getWrappedModel()
        {
            return PropertyResourceModel.this;
        }

        @Override
        public String getObject()
        {
            // The key comes from the outer model, and the component given at assignment supplies
            // the lookup context.
            String key = PropertyResourceModel.this.getResourceKey();
            return Application.get()
                .getResourceSettings()
                .getLocalizer()
                .getString(key, component, key);
        }

        @Override
        public void detach()
        {
            super.detach();
            // Both the wrapper and the model it wraps are detached, since each of them reads the
            // property.
            PropertyResourceModel.this.detach();
        }
    }
}
