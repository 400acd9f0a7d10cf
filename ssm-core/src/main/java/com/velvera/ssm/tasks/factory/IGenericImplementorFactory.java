package com.velvera.ssm.tasks.factory;

import com.velvera.ssm.tasks.callable.HostImplementorInfo;

import java.util.concurrent.Callable;

/**
 * Each implementor constructed by this interface needs 'setWorkspacePath(String path)' called in order to provide the absolute work space path.
 */
public interface IGenericImplementorFactory<V> {
    /**
     * Builds the callable for one host. Every creation failure is reported as
     * CreateImplementorFailedException.
     */
    Callable<V> create(HostImplementorInfo callableInfo) throws CreateImplementorFailedException;
}
