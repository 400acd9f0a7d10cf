/*
 * Returns a value fixed at construction. It has no setObject override, so any write goes to
 * IModel's default setObject.
 */
package com.velvera.ssm.web.model;

import org.apache.wicket.model.IModel;

/**
 * ReadOnly Model
 */
public class ReadOnlyModel<T> implements IModel<T>
{
    private static final long serialVersionUID = 1L;

    private T mObject;

    public ReadOnlyModel(T aObject)
    {
        mObject = aObject;
    }

    @Override
    public T getObject()
    {

        return mObject;
    }
}
