/*
 * Binds a password field to a property of a target object, hiding the current value from the field
 * and ignoring null writes.
 */
package com.velvera.ssm.web.model;

import org.apache.wicket.model.PropertyModel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PasswordPropertyModel<T> extends PropertyModel<T>
{
    private static final long serialVersionUID = 1L;
    private static final Logger logger = LoggerFactory.getLogger(PasswordPropertyModel.class);

    public PasswordPropertyModel(Object modelObject, String expression)
    {
        super(modelObject, expression);
    }

    @Override
    public T getObject()
    {
        // A set property reads as null and an unset one as "", so the field stays empty. The ""
        // cast is unchecked, so T is expected to be String.
        if (super.getObject() != null)
        {
            return null;
        }

        return (T) "";
    }

    @Override
    public void setObject(T object)
    {
        // Null leaves the property unchanged.
        if (object != null)
        {
            super.setObject(object);
        }
    }

    public T getRealObject()
    {
        // Reads the property directly, skipping the hiding done in getObject.
        return super.getObject();
    }
}
