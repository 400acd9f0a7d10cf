/*
 * Reads and writes a map entry but hides the value from getObject when the key names a password.
 */
package com.velvera.ssm.web.model;

import java.util.Map;

public class PasswordMapModel<T> extends MapModel<T>
{
    private static final long serialVersionUID = 1L;

    public PasswordMapModel(Map<Object, Object> map, Object key)
    {
        super(map, key);

    }

    @Override
    public T getObject()
    {
        // The key check is a case-sensitive text match: "userPassword" and "smtp_pwd" are hidden,
        // while "password" is not.
        if(getmKey().toString().contains("Password")
        || getmKey().toString().contains("pwd")
        )
        {
            return null;
        }

        return super.getObject();
    }

    public T getRealObject()
    {
        // Reads the map through MapModel, bypassing the key check, for code that needs the stored
        // value.
        return super.getObject();
    }

    @Override
    public void setObject(T aValue)
    {
        // Unlike MapModel, null is stored as null rather than as an empty string.
        mMap.put(getmKey(), aValue == null ? null : aValue.toString());
    }
}
