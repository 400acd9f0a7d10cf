/*
 * Serves a password form field so that the field never shows the password, and passes each
 * non-null new value on to the model it was given.
 */
package com.velvera.ssm.web.model;

import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;

/**
 * 密碼元件 of Model
 */
public class PasswordModel extends Model<String>
{
    private static final long serialVersionUID = 1L;
    
    private String mPassword;
    
    private IModel<String> mModel;

    public PasswordModel(String password)
    {
        mPassword = password;
    }

    public PasswordModel(IModel<String> model)
    {
        // The password is read once here. getObject's result depends only on this snapshot,
        // because setObject never changes mPassword.
        mPassword = model.getObject();
        mModel = model;
    }

    @Override
    public String getObject()
    {
        // A password present at construction gives null and none gives "", so the field renders
        // empty either way.
        if (mPassword != null)
        {
            return null;
        }

        return "";
    }

    @Override
    public void setObject(String aPassword)
    {

        // Null is ignored, which keeps both this model's value and the wrapped model's value.
        if (aPassword != null)
        {
            super.setObject(aPassword);
            
            if(mModel != null)
            {
                mModel.setObject(aPassword);
            }
        }
    }


    @Override
    public boolean equals(Object obj)
    {
        // Equality and hashing are delegated to Model.
        return super.equals(obj);
    }

    @Override
    public int hashCode()
    {
        return super.hashCode();
    }
}
