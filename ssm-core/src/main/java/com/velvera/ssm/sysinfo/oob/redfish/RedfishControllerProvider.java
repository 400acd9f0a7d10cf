/*
 * Keeps a registry of controller instances keyed by controller class. addController stores only
 * the first instance registered for a class, getController looks one up and casts it to the
 * requested type, and getControllers gives the package the live map.
 */
package com.velvera.ssm.sysinfo.oob.redfish;

import com.intel.podm.common.utils.Casts;
import com.velvera.ssm.redfish.AbstractResourceController;

import java.util.HashMap;
import java.util.Map;

/**
 * Help for collecting redfish URI providers
 *
 */
public class RedfishControllerProvider {
    // target_class, controller
    private Map<Class<? extends AbstractResourceController<?>>, AbstractResourceController<?>> resourceControllers;

    public RedfishControllerProvider() {
        resourceControllers = new HashMap<>();
    }

    /**
     * Returns null when nothing is registered for the class; otherwise hands the stored instance
     * to Casts.tryCast with the requested class.
     */
    public <T extends AbstractResourceController<T>> T getController(Class<T> controllerClass) {
        AbstractResourceController<?> controller = resourceControllers.get(controllerClass);
        if (controller != null) {
            return Casts.tryCast(controller, controllerClass);
        }

        return null;
    }

    public void addController(Class<? extends AbstractResourceController<?>> targetClass,
                              AbstractResourceController<?> controller) {
        // putIfAbsent keeps the first registration, so a second call with the same class leaves
        // the original controller in place.
        resourceControllers.putIfAbsent(targetClass, controller);
    }

    /**
     * Hands out the backing map itself, so package code sees later registrations and can change
     * the map directly.
     */
    Map<Class<? extends AbstractResourceController<?>>, AbstractResourceController<?>> getControllers() {
        return resourceControllers;
    }
}
