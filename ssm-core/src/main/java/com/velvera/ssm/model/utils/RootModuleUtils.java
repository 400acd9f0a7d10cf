package com.velvera.ssm.model.utils;

import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.model.IRootObject;

import java.util.Iterator;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;

public class RootModuleUtils {

    /**
     * Populates the target bean with the properties of the source bean.
     * 
     * @param sourceBean the source bean from which properties are copied
     * @param targetBean the target bean to which properties are set
     */
    public static void populate(Object sourceBean, Object targetBean) {
        // Describe the source bean
        Map<?, ?> map = null;

        try {
            // Any failure while describing the source is rethrown as the unchecked
            // UnhandledException, before any property is copied.
            map = BeanUtils.describe(sourceBean);

        } catch (Exception e) {
            throw new UnhandledException(e);
        }

        // The keys cover every readable property of the source, including "class", which has no
        // setter. The per-property catch below skips it.
        Iterator<?> iterator = map.keySet().iterator();

        while (iterator.hasNext()) {
            String name = (String)iterator.next();

            try {
                // The value is read again with PropertyUtils to keep its original type, because
                // describe turns values into strings. A property the target lacks or rejects is
                // skipped, so copying can be partial.
                PropertyUtils.setProperty(targetBean, name, PropertyUtils.getProperty(sourceBean, name));

            } catch (Exception e) {
                // Do nothing
            }
        }
    }

    /**
    * Get canonical key from typename and object name.
    * @param aObject Object will be translated.
    * @param aKey Object name
    * @param <T> it should be IRootObject.
    * @return Canonical key.
    */
    public static final<T extends IRootObject> String getCanonicalKey(T aObject, String aKey) {
        // The key is the type name and the name joined by a dot. WebCommandObjectImp returns
        // IWebCommandObject's class name, so with key "ping" this overload and the Class overload
        // both give "com.velvera.ssm.model.server.IWebCommandObject.ping".
        return aObject.getTypeName() + "." + aKey;
    }
    
    /**
     * Get canonical key from typename and object name.
     * @param aObjectClass Object class will be translated.
     * @param aKey Object name
     * @param <T> it should be IRootObject.
     * @return Canonical key.
     */
    public static final<T extends IRootObject> String getCanonicalKey(Class<T> aObjectClass, String aKey) {
        return aObjectClass.getName() + "." + aKey;
    }
}
