package com.velvera.ssm.web.model;

import com.velvera.ssm.common.StringUtil;

import java.util.Locale;
import java.util.Map;

import org.apache.wicket.model.IModel;
import org.apache.wicket.util.string.Strings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads and writes the value stored under mKey in a map. If a class is supplied, getObject() converts
 * the stored value to that type; setObject() stores the value as a string.
 *
 * @param <T> the type of the value
 */
public class MapModel<T> implements IModel<T>
{
    private static final long serialVersionUID = 1L;

    private static Logger log = LoggerFactory.getLogger(MapModel.class);

    protected Map<Object, Object> mMap;
    private Object mKey;
    private Class<T> mClass;
    private T mDefaultValue;

    public MapModel(Map<Object, Object> aMap, Object aKey)
    {
        mMap = aMap;
        mKey = aKey;
    }

    public MapModel(Map<Object, Object> aMap, Object aKey, Class<T> aClass)
    {
        mMap = aMap;
        mKey = aKey;
        mClass = aClass;
    }

    public MapModel(Map<Object, Object> aMap, Object aKey, Class<T> aClass, T aDefaultValue)
    {
        mMap = aMap;
        mKey = aKey;
        mClass = aClass;
        mDefaultValue = aDefaultValue;
    }

    /**
     * With no class given, the stored value is returned as it is, through an unchecked cast.
     */
    @Override
    public T getObject()
    {
        Object value = mMap.get(mKey);

        if (mClass != null)
        {
            return (T) convertValue(value);
        }

        return (T) value;
    }

    protected Object convertValue(Object obj)
    {
        // A missing value gives the default if one was set. Otherwise it is treated as an empty
        // string and converted like one.
        if (obj == null)
        {
            if (mDefaultValue != null)
            {
                return mDefaultValue;
            }

            log.warn("Converted mKey '{}' is Null.", mKey);
            obj = "";
        }

        // Booleans and integers are parsed from the text form of any stored value.
        if (mClass.equals(Boolean.class))
        {
            return StringUtil.getBooleanValue(obj.toString());
        }
        else if (mClass.equals(Integer.class))
        {
            return StringUtil.getIntegerValue(obj.toString());
        }
        log.debug("mClass = {}, {}", mClass, mClass.isEnum());

        if (mClass.isEnum())
        {
            // An empty value picks the first constant. Otherwise names are compared without case
            // against toString(), so "on" matches ON. If nothing matches, the raw value is
            // returned unconverted.
            if (Strings.isEmpty(obj.toString()))
            {
                return mClass.getEnumConstants()[0];
            }

            for (T t : mClass.getEnumConstants())
            {
                if (t.toString()
                        .toLowerCase(Locale.ENGLISH)
                        .equals(obj.toString().toLowerCase(Locale.ENGLISH)))
                {
                    return t;
                }
            }
        }
        return obj;
    }

    @Override
    public void detach()
    {}

    @Override
    public void setObject(T aValue)
    {
        // Values are always stored as text, and null becomes "". So after a write, getObject with
        // no class returns a String.
        mMap.put(mKey, aValue == null ? "" : aValue.toString());
    }

    public Object getmKey()
    {
        return mKey;
    }
}
