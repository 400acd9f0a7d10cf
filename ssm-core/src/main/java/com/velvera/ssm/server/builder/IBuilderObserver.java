/*
 * The callback receives the builder that notified it.
 */
package com.velvera.ssm.server.builder;

public interface IBuilderObserver {
    void update(IBuilderObservable aObservable);
}
