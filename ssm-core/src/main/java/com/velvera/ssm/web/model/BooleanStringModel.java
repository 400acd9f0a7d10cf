/*
 * Turns an inherited yes/no value into display text for a component. It searches up the parent
 * chain for the nearest component-inherited model and wraps that model for this component, so the
 * value is read by the component's own id. The value is then mapped to a localized string.
 */
package com.velvera.ssm.web.model;

import org.apache.wicket.Component;
import org.apache.wicket.Localizer;
import org.apache.wicket.model.ComponentModel;
import org.apache.wicket.model.IComponentInheritedModel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.IWrapModel;

public class BooleanStringModel extends ComponentModel<String>
{
    private static final long serialVersionUID = 1L;

    @Override
    protected String getObject(Component component)
    {
        IWrapModel<Integer> model = null;
        for (Component parent = component.getParent(); parent != null; parent = parent.getParent())
        {
            IModel<?> model1 = parent.getDefaultModel();
            // A parent model that is a wrapper but not itself inheritable is unwrapped, so an
            // inheritable model inside it is still found.
            if ((model1 instanceof IWrapModel) && !(model1 instanceof IComponentInheritedModel))
            {
                model1 = ((IWrapModel<?>) model1).getWrappedModel();
            }
            if (model1 instanceof IComponentInheritedModel)
            {
                // Only the first inheritable model up the chain is used. The Integer type argument
                // is not relied on, because the value is tested with instanceof below.
                model = (IWrapModel<Integer>) (IWrapModel<?>) ((IComponentInheritedModel<?>) model1).wrapOnInheritance(component);
                break;
            }
        }

        if (model != null)
        {
            Object obj = model.getObject();

            if(obj instanceof Integer)
            {
                int i = (Integer) obj;

                // Only 1 means yes; 0, 2 and -1 all give the boolean.no text. The value as text,
                // such as "1", is the fallback when the key has no resource.
                if (i == 1)
                {
                    return Localizer.get().getString("boolean.yes", component, String.valueOf(i));
                }
                else
                {
                    return Localizer.get().getString("boolean.no", component, String.valueOf(i));
                }
            }
            else if(obj instanceof Boolean)
            {
                boolean b = (Boolean) obj;

                if (b)
                {
                    return Localizer.get().getString("boolean.yes", component, String.valueOf(b));
                }
                else
                {
                    return Localizer.get().getString("boolean.no", component, String.valueOf(b));
                }
            }
            else if(obj instanceof String)
            {
                // String values are shown as they are, with no resource lookup.
                return obj.toString();
            }
        }

        // No inherited model, a null value or any other type gives an empty string.
        return "";
    }
}
