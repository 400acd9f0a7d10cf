/*
 * These are observer hooks for builders; every default does nothing and getDetails returns null.
 */
package com.velvera.ssm.server.builder;

import java.util.Map;

public interface IBuilderObservable{
    default Map<String, Object> getDetails() {
        return null;
    }

    default void addObserver(IBuilderObserver aObserver) {
    }

    default void removeObserver(IBuilderObserver aObserver) {
    }

    default void notifyObservers() {
    }
}
