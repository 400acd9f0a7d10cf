/*
 * Reads, writes, copies and default-fills JavaBean properties through Apache Commons BeanUtils and
 * PropertyUtils. The single-property methods wrap reflection failures in UnhandledException,
 * except getPropertyString, which returns null. The bulk copy helpers and setDefaultValues only
 * log failures through the shared logger. Both copy helpers first describe the source to get its
 * property names, then move values across one key at a time.
 */
package com.velvera.ssm.common;

import com.velvera.ssm.exception.UnhandledException;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.beanutils.converters.SqlTimestampConverter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SSMBeanUtils {

    private static Logger logger = LoggerFactory.getLogger(SSMBeanUtils.class);

    /**
     * Get Field
     *
     * @param bean Source of bean
     * @param names List of names field
     *
     * @return Object of result.
     */
    public static Object getProperty(Object bean, String... names) {
        // Every name is tried and names that throw are skipped. The last name read without an
        // exception decides the result.
        Object value = null;

        for (String name: names) {
            try {
                value = PropertyUtils.getProperty(bean, name);
            } catch (final Exception ex) { 
                // no-op 
                ;
            } 
        }

        // A null result throws, whether no name resolved or the property held null, so this method
        // never returns null.
        if (value != null) {
            return value;
        }

        StringBuffer fieldList = new StringBuffer();
        for (String name: names) {
            if (fieldList.length() >  0) {
                fieldList.append(",");
            }
            fieldList.append(name);
        }
        // Example: names "a" and "b" on a bean whose toString is X give the message ending in a,b
        // with 'X'.
        fieldList.append(" with '").append(bean.toString()).append("'");
        throw new UnhandledException("Can't get the property: " + fieldList.toString());
    }

    /**
     * Get Property Type
     *
     * @param bean  Source of bean
     * @param names List of names field
     *
     * @return Class<?> of result.
     */
    public static Class<?> getPropertyType(Object bean, String... names) {
        // The last name resolved without an exception wins. A null type ends in an
        // UnhandledException whose message quotes the joined names but not the bean.
        Class type = null;

        for (String name: names) {
            try {
                type = PropertyUtils.getPropertyType(bean, name);
            } catch (final Exception ex) { 
                // no-op 
                ;
            } 
        }

        if (type != null) {
            return type;
        }

        StringBuffer fieldList = new StringBuffer();
        for (String name: names) {
            if (fieldList.length() >  0) {
                fieldList.append(",");
            }
            fieldList.append(name);
        }

        throw new UnhandledException("Can't get the property: '" + fieldList.toString() + "'");
    }

    /**
     * Get Property of String
     *
     * @param bean Source of bean
     * @param names List of names field
     *
     * @return String of result.
     */
    public static String getPropertyString(Object bean, String... names) {
        String value = null;

        for (String name: names) {
            try {
                // BeanUtils returns the value already converted to a String. Unlike getProperty,
                // if no name resolves this method returns null instead of throwing.
                value = BeanUtils.getProperty(bean, name);
            } catch (final Exception ex) { 
                // no-op 
                ;
            } 
        }

        if (value != null) {
            return value;
        }

        return null;
    }

    /**
     * Set Field
     *
     * @param bean  Source of bean
     * @param name  Name of field
     * @param objValue Object of value
     */
    public static void setProperty(Object bean, String name, Object objValue) {
        try {
            PropertyUtils.setProperty(bean, name, objValue);
        } catch (final Exception ex) {
            throw new UnhandledException(ex);
        }
    }

    /**
     * Set SSM Bean Property
     *
     * @param bean  Source of bean
     * @param mapParams Map of cmd parameters
     */
    public static void setSSMBeanProperty(Object bean, Map<String, ?> mapParams) {
        // Each call re-registers a SqlTimestampConverter for java.util.Date in the ConvertUtils
        // registry. Later Date conversions by BeanUtils use it, not only this populate.
        ConvertUtils.register(new SqlTimestampConverter(), Date.class);
        try {
            // Each map key names a bean property, and its value is converted to that property's
            // type.
            BeanUtils.populate(bean, mapParams);
        } catch (final Exception ex) {
            throw new UnhandledException(ex);
        }
    }

    /**
     * Clone a bean
     *
     * @param < T >  Java generic
     * @param source Source of bean
     * @return Value of T
     */
    @SuppressWarnings("unchecked")
    public static <T> T cloneBean(T source) {
        try {
            // BeanUtils creates a new instance and copies the source's properties onto it. Any
            // failure is logged before being rethrown wrapped.
            return (T) BeanUtils.cloneBean(source);
        } catch (final Exception e) {
            logger.error("", e);
            throw new UnhandledException(e);
        }
    }

    public static Map<?, ?> describe(Object source) {
        try {
            // The returned map holds String forms of each readable property, including the class
            // entry.
            return BeanUtils.describe(source);

        } catch (final Exception e) {
            throw new UnhandledException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public static void populate(Object source, Object target) {
        final Map<?, ?> map;

        try {
            map = BeanUtils.describe(source);

        } catch (final Exception e) {
            throw new UnhandledException(e);
        }

        // Keys include class, and setting it, or any property the target cannot write, raises
        // NoSuchMethodException, which is logged only at debug. Values are passed as objects
        // without conversion, so a type mismatch is logged as a warning and the loop moves on.
        for (final String key : (Set<String>) map.keySet()) {
            try {
                Object value = PropertyUtils.getProperty(source, key);
                PropertyUtils.setProperty(target, key, value);

            } catch (final NoSuchMethodException e) {
                logger.debug("", e);

            } catch (final Exception e) {
                logger.warn("", e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public static void populateToConfig(Object source, Object target) {
        final Map<?, ?> map;

        try {
            map = BeanUtils.describe(source);

        } catch (final Exception e) {
            throw new UnhandledException(e);
        }

        for (final String key : (Set<String>) map.keySet()) {
            try {
                // The value is read as a String and converted by BeanUtils to the target
                // property's type, so properties of different but convertible types can be copied.
                // Other failures are logged at error, and the next key is still tried.
                Object value = BeanUtils.getSimpleProperty(source, key);
                BeanUtils.setProperty(target, key, value);

            } catch (final NoSuchMethodException e) {
                logger.debug("", e);

            } catch (final Exception e) {
                logger.error("", e);
            }
        }
    }

    public static void setDefaultValues(Object object, String ignoreField) {
        try {
            // One try wraps the whole loop, so the first exception stops it and the later
            // properties keep their old values.
            @SuppressWarnings("unchecked")
            final Set<String> fields = BeanUtils.describe(object).keySet();

            for (final String field : fields) {
                Class<?> fieldType = PropertyUtils.getPropertyType(object, field);

                if (field.equals(ignoreField)) {
                    continue;

                } else if (String.class.equals(fieldType)) {
                    // Strings get a single space, not an empty string.
                    PropertyUtils.setProperty(object, field, " ");

                } else if (Date.class.equals(fieldType)) {
                    PropertyUtils.setProperty(object, field, new Date());

                } else if (boolean.class.equals(fieldType)) {
                    PropertyUtils.setProperty(object, field, true);

                } else if (Boolean.class.equals(fieldType)) {
                    PropertyUtils.setProperty(object, field, true);

                } else if (List.class.equals(fieldType)) {
                    PropertyUtils.setProperty(object, field, Collections.emptyList());

                } else {
                    // Every remaining type, such as int, long or Integer, gets 0 converted by
                    // BeanUtils to that property's type.
                    BeanUtils.setProperty(object, field, 0);
                }
            }

        } catch (final NoSuchMethodException e) {
            logger.debug("", e);

        } catch (final Exception e) {
            logger.error("", e);
        }
    }

    /**
     * Get field name of the instance object
     *
     * @param bean The instance object
     * @return Array of field name
     *
     */
     public static String[] getPropertyNames(Object bean) {
        // Descriptors include the class pseudo-property from getClass, which is filtered out here.
        PropertyDescriptor[] propertyDescriptors = PropertyUtils.getPropertyDescriptors(bean);
        List<String> propertyNameList = new ArrayList<>();

        for(PropertyDescriptor descriptor : propertyDescriptors) {
            if(!descriptor.getName().equals("class")) {
                propertyNameList.add(descriptor.getName()); 
            }
        }   

        return propertyNameList.toArray(new String[0]);
    }
     
    /**
    * Get field name of the Class object.
     *
     * @param clazz Class object
     * @return Array of field name
     */
    public static String[] getPropertyNames(Class<?> clazz) {
        // Filters the same way as the instance overload, but reads the descriptors from the class,
        // so no instance is needed.
        PropertyDescriptor[] propertyDescriptors = PropertyUtils.getPropertyDescriptors(clazz);
        List<String> propertyNameList = new ArrayList<>();

        for(PropertyDescriptor descriptor : propertyDescriptors) {
            if(!descriptor.getName().equals("class")) {
                propertyNameList.add(descriptor.getName()); 
            }
        }   

        return propertyNameList.toArray(new String[0]);
    }
}
