package com.velvera.ssm.tool.genconfig.util;

import com.velvera.ssm.tool.genconfig.IHostConfigChain;
import com.velvera.ssm.tool.genconfig.annotation.ConfigChain;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Utility class for configuration chain invocation.
 */
public class ConfigChainUtil {
    /**
     * Gets all available {@linkplain IHostConfigChain} implementations, sorted
     * by their {@linkplain ConfigChain} order.
     *
     * @return a list of config chain instances
     */
    public static <T extends IHostConfigChain> List<T> getAvailableConfigChains() {
        // Only the ".type" package next to this one is scanned for chain classes.
        List<Class<?>> classes = ClassFinder.find(TypeUtil.getParentPackage() + ".type");
        List<T> matches = new LinkedList<T>();
        // Keyed by order, so two classes with the same order keep just one instance, whichever
        // ClassFinder returns last.
        HashMap<Integer, T> hashMap = new HashMap<Integer, T>();

        for (Class<?> theClass : classes) {
            ConfigChain cc = theClass.getAnnotation(ConfigChain.class);
            T instance = null;
            // Classes that cannot be instantiated are skipped without any log.
            if (cc != null && (instance = newInstance(theClass)) != null) {
                hashMap.put(cc.order(), instance);
            }
        }

        // TreeMap sorts by order ascending, so the lowest order becomes the head of the chain.
        Map<Integer, T> map = new TreeMap<Integer, T>(hashMap);
        matches.addAll(map.values());
        return matches;
    }

    /**
     * Instantiates new {@code instanceClass}.
     *
     * @param aClass the host config chain.
     * @return discover instance if success, null if fail.
     */
    private static <T extends IHostConfigChain> T newInstance(Class<?> aClass) {
        Object obj = null;
        try {
            obj = aClass.newInstance();
        } catch (Exception e) {
            return null;
        }
        return (T) obj;
    }

    /**
     * Get the HostConfigChain and setup all procedures order.
     *
     * @return IHostConfigChain
     */
    public static <T extends IHostConfigChain> IHostConfigChain getHostConfigChain() {
        List<T> chains = getAvailableConfigChains();
        // An empty list makes get(0) throw IndexOutOfBoundsException.
        IHostConfigChain firstChain = chains.get(0);

        // Links each chain to the following one, e.g. orders 1, 5, 9 give 1 -> 5 -> 9; the last
        // chain gets no next.
        for (int i = 1; i < chains.size(); i++) {
            IHostConfigChain thisChain = chains.get(i);

            // init the first
            if (i == 1) {
                firstChain.setNext(thisChain);
            }

            // get the next chain
            IHostConfigChain nextChain = null;
            if (i + 1 != chains.size()) {
                nextChain = chains.get(i + 1);
            }

            // assign chain and next chain
            if (null != thisChain && null != nextChain) {
                thisChain.setNext(nextChain);
            }
        }

        return firstChain;
    }
}
