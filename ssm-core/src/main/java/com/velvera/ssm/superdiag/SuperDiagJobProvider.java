/*
 * Creates diagnostic jobs. Each new job gets the provider's image store and, when one was
 * supplied, its property-change listener. The one-argument constructor leaves the listener null,
 * so jobs created through it send no summary or view events.
 */
package com.velvera.ssm.superdiag;

import com.velvera.ssm.superdiag.iso.SuperDiagImageStore;

import java.beans.PropertyChangeListener;

public class SuperDiagJobProvider {
    private PropertyChangeListener listener;
    private SuperDiagImageStore imageStore;

    public SuperDiagJobProvider(SuperDiagImageStore imageStore, PropertyChangeListener listener) {
        this.listener = listener;
        this.imageStore = imageStore;
    }

    public SuperDiagJobProvider(SuperDiagImageStore imageStore) {
        this(imageStore, null);
    }

    public SuperDiagJobImpl create(SuperDiagArgument argument) {
        SuperDiagJobImpl job = new SuperDiagJobImpl(argument);
        if (listener != null) {
            job.setPropertyChangeListener(listener);
        }

        job.setSuperDiagImageStore(imageStore);
        return job;
    }
}
