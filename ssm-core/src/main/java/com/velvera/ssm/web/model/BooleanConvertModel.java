/*
 * Exposes a property of a target object as a Boolean. On read it converts Boolean, Integer, Long
 * and String property values; on write it sets the Boolean back through Wicket's PropertyResolver.
 * The property path is either fixed at construction or, when none is given, taken from the id of
 * the component that asks, so one instance can serve several components.
 */
package com.velvera.ssm.web.model;

import com.velvera.ssm.common.StringUtil;

import org.apache.wicket.Component;
import org.apache.wicket.core.util.lang.PropertyResolver;
import org.apache.wicket.model.ComponentModel;

public class BooleanConvertModel extends ComponentModel<Boolean>
{
    private static final long serialVersionUID = 1L;

    private Object mTarget;
    // 屬性名稱
    private String mExpress;

    public BooleanConvertModel(Object aTarget)
    {
        // With no expression, each component reads the property named by its own id.
        this(aTarget, null);
    }

    public BooleanConvertModel(Object aTarget, String aExpress)
    {
        mTarget = aTarget;
        mExpress = aExpress;

    }

    @Override
    protected Boolean getObject(Component aComponent)
    {
        if(mTarget != null)
        {
            // Without an expression, the id of the component being asked is used each time.
            String express = (mExpress == null) ? aComponent.getId() : mExpress;

            Object obj = PropertyResolver.getValue(express, mTarget);

            if(obj instanceof Boolean)
            {
                return (Boolean) obj;
            }
            else if(obj instanceof Integer)
            {
                int i = (int) obj;
                // Integer and Long map positive values to true and zero or negative values to
                // false, so 2 gives true and -1 gives false.
                return (i > 0) ? true : false;
            }
            else if(obj instanceof Long)
            {
                long i = (long) obj;
                return (i > 0) ? true : false;
            }
            else if(obj instanceof String)
            {
                return StringUtil.getBooleanValue((String)obj);
            }
        }
        // A null target, a null property value or any other type falls back to the ComponentModel
        // default.
        return super.getObject(aComponent);
    }

    @Override
    protected void setObject(Component aComponent, Boolean aObject)
    {
        if(mTarget != null)
        {
            String express = (mExpress == null) ? aComponent.getId() : mExpress;

            // The Boolean is written as given; the Integer, Long and String mappings used on read
            // are not reversed here.
            PropertyResolver.setValue(express, mTarget, aObject, null);
        }
    }


}
