package com.velvera.ssm.tool.genconfig.util;

import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.SetUtil;
import com.velvera.ssm.tool.genconfig.IDiscovery;
import com.velvera.ssm.tool.genconfig.IServiceDiscovery;
import com.velvera.ssm.tool.genconfig.ServiceEnum;
import com.velvera.ssm.tool.genconfig.annotation.DiscoveryType;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Utility class for discovery invocation.
 */
public class TypeUtil {
    private static final String FAILED_TO_GET_DEFAULT_DISCOVERY_TYPE = "Cannot find IDiscovery implementation.";

    /**
     * Gets all available {@linkplain IDiscovery}{@code s} implementation
     * classes.
     *
     * @return a list of discovery classes
     */
    public static List<Class<? extends IDiscovery>> getAvailableDiscoveryClass() {
        // Only classes in the ".type" package next to this one are considered.
        List<Class<?>> classes = ClassFinder.find(getParentPackage() + ".type");
        List<Class<? extends IDiscovery>> matches = new LinkedList<Class<? extends IDiscovery>>();
        HashMap<String, Class<? extends IDiscovery>> hashMap = new HashMap<String, Class<? extends IDiscovery>>();

        for (Class<?> theClass : classes) {
            DiscoveryType dt = theClass.getAnnotation(DiscoveryType.class);
            if (dt != null) {
                // Two classes with the same name keep only the last one found.
                hashMap.put(dt.name(), (Class<? extends IDiscovery>) theClass);
            }
        }

        // TreeMap orders the classes by name in case-sensitive String order.
        Map<String, Class<? extends IDiscovery>> map = new TreeMap<String, Class<? extends IDiscovery>>(hashMap);
        matches.addAll(map.values());
        return matches;
    }

    /**
     * Gets the default {@linkplain IDiscovery} implementation class.
     *
     * @return default discovery type
     */
    public static Class<? extends IDiscovery> getDefaultDiscoveryType() {
        List<Class<? extends IDiscovery>> classes = getAvailableDiscoveryClass();

        // If several classes are marked default, the first by name wins.
        for (Class<? extends IDiscovery> theClass : classes) {
            DiscoveryType dt = theClass.getAnnotation(DiscoveryType.class);
            if ((dt != null) && (dt.isDefault())) {
                return theClass;
            }
        }

        // With no default there is no fallback value, so this throws instead of returning null.
        throw new IllegalStateException(FAILED_TO_GET_DEFAULT_DISCOVERY_TYPE);
    }

    /**
     * Returns the discovery type/implementation map. The keys of this map is
     * the discovery type name and the values are the discovery implementation
     * classes.
     *
     * @return the discovery type/implementation
     */
    public static Map<String, Class<? extends IDiscovery>> getDiscoveryTypes() {
        List<Class<? extends IDiscovery>> classes = getAvailableDiscoveryClass();
        // LinkedHashMap keeps the name order of the sorted list.
        Map<String, Class<? extends IDiscovery>> matches = new LinkedHashMap<String, Class<? extends IDiscovery>>();

        for (Class<? extends IDiscovery> theClass : classes) {
            DiscoveryType dt = theClass.getAnnotation(DiscoveryType.class);
            if (null != dt) {
                matches.put(dt.name(), theClass);
            }
        }
        return matches;
    }

    /**
     * Instantiates new {@code instanceClass}.
     *
     * @param aDiscoveryClass the discovery class.
     * @return discover instance if success, null or default instance if fail.
     */
    public static <T extends IDiscovery> T newTypeInstance(Class<T> aDiscoveryClass) {
        T instance = null;

        try {
            instance = aDiscoveryClass.newInstance();
        } catch (Exception e) {
            // Falls back to the default type. If that fails too, including the
            // IllegalStateException for no default, the result is null.
            try {
                instance = (T) TypeUtil.getDefaultDiscoveryType().newInstance();
            } catch (Exception e1) {
            }
        }
        return instance;
    }

    /**
     * Instantiates new {@code instanceClass}.
     *
     * @param aServiceDiscoveryClass the service discovery class.
     * @return discover instance if success, null if fail.
     */
    public static <T extends IServiceDiscovery> T newServiceTypeInstance(Class<T> aServiceDiscoveryClass) {
        T instance = null;

        try {
            instance = aServiceDiscoveryClass.newInstance();
        } catch (Exception e) {
            // Failures print a stack trace and give null.
            e.printStackTrace();
        }
        return instance;
    }

    /**
     * Gets the name of discovery name from the Annotation of DiscoveryType.
     *
     * @param aDiscovery the discovery to get the name
     * @return the name of the given discovery
     */
    public static String getDiscoveryName(IDiscovery aDiscovery) {
        // The class must carry DiscoveryType, or this throws NullPointerException.
        return aDiscovery.getClass().getAnnotation(DiscoveryType.class).name();
    }

    /**
     * Gets the full name of discovery name from the Annotation of
     * DiscoveryType.
     *
     * @param aDiscovery the discovery to get the full name
     * @return the full name of the given discovery
     */
    public static String getDiscoveryFullName(IDiscovery aDiscovery) {
        // The class must carry DiscoveryType, or this throws NullPointerException.
        return aDiscovery.getClass().getAnnotation(DiscoveryType.class).fullName();
    }

    /**
     * Gets the service group of the given service enums.
     *
     * @param aServiceDiscoveryClasses the first and second service discovery classes
     * @param aServices service enums needed
     */
    public static Pair<String, String> getServiceGroups(List<Class<?>> aServiceDiscoveryClasses, ServiceEnum... aServices) {
        List<ServiceEnum> firstList = new LinkedList<ServiceEnum>();
        List<ServiceEnum> secondList = new LinkedList<ServiceEnum>();
        // Needs at least two classes and only looks at the first two. A service both support lands
        // in both strings.
        List<ServiceEnum> firstServices = TypeUtil.getCapableServices(aServiceDiscoveryClasses.get(0));
        List<ServiceEnum> sencondServices = TypeUtil.getCapableServices(aServiceDiscoveryClasses.get(1));

        for (ServiceEnum aService : aServices) {
            if (firstServices.contains(aService)) {
                firstList.add(aService);
            }
            if (sencondServices.contains(aService)) {
                secondList.add(aService);
            }
        }
        return new Pair<String, String>(ServiceEnum.convertToServiceString(firstList.toArray(new ServiceEnum[0])), ServiceEnum.convertToServiceString(secondList.toArray(new ServiceEnum[0])));
    }

    /**
     * Gets the services information of the given discovery class.
     *
     * @param aServiceDiscoveryClasses service discovery classes
     */
    public static <T extends IServiceDiscovery> List<ServiceEnum> getCapableServices(Class<?>... aServiceDiscoveryClasses) {
        List<ServiceEnum> results = new LinkedList<ServiceEnum>();

        for (Class<?> aServiceDiscoveryClass : aServiceDiscoveryClasses) {
            // Each class is instantiated only to query its services; classes that fail to
            // instantiate add nothing.
            IServiceDiscovery srvInstance = TypeUtil.newServiceTypeInstance((Class<? extends IServiceDiscovery>) aServiceDiscoveryClass);
            if (null != srvInstance) {
                List<ServiceEnum> services = srvInstance.getSupportedServices();
                // Unite the two lists to get distinct values
                results = (List<ServiceEnum>) SetUtil.union(results, services);
            }
        }
        return results;
    }

    /**
     * Gets the main package name of this application.
     *
     * @return the main package name of this application excluding *.type
     * subpackage
     */
    public static String getParentPackage() {
        String name = TypeUtil.class.getPackage().toString();
        // Package.toString() gives "package com.velvera.ssm.tool.genconfig.util". Skipping the
        // 8 characters of "package " and cutting at the last '.' leaves
        // "com.velvera.ssm.tool.genconfig".
        return name.substring(name.indexOf("package ") + 8, name.lastIndexOf("."));
    }
}
