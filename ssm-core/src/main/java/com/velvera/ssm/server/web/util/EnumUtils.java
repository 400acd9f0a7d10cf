/*
 * Converts raw values to enum constants, and enum constants back to numbers, by looking up static
 * factory or getter methods reflectively and falling back step by step when a method is missing or
 * its call fails.
 */
package com.velvera.ssm.server.web.util;

import java.lang.reflect.Method;

import org.apache.commons.beanutils.MethodUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EnumUtils {

    /**
     * SLF4J Logger instance.
     **/
    private static Logger logger = LoggerFactory.getLogger(EnumUtils.class);

    /**
     * Convert the value to a constant of the given enum type
     *
     * @param aClass the type of enum.
     * @param aObj   the value of object.
     * @return the enum constant, or null
     */
    public static Enum<?> convertEnum(final Class<?> aClass, final Object aObj) {
        Method m = null;
        Object enumObj;

        if (aObj == null) {
            return null;
        }

        // Candidates are tried in a fixed order: valueOf(Integer), valueOf(int), parse(int),
        // parseString(String), valueOf(String). The first call that succeeds wins, and a missing
        // method (getAccessibleMethod returns null) or a failed call moves on to the next.
        m = MethodUtils.getAccessibleMethod(aClass, "valueOf", Integer.class);
        if (m != null) {
            try {
                // The target is null because valueOf is static; a String argument here fails the
                // call, is logged and the search continues, so "RED" can still reach
                // valueOf(String).
                enumObj = m.invoke(null, aObj);
                return (Enum<?>) enumObj;
            } catch (Exception e) {
                logger.error("mEnumClass={},{}", aClass, e.getStackTrace());
            }
        }
        m = MethodUtils.getAccessibleMethod(aClass, "valueOf", int.class);
        if (m != null) {
            try {
                enumObj = m.invoke(null, aObj);
                return (Enum<?>) enumObj;
            } catch (Exception e) {
                logger.error("mEnumClass={},{}", aClass, e.getStackTrace());
            }
        }
        m = MethodUtils.getAccessibleMethod(aClass, "parse", int.class);
        if (m != null) {
            try {
                enumObj = m.invoke(null, aObj);
                return (Enum<?>) enumObj;
            } catch (Exception e) {
                logger.error("", e);
            }
        }
        m = MethodUtils.getAccessibleMethod(aClass, "parseString", String.class);
        if (m != null) {
            try {
                enumObj = m.invoke(null, aObj);
                return (Enum<?>) enumObj;
            } catch (Exception e) {
                logger.error("", e);
            }
        }
        // Every enum type declares a static valueOf(String), so plain enums are matched by
        // constant name here; an unknown name returns null.
        m = MethodUtils.getAccessibleMethod(aClass, "valueOf", String.class);
        if (m != null) {
            try {
                enumObj = m.invoke(null, aObj);
                return (Enum<?>) enumObj;
            } catch (Exception e) {
                logger.error("", e);
                return null;
            }
        }
        return null;
    }

    /**
     * Retrieve the index of the enum
     *
     * @param aEnum the value of object.
     * @return index
     */
    public static <T extends Enum<T>> int getEnumIndex(final Enum<T> aEnum) {
        Method m = null;
        Integer index;

        Class<T> clazz = aEnum.getDeclaringClass();

        // A getIndex() method is preferred, then getValue(); a null or non-Integer result, or a
        // failing call, falls through to the next option.
        m = MethodUtils.getAccessibleMethod(clazz, "getIndex", new Class<?>[0]);
        if (m != null) {
            try {
                index = (Integer) m.invoke(aEnum);
                if (index != null) {
                    return index;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        m = MethodUtils.getAccessibleMethod(clazz, "getValue", new Class<?>[0]);
        if (m != null) {
            try {
                index = (Integer) m.invoke(aEnum);
                if (index != null) {
                    return index;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Without either getter the declaration position is used, so the third constant gives 2.
        return aEnum.ordinal();
    }
}
