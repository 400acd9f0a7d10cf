/*
 * Wraps Apache Commons BeanUtils and PropertyUtils to read, write, copy, clone and list JavaBean
 * properties, turning their checked reflection exceptions into UnhandledException. The read
 * helpers accept several candidate property names and keep trying them. The copy helpers describe
 * the source bean first, then copy it one property at a time, logging a failed property and moving
 * on instead of stopping. setSSMBeanProperty registers a Date converter in the process-wide
 * ConvertUtils registry, so its effect reaches every later BeanUtils conversion.
 */
package com.velvera.ssm.common;

import com.velvera.ssm.exception.UnhandledException;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.beanutils.Converter;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.beanutils.converters.SqlTimestampConverter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SSMBeanUtils {

    private static Logger logger = LoggerFactory.getLogger(SSMBeanUtils.class);

    /**
     * The loop does not stop at the first success: obj ends up holding the result of the last key
     * whose lookup did not throw. With keys ("a", "b") where both are readable, b's value is
     * returned; if b is readable but null, the call throws even though a had a value.
     */
    public static Object getProperty(Object bean, String... keys) {
        Object obj = null;
        for (String key :  keys) {
            try {
                obj = PropertyUtils.getProperty(bean, key);
            } catch (Exception e) {
                // try the next key
            }
        }
        if (obj != null) {
            return obj;
        }

        StringBuffer sb = new StringBuffer();
        for (String key :  keys) {
            if (sb.length() > 0)
                sb.append(",");
            sb.append(key);
        }
        // The error message lists every tried key together with the bean's toString text.
        sb.append(" with").append(" '").append(bean.toString()).append("'");
        throw new UnhandledException("Can't get the property: " + sb.toString());
    }

    /**
     * Picks the result the same way getProperty does (the last key that resolves without
     * throwing), but the error message names only the keys.
     */
    public static Class<?>getPropertyType(Object bean, String... keys) {
        Class<?> obj = null;
        for (String key :  keys) {
            try {
                obj = PropertyUtils.getPropertyType(bean, key);
            } catch (Exception e) {
                    // try the next key
            }
        }
        if (obj != null) {
            return obj;
        }

        StringBuffer sb = new StringBuffer();
        for (String key :  keys) {
            if (sb.length() > 0)
                sb.append(",");
            sb.append(key);
        }
        throw new UnhandledException("Can't get the property: '" + sb.toString() + "'");
    }

    /**
     * BeanUtils.getProperty returns the value converted to a String. Unlike the two methods above,
     * this one returns null instead of throwing when no key resolves.
     */
    public static String getPropertyString(Object bean, String... keys) {
        String obj = null;
        for (String key :  keys) {
            try {
                obj = BeanUtils.getProperty(bean, key);
            } catch (Exception e) {
                    // try the next key
            }
        }
        if (obj != null) {
            return obj;
        }

        return null;
    }

    /**
     * PropertyUtils applies no type conversion, so value must already fit the property's type; any
     * failure is rethrown as UnhandledException.
     */
    public static void setProperty(Object bean, String key, Object value) {
        try {
            PropertyUtils.setProperty(bean, key, value);
        } catch (Exception e) {
            throw new UnhandledException(e);
        }
    }

    public static void setSSMBeanProperty(Object bean, Map<String,?> map){
        // The registration is global and is repeated on every call. From then on, any BeanUtils
        // conversion to java.util.Date uses this timestamp converter.
        Converter myConverter = new SqlTimestampConverter();
        ConvertUtils.register(myConverter, Date.class);
        try{
            // populate converts each map entry to the property's type through the registered
            // converters; map keys with no matching property are skipped by BeanUtils.
            BeanUtils.populate(bean,map);
        }catch(Exception e){
            throw new UnhandledException(e);
        }

    }

    /**
     * BeanUtils.cloneBean creates a new instance through the no-argument constructor and copies
     * the properties into it, so property values that are objects are shared with the source, not
     * copied deeply.
     */
    @SuppressWarnings("unchecked")
    public static <T> T cloneBean(T aSourceBean) {
        try {
            Object cloneObj = BeanUtils.cloneBean(aSourceBean);
            return (T) cloneObj;
        } catch (Exception e) {
            logger.error("", e);
            throw new UnhandledException(e);
        }
    }

    /**
     * BeanUtils.describe maps each readable property name to its value as a String, including the
     * "class" entry.
     */
    public static Map<?, ?> describe(Object aBean) {
        try {
            return BeanUtils.describe(aBean);
        } catch (Exception e) {
            throw new UnhandledException(e);
        }
    }

    /**
     * The describe call serves only to list the property names. Values are then copied raw with
     * PropertyUtils, so the source and target property types must match. The "class" entry, or any
     * property the target lacks or cannot write, raises NoSuchMethodException, which is logged
     * only at debug level.
     */
    public static void populate(Object sourceBean, Object targetBean) {

        Map<?, ?> map = null;
        try {
            map = BeanUtils.describe(sourceBean);
        } catch (Exception e) {
            throw new UnhandledException(e);
        }

        for (Iterator<?> iterator = map.keySet().iterator(); iterator.hasNext();) {

            String name = (String) iterator.next();
            try {
                PropertyUtils.setProperty(targetBean, name,
                        PropertyUtils.getProperty(sourceBean, name));

            } catch (NoSuchMethodException e) {

                logger.debug("", e);

            } catch (Exception e) {

                logger.warn("", e);
            }
        }
    }

    /**
     * Copies through strings: getSimpleProperty renders the source value as text, and
     * BeanUtils.setProperty converts it to the target's type. An int 5 therefore becomes "5" and
     * then fits a String or long target. Failures other than a missing method are logged as
     * errors.
     */
    public static void populateToConfig(Object sourceBean, Object targetBean) {

        Map<?, ?> map = null;
        try {
            map = BeanUtils.describe(sourceBean);
        } catch (Exception e) {
            throw new UnhandledException(e);
        }

        for (Iterator<?> iterator = map.keySet().iterator(); iterator.hasNext();) {

            String name = (String) iterator.next();
            try {
                BeanUtils.setProperty(targetBean, name,
                        BeanUtils.getSimpleProperty(sourceBean, name));

            } catch (NoSuchMethodException e) {

                logger.debug("", e);

            } catch (Exception e) {

                logger.error("", e);
            }
        }

    }

    /**
     * Fills every property except aPK with a placeholder based on its declared type. The try
     * surrounds the whole loop, so the first exception stops the remaining properties from being
     * filled.
     */
    public static void setDefaultValues(Object aBean, String aPK) {
        try {
            Map<?, ?> map = BeanUtils.describe(aBean);

            for (Iterator<?> iterator = map.keySet().iterator(); iterator.hasNext();) {

                String name = (String) iterator.next();

                Class<?> propertyType = PropertyUtils.getPropertyType(aBean, name);

                if (name.equals(aPK)) {
                    continue;
                }

                // Strings get a single space, Dates get the current time, boolean and Boolean get
                // true, and List gets the immutable empty list.
                if (String.class.equals(propertyType)) {
                    PropertyUtils.setProperty(aBean, name, " ");
                } else if (Date.class.equals(propertyType)) {
                    PropertyUtils.setProperty(aBean, name, new Date());
                } else if (boolean.class.equals(propertyType)) {
                    PropertyUtils.setProperty(aBean, name, true);
                } else if (Boolean.class.equals(propertyType)) {
                    PropertyUtils.setProperty(aBean, name, true);
                } else if (List.class.equals(propertyType)) {
                    PropertyUtils.setProperty(aBean, name, Collections.emptyList());
                } else {
                    // Every other type goes through BeanUtils conversion from the Integer 0, so
                    // int, long and Integer properties, for example, all end up as zero.
                    BeanUtils.setProperty(aBean, name, 0);
                }
            }
        } catch (NoSuchMethodException e) {

            logger.debug("", e);

        } catch (Exception e) {

            logger.error("", e);
        }
    }

    /**
     * Lists names from an instance's property descriptors, dropping "class" and keeping the order
     * PropertyUtils returns.
     */
    public static String[] getPropertyNames(Object aBean) {
        PropertyDescriptor[] propDescs = PropertyUtils.getPropertyDescriptors(aBean);
        List<String> props = new ArrayList<>();

        for (PropertyDescriptor propertyDescriptor : propDescs) {
            if (propertyDescriptor.getName().equals("class")) {
                continue;
            }
            props.add(propertyDescriptor.getName());
        }
        return props.toArray(new String[0]);
    }

    /**
     * Does the same as the instance overload, working from a Class instead of a bean.
     */
    public static String[] getPropertyNames(Class<?> aClass) {
        PropertyDescriptor[] propDescs = PropertyUtils.getPropertyDescriptors(aClass);
        List<String> props = new ArrayList<>();

        for (PropertyDescriptor propertyDescriptor : propDescs) {
            if (propertyDescriptor.getName().equals("class")) {
                continue;
            }
            props.add(propertyDescriptor.getName());
        }
        return props.toArray(new String[0]);
    }

}
