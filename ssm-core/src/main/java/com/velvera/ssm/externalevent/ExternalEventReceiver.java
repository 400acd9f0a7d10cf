package com.velvera.ssm.externalevent;

/**
 * Takes in the events hosts post and hands them to the listeners. A receiver serves either every
 * host (listeners added without a host) or listeners per host; the forms it does not serve throw
 * UnsupportedOperationException.
 */
public interface ExternalEventReceiver {

    void addEventListener(ExternalEventListener listener);

    default void removeEventListener(ExternalEventListener listener) {
        throw new UnsupportedOperationException("Listeners for every host are not supported by " + getClass().getName());
    }

    default void addEventListener(int oid, ExternalEventListener listener) {
        throw new UnsupportedOperationException("Listeners per host are not supported by " + getClass().getName());
    }

    default void removeEventListener(int oid, ExternalEventListener listener) {
        throw new UnsupportedOperationException("Listeners per host are not supported by " + getClass().getName());
    }

    default void receive(ExternalEvent event) {
        throw new UnsupportedOperationException("Direct delivery is not supported by " + getClass().getName());
    }
}
